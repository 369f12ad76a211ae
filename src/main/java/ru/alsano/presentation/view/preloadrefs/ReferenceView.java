/*
 * Declares the per-reference view operations used while references are loaded, each keyed by a
 * refKey where data or errors are involved, and picks the queue strategy for each.
 */
package ru.alsano.presentation.view.preloadrefs;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import ru.alsano.api.model.References;

public interface ReferenceView extends MvpView {
    /**
     * No tag is given here; the matching command supplies "showProgress" as its tag.
     */
    @StateStrategyType(AddToEndSingleStrategyByTag.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showData(String refKey, References.Reference ref);

    /**
     * Errors are not kept for replay, so a view attaching later will not see them.
     */
    @StateStrategyType(SkipStrategy.class)
    void _showError(String refKey, String error);

    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String refKey, String error);
}
