/*
 * Loads the module list, and the main module's menu when one is set, and presents the modules
 * through a ModuleView. The constructor asks the view to show data and subscribes to the app event
 * bus; onDestroy unsubscribes. loadData requests the modules with this presenter as callback, and
 * the main menu with an inner callback that stores it and posts a main menu update event. getItems
 * builds adapter items lazily from the cached modules, and onResponse drops them after refreshing
 * the cache so the next call rebuilds them.
 */
package ru.alsano.presentation.presenter.module;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.Modules;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.events.EventsLogin;
import ru.alsano.events.EventsMainMenuUpdate;
import ru.alsano.presentation.view.module.ModuleView;
import ru.alsano.ui.fragment.module.ModuleAdapter;

public class ModulePresenter extends MvpPresenter<ModuleView> implements DataJsonHelper.CallbackData {

    /**
     * Adapter items built from ModelData.getModules(); null means not built yet or reset after a
     * reload.
     */
    private List<ModuleAdapter.ModuleItem> items = null;

    @Override
    public void onDestroy() {
        App.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
    }

    public ModulePresenter() {
        getViewState().showData();

        // Pairs with the unsubscribe in onDestroy; events such as login success reach
        // onLoginSuccessEvent through this subscription.
        App.subscribe(this);
    }

    public List<ModuleAdapter.ModuleItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
            for (Modules.Module module : ModelData.getModules()) {
                items.add(new ModuleAdapter.ModuleItem(module));
            }
        }
        return items;
    }

    public boolean isEmpty() {
        // True until getItems has run, and again after onResponse resets the list; it does not
        // check whether the list has entries.
        return (items == null);
    }

    @Subscribe
    public void onLoginSuccessEvent(EventsLogin.EventLoginSuccess event) {
        // Tells the view about the login, then calls DataController.saveDevInfo.
        getViewState().onLogin();
        DataController.saveDevInfo();
    }

    public void loadData() {
        try {
            Log.e(this.getClass().getSimpleName(), "loadData");
            getViewState()._showError(null);
            getViewState().setError(null);
            getViewState().showProgress();
            DataController.getModules(this);
            // A zero main module id skips the menu request and leaves the cached main menu as it
            // was.
            if (Modules.ID_MAIN_MODULE != 0) {
                // The old main menu is cleared before the request, so it holds no stale entries
                // while the request runs.
                ModelData.getMenus().getMainMenu().clear();
                DataController.getMenu(Modules.ID_MAIN_MODULE, new DataJsonHelper.CallbackData() {
                    @Override
                    public void onResponse(Call<DataJson> call, DataJson response) {
                        try {
                            // Replaces the cached main menu with one built for the main module,
                            // then posts an update event to subscribers.
                            ModelData.getMenus().setMainMenu(Menus.buildMenu(response, Modules.ID_MAIN_MODULE, null));
                            App.postEvent(new EventsMainMenuUpdate.EventMainMenuUpdate());
                        } catch (JSONException e) {
                            // Here this is the inner callback, so a parse error reaches its own
                            // onFailure, which shows a critical error without hiding progress.
                            this.onFailure(call, ApiError.error(e));
                        }
                    }

                    @Override
                    public void onFailure(Call<DataJson> call, ApiError error) {
                        getViewState().showCriticalError(error.toString());
                    }
                });
            }
        } catch (Exception e) {
            // Only errors thrown while sending reach here; both requests otherwise report through
            // their callbacks.
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }


    @Override
    public void onResponse(Call<DataJson> call, DataJson response) {
        getViewState().hideProgress();
        try {
            ModelData.getModules().build(response);
            // Dropping items makes the next getItems rebuild them from the refreshed modules.
            items = null;
            getViewState().showData();
        } catch (JSONException e) {
            this.onFailure(call, ApiError.error(e));
        }
    }

    @Override
    public void onFailure(Call<DataJson> call, ApiError error) {
        getViewState().hideProgress();
        getViewState().showCriticalError(error.toString());
    }
}
