/*
 * Reuses the data-rows presenter for a dashboard. It does nothing on first view attach, and it
 * loads rows only after init supplies the module, menu and list ids.
 */
package ru.alsano.presentation.presenter.dashboard;

import ru.alsano.presentation.presenter.data.DataRowsPresenter;

public class DashboardPresenter extends DataRowsPresenter {
    public DashboardPresenter(long idModule, long idMenu) {
        super(idModule, idMenu,0,null,null);
    }

    public DashboardPresenter() {
        super(0, 0,0,null,null);
    }

    /**
     * Left empty so the parent's attach logic does not run; loading happens only through init.
     */
    @Override
    protected void onFirstViewAttach() {
    }

    /**
     * Call before rows are needed: it resolves the menu and its actions, sets the list id, then
     * loads without forcing a refresh.
     */
    public void init(long idModule, long idMenu, long idList){
        initMenu(idModule, idMenu);
        initActionsMenu();
        getRowsData().idList(idList);

        loadData(false);

    }

}
