package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/**
 * A file picked for a blob field of a card is saved to the server at once, or with the
 * card being edited.
 */
@Config(qualifiers = "h1000dp")
public class EditorBlobRecTest extends AppTest {

    @Test
    public void aPickedFileIsSavedInTheBlobField() throws IOException {
        DataActivity data = clientCard();
        String before = DemoServer.get().row("clients", 1).get("BPHOTO").getAsString();
        pick(data);
        // the picture goes to the server as a JPEG in the record's field
        assertTrue(before.startsWith("iVBOR"));
        waitFor(() -> DemoServer.get().row("clients", 1).get("BPHOTO").getAsString().startsWith("/9j/"));
    }

    @Test
    public void aFilePickedWhileEditingGoesWithTheSavedCard() throws IOException {
        DataActivity data = clientCard();
        click(data, R.id.actionEdit);
        waitForText(data, "Редактирование.");
        pick(data);
        assertTrue(DemoServer.get().row("clients", 1).get("BPHOTO").getAsString().startsWith("iVBOR"));
        fieldEdit(data, "SCOMMENT").setText("С фото");
        click(data, R.id.actionSaveEdit);
        // the card goes as a multipart form: its fields and the file
        waitFor(() -> DemoServer.get().row("clients", 1).get("BPHOTO").getAsString().startsWith("/9j/"));
        assertEquals("С фото", DemoServer.get().row("clients", 1).get("SCOMMENT").getAsString());
    }

    private DataActivity clientCard() {
        DataActivity data = openScreen(openScreen(signInWithoutAlarm(), "Клиенты", MenuActivity.class), "Клиенты", DataActivity.class);
        waitForText(data, "ООО Ромашка");
        clickText(data, "ООО Ромашка");
        waitForText(data, "Клиент 1 из 3");
        return data;
    }

    /** Picks a picture file for the photo field through the file chooser and the picture's look. */
    private void pick(DataActivity data) throws IOException {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        File file = new File(data.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }
        // the file picker stores its copy on the device's storage
        shadowOf(data.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        EditorBlobRec photo = (EditorBlobRec) editor(data, "BPHOTO");
        photo.onButtonClick(photo);
        clickInDialog("Файл");
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // the picked picture is shown for a look first, once its JPEG copy is made
        waitFor(() -> data.getSupportFragmentManager().findFragmentByTag("PictureDialogUri_" + "F_" + photo.getId()) != null);
        waitFor(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        clickInDialog("Загрузить");
    }
}
