/*
 * Map fragment that draws one marker per data row that has coordinates, and fits the camera to
 * those markers. Rows come from a JSONDataAdapter whose fields must include NLAT and NLON. NCOLOR
 * picks a cached pin bitmap for each row, and SNAME and SREMARK become the marker title and
 * snippet. Marker taps open a dialog that offers a route and, where allowed, the row's card. A
 * long press picks the nearest marker and passes its row to the table's long-click listener. The
 * map may become ready before or after the adapter is set, and whichever happens second draws the
 * points, because both paths call showPoints.
 */
package ru.alsano.component.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.ArrayMap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.HashMap;
import java.util.Map;

import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.Utils;
import mdw.tablefix.adapter.view.cells.Cell;
import mdw.utils.drawable.DrawableUtils;

public class RowsMapFragment extends SupportMapFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLongClickListener {
	private GoogleMap map;

    protected FlexibleAdapter.OnUpdateListener onUpdateListener;
    private JSONDataAdapter dataAdapter;
    private Cell.OnClickListener onClickListener = null;
    private Cell.OnLongClickListener onLongClickListener = null;
    private Cell.OnClickActionListener onClickActionListener = null;
    private Cell.OnLongClickActionListener onLongClickActionListener = null;
    /**
     * Rebuilt on every redraw, so it only holds markers that are on the map now. Tap and
     * long-press handlers use it to find the row behind a marker.
     */
    private final Map<Marker, Row> markersToPointsMap = new HashMap<>();
    /**
     * Pin bitmaps keyed by the colour string, so rows sharing a colour reuse one descriptor.
     */
    private ArrayMap<String, BitmapDescriptor> mapPinDescriptors = new ArrayMap<>();

	public static RowsMapFragment newInstance() {
		return new RowsMapFragment();
	}

	public RowsMapFragment() {
		// Points set before the map is ready are drawn here; earlier showPoints calls return at
		// once while map is null.
		getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				initMap(googleMap);
				showPoints();
			}
		});
	}

    public void notifyDataSetChanged() {
        showPoints();
    }

    /**
     * One object may implement several listener types and fills every slot it matches. A later
     * call replaces a slot only for the types it implements.
     */
    public void addListeners(Object listener) {
        if (listener instanceof Cell.OnClickListener)
            onClickListener = (Cell.OnClickListener) listener;
        if (listener instanceof Cell.OnLongClickListener)
            onLongClickListener = (Cell.OnLongClickListener) listener;
        if (listener instanceof Cell.OnClickActionListener)
            onClickActionListener = (Cell.OnClickActionListener) listener;
        if (listener instanceof Cell.OnLongClickActionListener)
            onLongClickActionListener = (Cell.OnLongClickActionListener) listener;
        if (listener instanceof FlexibleAdapter.OnUpdateListener)
            onUpdateListener = (FlexibleAdapter.OnUpdateListener) listener;
    }

	public JSONDataAdapter getAdapter() {
		return dataAdapter;
	}

	public void setAdapter(JSONDataAdapter adapter) {
		dataAdapter = adapter;
		showPoints();
	}

    /**
     * The location layer is switched on through the dispatcher, which calls setMapToMyLoaction at
     * once if coarse location is already granted and otherwise asks for it first.
     */
    public void initMap(GoogleMap googleMap) {
        map = googleMap;
        // Включаем все жесты
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        // Включаем панель с кнопками вызова внешних приложение
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        // Включаем жесты поворота камеры
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        // Включаем показ иконки компаса
        googleMap.getUiSettings().setCompassEnabled(true);
        // Включаем кнопку перехода к своему местоположению
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // для показа пользовательского местоположения на карте нужна
        // проверка разрешения доступа к данным о местоположении пользователя
		RowsMapFragmentPermissionsDispatcher.setMapToMyLoactionWithPermissionCheck(this, googleMap);
        // обработчики для действий с маркерами
        map.setOnMarkerClickListener(this);
        // Установка слушателя для карты (Долгий клик на карте)
        map.setOnMapLongClickListener(this);
    }

	private void showPoints() {
		// count stays 0 on every early return, so the finally block reports an empty view in those
		// cases too.
		int count = 0;
		try {
			if (map == null)
				return;
			// Old markers and their row links are cleared together so the two never disagree.
			map.clear();
			markersToPointsMap.clear();
			CameraUpdate cameraUpdate;

			// The NLAT and NLON checks look at the adapter's field list, not at each row, so a row
			// with no coordinates still gets a marker at 0,0.
			if (dataAdapter == null || dataAdapter.getData() == null || dataAdapter.getData().isEmpty() || dataAdapter.getFields().get("NLAT") == null || dataAdapter.getFields().get("NLON") == null)
				return;
			count = dataAdapter.getData().size();
			// One point gets a fixed street-level zoom of 15, because bounds around a single point
			// would have no size.
			if (dataAdapter.getData().size() == 1) {
				cameraUpdate = CameraUpdateFactory.newLatLngZoom(newMarker(dataAdapter.getData().get(0)).getPosition(), 15);
			} else {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (Row point : dataAdapter.getData())
					builder.include(newMarker(point).getPosition());
				LatLngBounds bounds = builder.build();
				// 100 is padding in pixels around the bounds; with three markers the camera fits
				// all three with that margin on each side.
				cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
			}
			try {
				map.animateCamera(cameraUpdate);
			} catch (IllegalStateException e) {
				// The map has no size yet, so the camera is moved once the map has loaded.
				map.setOnMapLoadedCallback(() -> map.animateCamera(cameraUpdate));
			}
		} finally {
			// Runs even when showPoints returns early or throws, so the listener always learns the
			// marker count.
			if (onUpdateListener != null) {
				onUpdateListener.onUpdateEmptyView(count);
			}
		}
	}

	private Marker newMarker(Row point) {
		MarkerOptions markerOptions = new MarkerOptions();
		// optDouble falls back to 0, so a row missing either value is placed on the equator or the
		// prime meridian.
		markerOptions.position(new LatLng(point.getData().optDouble("NLAT", 0), point.getData().optDouble("NLON", 0)))
				.title(point.getData().optString("SNAME"))
				.snippet(point.getData().optString("SREMARK"))
                .icon(getPinDescriptor(point.getData().optString("NCOLOR")));
		Marker marker = map.addMarker(markerOptions);
		// Keys are Marker objects, so lookups work only for markers from the current draw.
		markersToPointsMap.put(marker, point);
		return marker;
	}

    /**
     * Turns a colour string into a pin icon; a colour that does not parse falls back to the
     * theme's primary colour.
     */
    private BitmapDescriptor getPinDescriptor(String color){
        Utils.DelphiColor colorProperties = Utils.delphiColorToARGB(color);
        int finalColor;
        if(!colorProperties.valid){
            finalColor = DrawableUtils.primaryColor(getContext());
            // Every colour that does not parse shares this one cache key.
            color = "primaryColor";
        }
        else {
            finalColor = colorProperties.color;
        }

        BitmapDescriptor bmPinDescr = mapPinDescriptors.get(color);
        if(bmPinDescr == null) {
            Drawable pinDrawable = DrawableUtils.Iconic(getContext(), "faw_map_pin", 24, finalColor);
            // The bitmap takes the icon's own size, and the drawable is stretched to fill it
            // exactly.
            Bitmap bm = Bitmap.createBitmap(pinDrawable.getIntrinsicWidth(), pinDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            pinDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            pinDrawable.draw(canvas);
            bmPinDescr = BitmapDescriptorFactory.fromBitmap(bm);
            mapPinDescriptors.put(color, bmPinDescr);
        }
        return bmPinDescr;
    }

	/**
	 * Turns on the blue location dot and its button; the dispatcher calls this only after coarse
	 * location is known to be granted.
	 */
	public void setMapToMyLoaction(GoogleMap googleMap) {
		if (googleMap != null) {
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result on so a pending location request can finish.
		RowsMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

    @Override
    public boolean onMarkerClick(final Marker marker) {
	    if (marker == null)
            return false;
        // A marker from an earlier draw is not in the map, so the tap falls back to the map's
        // default handling.
        final Row row = markersToPointsMap.get(marker);
        if (row == null)
            return false;
	    MaterialDialog.Builder mdb = new MaterialDialog.Builder(getContext());
	    if(dataAdapter != null && row.isDataCard()) {
	        // добавить переход на карточку
            Object isNoCard = dataAdapter.getExtParams().get("isNoCard");
            // The card button appears only when isNoCard is exactly Boolean false; an absent or
            // non-Boolean value hides it.
            if (isNoCard instanceof Boolean && !(Boolean) isNoCard) {
                mdb.neutralText("Открыть карточку").onNeutral((dialog, which) -> {
                    if (onClickListener != null)
                        onClickListener.onClick(null, row);
                });
            }
        }
        mdb.title(marker.getTitle())
                .content(marker.getSnippet())
                .positiveText("Проложить маршрут")
                .onPositive((dialog, which) -> {
                    // The geo URI carries the position both as the centre and as the query, so a
                    // map app can open it and drop a pin there.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:" + marker.getPosition().latitude + "," + marker.getPosition().longitude
                                    + "?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude));
                    startActivity(intent);
                })
                .canceledOnTouchOutside(true)
                .show();
        // Returning true stops the map's own marker handling, such as the info window, so only the
        // dialog shows.
        return true;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Finds the marker closest to the press, measured as the sum of latitude and longitude
        // gaps in degrees.
        double min_range = Double.MAX_VALUE;
        Map.Entry<Marker, Row> rowMarker = null;
        for (Map.Entry<Marker, Row> mPoints : markersToPointsMap.entrySet()) {
            double clickLat = Math.abs(mPoints.getKey().getPosition().latitude - latLng.latitude);
            double clickLng = Math.abs(mPoints.getKey().getPosition().longitude - latLng.longitude);
            // Only markers within 0.1 degrees on both axes count. For a press at 10.00,20.00, a
            // marker at 10.05,20.02 scores 0.07 and beats one at 10.01,20.09 scoring 0.10, while
            // one at 10.12,20.00 is skipped.
            if (clickLat < 0.1 && clickLng < 0.1) {
                if ((clickLat + clickLng) < min_range) {
                    min_range = (clickLat + clickLng);
                    rowMarker = mPoints;
                }
            }
        }
        // No long-press event is sent if no marker is near or no long-click listener is set.
        if (rowMarker != null && onLongClickListener != null)
            // вызов клика на строку через обработчик с таблицы
            onLongClickListener.onLongClick(null, rowMarker.getValue());
    }
}
