/*
 * Loads a single reference on direct call and reports the result to its own view, tagged with its
 * key. It uses the same key scheme and the same three DataController paths as
 * PreloadRefsPresenter. There is no event bus, no duplicate check and no in-flight set: each call
 * starts a request and returns the key at once. Results come back through showData, _showError or
 * showCriticalError, each given the key, so the view can match replies to calls. Only the
 * plain-reference path also stores its result in ModelData.getReferences().
 */
package ru.alsano.presentation.presenter.preloadrefs;

import android.text.TextUtils;
import android.util.Log;

import mdw.tablefix.adapter.FieldsDescr.WebField;

import moxy.MvpPresenter;

import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.References.Reference;
import ru.alsano.api.model.menu.Menus.Menu;
import ru.alsano.presentation.view.preloadrefs.ReferenceView;

public class ReferencePresenter extends MvpPresenter<ReferenceView> {


    @Override
    protected void onFirstViewAttach() {

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public static boolean isWebFieldData(WebField webField) {
        return webField != null && webField.getItemDic() > 0;
    }

    public static boolean isWebField(WebField webField) {
        return webField != null && webField.isDicWebfield();
    }



    /**
     * Returns the key before the request finishes; the key is derived exactly as
     * PreloadRefsPresenter.dicKey derives it, so it matches keys from the preload path. Two calls
     * with the same arguments start two requests.
     */
    public String loadReference(String field, Menu menu, long idList, WebField webField, Object dicWebFieldValue, String rowData, boolean force) {

        getViewState().showProgress();

        // Computed before the try so every callback and the catch can report under it.
        final String key = PreloadRefsPresenter.dicKey(field, menu, idList, webField, dicWebFieldValue, rowData);
        Log.e("Reference", "==> loadReference: " + this + "   " + field);
        try {

            // Checked before isWebField, as in the preload path, so a field with getItemDic() > 0
            // always takes the data-rows request.
            if (isWebFieldData(webField)) {
                JSONObject json = new JSONObject();
                try {
                    // Empty or invalid row JSON falls back to an empty filter object.
                    if (!TextUtils.isEmpty(rowData)) {
                        json = new JSONObject(rowData);
                    }
                } catch (Exception e) {
                }

                DataController.getDataRows(webField.getIdAdmModule(), webField.getItemDic(), 0, idList, json, new DataJsonHelper.CallbackData() {
                    @Override
                    public void onResponse(Call<DataJson> call, DataJson data) {
                        try {
                            // The web-field result goes only to the view; it is not written to
                            // ModelData.
                            Reference reference = new Reference(key, data, null);
                            getViewState().showData(key, reference);
                        } catch (Exception e) {
                            getViewState()._showError(key, ApiError.error(e).toString());
                        }

                        Log.e("Reference", "==> ReferenceSuccess: " + field);
                    }

                    @Override
                    public void onFailure(Call<DataJson> call, ApiError apiError) {
                        getViewState().showCriticalError(key, apiError.toString());
                        Log.e("Reference", "==> ReferenceFailure: " + field + "    " + apiError);
                    }
                });
            } else if (isWebField(webField)) {
                DataController.getReferenceWebfield(webField.getId(), idList, dicWebFieldValue == null ? null :
                                dicWebFieldValue.toString(),
                        rowData,
                        new DataJsonHelper.CallbackData() {
                            @Override
                            public void onResponse(Call<DataJson> call, DataJson data) {
                                try {
                                    Reference reference = new Reference(key, data, null);
                                    getViewState().showData(key, reference);
                                } catch (Exception e) {
                                    getViewState()._showError(key, ApiError.error(e).toString());
                                }

                                Log.e("Reference", "==> ReferenceSuccess: " + field);
                            }

                            @Override
                            public void onFailure(Call<DataJson> call, ApiError apiError) {
                                getViewState().showCriticalError(key, apiError.toString());
                                Log.e("Reference", "==> ReferenceFailure: " + field + "    " + apiError);
                            }
                        }
                );
            } else {
                DataController.getReference(menu, field, idList, null,
                        new DataJsonHelper.CallbackData() {
                            @Override
                            public void onResponse(retrofit2.Call<DataJson> call, DataJson data) {
                                try {
                                    // put both stores the reference under key and returns it, so
                                    // what the view shows is the same object that is now in the
                                    // shared store.
                                    Reference reference = ModelData.getReferences().put(key, data, null);
                                    getViewState().showData(key, reference);
                                } catch (Exception e) {
                                    getViewState()._showError(key, ApiError.error(e).toString());
                                }

                                Log.e("Reference", "==> ReferenceSuccess: " + field);
                            }

                            @Override
                            public void onFailure(retrofit2.Call<DataJson> call, ApiError apiError) {
                                getViewState().showCriticalError(key, apiError.toString());
                                Log.e("Reference", "==> ReferenceFailure: " + field + "    " + apiError);
                            }
                        });
            }
        } catch (Exception e) {
            // Reached when a request could not be started; the error is reported under the same
            // key the caller receives.
            getViewState()._showError(key, ApiError.error(e).toString());
            Log.e("Reference", "==> Exception: " + field + "    " + ApiError.error(e));
        }

        return key;
    }
}
