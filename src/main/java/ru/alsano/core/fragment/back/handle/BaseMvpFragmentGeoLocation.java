/*
 * Extends the base fragment so that it tracks location through a GeoLocationPresenter and reports
 * problems as dialogs and error events. onResume tries to start tracking and onPause stops it. A
 * start-location event marks tracking as wanted and, unless the presenter handles the permission
 * request itself, goes through the permission dispatcher, which calls back startLocation,
 * DeniedLocation or NeverAskLocation. Starting needs the need-start flag, granted permissions and
 * working location services, checked in that order.
 */
package ru.alsano.core.fragment.back.handle;

import android.os.Bundle;
import android.view.View;

import moxy.presenter.InjectPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.core.App;
import ru.alsano.events.EventGeoLocation;
import ru.alsano.presentation.presenter.geolocation.GeoLocationPresenter;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.view.geolocation.GeoLocationView;
import ru.alsano.presentation.view.messages.MessagesView;

public abstract class BaseMvpFragmentGeoLocation extends BaseMvpFragment implements GeoLocationView, MessagesView
{
    @InjectPresenter
    GeoLocationPresenter geoLocationPresenter;

    /**
     * This field hides BaseMvpFragment's public messagesPresenter, so calls in this class use this
     * one, filled by its own binder entry.
     */
    @InjectPresenter
    MessagesPresenter messagesPresenter;

    public GeoLocationPresenter getGeoLocationPresenter()
    {
        return geoLocationPresenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning from the settings screens opened by the dialogs below
        // retries the start while the presenter still reports that it needs starting.
        initLocation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops tracking on pause; the next resume decides through initLocation whether to start
        // again.
        geoLocationPresenter.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartGeoLocationEvent(EventGeoLocation.EventStartGeoLocation event)
    {
        geoLocationPresenter.needStart();
        // When startPermissionsRequest returns false, the dispatcher checks the location
        // permissions and either starts at once or asks the user.
        if (!geoLocationPresenter.startPermissionsRequest())
            BaseMvpFragmentGeoLocationPermissionsDispatcher.startLocationWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseMvpFragmentGeoLocationPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void startLocation()
    {
        initLocation();
    }

    /**
     * Called by the dispatcher when the user refused but may still be asked again; only an error
     * event is posted, no dialog.
     */
    void DeniedLocation()
    {
        App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Нет разрешения на геолокацию"));
    }

    void NeverAskLocation()
    {
        // показываем сообщение, что пользователь запретил определять местоположение, с предложением открыть настройки
        messagesPresenter.show("LocationPermission");
        // Posts the same error event as DeniedLocation, after the dialog that offers the
        // permission settings.
        App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Нет разрешения на геолокацию"));
    }

    private void initLocation()
    {
        // If any of the three nested checks fails, tracking stays off until the next resume or
        // start event. checkLocationServices runs only after the first two pass, so its messages
        // appear only when tracking is wanted and permitted.
        if (geoLocationPresenter.isNeedStart())
            if (GeoLocationPresenter.hasPermissions())
                if (checkLocationServices())
                    geoLocationPresenter.start(App.getInstance());
    }

    private boolean checkLocationServices()
    {
        if (!GeoLocationPresenter.areGoogleServicesPresent())
        {
            // на устройстве не найден Google Services
            onShowMessage("GoogleServicesError", null);
            App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Не установлены Google Services"));
            return false;
        }
        if (!GeoLocationPresenter.isLocationEnabled())
        {
            // в настройках телефона выключена опция определения местоположеения
            onShowMessage("LocationOff", null);
            App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Выключена геолокация"));
            return false;
        }
        return true;
    }

    @Override
    public void onShowMessage(String operationKey, Object payload)
    {
        // Keys not listed here do nothing, and a null key throws NullPointerException, as any
        // switch on a String does.
        switch (operationKey)
        {
            case "GoogleServicesError":
                // The close callback is empty, so dismissing this dialog triggers nothing further.
                messagesPresenter.showMessage(getContext(), operationKey, "На Вашем устройстве не установлены Google Services или установлена слшиком старая их версия, из-за чего определение Ваших текущих координат невозможно.", new MessagesPresenter.DialogCloseCallback()
                {
                    @Override
                    public void onDialogClosed()
                    {

                    }
                });
                break;
            case "LocationOff":
                // Only a positive answer opens the system location settings; a negative answer
                // does nothing.
                messagesPresenter.showQuestion(getContext(), operationKey, "На Вашем телефоне выключена опция определения местоположения, из-за чего Ваши текущие координаты недоступны. Включить функцию передачи геоданных?", new MessagesPresenter.QuestionDialogCallback() {
                    @Override
                    public void onPositiveAnswer()
                    {
                        GeoLocationPresenter.showLocationSettings(getActivity());
                    }

                    @Override
                    public void onNegativeAnswer()
                    {

                    }
                });
                break;
            case "LocationPermission":
                messagesPresenter.showQuestion(getContext(), operationKey, "Вы запретили приложению использовать опцию определения местоположения, из-за чего Ваши текущие координаты недоступны.\nРазрешить функцию передачи геоданных?", new MessagesPresenter.QuestionDialogCallback() {
                    @Override
                    public void onPositiveAnswer()
                    {
                        GeoLocationPresenter.showLocationPermissionSettings(getActivity());
                    }

                    @Override
                    public void onNegativeAnswer()
                    {

                    }
                });
                break;
        }
    }

    @Override
    public void onHideMessage(String operationKey)
    {

    }
}
