/*
 * A read-only multiline editor that shows only the current coordinates. It subscribes to the app
 * event bus while attached to a window and posts a geolocation start request after construction.
 * It turns location and error events, delivered on the main thread, into its displayed text
 * through update. setValue ignores callers and the address lookup hooks return the editor
 * unchanged.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.location.Location;

import com.rengwuxian.materialedittext.validation.METValidator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.core.App;
import ru.alsano.events.EventGeoLocation;
import ru.alsano.presentation.presenter.geolocation.GeoLocationPresenter;

/**
 * Редактор геоданных
 */

public class EditorGeoLocation extends EditorText {

    private Location location;
    private String error = null;

    public EditorGeoLocation(Context context, int labelRes) {
        super(context, labelRes);
        setMultiline(20);
        readOnly();
        // Subscribed while attached to a window; see onAttachedToWindow and onDetachedFromWindow.
        // Posted so the start request goes out once the view is attached, when this editor already
        // listens for the replies.
        post(new Runnable() {
            @Override
            public void run() {
                App.postEvent(new EventGeoLocation.EventStartGeoLocation());
            }
        });
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        if(required){
            // Passes only once a location has arrived, whatever the text. An error event resets
            // location to null and makes it fail again. setRequired(false) leaves any earlier
            // validator in place.
            addValidator(new METValidator("Текущие координаты пока не доступны.") {
                @Override
                public boolean isValid(CharSequence charSequence, boolean isEmpty) {
                    return (location != null);
                }
            });
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        App.subscribe(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before the parent detach stops events from updating a view that is no
        // longer attached.
        App.unsubscribe(this);
        super.onDetachedFromWindow();
    }

    public void setLocation(Location location) {
        this.location = location;
        this.error = null;
        update();
    }

    public void setLocationError(String error) {
        this.error = error;
        this.location = null;
        // Clearing the location means the required check fails until the next location event.
        update();
    }

    private void update() {
        String locDisp = GeoLocationPresenter.convertLocationToDisp(location);
        // An error set by setLocationError wins. Otherwise the presenter's location text is shown,
        // or an empty string when it returns null. Example: an error event with text "t" shows
        // "Ошибка! t" until the next location event clears the error.
        String disp =  error != null
                ? error
                : (locDisp == null ? "" : locDisp) ;
        // Goes to the parent setter because this class's setValue discards its argument.
        super.setValue(disp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUpdateEvent(EventGeoLocation.EventLocationUpdate event) {
        setLocation(event.location);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorGeoLocationEvent(EventGeoLocation.EventErrorGeoLocation event) {
        setLocationError("Ошибка! " + event.error);
    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public EditorInterface setValue(String value) {
        // Discards the value so that only geolocation events drive the text.
        return this;
    }

    //не поддерживает даданные
    @Override
    public EditorInterface daDataAddress() {
        return this;
    }

    @Override
    public EditorInterface daDataFirstName() {
        return this;
    }

    @Override
    public EditorInterface daDataFms() {
        return this;
    }

    @Override
    public EditorInterface daDataSecondName() {
        return this;
    }

    @Override
    public EditorInterface daDataThirdName() {
        return this;
    }
}
