/*
 * Supplies Moxy with the two presenter fields of DashboardFragment, each described by a
 * PresenterField that names the field, builds the presenter and writes it back into the fragment.
 * The menu presenter is obtained from the fragment's own provider method so it can read the
 * fragment arguments, while the dashboard presenter is made with its no-argument constructor.
 * getPresenterFields returns both entries followed by those of the base fragment's binder.
 */
package ru.alsano.ui.fragment.dashboard;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.dashboard.DashboardPresenter;
import ru.alsano.presentation.presenter.menu.MenuPresenterDashboard;

public class DashboardFragment$$PresentersBinder extends PresenterBinder<DashboardFragment> {

    public class MenuPresenterBinder extends PresenterField<DashboardFragment> {
        public MenuPresenterBinder(){
            super("menuPresenter", null, MenuPresenterDashboard.class);
        }

        @Override
        public void bind(DashboardFragment target, MvpPresenter presenter) {
            // The cast relies on the presenter having come from providePresenter of this same
            // binder, which only returns MenuPresenterDashboard.
            target.menuPresenter = (MenuPresenterDashboard) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DashboardFragment target) {
            return target.provideMenuPresenterDashboard();
        }
    }

    public class DashboardPresenterBinder extends PresenterField<DashboardFragment> {
        public DashboardPresenterBinder(){
            super("dashboardPresenter", null, DashboardPresenter.class);
        }

        @Override
        public void bind(DashboardFragment target, MvpPresenter presenter) {
            target.dashboardPresenter = (DashboardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DashboardFragment target) {
            return new DashboardPresenter();
        }
    }

    @Override
    public List<PresenterField<? super DashboardFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super DashboardFragment>> presenters =
                new ArrayList<PresenterField<? super DashboardFragment>>(2);

        presenters.add(new MenuPresenterBinder());
        presenters.add(new DashboardPresenterBinder());
        // The base class entries are appended after the two fragment entries, so the base
        // fragment's presenters are bound too; the capacity of 2 only sizes the list before this
        // growth.
        presenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());


        return presenters;
    }
}
