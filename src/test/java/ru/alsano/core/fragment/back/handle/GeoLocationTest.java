package ru.alsano.core.fragment.back.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.ShadowDeviceGeocoder;
import ru.alsano.activity.DataActivity;
import ru.alsano.component.editors.EditorGeoAddress;
import ru.alsano.component.editors.EditorGeoLocation;
import ru.alsano.server.DemoServer;

/**
 * The current location in an action's form (the call record of a client): the permission is
 * asked, the fix and its address fill the geo editors and go to the server; a denial, a denial for
 * good and location services off are told.
 */
@Config(shadows = ShadowDeviceGeocoder.class)
public class GeoLocationTest extends AppTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private DataActivity card;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void theFixAndItsAddressFillTheFormAndGoToTheServer() {
        ShadowDeviceGeocoder.addPlace(place("Санкт-Петербург, Дворцовая площадь, 2", 59.9390, 30.3158));
        ShadowDeviceGeocoder.addPlace(place("Москва, Красная площадь, 1", 55.7539, 37.6208));
        openCallForm();
        answer(PackageManager.PERMISSION_GRANTED);

        // the GPS reports the device's place at the app's interval, until the address is found
        EditorGeoAddress address = find(card.getWindow().getDecorView(), EditorGeoAddress.class);
        waitFor(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(55.7541);
            fix.setLongitude(37.6204);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(card.getSystemService(LocationManager.class)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return address.getValue().endsWith("\nМосква, Красная площадь, 1");
        });
        String place = address.getValue();
        assertTrue(place, place.startsWith("55°45'") && place.contains("\"N 37°37'"));
        assertEquals(place.substring(0, place.indexOf('\n')), find(card.getWindow().getDecorView(), EditorGeoLocation.class).getValue());

        shadowOf(card).clickMenuItem(R.id.execAction);
        waitFor(() -> DemoServer.get().row("clients", 1).has("SLASTPLACE"));
        assertEquals(place, DemoServer.get().row("clients", 1).get("SLASTPLACE").getAsString());
    }

    @Test
    public void aDenialADenialForGoodAndLocationOffAreTold() {
        openCallForm();
        // denied, and the system will ask again
        shadowOf(card.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Ошибка! Нет разрешения на геолокацию", find(card.getWindow().getDecorView(), EditorGeoAddress.class).getValue());
        assertEquals("Ошибка! Нет разрешения на геолокацию", find(card.getWindow().getDecorView(), EditorGeoLocation.class).getValue());

        // denied for good: the app's settings are offered
        reopenCallForm();
        shadowOf(card.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], false);
        answer(PackageManager.PERMISSION_DENIED);
        agree("Вы запретили приложению использовать опцию определения местоположения");
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + card.getPackageName(), settings.getDataString());

        // granted, but the location services are off: their settings are offered
        reopenCallForm();
        shadowOf(card.getSystemService(LocationManager.class)).setLocationEnabled(false);
        answer(PackageManager.PERMISSION_GRANTED);
        agree("На Вашем телефоне выключена опция определения местоположения");
        started(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        assertEquals("Ошибка! Выключена геолокация", find(card.getWindow().getDecorView(), EditorGeoAddress.class).getValue());
    }

    /** Signs in as user2 and opens the call record of the client ООО Ромашка from its card's actions. */
    private void openCallForm() {
        card = clientList();
        clickText(card, "ООО Ромашка");
        waitForText(card, "Основное");
        callForm();
    }

    private void callForm() {
        click(card, R.id.app_bar_fab);
        clickInDialog("Записать звонок");
        waitForText(card, "Звонок: ООО Ромашка");
    }

    /** Back to the card, and the form again: a new form asks again. */
    private void reopenCallForm() {
        card.onBackPressed();
        idle();
        waitForText(card, "Основное");
        callForm();
    }

    /** The user answers the app's permission request so, and the system hands the answer back. */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(card).getLastRequestedPermission();
        assertTrue("the app asks", request != null && request != answered);
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(request.requestedPermissions));
        answered = request;
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(card.getApplication()).grantPermissions(LOCATION);
        ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
        shadowOf(card).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        idle();
    }

    /** The question shown last says this; the user agrees. */
    private static void agree(String text) {
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(question).toString(), texts(question).stream().anyMatch(t -> t.startsWith(text)));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Address place(String line, double latitude, double longitude) {
        Address address = new Address(new Locale("ru"));
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
