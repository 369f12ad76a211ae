/*
 * Opens a document's card against the demo server and walks through its files. It covers the first
 * file's preview and full-size viewer, a text file downloaded and handed to another app through a
 * chooser, and the e-mail dialog, which refuses a malformed address before sending. Each check
 * waits for the asynchronous load it depends on, then reads back the UI, the started intent or the
 * server's outbox.
 */
package ru.alsano.ui.fragment.doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DocActivity;
import ru.alsano.server.DemoServer;

/** A document's files: the picture's thumbnail and viewer, a file downloaded and opened, a file sent by e-mail. */
public class DocListTest extends AppTest {

    @Test
    public void theFilesAreShownOpenedAndSentByEmail() throws Exception {
        DocActivity docs = openDocuments();
        clickText(docs, "Паспорт директора");
        waitForText(docs, "notes.txt");
        // the first file is previewed: the picture comes with the user's token
        ImageView preview = docs.findViewById(R.id.imageView);
        // A BitmapDrawable appears only once the picture has been downloaded and decoded, so
        // polling for it waits out the load.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        assertTrue(texts(docs).contains("1.   passport.png"));

        tap(preview);
        View viewer = waitForDialog("1.  passport.png");
        ImageView full = find(viewer, ImageView.class);
        waitFor(() -> full.getDrawable() instanceof BitmapDrawable);
        viewer.findViewById(R.id.buttonBack).performClick();
        idle();

        clickText(docs, "notes.txt");
        waitForText(docs, "2.   notes.txt");
        click(docs, R.id.extView);
        // The file is offered through a chooser; the chooser's EXTRA_INTENT carries the actual
        // ACTION_VIEW intent with the file's URI and type.
        Intent view = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // startsWith allows a charset parameter to follow the MIME type.
        assertTrue(view.getType(), view.getType().startsWith("text/plain"));
        // Reading through the content resolver shows that the URI leads to the downloaded file's
        // bytes, not just its name.
        try (InputStream in = docs.getContentResolver().openInputStream(view.getData())) {
            assertEquals("Паспорт директора: серия 4500 № 123456\n", IOUtils.toString(in, StandardCharsets.UTF_8));
        }

        click(docs, R.id.send);
        View mail = waitForDialog("Отправить");
        find(mail, EditText.class).setText("ivanov@mail");
        clickText(mail, "Отправить");
        assertEquals("Введите корректный E-mail", ShadowToast.getTextOfLatestToast());
        // The outbox is still empty, so the invalid address never reached the server.
        assertTrue(DemoServer.get().outbox().isEmpty());
        find(mail, EditText.class).setText("ivanov@romashka.ru");
        clickText(mail, "Отправить");
        waitForText(docs, "Файл notes.txt отправлен на ivanov@romashka.ru");
        // Each outbox entry holds the recipient followed by the file name.
        assertArrayEquals(new String[]{"ivanov@romashka.ru", "notes.txt"}, DemoServer.get().outbox().get(0));
    }
}
