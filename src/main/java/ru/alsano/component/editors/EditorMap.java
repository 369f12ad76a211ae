/*
 * Shows a location from a data record as a static map preview with a marker, plus a button that
 * opens the point in an external map app. The constructor puts a SupportMapFragment into the
 * container view whose id initId assigns, and the map arrives asynchronously in initMap.
 * prepareValue reads coordinates, name and address from the record. showPoint draws only once both
 * the map and the coordinates are present, so whichever of the two arrives last draws the point.
 * The editor contributes nothing to saving and always validates.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.utils.drawable.DrawableUtils;

import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.component.editors.helper.FocusManager;
import ru.tinkoff.decoro.TextUtils;

public class EditorMap extends EditorLayout {

    private TextView label;
    private FloatingActionButton btnRoute;
    /**
     * Label text color while focused; an unfocused label uses a fixed grey.
     */
    private int primaryColor;
    private GoogleMap map;
    /**
     * Latitude and longitude stay null until prepareValue parses them; the route button and the
     * marker both need both values.
     */
    private Double latitude;
    private Double longitude;
    private String name;
    private String address;
    /**
     * Shared by every instance and built once by getPinDescriptor, so all markers use the pin
     * drawn with the first context passed in.
     */
    private static BitmapDescriptor mapPinDescriptor;
    /**
     * Set by initId and used by the constructor's fragment transaction as the container view to
     * replace.
     */
    private int mapContainerId;

    /**
     * Конструктор
     *
     * @param fragment    - фрагмент, содержащий карту
     */
    public EditorMap(int mapFragment, Fragment fragment) {
        super(mapFragment, fragment.getActivity());
        // создаем фрагмент с картой
        SupportMapFragment map = new SupportMapFragment();
        // The map becomes ready asynchronously; calling showPoint here covers the case where
        // prepareValue ran before the map existed.
        map.getMapAsync(googleMap -> {
            initMap(googleMap);
            showPoint();
        });

        // вставляем фрагмент в контейнер
        fragment.getChildFragmentManager().beginTransaction()
                .replace(mapContainerId, map)
                .commit();
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        primaryColor = DrawableUtils.primaryColor(getActivity());

        label = root.findViewById(R.id.label);
        btnRoute = root.findViewById(R.id.btnRoute);

        label.setOnClickListener(v -> label.requestFocus());
        // Focus is signalled only by the label color: primary while focused, grey otherwise.
        label.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) label.setTextColor(primaryColor);
            else label.setTextColor(0xFF737373);
        });
        btnRoute.setImageDrawable(DrawableUtils.Iconic(getContext(), 24, "faw_route", R.color.colorPrimaryReso));
        btnRoute.setOnClickListener(view -> {
            if (latitude != null && longitude != null) {
                // The coordinates serve as both centre and query. For example, 55.75 and 37.62
                // give "geo:55.75,37.62?q=55.75,37.62", which ACTION_VIEW hands to an app that
                // handles geo URIs. Nothing happens until both coordinates are known.
                Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                getActivity().startActivity(mapIntent);
            }
        });
    }

    @NonNull
    @Override
    public EditorInterface initId(int editorId) {
        // The base id becomes editorId - 1 and the map container takes editorId: initId(20) gives
        // 19 and 20.
        super.initId(--editorId);
        mapContainerId = ++editorId;

        View mapFragmentContainer = root.findViewById(R.id.mapFragment);
        mapFragmentContainer.setId(mapContainerId);

        return this;
    }

    @Override
    public String prepareValue(JSONObject json, Field field) {
        // The field name lists source keys separated by ";". For "LAT;LON;NAME;ADDR", latitude
        // comes from LAT, longitude from LON, the marker title from NAME and its snippet from
        // ADDR. With fewer than two keys, earlier coordinates are kept.
        String[] fields = field.getName().split("[;]");
        // A missing or non-numeric coordinate is swallowed, leaving whatever values were set
        // before the failing read.
        if (fields.length >= 2) try {
            latitude = json.getDouble(fields[0]);
            longitude = json.getDouble(fields[1]);
        } catch (Exception ignored) {
        }
        if (fields.length >= 3) name = json.optString(fields[2]);
        if (fields.length >= 4) address = json.optString(fields[3]);
        btnRoute.setVisibility(latitude == null || longitude == null ? View.GONE : View.VISIBLE);
        showPoint();
        // Returns empty text because the value is shown on the map rather than as text.
        return "";
    }

    @Override
    public String getLabel() {
        return label.getText().toString();
    }

    @Override
    @NonNull
    public EditorInterface setLabel(String value) {
        label.setText(value);
        // An empty label hides the caption row.
        label.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField field) {
        super.webField(field);
        // Hides the caption when the field asks for it; a later setLabel with non-empty text shows
        // it again.
        if (!field.isShowCaption()) {
            label.setVisibility(View.GONE);
        }
        return this;
    }

    // заглушка
    @NonNull
    @Override
    public EditorInterface setRequired(boolean required) {
        return this;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void focusRequest() {
        super.focusRequest();
    }

    @NonNull
    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        return this;
    }


    public void initMap(GoogleMap googleMap) {

        map = googleMap;
        // Скрываем интерактивные элементы
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        map.setOnMapClickListener(latLng -> label.requestFocus());
        // Установка слушателей на маркеры
        map.setOnMarkerClickListener(marker -> {
            label.requestFocus();
            // ложь - для сохранения дефолтных действий
            return false;
        });
    }

    private void showPoint() {
        // Does nothing until both coordinates and the map exist. map.clear removes the previous
        // marker so only one point is ever drawn.
        if (latitude == null || longitude == null || map == null) return;
        map.clear();
        Marker marker = newMarker();
        // The camera is centred on the new marker at zoom 17, a close street-level view.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(marker.getPosition())
                .zoom(17)
                .build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private Marker newMarker() {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(getPinDescriptor(getActivity()));
        // Title and snippet are set only when non-empty, so a marker without them carries no info
        // text.
        if (!TextUtils.isEmpty(name)) markerOptions.title(name);
        if (!TextUtils.isEmpty(address)) markerOptions.snippet(address);
        //noinspection ConstantConditions
        return map.addMarker(markerOptions);
    }

    private static BitmapDescriptor getPinDescriptor(final Context context) {
        // The pin is drawn once: the 32-size icon in the primary color is rendered onto an
        // ARGB_8888 bitmap of its intrinsic size, and the resulting descriptor is cached.
        if (mapPinDescriptor == null) {
            Drawable pinDrawable = DrawableUtils.Iconic(context, "faw_map_pin", 32, DrawableUtils.primaryColor(context));
            Bitmap b = Bitmap.createBitmap(pinDrawable.getIntrinsicWidth(), pinDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            pinDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            pinDrawable.draw(canvas);
            mapPinDescriptor = BitmapDescriptorFactory.fromBitmap(b);
        }
        return mapPinDescriptor;
    }


    @Override
    public int getResourceId() {
        return R.layout.editor_map;
    }

    @Override
    public boolean noSave() {
        // The map displays record fields but adds no value of its own to the saved data.
        return true;
    }

    @NonNull
    @Override
    public EditorInterface readOnly() {
        return this;
    }

}
