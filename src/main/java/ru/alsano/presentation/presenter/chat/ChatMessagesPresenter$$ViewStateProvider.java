/*
 * Supplies the view-state object for ChatMessagesPresenter, backed by the chat messages view's
 * state type.
 */
package ru.alsano.presentation.presenter.chat;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.chat.ChatMessagesView$$State;

public class ChatMessagesPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChatMessagesView$$State();
    }
}
