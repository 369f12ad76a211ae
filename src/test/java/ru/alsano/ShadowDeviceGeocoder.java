package ru.alsano;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Robolectric's part for the device's geocoder: Robolectric's own keeps its addresses in each
 * Geocoder object, and the app makes a new one for each look-up. This device knows the places a
 * test gives it, and a look-up answers the nearest of them to the coordinates first. A test that
 * needs addresses names it in its @Config.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    private static final List<Address> places = new ArrayList<>();
    private static Application run;

    /** A place the device knows, at its latitude and longitude, for this run of the app. */
    public static void addPlace(Address place) {
        places().add(place);
    }

    private static synchronized List<Address> places() {
        if (run != RuntimeEnvironment.getApplication()) {
            run = RuntimeEnvironment.getApplication();
            places.clear();
        }
        return places;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> nearest = new ArrayList<>(places());
        nearest.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return new ArrayList<>(nearest.subList(0, Math.min(maxResults, nearest.size())));
    }
}
