/*
 * Supplies CheckAlarmNotifyPresenter with a new CheckAlarmNotifyView$$State, the Moxy view state
 * that queues commands for its attached views.
 */
package ru.alsano.presentation.presenter.module;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.module.CheckAlarmNotifyView$$State;

public class CheckAlarmNotifyPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CheckAlarmNotifyView$$State();
    }
}
