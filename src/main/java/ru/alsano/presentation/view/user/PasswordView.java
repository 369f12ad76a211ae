/*
 * Declares the view calls for the password change screen: progress, error display and hiding,
 * critical errors and a success message. Each call carries the Moxy strategy that
 * PasswordView$$State applies when it records the call.
 */
package ru.alsano.presentation.view.user;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface PasswordView extends MvpView{
    /**
     * The two progress calls are appended and de-duplicated, so the later one decides the replayed
     * state.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(SingleStateStrategy.class)
    void hideError();

    @StateStrategyType(SingleStateStrategy.class)
    void _showError(String message);

    /**
     * Critical errors use SkipStrategy and reach only views attached at the time of the call.
     */
    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String message);

    /**
     * showSuccess clears the queue like the error calls, so a replay shows only the success
     * message.
     */
    @StateStrategyType(SingleStateStrategy.class)
    void showSuccess(String message);

}
