/*
 * Loads reference data, requested through the App event bus and shared through ModelData. Callers
 * use the static loadReference, which posts an EventPreloadReferenceStart and returns its refKey
 * at once. The presenter subscribes for its whole lifetime; it takes each event, cancels it and
 * passes it to addReference. addReference drops keys that are already stored (unless forced) or
 * already loading, records the rest in referencies, and starts one of three DataController
 * requests in loadRef. Every completion or failure removes its key, and the view's progress is
 * hidden only when no keys remain. Web-field results are posted as EventSetReference, while plain
 * references are stored straight into ModelData.getReferences().
 */
package ru.alsano.presentation.presenter.preloadrefs;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import mdw.tablefix.adapter.FieldsDescr.WebField;

import moxy.MvpPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.References.Reference;
import ru.alsano.api.model.menu.Menus.Menu;
import ru.alsano.core.App;
import ru.alsano.events.EventsReference.EventPreloadReferenceStart;
import ru.alsano.events.EventsReference.EventSetReference;
import ru.alsano.presentation.view.preloadrefs.PreloadRefsView;

public class PreloadRefsPresenter extends MvpPresenter<PreloadRefsView> {

    /**
     * Keys of requests in flight: added before a request starts, removed in every callback and in
     * the synchronous catch; guarded by this presenter's monitor.
     */
    private final Set<String> referencies = new HashSet<>();

    public static String loadReference(String field, Menu menu, long idList, WebField webField, Object dicWebFieldValue, String rowData, boolean force) {
        EventPreloadReferenceStart event = new EventPreloadReferenceStart(field, menu, idList, webField, dicWebFieldValue, rowData, force);

        App.postEvent(event);
        // Returned before any loading happens, so the caller can look the reference up under this
        // key later.
        return event.refKey;
    }

    public PreloadRefsPresenter() {
        // Subscribed in the constructor and unsubscribed in onDestroy, so events are handled for
        // the presenter's lifetime, whether or not a view is attached.
        App.subscribe(this);
    }

    @Override
    public void onDestroy() {
        App.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    protected void onFirstViewAttach() {

    }

    public void hideProgress() {
        getViewState().hideProgress();
    }

    @Subscribe
    public void preloadReferenceEventStart(EventPreloadReferenceStart event) {
        // The event is cancelled through App before it is handled here.
        App.cancelEvent(event);
        addReference(event);
    }

    /**
     * Takes precedence over isWebField in loadRef: a field with getItemDic() > 0 is loaded as data
     * rows even if it is also a dictionary web field.
     */
    public static boolean isWebFieldData(WebField webField) {
        return webField != null && webField.getItemDic() > 0;
    }

    public static boolean isWebFieldData(EventPreloadReferenceStart event) {
        return isWebFieldData(event.webField);
    }

    public static boolean isWebField(WebField webField) {
        return webField != null && webField.isDicWebfield();
    }

    public static boolean isWebField(EventPreloadReferenceStart event) {
        return isWebField(event.webField);
    }

    /**
     * Builds the descriptor from each non-null part, then hashes it. For example, field "city"
     * with idList 5 and everything else null gives "_l5_", stored as "city_" followed by its MD5
     * hex. Equal inputs always give the same key, which is what lets stored references and
     * in-flight keys match.
     */
    public static String dicKey(String field, Menu menu, long idList, WebField webField, Object dicWebFieldValue, String rowData) {
        String s = "_l" + idList
                + (menu == null ? "_" : "_m" + menu.getIdModule() + "_" + menu.getIdItem())
                + (isWebField(webField) ? "_w" + webField.getId() : "")
                + (dicWebFieldValue != null ? "v_" + dicWebFieldValue : "")
                + (isWebFieldData(webField) ? "_i" + webField.getItemDic() : "")
                + (rowData != null ? "_d" + rowData : "");
        // a reference asked for by its name alone is kept under that name, as References.get and
        // its aliases read it
        if (s.equals("_l0_")) return field;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            // Hex of the unsigned digest; BigInteger drops leading zero digits, so the hash can be
            // shorter than 32 characters.
            s = new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {

        }

        // If MessageDigest threw, s is still the raw descriptor, e.g. "city__l5_".
        return field + "_" + s;
    }

    public static String dicKey(EventPreloadReferenceStart event) {
        return dicKey(event.field, event.menu, event.idList, event.webField, event.dicWebFieldValue, event.rowData);
    }

    /**
     * Synchronized so that the check-then-add on referencies cannot let two requests for the same
     * key both start.
     */
    public synchronized void addReference(EventPreloadReferenceStart event) {

        Log.e("Reference", "==> addReference: " + event.field);

        // force bypasses only this stored-data check; a forced request for a key that is already
        // loading is still dropped below.
        if (!event.force && ModelData.getReferences().get(event.refKey) != null)
            return;

        if (referencies.contains(event.refKey))
            return;

        referencies.add(event.refKey);

        loadRef(event);
    }

    private synchronized void removeReference(String key) {
        referencies.remove(key);
        Log.e("Reference", "==> removeReference: " + key);
    }

    /**
     * Returns true while any key is still loading; callers hide progress only when it is false,
     * i.e. after the last outstanding request ends.
     */
    private synchronized boolean isLoadedReferences() {
        return !referencies.isEmpty();
    }

    private void loadRef(final EventPreloadReferenceStart event) {

        // Shown for every request started; because of the in-flight count, overlapping loads share
        // one progress indicator.
        getViewState().showProgress();

        Log.e("Reference", "==> loadRef: " + this + "   " + event.field);
        try {

            if (isWebFieldData(event)) {
                JSONObject json = new JSONObject();
                try {
                    // Row data that is empty or not valid JSON leaves an empty object as the
                    // filter.
                    if (!TextUtils.isEmpty(event.rowData)) {
                        json = new JSONObject(event.rowData);
                    }
                } catch (Exception e) {
                }

                DataController.getDataRows(event.webField.getIdAdmModule(), event.webField.getItemDic(), 0, event.idList,
                        json, new DataJsonHelper.CallbackData() {
                            @Override
                            public void onResponse(Call<DataJson> call, DataJson data) {
                                try {
                                    // The result is not stored here; it is posted as
                                    // EventSetReference under the same refKey.
                                    Reference reference = new Reference(event.refKey, data, null);
                                    App.postEvent(new EventSetReference(event.refKey, reference));
                                } catch (Exception e) {
                                    getViewState()._showError(ApiError.error(e).toString());
                                }

                                // The key is removed even if building the Reference threw, so a
                                // later request for it can run again.
                                removeReference(event.refKey);
                                if (!isLoadedReferences())
                                    getViewState().hideProgress();

                                Log.e("Reference", "==> ReferenceSuccess: " + event.field);
                            }

                            @Override
                            public void onFailure(Call<DataJson> call, ApiError apiError) {
                                // Progress is hidden before the critical error is shown, and only
                                // if this was the last key loading.
                                removeReference(event.refKey);
                                if (!isLoadedReferences())
                                    getViewState().hideProgress();

                                getViewState().showCriticalError(apiError.toString());

                                Log.e("Reference", "==> ReferenceFailure: " + event.field + "    " + apiError);
                            }
                        });
            } else if (isWebField(event)) {
                DataController.getReferenceWebfield(event.webField.getId(), event.idList,
                        event.dicWebFieldValue == null ? null : event.dicWebFieldValue.toString(),
                        event.rowData,
                        new DataJsonHelper.CallbackData() {
                            @Override
                            public void onResponse(Call<DataJson> call, DataJson data) {
                                try {
                                    Reference reference = new Reference(event.refKey, data, null);
                                    App.postEvent(new EventSetReference(event.refKey, reference));
                                } catch (Exception e) {
                                    getViewState()._showError(ApiError.error(e).toString());
                                }

                                removeReference(event.refKey);
                                if (!isLoadedReferences())
                                    getViewState().hideProgress();

                                Log.e("Reference", "==> ReferenceSuccess: " + event.field);
                            }

                            @Override
                            public void onFailure(Call<DataJson> call, ApiError apiError) {
                                removeReference(event.refKey);
                                if (!isLoadedReferences())
                                    getViewState().hideProgress();

                                getViewState().showCriticalError(apiError.toString());

                                Log.e("Reference", "==> ReferenceFailure: " + event.field + "    " + apiError);
                            }
                        }
                );
            } else {
                DataController.getReference(event.menu, event.field, event.idList, null,
                        new DataJsonHelper.CallbackData() {
                            @Override
                            public void onResponse(retrofit2.Call<DataJson> call, DataJson data) {
                                try {
                                    // Plain references go straight into the shared ModelData store
                                    // instead of through an event.
                                    ModelData.getReferences().put(event.refKey, data, null);
                                } catch (Exception e) {
                                    getViewState()._showError(ApiError.error(e).toString());
                                }

                                removeReference(event.refKey);
                                if (!isLoadedReferences())
                                    getViewState().hideProgress();

                                Log.e("Reference", "==> ReferenceSuccess: " + event.field);
                            }

                            @Override
                            public void onFailure(retrofit2.Call<DataJson> call, ApiError apiError) {
                                removeReference(event.refKey);
                                if (!isLoadedReferences())
                                    getViewState().hideProgress();

                                getViewState().showCriticalError(apiError.toString());

                                Log.e("Reference", "==> ReferenceFailure: " + event.field + "    " + apiError);
                            }
                        });
            }

        } catch (Exception e) {
            // Reached only if a request could not be started; the key is freed the same way a
            // callback would free it.
            removeReference(event.refKey);
            if (!isLoadedReferences())
                getViewState().hideProgress();

            getViewState()._showError(ApiError.error(e).toString());

            Log.e("Reference", "==> Exception: " + event.field + "    " + ApiError.error(e));
        }
    }
}
