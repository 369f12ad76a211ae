/*
 * Supplies Moxy with the view state for WizardDataCardPagingPresenter. Each getViewState call
 * builds a new BaseCardPagingView$$State.
 */
package ru.alsano.presentation.presenter.wizard;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardPagingView$$State;

public class WizardDataCardPagingPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BaseCardPagingView$$State();
    }

}
