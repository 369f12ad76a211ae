/*
 * Shows the record card for one wizard step. It reuses DataCardFragment and supplies it a
 * WizardCardPresenter built from the fragment arguments. newInstance picks New mode for an id of 0
 * and Edit mode for any other id. provideCardPresenter looks the menu up in ModelData by its
 * module and menu ids, then finds the wizard within that menu. After a successful save, an
 * enclosing WizardPagingFragment is asked to refresh with the saved id. Most of the other
 * overrides only delegate to DataCardFragment.
 */
package ru.alsano.ui.fragment.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.Wizards;
import ru.alsano.core.App;
import ru.alsano.presentation.presenter.data.DataCardPresenter;
import ru.alsano.presentation.presenter.wizard.WizardCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.ui.fragment.data.DataCardFragment;

/**
 * Card of a wizard step. Its presenter inputs are kept in the arguments set by newInstance: the
 * menu as its ids, the wizard as its id among the menu's wizards and the parent data as its
 * serialized form.
 */
public class WizardCardFragment extends DataCardFragment implements BaseCardView {

    public static WizardCardFragment newInstance(Menus.Menu menu, Wizards.Wizard wizard, DataJson parentDataJson, Id id) {

        WizardCardFragment fragment = new WizardCardFragment();

        Bundle args = new Bundle();
        // For example, an id whose id() is 0 opens an empty card in New mode, while 42 opens that
        // record in Edit mode.
        args.putSerializable("mode", (id.id() == 0) ? BaseCardView.CardMode.New : BaseCardView.CardMode.Edit);
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putLong("wizardId", wizard.getId());
        // The parent data is optional; without this key the presenter receives null parent data.
        if (parentDataJson != null)
            args.putSerializable("parentDataJson", parentDataJson.serialize());
        args.putSerializable("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public DataCardPresenter provideCardPresenter() {
        // Uses the arguments set in newInstance, so an instance that the system restores gets the
        // same menu, wizard, parent data and id.
        Menus.Menu menu = ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId"));
        // The wizard is looked up among this menu's wizards only, so the wizard passed to
        // newInstance has to belong to the menu passed with it.
        Wizards.Wizard wizard = menu.getWizards().find(getArguments().getLong("wizardId"));
        DataJson parentDataJson = null;
        if (getArguments().containsKey("parentDataJson")) {
            parentDataJson = new DataJson();
            // The cast relies on serialize() having produced a HashMap when newInstance stored it.
            parentDataJson.deserialize((HashMap) getArguments().getSerializable("parentDataJson"));
        }
        return  new WizardCardPresenter(getGUID(), (BaseCardView.CardMode) getArguments().getSerializable("mode"), menu, wizard, parentDataJson, (Id) getArguments().getSerializable("id"));
    }

    @Override
    protected WizardCardPresenter getPresenter() {
        // This narrows the base presenter to WizardCardPresenter; the cast holds because
        // provideCardPresenter always builds one.
        return (WizardCardPresenter) super.getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set before super.onCreateView runs, so the base class sees it while it
        // builds the view.
        setNoSubtitle(true);//Не устанавливаем сабтайтл к менюхе
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
    }

    @Override
    protected int getToolBarLayout() {
        return super.getToolBarLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean runAction(int id) {
        return super.runAction(id);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    //region BaseCardView
    @Override
    public boolean backHandled() {
        // Returning false leaves back handling to whoever asked.
        return false;
    }

    @Override
    public void onSaveSuccess(long id, DataJson dj, Object state) {
        super.onSaveSuccess(id,dj,state);
        // The refresh happens only when this card sits inside a WizardPagingFragment; otherwise
        // only the base save handling runs.
        if(getParentFragment() instanceof WizardPagingFragment) {
            ((WizardPagingFragment) getParentFragment()).refreshData(id);
        }

    }

    @Override
    public void showInfoAndClose(String msg) {
        // The message is only shown; nothing here closes the card.
        App.showInfo(getActivity(), msg, App.ShowInfoType.Message);
    }

    //endregion
}
