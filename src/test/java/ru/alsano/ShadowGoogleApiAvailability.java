package ru.alsano;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's part for Play services, which the device here has none of: the one thing the app
 * asks them for is location, and the reactivelocation2 stand-in reads it from the device's own
 * LocationManager, so the check answers SUCCESS while the device has a GPS or network provider.
 * A shadow rather than a stand-in class: the served Play services code calls many other members of
 * GoogleApiAvailability. Named in robolectric.properties, so it applies to every run of the app.
 */
@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.getAllProviders().contains(LocationManager.GPS_PROVIDER) || lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
