/*
 * Drives the documents screen against the demo server as a user would, then checks the server's
 * rows. One test edits, adds and deletes a document, then repeats editing and adding on cards
 * rebuilt by afterProcessDeath. The other test checks that a read-only set hides every changing
 * action, both before and after the rebuild. Each UI step is followed by waitFor, waitForText or
 * idle, so that asynchronous loads and saves finish before the next assertion. The helpers find a
 * field's editor by its field name in the view tree and read a document back from the server's
 * docs rows by name.
 */
package ru.alsano.ui.fragment.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import mdw.tablefix.adapter.view.cells.DataCellDoc;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.DocActivity;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.server.DemoServer;

/** A document's card is shown, edited, added and deleted; a read-only set of documents offers none of that. */
public class DocCardFragmentTest extends AppTest {

    @Test
    public void aDocumentIsEditedAddedAndDeleted() throws ReflectiveOperationException {
        DocActivity docs = openDocuments();
        clickText(docs, "Паспорт директора");
        waitForText(docs, "Файлы");

        click(docs, R.id.actionEdit);
        type(docs, "SNAME", "Паспорт генерального директора");
        shadowOf(docs).clickMenuItem(R.id.actionSaveEdit);
        // Saving is asynchronous, so the test polls the server until the renamed row appears; the
        // ID check then shows that an existing row was renamed rather than a new one added.
        waitFor(() -> doc("Паспорт генерального директора") != null);
        assertEquals(1, doc("Паспорт генерального директора").get("ID").getAsLong());

        click(docs, R.id.actionAdd);
        type(docs, "SNAME", "Устав");
        shadowOf(docs).clickMenuItem(R.id.actionSaveNew);
        waitFor(() -> doc("Устав") != null);
        // a new document belongs to the set it was added to
        assertEquals(1, doc("Устав").get("IDMAINDOC").getAsLong());

        // Pops the card back stack one entry at a time and idles after each, so the list of
        // documents is showing again before the new document is looked up in it.
        while (docs.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            docs.getSupportFragmentManager().popBackStackImmediate();
            idle();
        }
        waitForText(docs, "Устав");
        clickText(docs, "Устав");
        waitForText(docs, "Файлы");
        click(docs, R.id.actionDelete);
        clickText(waitForDialog("Уверены? Удалить текущую запись?"), "Удалить");
        waitFor(() -> doc("Устав") == null);
        // Once the added document is gone, the server's docs table must hold exactly two rows.
        assertEquals(2, DemoServer.get().rows("docs").size());

        // the cards restored after the process ended show the document, edit it and add one
        DocActivity card = afterProcessDeath(docs);
        waitForText(card, "contract.txt");
        click(card, R.id.actionEdit);
        // The activity is rebuilt while the card is in edit mode, so the edit state itself must
        // survive, not just the shown card.
        DocActivity edit = afterProcessDeath(card);
        type(edit, "SNAME", "Договор поставки №1");
        shadowOf(edit).clickMenuItem(R.id.actionSaveEdit);
        waitFor(() -> doc("Договор поставки №1") != null);
        click(edit, R.id.actionAdd);
        // Rebuilt again while a new, unsaved card is open; the saved row must still be linked to
        // the set.
        DocActivity added = afterProcessDeath(edit);
        type(added, "SNAME", "Устав");
        shadowOf(added).clickMenuItem(R.id.actionSaveNew);
        waitFor(() -> doc("Устав") != null);
        assertEquals(1, doc("Устав").get("IDMAINDOC").getAsLong());
    }

    @Test
    public void readOnlyDocumentsHideTheActions() throws ReflectiveOperationException {
        DataActivity meetings = openMeetings();
        // the grid's document cell of a meeting whose documents are read-only
        tap(find(meetings.getWindow().getDecorView(), DataCellDoc.class));
        // The tap starts DocActivity, and next returns that started activity so the test can drive
        // it.
        DocActivity docs = next(DocActivity.class);
        waitForText(docs, "Паспорт директора");
        assertFalse(docs.findViewById(R.id.app_bar_fab).isShown());
        // the row's camera and attach buttons are hidden with the photo field
        assertFalse(find(row(docs, "Паспорт директора"), ImageView.class).isShown());

        clickText(docs, "Паспорт директора");
        waitForText(docs, "Файлы");
        assertTrue(docs.findViewById(R.id.actionRefresh).isShown());
        // Refresh is checked as shown first, so the hidden actions are not explained by the whole
        // toolbar being missing.
        for (int action : new int[]{R.id.actionAdd, R.id.actionEdit, R.id.actionDelete, R.id.actionAttach})
            assertFalse(docs.findViewById(action).isShown());

        // the card restored after the process ended hides them too
        DocActivity again = afterProcessDeath(docs);
        waitForText(again, "Файлы");
        for (int action : new int[]{R.id.actionAdd, R.id.actionEdit, R.id.actionDelete, R.id.actionAttach})
            assertFalse(again.findViewById(action).isShown());
    }

    /** Types into the editor of this field on the shown card. */
    private static void type(Activity activity, String field, String text) {
        // The editor may not exist until the card switches to edit or add mode, so the test waits
        // for it before typing.
        waitFor(() -> editor(activity.getWindow().getDecorView(), field) != null);
        // The editor is a composite view; find picks the EditText inside it, and idle lets the
        // change settle before the save is clicked.
        find((View) editor(activity.getWindow().getDecorView(), field), EditText.class).setText(text);
        idle();
    }

    private static EditorInterface editor(View view, String field) {
        // A depth-first search returns the first editor, in view order, whose field name matches
        // and which is shown; hidden editors with the same name are skipped.
        if (view instanceof EditorInterface && field.equals(((EditorInterface) view).getFieldName()) && view.isShown())
            return (EditorInterface) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditorInterface found = editor(((ViewGroup) view).getChildAt(i), field);
                if (found != null) return found;
            }
        // Null means there is no shown editor for this field yet, and the waitFor in type keeps
        // polling on that.
        return null;
    }

    /** The document the server holds under this name. */
    private static JsonObject doc(String name) {
        // Scans the server's rows in order and returns the first row whose SNAME is equal; null
        // lets the tests wait for a row to appear or disappear.
        for (JsonElement e : DemoServer.get().rows("docs"))
            if (name.equals(e.getAsJsonObject().get("SNAME").getAsString())) return e.getAsJsonObject();
        return null;
    }
}
