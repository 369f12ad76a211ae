/*
 * Loads the menu of one module and drives a MenuView through progress, error and menu states. On
 * the first view attach, init checks the shared menu cache in ModelData for moduleId. A cached
 * menu is shown at once; otherwise loadData clears old errors, shows progress and asks
 * DataController for the menu, with this presenter as callback. onResponse stores the reply in the
 * cache before showing it, and request or parse failures end as an error on the view.
 */
package ru.alsano.presentation.presenter.menu;

import android.util.Log;

import moxy.MvpPresenter;

import org.json.JSONException;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.presentation.view.menu.MenuView;

public class MenuPresenter extends MvpPresenter<MenuView> implements DataJsonHelper.CallbackData {

    /**
     * Module whose menu is fetched and cached; protected so subclasses can send it in their own
     * requests.
     */
    protected long moduleId;

    public MenuPresenter(long moduleId) {
        super();
        this.moduleId = moduleId;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        init();
    }

    public long getModuleId() {
        return moduleId;
    }

    protected void reguest() throws ExceptionInternal {
        DataController.getMenu(moduleId, this);
    }

    public void init() {
        // Expects getMenus().get(moduleId) to return a collection for this id; an empty one means
        // nothing is cached yet.
        if (ModelData.getMenus().get(moduleId).isEmpty()) {
            loadData();
        } else {
            prepareMenus();
            getViewState().showMenu();
        }
    }

    public void loadData() {
        try {
            Log.e(this.getClass().getCanonicalName(), "loadData");
            // Clears errors left from an earlier attempt before the new request starts.
            getViewState()._showError(null);
            getViewState().setError(null);
            getViewState().showProgress();
            reguest();
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void onResponse(Call<DataJson> call, DataJson response) {
        getViewState().hideProgress();
        try {
            ModelData.getMenus().build(response, moduleId);
            prepareMenus();
            getViewState().showMenu();
        } catch (JSONException e) {
            // A JSON error while building the cache goes to onFailure, so the view shows a
            // critical error instead of the menu.
            this.onFailure(call, ApiError.error(e));
        }
    }

    @Override
    public void onFailure(Call<DataJson> call, ApiError error) {
        getViewState().hideProgress();
        getViewState().showCriticalError(error.toString());
    }

    /**
     * Hook run right before each showMenu; it does nothing here.
     */
    protected void prepareMenus() {

    }
}
