/*
 * Variant of MenuPresenter keyed by a module and one item. It shows the menu when the cache
 * already holds that item, and otherwise loads the module's menu the same way its parent does.
 */
package ru.alsano.presentation.presenter.menu;

import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.ModelData;
import ru.alsano.core.ExceptionInternal;

public class MenuPresenterDashboard extends MenuPresenter {

    private long idItem;

    public MenuPresenterDashboard(long moduleId, long idItem) {
        super(moduleId);
        this.idItem = idItem;
    }

    @Override protected void reguest() throws ExceptionInternal {
        DataController.getMenu(moduleId, this);
    }

    @Override
    protected void onFirstViewAttach() {
        // Calls init directly instead of super.onFirstViewAttach, which would call init a second
        // time.
        init();
    }

    @Override
    public void init() {
        // A null lookup for idItem means that item is not cached yet.
        if (ModelData.getMenus().getByIdItem(moduleId, idItem) == null) {
            loadData();
        } else {
            prepareMenus();
            getViewState().showMenu();
        }
    }

    @Override
    protected void prepareMenus() {
        super.prepareMenus();
    }

}
