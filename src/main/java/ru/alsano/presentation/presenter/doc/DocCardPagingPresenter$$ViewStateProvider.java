/*
 * Supplies Moxy with the view state for the document card pager: each call returns a new
 * BaseCardPagingView$$State.
 */
package ru.alsano.presentation.presenter.doc;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardPagingView$$State;

public class DocCardPagingPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BaseCardPagingView$$State();
    }
}
