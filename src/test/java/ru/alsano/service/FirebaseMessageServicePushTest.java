/*
 * Builds push payloads from the demo server's rows and feeds them to the messaging service as a
 * receive intent. Posted notifications are then read from the shadow notification manager under
 * the app's tag and the record id. A tap is simulated by starting the intent saved in the
 * notification's PendingIntent and then running the service that this starts. The tests cover a
 * notification with a picture that opens its item and is marked read, a chat message, a payload
 * with only an id, and delivery while the notifications list is open.
 */
package ru.alsano.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.AlarmNotifyActivity;
import ru.alsano.activity.ChatMessagesActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.NotificationsActivity;
import ru.alsano.core.App;
import ru.alsano.server.DemoServer;
import ru.alsano.service.notification.NotificationManager;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * Push messages as FCM hands them to the app's service: a notification with its title, text
 * and picture, a chat message; a tap goes through the trampoline and ScriptService to the item.
 */
public class FirebaseMessageServicePushTest extends AppTest {
    /**
     * Shadow of the system notification manager, built once per test instance; shown() reads
     * posted notifications through it.
     */
    private final ShadowNotificationManager bar = shadowOf((android.app.NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void aNotificationShowsItsTitleTextAndPictureAndItsTapOpensTheItem() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        Map<String, String> push = notification(5);
        // The picture URL points under the app's server root, so the demo server serves the image
        // that fills the picture extra.
        push.put("SFILEURL", App.getResString(R.string.server_root) + "api/file/1/passport.png");
        deliver(push);
        // The notification is posted after asynchronous work, so the test polls until it appears.
        waitFor(() -> shown(5) != null);
        Notification shown = shown(5);
        assertEquals("Новая задача", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Вам назначена задача «Отправить договор»", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));

        tap(shown);
        ScriptNotificationActivity router = waitForScreen(ScriptNotificationActivity.class);
        // The trampoline screen finishes itself once it has passed the tap on; the item then
        // opens, the server row is marked read and the notification is removed.
        waitFor(router::isFinishing);
        waitForText(next(DataActivity.class), "Отправить договор");
        assertEquals("Y", DemoServer.get().row("notifications", 5).get("LREAD").getAsString());
        assertNull(shown(5));
    }

    @Test
    public void aChatMessageShowsAndItsTapOpensTheConversation() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        JsonObject message = DemoServer.get().row("chatmessages", 2), chat = DemoServer.get().row("chats", 1);
        Map<String, String> push = new LinkedHashMap<>();
        push.put("TYPE", "1");
        push.put("LCHATNOTIFY", "true");
        // Copies the stored chat message's fields into the payload as strings.
        for (String field : new String[]{"ID", "SMESSAGE", "DSEND", "IDUSERFROM", "SUSERFROM", "IDCHAT"})
            push.put(field, message.get(field).getAsString());
        push.put("IDUSERTO", "2");
        push.put("SNAME", chat.get("SNAME").getAsString());
        deliver(push);
        Notification shown = shown(1);
        assertEquals("Иванов И. — Петров П.", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Да, отправлю сегодня.", shown.extras.getString(Notification.EXTRA_TEXT));

        tap(shown);
        waitForText(waitForScreen(ChatMessagesActivity.class), "Добрый день! Договор с Ромашкой готов?");
    }

    @Test
    public void aPushWithoutTitleOrTextTellsOfNewMessagesUnderTheAppsName() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        Map<String, String> push = new LinkedHashMap<>();
        // With only an id, the title falls back to the app's name and the text to a generic
        // new-messages line.
        push.put("IDAMNOTIFY", "4");
        deliver(push);
        assertEquals("АДМ", shown(4).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("У вас есть новые сообщения, нажмите, чтобы прочитать.", shown(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void withTheListOpenOnlyAlarmsShowAndATappedAlarmOpensTheAlarms() {
        MainActivity main = signIn("demo", "demo");
        // Signing in as demo opens the alarm screen first; it is closed so the drawer of the main
        // screen can be used.
        waitForNext(AlarmNotifyActivity.class).finish();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        idle();
        clickText(main, "Уведомления");
        waitForText(next(NotificationsActivity.class), "Заказ № 1001 ожидает оплаты");

        deliver(notification(1));
        // While the notifications list is open, record 1 is not posted, but record 2 is, and its
        // tap opens the alarm screen.
        assertNull(shown(1));
        deliver(notification(2));
        tap(shown(2));
        waitForText(waitForNext(AlarmNotifyActivity.class), "Заказ № 1001 ожидает оплаты");
    }

    /** The data the server sends for its notification record. */
    private static Map<String, String> notification(long id) {
        // Fetches the record whose fields become the payload; STEXT is filled from the row's SNAME
        // column.
        JsonObject row = DemoServer.get().row("notifications", id);
        Map<String, String> push = new LinkedHashMap<>();
        push.put("IDAMNOTIFY", row.get("ID").getAsString());
        push.put("RELAMNOTIFY", row.get("REL").getAsString());
        push.put("STITLE", row.get("STITLE").getAsString());
        push.put("STEXT", row.get("SNAME").getAsString());
        for (String field : new String[]{"IDMODULE", "IDMENUITEM", "IDDATA", "RELDATA", "NALARMLEVEL"})
            push.put(field, row.get(field).getAsString());
        return push;
    }

    /** FCM hands the message to the app's messaging service. */
    private static void deliver(Map<String, String> data) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) extras.putString(e.getKey(), e.getValue());
        // A random message id makes each delivery distinct, and a sender is filled in along with
        // it.
        extras.putString("google.message_id", UUID.randomUUID().toString());
        extras.putString("from", "demo-sender");
        // A new service instance handles each delivery; idling afterwards lets the main-looper
        // work it queued run.
        Robolectric.setupService(FirebaseMessageService.class)
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
        idle();
    }

    private Notification shown(int id) {
        // Returns null when nothing is posted under the app's tag and this id, or after the
        // notification is cancelled.
        return bar.getNotification(NotificationManager.NOTIFICATION_ID, id);
    }

    /** The user taps the notification: its trampoline hands it to ScriptService. */
    private void tap(Notification notification) {
        // Clears the queue of started activities, so the waits after the tap see only what this
        // tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        start(shadowOf(notification.contentIntent).getSavedIntent());
        // The saved intent starts the trampoline, and the service it starts is run here to finish
        // the routing.
        runStartedService();
    }
}
