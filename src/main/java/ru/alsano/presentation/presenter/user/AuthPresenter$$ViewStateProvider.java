/*
 * Supplies Moxy with the view state for AuthPresenter. Each getViewState call builds a new
 * AuthView$$State.
 */
package ru.alsano.presentation.presenter.user;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.user.AuthView$$State;

public class AuthPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AuthView$$State();
    }

}
