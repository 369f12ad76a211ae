/*
 * Pages through the cards of a one-to-many list, starting at a given position in a list of row
 * ids. newInstance keeps the menu, data, ids and position in a field rather than in arguments.
 * When that field is empty, the presenter is rebuilt from cards data that ObjectBox holds under
 * the fragment's UUID. For each page it finds the JSON row with the page's Id and opens a
 * OneToManyCardFragment in view mode.
 */
package ru.alsano.ui.fragment.onetomany;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.data.CardsData;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.onetomany.OneToManyCardPagingPresenter;
import ru.alsano.presentation.view.base.BaseCardPagingView;
import ru.alsano.ui.fragment.base.BaseCardFragment;
import ru.alsano.ui.fragment.base.BaseCardPagingFragment;

public class OneToManyCardPagingFragment extends BaseCardPagingFragment<BaseCardPagingView> implements BaseCardPagingView {
    protected CardsData _data;

    @InjectPresenter
    OneToManyCardPagingPresenter mPresenter;

    @ProvidePresenter
    OneToManyCardPagingPresenter provideDataCardPagingPresenter() {
        // _data is set only on an instance made by newInstance. A fragment the system recreates
        // has it null and falls back to ObjectBox.
        if (_data != null)
            return new OneToManyCardPagingPresenter(_data.menu(), _data.dataJson(), _data.ids(), _data.position());
        return new OneToManyCardPagingPresenter(ObjectBox.restoreCardsData(getUUID()));
    }

    public static OneToManyCardPagingFragment newInstance(Menus.Menu menu, DataJson dataJson, ArrayList<Id> ids, int index) {
        OneToManyCardPagingFragment fragment = new OneToManyCardPagingFragment();
        fragment._data = new CardsData(menu, dataJson).ids(ids).position(index);
        return fragment;
    }

    @Override
    protected OneToManyCardPagingPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected BaseCardFragment newInstanceCardFragment(Object tag) {
        DataJson dataJson = mPresenter.getDataJson();
        // Each page tag is the Id of that page's row.
        Id id = (Id)tag;
        JSONObject jsonData = null;

        // Finds the JSON row whose "ID" equals the tag. With no match jsonData stays null.
        for (int i = 0; i<dataJson.getData().length(); i++) {
            try {
                JSONObject row = dataJson.getData().getJSONObject(i);
                // A row that lacks a numeric ID throws here; the empty catch skips it and the
                // search goes on.
                if (row.getLong("ID") == id.id()) {
                    jsonData = row;
                    break;
                }
            } catch (JSONException e) {
            }
        }
        // This uses the overload with menu, then DataJson, then Id, so every page opens in view
        // mode. jsonData is null if no row matched.
        return OneToManyCardFragment.newInstance(mPresenter.getMenu(), new DataJson(mPresenter.getDataJson(), jsonData), id);
    }


}
