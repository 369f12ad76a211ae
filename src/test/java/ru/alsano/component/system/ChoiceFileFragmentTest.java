/*
 * Opens the documents screen and writes a large noisy JPEG and a small UTF-8 text file to the
 * cache. It taps the attach icon on a document row, chooses the file option, and answers the pick
 * intent with both files in ClipData. It then uploads them from the dialog that lists them.
 * Finally it reads DemoServer's docfiles rows for document 2 and checks that the photo was stored
 * smaller and 1200 pixels wide, and that the text arrived unchanged. all() gathers views of one
 * class depth-first so the attach icon can be found by position.
 */
package ru.alsano.component.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import ru.alsano.AppTest;
import ru.alsano.activity.DocActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.utils.MimeUtils;

/** Several files chosen for a document are shown, a large photo made smaller, and all uploaded. */
public class ChoiceFileFragmentTest extends AppTest {

    @Test
    public void chosenFilesArePreparedAndUploaded() throws Exception {
        DocActivity docs = openDocuments();
        // a big photo and a text file on the device
        File photo = new File(docs.getCacheDir(), "scan.jpg");
        // The width of 2400 is double the expected 1200, so the stored copy must be exactly half
        // as wide.
        Bitmap big = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Random colours in every fourth column keep JPEG from shrinking the file much, and the
        // fixed seed makes every run write the same bytes.
        for (int y = 0; y < 1800; y++)
            for (int x = 0; x < 2400; x += 4) big.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 100 also keeps the source large.
            big.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The source must really be big; otherwise a smaller upload would prove nothing.
        assertTrue(photo.length() > 600 * 1024);
        File text = new File(docs.getCacheDir(), "act.txt");
        Files.write(text.toPath(), "Акт приема-передачи".getBytes(StandardCharsets.UTF_8));

        // Index 1 is the row's second ImageView in depth-first order.
        ImageView attach = all(row(docs, "Договор поставки"), ImageView.class).get(1);
        tap(attach);
        clickText(waitForDialog("Файл"), "Файл");
        // The picker must be GET_CONTENT with multiple selection allowed, because two files are
        // returned.
        ShadowActivity.IntentForResult pick = shadowOf(docs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri photoUri = MimeUtils.uriForFile(photo), textUri = MimeUtils.uriForFile(text);
        // Both URIs go into ClipData, the way a multi-select result returns them, rather than as
        // the intent's single data URI.
        ClipData clip = ClipData.newRawUri("files", photoUri);
        clip.addItem(new ClipData.Item(textUri));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(docs).receiveResult(pick.intent, Activity.RESULT_OK, result);

        // The dialog is found by the text file's name and must also list the photo.
        View chosen = waitForDialog("act.txt");
        assertTrue(texts(chosen).contains("scan.jpg"));
        clickText(chosen, "Загрузить");
        waitForText(docs, "Данные успешно загружены!");

        List<JsonObject> files = new ArrayList<>();
        for (JsonElement e : DemoServer.get().rows("docfiles"))
            if (e.getAsJsonObject().get("IDDOC").getAsLong() == 2) files.add(e.getAsJsonObject());
        // Three rows for document 2 means one row existed before and two were added, so indexes 1
        // and 2 are the new files in the order they were chosen.
        assertEquals(3, files.size());
        JsonObject scan = files.get(1), act = files.get(2);
        assertEquals("scan.jpg", scan.get("SFILENAME").getAsString());
        // _CONTENT holds the file bytes as Base64; decoding it gives the stored JPEG.
        byte[] small = Base64.getDecoder().decode(scan.get("_CONTENT").getAsString());
        assertTrue(small.length < photo.length());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size into the options, with no bitmap allocated.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(small, 0, small.length, size);
        // 2400 scaled down to 1200 is a halving; the height is not checked.
        assertEquals(1200, size.outWidth);
        assertEquals("act.txt", act.get("SFILENAME").getAsString());
        assertEquals("Акт приема-передачи", new String(Base64.getDecoder().decode(act.get("_CONTENT").getAsString()), StandardCharsets.UTF_8));
    }

    /**
     * Adds the view before its children, so the list follows layout order and an index picks a
     * fixed position in the row.
     */
    private static <T> List<T> all(View view, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(view)) out.add(cls.cast(view));
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                out.addAll(all(((android.view.ViewGroup) view).getChildAt(i), cls));
        return out;
    }
}
