/*
 * A read-only multiline editor that shows the current coordinates and the resolved addresses.
 * While attached to a window it is subscribed to the app event bus. After construction it posts a
 * request to start geolocation. Location, address and error events then arrive on the main thread;
 * each replaces part of the stored state and rebuilds the text through update. setValue ignores
 * callers, so only these events change the shown text, and the address lookup hooks return the
 * editor unchanged.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.core.App;
import ru.alsano.events.EventGeoLocation;
import ru.alsano.presentation.presenter.geolocation.GeoLocationPresenter;

/**
 * Редактор геоданных
 */

public class EditorGeoAddress extends EditorText {

    /**
     * Set by address events and cleared by an error; together with location it decides the
     * required check.
     */
    private List<Address> addresses;
    private Location location;
    /**
     * A non-null error overrides location and addresses in update; each data setter clears it
     * again.
     */
    private String error = null;

    public EditorGeoAddress(Context context, int labelRes) {
        super(context, labelRes);
        setMultiline(20);
        readOnly();
        // Subscribed while attached to a window; unsubscribed in onDetachedFromWindow.
        // Posted so the start request goes out after construction, when this editor is already
        // subscribed to receive the replies.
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
            // This check ignores the text and passes only once both a location and an address list
            // have arrived. setRequired(false) adds nothing and does not remove a validator added
            // earlier.
            addValidator(new METValidator("Обязательно для заполнения.") {
                @Override
                public boolean isValid(CharSequence charSequence, boolean isEmpty) {
                    return (location != null && addresses != null);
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
        // Unsubscribing before the parent detach keeps bus events away from a view that has left
        // its window.
        App.unsubscribe(this);
        super.onDetachedFromWindow();
    }

    public void setLocation(Location location) {
        this.location = location;
        this.error = null;
        update();
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        this.error = null;
        update();
    }

    public void setLocationError(String error) {
        this.error = error;
        // An error drops both location and addresses, so the required check fails until fresh data
        // arrives.
        this.location = null;
        this.addresses = null;
        update();
    }

    private void update() {
        String locDisp = GeoLocationPresenter.convertLocationToDisp(location);
        String addrDisp = GeoLocationPresenter.convertAddressesToDisp(addresses);
        // Example: location text "L" and address text "A" give "L\nA". Only addresses give "A".
        // Neither gives an empty string. Any error shows just the error text.
        String disp = error == null
                ? (locDisp == null ? "" : locDisp + "\n") + (addrDisp == null ? "" : addrDisp)
                : error;
        // The parent setter is called because this class's own setValue discards its argument.
        super.setValue(disp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUpdateEvent(EventGeoLocation.EventLocationUpdate event) {
        setLocation(event.location);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressUpdateEvent(EventGeoLocation.EventAddressUpdate event) {
        setAddresses(event.addresses);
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
        // Discards the value so that the text stays driven only by geolocation events.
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
