/*
 * Supplies Moxy with the view state for WizardCardRowsPresenter. Each getViewState call builds a
 * new DataRowsView$$State.
 */
package ru.alsano.presentation.presenter.wizard;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.data.DataRowsView$$State;

public class WizardCardRowsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DataRowsView$$State();
    }

}
