/*
 * Runs one menu action against an optional record and reports the outcome to an ActionView. On
 * first attach it either fetches the action's parameter definitions through DataController, or
 * runs the action at once, or waits for the view to call in. The view passes entered values to
 * execAction, which sends them as a code request, a report run or a procedure run.
 * ExecActionCallback turns each reply into a result Id and a payload. It posts list and card
 * events through App, then calls back into the view. The action's parameter list is shared state
 * that loadData replaces and getActionParams may extend in place.
 */
package ru.alsano.presentation.presenter.action;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.BinaryHelper;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.App;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.view.action.ActionView;
import ru.alsano.service.scheduler.ScheduleWeek;

public class ActionPresenter extends MvpPresenter<ActionView> {

    /**
     * Tells ExecActionCallback how to treat a reply: RequestActionCode makes onResponse stop after
     * asking the view for a code, while the other two values get no separate branch in the shown
     * JSON handling.
     */
    enum ExecActionMode {
        RequestActionCode,
        ExecAction,
        ExecReport
    }

    private final Actions.Action action;
    private final JSONObject record;
    /**
     * Editor values taken from the view group by cacheValues and put back by restoreValues; null
     * until cacheValues has run.
     */
    private ArrayMap<String, Object> actionValues;
    /**
     * Passed into the card insert and card close events so they carry the id this presenter was
     * created with.
     */
    private long eventId;

    public ActionPresenter(long eventId, Actions.Action action, JSONObject record) {
        this.eventId = eventId;
        this.action = action;
        this.record = record;
    }

    public JSONObject getRecord() {
        return record;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // For procedure and report types, parameters are loaded unless the list is already known
        // and idForExec is empty. In that case the action runs at once only when the dialog is
        // hidden and there are no parameters. For ExecProcForRowAndStartCoord the list always
        // holds the injected coordinate parameter, so that immediate run never happens.
        switch (action.getActionType()) {
            case ExecProcForRow:
            case ExecProcForList:
            case ExecProcForRowAndStartCoord:
            case ExecProcForRowAndStopCoord:
            case ExecProcAndOpen:
            case ExecReport:
            case ExecReportForList:
                if (getActionParams() != null && idForExec().isEmpty()) {
                    if (action.isHideDialog() && getActionParams().size() == 0) {
                        execAction(0, new ArrayMap<>());
                    }
                } else {
                    loadData();
                }
                break;
            // These types take no parameters and execute straight away with no moved values; types
            // not listed in this switch do nothing on attach.
            case LoadUrlAndOpen:
            case LoadUrlAndLoadFile:
            case CopyAndOpenCard:
                execAction(0, new ArrayMap<>());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Menus.Menu getMenu() {
        return action.getParentMenu();
    }

    public Actions.Action getAction() {
        return action;
    }

    /**
     * For the start-coordinates type, a geolocation parameter is added in place to the action's
     * own list if none is present. When the action has no list, a fresh one is built each call and
     * never stored, so every call returns a new one-element list.
     */
    public Actions.ActionParams getActionParams() {
        Actions.ActionParams params = action.getActionParams();
        if (action.getActionType() == Actions.ActionType.ExecProcForRowAndStartCoord) {
            boolean found = false;
            if (params == null)
                params = new Actions.ActionParams();
            for (Actions.ActionParams.ActionParam param : params) {
                if (param.getActionsFieldType() == Actions.ActionParams.ActionsFieldType.FieldTypeGeoLocation) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Inserted at index 0 so the coordinates come first; the found check keeps later
                // calls from adding a second copy to the stored list.
                params.add(0, new Actions.ActionParams.ActionParam(0L, null, "Текущие координаты", "координаты", null, 0, false, true, false, "", 0L));
            }
        }
        return params;
    }

    public void cacheValues(ViewGroup group) {
        actionValues = EditorsHelper.cacheValues(group);
    }

    public void restoreValues(ViewGroup group) {
        EditorsHelper.restoreValues(group, actionValues, true);
    }

    /**
     * Both error channels are cleared before the request. Exceptions thrown before any callback
     * runs go to _showError, while callback failures go to setError.
     */
    public void loadData() {
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
        try {
            // Reports take their parameters by report id; all other actions ask by module, action
            // id and the record id from idForExec.
            if (action.getActionType() == Actions.ActionType.ExecReport || action.getActionType() == Actions.ActionType.ExecReportForList) {
                DataController.getReportParams(action.getIdReport(), new DataJsonHelper.CallbackData() {
                    @Override
                    public void onResponse(Call<DataJson> call, DataJson dataJson) {
                        getViewState().hideProgress();
                        // A cancelled call only hides progress; the parameters and the view stay
                        // as they were.
                        if (!call.isCanceled()) {
                            try {
                                // Report parameters come from the data object, whereas the other
                                // branch builds them from the whole DataJson.
                                action.setActionParams(new Actions.ActionParams(dataJson.getDataObject()));
                                // The size is read through getActionParams, so the injected
                                // coordinate parameter counts and keeps the dialog shown for that
                                // type.
                                if (getActionParams().size() == 0 && action.isHideDialog())
                                    execAction(0, new ArrayMap<>());
                                else
                                    getViewState().showData();
                            } catch (Exception e) {
                                // Parse errors reuse the callback's own failure path, so the view
                                // gets the message through setError.
                                onFailure(call, ApiError.error(e));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataJson> call, ApiError error) {
                        getViewState().hideProgress();
                        getViewState().setError(error.toString());
                    }
                });
            } else {
                // idForExec().id() is -1 for types idForExec does not list.
                DataController.getActionParams(getMenu().getIdModule(), action.getId(), idForExec().id(), new DataJsonHelper.CallbackData() {
                    @Override
                    public void onResponse(Call<DataJson> call, DataJson dataJson) {
                        getViewState().hideProgress();
                        if (!call.isCanceled()) {
                            try {
                                action.setActionParams(new Actions.ActionParams(dataJson));
                                if (getActionParams().size() == 0 && action.isHideDialog())
                                    execAction(0, new ArrayMap<>());
                                else
                                    getViewState().showData();
                            } catch (Exception e) {
                                onFailure(call, ApiError.error(e));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataJson> call, ApiError error) {
                        getViewState().hideProgress();
                        getViewState().setError(error.toString());
                    }
                });
            }
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    /**
     * Row-bound types use the record's id, or the empty id when no record is given. List and open
     * types always use the empty id.
     */
    private Id idForExec() {
        switch (action.getActionType()) {
            case ExecProcForRow:
            case ExecProcForRowAndStartCoord:
            case ExecProcForRowAndStopCoord:
            case ExecReport:
            case LoadUrlAndOpen:
            case LoadUrlAndLoadFile:
            case CopyAndOpenCard:
                return (record == null) ? Id.empId : Id.idOrEmp(record);
            case ExecProcAndOpen:
            case ExecReportForList:
            case ExecProcForList:
                return Id.empId;
            default:
                return new Id(-1L, "");
        }
    }

    /**
     * Step 0 is the first call. Null parameters or null moved values return without touching the
     * view.
     */
    public void execAction(int step, ArrayMap<String, Object> movedParams) {
        if (getActionParams() == null || movedParams == null) return;

        if (action.getActionType() == Actions.ActionType.ExecProcForRowAndStartCoord) {
            // The schedule is read from the record. Both checks return before showProgress, so
            // there is no progress to hide.
            ScheduleWeek dates = new ScheduleWeek(record);
            if (!dates.isValid()) {
                getViewState().showCriticalError("Некорректные данные для запуска отслеживания координат.");
                return;
            }
            if (!dates.canStartNow()) {
                getViewState().showCriticalError("Неподходящее время для запуска отслеживания координат.");
                return;
            }
        }

        getViewState().setError(null);
        getViewState().showProgress();
        try {
            Id recordId = idForExec();
            // Example: a code-protected action called with step 0 only requests a code. A later
            // call with step 1 skips this branch and executes.
            if (action.isRequestCode() && step <= 0) {
                DataController.requestActionCode(action, recordId, Actions.ActionParams.toJson(getActionParams(), movedParams), new ExecActionCallback(action, ExecActionMode.RequestActionCode));
                return;
            }
            // Reports send the values as a dictionary and expect binary output. Procedures send
            // JSON together with the step and the parent wizard menu item id.
            if (action.getActionType() == Actions.ActionType.ExecReport || action.getActionType() == Actions.ActionType.ExecReportForList) {
                DataController.execReport(action, recordId, Actions.ActionParams.toDictionary(getActionParams(), movedParams), new ExecActionCallback(action, ExecActionMode.ExecReport));
            } else {
                DataController.execAction(action, recordId, step, action.getParentMenu().getIdItemParentWizardMenu(), Actions.ActionParams.toJson(getActionParams(), movedParams), new ExecActionCallback(action, ExecActionMode.ExecAction));
            }
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.toString(e));
        }
    }

    public void requestCode() {
    }

    /**
     * One instance serves one request. JSON replies go through checkId and the action-type switch,
     * binary report replies go straight to openReport, and both kinds share onFailure.
     */
    class ExecActionCallback implements DataJsonHelper.CallbackData, BinaryHelper.CallbackBinary {

        private final Actions.Action action;
        private final ExecActionMode mode;

        public ExecActionCallback(Actions.Action action, ExecActionMode mode) {
            this.mode = mode;
            this.action = action;
        }

        /**
         * Returns the server's ID with the REL from the result; a missing or zero ID becomes -1.
         * Example: result {"ID":0,"REL":"x"} gives Id(-1, "x"). List procedures get the empty id.
         * Report types and a null reply give null, which onResponse treats as failure.
         */
        private Id checkId(DataJson dataJson) {
            if (dataJson != null) {
                switch (action.getActionType()) {
                    case ExecProcForRow:
                    case ExecProcForRowAndStartCoord:
                    case ExecProcForRowAndStopCoord:
                    case LoadUrlAndOpen:
                    case LoadUrlAndLoadFile:
                    case ExecProcAndOpen:
                    case CopyAndOpenCard:
                        long resultId = dataJson.getResult().optLong("ID", 0);
                        return new Id((resultId == 0) ? -1 : resultId, dataJson.getResult().optString("REL"));
                    case ExecProcForList:
                        return Id.empId;
                }
            }
            return null;
        }

        @Override
        public void onResponse(Call<DataJson> call, DataJson dataJson) {
            getViewState().hideProgress();
            // A JSON reply for a report type therefore ends in the critical error.
            Id id = checkId(dataJson);
            if (id == null) {
                getViewState().showCriticalError("Что-то пошло не так!\nДействие не выполнено.");
                return;
            }
            // checked after checkId, so a code request with an unusable reply still shows the
            // error rather than the code prompt.
            if (mode == ExecActionMode.RequestActionCode) {
                getViewState().requestCode();
                return;
            }
            JSONObject result = dataJson.getResult();
            JSONObject payloadObject = parsePayload(result);
            // After each returnAction, closing the card takes precedence over refreshing it;
            // neither happens unless the action asks for it.
            switch (action.getActionType()) {
                case ExecProcForRow:
                case ExecProcForRowAndStartCoord:
                case ExecProcForRowAndStopCoord:
                    App.postEvent(new EventsDataCard.EventDataListRefresh());
                    getViewState().returnAction(true, id, ApiError.error(dataJson.getResult()).getMessage(), payloadObject);
                    if (action.isCloseAfterExec())
                        App.postEvent(new EventsDataCard.EventDataCardClose(eventId, id.id()));
                    else if (action.isRefreshAfterExec())
                        App.postEvent(new EventsDataCard.EventDataCardRefresh(id.id()));
                    break;
                case CopyAndOpenCard:
                case ExecProcAndOpen:
                    App.postEvent(new EventsDataCard.EventDataCardInsert(eventId, id)); //чтобы сработало до закрытия карточки из if ниже
                    App.postEvent(new EventsDataCard.EventDataListRefresh());
                    getViewState().returnAction(true, id, ApiError.error(dataJson.getResult()).getMessage(), payloadObject);
                    if (action.isCloseAfterExec())
                        App.postEvent(new EventsDataCard.EventDataCardClose(eventId, id.id()));
                    else if (action.isRefreshAfterExec())
                        App.postEvent(new EventsDataCard.EventDataCardRefresh(id.id()));
                    break;
                // URL types post no list refresh, only the result and the optional card close or
                // refresh.
                case LoadUrlAndOpen:
                case LoadUrlAndLoadFile:
                    getViewState().returnAction(true, id, ApiError.error(dataJson.getResult()).getMessage(), payloadObject);
                    if (action.isCloseAfterExec())
                        App.postEvent(new EventsDataCard.EventDataCardClose(eventId, id.id()));
                    else if (action.isRefreshAfterExec())
                        App.postEvent(new EventsDataCard.EventDataCardRefresh(id.id()));
                    break;

                // List procedures refresh the list but never close or refresh a card.
                case ExecProcForList:
                    App.postEvent(new EventsDataCard.EventDataListRefresh());
                    getViewState().returnAction(true, id, ApiError.error(dataJson.getResult()).getMessage(), payloadObject);
                    break;
            }
        }

        /**
         * Builds an object with OUTMESSAGE, URLPAYLOAD and URIFILEOBJECT. A null result yields an
         * empty object.
         */
        private JSONObject parsePayload(JSONObject result) {
            JSONObject urlPayload = null;
            JSONObject uriFileObject = null;
            JSONObject payloadObject = new JSONObject();
            if (result == null)
                return payloadObject;
            try {
                // POUTVALUE is read as a URI. IDITEM's digits give the item id and its remaining
                // characters are the logo used to find the module, e.g. "ab12" gives item 12 in
                // module "ab". ID and RREL come from the query as well. A missing part throws and
                // is caught below, leaving urlPayload null.
                Uri uri = Uri.parse(result.optString("POUTVALUE"));
                long idList;
                try {
                    // A missing or non-numeric idlist falls back to 0 instead of discarding the
                    // whole URL payload.
                    idList = Long.parseLong(uri.getQueryParameter("idlist"));
                } catch (Exception e) {
                    idList = 0;
                }
                urlPayload = new JSONObject()
                        .put("IDITEM", Long.parseLong(uri.getQueryParameter("IDITEM").replaceAll("[^0-9]", "")))
                        .put("IDMODULE", ModelData.getModules().getByLogo(uri.getQueryParameter("IDITEM").replaceAll("[0-9]", "")).getId())
                        .put("ID", Long.parseLong(uri.getQueryParameter("ID")))
                        .put("REL", uri.getQueryParameter("RREL"))
                        .put("IDLIST", idList);
            } catch (Exception ignored) {
            }
            if (action.getActionType() == Actions.ActionType.LoadUrlAndLoadFile || action.getActionType() == Actions.ActionType.LoadUrlAndOpen) {
                try {
                    // For URL types POUTVALUE may instead be an array whose first object describes
                    // a file. A non-array value throws, and uriFileObject stays null.
                    uriFileObject = result.getJSONArray("POUTVALUE").optJSONObject(0);
                } catch (JSONException e) {
                }
            }
            try {
                // The message key is copied only when present, so an absent POUTMESSAGE leaves
                // OUTMESSAGE out.
                if (result.has("POUTMESSAGE"))
                    payloadObject.put("OUTMESSAGE", result.optString("POUTMESSAGE"));
                // org.json removes a key when given null, so a failed parse leaves URLPAYLOAD or
                // URIFILEOBJECT absent rather than set to null.
                payloadObject.put("URLPAYLOAD", urlPayload);
                payloadObject.put("URIFILEOBJECT", uriFileObject);
            } catch (Exception e) {
            }
            return payloadObject;
        }

        @Override
        public void onFailure(Call call, ApiError error) {
            getViewState().hideProgress();
            getViewState().returnAction(false, Id.empId, error.toString(), null);
        }


        @Override
        public void onResponse(Call<ResponseBody> call, byte[] bytes, String contentType, String fileName) {
            getViewState().hideProgress();
            getViewState().openReport(bytes, contentType, fileName);
        }
    }

}
