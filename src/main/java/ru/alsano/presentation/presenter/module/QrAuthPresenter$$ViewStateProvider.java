/*
 * Supplies QrAuthPresenter with a new QrAuthView$$State, the Moxy view state that holds progress,
 * info and error commands for views.
 */
package ru.alsano.presentation.presenter.module;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.module.QrAuthView$$State;

public class QrAuthPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new QrAuthView$$State();
    }
}
