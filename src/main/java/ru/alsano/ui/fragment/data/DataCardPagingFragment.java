/*
 * Pages through a list of records, one DataCardFragment per id. The factories pack the ids, list
 * id, start position and context values into a CardsData. The presenter is built from that data,
 * or from data restored from ObjectBox by UUID when _data is null. Each page is opened in view
 * mode. For ListAndCardNoRequest menus, its row is taken from the presenter's local DataJson.
 */
package ru.alsano.ui.fragment.data;

import java.util.ArrayList;
import java.util.Collections;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.data.CardData;
import ru.alsano.api.data.data.CardsData;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.data.DataCardPagingPresenter;
import ru.alsano.presentation.view.base.BaseCardPagingView;
import ru.alsano.ui.fragment.base.BaseCardPagingFragment;

public class DataCardPagingFragment extends BaseCardPagingFragment<BaseCardPagingView> implements BaseCardPagingView {
    protected CardsData _data;

    public static DataCardPagingFragment newInstance(Class<? extends DataCardPagingFragment> aClass, ArrayList<mdw.tablefix.adapter.Id> ids, long idList, int position, Object... context) {
        DataCardPagingFragment fragment;
        try {
            // Only reflective access or instantiation errors fall back to the base class; any
            // other exception propagates.
            fragment = aClass.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            fragment = new DataCardPagingFragment();
        }
        fragment._data = new CardsData(context).ids(ids).idList(idList).position(position);
        return fragment;
    }

    public static DataCardPagingFragment newInstance(Class<? extends DataCardPagingFragment> aClass, Menus.Menu menu, mdw.tablefix.adapter.Id id, long idList) {
        // A single record is paged as a one-element list starting at position 0, with the menu
        // passed as the context value.
        return newInstance(aClass, new ArrayList<>(Collections.singletonList(id)), idList, 0, menu);
    }

    @InjectPresenter
    DataCardPagingPresenter mPresenter;

    @ProvidePresenter
    protected DataCardPagingPresenter provideDataCardPagingPresenter() {
        // With no _data, the presenter is built from whatever ObjectBox holds under this
        // fragment's UUID.
        return (null != _data) ? new DataCardPagingPresenter(_data.menu(), _data.dataJson(), _data.ids(), _data.idList(), _data.position(), _data.referenceValue()) : new DataCardPagingPresenter(ObjectBox.restoreCardsData(getUUID()));
    }

    @Override
    protected DataCardPagingPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected DataCardFragment newInstanceCardFragment(Object id) {
        mdw.tablefix.adapter.Id _id = (mdw.tablefix.adapter.Id) id;
        Object data = null;
        // The local rows are scanned for an ID equal to the page id; for example, page id 9 takes
        // the row whose ID is 9. Rows that fail to parse are skipped. If nothing matches, the
        // DataJson is built with a null row.
        if (mPresenter.getMenu().getMenuType() == Menus.MenuType.ListAndCardNoRequest) {
            // Локальные данные
            DataJson dataJson = mPresenter.getDataJson();
            if (null != dataJson){
                JSONObject d = null;
                for (int i = 0; i < dataJson.getData().length(); i++) {
                    try {
                        JSONObject row = dataJson.getData().getJSONObject(i);
                        if (row.getLong("ID") == _id.id()) {
                            d = row;
                            break;
                        }
                    } catch (JSONException e) {
                    }
                }
                data = new DataJson(dataJson, d);
            } else {
                // Without local data, the page gets an empty DataJson and the paging fragment
                // finishes.
                data = new DataJson();
                finish();
            }
        }
            // For other menu types data stays null. The card also receives the menu's
            // one-to-manies, the reference value, the id and the list id.
            return DataCardFragment.newInstanceView(DataCardFragment.class, new CardData(mPresenter.getMenu(), mPresenter.getMenu().getOneToManies(), mPresenter.getReferenceValue(), data, _id )
                    .idList(mPresenter.getIdList()));
    }

}
