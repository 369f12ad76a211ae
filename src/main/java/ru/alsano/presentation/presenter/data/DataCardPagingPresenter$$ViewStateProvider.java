/*
 * Supplies Moxy with a BaseCardPagingView state object for the paging card presenter, so queued
 * view commands survive reattachment.
 */
package ru.alsano.presentation.presenter.data;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardPagingView$$State;

public class DataCardPagingPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BaseCardPagingView$$State();
    }

}
