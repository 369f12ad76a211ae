/*
 * Lists the rows of one one-to-many relation of a parent record. The constructor stores the menu,
 * the relation and the parent id in the base RowsData, and every other method reads them from
 * there. loadData asks DataController.getDataOneMany for the rows and passes this presenter as the
 * callback. Opening a row, creating a row and opening documents are posted as events rather than
 * handled here.
 */
package ru.alsano.presentation.presenter.onetomany;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.core.App;
import ru.alsano.events.EventDoc;
import ru.alsano.events.EventsOneToMany;
import ru.alsano.presentation.presenter.base.BaseRowsPresenter;
import ru.alsano.presentation.view.onetomany.OneToManyRowsView;

public class OneToManyRowsPresenter extends BaseRowsPresenter<OneToManyRowsView> {


    public OneToManyRowsPresenter(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id id) {
        super();
        getRowsData().menu(menu).oneToMany(oneToMany).id(id);
    }

    @Override
    public String getDataTag() {
        // Appends the relation id, for example the class name followed by "_12", so each relation
        // shown by this class keeps its own data tag.
        return getClass().getName() + "_" + getRowsData().oneToMany().getId();
    }

    @Override
    protected void loadData(boolean fromNet) {
        // The base load runs first, then the relation request. If building the request throws,
        // progress is hidden and the error is shown so the view is not left waiting.
        super.loadData(fromNet);

        try {
            DataController.getDataOneMany(
                    getRowsData().id(),
                    getRowsData().oneToMany().getId(),
                    getRowsData().menu().getIdItemParentWizardMenu(),
                    this);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    public void requestDataCard(ArrayList<Id> listId, int position) {
        // Sends the whole id list and the tapped position along with the current DataJson, so the
        // card pager can open at that row.
        App.postEvent(new EventsOneToMany.EventOneToManyCardOpen(getRowsData().menu(), getDataJson(), listId, position));
    }

    public void requestDataCardNew() {
        App.postEvent(new EventsOneToMany.EventOneToManyCardNew(getRowsData().menu(), getDataJson()));
    }

    public void requestDocs(long idRel, String tag, boolean withComments) {
        App.postEvent(new EventDoc.EventOpenDoc(idRel, tag, withComments));
    }
}
