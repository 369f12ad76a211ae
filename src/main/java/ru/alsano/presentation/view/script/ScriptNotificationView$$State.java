/*
 * Forwards the three calls of ScriptNotificationView to attached views and records them for
 * replay. Each method records its command through viewCommands.beforeApply, calls the same method
 * on each attached view, then calls afterApply. Every command uses SingleStateStrategy, so each
 * call clears the queue and only the latest of showError, progress or ready is replayed.
 */
package ru.alsano.presentation.view.script;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SingleStateStrategy;

/**
 * Stands in for the view between the presenter and any attached ScriptNotificationView.
 */
public class ScriptNotificationView$$State extends MvpViewState<ScriptNotificationView> implements ScriptNotificationView {

    public ScriptNotificationView$$State() {
        super();
    }

    /**
     * Сообщение об ошибке
     */
    public class ShowErrorCommand extends ViewCommand<ScriptNotificationView> {
        /**
         * The parameter is named message in showError, but the command keeps it in the field error
         * and replays it unchanged.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ScriptNotificationView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(message);
        // Because the queue is cleared here first, calling progress() and then ready() with no
        // view attached leaves only ReadyCommand to replay.
        viewCommands.beforeApply(showErrorCommand);

        // Without an attached view the call stops after being recorded, and afterApply is skipped.
        if (hasNotView()) return;
        for (ScriptNotificationView mvpView : this.views) {
            ((ScriptNotificationView) mvpView).showError(message);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ProgressCommand extends ViewCommand<ScriptNotificationView> {
        ProgressCommand() {
            // Replacing the whole state means a pending showError is discarded once progress is
            // reported.
            super("progress", SingleStateStrategy.class);
        }

        @Override
        public void apply(ScriptNotificationView mvpView) {
            mvpView.progress();
        }
    }

    @Override
    public void progress() {
        ProgressCommand progressCommand = new ProgressCommand();
        viewCommands.beforeApply(progressCommand);

        if (hasNotView()) return;
        for (ScriptNotificationView mvpView : this.views) {
            ((ScriptNotificationView) mvpView).progress();
        }

        viewCommands.afterApply(progressCommand);
    }

    public class ReadyCommand extends ViewCommand<ScriptNotificationView> {
        ReadyCommand() {
            // ready likewise clears any queued progress or error before it is stored.
            super("ready", SingleStateStrategy.class);
        }

        @Override
        public void apply(ScriptNotificationView mvpView) {
            mvpView.ready();
        }
    }

    @Override
    public void ready() {
        ReadyCommand readyCommand = new ReadyCommand();
        viewCommands.beforeApply(readyCommand);

        if (hasNotView()) return;
        for (ScriptNotificationView mvpView : this.views) {
            ((ScriptNotificationView) mvpView).ready();
        }

        viewCommands.afterApply(readyCommand);
    }
}
