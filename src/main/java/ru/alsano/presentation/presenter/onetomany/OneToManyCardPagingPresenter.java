/*
 * Pages through a list of related-record ids on top of the base pager, and also keeps the menu and
 * the DataJson those records belong to. getDataModel writes both into the base Bundle. The menu is
 * stored as its menu and module ids rather than as an object. restoreDataModel reads the Bundle
 * back and looks the menu up again through ModelData.
 */
package ru.alsano.presentation.presenter.onetomany;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.base.BaseCardPagingPresenter;
import ru.alsano.presentation.view.base.BaseCardPagingView;

public class OneToManyCardPagingPresenter extends BaseCardPagingPresenter<BaseCardPagingView> {
    private DataJson dataJson;
    private Menus.Menu menu;

    public OneToManyCardPagingPresenter(Menus.Menu menu, DataJson dataJson, ArrayList<Id> listId, int position) {
        super(listId, position);
        this.menu = menu;
        this.dataJson = dataJson;
    }

    public OneToManyCardPagingPresenter(Bundle restoreData) {
        super(restoreData);
    }

    @Override
    public Bundle getDataModel() {
        Bundle bd = super.getDataModel();
        // Requires menu to be non-null. Only its two ids are stored, and restore rebuilds the menu
        // from them.
        bd.putLong("menuId", menu.getId());
        bd.putLong("moduleId", menu.getIdModule());
        // dataJson is optional. When it is absent no key is written, and on restore the field is
        // left as it was.
        if (dataJson != null) {
            bd.putSerializable("dataJson", dataJson.serialize());
        }
        return bd;
    }

    @Override
    public void restoreDataModel(Bundle dataModel) {
        super.restoreDataModel(dataModel);
        // getById takes the module id first and the menu id second, which is the reverse of the
        // order they are written above.
        menu = ModelData.getMenus().getById(dataModel.getLong("moduleId"), dataModel.getLong("menuId"));
        if (dataModel.containsKey("dataJson")) {
            dataJson = new DataJson();
            // Reads back the map produced by serialize() and fills a new DataJson from it.
            dataJson.deserialize((HashMap) dataModel.getSerializable("dataJson"));
        }
    }

    public Menus.Menu getMenu() {
        return menu;
    }

    public DataJson getDataJson() {
        return dataJson;
    }
}
