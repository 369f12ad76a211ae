/*
 * Declares the preload screen's four view operations and, for each one, the queue strategy that
 * decides whether a newly attached view receives it again.
 */
package ru.alsano.presentation.view.preloadrefs;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface PreloadRefsView extends MvpView {
    /**
     * The tag ties this and hideProgress to one key in the by-tag strategies.
     */
    @StateStrategyType(value = AddToEndSingleStrategyByTag.class, tag = "PreloadRefsProgress")
    void showProgress();
    @StateStrategyType(value = OneExecutionAddToEndSingleStrategyByTag.class, tag = "PreloadRefsProgress")
    void hideProgress();

    @StateStrategyType(SkipStrategy.class)
    void _showError(String error);

    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String error);
}
