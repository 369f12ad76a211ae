/*
 * Loads and shows the rows of one menu. It keeps the list id, reference value and reference filter
 * in the shared rows data object. Rows are requested through DataController with either the menu
 * filters or a reference filter, and the results come back through setDataJson. When the list is
 * opened to pick a reference, a virtual boolean column marks the chosen row, and picking a row
 * posts a reference result event. For tree menus the adapter is set up as a tree the first time it
 * is built.
 */
package ru.alsano.presentation.presenter.data;

import android.content.Context;
import android.text.TextUtils;

import mdw.tablefix.adapter.JSONDataAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.presenter.base.MenuRowsPresenter;
import ru.alsano.presentation.view.data.DataRowsView;

public class DataRowsPresenter extends MenuRowsPresenter<DataRowsView> {

    /**
     * The menu comes from the base initMenu call; the extra values go into the rows data that
     * requests and selection later read.
     */
    public DataRowsPresenter(long idModule,long idMenu, long idList,
                             EventsReference.EventReferenceValue referenceValue,String referenceFilter) {
        super(idModule, idMenu);
        getRowsData()
                .idList(idList)
                .referenceValue(referenceValue)
                .refereceFilter(referenceFilter);
    }

    @Override
    protected void initMenu(long idModule, long idMenu) {
        getRowsData().menu(ModelData.getMenus().getById(idModule, idMenu));
    }

    /**
     * A non-empty reference filter replaces the menu filters entirely. If it is not valid JSON,
     * the exception is swallowed and the menu filters are used. A missing cursor type is sent as
     * 0.
     */
    @Override
    protected void requesData() throws Exception {
        JSONObject jsonFilter = getMenu().getFilters().toJson();
        try {
            if (!TextUtils.isEmpty(getRowsData().refereceFilter()))
                jsonFilter = new JSONObject(getRowsData().refereceFilter());
        } catch (Exception ignored) {}

        DataController.getDataRows(getMenu().getIdModule(), getMenu().getIdItem(),
                getSqlCursorType() != null ? getSqlCursorType().getId() : 0,
                getRowsData().idList(), jsonFilter,
                this);
    }

    @Override
    public void setDataJson(DataJson dataJson) {
        // Runs only in reference mode with a structure present; otherwise the data passes through
        // unchanged.
        if (getRowsData().referenceValue() != null && dataJson != null && dataJson.getStruct() != null) {
            try {
                // Appends a boolean ".VIRTUAL_CHECK." column with order 0, a blank caption and
                // average length 3.
                JSONObject field = new JSONObject();
                field.put("ORDER", 0);
                field.put("FIELD", ".VIRTUAL_CHECK.");
                field.put("CAPTION", " ");
                field.put("TYPE", "boolean");
                field.put("AVERAGE_LENGTH", 3);
                dataJson.getStruct().put(field);
            } catch (JSONException ignored) {
            }

            if (dataJson.getData() != null) {
                try {
                    // Cleared first so a selection from earlier data does not carry over.
                    getRowsData().referenceObject(null);
                    for (int i = 0; i < dataJson.getData().length(); i++) {
                        JSONObject element = dataJson.getData().getJSONObject(i);
                        element.put(".VIRTUAL_CHECK.", false);
                        // Only the first match is kept. With reference id 42 and row IDs 7, 42,
                        // 42, only the second row is checked; the others stay false.
                        if (getRowsData().referenceObject() == null &&
                                getRowsData().referenceValue().id != null &&
                                DataJson.equals(getRowsData().referenceValue().id, element.opt("ID"))) {
                            getRowsData().referenceObject(element);
                        }
                    }
                    if (getRowsData().referenceObject() != null)
                        getRowsData().referenceObject().put(".VIRTUAL_CHECK.", true);
                } catch (JSONException ignored) {
                }
            }
        }

        super.setDataJson(dataJson);
    }



    @Override
    public JSONDataAdapter getAdapter(Context context, Object layoutMode) {
        // Checked before the base builds the adapter, so initTree runs only on first creation and
        // not on each call.
        boolean firstTimeAdapter = adapter==null;
        super.getAdapter(context,layoutMode);

        if (firstTimeAdapter && adapter != null && getMenu().getMenuType() == Menus.MenuType.TreeAndCard) {
            adapter.initTree();
        }

        return adapter;
    }

    public long getIdList() {
        return getRowsData().idList();
    }

    public void setIdList(long idList) {
        getRowsData().idList(idList);
    }

    @Override
    public boolean isMap() {
        return getMenu().getMenuType() == Menus.MenuType.ListOnMap;
    }


    @Override
    public boolean isNoCard() {
        return getMenu().isNoCard();
    }

    /**
     * Returns true whenever a reference is pending and a row is given, even if the row has no ID;
     * then nothing is posted. The check is cleared on every loaded row and set on the picked one,
     * which becomes the reference object. The event uses adapter fields, so the adapter must
     * already exist.
     */
    public boolean sendReferenceValue(JSONObject row) {
        boolean result = false;
        if (getReferenceValue() != null && row != null) {
            result = true;
            Object idValue = row.opt("ID");
            if (idValue != null) {
                if (getDataJson().getData() != null) {
                    try {
                        for (int i = 0; i < getDataJson().getData().length(); i++) {
                            getDataJson().getData().getJSONObject(i).put(".VIRTUAL_CHECK.", false);
                        }
                        row.put(".VIRTUAL_CHECK.", true);
                        getRowsData().referenceObject(row);
                    } catch (JSONException ignored) {
                    }
                }
                App.postEvent(new EventsReference.EventReferenceResult(
                        getReferenceValue().refereceId,
                        idValue,
                        row.optString("SNAME"),
                        adapter.getFields(), row));
            }
        }

        return result;
    }

    public EventsReference.EventReferenceValue getReferenceValue() {
        return getRowsData().referenceValue();
    }

    public JSONObject getReferenceObject() {
        return getRowsData().referenceObject();
    }

    @Override
    public void requestDataCardNew() {
        App.postEvent(new EventsDataCard.EventDataCardNew(getMenu(),getIdList(),null));
    }
}
