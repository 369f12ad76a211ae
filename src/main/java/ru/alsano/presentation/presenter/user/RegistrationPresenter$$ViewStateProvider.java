package ru.alsano.presentation.presenter.user;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.user.RegistrationView$$State;

/**
 * Supplies the view state that keeps and replays RegistrationView commands.
 */
public class RegistrationPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegistrationView$$State();
    }

}
