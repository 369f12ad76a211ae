package ru.alsano.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.ErrorActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.fragment.action.ActionsAppTest;

/**
 * Tracking started from the list's start action sends the device's location to the server's
 * updatecoord until the list's stop action ends it; the record's weekly schedule is checked first.
 */
public class GeoLocationServiceTest extends ActionsAppTest {

    @Test
    public void trackingStartedFromTheListSendsTheLocationUntilItIsStopped() {
        Application app = RuntimeEnvironment.getApplication();
        DataActivity list = list("Клиенты", "Отслеживание");
        start(app, list, "Доставка");
        waitFor(() -> "Отслеживается".equals(value("tracking", 2, "SSTATE")));

        // the foreground service asked for; the system starts it and lists it as running
        Intent request = service(() -> shadowOf(app).getNextStartedService());
        assertNotNull("the tracking service is started", request);
        assertEquals(2, request.getLongExtra(GeoLocationService.EXTRA_ID, 0));
        Robolectric.buildService(GeoLocationService.class, request).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GeoLocationService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

        simulate(app, 55.7512, 37.6184);
        waitFor(() -> sentFix(2) != null);
        JsonObject sent = sentFix(2);
        assertEquals(55.7512, sent.get("NLAT").getAsDouble(), 0);
        assertEquals(37.6184, sent.get("NLON").getAsDouble(), 0);
        assertEquals("delivery", sent.get("SSERVICENAME").getAsString());

        // running: the list, opened again, offers only the stop action
        list = reopen(list, "Отслеживание");
        waitForText(list, "Доставка");
        longPress(list, "Доставка");
        assertFalse(dialogTexts().contains("Начать отслеживание"));
        clickInDialog("Остановить отслеживание");
        waitFor(() -> "Остановлено".equals(value("tracking", 2, "SSTATE")));
        assertNotNull("the tracking service is stopped", service(() -> shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void trackingIsRefusedForABadScheduleAndOutsideItsHours() {
        Application app = RuntimeEnvironment.getApplication();
        DataActivity list = list("Клиенты", "Отслеживание");
        start(app, list, "Без расписания");
        assertEquals("Некорректные данные для запуска отслеживания координат.", started(ErrorActivity.class).getStringExtra("error"));

        // today gets hours, but not now: the list is opened again with them
        Calendar now = Calendar.getInstance();
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        DemoServer.get().set("tracking", 3, "STIMERANGE" + today, now.get(Calendar.HOUR_OF_DAY) < 12 ? "20:00 - 21:00" : "02:00 - 03:00");
        start(app, reopen(list, "Отслеживание"), "Без расписания");
        assertEquals("Неподходящее время для запуска отслеживания координат.", started(ErrorActivity.class).getStringExtra("error"));
        assertEquals("Остановлено", value("tracking", 3, "SSTATE"));
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            assertFalse(i.getComponent() != null && GeoLocationService.class.getName().equals(i.getComponent().getClassName()));
    }

    /** A long press on the row, its start action (only it, while not running) and run with the current coordinates. */
    private static void start(Application app, DataActivity list, String row) {
        waitForText(list, row);
        longPress(list, row);
        assertTrue(dialogTexts().contains("Начать отслеживание"));
        assertFalse(dialogTexts().contains("Остановить отслеживание"));
        clickInDialog("Начать отслеживание");
        // the parameter added to the start action: the device's current coordinates
        simulate(app, 55.7512, 37.6184);
        waitFor(() -> texts(list).stream().anyMatch(t -> t.startsWith("55°")));
        shadowOf(list).clickMenuItem(R.id.execAction);
    }

    /** Goes back from the list to the module's menu and opens the list again. */
    private DataActivity reopen(DataActivity list, String item) {
        list.finish();
        MenuActivity menu = null;
        for (org.robolectric.android.controller.ActivityController<?> c : started)
            if (c.get() instanceof MenuActivity) menu = (MenuActivity) c.get();
        scrollTo(menu, item);
        return open(menu, item, DataActivity.class);
    }

    /** The tracking service's intent among those the app started (or stopped), waiting for it. */
    private static Intent service(java.util.function.Supplier<Intent> next) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; idle()) {
            for (Intent i; (i = next.get()) != null; )
                if (i.getComponent() != null && GeoLocationService.class.getName().equals(i.getComponent().getClassName()))
                    return i;
        }
        return null;
    }

    private static void simulate(Application app, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** The coordinates stored from a fix for the record (starting first sends 0, 0). */
    private static JsonObject sentFix(long record) {
        for (JsonElement row : DemoServer.get().coords())
            if (row.getAsJsonObject().get("IDRECORD").getAsLong() == record && row.getAsJsonObject().get("NLAT").getAsDouble() != 0)
                return row.getAsJsonObject();
        return null;
    }
}
