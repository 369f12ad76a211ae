/*
 * Declares the calls a presenter makes on the dashboard view, and Moxy strategy annotations choose
 * for each call how it is kept for replay to a view that attaches later.
 */
package ru.alsano.presentation.view.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface DashboardView extends MvpView {

    @StateStrategyType(SingleStateStrategy.class)
    void showData();
    void showProgress();
    void hideProgress();
    @StateStrategyType(SingleStateStrategy.class)
    void setError(String error);
    /**
     * Skip strategy: only views attached at the moment of the call see it, and it is never
     * replayed.
     */
    @StateStrategyType(SkipStrategy.class)
    void _showError(String error);
    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String error);
}
