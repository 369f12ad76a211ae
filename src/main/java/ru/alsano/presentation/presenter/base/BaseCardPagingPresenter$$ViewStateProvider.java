/*
 * Supplies Moxy with the view state for the card paging presenter; each call returns a new
 * BaseCardPagingView$$State instance.
 */
package ru.alsano.presentation.presenter.base;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardPagingView$$State;

public class BaseCardPagingPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BaseCardPagingView$$State();
    }
}
