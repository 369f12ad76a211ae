/*
 * Declares the menu screen's view calls: showProgress and hideProgress share the tag "Progress"
 * under strategies from moxy.strategy, while errors and the menu use Moxy's single-state and skip
 * strategies.
 */
package ru.alsano.presentation.view.menu;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface MenuView extends MvpView {
    @StateStrategyType(SingleStateStrategy.class)
    void setError(String msg);

    @StateStrategyType(value = SkipStrategy.class)
    void _showError(String error);

    @StateStrategyType(value = SkipStrategy.class)
    void showCriticalError(String error);

    @StateStrategyType(SingleStateStrategy.class)
    void showMenu();

    /**
     * This tag must match the tag on hideProgress for the two calls to share one key.
     */
    @StateStrategyType(value = AddToEndSingleStrategyByTag.class, tag = "Progress")
    void showProgress();

    @StateStrategyType(value = OneExecutionAddToEndSingleStrategyByTag.class, tag = "Progress")
    void hideProgress();
}
