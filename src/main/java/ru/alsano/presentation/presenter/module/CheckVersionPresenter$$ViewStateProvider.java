/*
 * Supplies CheckVersionPresenter with a new CheckVersionView$$State, the Moxy view state that
 * holds show and hide version commands for its views.
 */
package ru.alsano.presentation.presenter.module;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.module.CheckVersionView$$State;

public class CheckVersionPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CheckVersionView$$State();
    }
}
