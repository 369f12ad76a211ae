/*
 * Tracks the phone's position through ReactiveLocationProvider and reports each location update,
 * and optionally reverse-geocoded addresses, either to a registered listener or as app events.
 * Callers must call needStart before start. start then tears down any previous run and goes on
 * only when location permission, Google Play services and an enabled provider are all present.
 * Location updates pass first through a settings check, while addresses come from a separate
 * stream of updates, each turned into at most one address on an io thread and delivered on the
 * main thread. stop disposes both subscriptions and clears the provider that isStarted reads, all
 * under a shared lock; static helpers check availability, open system settings and format results
 * as text.
 */
package ru.alsano.presentation.presenter.geolocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import moxy.MvpPresenter;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;
import pl.charmas.android.reactivelocation2.ReactiveLocationProviderConfiguration;

import ru.alsano.core.App;
import ru.alsano.events.EventGeoLocation;
import ru.alsano.presentation.view.geolocation.GeoLocationView;
import ru.alsano.utils.CrashlyticsHelper;

/**
 * Presenter для получения своей геолокации телефона
 */
public class GeoLocationPresenter extends MvpPresenter<GeoLocationView> {

    /**
     * Listener that, when set, receives each location update in place of the EventLocationUpdate
     * app event.
     */
    public interface OnLocationUpdate {
        void onLocationUpdate(Location location);
    }

    private ReactiveLocationProvider locationProvider;
    private Observable<Location> locationUpdatesObservable;
    private Observable<List<Address>> addressObservable;
    /**
     * Guards start, stop and isStarted, so a restart cannot interleave with a stop from another
     * thread.
     */
    private final Object lock = new Object();

    private OnLocationUpdate onLocationUpdate;
    /**
     * start does nothing until needStart has been called; nothing in this class sets it back to
     * false.
     */
    private boolean needStart = false;
    /**
     * Flag kept for the view around a permission request; the presenter only reads and writes it
     * through the accessors below.
     */
    private boolean permissionsRequest = false;
    /**
     * When true, start builds no address stream and posts no address events.
     */
    private boolean noAddress = false;
    // интервал обновления координат
    private long interval = 500;

    //Подписки
    private Disposable updatableLocationSubscription = null;
    /**
     * Stays null when noAddress was set at the last start.
     */
    private Disposable addressSubscription = null;

    /**
     * Does nothing on first attach; tracking begins only with an explicit start call.
     */
    @Override
    protected void onFirstViewAttach() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the subscriptions when the presenter is destroyed, so location updates stop
        // with it.
        stop();
    }

    public void setNoAddress(boolean noAddress) {
        this.noAddress = noAddress;
    }

    public void setOnLocationUpdate(OnLocationUpdate onLocationUpdate) {
        this.onLocationUpdate = onLocationUpdate;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isNeedStart() {
        return needStart;
    }

    public void needStart() {
        needStart = true;
    }

    public boolean isPermissionsRequest() {
        return permissionsRequest;
    }

    /**
     * Returns the previous flag and then sets it to true, so only the first caller since the flag
     * was last cleared sees false; for example, two calls in a row return false and then true.
     */
    public boolean startPermissionsRequest() {
        boolean result = this.permissionsRequest;
        permissionsRequest = true;
        return result;
    }

    public void stopPermissionsRequest() {
        permissionsRequest = false;
    }

    public void setPermissionsRequest(boolean permissionsRequest) {
        this.permissionsRequest = permissionsRequest;
    }

    /**
     * Запуск геолокации
     */
    public void start(Context ctx) {
        synchronized (lock) {
            // Stops any earlier run first, so a call whose checks fail below leaves tracking off
            // rather than running with old settings.
            stop();
            if (!needStart) return;
            if (!hasPermissions()) return;
            if (!areGoogleServicesPresent()) return;
            if (!isLocationEnabled()) return;
            // High accuracy at the configured interval, which is 500 ms unless setInterval changed
            // it.
            final LocationRequest locationRequest = LocationRequest.create() //standard GMS LocationRequest
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(this.interval);

            // Asks the provider to retry when the Play services connection is suspended.
            locationProvider = new ReactiveLocationProvider(ctx,
                   ReactiveLocationProviderConfiguration.builder().setRetryOnConnectionSuspended(true).build());

            // The settings check runs first with setAlwaysShow; flatMap ignores its result and
            // switches to the stream of updated locations either way.
            locationUpdatesObservable = locationProvider
                    .checkLocationSettings(
                            new LocationSettingsRequest.Builder()
                                    .addLocationRequest(locationRequest)
                                    .setAlwaysShow(true)
                                    .build()
                    )
                    .flatMap(new Function<LocationSettingsResult, Observable<Location>>() {
                        @Override
                        public Observable<Location> apply(LocationSettingsResult locationSettingsResult) {
                            return locationProvider.getUpdatedLocation(locationRequest);
                        }
                    });

            // The address stream asks for its own location updates rather than sharing the first
            // stream, and requests at most one geocoded address per location.
            if (!noAddress)
                addressObservable = locationProvider
                    .getUpdatedLocation(locationRequest)
                    .flatMap(new Function<Location, Observable<List<Address>>>() {
                        @Override
                        public Observable<List<Address>> apply(Location location) {
                            return locationProvider.getReverseGeocodeObservable(
                                    location.getLatitude(),
                                    location.getLongitude(), 1);
                        }
                    })
                    .map(new Function<List<Address>, List<Address>>() {
                        @Override
                        public List<Address> apply(List<Address> addresses) {
                            return addresses;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // A set listener takes each location in place of the app event, never both.
            updatableLocationSubscription = locationUpdatesObservable.subscribe(new Consumer<Location>() {
                @Override
                public void accept(Location location) {
                    if (onLocationUpdate != null)
                        onLocationUpdate.onLocationUpdate(location);
                    else
                        App.postEvent(new EventGeoLocation.EventLocationUpdate(location));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {

                }
            });

            if (!noAddress)
                addressSubscription = addressObservable.subscribe(new Consumer<List<Address>>() {
                @Override
                public void accept(List<Address> strings) {
                    // Each reverse-geocoding result list is posted as an EventAddressUpdate.
                    App.postEvent(new EventGeoLocation.EventAddressUpdate(strings));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {

                }
            });
        }
    }

    /**
     * Остановка геолокации
     */
    public void stop() {
        synchronized (lock) {
            // Clearing the provider is what makes isStarted return false.
            locationProvider = null;
            dispose(updatableLocationSubscription);
            updatableLocationSubscription = null;
            dispose(addressSubscription);
            addressSubscription = null;
            dispose(updatableLocationSubscription);
            updatableLocationSubscription = null;
            dispose(addressSubscription);
            addressSubscription = null;
        }
    }

    /**
     * Запущен или нет
     */
    public boolean isStarted() {
        synchronized (lock) {
            return locationProvider != null;
        }
    }

    /**
     * Accepts Object so that null passes harmlessly: null fails instanceof and nothing is done,
     * and subscriptions that are already disposed are skipped.
     */
    private static void dispose(Object obj) {
        if (obj instanceof Disposable) {
            Disposable disp = (Disposable) obj;
            if (!disp.isDisposed()) disp.dispose();
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Доступны ли сервисы Google
     */
    public static boolean areGoogleServicesPresent() {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int result = googleApiAvailability.isGooglePlayServicesAvailable(App.getContext());
            // Only SUCCESS counts; any other status returns false.
            return result == com.google.android.gms.common.ConnectionResult.SUCCESS;
        } catch (Throwable e) {
            // Any throwable is logged and treated as services being unavailable.
            CrashlyticsHelper.logException(e);
            return false;
        }
    }

    /**
     * Включена ли геолокация
     */
    public static boolean isLocationEnabled(){
        LocationManager lm = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Each provider is queried separately, so a failure on one does not hide the other; a
        // failed query counts as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}
        // Either GPS or network location is enough.
        return gps_enabled || network_enabled;
    }

    /**
     * Есть ли разрешение на определение координат
     */
    public static boolean hasPermissions(){
        // Either coarse or fine location permission is enough.
        return App.checkPermissions("android.permission.ACCESS_COARSE_LOCATION") ||
                App.checkPermissions("android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Сказать пользователю, что нет разрешения
     */
    public static void showLocationPermissionSettings(Activity fa) {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI selects this app's details page in system settings, where the user can
        // grant the permission.
        settings.setData(Uri.parse("package:" + fa.getPackageName()));
        settings.addCategory(Intent.CATEGORY_DEFAULT);
        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fa.startActivity(settings);
    }

    /**
     * Открыть настройки геолокации
     */
    public static void showLocationSettings(Activity fa) {
        // Opens the system location source settings, where providers can be turned on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fa.startActivity(intent);
    }

    /**
     * Joins the text of each address with a semicolon and newline; a null list gives null and an
     * empty list gives an empty string.
     */
    public static String convertAddressesToDisp(List<Address> addresses) {
        if (addresses == null) return null;
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0)
                sb.append(";\n");
            sb.append(convertAddressToDisp(address));
        }
        return sb.toString();
    }

    public static String convertAddressToDisp(Address address) {
        if (address == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(address.getAddressLine(i));
        }
        return sb.toString();
    }

    public static String convertLocationToDisp(Location location) {
        if (location == null) return null;
        StringBuilder sb = new StringBuilder();
        // Works on the absolute value so that the sign only picks the hemisphere letter; for
        // example, -33.5 gives 33 degrees, then 0.5*60 = 30 minutes with nothing left, printed as
        // 33°30'0"S.
        double lat = Math.abs(location.getLatitude());
        int deg = (int) lat;
        lat = (lat - deg) * 60;
        int min = (int) lat;
        lat = (lat - min) * 60;
        sb.append(deg).append("°").append(min).append("'").append((int) (lat * 1000)).append("\"").append(location.getLatitude() < 0 ? "S" : "N").append(" ");
        // Longitude repeats the same steps, reusing the variables, with W for negative values and
        // E otherwise; each part ends with a space.
        lat = Math.abs(location.getLongitude());
        deg = (int) lat;
        lat = (lat - deg) * 60;
        min = (int) lat;
        lat = (lat - min) * 60;
        sb.append(deg).append("°").append(min).append("'").append((int) (lat * 1000)).append("\"").append(location.getLongitude() < 0 ? "W" : "E").append(" ");
        return sb.toString();
    }
}
