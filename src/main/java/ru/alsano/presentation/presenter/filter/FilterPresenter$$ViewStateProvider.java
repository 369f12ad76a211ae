/*
 * Supplies Moxy with a new FilterView$$State on each request, so FilterPresenter's commands to its
 * view go through a recorded view state.
 */
package ru.alsano.presentation.presenter.filter;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.filter.FilterView$$State;

public class FilterPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FilterView$$State();
    }
}
