package ru.alsano.api.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.ChatActivity;
import ru.alsano.activity.ChatMessagesActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.server.ChatSocket;
import ru.alsano.server.DemoServer;

/**
 * The chat socket is open while the app is in front and signed in; the other member's
 * message comes on it as a notification, or into the open conversation; after silence it
 * connects anew.
 */
public class ClientWebSocketTest extends AppTest {

    private static ChatSocket socket() {
        return DemoServer.get().chatSocket;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theOtherMembersMessageIsNotifiedOrRefreshesTheOpenConversation() {
        MainActivity main = signIn("user2", "user2");
        waitFor(() -> socket().open(2) == 1);

        socket().send(1, 1, "Вы на месте?");
        waitFor(() -> notifications().size() == 1);
        assertEquals("Иванов И. — Петров П.", shadowOf(notifications().get(0)).getContentTitle().toString());
        assertEquals("Вы на месте?", shadowOf(notifications().get(0)).getContentText().toString());

        // the open conversation takes the next message itself, and its notification is gone
        mainMenu(main, "Чаты");
        ChatMessagesActivity chat = open(next(ChatActivity.class), "Иванов И. — Петров П.", ChatMessagesActivity.class);
        waitForText(chat, "Вы на месте?");
        socket().send(1, 1, "Жду ответа");
        waitForText(chat, "Жду ответа");
        assertTrue(notifications().isEmpty());

        // a message of another chat is notified
        socket().send(1, 2, "Смета готова");
        waitFor(() -> notifications().size() == 1);
        assertEquals("Проект «Ромашка»", shadowOf(notifications().get(0)).getContentTitle().toString());
        assertEquals("Смета готова", shadowOf(notifications().get(0)).getContentText().toString());
        assertFalse(texts(chat).contains("Смета готова"));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        waitFor(() -> socket().open(2) == 0);
    }

    @Test
    public void theSocketClosesInTheBackgroundAndComesBackAfterSilence() throws InterruptedException {
        signIn("user2", "user2");
        waitFor(() -> socket().open(2) == 1);

        for (ActivityController<?> controller : started) controller.pause().stop();
        waitFor(() -> socket().open(2) == 0);

        // back in front, on a link that stays silent past the ping timeout it announces (1 s):
        // the app's check, every 30 s, connects anew
        socket().silence(1);
        started.get(0).restart().resume();
        waitFor(() -> socket().open(2) == 1);
        assertEquals(2, socket().opened(2));
        long end = System.currentTimeMillis() + 45000;
        while (socket().opened(2) < 3 && System.currentTimeMillis() < end) Thread.sleep(200);
        assertEquals(3, socket().opened(2));
        waitFor(() -> socket().open(2) == 1);

        socket().send(1, 1, "Вы на связи?");
        waitFor(() -> notifications().size() == 1);
        assertEquals("Вы на связи?", shadowOf(notifications().get(0)).getContentText().toString());
    }
}
