package ru.alsano.component.editors.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import java.time.Duration;

import mdw.tablefix.adapter.view.cells.Cell;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * The linked record opened from a card's reference list, and a reference picked in a full
 * list (a web field with its own list) and saved.
 */
public class EditorRefDialogTest extends AppTest {

    @Test
    public void aContactOpenedFromItsClientTakesAnotherClientPickedInTheFullList() {
        DataActivity clients = clientList();
        clickText(clients, "ООО Ромашка");
        // the client's contacts, each with the link to its own card
        waitForText(clients, "Орлова Мария");
        EditorReferenceListCard list = find(clients.getWindow().getDecorView(), EditorReferenceListCard.class);
        clickText(row(list, "Орлова Мария"), "Карточка контакта");
        ScriptNotificationActivity router = waitForNext(ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        DataActivity contact = waitForNext(DataActivity.class);
        waitForText(contact, "orlova@romashka.test");

        click(contact, R.id.actionEdit);
        waitForText(contact, "Редактирование.");
        ((View) edit(contact, "Клиент").getParent()).findViewById(android.R.id.checkbox).performClick();
        idle();
        // the full list of clients, with the check column ticked at the client the contact has
        DataActivity picker = waitForNext(DataActivity.class);
        waitForText(picker, "АО Василек");
        assertTrue(texts(picker).contains("Выбор клиента"));
        assertEquals(mdw.tablefix.R.drawable.ic_check_box_check, checkIcon(picker, "ООО Ромашка"));
        assertEquals(mdw.tablefix.R.drawable.ic_check_box_uncheck, checkIcon(picker, "АО Василек"));

        tap(check(picker.getWindow().getDecorView(), "АО Василек"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(picker::isFinishing);
        assertEquals("АО Василек", edit(contact, "Клиент").getText().toString());
        shadowOf(contact).clickMenuItem(R.id.actionSaveEdit);
        waitFor(() -> DemoServer.get().row("contacts", 2).get("IDCLIENT").getAsLong() == 3);
    }

    /** The row of the reference list that shows the text. */
    private static View row(View list, String text) {
        View found = textView(list, text);
        assertNotNull("a row shows \"" + text + "\"", found);
        while (!(found.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) found = (View) found.getParent();
        return found;
    }

    private static View textView(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The icon the check column shows in the row of this client. */
    private static int checkIcon(DataActivity picker, String name) {
        ImageView icon = check(picker.getWindow().getDecorView(), name).findViewById(android.R.id.text1);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The check column's cell in the row of this client. */
    private static Cell check(View view, String name) {
        if (view instanceof Cell && ((Cell) view).field != null && ".VIRTUAL_CHECK.".equals(((Cell) view).field.getName())
                && ((Cell) view).rowData != null && name.equals(((Cell) view).rowData.getData().optString("SNAME"))) return (Cell) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Cell found = check(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        return null;
    }
}
