/*
 * Loads the host record's card when the view first attaches and derives from it the wizard pages
 * to show. The reply's page ids filter the menu's wizards while keeping menu order, and an empty
 * list shows all of them. Refresh is offered until a reply arrives. refreshData reloads for
 * another record by updating the presenter's own Id. The page accessors return empty results
 * before any data is loaded.
 */
package ru.alsano.presentation.presenter.wizard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import retrofit2.Call;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.Wizards;
import ru.alsano.presentation.view.base.WizardPagingView;

public class WizardPagingPresenter extends MvpPresenter<WizardPagingView> {

    /**
     * Ids of actions the view should offer. It starts with refresh, and setDataJson removes
     * refresh once data arrives.
     */
    protected Set<Integer> actions = new HashSet<>();
    /**
     * Multiplies the module id in loadData. It is set back to 1 after each request is sent, so a
     * value set within the package affects only the next request.
     */
    int idFactor = 1;
    private final Menus.Menu menu;
    private int curPage = 0;
    private DataJson dataJson;
    private Wizards wizards;
    private Id id;

    public WizardPagingPresenter(Menus.Menu menu, Id id) {
        this.menu = menu;
        // a copy: refreshData changes it in place, and a new record comes with the shared Id.empId
        this.id = new Id(id.id(), id.rel());
        actions.add(R.id.actionRefresh);
    }

    public Set<Integer> getActions() {
        return actions;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        loadData();
    }

    private void setDataJson(DataJson dataJson) {
        this.dataJson = dataJson;
        // A null reply stores null and keeps refresh offered, so the user can retry.
        if (dataJson == null) return;
        actions.remove(R.id.actionRefresh);
        wizards = new Wizards();
        ArrayList<Integer> pages = dataJson.getPages();
        // With no page ids every wizard is added, and the loop below then adds nothing because it
        // has no ids to match.
        if (pages.isEmpty()) wizards.addAll(menu.getWizards());
        for (Wizards.Wizard wizard : menu.getWizards()) {
            for (Integer id : pages) {
                // Each page id is unboxed and compared by value with the wizard's item id. For
                // example, pages [3, 7] over wizards 7, 3, 5 keeps 7 then 3.
                if (id == wizard.getIdItem()) {
                    wizards.add(wizard);
                    break;
                }
            }
        }
    }

    public DataJson getDataJson() {
        return dataJson;
    }

    public void loadData() {
        getViewState().setError(null);
        getViewState().showProgress();
        try {
            DataController.getDataCard(menu.getIdModule() * idFactor, menu.getIdItem(), getIdRel(), 0L, null, null, new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson data) {
                    getViewState().hideProgress();
                    // A cancelled call still hides progress but leaves the data and pages
                    // unchanged.
                    if (!call.isCanceled()) {
                        try {
                            setDataJson(data);
                            getViewState().showData();
                        } catch (Exception e) {
                            // Errors from building the pages or showing them are reported through
                            // onFailure as an inline error.
                            onFailure(call, ApiError.error(e));
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError error) {
                    getViewState().hideProgress();
                    getViewState().setError(error.toString());
                }
            });
            idFactor = 1;
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState().setError(ApiError.error(e).toString());
        }
    }

    public Long getId() {
        return id.id();
    }

    public Id getIdRel() {
        return id;
    }

    public void refreshData(long id) {
        // The presenter's Id is updated in place, so getIdRel and getId see the new value.
        this.id.update(id);
        loadData();
    }

    public Menus.Menu getMenu() {
        return menu;
    }

    public Wizards.Wizard getWizard(int pos) {
        // Before any data arrives this returns null rather than throwing.
        return wizards == null ? null : wizards.get(pos);
    }

    public int getWizardSize() {
        return wizards == null ? 0 : wizards.size();
    }

    public int getCurPage() {
        // Clamps curPage into 0..size and stores the result. With three wizards, a stored 5
        // becomes 3 and a stored -2 becomes 0.
        return curPage = Math.max(0, Math.min(getWizardSize(), curPage));
    }

    public void showPage(int position) {
        // Stored without bounds; getCurPage clamps it later.
        curPage = position;
        getViewState().showPage(position);
    }

}
