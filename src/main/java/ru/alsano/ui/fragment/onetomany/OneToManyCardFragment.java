/*
 * Opens one row of a one-to-many list in view, edit or new mode. Each of the three factory methods
 * fixes one mode and stores the menu's module and menu ids, the serialized DataJson and a row Id
 * as arguments. The presenter is rebuilt from those arguments, and every action is passed on to
 * BaseCardFragment.
 */
package ru.alsano.ui.fragment.onetomany;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.editors.SelectorOneToMany;
import ru.alsano.presentation.presenter.onetomany.OneToManyCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.ui.fragment.base.BaseCardFragment;

/**
 * Card for one row of a one-to-many list. Its presenter is built from the arguments that
 * newInstance sets.
 */
public class OneToManyCardFragment extends BaseCardFragment<BaseCardView>
        implements BaseCardView, View.OnClickListener, SelectorOneToMany.OneToManyClick {
    @InjectPresenter
    OneToManyCardPresenter mPresenter;

    @ProvidePresenter
    OneToManyCardPresenter provideCardPresenter() {
        // Reads the arguments set in newInstance, so a fragment that the system restores gets them
        // too: the menu is found again by its ids and the data is rebuilt from its serialized form.
        DataJson dataJson = new DataJson();
        dataJson.deserialize((HashMap) getArguments().getSerializable("dataJson"));
        return new OneToManyCardPresenter(getGUID(), (CardMode) getArguments().getSerializable("mode"),
                ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId")),
                null, dataJson, (Id) getArguments().getSerializable("id"));
    }

    /**
     * View mode. The menu is stored as two longs rather than as the object itself, and
     * provideCardPresenter finds it again through ModelData.getMenus().
     */
    public static OneToManyCardFragment newInstance(Menus.Menu menu, DataJson dataJson, Id id) {
        OneToManyCardFragment fragment = new OneToManyCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", CardMode.View);
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putSerializable("dataJson", dataJson.serialize());
        args.putSerializable("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode. This differs from the view overload only in the order of the DataJson and Id
     * parameters, so swapping the arguments at a call site also swaps the mode.
     */
    public static OneToManyCardFragment newInstance(Menus.Menu menu, Id id, DataJson dataJson) {
        OneToManyCardFragment fragment = new OneToManyCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", CardMode.Edit);
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putSerializable("dataJson", dataJson.serialize());
        args.putSerializable("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * New mode. There is no row yet, so Id.empId is stored where the row id would go.
     */
    public static OneToManyCardFragment newInstance(Menus.Menu menu, DataJson dataJson) {
        OneToManyCardFragment fragment = new OneToManyCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", CardMode.New);
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putSerializable("dataJson", dataJson.serialize());
        args.putSerializable("id", Id.empId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected OneToManyCardPresenter getPresenter() {
        // BaseCardFragment reaches the presenter that Moxy injected through this method.
        return mPresenter;
    }

    @Override
    protected boolean runAction(int actionId) {
        // The switch has only a default branch, so every action id goes to BaseCardFragment.
        switch (actionId) {
            default:
                return super.runAction(actionId);
        }
    }
}
