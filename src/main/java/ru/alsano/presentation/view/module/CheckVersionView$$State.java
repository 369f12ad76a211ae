/*
 * Moxy view state that sits between a presenter and its attached views for the new-version notice.
 * Each call is wrapped in a command, and the command's strategy updates the saved queue. The call
 * is then forwarded to every attached view, so a view that attaches later gets the queue replayed
 * instead of missing the call.
 */
package ru.alsano.presentation.view.module;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;

public class CheckVersionView$$State extends MvpViewState<CheckVersionView> implements CheckVersionView {
    @Override
    public void showNewVersion() {
        ShowNewVersionCommand showNewVersionCommand = new ShowNewVersionCommand();
        // The command is queued before the view check, so the strategy keeps it even when no view
        // is attached.
        viewCommands.beforeApply(showNewVersionCommand);

        if (hasNotView()) {
            return;
        }

        for (CheckVersionView view : views) {
            view.showNewVersion();
        }

        viewCommands.afterApply(showNewVersionCommand);
    }

    @Override
    public void hideNewVersion() {
        HideNewVersionCommand hideNewVersionCommand = new HideNewVersionCommand();
        // SingleStateStrategy clears the whole queue first. After show and then hide, only hide
        // remains, so a view that reattaches gets just hideNewVersion.
        viewCommands.beforeApply(hideNewVersionCommand);

        if (hasNotView()) {
            return;
        }

        for (CheckVersionView view : views) {
            view.hideNewVersion();
        }

        viewCommands.afterApply(hideNewVersionCommand);
    }

    public class HideNewVersionCommand extends ViewCommand<CheckVersionView> {
        HideNewVersionCommand() {
            super("hideNewVersion", SingleStateStrategy.class);
        }

        @Override
        public void apply(CheckVersionView mvpView) {
            mvpView.hideNewVersion();
        }
    }

    public class ShowNewVersionCommand extends ViewCommand<CheckVersionView> {
        ShowNewVersionCommand() {
            super("showNewVersion", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CheckVersionView mvpView) {
            mvpView.showNewVersion();
        }
    }
}
