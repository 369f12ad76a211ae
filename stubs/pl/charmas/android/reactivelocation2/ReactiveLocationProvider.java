// Stand-in for reactivelocation2's ReactiveLocationProvider: Play services' fused location can't run
// here, so the settings check, the location updates and the addresses come from the device's own
// LocationManager and Geocoder.
package pl.charmas.android.reactivelocation2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import io.reactivex.Observable;

import java.util.List;

public class ReactiveLocationProvider {

    private final Context ctx;

    public ReactiveLocationProvider(Context ctx, ReactiveLocationProviderConfiguration configuration) {
        this.ctx = ctx;
    }

    /** Success while the GPS or the network provider is on; the settings dialog can't be offered here. */
    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        return Observable.fromCallable(() -> {
            LocationManager lm = locationManager();
            List<String> providers = lm.getAllProviders();
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            LocationSettingsStates states = new LocationSettingsStates(gps, network, false,
                    providers.contains(LocationManager.GPS_PROVIDER), providers.contains(LocationManager.NETWORK_PROVIDER), false);
            return new LocationSettingsResult(new Status(gps || network
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE), states);
        });
    }

    /**
     * The fixes of the GPS provider for high accuracy, else of the network provider (the other one
     * when it is off), at the request's interval, until the subscription is disposed.
     */
    public Observable<Location> getUpdatedLocation(LocationRequest locationRequest) {
        return Observable.create(emitter -> {
            LocationManager lm = locationManager();
            String provider = locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!lm.isProviderEnabled(provider))
                provider = LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            LocationListener listener = emitter::onNext;
            lm.requestLocationUpdates(provider, locationRequest.getInterval(), 0, listener, Looper.getMainLooper());
            emitter.setCancellable(() -> lm.removeUpdates(listener));
        });
    }

    public Observable<List<Address>> getReverseGeocodeObservable(double lat, double lng, int maxResults) {
        return Observable.fromCallable(() -> new Geocoder(ctx).getFromLocation(lat, lng, maxResults));
    }

    private LocationManager locationManager() {
        return (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }
}
