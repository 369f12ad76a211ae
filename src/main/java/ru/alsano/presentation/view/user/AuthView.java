/*
 * Declares the view calls for the authorization screen: progress, errors, critical errors, and
 * login and activation success. Each call has a Moxy strategy that AuthView$$State follows when it
 * stores or skips the call.
 */
package ru.alsano.presentation.view.user;

import moxy.MvpView;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface AuthView extends MvpView{
    @StateStrategyType(SingleStateStrategy.class)
    void showProgress();
    @StateStrategyType(SingleStateStrategy.class)
    void hideProgress();

    @StateStrategyType(SingleStateStrategy.class)
    void successActivation();
    /**
     * successLogin uses SkipStrategy, so it is never replayed, while successActivation is kept.
     */
    @StateStrategyType(SkipStrategy.class)
    void successLogin();

    /**
     * The first argument is stored as the command's title and the second as its error, and they
     * are replayed in that order.
     */
    @StateStrategyType(SingleStateStrategy.class)
    void setError(String error, String retype);

    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String message);
}
