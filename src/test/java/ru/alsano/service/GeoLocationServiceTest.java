package ru.alsano.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.alsano.AppTest;
import ru.alsano.server.DemoServer;
import ru.alsano.service.scheduler.ScheduleWorker;

/** J36: tracking started for a record sends the device's location fix to the server's updatecoord. */
public class GeoLocationServiceTest extends AppTest {

    @Test
    public void aLocationFixReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn("demo", "demo");
        JSONObject record = new JSONObject().put("ID", 1).put("SSERVICENAME", "demo").put("NREFRESHINTERVAL", 5).put("LNOSCHEDULE", true);
        // what the start action (30) runs after actionexec; the system then starts the service asked for
        ScheduleWorker.start(record);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GeoLocationService.class, started).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.7512);
        fix.setLongitude(37.6184);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> sentFix() != null);

        JsonObject sent = sentFix();
        assertEquals(1, sent.get("IDRECORD").getAsLong());
        assertEquals(55.7512, sent.get("NLAT").getAsDouble(), 0);
        assertEquals(37.6184, sent.get("NLON").getAsDouble(), 0);
        assertEquals("demo", sent.get("SSERVICENAME").getAsString());
    }

    /** The coordinates stored from a fix (starting tracking first sends 0, 0 for the record). */
    private static JsonObject sentFix() {
        for (JsonElement row : DemoServer.get().coords())
            if (row.getAsJsonObject().get("NLAT").getAsDouble() != 0) return row.getAsJsonObject();
        return null;
    }
}
