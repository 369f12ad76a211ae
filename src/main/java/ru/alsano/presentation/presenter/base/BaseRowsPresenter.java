/*
 * Base for presenters that show a list of rows in a grid. Loaded data and the filter live in a
 * lazily created RowsData; a JSONDataAdapter is built from that data on demand and cached until
 * the data changes. On first view attach the grid state saved under getDataTag is read from
 * settings, then a first load starts; replies come back through onResponse and onFailure.
 */
package ru.alsano.presentation.presenter.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import mdw.tablefix.adapter.JSONDataAdapter;

import moxy.MvpPresenter;

import org.json.JSONException;

import retrofit2.Call;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.data.RowsData;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.core.App;
import ru.alsano.presentation.view.base.BaseRowsView;

public abstract class BaseRowsPresenter<T extends BaseRowsView> extends MvpPresenter<T>
        implements DataJsonHelper.CallbackData {

    /**
     * Grid state, saved to settings under the data tag whenever a non-null state is set.
     */
    protected JSONDataAdapter.State state;
    private RowsData _rowsData;
    protected Set<Integer> actions = new HashSet<>();
    protected JSONDataAdapter adapter = null;

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        state = App.getSettings().getGridState(getDataTag());
        loadData(true);
    }

    public BaseRowsPresenter() {
        // Refresh and search are offered from the start.
        actions.add(R.id.actionRefresh);
        actions.add(R.id.actionSearch);
    }

    public abstract String getDataTag();

    public JSONDataAdapter.State getState() {
        return state;
    }

    public void setState(JSONDataAdapter.State state) {
        if (state != null) {
            this.state = state;
            App.getSettings().saveGridState(getDataTag(), state);
        }
    }

    public String getFilter() {
        return getRowsData().filter();
    }

    public void setFilter(String filter) {
        getRowsData().filter(filter);
    }

    /**
     * Drops the cached adapter so the next one is built fresh.
     */
    public JSONDataAdapter newAdapter(Context context, Object _lvl) {
        adapter = null;
        return getAdapter(context, _lvl);
    }

    /**
     * Returns null while there is no data. The adapter is built once per data set; without a
     * context it gets no state or level. With a context, a listener for _lvl is added on every
     * call, a cached adapter included. A JSON error is shown and leaves the result null.
     */
    public JSONDataAdapter getAdapter(Context context, Object _lvl) {
        if (getDataJson() == null) adapter = null;
        else if (adapter == null) try {
            if (context == null) {
                adapter = new JSONDataAdapter(getDataJson().getData(), getDataJson());
            } else {
                adapter = new JSONDataAdapter(context, getDataJson().getData(), getDataJson(), getState(), true, _lvl);
            }
        } catch (JSONException e) {
            getViewState()._showError(ApiError.error(e).toString());
            adapter = null;
        }
        if (adapter != null && context != null) {
            adapter.addListener(_lvl);
        }
        return adapter;
    }

    public void refresh() {
        loadData(false);
    }

    protected void loadData(boolean first) {
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
    }

    @Override
    public void onResponse(Call<DataJson> call, DataJson response) {
        // Storing the reply drops the adapter so the view rebuilds it; errorMessages from the
        // reply info are shown after the data, as a critical error.
        setDataJson(response);
        getViewState().hideProgress();

        getViewState().showData();
        String errorMessages = response.getInfo().optString("errorMessages");
        if (!TextUtils.isEmpty(errorMessages))
            getViewState().showCriticalError(errorMessages);
    }

    @Override
    public void onFailure(Call<DataJson> call, ApiError error) {
        // Data is cleared so that getAdapter returns null.
        setDataJson(null);
        getViewState().hideProgress();
        getViewState().setError(error.toString());
    }

    public void setDataJson(DataJson dataJson) {
        getRowsData().dataJson(dataJson);
        adapter = null;
    }

    public DataJson getDataJson() {
        return getRowsData().dataJson();
    }

    public RowsData getRowsData() {
        if (_rowsData == null) _rowsData = new RowsData();
        return _rowsData;
    }

    public Set<Integer> getActions() {
        return actions;
    }

    public boolean isNoCard() {
        return false;
    }

    public boolean isMap() {
        return false;
    }
}
