/*
 * Checks that the local store keeps what a signed-in session loaded, so modules, menus and an open
 * card show again after a simulated process restart with the demo server stopped.
 * restartWithoutServer destroys the started activities, replaces the Moxy presenter store, clears
 * the in-memory model data and stops the server. Anything shown after that can come only from the
 * store. The last test signs out through the navigation menu and expects the stored modules and
 * menu to be gone.
 */
package ru.alsano.api.db;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import moxy.MvpFacade;
import moxy.PresenterStore;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.core.App;
import ru.alsano.server.DemoServer;

/** Modules, menus and cards are kept in the local store and restored while the server is away; signing out clears it. */
public class ObjectBoxTest extends AppTest {

    @Test
    public void theModulesAndMenusComeFromTheStoreWhenTheServerIsAway() {
        MainActivity main = signIn("user2", "user2");
        // Opening this menu while online is what puts it into the store for the offline run below.
        waitForText(open(main, "Клиенты", MenuActivity.class), "Клиенты (без запроса карточки)");

        restartWithoutServer();
        MainActivity again = launch();
        assertTrue(texts(again).containsAll(List.of("Клиенты", "Продажи")));
        waitForText(open(again, "Клиенты", MenuActivity.class), "Клиенты (без запроса карточки)");
    }

    @Test
    public void anOpenCardIsRestoredFromTheStoreWhenTheServerIsAway() {
        MainActivity main = signIn("user2", "user2");
        DataActivity list = open(open(main, "Клиенты", MenuActivity.class), "Клиенты (без запроса карточки)", DataActivity.class);
        waitForText(list, "ООО Ромашка");
        clickText(list, "ООО Ромашка");
        waitForText(list, "Основное");
        waitForText(list, "https://romashka.example");
        // The card is the most recently started controller; its intent and saved state are reused
        // to recreate it after the restart.
        ActivityController<?> card = started.get(started.size() - 1);
        Bundle state = new Bundle();
        // The activity is paused before its state is saved, the order a real process goes through.
        card.pause().saveInstanceState(state);

        restartWithoutServer();
        // setup(state) recreates the card from the saved bundle, as Android does after a process
        // restart.
        DataActivity again = Robolectric.buildActivity(DataActivity.class, card.getIntent()).setup(state).get();
        // a card of a list that needs no card request shows the row kept with it
        waitForText(again, "ООО Ромашка");
        assertTrue(texts(again).contains("https://romashka.example"));
    }

    @Test
    public void signingOutClearsTheStore() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        assertNotNull(ObjectBox.restoreModules());
        assertNotNull(ObjectBox.restoreMenu());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        launch();
        assertNull(ObjectBox.restoreModules());
        assertNull(ObjectBox.restoreMenu());
    }

    /** The app's process ends, and starts again while the server is away. */
    private void restartWithoutServer() {
        for (ActivityController<?> c : started) {
            try {
                // A controller whose activity has already ended can throw here; the exception is
                // ignored so the rest are still torn down.
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyDone) {
            }
        }
        // A new PresenterStore makes Moxy build new presenters, so no presenter keeps data from
        // before the restart.
        MvpFacade.getInstance().setPresenterStore(new PresenterStore());
        // Clears the app's in-memory model data, so only the local store can supply what the
        // screens show next.
        App.getInstance().getModelData().clear();
        DemoServer.stop();
    }
}
