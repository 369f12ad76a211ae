package ru.alsano.ui.fragment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/**
 * The card of a list row, its pages and toolbar actions; editing, saving, adding
 * and deleting; the card-only, edit-card, new-card and modal-card menus.
 */
@Config(qualifiers = "h1000dp")
public class DataCardFragmentTest extends AppTest {

    @Test
    public void theCardPagesThroughTheListWithTheMenusActions() {
        DataActivity data = clientList();
        clickText(data, "ИП Лютиков");
        waitForText(data, "Клиент 2 из 3");
        assertTrue(texts(data).contains("lutik@lutik.test"));
        // hidden fields (ID, REL) stay hidden on the card's first page
        assertNull(editor(data, "ID"));
        assertNull(editor(data, "REL"));
        // the clients menu allows new, edit and delete
        for (int id : new int[]{R.id.actionAdd, R.id.actionEdit, R.id.actionDelete, R.id.actionRefresh})
            assertTrue(data.getResources().getResourceEntryName(id), data.findViewById(id).isShown());

        swipeLeft(data.findViewById(R.id.data_pager));
        waitForText(data, "Клиент 3 из 3");
        assertTrue(texts(data).contains("АО Василек"));
    }

    @Test
    public void anEditedCardIsSavedAndTheListShowsIt() {
        DataActivity data = clientList();
        clickText(data, "ООО Ромашка");
        waitForText(data, "Клиент 1 из 3");
        click(data, R.id.actionEdit);
        waitForText(data, "Редактирование.");

        // a name of one letter is refused by the field's rule and nothing is sent
        EditText name = fieldEdit(data, "SNAME");
        name.setText("Я");
        click(data, R.id.actionSaveEdit);
        assertEquals("Не менее двух символов", String.valueOf(name.getError()));
        assertEquals("ООО Ромашка", DemoServer.get().row("clients", 1).get("SNAME").getAsString());

        name.setText("ООО Ромашка и К");
        fieldEdit(data, "SCOMMENT").setText("Розничный покупатель");
        click(data, R.id.actionSaveEdit);
        waitForText(data, "Клиент 1 из 3");
        waitForText(data, "ООО Ромашка и К");

        JsonObject row = DemoServer.get().row("clients", 1);
        assertEquals("ООО Ромашка и К", row.get("SNAME").getAsString());
        assertEquals("Розничный покупатель", row.get("SCOMMENT").getAsString());
        // the read-only title is not sent, the device field is filled in
        assertEquals("Ключевой клиент", row.get("STITLE").getAsString());
        assertTrue(row.get("SDEVINFO").getAsString(), row.get("SDEVINFO").getAsString().startsWith("ANDROID "));

        data.onBackPressed();
        waitForText(data, "Клиенты: 3");
        waitForText(data, "ООО Ромашка и К");
    }

    @Test
    public void aDeletedRecordLeavesTheServerAndThePages() {
        DataActivity data = clientList();
        clickText(data, "ИП Лютиков");
        waitForText(data, "Клиент 2 из 3");
        click(data, R.id.actionDelete);
        assertEquals(List.of("Уверены? Удалить текущую запись?", "Отменить", "Удалить"), texts(ShadowDialog.getLatestDialog()));
        clickInDialog("Удалить");
        waitForText(data, "Запись удалена");
        assertNull(DemoServer.get().row("clients", 2));
        waitForText(data, "Клиент 2 из 2");
        data.onBackPressed();
        waitForText(data, "Клиенты: 2");
        assertFalse(texts(data).contains("ИП Лютиков"));
    }

    @Test
    public void aNewCardGetsTheDefaultsAndIsAdded() {
        DataActivity data = clientList();
        click(data, R.id.actionAdd);
        waitForText(data, "Клиент ");
        // SNEWRECORD gives the defaults: rating 3, active, city 1 (shown by its name)
        assertEquals("3", editor(data, "NRATING").getValue());
        assertEquals("Москва", edit(data, "Город").getText().toString());
        assertEquals("true", editor(data, "LACTIVE").getValue());
        // a card without a name is refused by the name's rule, and nothing is sent
        click(data, R.id.actionSaveNew);
        assertEquals("Не менее двух символов", String.valueOf(fieldEdit(data, "SNAME").getError()));
        assertNull(DemoServer.get().row("clients", 4));

        fieldEdit(data, "SNAME").setText("ООО Незабудка");
        click(data, R.id.actionSaveNew);
        waitForText(data, "Запись добавлена");
        waitForText(data, "ООО Незабудка");
        JsonObject row = DemoServer.get().row("clients", 4);
        assertEquals("ООО Незабудка", row.get("SNAME").getAsString());
        assertEquals(1, row.get("IDCITY").getAsLong());
        assertEquals(3, row.get("NRATING").getAsLong());
    }

    @Test
    public void cardOnlyEditCardNewCardAndModalCardMenus() {
        MainActivity main = signInWithoutAlarm();
        // the card-only menu of the drawer opens the user's own record for editing
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        clickText(main, "Мой профиль");
        DataActivity profile = next(DataActivity.class);
        waitForText(profile, "Редактирование.");
        assertEquals("Петров", fieldEdit(profile, "SSECONDNAME").getText().toString());
        fieldEdit(profile, "SADDRESS").setText("г Казань, ул Баумана, д 1");
        click(profile, R.id.actionSaveEdit);
        waitFor(() -> "г Казань, ул Баумана, д 1".equals(DemoServer.get().row("profiles", 2).get("SADDRESS").getAsString()));
        profile.finish();

        MenuActivity menu = openScreen(main, "Клиенты", MenuActivity.class);
        // the edit-card menu skips its list and shows the one record's card
        DataActivity mine = openScreen(menu, "Мои данные", DataActivity.class);
        waitForText(mine, "Мой профиль 1 из 1");
        assertTrue(mine.findViewById(R.id.actionEdit).isShown());
        mine.finish();

        // the new-card menu opens a blank card
        DataActivity newClient = openScreen(menu, "Новый клиент", DataActivity.class);
        waitForText(newClient, "Клиент ");
        assertEquals("", fieldEdit(newClient, "SNAME").getText().toString());
        assertTrue(newClient.findViewById(R.id.actionSaveNew).isShown());
        newClient.finish();

        // a modal-card menu opens its row's card over the list, editable
        DataActivity contacts = openScreen(menu, "Контакты (в окне)", DataActivity.class);
        waitForText(contacts, "Орлова Мария");
        clickText(contacts, "Орлова Мария");
        waitForText(contacts, "orlova@romashka.test");
        fieldEdit(contacts, "SPHONE").setText("9005550199");
        click(contacts, R.id.actionSaveEdit);
        waitForText(contacts, "+7 900 555-01-99");
        assertEquals("9005550199", DemoServer.get().row("contacts", 2).get("SPHONE").getAsString());
    }

    @Test
    public void aCardOnlyMenuWithoutTheUsersRecordSaysTheAnswerIsWrong() {
        // user2's tracking records go to the demo user: the server answers no row for the card
        for (long id : new long[]{2, 3}) DemoServer.get().set("tracking", id, "IDUSER", "1");
        MenuActivity menu = openScreen(signInWithoutAlarm(), "Клиенты", MenuActivity.class);
        DataActivity tracking = openScreen(menu, "Моё отслеживание", DataActivity.class);
        waitForText(tracking, "Ошибка в данных. Ожидается 1 запись, получено: 0");
    }

    /** A finger drags the pager to its next page and lets it settle. */
    static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 15f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        pager.endFakeDrag();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        idle();
    }
}
