/*
 * Supplies MessagesPresenter with a new MessagesView$$State that records show and hide message
 * commands for its views.
 */
package ru.alsano.presentation.presenter.messages;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.messages.MessagesView$$State;

public class MessagesPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MessagesView$$State();
    }
}
