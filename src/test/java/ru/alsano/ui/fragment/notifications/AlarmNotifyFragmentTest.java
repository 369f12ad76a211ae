/*
 * Signs in as a user with unread alarms and steps through the alarm screen. OK marks the shown
 * alarm as read on the server and moves to the next one. The go button also marks it read, then
 * finishes the screen and hands over to ScriptNotificationActivity, which finishes and opens the
 * DataActivity of the linked item.
 */
package ru.alsano.ui.fragment.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.AlarmNotifyActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/** After sign-in the unread alarms open one by one; OK reads one, "Открыть" reads it and opens its item. */
public class AlarmNotifyFragmentTest extends AppTest {

    @Test
    public void theUnreadAlarmsArePagedReadAndOpened() {
        signIn("demo", "demo");
        AlarmNotifyActivity alarms = waitForNext(AlarmNotifyActivity.class);
        waitForText(alarms, "Заказ № 1001 ожидает оплаты");
        // it names no item to open
        assertEquals(List.of("Тревога", "21.05.2024 10:30:00", "Заказ № 1001 ожидает оплаты", "OK"), texts(alarms));

        click(alarms, R.id.buttonOk);
        // Polls the server until notification 2 has LREAD set to Y, so the read mark has reached
        // the server before the next alarm is checked.
        waitFor(() -> "Y".equals(DemoServer.get().row("notifications", 2).get("LREAD").getAsString()));
        // This alarm names an item, so its buttons now include Открыть before OK.
        assertEquals(List.of("Срок", "26.05.2024 09:00:00", "Задача «Позвонить: ООО Ромашка» просрочена", "Открыть", "OK"), texts(alarms));

        click(alarms, R.id.buttonGo);
        waitFor(() -> "Y".equals(DemoServer.get().row("notifications", 7).get("LREAD").getAsString()));
        assertTrue(alarms.isFinishing());
        ScriptNotificationActivity router = waitForNext(ScriptNotificationActivity.class);
        // The router only forwards: it finishes on its own before the item's list is checked.
        waitFor(router::isFinishing);
        waitForText(next(DataActivity.class), "Позвонить: ООО Ромашка");
    }
}
