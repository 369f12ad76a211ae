/*
 * Drives the filter screen: it holds the menu whose filters describe the fields, and a map of the
 * current field values keyed by string. When the first view attaches and the menu has no filters
 * yet, loadData requests them through DataController with this presenter as the callback.
 * onResponse wraps the result in Filters, stores it on the menu via ModelData, resets the values
 * to defaults and tells the view to show data; any failure ends in setError. cacheValues and
 * restoreValues move values between the editor views and the map so they can be written back
 * later.
 */
package ru.alsano.presentation.presenter.filter;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import moxy.MvpPresenter;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Filters;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.presentation.view.filter.FilterView;

/**
 * Presenter к экрану фильтров
 */
@SuppressWarnings("WeakerAccess")
public class FilterPresenter extends MvpPresenter<FilterView> implements DataJsonHelper.CallbackData {

    // фильтры и их параметры
    private Menus.Menu menu;

    // загруженные значения
    private ArrayMap<String, Object> filterValues = new ArrayMap<>();

    public FilterPresenter(Menus.Menu menu) {
        this.menu = menu;
        // Fills defaults now if the menu already carries filters; otherwise initValues returns at
        // once and the defaults are filled after loading.
        initValues();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // загрузка данных
        if (getFilters() == null) loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Filters getFilters() {
        return menu.getFilters();
    }

    public ArrayMap<String, Object> getFilterValues() {
        return filterValues;
    }

    /**
     * Кеширование значений полей
     */
    public void cacheValues(ViewGroup v) {
        // Replaces the whole map with what the helper returns rather than merging, so earlier
        // entries remain only if the helper includes them.
        filterValues = EditorsHelper.cacheValues(v);
    }

    /**
     * Восстановление значений полей
     */
    public void restoreValues(ViewGroup v) {
        EditorsHelper.restoreValues(v, filterValues, true);
    }

    /**
     * Инициализация полей значениями по умолчанию
     */
    public void initValues() {
        if (getFilters() == null) return;
        // Clears first so values from an earlier filter set do not mix with the new defaults.
        filterValues.clear();
        for (Filters.Filter filter : menu.getFilters())
            filter.initFilterValues(filterValues);
    }

    /**
     * Сохранение значения параметра, если не существует
     */
    public void saveDefValue(EditorInterface editor) {
        EditorsHelper.saveValueIsNotExist(editor, filterValues);
    }

    /**
     * Загрузка данных
     */
    public void loadData() {
        // Clears both error displays before the request, so a stale message is not left on screen
        // while retrying.
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
        // Resets the menu's stored filters to null before asking for new ones.
        ModelData.getMenus().saveFilters(menu, null);
        try {
            DataController.getFilter(menu.getIdModule(), menu.getIdItem(), this);
        } catch (Exception e) {
            // An exception thrown while starting the request goes to _showError, whereas a failed
            // response goes to setError in onFailure.
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void onResponse(Call<DataJson> call, DataJson result) {
        getViewState().hideProgress();
        try {
            Filters filters = new Filters(result);
            // сохранение данных
            ModelData.getMenus().saveFilters(menu, filters);
            // заполнить поля значениями по умолчанию
            initValues();
            // показать данные
            getViewState().showData();
        } catch (Exception e) {
            // A parsing or saving error is routed through onFailure, so the view gets the same
            // progress and error handling as a network failure.
            onFailure(call, ApiError.error(e));
        }
    }

    @Override
    public void onFailure(Call<DataJson> call, ApiError err) {
        getViewState().hideProgress();
        // loadData clears this error again on the next attempt.
        getViewState().setError(err.toString());
    }
}
