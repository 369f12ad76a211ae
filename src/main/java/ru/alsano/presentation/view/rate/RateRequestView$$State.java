/*
 * Records the rate dialog's three view calls as queued commands and forwards each to every
 * attached view. Each method calls viewCommands.beforeApply first, returns if no view is attached,
 * and otherwise calls each view and then afterApply. All three commands share the tag
 * "RateRequest", so the by-tag strategies treat request, rate and close as entries under one key.
 */
package ru.alsano.presentation.view.rate;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

public class RateRequestView$$State extends MvpViewState<RateRequestView> implements RateRequestView {
    @Override
    public void showRateRequest() {
        ShowRateRequestCommand showRateRequestCommand = new ShowRateRequestCommand();
        // Queued before the no-view check so the request can still be shown to a view that
        // attaches later.
        viewCommands.beforeApply(showRateRequestCommand);

        if (hasNotView()) {
            return;
        }

        for (RateRequestView view : views) {
            view.showRateRequest();
        }

        viewCommands.afterApply(showRateRequestCommand);
    }

    public class ShowRateRequestCommand extends ViewCommand<RateRequestView> {
        ShowRateRequestCommand() {
            super("RateRequest", AddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(RateRequestView view)
        {
            view.showRateRequest();
        }
    }

    @Override
    public void showRateRate() {
        ShowRateRateCommand showRateRateCommand = new ShowRateRateCommand();
        viewCommands.beforeApply(showRateRateCommand);

        if (hasNotView()) {
            return;
        }

        for (RateRequestView view : views) {
            view.showRateRate();
        }

        viewCommands.afterApply(showRateRateCommand);
    }

    public class ShowRateRateCommand extends ViewCommand<RateRequestView> {
        ShowRateRateCommand() {
            // Shares the "RateRequest" tag with the request and close commands, so the strategy
            // handles the request and rate steps under one key.
            super("RateRequest", AddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(RateRequestView view)
        {
            view.showRateRate();
        }
    }

    @Override
    public void closeRate() {
        CloseRateCommand closeRateCommand = new CloseRateCommand();
        viewCommands.beforeApply(closeRateCommand);

        if (hasNotView()) {
            return;
        }

        for (RateRequestView view : views) {
            view.closeRate();
        }

        viewCommands.afterApply(closeRateCommand);
    }

    public class CloseRateCommand extends ViewCommand<RateRequestView> {
        CloseRateCommand() {
            // A different strategy on the same tag, so closing is handled by the one-execution
            // by-tag strategy rather than kept like the show commands.
            super("RateRequest", OneExecutionAddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(RateRequestView view)
        {
            view.closeRate();
        }
    }
}
