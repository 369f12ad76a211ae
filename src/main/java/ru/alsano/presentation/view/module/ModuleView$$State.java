/*
 * Moxy view state for ModuleView. Each method builds a command and passes it to the shared
 * viewCommands queue through beforeApply. It then forwards the call to every attached view and
 * calls afterApply. When no view is attached, the method returns right after beforeApply, so
 * afterApply is skipped and only what the strategy kept is replayed on the next attach. The
 * per-method strategies decide which progress, data and error states survive a detach.
 */
package ru.alsano.presentation.view.module;

import moxy.strategy.OneExecuteSingleStateStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class ModuleView$$State extends MvpViewState<ModuleView> implements ModuleView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // AddToEndSingleStrategy drops any earlier showProgress command and appends this one.
        // hideProgress is a different command, so both can sit in the queue. For example,
        // showProgress, hideProgress, showProgress leaves [hideProgress, showProgress], so a new
        // view ends up showing progress.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ModuleView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            // The early return skips afterApply, so any strategy step that runs after delivery
            // happens only when a view actually received the call.
            return;
        }

        for (ModuleView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void setError(String error) {
        SetErrorCommand setErrorCommand = new SetErrorCommand(error);
        // SingleStateStrategy clears the queue before adding. An error set while progress commands
        // are queued leaves only [setError], and a later showData likewise wipes the error.
        viewCommands.beforeApply(setErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ModuleView view : views) {
            view.setError(error);
        }

        viewCommands.afterApply(setErrorCommand);
    }

    @Override
    public void _showError(String errorMsg) {
        _showErrorCommand _showErrorCommand = new _showErrorCommand(errorMsg);
        // SkipStrategy never stores the command, so an error raised while no view is attached is
        // lost rather than shown on reattach.
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ModuleView view : views) {
            view._showError(errorMsg);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    @Override
    public void showCriticalError(String errorMsg) {
        ShowCriticalErrorCommand showCriticalErrorCommand = new ShowCriticalErrorCommand(errorMsg);
        viewCommands.beforeApply(showCriticalErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ModuleView view : views) {
            view.showCriticalError(errorMsg);
        }

        viewCommands.afterApply(showCriticalErrorCommand);
    }

    @Override
    public void showData() {
        ShowDataCommand showDataCommand = new ShowDataCommand();
        viewCommands.beforeApply(showDataCommand);

        if (hasNotView()) {
            return;
        }

        for (ModuleView view : views) {
            view.showData();
        }

        viewCommands.afterApply(showDataCommand);
    }

    @Override
    public void onLogin() {
        OnLoginCommand onLoginCommand = new OnLoginCommand();
        // OneExecuteSingleStateStrategy, not the standard strategies used elsewhere in this class,
        // sets how this login command is kept for replay.
        viewCommands.beforeApply(onLoginCommand);

        if (hasNotView()) {
            return;
        }

        for (ModuleView view : views) {
            view.onLogin();
        }

        viewCommands.afterApply(onLoginCommand);
    }

    public class OnLoginCommand extends ViewCommand<ModuleView> {
        OnLoginCommand() {
            super("onLogin", OneExecuteSingleStateStrategy.class);
        }

        @Override
        public void apply(ModuleView mvpView) {
            mvpView.onLogin();
        }
    }

    public class ShowDataCommand extends ViewCommand<ModuleView> {
        ShowDataCommand() {
            super("showData", SingleStateStrategy.class);
        }

        @Override
        public void apply(ModuleView mvpView) {
            mvpView.showData();
        }
    }

    public class ShowCriticalErrorCommand extends ViewCommand<ModuleView> {
        /**
         * Holds the message passed to showCriticalError so apply can forward it. The field is
         * named error while the parameter is errorMsg, but the value is the same.
         */
        public final String error;

        ShowCriticalErrorCommand(String error) {
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ModuleView mvpView) {
            mvpView.showCriticalError(error);
        }
    }

    public class _showErrorCommand extends ViewCommand<ModuleView> {
        public final String error;

        _showErrorCommand(String error) {
            super("_showError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ModuleView mvpView) {
            mvpView._showError(error);
        }
    }

    public class SetErrorCommand extends ViewCommand<ModuleView> {
        public final String error;

        SetErrorCommand(String error) {
            // The error text is carried in the command, so a replay passes the same text the
            // presenter sent.
            super("setError", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ModuleView mvpView) {
            mvpView.setError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<ModuleView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ModuleView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<ModuleView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ModuleView mvpView) {
            mvpView.showProgress();
        }
    }
}
