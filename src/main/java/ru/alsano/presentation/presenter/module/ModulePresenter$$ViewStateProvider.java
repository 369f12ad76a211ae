/*
 * Supplies ModulePresenter with a new ModuleView$$State, which records module view commands and
 * replays them to attached views.
 */
package ru.alsano.presentation.presenter.module;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.module.ModuleView$$State;

public class ModulePresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ModuleView$$State();
    }
}
