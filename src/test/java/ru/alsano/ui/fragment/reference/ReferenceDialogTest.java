package ru.alsano.ui.fragment.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/** The reference picker dialog of a card's editors, against the references the server serves. */
public class ReferenceDialogTest extends AppTest {

    /** Signs in and opens the first client's card for editing. */
    private DataActivity editClient() {
        DataActivity data = clientList();
        clickText(data, "ООО Ромашка");
        waitForText(data, "Основное");
        click(data, R.id.actionEdit);
        waitForText(data, "Редактирование.");
        return data;
    }

    /** Taps the picker button of the editor with this caption and returns the dialog once it shows the text. */
    private Dialog pick(DataActivity data, String caption, String shown) {
        ((View) edit(data, caption).getParent()).findViewById(android.R.id.checkbox).performClick();
        idle();
        return dialogWith(shown);
    }

    @Test
    public void aClientPickedInTheDialogIsSavedWithTheOrder() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Продажи", MenuActivity.class);
        DataActivity data = open(menu, "Заказы", DataActivity.class);
        waitForText(data, "1002");
        clickText(data, "1002");
        waitForText(data, "ИП Лютиков");
        click(data, R.id.actionEdit);
        waitForText(data, "Редактирование.");
        Dialog dialog = pick(data, "Клиент", "АО Василек");
        // the three clients, each with its fields
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(texts(dialog).toString(), texts(dialog).toString().contains("Город: Казань"));

        clickText(dialog, "АО Василек");
        waitFor(() -> !dialog.isShowing());
        assertEquals("АО Василек", edit(data, "Клиент").getText().toString());

        org.robolectric.Shadows.shadowOf(data).clickMenuItem(R.id.actionSaveEdit);
        waitFor(() -> DemoServer.get().rows("orders").get(1).getAsJsonObject().get("IDCLIENT").getAsLong() == 3);
    }

    @Test
    public void manyValuesATreeAndAWebFieldReference() {
        DataActivity data = editClient();
        // many values: the client's own (Опт, Партнер) come ticked, each tap turns one, OK returns them all
        Dialog tags = pick(data, "Метки", "Розница");
        clickText(tags, "Розница");
        clickText(tags, "Партнер");
        clickText(tags, "OK");
        waitFor(() -> !tags.isShowing());
        assertEquals("Опт\nРозница", edit(data, "Метки").getText().toString());

        // a single value: the city
        Dialog cities = pick(data, "Город", "Казань");
        assertTrue(texts(cities).containsAll(List.of("Москва", "Санкт-Петербург", "Казань")));
        // more than seven cities: the dialog offers its search
        cities.findViewById(R.id.buttonSearch).performClick();
        ((EditText) cities.findViewById(R.id.search)).setText("Каз");
        waitFor(() -> !texts(cities).contains("Москва"));
        clickText(cities, "Казань");
        waitFor(() -> !cities.isShowing());
        assertEquals("Казань", edit(data, "Город").getText().toString());

        // a tree: the children stay folded under their parent
        Dialog regions = pick(data, "Регион", "Россия");
        assertFalse(texts(regions).toString(), texts(regions).contains("Центральный ФО"));
        clickText(regions, "Россия");
        waitFor(() -> !regions.isShowing());
        assertEquals("Россия", edit(data, "Регион").getText().toString());

        // a web field's reference lists the districts of the chosen city only
        Dialog districts = pick(data, "Район", "Вахитовский");
        assertFalse(texts(districts).toString(), texts(districts).contains("Тверской"));
        clickText(districts, "Вахитовский");
        waitFor(() -> !districts.isShowing());

        // a row picked as soon as the search opens, before the keyboard is asked for
        Dialog again = pick(data, "Город", "Москва");
        again.findViewById(R.id.buttonSearch).performClick();
        clickText(again, "Москва");
        waitFor(() -> !again.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Москва", edit(data, "Город").getText().toString());
    }
}
