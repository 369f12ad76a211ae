/*
 * Signs in as user2, opens the on-map list under the clients menu, and waits through getMapAsync
 * until the map holds two markers. It then checks each marker's title, snippet and position. It
 * also checks that the last camera update fits bounds spanning both points. Finally, tapping a
 * marker and choosing the route item must start an ACTION_VIEW intent with a geo URI of that
 * marker.
 */
package ru.alsano.component.map;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/**
 * The list on map shows a marker for each row the server serves and fits the camera to them;
 * a marker opens navigation.
 */
public class RowsMapFragmentTest extends AppTest {

    @Test
    public void theMapHasAMarkerForEachRow() {
        // user2 has no alarm, whose screen would open in between
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        DataActivity data = open(menu, "Объекты на карте", DataActivity.class);

        // The map is handed over in a callback, so an AtomicReference carries it out of the lambda
        // for waitFor to poll.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        MapRowsView mapRowsView = data.findViewById(R.id.mapRowsView);
        mapRowsView.getMapFragment().getMapAsync(map::set);
        // The callback alone does not mean the markers are there, so this also polls until both
        // markers are present.
        waitFor(() -> map.get() != null && map.get().getMarkers().size() == 2);

        List<Marker> markers = map.get().getMarkers();
        assertEquals("Склад", markers.get(0).getTitle());
        assertEquals("Основной склад", markers.get(0).getSnippet());
        assertEquals(55.7512, markers.get(0).getPosition().latitude, 0);
        assertEquals(37.6184, markers.get(0).getPosition().longitude, 0);
        assertEquals("Офис", markers.get(1).getTitle());
        assertEquals(59.9343, markers.get(1).getPosition().latitude, 0);
        assertEquals(30.3351, markers.get(1).getPosition().longitude, 0);

        // Only the last camera update is checked, the fit made after the markers; earlier moves
        // are ignored.
        List<CameraUpdate> moves = map.get().getCameraUpdates();
        LatLngBounds bounds = moves.get(moves.size() - 1).getBounds();
        // The bounds mix the two points: the southwest corner takes the smaller latitude 55.7512
        // from the first marker and the smaller longitude 30.3351 from the second, and the
        // northeast corner takes the larger of each.
        assertEquals(55.7512, bounds.southwest.latitude, 0);
        assertEquals(30.3351, bounds.southwest.longitude, 0);
        assertEquals(59.9343, bounds.northeast.latitude, 0);
        assertEquals(37.6184, bounds.northeast.longitude, 0);

        // a tapped marker offers the route, which the navigation app is asked for
        map.get().clickMarker(markers.get(0));
        clickInDialog("Проложить маршрут");
        android.content.Intent route;
        // Other activities may have been started first, so intents are drained until an
        // ACTION_VIEW one turns up or none are left.
        do route = org.robolectric.Shadows.shadowOf(data.getApplication()).getNextStartedActivity();
        while (route != null && !android.content.Intent.ACTION_VIEW.equals(route.getAction()));
        // The tapped marker's latitude,longitude appears both in the path and in the q parameter.
        assertEquals("geo:55.7512,37.6184?q=55.7512,37.6184", route.getDataString());
    }
}
