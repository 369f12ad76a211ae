/*
 * Covers two ways a session ends: the list's long-press action "Выйти из приложения", and a
 * refresh that the server refuses after it ends all sessions. Both tests sign in as user2 and open
 * the client list. Each then checks that Authorize reports signed out, that the stored
 * authorization is gone, and that returning to the main screen opens AuthActivity.
 */
package ru.alsano.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.activity.AuthActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.core.App;
import ru.alsano.server.DemoServer;

/** Sign-out by the list action "Выйти из приложения" and by a refresh that the server refuses on a 401. */
public class AuthorizeTest extends AppTest {

    @Test
    public void theLogoutActionSignsOutAndTheSignInScreenComesBack() {
        MainActivity main = signIn("user2", "user2");
        // Waiting for the server to hold user 2's push token makes its later removal evidence that
        // sign-out unregistered it.
        waitFor(() -> DemoServer.get().pushToken(2) != null);
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Объекты на карте");
        DataActivity list = open(menu, "Клиенты", DataActivity.class);
        waitForText(list, "ООО Ромашка");

        longPress(list, "ООО Ромашка");
        clickInDialog("Выйти из приложения");
        assertFalse(Authorize.isLogin());
        waitFor(() -> DemoServer.get().pushToken(2) == null);
        assertNull(App.getSettings().restoreAuthorize());

        backToMain();
        assertNotNull(next(AuthActivity.class));
    }

    @Test
    public void aStaleTokenIsRefreshedAndARefusedRefreshSignsOut() {
        MainActivity main = signIn("user2", "user2");
        String token = App.getSettings().restoreAuthorize().getAccessToken();
        // Expired access tokens force a refresh on the next request; the stored token must then
        // differ from the one saved above.
        DemoServer.get().expireAccessTokens();
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Объекты на карте");
        assertTrue(Authorize.isLogin());
        assertNotEquals(token, App.getSettings().restoreAuthorize().getAccessToken());

        // Once the server ends the sessions, the next request's refresh is refused, and opening
        // the list is what triggers that request.
        DemoServer.get().endSessions();
        open(menu, "Клиенты", DataActivity.class);
        waitFor(() -> !Authorize.isLogin());
        assertNull(App.getSettings().restoreAuthorize());
        // Signing out this way also resets the stored FCM token to an empty string.
        assertEquals("", App.getSettings().getFcmToken());

        backToMain();
        assertNotNull(next(AuthActivity.class));
    }

    /** The user goes back to the main screen: the screens above it end, and it resumes. */
    private void backToMain() {
        // Finishes every started activity above the first, from the top down, then takes the first
        // through a stop and restart so its resume runs again and leads to AuthActivity.
        for (int i = started.size() - 1; i > 0; i--)
            started.get(i).get().finish();
        started.get(0).pause().stop().restart().start().resume();
        idle();
    }
}
