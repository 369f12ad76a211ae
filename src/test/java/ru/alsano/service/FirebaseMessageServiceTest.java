/*
 * Signs in as demo, waits until the server holds a push token under 1 that equals the token the
 * Firebase messaging shadow hands out, then picks the drawer's exit item and waits until that
 * token is gone and the main screen is finishing.
 */
package ru.alsano.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.ShadowFirebaseMessaging;
import ru.alsano.activity.MainActivity;
import ru.alsano.server.DemoServer;

/** After sign-in the device's push token reaches the server; signing out drops it. */
public class FirebaseMessageServiceTest extends AppTest {

    @Test
    public void thePushTokenIsSavedAtSignInAndDroppedAtSignOut() {
        MainActivity main = signIn("demo", "demo");
        // The token may reach the server after sign-in returns, so the check waits for it before
        // reading it.
        waitFor(() -> DemoServer.get().pushToken(1) != null);
        assertEquals(ShadowFirebaseMessaging.token(), DemoServer.get().pushToken(1).get("STOKEN").getAsString());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        waitFor(() -> DemoServer.get().pushToken(1) == null);
        assertTrue(main.isFinishing());
    }
}
