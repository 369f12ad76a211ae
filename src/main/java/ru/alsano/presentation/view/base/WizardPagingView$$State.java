/*
 * Records each WizardPagingView call as a command so a presenter can call the view whether or not
 * one is attached. Every method builds its command and passes it to viewCommands.beforeApply, so
 * the command's strategy can update the replay queue. It then forwards the call to each attached
 * view and calls afterApply. With no view attached the method returns right after beforeApply, so
 * only what the strategy queued reaches a view that attaches later. The strategy given in each
 * command constructor matches the annotation on the interface method.
 */
package ru.alsano.presentation.view.base;

import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class WizardPagingView$$State extends MvpViewState<ru.alsano.presentation.view.base.WizardPagingView> implements ru.alsano.presentation.view.base.WizardPagingView {
    @Override
    public void showPage(int position) {
        ShowPageCommand showPageCommand = new ShowPageCommand(position);
        // beforeApply comes before the view check so the call is queued even with no view
        // attached. OneExecutionAddToEndSingleStrategy drops an earlier queued showPage, so only
        // the latest position is kept.
        viewCommands.beforeApply(showPageCommand);

        // Returning here skips afterApply, so a one-execution command stays queued until an
        // attaching view runs it.
        if (hasNotView()) {
            return;
        }

        // Each attached view gets the call, not only the first.
        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view.showPage(position);
        }

        // afterApply lets a one-execution strategy take the command off the queue once it is
        // delivered, so re-attaching does not switch the page again.
        viewCommands.afterApply(showPageCommand);
    }

    /**
     * Carries the position so the queued call can be replayed unchanged on a view that attaches
     * later.
     */
    public class ShowPageCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        public final int position;

        ShowPageCommand(int position) {
            super("showPage", OneExecutionAddToEndSingleStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view.showPage(position);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // AddToEndSingleStrategy removes an earlier ShowProgressCommand and appends this one.
        // HideProgressCommand is a different kind, so after show, hide, show the queue holds hide
        // then show, and a new view ends with progress shown.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        // Queued the same way as showProgress. Whichever of the two was called last sits last in
        // the queue and wins on replay.
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view.hideProgress();
        }
    }

    @Override
    public void _showError(String error) {
        _showErrorCommand _showErrorCommand = new _showErrorCommand(error);
        // SkipStrategy queues nothing, so with no view attached this error is lost and a
        // re-attached view never sees it.
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view._showError(error);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    public class _showErrorCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        public final String error;

        _showErrorCommand(String error) {
            super("_showError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view._showError(error);
        }
    }

    @Override
    public void hideError() {
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        // Also skipped: hiding is applied only to views attached at the moment of the call.
        viewCommands.beforeApply(hideErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view.hideError();
        }

        viewCommands.afterApply(hideErrorCommand);
    }

    public class HideErrorCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        HideErrorCommand() {
            super("hideError", SkipStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view.hideError();
        }
    }

    @Override
    public void setError(String error) {
        SetErrorCommand setErrorCommand = new SetErrorCommand(error);
        // SingleStateStrategy clears the whole queue before adding this command, so after
        // showProgress then setError a newly attached view receives only setError.
        viewCommands.beforeApply(setErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view.setError(error);
        }

        viewCommands.afterApply(setErrorCommand);
    }

    public class SetErrorCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        public final String error;

        SetErrorCommand(String error) {
            super("setError", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view.setError(error);
        }
    }

    @Override
    public void setInfo(String info) {
        SetInfoCommand setInfoCommand = new SetInfoCommand(info);
        // Also single-state, so setInfo and setError replace each other and any queued progress or
        // page commands.
        viewCommands.beforeApply(setInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view.setInfo(info);
        }

        viewCommands.afterApply(setInfoCommand);
    }

    public class SetInfoCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        /**
         * Holds the info text passed to setInfo.
         */
        public final String error;

        SetInfoCommand(String error) {
            super("setInfo", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view.setInfo(error);
        }
    }

    @Override
    public void showData() {
        ShowDataCommand showDataCommand = new ShowDataCommand();
        // Queued like showPage: kept until it has been delivered once, then dropped by afterApply.
        viewCommands.beforeApply(showDataCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.base.WizardPagingView view : views) {
            view.showData();
        }

        viewCommands.afterApply(showDataCommand);
    }

    public class ShowDataCommand extends ViewCommand<ru.alsano.presentation.view.base.WizardPagingView> {
        ShowDataCommand() {
            super("showData", OneExecutionAddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.base.WizardPagingView view) {
            view.showData();
        }
    }
}
