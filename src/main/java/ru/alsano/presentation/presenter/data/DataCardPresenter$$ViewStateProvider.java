/*
 * Supplies Moxy with a BaseCardView state object for the single data card presenter, so view
 * commands are replayed on reattach.
 */
package ru.alsano.presentation.presenter.data;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardView$$State;

public class DataCardPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BaseCardView$$State();
    }

}
