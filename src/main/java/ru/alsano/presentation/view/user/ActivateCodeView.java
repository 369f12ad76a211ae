/*
 * Declares the view calls for the activation code screen: progress on and off, showing and hiding
 * errors, critical errors and info messages. Each call carries a Moxy strategy that
 * ActivateCodeView$$State applies when it records the call.
 */
package ru.alsano.presentation.view.user;

import moxy.MvpView;
import moxy.strategy.SingleSkipStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ActivateCodeView extends MvpView {
    /**
     * AddToEndSingleStrategy on both progress calls lets the later of the two decide the replayed
     * state.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideProgress();

    /**
     * hideError and _showError each clear every queued command.
     */
    @StateStrategyType(SingleStateStrategy.class)
    void hideError();

    @StateStrategyType(SingleStateStrategy.class)
    void _showError(String message);

    /**
     * SkipStrategy means a critical error is shown only to views attached at the time of the call.
     */
    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String message);

    @StateStrategyType(SingleSkipStrategy.class)
    void showInfo(String message);
}
