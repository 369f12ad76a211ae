/*
 * Supplies Moxy with the view state for WizardPagingPresenter. Each getViewState call builds a new
 * WizardPagingView$$State.
 */
package ru.alsano.presentation.presenter.wizard;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.WizardPagingView$$State;

public class WizardPagingPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new WizardPagingView$$State();
    }

}
