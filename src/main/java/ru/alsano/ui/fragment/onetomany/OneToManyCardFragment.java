package ru.alsano.ui.fragment.onetomany;

import android.view.View;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.component.editors.SelectorOneToMany;
import ru.alsano.presentation.presenter.onetomany.OneToManyCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.ui.fragment.base.BaseCardFragment;

/**
 * Card for one row of a one-to-many list. Its presenter is built from fields that newInstance
 * sets.
 */
public class OneToManyCardFragment extends BaseCardFragment<BaseCardView>
        implements BaseCardView, View.OnClickListener, SelectorOneToMany.OneToManyClick {
    private CardMode _mode;
    private Menus.Menu _menu;
    private OneToManies _oneToManies;
    private DataJson _dataJson;
    private Id _id;

    @InjectPresenter
    OneToManyCardPresenter mPresenter;

    @ProvidePresenter
    OneToManyCardPresenter provideCardPresenter() {
        // Reads the fields set in newInstance, so those must be set before the presenter is first
        // requested.
        return new OneToManyCardPresenter(getGUID(), _mode, _menu, _oneToManies, _dataJson, _id);
    }

    /**
     * The argument order picks the mode: (menu, dataJson, id) opens View, while (menu, id,
     * dataJson) opens Edit.
     */
    public static OneToManyCardFragment newInstance(Menus.Menu menu, DataJson dataJson, Id id) {
        OneToManyCardFragment fragment = new OneToManyCardFragment();
        fragment._mode = CardMode.View;
        fragment._menu = menu;
        fragment._oneToManies = null;
        fragment._dataJson = dataJson;
        fragment._id = id;
        return fragment;
    }

    public static OneToManyCardFragment newInstance(Menus.Menu menu, Id id, DataJson dataJson) {
        OneToManyCardFragment fragment = new OneToManyCardFragment();
        fragment._mode = CardMode.Edit;
        fragment._menu = menu;
        fragment._oneToManies = null;
        fragment._dataJson = dataJson;
        fragment._id = id;
        return fragment;
    }

    /**
     * A new record has no id yet, so the empty id is used.
     */
    public static OneToManyCardFragment newInstance(Menus.Menu menu, DataJson dataJson) {
        OneToManyCardFragment fragment = new OneToManyCardFragment();
        fragment._mode = CardMode.New;
        fragment._menu = menu;
        fragment._oneToManies = null;
        fragment._dataJson = dataJson;
        fragment._id = Id.empId;
        return fragment;
    }

    @Override
    protected OneToManyCardPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean runAction(int actionId) {
        // No actions of its own; every id goes to the base card.
        switch (actionId) {
            default:
                return super.runAction(actionId);
        }
    }
}
