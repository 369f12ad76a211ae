/*
 * Declares message calls whose strategies come from moxy.strategy and which get their tag as a
 * call argument, since neither annotation sets a tag.
 */
package ru.alsano.presentation.view.messages;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByDynamicTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByDynamicTag;
import moxy.viewstate.strategy.StateStrategyType;

public interface MessagesView extends MvpView {

    @StateStrategyType(value = AddToEndSingleStrategyByDynamicTag.class)
    void onShowMessage(String tag, Object payLoad);

    @StateStrategyType(value = OneExecutionAddToEndSingleStrategyByDynamicTag.class)
    void onHideMessage(String tag);
}
