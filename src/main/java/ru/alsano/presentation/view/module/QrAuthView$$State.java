/*
 * Moxy view state for the QR authorization screen. It queues every call as a command, forwards it
 * to attached views and keeps queued commands for views that attach later. All four commands use
 * OneExecutionAddToEndSingleStrategy, so that one class decides how each command is kept or
 * dropped after delivery. Each method reaches afterApply only when at least one view received the
 * call.
 */
package ru.alsano.presentation.view.module;

import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

public class QrAuthView$$State extends MvpViewState<QrAuthView> implements QrAuthView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply runs before the view check, so a call made while detached still reaches the
        // queue and can be delivered on the next attach.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (QrAuthView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        // With no attached view the method returns here, and afterApply, where a strategy can drop
        // a delivered command, is not called.
        if (hasNotView()) {
            return;
        }

        for (QrAuthView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showInfo(String info) {
        // The info text is carried in the command, so a replay after reattach shows the same
        // message.
        ShowInfoCommand showInfoCommand = new ShowInfoCommand(info);
        viewCommands.beforeApply(showInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (QrAuthView view : views) {
            view.showInfo(info);
        }

        viewCommands.afterApply(showInfoCommand);
    }

    @Override
    public void showCriticalError(String msg) {
        ShowCriticalErrorCommand showCriticalErrorCommand = new ShowCriticalErrorCommand(msg);
        viewCommands.beforeApply(showCriticalErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (QrAuthView view : views) {
            view.showCriticalError(msg);
        }

        viewCommands.afterApply(showCriticalErrorCommand);
    }

    public class ShowCriticalErrorCommand extends ViewCommand<QrAuthView> {
        /**
         * The field is named error although the method parameter is msg; apply passes it back
         * unchanged.
         */
        public final String error;

        ShowCriticalErrorCommand(String error) {
            super("showCriticalError", OneExecutionAddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(QrAuthView mvpView) {
            mvpView.showCriticalError(error);
        }
    }

    public class ShowInfoCommand extends ViewCommand<QrAuthView> {
        public final String info;

        ShowInfoCommand(String info) {
            super("showInfo", OneExecutionAddToEndSingleStrategy.class);
            this.info = info;
        }

        @Override
        public void apply(QrAuthView mvpView) {
            mvpView.showInfo(info);
        }
    }

    public class HideProgressCommand extends ViewCommand<QrAuthView> {
        HideProgressCommand() {
            super("hideProgress", OneExecutionAddToEndSingleStrategy.class);
        }

        @Override
        public void apply(QrAuthView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<QrAuthView> {
        ShowProgressCommand() {
            super("showProgress", OneExecutionAddToEndSingleStrategy.class);
        }

        @Override
        public void apply(QrAuthView mvpView) {
            mvpView.showProgress();
        }
    }
}
