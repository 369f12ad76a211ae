/*
 * Declares the filter screen's view calls and, for each method, the Moxy strategy that decides
 * whether the call is kept for replay to a later view: single-state calls reset the queue,
 * progress calls keep only their latest, and skip calls are never stored.
 */
package ru.alsano.presentation.view.filter;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface FilterView extends MvpView {
    @StateStrategyType(value = SingleStateStrategy.class)
    void setInfo(String info);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(value = SkipStrategy.class)
    void showCriticalError(String error);

    @StateStrategyType(value = SingleStateStrategy.class)
    void setError(String error);

    @StateStrategyType(value = SkipStrategy.class)
    void _showError(String error);

    @StateStrategyType(value = SkipStrategy.class)
    void showInfo(String info);

    @StateStrategyType(value = SingleStateStrategy.class)
    void showData();
}
