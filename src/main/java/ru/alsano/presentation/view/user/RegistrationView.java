/*
 * Declares the registration screen's display calls, each annotated with the Moxy strategy that
 * decides whether, and how, the generated view state keeps the call for replay.
 */
package ru.alsano.presentation.view.user;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface RegistrationView extends MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void showProgress();
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(value = SingleStateStrategy.class)
    void _showError(String msg);

    /**
     * Skipped commands are never stored, so this message is lost for views that attach later.
     */
    @StateStrategyType(value = SkipStrategy.class)
    void showCriticalError(String msg);

    @StateStrategyType(value = SingleStateStrategy.class)
    void hideError();

}
