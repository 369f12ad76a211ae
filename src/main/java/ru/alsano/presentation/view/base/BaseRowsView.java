/*
 * Declares the callbacks for a rows screen, each with the Moxy strategy that decides what is
 * replayed on re-attach.
 */
package ru.alsano.presentation.view.base;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface BaseRowsView extends MvpView {

    /**
     * Both progress methods share the "Progress" tag, so each replaces the other in the queue and
     * only the newer of the two is kept.
     */
    @StateStrategyType(value = AddToEndSingleStrategyByTag.class, tag = "Progress")
    void showProgress();

    /**
     * A queued hideProgress is removed after it runs once, so after a hide has been applied no
     * progress command remains to replay.
     */
    @StateStrategyType(value = OneExecutionAddToEndSingleStrategyByTag.class, tag = "Progress")
    void hideProgress();

    @StateStrategyType(SingleStateStrategy.class)
    void setError(String msg);

    @StateStrategyType(SkipStrategy.class)
    void _showError(String msg);

    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String msg);

    @StateStrategyType(SkipStrategy.class)
    void showInfo(String msg);

    @StateStrategyType(SingleStateStrategy.class)
    void showData();

    @StateStrategyType(SingleStateStrategy.class)
    void forceClose();
}
