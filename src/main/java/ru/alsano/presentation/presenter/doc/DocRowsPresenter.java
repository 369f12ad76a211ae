/*
 * Lists the rows attached to one document, using a shared document menu that is fetched once from
 * the server and kept in ModelData. loadData first makes sure that menu exists; if it does not,
 * loadMenu fetches it, installs it through initMenu and calls loadData again, which then reaches
 * MenuRowsPresenter. Rows are filtered by pIdDocPhoto equal to the document id. A read-only
 * document hides the Add action, every menu action and the IDDOCPHOTO column. An upload needs a
 * target set through setIdForUpload, and the next unloadFiles call uses that target up.
 */
package ru.alsano.presentation.presenter.doc;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Id;

import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.data.rest.help.FilesHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.events.EventsDocCard;
import ru.alsano.presentation.presenter.base.MenuRowsPresenter;
import ru.alsano.presentation.view.doc.DocRowsView;
import ru.alsano.utils.MimeUtils;

public class DocRowsPresenter extends MenuRowsPresenter<DocRowsView> implements FilesHelper.UploadFilesListener {
    public DocRowsPresenter(long docId, String docType, boolean readOnly) {
        // The base is given 0 and 0. The document id, type and read-only flag are stored in the
        // rows data before the actions are built.
        super(0, 0);
        getRowsData().docId(docId).docType(docType).readOnly(readOnly);
        initActionsMenu();
    }

    @Override
    protected void initMenu(long app, long module) {
        // Reads the document menu from ModelData, where loadMenu stores it, and then rebuilds the
        // actions now that a menu is known.
        getRowsData().menu(ModelData.getMenus().getDocMenu());
        initActionsMenu();
    }

    @Override
    protected void initActionsMenu() {
        // Boxed so that remove() removes the element, not an index
        Integer actionAdd = R.id.actionAdd;
        // With a menu and an editable document, Add is offered only when the menu has cards and
        // allows new records. Without a menu, or for a read-only document, Add is removed.
        if (getMenu() != null && !getRowsData().readOnly()) {
            if (!getMenu().isNoCard() && getMenu().isCanNew()) {
                actions.add(actionAdd);
            }
        } else {
            actions.remove(actionAdd);
        }
    }

    @Override
    public List<Actions.Action> getMenuActions() {
        // A read-only document offers no actions: a new empty list is returned on every call.
        if (getRowsData().readOnly()) {
            return new ArrayList<>();
        }
        return super.getMenuActions();
    }

    @Override
    public List<Actions.Action> getMenuActionsAny() {
        if (getRowsData().readOnly()) {
            return new ArrayList<>();
        }
        return super.getMenuActionsAny();
    }

    @Override
    public String getDataTag() {
        // Adding the doc id keeps data for different documents apart; for document 15 the tag is
        // the base tag followed by _15.
        return super.getDataTag() + "_" + getRowsData().docId();
    }

    @Override
    protected void loadData(boolean force) {
        // With no menu cached, loadMenu starts the fetch and this call stops here, and loading
        // resumes from the menu callback. With a menu cached, loadMenu does nothing.
        loadMenu();
        if (getMenu() == null) return;
        super.loadData(force);
    }

    @Override
    public void setDataJson(DataJson dataJson) {
        super.setDataJson(dataJson);
        // IDDOCPHOTO is listed only for editable documents. The flag is written after the base
        // class has stored the data.
        if(dataJson != null)
            dataJson.onVisibleListFields().put("IDDOCPHOTO", !getRowsData().readOnly());
    }

    @Override
    protected void requesData() throws Exception {
        // Asks only for rows whose pIdDocPhoto matches this document, using the module and item
        // ids from the document menu.
        JSONObject filters = new JSONObject().put("pIdDocPhoto", getRowsData().docId());
        DataController.getDataRows(getMenu().getIdModule(), getMenu().getIdItem(), 0, 0, filters, this);
    }

    private void loadMenu() {
        if (getMenu() == null) {
            try {
                getViewState()._showError(null);
                getViewState().setError(null);
                getViewState().showProgress();
                // Fetches the menu for Menus.DocModuleId and stores it globally, then initMenu and
                // a forced reload follow. If the reply still yields no menu, a critical error is
                // shown instead of reloading, which stops the cycle.
                DataController.getMenu(Menus.DocModuleId, new DataJsonHelper.CallbackData() {
                    @Override
                    public void onResponse(Call<DataJson> call, DataJson dataJson) {
                        ModelData.getMenus().setDocMenu(dataJson);
                        initMenu(0L, 0L);
                        if (getMenu() != null) {
                            loadData(true);
                        } else {
                            getViewState().showCriticalError("Не удалось загрузить меню сканирования изображений.");
                            getViewState().hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataJson> call, ApiError apiError) {
                        getViewState().hideProgress();
                        getViewState().showCriticalError(apiError.toString());
                    }
                });
            } catch (Exception e) {
                getViewState().hideProgress();
                getViewState()._showError(ApiError.error(e).toString());
            }
        }
    }

    @Override
    public void requestDataCardNew() {
        // Nothing is posted until the menu is known. The new card gets a null DataJson, whereas
        // DocCardPresenter passes the current struct.
        if(getMenu() != null)
            App.postEvent(new EventsDocCard.EventDocCardNew(getMenu(), getRowsData().docId(), getRowsData().docType(),null));
    }

    @Override
    public void requestDataCard(ArrayList<Id> ids, int curId) {
        // Opens the pager over ids starting at curId and carries the read-only flag along to the
        // cards.
        if (getMenu() != null)
            App.postEvent(new EventsDocCard.EventDocCardOpen(getMenu(), getRowsData().docId(), getRowsData().docType(), getRowsData().readOnly(), ids, curId));
    }

    public long getDocId() {
        return getRowsData().docId();
    }

    public void setIdForUpload(Id id) {
        getRowsData().idForUpload(id);
    }

    public void unloadFiles(MimeUtils.UriInfo[] uris) {
        // Without a target set by setIdForUpload the upload is refused.
        if (getRowsData().idForUpload() == null) {
            getViewState().showCriticalError("Что-то пошло не так!\nДанные не загружены.");
            return;
        }
        getViewState().showProgress();
        new FilesHelper.AsyncUploadFiles(getRowsData().idForUpload(), this).execute(uris);
        // The target is cleared right after the upload starts, so each setIdForUpload covers a
        // single batch.
        getRowsData().idForUpload(null);
    }

    @Override
    public void onFileUploaded(String fileName) {
        getViewState().showInfo(fileName);
    }

    @Override
    public void onUploadComplete(ApiError error, long lastUploadedId) {
        // Progress is hidden whatever the outcome. Unlike DocCardPresenter, no file-list refresh
        // event is posted here.
        getViewState().hideProgress();
        if (error != null)
            getViewState().showCriticalError(error.toString());
        else
            getViewState().showInfo("Данные успешно загружены!");
    }
}
