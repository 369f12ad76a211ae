/*
 * Gives Moxy the view state for ScriptNotificationPresenter: each getViewState call builds a new
 * ScriptNotificationView$$State, which records the commands sent to the view.
 */
package ru.alsano.presentation.presenter.script;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.script.ScriptNotificationView$$State;

public class ScriptNotificationPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ScriptNotificationView$$State();
    }
}
