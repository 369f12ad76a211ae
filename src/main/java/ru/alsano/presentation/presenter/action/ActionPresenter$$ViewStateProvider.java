/*
 * Supplies Moxy with a new ActionView$$State each time a view state is requested for
 * ActionPresenter, so view commands go through that state.
 */
package ru.alsano.presentation.presenter.action;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.action.ActionView$$State;

public class ActionPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ActionView$$State();
    }
}
