/*
 * Opens a client's card, taps its picture editor and uses the picture dialog's share button twice:
 * first to save the picture, then to open it. The saved file is located through the quoted path in
 * the success toast and compared byte for byte with the client's BPHOTO from the demo server. The
 * open action is checked through the ACTION_VIEW intent wrapped in the chooser.
 */
package ru.alsano.ui.fragment.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Base64;

import ru.alsano.AppTest;
import ru.alsano.activity.DataActivity;
import ru.alsano.component.editors.EditorBlobRec;
import ru.alsano.server.DemoServer;

/** A card's picture is shown in the picture dialog, saved to Downloads and opened with a chooser. */
public class PictureDialogTest extends AppTest {

    @Test
    public void aPictureIsSavedToDownloadsAndOpened() throws Exception {
        // The expected bytes are taken straight from the server's first client row, independently
        // of what the UI loads.
        byte[] photo = Base64.getDecoder().decode(DemoServer.get().rows("clients").get(0).getAsJsonObject().get("BPHOTO").getAsString());
        DataActivity data = clientList();
        clickText(data, "ООО Ромашка");
        waitForText(data, "Основное");
        // The tap target is the image view inside the card's blob editor, not the editor itself.
        tap(find(find(data.getWindow().getDecorView(), EditorBlobRec.class), ru.alsano.component.patch.ImageViewPatch.class));
        View picture = waitForDialog("Закрыть");

        // the share button offers to save, open or share the picture
        tap(picture.findViewById(ru.alsano.R.id.buttonNeutral));
        clickText(waitForDialog("Сохранить"), "Сохранить");
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith("Файл успешно сохранен"));
        // The file path is the text between the first and the last double quote in the toast.
        File saved = new File(toast.substring(toast.indexOf('"') + 1, toast.lastIndexOf('"')));
        assertEquals("admappReso", saved.getParentFile().getName());
        assertTrue(saved.getName().endsWith(".png"));
        // Byte equality shows that the picture is saved exactly as served, not re-encoded.
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));

        tap(picture.findViewById(ru.alsano.R.id.buttonNeutral));
        clickText(waitForDialog("Открыть"), "Открыть");
        Intent view = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", view.getType());
        // Reading the URI through the content resolver checks that the chooser was handed the same
        // bytes.
        try (InputStream in = data.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(photo, IOUtils.toByteArray(in));
        }
    }
}
