/*
 * Checks that the drawer's show-id toggle and grid-state clearing work, and that the settings
 * survive a simulated restart. The test signs in and switches ids on, then opens a list so that
 * leaving it stores one grid-state key. It clears those keys from the drawer and checks that the
 * saved login stays. Every activity is then destroyed and a new Prefs is built, which must read
 * back the same values. A final launch must skip sign-in and show ids again. gridStates filters
 * the stored preference keys by their prefix.
 */
package ru.alsano.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.AuthActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/** The drawer shows ids in names and clears the saved grid states; what Prefs keeps survives a restart. */
public class PrefsTest extends AppTest {

    @Test
    public void theDrawerShowsIdsAndClearsGridStatesAndPrefsSurviveARestart() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Клиенты");
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Показать Id", drawer.findItem(R.id.nav_showId).getTitle().toString());
        // Triggers the drawer item as a tap would; its title then flips to the hide wording.
        drawer.performIdentifierAction(R.id.nav_showId, 0);
        assertEquals("Скрыть Id", drawer.findItem(R.id.nav_showId).getTitle().toString());

        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        // With ids shown, menu titles carry their item ids, so the test finds items by those
        // suffixed titles.
        waitForText(menu, "Объекты на карте (idItem:108)");
        DataActivity list = open(menu, "Клиенты (idItem:101)", DataActivity.class);
        waitForText(list, "ООО Ромашка");
        // leaving the list saves its grid's state
        started.get(started.size() - 1).pause().stop().destroy();
        assertEquals(1, gridStates().size());

        drawer.performIdentifierAction(R.id.nav_clearGrid, 0);
        assertTrue(gridStates().isEmpty());
        // Clearing removes only grid-state keys; the login saved under another key is kept.
        assertEquals("user2", App.getSettings().getString("auth.login_0", null));

        // the app starts anew: its settings are read from the device again
        String guid = App.getSettings().getDevGUID();
        // Destroys the screens from the newest to the oldest, skipping the list that was already
        // destroyed above.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = started.get(i);
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // A fresh instance reads the stored values again rather than reusing the app's live
        // settings object.
        Prefs prefs = new Prefs();
        assertTrue(prefs.isShowId());
        assertEquals("2", prefs.getDeviceId());
        assertEquals(guid, prefs.getDevGUID());
        assertEquals(2, prefs.restoreAuthorize().getId());

        main = launch();
        assertFalse(main.isFinishing());
        // Drains every activity the launch started; none may be the sign-in screen.
        for (Intent next; (next = shadowOf(main.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals("no sign-in is asked", new ComponentName(main, AuthActivity.class), next.getComponent());
        waitForText(main, "Клиенты (id:1)");
        drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Скрыть Id", drawer.findItem(R.id.nav_showId).getTitle().toString());
    }

    /**
     * Returns the preference keys starting with "gridState.", or an empty list when none are
     * stored.
     */
    private static List<String> gridStates() {
        List<String> keys = new ArrayList<>();
        for (String key : App.getSettings().getPreferences().getAll().keySet())
            if (key.startsWith("gridState.")) keys.add(key);
        return keys;
    }
}
