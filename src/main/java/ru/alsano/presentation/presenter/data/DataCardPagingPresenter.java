/*
 * Holds what a pager of data cards needs: the menu, the loaded rows, the list id and an optional
 * reference being picked. The ids and position go to the base paging presenter. The state can be
 * saved to a Bundle and rebuilt from one, so the pager outlives configuration changes. The two
 * constructors match those two ways in: fresh from the row list, or restored from a saved model.
 */
package ru.alsano.presentation.presenter.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.presenter.base.BaseCardPagingPresenter;
import ru.alsano.presentation.view.base.BaseCardPagingView;

public class DataCardPagingPresenter extends BaseCardPagingPresenter<BaseCardPagingView> {

    private DataJson dataJson;
    private EventsReference.EventReferenceValue referenceValue;
    private Menus.Menu menu;
    private long idList;

    public DataCardPagingPresenter(Bundle savedDataModel) {
        super(savedDataModel);
    }

    /**
     * Writes the fields under the keys that restoreDataModel reads back. The menu is stored only
     * as its module and menu ids, so menu must be set. dataJson is written only when present.
     */
    @Override
    public Bundle getDataModel() {
        Bundle bundle = super.getDataModel();
        bundle.putSerializable("referenceValue",referenceValue);
        bundle.putLong("idList",idList);
        bundle.putLong("menuId",menu.getId());
        bundle.putLong("moduleId",menu.getIdModule());
        if (dataJson != null)
            bundle.putSerializable("dataJson",dataJson.serialize());
        return bundle;
    }

    /**
     * The menu is looked up again in ModelData by module and menu id rather than deserialized.
     * dataJson is rebuilt only if getDataModel stored it, otherwise it stays null.
     */
    @Override
    public void restoreDataModel(Bundle savedDataModel) {
        super.restoreDataModel(savedDataModel);
        referenceValue = (EventsReference.EventReferenceValue) savedDataModel.getSerializable("referenceValue");
        menu = ModelData.getMenus().getById(savedDataModel.getLong("moduleId"),
                savedDataModel.getLong("menuId"));
        idList = savedDataModel.getLong("idList");

        if (savedDataModel.containsKey("dataJson")) {
            dataJson = new DataJson();
            dataJson.deserialize((HashMap) savedDataModel.getSerializable("dataJson"));
        }
    }

    /**
     * Fresh start from a row list: idsInt and position go to the base pager, and the rest is kept
     * for building each card.
     */
    public DataCardPagingPresenter(Menus.Menu menu, DataJson dataJson, ArrayList<Id> idsInt, long idList, int position, EventsReference.EventReferenceValue referenceValue) {
        super(idsInt, position);
        this.menu = menu;
        this.referenceValue = referenceValue;
        this.dataJson = dataJson;
        this.idList = idList;
    }


    public Menus.Menu getMenu() {
        return menu;
    }

    public DataJson getDataJson() {
        return dataJson;
    }

    public EventsReference.EventReferenceValue getReferenceValue() {
        return referenceValue;
    }

    public long getIdList() {
        return idList;
    }
}
