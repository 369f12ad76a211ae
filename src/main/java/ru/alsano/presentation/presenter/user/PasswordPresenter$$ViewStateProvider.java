/*
 * Supplies Moxy with the view state for PasswordPresenter. Each getViewState call builds a new
 * PasswordView$$State.
 */
package ru.alsano.presentation.presenter.user;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.user.PasswordView$$State;

public class PasswordPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PasswordView$$State();
    }

}
