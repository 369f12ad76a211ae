/*
 * Signs in, opens the profile screen under Клиенты and edits it. For each of five text fields it
 * types a prefix, collects the DaData suggestions that the field's drop-down adapter lists, and
 * puts the chosen one in the field. After the card is saved, the server's profiles row 2 must hold
 * every chosen value. suggest drives one field, and names reads the adapter's items as strings.
 */
package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/** The profile card suggests surname, name, patronymic, passport office and address from DaData. */
public class DaDataSuggestionsTest extends CardTest {

    @Test
    public void theProfileFieldsTakeDaDatasSuggestions() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = openScreen(main, "Клиенты", MenuActivity.class);
        // No row is tapped here: the test waits only for the text Петров before turning on edit
        // mode.
        card = openScreen(menu, "Мои данные", DataActivity.class);
        waitForText(card, "Петров");
        edit();

        // Each check compares the full list in adapter order; for example Ива brings three
        // surnames, and Иванова is the one put in the field.
        assertEquals(List.of("Иванов", "Иванова", "Ивашкин"), suggest("SSECONDNAME", "Ива", "Иванова"));
        assertEquals(List.of("Ирина"), suggest("SFIRSTNAME", "Ир", "Ирина"));
        assertEquals(List.of("Иванович", "Ивановна"), suggest("STHIRDNAME", "Иван", "Ивановна"));
        assertEquals(List.of("ОВД Тверского района г. Москвы", "ОВД Арбатского района г. Москвы"),
                suggest("SDOCDEP", "770", "ОВД Арбатского района г. Москвы"));
        assertEquals(List.of("г Москва, ул Тверская, д 1", "г Москва, ул Тверская, д 7"),
                suggest("SADDRESS", "Тверская", "г Москва, ул Тверская, д 7"));
        // under two letters nothing is asked and the list is emptied
        assertEquals(List.of(), suggest("SFIRSTNAME", "И", null));
        // The one-letter probe left И in the first name, so Ирина is typed back before saving.
        editor("SFIRSTNAME", EditorText.class).getTextView().setText("Ирина");

        // The card is saved with a plain click, and the wait polls the server's row until the
        // surname taken from the suggestions arrives; only then are the other fields read.
        click(card, R.id.actionSaveEdit);
        waitFor(() -> "Иванова".equals(stored("profiles", 2).get("SSECONDNAME").getAsString()));
        JsonObject row = stored("profiles", 2);
        assertEquals("Ирина", row.get("SFIRSTNAME").getAsString());
        assertEquals("Ивановна", row.get("STHIRDNAME").getAsString());
        assertEquals("ОВД Арбатского района г. Москвы", row.get("SDOCDEP").getAsString());
        assertEquals("г Москва, ул Тверская, д 7", row.get("SADDRESS").getAsString());
    }

    /** Types the text, waits for the suggestions, takes the one named and returns all. */
    private List<String> suggest(String field, String text, String take) {
        AutoCompleteTextView edit = (AutoCompleteTextView) editor(field, EditorText.class).getTextView();
        edit.setText(text);
        List<String> shown = new ArrayList<>();
        // With a choice named, the loop idles until the adapter lists it and has no deadline. With
        // null it idles out the full three seconds, so a late answer would still show up in the
        // result.
        long end = System.currentTimeMillis() + 3000;
        while (take != null ? !names(edit.getAdapter()).contains(take) : System.currentTimeMillis() < end) idle();
        shown.addAll(names(edit.getAdapter()));
        if (take != null) {
            // the chosen suggestion replaces the text, as a tap in the drop-down does
            edit.setText(edit.getAdapter().getItem(shown.indexOf(take)).toString());
            idle();
        }
        return shown;
    }

    /**
     * Collects each item's toString in adapter order; an adapter with no items gives an empty
     * list.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        return names;
    }
}
