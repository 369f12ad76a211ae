/*
 * Signs in without the alarm and works in the Клиенты module's menu: one test opens the Города
 * list from the Справочники group and checks its rows. The other edits a contact's FKIDCLIENT
 * reference through that reference's own list, picks a client there, saves, and waits until the
 * demo server's row shows the change.
 */
package ru.alsano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.server.DemoServer;

/** A modal list opens as a dialog; a reference field's own list hands the chosen row back. */
@Config(qualifiers = "h1000dp")
public class DataPopupActivityTest extends AppTest {

    @Test
    public void aModalListOpensAsADialog() {
        MenuActivity menu = openScreen(signInWithoutAlarm(), "Клиенты", MenuActivity.class);
        waitForText(menu, "Справочники");
        clickText(menu, "Справочники");
        DataPopupActivity cities = openScreen(menu, "Города", DataPopupActivity.class);
        waitForText(cities, "Казань");
        assertTrue(texts(cities).containsAll(java.util.List.of("Города", "Москва", "Санкт-Петербург")));
    }

    @Test
    public void aRowPickedInTheFieldsListComesBackToTheField() {
        MenuActivity menu = openScreen(signInWithoutAlarm(), "Клиенты", MenuActivity.class);
        DataActivity contacts = openScreen(menu, "Контакты (в окне)", DataActivity.class);
        waitForText(contacts, "Волков Денис");
        clickText(contacts, "Волков Денис");
        waitForText(contacts, "volkov@lutik.test");

        EditorInterface client = editor(contacts, "FKIDCLIENT");
        assertEquals("ИП Лютиков", client.getValue());
        // Tapping the reference editor's checkbox view is what opens the clients list as the next
        // DataActivity.
        tap(client.getRoot().findViewById(android.R.id.checkbox));
        DataActivity clients = next(DataActivity.class);
        waitForText(clients, "АО Василек");
        clickText(clients, "АО Василек");
        waitForText(clients, "Вахитовский");
        // Selecting the opened client finishes the list, and the chosen row comes back as the
        // contact editor's value.
        click(clients, R.id.actionSelect);
        assertTrue(clients.isFinishing());

        assertEquals("АО Василек", client.getValue());
        click(contacts, R.id.actionSaveEdit);
        // The save is confirmed on the server: contact row 3's IDCLIENT is polled until it reads
        // 3.
        waitFor(() -> DemoServer.get().row("contacts", 3).get("IDCLIENT").getAsLong() == 3);
    }
}
