/*
 * Drives a dialog for choosing one or many values from a reference list for a field. The list is
 * looked up first in the shared ModelData references cache under a key built by
 * PreloadRefsPresenter. If it is not there, it is fetched through DataController, with this
 * presenter as the callback. A successful response is cached with the current filter query, bound
 * to the selected values and shown. A failure removes the cache entry and reports the error.
 * Fields that require a search show a search prompt instead of loading until a filter query has
 * been set.
 */
package ru.alsano.presentation.presenter.reference;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.FieldsDescr.WebField;

import moxy.MvpPresenter;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.References.Reference;
import ru.alsano.api.model.References.ReferenceValues;
import ru.alsano.api.model.menu.Menus.Menu;
import ru.alsano.presentation.presenter.preloadrefs.PreloadRefsPresenter;
import ru.alsano.presentation.view.reference.ReferenceDialogView;

public class ReferenceDialogPresenter extends MvpPresenter<ReferenceDialogView> implements DataJsonHelper.CallbackData {
    private final WebField webField;
    private final String field, rowData;
    private final long idList;
    private final boolean requireSearch, manyValues;
    private final ReferenceValues referenceValues;
    /**
     * Passed as a string to the web-field request and used as part of the cache key.
     */
    private final Object dicWebFieldValue;
    private final Menu menu;
    private Reference reference;
    private String filterQuery = null;

    /**
     * In single-value mode, value is wrapped in a one-element list, so ReferenceValues always
     * receives a list. A null value becomes a list holding null.
     */
    public ReferenceDialogPresenter(String field, Menu menu, long idList, Object value, List<Object> valuesMany, boolean requireSearch, boolean manyValues, WebField webField, Object dicWebFieldValue, String rowData) {
        super();

        this.field = field;
        this.menu = menu;
        this.idList = idList;
        this.requireSearch = requireSearch;
        this.manyValues = manyValues;
        this.webField = webField;
        this.dicWebFieldValue = dicWebFieldValue;
        this.rowData = rowData;

        if (manyValues) {
            referenceValues = new ReferenceValues(valuesMany);
        } else {
            List<Object> values = new ArrayList<>();
            values.add(value);
            referenceValues = new ReferenceValues(values);
        }
    }

    public WebField getWebField() {
        return webField;
    }

    public String getField() {
        return field;
    }

    public String getFilterQuery() {
        return filterQuery;
    }

    public void setFilterQuery(String filterQuery) {
        this.filterQuery = filterQuery;
    }

    public ReferenceValues getReferenceValues() {
        return referenceValues;
    }

    public boolean isManyValues() {
        return manyValues;
    }

    /**
     * Looks up the cache only while no reference is held. A hit also adopts the cached filter
     * query, and the result, even null, is bound to referenceValues. After onFailure sets
     * reference back to null, the next call looks up the cache again.
     */
    public Reference getReference() {
        if (reference == null) {
            reference = ModelData.getReferences().get(getDicKey());
            if (reference != null) {
                filterQuery = reference.getFilterQuery();
            }
            referenceValues.setReference(reference);
        }
        return reference;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        // getReference() also fills the field, so the else branch can show the cached reference
        // directly.
        if (getReference() == null) {
            loadData();
        } else {
            getViewState().showData(reference);
        }
    }

    private boolean isWebField() {
        return PreloadRefsPresenter.isWebField(webField);
    }

    /**
     * Both the lookup and the storing of responses use this key, so they must be built from the
     * same arguments; the last argument is always null here.
     */
    private String getDicKey() {
        return PreloadRefsPresenter.dicKey(field, menu, idList, webField, dicWebFieldValue, null);
    }

    /**
     * When a search is required and the filter query is null or empty, no request is sent and the
     * search prompt opens with no query.
     */
    public void loadData() {
        if (requireSearch && TextUtils.isEmpty(filterQuery)) {
            showSearchRequest(null);
            return;
        }

        getViewState().setError(null);
        getViewState().showProgress();

        // Exceptions thrown while starting the request are caught here and reported to the view.
        // Errors during the request itself arrive through onFailure.
        try {
            if (isWebField()) {
                DataController.getReferenceWebfield(webField.getId(), idList, dicWebFieldValue != null ? dicWebFieldValue.toString() : null, rowData, this);
            } else {
                DataController.getReference(menu, field, idList, filterQuery, this);
            }
        } catch (Exception ex) {
            getViewState().hideProgress();
            getViewState().setError(ApiError.error(ex).toString());
        }
    }

    @Override
    public void onResponse(Call<DataJson> call, DataJson data) {
        getViewState().hideProgress();
        try {
            // Stores the data under the dialog's key together with the filter query used, and
            // keeps the returned Reference for binding and display.
            reference = ModelData.getReferences().put(getDicKey(), data, filterQuery);
            referenceValues.setReference(reference);
            getViewState().showData(reference);
        } catch (Exception ex) {
            // Parsing or binding errors go through the same path as network failures, so the cache
            // entry is removed and the error is shown.
            onFailure(call, ApiError.error(ex));
        }
    }

    @Override
    public void onFailure(Call<DataJson> call, ApiError error) {
        // Removing the entry and clearing the field makes the next getReference() or loadData()
        // start again instead of reusing a failed result.
        ModelData.getReferences().remove(getDicKey());
        reference = null;
        getViewState().hideProgress();
        getViewState().setError(error.toString());
    }

    public void showSearchRequest(String query) {
        getViewState().showSearchRequest(query);
    }

    public void hideSearchRequest() {
        getViewState().hideSearchRequest();
    }
}
