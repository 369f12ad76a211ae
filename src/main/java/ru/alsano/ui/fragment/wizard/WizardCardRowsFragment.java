package ru.alsano.ui.fragment.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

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

    public static WizardCardRowsFragment newInstance(Menus.Menu menu, DataJson parentDataJson, Wizards.Wizard wizard, long id) {

        WizardCardRowsFragment fragment = new WizardCardRowsFragment();
        // The wizard's menu is registered in ModelData menus. This happens here and again in
        // provideRowsPresenter, so the same menu is added at least twice per fragment.
        ModelData.getMenus().addWizardMenu(wizard.getMenu());//Добавляем в менюшки данные по закладке wizard
        // The parent menu is kept as its ids, the wizard as its id among that menu's wizards and the
        // parent data as its serialized form, so a fragment that the system restores gets them.
        Bundle args = new Bundle();
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        if (parentDataJson != null)
            args.putSerializable("parentDataJson", parentDataJson.serialize());
        args.putLong("wizardId", wizard.getId());
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public DataRowsPresenter provideRowsPresenter() {
        Menus.Menu parentMenu = ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId"));
        Wizards.Wizard wizard = parentMenu.getWizards().find(getArguments().getLong("wizardId"));
        DataJson parentDataJson = null;
        if (getArguments().containsKey("parentDataJson")) {
            parentDataJson = new DataJson();
            parentDataJson.deserialize((HashMap) getArguments().getSerializable("parentDataJson"));
        }
        // The presenter gets the module id and menu id of the wizard's menu, which is registered
        // just above.
        ModelData.getMenus().addWizardMenu(wizard.getMenu());//Добавляем в менюшки данные по закладке wizard
        return new WizardCardRowsPresenter(
                parentMenu,
                parentDataJson,
                wizard,
                wizard.getMenu().getIdModule(),//Идентификатор модуля
                wizard.getMenu().getId(),//Айдишник меню
                getArguments().getLong("id")//Айдишник данных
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
