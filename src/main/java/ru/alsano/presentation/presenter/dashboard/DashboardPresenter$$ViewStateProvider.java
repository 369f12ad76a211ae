/*
 * Supplies Moxy with a fresh DataRowsView state object for the dashboard presenter, which records
 * view commands and replays them when a view reattaches.
 */
package ru.alsano.presentation.presenter.dashboard;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.data.DataRowsView$$State;

public class DashboardPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DataRowsView$$State();
    }

}
