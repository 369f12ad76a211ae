/*
 * Supplies Moxy with the view state for WizardCardPresenter. Each getViewState call builds a new
 * BaseCardView$$State.
 */
package ru.alsano.presentation.presenter.wizard;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardView$$State;

public class WizardCardPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BaseCardView$$State();
    }

}
