package ru.alsano.component.editors.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Id;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.OneToManyActivity;
import ru.alsano.component.editors.CardTest;
import ru.alsano.component.editors.EditorReferenceManyValues;
import ru.alsano.component.editors.chips.EditorTokenChips;

/**
 * The reference editors of the client and delivery cards pick from their references (dialogs, a
 * list card, a reference card, a picker list, chips), and the card saves the keys.
 */
public class ReferenceEditorsTest extends CardTest {

    @Test
    public void referenceEditorsPickFromTheirReferencesAndTheCardSavesTheKeys() {
        openCard("Клиенты", "Клиенты", "ООО Ромашка");
        // the one-to-many link opens the client's contacts
        tapRow(page(), "Контакты");
        Intent contacts = shadowOf(card).getNextStartedActivity();
        assertEquals(OneToManyActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(1011, contacts.getLongExtra("oneToManyId", 0));
        assertEquals(1, ((Id) contacts.getSerializableExtra("id")).id());
        edit();

        // the city from its dialog; the district that hangs on the city is cleared
        EditorReference city = editor("IDCITY", EditorReference.class);
        city.findViewById(android.R.id.checkbox).performClick();
        pick(dialog("reference_dialog_"), "Санкт-Петербург");
        assertEquals("Санкт-Петербург", city.getValue());
        assertEquals(2L, ((Number) city.getFkFieldValue()).longValue());
        EditorReference district = editor("IDDISTRICT", EditorReference.class);
        assertEquals("", district.getValue());
        // its dialog offers the chosen city's districts only
        district.findViewById(android.R.id.checkbox).performClick();
        DialogFragment districts = dialog("reference_dialog_");
        assertEquals(List.of("Центральный"), names(districts));
        pick(districts, "Центральный");
        assertEquals("Центральный", district.getValue());

        // many values: one more tag, confirmed with OK
        EditorReferenceManyValues tags = editor("FKIMSTAGS", EditorReferenceManyValues.class);
        ((View) tags.getTextView().getParent()).findViewById(android.R.id.checkbox).performClick();
        DialogFragment tagList = dialog("reference_dialog_");
        pick(tagList, "Розница");
        tagList.getView().findViewById(R.id.buttonOk).performClick();
        idle();
        assertEquals("Опт\nПартнер\nРозница", tags.getValue());

        // the contact from the list of the client's contacts
        EditorReferenceListCard contact = editor("IDCONTACT", EditorReferenceListCard.class);
        assertEquals("Сидоров Сергей", contact.getValue());
        tapRow(contact, "Орлова Мария");
        assertEquals("Орлова Мария", contact.getValue());

        // the manager's card: cleared, then chosen again; metadata may also name its type
        assertEquals(Field.FieldTypes.webReferenceCard, new Field(0, "IDMANAGER", "", "webFieldReferenceCard", 0, 0, 0, false, false, true, false).getType());
        EditorReferenceCard manager = editor("IDMANAGER", EditorReferenceCard.class);
        assertTrue(allTexts(manager).contains("Смирнова Анна"));
        tap(findText(manager, "Очистить"));
        assertEquals(null, manager.getFkFieldValue());
        tap(findText(manager, "Выбрать"));
        pick(dialog("reference_dialog_"), "Кузнецов Олег");
        assertTrue(allTexts(manager).contains("Кузнецов Олег"));
        assertTrue(allTexts(manager).contains("+79004445566"));

        save();
        JsonObject row = stored("clients", 1);
        assertEquals(2, row.get("IDCITY").getAsInt());
        assertEquals(3, row.get("IDDISTRICT").getAsInt());
        assertEquals("1,3,2", row.get("IMSTAGS").getAsString());
        assertEquals(2, row.get("IDCONTACT").getAsInt());
        assertEquals(2, row.get("IDMANAGER").getAsInt());
    }

    @Test
    public void aClientIsPickedInItsListAndTagsAsChips() {
        openCard("Клиенты", "Доставки", "Доставка 1001");
        edit();

        // the client's web field names a list: the pick is made there (its check cell) and comes back
        EditorReference client = editor("IDCLIENT", EditorReference.class);
        client.findViewById(android.R.id.checkbox).performClick();
        idle();
        DataActivity picker = next(DataActivity.class);
        waitForText(picker, "ИП Лютиков");
        View name = findText(picker.getWindow().getDecorView(), "ИП Лютиков");
        while (!name.isClickable()) name = (View) name.getParent();
        tap(checkCell(picker.getWindow().getDecorView(), name.getTop()));
        waitFor(picker::isFinishing);
        assertEquals("ИП Лютиков", client.getValue());

        // tags as chips: one removed, one added from the chips' list
        EditorTokenChips tags = editor("TOKTAGS", EditorTokenChips.class);
        assertEquals("1;3", tags.getValue());
        View chip = findText(tags, "Опт");
        while (!(chip.getParent() instanceof RecyclerView)) chip = (View) chip.getParent();
        chip.findViewById(R.id.ibClose).performClick();
        idle();
        assertEquals("3", tags.getValue());
        tags.findViewById(R.id.btnReference).performClick();
        DialogFragment chips = dialog("token_chips_");
        assertEquals(List.of("Опт", "Розница"), names(chips));
        pick(chips, "Розница");
        assertEquals("3;2", tags.getValue());
        assertTrue(allTexts(tags).contains("Розница"));

        save();
        JsonObject row = stored("deliveries", 1);
        assertEquals(2, row.get("IDCLIENT").getAsInt());
        assertEquals("3;2", row.get("TOKTAGS").getAsString());
    }

    /** The grid's check cell (the first column) of the row at this height. */
    private static View checkCell(View view, int top) {
        if (view.getClass().getSimpleName().equals("DataCellBoolean") && view.getLeft() == 0 && view.getTop() == top) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = checkCell(((ViewGroup) view).getChildAt(i), top);
                if (found != null) return found;
            }
        return null;
    }

    /** The reference dialog shown last. */
    private DialogFragment dialog(String tag) {
        idle();
        DialogFragment found = null;
        for (Fragment f : card.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && f.getTag() != null && f.getTag().startsWith(tag)) found = (DialogFragment) f;
        assertNotNull("a dialog " + tag, found);
        DialogFragment dialog = found;
        waitFor(() -> list(dialog).getAdapter() != null && list(dialog).getAdapter().getItemCount() > 0);
        return dialog;
    }

    private static RecyclerView list(DialogFragment dialog) {
        return dialog.getView().findViewById(R.id.recycler_view);
    }

    /** The names the dialog's list holds, row by row. */
    private static List<String> names(DialogFragment dialog) {
        RecyclerView list = list(dialog);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            names.add(name(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return names;
    }

    /** Taps the dialog's row with this name. */
    private static void pick(DialogFragment dialog, String name) {
        RecyclerView list = list(dialog);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(name(row))) {
                tap(row);
                return;
            }
        }
        throw new AssertionError(name + " not in the dialog");
    }

    /** A reference row shows its name, a chip row its name as a chip. */
    private static String name(View row) {
        TextView name = row.findViewById(R.id.name);
        return (name != null ? name : (TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    private static void tapRow(View editor, String name) {
        View text = findText(editor, name);
        while (!text.isClickable()) text = (View) text.getParent();
        tap(text);
    }
}
