/*
 * Drives ScriptNotificationActivity, the router that a notification or a menu link starts with a
 * module, a menu item and a data id; it opens the matching screen and finishes. The tests cover a
 * link row in a list, a cold start with the model data and ObjectBox cleared, one screen per kind
 * of menu, and the notifications fallback when no item is given. They also cover two refusals: a
 * toast for a link without REL and a dialog for a link to a menu of the wrong kind. The links
 * helper signs in as user2 and opens the Ссылки list that the link cases use.
 */
package ru.alsano.ui.activity.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mdw.tablefix.adapter.Id;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.ChatActivity;
import ru.alsano.activity.ChatMessagesActivity;
import ru.alsano.activity.DashboardActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.activity.NotificationsActivity;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.core.App;
import ru.alsano.events.EventsNotify;
import ru.alsano.server.DemoServer;

/** A menu item opened by its id: the router's steps, its screens, the fallback and the refusals. */
public class ScriptNotificationActivityTest extends AppTest {

    @Test
    public void aMenuLinkInAListOpensTheLinkedCard() {
        DataActivity links = links();
        ScriptNotificationActivity router = open(links, "Карточка: ООО Ромашка", ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        DataActivity card = next(DataActivity.class);
        waitForText(card, "Основное");
        waitForText(card, "ООО Ромашка");
    }

    @Test
    public void theRouterLoadsTheMenusMarksTheNotificationReadAndFallsBackToTheNotifications() {
        signIn("user2", "user2");
        // a push opens the app with nothing loaded yet
        App.getInstance().getModelData().clear();
        ObjectBox.clear();
        ScriptNotificationActivity.start(new EventsNotify.EventNotify(new Id(5, "5"), 1, 110, new Id(2, "2"), false, null));
        ScriptNotificationActivity router = next(ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        waitForText(next(DataActivity.class), "Отправить договор");
        // The notification's id, 5, given as the first argument, is marked read on the server.
        assertEquals("Y", DemoServer.get().row("notifications", 5).get("LREAD").getAsString());

        // no menu item: the notifications of the main menu loaded above
        ScriptNotificationActivity.start(new EventsNotify.EventNotify(Id.empId, 1, 0, Id.empId, true, null));
        router = next(ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        waitForText(next(NotificationsActivity.class), "Вам назначена задача «Отправить договор»");
    }

    @Test
    public void eachKindOfMenuOpensItsScreen() {
        signIn("user2", "user2");
        opens(1, 101, Id.empId, DataActivity.class, "ИП Лютиков");
        opens(1, 105, Id.empId, DataActivity.class, "Основное");
        opens(1, 109, Id.empId, DashboardActivity.class, "Панель менеджера");
        opens(50, 710, Id.empId, ChatActivity.class, "Иванов И. — Петров П.");
        // Item 711 is given data id 1 and opens that chat's messages, while item 710 with an empty
        // id opens the chat screen itself.
        opens(50, 711, new Id(1, "1"), ChatMessagesActivity.class, "Добрый день! Договор с Ромашкой готов?");
    }

    private void opens(long idModule, long idItem, Id idData, Class<? extends Activity> screen, String text) {
        ScriptNotificationActivity.start(new EventsNotify.EventNotify(Id.empId, idModule, idItem, idData, true, null));
        ScriptNotificationActivity router = next(ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        waitForText(next(screen), text);
    }

    @Test
    public void aLinkWithoutRelOrToAnotherKindOfMenuIsRefused() {
        DataActivity links = links();
        // Cleared first so that the later null check sees only activities started by this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(links, "Карточка без REL");
        // Lets the main looper post the toast before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Отсутствует Rel.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ScriptNotificationActivity router = open(links, "Мастер заявки", ScriptNotificationActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Тип меню не соответствует данным или действию", dialog.getContentView().getText().toString());
        // Confirming the dialog finishes the router without opening any screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(router.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private DataActivity links() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Клиенты (без запроса карточки)");
        // The Ссылки item sits at the end of the menu, so the recycler is scrolled there for its
        // row to be laid out before it is clicked.
        scrollToEnd(menu, R.id.recyclerView);
        DataActivity links = open(menu, "Ссылки", DataActivity.class);
        waitForText(links, "Мастер заявки");
        return links;
    }
}
