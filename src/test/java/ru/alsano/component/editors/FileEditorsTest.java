package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ru.alsano.R;
import ru.alsano.activity.DocActivity;
import ru.alsano.component.patch.ImageViewPatch;

/** The file editors of the client card: a picture, a QR code and documents; a picture replaced by a file. */
public class FileEditorsTest extends CardTest {

    @Test
    public void filesShowAndAPictureIsReplacedByAFile() throws IOException {
        openCard("Клиенты", "Клиенты", "ООО Ромашка");
        // the photo shows as a picture and opens in the viewer
        EditorBlobRec photo = editor("BPHOTO", EditorBlobRec.class);
        View picture = first(photo, ImageViewPatch.class);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        idle();
        assertNotNull(card.getSupportFragmentManager().findFragmentByTag("PictureDialogUri__" + picture.getId()));
        // the QR code is the server's image of the field's data
        EditorQCode qr = editor("SQRCODE", EditorQCode.class);
        waitFor(() -> qr.findViewById(R.id.pictureFrame).getVisibility() == View.VISIBLE);
        // the documents button opens the record's documents
        EditorDoc docs = editor("IDDOCPHOTO", EditorDoc.class);
        ((View) docs.getTextView().getParent()).findViewById(android.R.id.checkbox).performClick();
        idle();
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(DocActivity.class.getName(), opened.getComponent().getClassName());

        edit();
        File file = new File(card.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Новая заметка".getBytes(StandardCharsets.UTF_8));
        }
        photo = editor("BPHOTO", EditorBlobRec.class);
        ((View) photo.getTextView().getParent()).findViewById(android.R.id.checkbox).performClick();
        idle();
        MaterialDialog source = (MaterialDialog) ShadowDialog.getLatestDialog();
        source.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        Intent pick = shadowOf(card).peekNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // the chosen file is shown before it is taken
        String preview = "PictureDialogUri_F_" + photo.getId();
        waitFor(() -> card.getSupportFragmentManager().findFragmentByTag(preview) != null);
        DialogFragment shown = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag(preview);
        waitFor(() -> shown.getView() != null);
        shown.getView().findViewById(R.id.buttonOk).performClick();
        idle();
        // a file that is no picture opens as a file: here it is shared
        photo.findViewById(R.id.btnOpenDoc).performClick();
        idle();
        MaterialDialog fileActions = (MaterialDialog) ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("ShareFile_Blob")).getDialog();
        fileActions.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        Intent share = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        save();
        JsonObject row = stored("clients", 1);
        assertEquals("Новая заметка", new String(Base64.getDecoder().decode(row.get("BPHOTO").getAsString()), StandardCharsets.UTF_8));
        // the QR editor holds no value of its own; the server keeps its data
        assertEquals("data=CLIENT-1", row.get("SQRCODE").getAsString());
    }
}
