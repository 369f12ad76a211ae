/*
 * Base activity that starts location tracking through GeoLocationPresenter once a start was
 * requested, permissions are held and location services are available. A start comes from an
 * EventStartGeoLocation event or a direct startGeoLocation call, which marks the need to start.
 * The presenter or the permissions dispatcher then obtains permissions and leads to startLocation
 * and initLocation. onResume retries initLocation and onPause stops the presenter. Failures post
 * EventErrorGeoLocation and show dialogs keyed in onShowMessage.
 */
package ru.alsano.core.fragment.back.handle;

import moxy.presenter.InjectPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.core.App;
import ru.alsano.events.EventGeoLocation;
import ru.alsano.presentation.presenter.geolocation.GeoLocationPresenter;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.view.geolocation.GeoLocationView;
import ru.alsano.presentation.view.messages.MessagesView;

public abstract class BaseMvpActivityGeoLocation extends BaseActivity implements GeoLocationView, MessagesView {

    /**
     * Filled by the generated presenters binder; package-private so the binder can assign it.
     */
    @InjectPresenter
    GeoLocationPresenter geoLocationPresenter;
    @InjectPresenter
    MessagesPresenter messagesPresenter;

    public GeoLocationPresenter getGeoLocationPresenter() {
        return geoLocationPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so tracking can start after the user returns from the settings
        // screens opened by the dialogs below.
        initLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        geoLocationPresenter.stop();
    }

    /**
     * Delivered on the main thread because the handler may show dialogs or request permissions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartGeoLocationEvent(EventGeoLocation.EventStartGeoLocation event) {
        startGeoLocation();
    }

    public void startGeoLocation(){
        // Marked first so that the isNeedStart() gate in initLocation passes once permissions
        // arrive.
        geoLocationPresenter.needStart();
        // When the presenter does not take over the request, the dispatcher starts at once if both
        // permissions are held, or else asks the system.
        if(!geoLocationPresenter.startPermissionsRequest())
            BaseMvpActivityGeoLocationPermissionsDispatcher.startLocationWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher turns the result into startLocation, NeverAskLocation or DeniedLocation.
        BaseMvpActivityGeoLocationPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void startLocation() {
        initLocation();
    }

    /**
     * Refusal that can still be asked again: only the error event is posted, with no dialog.
     */
    void DeniedLocation() {
        App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Нет разрешения на геолокацию"));
    }
    void NeverAskLocation() {
        // Permanent refusal also shows the LocationPermission dialog, which offers the app's
        // permission settings.
        messagesPresenter.show("LocationPermission");
        App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Нет разрешения на геолокацию"));
    }
    private void initLocation() {
        // Short-circuit order means checkLocationServices, and its dialogs, run only once a start
        // is needed and permissions are held.
        if(geoLocationPresenter.isNeedStart() && GeoLocationPresenter.hasPermissions() && checkLocationServices())
            geoLocationPresenter.start(App.getInstance());
    }

    private boolean checkLocationServices(){
        // Google services are checked first, so a device lacking them and with location off sees
        // only the GoogleServicesError dialog; true is returned only when both checks pass.
        if(!GeoLocationPresenter.areGoogleServicesPresent()) {
            onShowMessage("GoogleServicesError", null);
            App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Не установлены Google Services"));
        } else if( !GeoLocationPresenter.isLocationEnabled()){
            onShowMessage("LocationOff", null);
            App.postEvent(new EventGeoLocation.EventErrorGeoLocation("Выключена геолокация"));
        } else
            return true;
        return false;
    }

    @Override
    public void onShowMessage(String key, Object value) {
        // Unknown keys are ignored; negative answers and closing the dialog take no action.
        switch (key){
            case "LocationOff":
                messagesPresenter.showQuestion(this, key,
                        "На Вашем телефоне выключена опция определения местоположения, из-за чего Ваши текущие координаты недоступны. Включить функцию передачи геоданных?",
                        new MessagesPresenter.QuestionDialogCallback() {
                    @Override
                    public void onPositiveAnswer() {
                        GeoLocationPresenter.showLocationSettings(BaseMvpActivityGeoLocation.this);
                    }

                    @Override
                    public void onNegativeAnswer() {
                    }
                });
                break;
            case "GoogleServicesError":
                messagesPresenter.showMessage(this, key,
                        "На Вашем устройстве не установлены Google Services или установлена слшиком старая их версия, из-за чего определение Ваших текущих координат невозможно.",
                        new MessagesPresenter.DialogCloseCallback() {
                    @Override
                    public void onDialogClosed() {
                    }
                });
                break;
            case "LocationPermission":
                messagesPresenter.showQuestion(this, key,
                        "Вы запретили приложению использовать опцию определения местоположения, из-за чего Ваши текущие координаты недоступны.\nРазрешить функцию передачи геоданных?",
                        new MessagesPresenter.QuestionDialogCallback() {
                    @Override
                    public void onPositiveAnswer() {
                        GeoLocationPresenter.showLocationPermissionSettings(BaseMvpActivityGeoLocation.this);
                    }

                    @Override
                    public void onNegativeAnswer() {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onHideMessage(String key) {
    }
}
