/*
 * Supplies Moxy with a DataRowsView state object for the rows presenter, so view commands are
 * replayed on reattach.
 */
package ru.alsano.presentation.presenter.data;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.data.DataRowsView$$State;

public class DataRowsPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DataRowsView$$State();
    }

}
