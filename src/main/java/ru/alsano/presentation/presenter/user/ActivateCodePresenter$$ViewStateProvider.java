/*
 * Supplies Moxy with the view state for ActivateCodePresenter. Each getViewState call builds a new
 * ActivateCodeView$$State.
 */
package ru.alsano.presentation.presenter.user;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.user.ActivateCodeView$$State;

public class ActivateCodePresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ActivateCodeView$$State();
    }

}
