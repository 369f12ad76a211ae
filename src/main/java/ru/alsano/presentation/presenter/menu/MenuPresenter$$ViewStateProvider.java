/*
 * Supplies MenuPresenter with a new MenuView$$State, the Moxy view state that records view
 * commands and replays them to attached views.
 */
package ru.alsano.presentation.presenter.menu;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.menu.MenuView$$State;

public class MenuPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MenuView$$State();
    }
}
