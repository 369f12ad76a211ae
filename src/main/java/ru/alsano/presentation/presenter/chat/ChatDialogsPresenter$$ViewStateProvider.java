/*
 * Supplies the view-state object for ChatDialogsPresenter, which uses the data rows view's state
 * type.
 */
package ru.alsano.presentation.presenter.chat;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.data.DataRowsView$$State;

public class ChatDialogsPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DataRowsView$$State();
    }
}
