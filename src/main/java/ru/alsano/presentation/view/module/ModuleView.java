/*
 * Contract for a module screen that shows progress, data, login and errors. Each annotation sets
 * how its call is kept for replay.
 */
package ru.alsano.presentation.view.module;

import moxy.MvpView;
import moxy.strategy.OneExecuteSingleStateStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ModuleView extends MvpView {
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(SingleStateStrategy.class)
    void setError(String error);

    /**
     * Both error methods use SkipStrategy, so only views attached at the moment of the call see
     * them.
     */
    @StateStrategyType(SkipStrategy.class)
    void _showError(String errorMsg);

    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String errorMsg);

    @StateStrategyType(SingleStateStrategy.class)
    void showData();

    @StateStrategyType(OneExecuteSingleStateStrategy.class)
    void onLogin();
}
