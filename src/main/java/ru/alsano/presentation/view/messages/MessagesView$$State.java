/*
 * Queues show-message and hide-message commands for MessagesView and forwards them to every
 * attached view, in the same order as the other view states: beforeApply, return when no view is
 * attached, call each view, then afterApply. Each command keeps its tag argument in a public
 * field, which the dynamic-tag strategies from moxy.strategy can read from the command.
 */
package ru.alsano.presentation.view.messages;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

public class MessagesView$$State extends MvpViewState<MessagesView> implements MessagesView {
    public class OnShowMessageCommand extends ViewCommand<MessagesView> {
        public final String tag;
        public final Object payLoad;
        /**
         * payLoad is kept as a reference and passed unchanged to any view the command is replayed
         * to.
         */
        OnShowMessageCommand(String tag, Object payLoad) { super("onShowMessage", moxy.strategy.AddToEndSingleStrategyByDynamicTag.class); this.tag = tag; this.payLoad = payLoad; }
        public void apply(MessagesView mvpView) { mvpView.onShowMessage(tag, payLoad); }
    }

    @Override
    public void onShowMessage(String tag, Object payLoad) {
        OnShowMessageCommand cmd = new OnShowMessageCommand(tag, payLoad);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (MessagesView view : views) { view.onShowMessage(tag, payLoad); }
        viewCommands.afterApply(cmd);
    }

    public class OnHideMessageCommand extends ViewCommand<MessagesView> {
        public final String tag;
        OnHideMessageCommand(String tag) { super("onHideMessage", moxy.strategy.OneExecutionAddToEndSingleStrategyByDynamicTag.class); this.tag = tag; }
        public void apply(MessagesView mvpView) { mvpView.onHideMessage(tag); }
    }

    @Override
    public void onHideMessage(String tag) {
        OnHideMessageCommand cmd = new OnHideMessageCommand(tag);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (MessagesView view : views) { view.onHideMessage(tag); }
        viewCommands.afterApply(cmd);
    }
}
