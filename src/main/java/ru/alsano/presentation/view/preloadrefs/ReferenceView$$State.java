/*
 * Mirrors each ReferenceView call as a command in the inherited queue and passes it to every
 * attached view. Each method builds its command, hands it to viewCommands.beforeApply, returns
 * early if no view is attached, and otherwise calls each view and then afterApply. The refKey and
 * error or data arguments are kept as final fields on the command, so a replay sends the same
 * values. Error calls use SkipStrategy, while data uses AddToEndSingleStrategy, which keeps only
 * the latest ShowDataCommand.
 */
package ru.alsano.presentation.view.preloadrefs;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import ru.alsano.api.model.References;

public class ReferenceView$$State extends MvpViewState<ReferenceView> implements ReferenceView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // Queuing happens before the no-view check so progress can be replayed to a view that
        // attaches later.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<ReferenceView> {
        ShowProgressCommand() {
            // The tag passed here is "showProgress", and the by-tag strategy receives it through
            // this constructor.
            super("showProgress", AddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(ReferenceView view) {
            view.showProgress();
        }
    }

    @Override
    public void _showError(String refKey, String error) {
        _showErrorCommand _showErrorCommand = new _showErrorCommand(refKey, error);
        // SkipStrategy stores nothing, so if no view is attached the error for this refKey is
        // lost, not deferred.
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceView view : views) {
            view._showError(refKey, error);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    public class _showErrorCommand extends ViewCommand<ReferenceView> {
        public final String refKey;
        public final String error;

        _showErrorCommand(String refKey, String error) {
            super("_showError", SkipStrategy.class);

            this.refKey = refKey;
            this.error = error;
        }

        @Override
        public void apply(ReferenceView view) {

            view._showError(refKey, error);
        }
    }

    @Override
    public void showCriticalError(String refKey, String error) {
        ShowCriticalErrorCommand _showErrorCommand = new ShowCriticalErrorCommand(refKey, error);
        // Like _showError, a critical error is only delivered to views present right now.
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }
        for (ReferenceView view : views) {
            view.showCriticalError(refKey, error);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    public class ShowCriticalErrorCommand extends ViewCommand<ReferenceView> {
        public final String refKey;
        public final String error;

        ShowCriticalErrorCommand(String refKey, String error) {
            super("showCriticalError", SkipStrategy.class);

            this.refKey = refKey;
            this.error = error;
        }

        @Override
        public void apply(ReferenceView view) {

            view.showCriticalError(refKey, error);
        }
    }

    @Override
    public void showData(String refKey, References.Reference ref) {
        ShowDataCommand showDataCommand = new ShowDataCommand(refKey, ref);
        // With AddToEndSingleStrategy, adding this command removes any earlier ShowDataCommand.
        // For example, showData("a", r1) then showData("b", r2) with no view attached leaves only
        // ("b", r2) to replay, so data for "a" is not redelivered.
        viewCommands.beforeApply(showDataCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceView view : views) {
            view.showData(refKey, ref);
        }

        viewCommands.afterApply(showDataCommand);
    }

    public class ShowDataCommand extends ViewCommand<ReferenceView> {
        public final String refKey;
        /**
         * Holds the ref argument, which apply passes back unchanged together with refKey.
         */
        public final References.Reference reference;

        ShowDataCommand(String refKey, References.Reference reference) {
            super("showData", AddToEndSingleStrategy.class);

            this.refKey = refKey;
            this.reference = reference;
        }

        @Override
        public void apply(ReferenceView mvpView) {

            mvpView.showData(refKey, reference);
        }
    }
}
