package ru.alsano.ui.fragment.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.Wizards;
import ru.alsano.presentation.presenter.data.DataRowsPresenter;
import ru.alsano.presentation.presenter.wizard.WizardCardRowsPresenter;
import ru.alsano.presentation.view.data.DataRowsView;
import ru.alsano.ui.fragment.data.DataRowsFragment;

/**
 * Row list of a wizard tab, bound to the menu carried by the wizard.
 */
public class WizardCardRowsFragment extends DataRowsFragment implements DataRowsView {

    private DataJson          _parentDataJson;
    private Wizards.Wizard _wizard;
    private Menus.Menu        _parentMenu;
    private long _id;

    public static WizardCardRowsFragment newInstance(Menus.Menu menu, DataJson parentDataJson, Wizards.Wizard wizard, long id) {

        WizardCardRowsFragment fragment = new WizardCardRowsFragment();
        // The wizard's menu is registered in ModelData menus. This happens here and again in
        // provideRowsPresenter, so the same menu is added at least twice per fragment.
        ModelData.getMenus().addWizardMenu(wizard.getMenu());//Добавляем в менюшки данные по закладке wizard
        fragment._parentMenu = menu;
        fragment._parentDataJson = parentDataJson;
        fragment._wizard = wizard;
        fragment._id = id;
        return fragment;
    }

    @Override
    public DataRowsPresenter provideRowsPresenter() {
        // The presenter gets the module id and menu id of the wizard's menu, which is registered
        // just above.
        ModelData.getMenus().addWizardMenu(_wizard.getMenu());//Добавляем в менюшки данные по закладке wizard
        return new WizardCardRowsPresenter(
                _parentMenu,
                _parentDataJson,
                _wizard,
                _wizard.getMenu().getIdModule(),//Идентификатор модуля
                _wizard.getMenu().getId(),//Айдишник меню
                _id//Айдишник данных
        );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNoSubtitle(true);//Не устанавливаем сабтайтл к менюхе
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean backHandled() {
        // Always false, so the back press is left to the host.
        return false;
    }
}
