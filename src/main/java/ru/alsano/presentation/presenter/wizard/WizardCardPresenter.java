/*
 * Presents the card of one wizard step on top of DataCardPresenter, using the wizard's own menu
 * and its one-to-many links. The wizard's module and item ids serve as the card ids, and the host
 * menu's item id serves as the parent. The constructor also registers the wizard menu in
 * ModelData. The host record's card actions are listed ahead of the card's own actions. Those
 * inherited actions run against the first row of the parent record's data rather than the data the
 * card supplies.
 */
package ru.alsano.presentation.presenter.wizard;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Id;

import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.Wizards;
import ru.alsano.presentation.presenter.data.DataCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;

public class WizardCardPresenter extends DataCardPresenter {

    private final Wizards.Wizard wizard;
    private DataJson parentDataJson;
    private List<Actions.Action> parentActions;

    public WizardCardPresenter(long idItem, BaseCardView.CardMode cardMode, Menus.Menu menu, Wizards.Wizard wizard, DataJson parentDataJson, Id id) {
        super(idItem, cardMode, menu, wizard.getMenu().getOneToManies(), null, null, id, 0, null);
        this.wizard = wizard;
        this.parentDataJson = parentDataJson;
        // Replaces the inherited default actions with a per-mode set. View gives refresh only,
        // Edit gives refresh and save-edit, and New gives save-new.
        defActions.clear();
        if (cardMode == BaseCardView.CardMode.View || cardMode == BaseCardView.CardMode.Edit) defActions.add(R.id.actionRefresh);
        if (cardMode == BaseCardView.CardMode.New) defActions.add(R.id.actionSaveNew);
        if (cardMode == BaseCardView.CardMode.Edit) defActions.add(R.id.actionSaveEdit);
        ModelData.getMenus().addWizardMenu(wizard.getMenu());
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public List<Actions.Action> getMenuActions() {
        // The parent's card actions are computed once from parentDataJson and cached for later
        // calls and for requestAction.
        if (parentActions == null) {
            parentActions = menu.getActionsCard(parentDataJson);
        }
        List<Actions.Action> actions = new ArrayList<>(parentActions);
        actions.addAll(super.getMenuActions());
        return actions;
    }

    @Override
    public Menus.Menu getRefMenu() {
        return wizard.getMenu();
    }

    @Override
    protected long getIdModule() {
        // Returns 0 while wizard is still unset, as it is during the superclass constructor.
        return wizard == null ? 0 : wizard.getIdModule();
    }

    @Override
    protected long getIdItem() {
        return wizard == null ? 0 : wizard.getIdItem();
    }

    @Override
    protected Long getIdItemParent() {
        return getMenu().getIdItem();
    }

    @Override
    public void requestAction(Actions.Action action, JSONObject data) {
        // An action found among the cached parent actions gets the first row of the parent data in
        // place of the supplied data. Membership is decided by the Action's equals.
        super.requestAction(action, parentActions.contains(action) ? parentDataJson.getData().optJSONObject(0) : data);
    }
}
