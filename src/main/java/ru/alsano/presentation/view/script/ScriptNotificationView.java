/*
 * Declares three view calls for script notifications: an error message, progress and ready. All
 * three replace one another in the saved view state.
 */
package ru.alsano.presentation.view.script;

import moxy.MvpView;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ScriptNotificationView extends MvpView {
    /**
     * SingleStateStrategy on every method keeps at most one command queued, the most recent call.
     */
    @StateStrategyType(SingleStateStrategy.class)
    void showError(String message);
    @StateStrategyType(SingleStateStrategy.class)
    void progress();
    @StateStrategyType(SingleStateStrategy.class)
    void ready();
}
