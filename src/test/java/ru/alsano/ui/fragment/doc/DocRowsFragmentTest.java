/*
 * Plays the part of the camera app in a Robolectric run. The test grants the camera permission and
 * taps the camera button on a document row. It writes a small JPEG to the output URI of the
 * recorded ACTION_IMAGE_CAPTURE intent and returns RESULT_OK. It then confirms the upload dialog
 * and reads the new file back from the server's docfiles table through filesOf, checking its name,
 * type, user and that its content decodes to JPEG bytes.
 */
package ru.alsano.ui.fragment.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.activity.DocActivity;
import ru.alsano.server.DemoServer;

/** A document's photo taken with the camera from its row is uploaded to the server. */
public class DocRowsFragmentTest extends AppTest {

    @Test
    public void aPhotoFromTheCameraIsUploadedToTheDocument() throws Exception {
        // Granted up front, so the tap can start the capture intent with no permission request in
        // between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DocActivity docs = openDocuments();
        assertTrue(texts(docs).contains("Договор поставки"));

        // the row's camera button; the camera app writes the photo where it is asked to
        ImageView camera = find(row(docs, "Паспорт директора"), ImageView.class);
        assertTrue(camera.isShown());
        tap(camera);
        // Robolectric records the started activity instead of running a camera; its intent carries
        // the EXTRA_OUTPUT URI at which the app expects the photo.
        ShadowActivity.IntentForResult shot = shadowOf(docs).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A 40x30 bitmap filled with one opaque colour is enough to produce a valid JPEG.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (OutputStream out = docs.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result comes with an empty intent, as from a camera that wrote to EXTRA_OUTPUT, so
        // the app has to read the photo from that URI.
        shadowOf(docs).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());

        // the photo shows once it is converted (the dialog's spinner stops): then it is uploaded
        View dialog = waitForDialog("Загрузить");
        waitFor(() -> !find(dialog, SwipeRefreshLayout.class).isRefreshing());
        clickText(dialog, "Загрузить");
        waitForText(docs, "Данные успешно загружены!");

        // The last file row of document 1 is taken as the upload; the size check then expects that
        // document to hold three files.
        JsonObject file = filesOf(1).get(filesOf(1).size() - 1);
        assertEquals(3, filesOf(1).size());
        assertTrue(file.get("SFILENAME").getAsString().endsWith(".jpg"));
        assertEquals(1, file.get("NTYPE").getAsInt());
        assertEquals("user2", file.get("ADMUSER").getAsString());
        byte[] jpeg = Base64.getDecoder().decode(file.get("_CONTENT").getAsString());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored content is JPEG data whatever
        // the file name says.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    /** The files the server holds for a document. */
    static List<JsonObject> filesOf(long idDoc) {
        // Keeps the server's order and filters by IDDOC; an empty list means the document has no
        // files.
        List<JsonObject> files = new ArrayList<>();
        for (JsonElement e : DemoServer.get().rows("docfiles"))
            if (e.getAsJsonObject().get("IDDOC").getAsLong() == idDoc) files.add(e.getAsJsonObject());
        return files;
    }
}
