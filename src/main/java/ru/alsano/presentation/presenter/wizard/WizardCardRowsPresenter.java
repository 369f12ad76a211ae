/*
 * Presents the row list inside a wizard step. It stores the parent menu and the parent record in
 * the rows data. As the wizard card does, it lists the parent's card actions ahead of its own and
 * runs those actions against the parent record's first row. Opening a row or creating a new one
 * posts events aimed at the wizard card screens.
 */
package ru.alsano.presentation.presenter.wizard;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Id;

import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.Wizards;
import ru.alsano.core.App;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.presenter.data.DataRowsPresenter;
import ru.alsano.ui.fragment.wizard.WizardDataCardFragment;

public class WizardCardRowsPresenter extends DataRowsPresenter {
    private List<Actions.Action> parentActions;

    public WizardCardRowsPresenter(Menus.Menu menu, DataJson dataJson, Wizards.Wizard wizard, long idModule, long idItem, long idList) {
        super(idModule, idItem, idList, null, null);
        // The rows data keeps the parent menu and record, and getMenuActionsAny and requestAction
        // read them back from there.
        getRowsData().parentMenu(menu).parentDataJson(dataJson);
    }

    @Override
    public List<Actions.Action> getMenuActionsAny() {
        if (parentActions == null) {
            // Computed once from the parent menu and record, then reused.
            parentActions = getRowsData().parentMenu().getActionsCard(getRowsData().parentDataJson());
        }
        List<Actions.Action> actions = new ArrayList<>(parentActions);
        actions.addAll(super.getMenuActionsAny());
        return actions;
    }

    @Override
    public void requestAction(Actions.Action action, JSONObject data) {
        // Parent actions receive the parent record's first row; all other actions receive the
        // given data.
        super.requestAction(action, parentActions.contains(action) ? getRowsData().parentDataJson().getData().optJSONObject(0) : data);
    }

    @Override
    protected void loadData(boolean forcedRefresh) {
        super.loadData(forcedRefresh);
    }

    @Override
    public void requestDataCard(ArrayList<Id> ids, int position) {
        // Opens the wizard card pager at the tapped position over the given row ids.
        App.postEvent(new EventsDataCard.EventWizardListDataCardOpen(getMenu(), getIdList(), ids, position));
    }

    @Override
    public void requestDataCardNew() {
        // A new row opens in WizardDataCardFragment. The null argument passes no initial data.
        App.postEvent(new EventsDataCard.EventDataCardNew(getMenu(), getIdList(), null, WizardDataCardFragment.class));
    }
}
