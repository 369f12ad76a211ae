/*
 * Drives the clients grid in Robolectric against the demo server. The first test sorts by name
 * through a header's popup menu and unticks a column in the column editor. It then destroys the
 * screen through its controller and reopens the list, to check that both settings come back
 * without the old view. The second test long-presses a row with `hold`, picks an action from the
 * dialog and polls the server's row until the action's fields change.
 */
package ru.alsano.ui.fragment.base.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/**
 * The grid's tools: the header menu sorts, the column editor hides a column, and the list
 * keeps its sort and hidden columns; a held row offers its actions.
 */
@Config(qualifiers = "h1000dp")
public class HeaderPopupMenuTest extends AppTest {

    @Test
    public void theHeaderMenuAndTheColumnEditorChangeTheGridWhichKeepsThem() {
        // The same name, "Клиенты", is both the module on the main screen and its list item on the
        // menu screen.
        MenuActivity menu = openScreen(signInWithoutAlarm(), "Клиенты", MenuActivity.class);
        DataActivity data = openScreen(menu, "Клиенты", DataActivity.class);
        waitForText(data, "ИП Лютиков");
        List<String> shown = texts(data);
        assertTrue(shown.indexOf("ООО Ромашка") < shown.indexOf("АО Василек"));

        // Tapping a column header's text opens that column's popup menu, where the sort direction
        // is chosen.
        clickText(data, "Наименование");
        clickInDialog("По возрастанию");
        shown = texts(data);
        // Ascending order by first letter: А before И before О.
        assertTrue(shown.indexOf("АО Василек") < shown.indexOf("ИП Лютиков"));
        assertTrue(shown.indexOf("ИП Лютиков") < shown.indexOf("ООО Ромашка"));

        clickText(data, "Город");
        clickInDialog("Настройка полей...");
        // Runs the main looper's tasks due in the next 500 ms so the column editor's rows are laid
        // out before they are searched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the city column is unticked
        View city = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "FKIDCITY");
        ((View) city.getParent().getParent()).findViewById(R.id.check).performClick();
        // The button is found by the framework's own "OK" string, so the match follows the
        // device's language.
        clickInDialog(data.getString(android.R.string.ok));
        // "Казань" appears only as a value of the hidden column, so its absence shows the column
        // is gone.
        waitFor(() -> !texts(data).contains("Казань"));

        // Values of columns that stay ticked still show.
        assertTrue(texts(data).contains("Центральный ФО"));

        // the list opened again keeps its sort: the system ends the first one (its view goes)
        data.finish();
        // `finish` alone does not run the lifecycle here, so the matching controller takes the
        // screen through pause, stop and destroy.
        for (org.robolectric.android.controller.ActivityController<?> screen : started)
            if (screen.get() == data) screen.pause().stop().destroy();
        DataActivity again = openScreen(menu, "Клиенты", DataActivity.class);
        waitForText(again, "ИП Лютиков");
        shown = texts(again);
        assertTrue(shown.indexOf("АО Василек") < shown.indexOf("ИП Лютиков"));
        assertTrue(shown.indexOf("ИП Лютиков") < shown.indexOf("ООО Ромашка"));
        // and its hidden column
        assertFalse(shown.contains("Казань"));
    }

    @Test
    public void aHeldRowOffersItsActions() {
        MenuActivity menu = openScreen(signInWithoutAlarm(), "Клиенты", MenuActivity.class);
        DataActivity data = openScreen(menu, "Клиенты", DataActivity.class);
        waitForText(data, "ИП Лютиков");
        hold(findText(data.getWindow().getDecorView(), "ИП Лютиков"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).containsAll(List.of("Действия", "Сделать VIP", "Копировать")));
        clickInDialog("Сделать VIP");
        // The action changes the server's row asynchronously, so the test polls for it instead of
        // reading it once.
        waitFor(() -> "Y".equals(DemoServer.get().row("clients", 2).get("LVIP").getAsString()));
        assertEquals(10.0, DemoServer.get().row("clients", 2).get("NDISCOUNT").getAsDouble(), 0);
    }

    /** A finger holds the view down past the long-press time. */
    private static void hold(View view) {
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // The down and up events share one down time, so they form a single gesture at point (1,
        // 1) of the view.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the looper's clock 1000 ms while the finger is down, past the long-press delay, so
        // the long click fires before the up event.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }
}
