/*
 * Records each PasswordView call as a ViewCommand and forwards it to attached views. Each method
 * passes its command to viewCommands.beforeApply, calls the method on each attached view, then
 * calls afterApply. The progress commands are appended and de-duplicated, error, hide-error and
 * success commands replace the whole queue, and critical errors are never stored.
 */
package ru.alsano.presentation.view.user;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Acts as the view for the presenter and keeps the commands that a newly attached PasswordView
 * receives.
 */
public class PasswordView$$State extends MvpViewState<PasswordView> implements PasswordView {

    public PasswordView$$State() {
        super();
    }

    /**
     * Показ прогресс бара
     */
    public class ShowProgressCommand extends ViewCommand<PasswordView> {
        ShowProgressCommand() {
            // With AddToEndSingleStrategy one showProgress and one hideProgress can be queued
            // together. For example, show, hide, show leaves hide then show, so a replay ends with
            // progress shown.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;
        for (PasswordView mvpView : this.views) {
            ((PasswordView) mvpView).showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Скрытие прогресс бара
     */
    public class HideProgressCommand extends ViewCommand<PasswordView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;
        for (PasswordView mvpView : this.views) {
            ((PasswordView) mvpView).hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    //Показ ошибки
    public class _showErrorCommand extends ViewCommand<PasswordView> {
        public final String error;

        _showErrorCommand(String error) {
            // SingleStateStrategy clears the queue, so a queued progress command is dropped when
            // an error is shown.
            super("_showError", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView._showError(error);
        }
    }

    @Override
    public void _showError(String message) {
        _showErrorCommand _showErrorCommand = new _showErrorCommand(message);
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) return;
        for (PasswordView mvpView : this.views) {
            ((PasswordView) mvpView)._showError(message);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    //показ крит.ошибки
    public class ShowCriticalErrorCommand extends ViewCommand<PasswordView> {
        public final String error;

        ShowCriticalErrorCommand(String error) {
            // SkipStrategy does not store critical errors; one sent while no view is attached is
            // lost.
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showCriticalError(error);
        }
    }

    @Override
    public void showCriticalError(String message) {
        ShowCriticalErrorCommand showCriticalErrorCommand = new ShowCriticalErrorCommand(message);
        viewCommands.beforeApply(showCriticalErrorCommand);

        if (hasNotView()) return;
        for (PasswordView mvpView : this.views) {
            ((PasswordView) mvpView).showCriticalError(message);
        }

        viewCommands.afterApply(showCriticalErrorCommand);
    }


    //Скрытие ошибок
    public class HideErrorCommand extends ViewCommand<PasswordView> {
        HideErrorCommand() {
            // hideError also replaces the whole queue, so afterwards only the hide call replays.
            super("hideError", SingleStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.hideError();
        }
    }

    @Override
    public void hideError() {
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        viewCommands.beforeApply(hideErrorCommand);

        if (hasNotView()) return;
        for (PasswordView mvpView : this.views) {
            ((PasswordView) mvpView).hideError();
        }

        viewCommands.afterApply(hideErrorCommand);
    }

    //Показ сообщения об смене пароля
    public class ShowSuccessCommand extends ViewCommand<PasswordView> {
        public final String info;

        ShowSuccessCommand(String info) {
            // The success message replaces the queue too, so it stays queued until another
            // single-state call replaces it.
            super("showSuccess", SingleStateStrategy.class);
            this.info = info;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showSuccess(info);
        }
    }

    @Override
    public void showSuccess(String message) {
        ShowSuccessCommand showSuccessCommand = new ShowSuccessCommand(message);
        viewCommands.beforeApply(showSuccessCommand);

        // With no attached view the success message waits in the queue for the next attach.
        if (hasNotView()) return;
        for (PasswordView mvpView : this.views) {
            ((PasswordView) mvpView).showSuccess(message);
        }

        viewCommands.afterApply(showSuccessCommand);
    }
}
