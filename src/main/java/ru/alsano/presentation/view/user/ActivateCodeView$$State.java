/*
 * Records each ActivateCodeView call as a ViewCommand and forwards it to the attached views. Each
 * method passes its command to viewCommands.beforeApply so its strategy can update the queue,
 * calls the view method on each attached view, then calls afterApply. The progress commands are
 * appended and de-duplicated, the error commands replace the whole queue, critical errors are
 * never stored, and showInfo follows SingleSkipStrategy.
 */
package ru.alsano.presentation.view.user;

import moxy.strategy.SingleSkipStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Acts as the view for the presenter, so calls made while no view is attached are not lost unless
 * their strategy drops them.
 */
public class ActivateCodeView$$State extends MvpViewState<ActivateCodeView> implements ActivateCodeView {

    public ActivateCodeView$$State() {
        super();
    }

    /**
     * Показ прогресс бара
     */
    public class ShowProgressCommand extends ViewCommand<ActivateCodeView> {
        ShowProgressCommand() {
            // showProgress and hideProgress are separate command classes, so
            // AddToEndSingleStrategy keeps one of each. For example, show, hide, show leaves the
            // queue as hide then show, so a replay ends with the progress bar shown.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ActivateCodeView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;
        for (ActivateCodeView mvpView : this.views) {
            ((ActivateCodeView) mvpView).showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Скрытие прогресс бара
     */
    public class HideProgressCommand extends ViewCommand<ActivateCodeView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ActivateCodeView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;
        for (ActivateCodeView mvpView : this.views) {
            ((ActivateCodeView) mvpView).hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    //Показ ошибки
    public class _showErrorCommand extends ViewCommand<ActivateCodeView> {
        public final String error;

        _showErrorCommand(String error) {
            // SingleStateStrategy clears the queue first, so an error discards any queued progress
            // commands.
            super("_showError", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ActivateCodeView mvpView) {
            mvpView._showError(error);
        }
    }

    @Override
    public void _showError(String message) {
        _showErrorCommand _showErrorCommand = new _showErrorCommand(message);
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) return;
        for (ActivateCodeView mvpView : this.views) {
            ((ActivateCodeView) mvpView)._showError(message);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    //показ крит.ошибки
    public class ShowCriticalErrorCommand extends ViewCommand<ActivateCodeView> {
        public final String error;

        ShowCriticalErrorCommand(String error) {
            // SkipStrategy never stores this command, so a critical error sent while no view is
            // attached reaches no view, and a reattached view does not see it again.
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ActivateCodeView mvpView) {
            mvpView.showCriticalError(error);
        }
    }

    @Override
    public void showCriticalError(String message) {
        ShowCriticalErrorCommand showCriticalErrorCommand = new ShowCriticalErrorCommand(message);
        viewCommands.beforeApply(showCriticalErrorCommand);

        // Returns once the command has been handed to the strategy; this is the only point where a
        // skipped command could have been shown.
        if (hasNotView()) return;
        for (ActivateCodeView mvpView : this.views) {
            ((ActivateCodeView) mvpView).showCriticalError(message);
        }

        viewCommands.afterApply(showCriticalErrorCommand);
    }

    //Скрытие ошибок
    public class HideErrorCommand extends ViewCommand<ActivateCodeView> {
        HideErrorCommand() {
            // hideError also clears the whole queue, so after it nothing earlier, including
            // progress state, is replayed.
            super("hideError", SingleStateStrategy.class);
        }

        @Override
        public void apply(ActivateCodeView mvpView) {
            mvpView.hideError();
        }
    }

    @Override
    public void hideError() {
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        viewCommands.beforeApply(hideErrorCommand);

        if (hasNotView()) return;
        for (ActivateCodeView mvpView : this.views) {
            ((ActivateCodeView) mvpView).hideError();
        }

        viewCommands.afterApply(hideErrorCommand);
    }


    //показ уведомления
    public class ShowInfoCommand extends ViewCommand<ActivateCodeView> {
        public final String info;

        ShowInfoCommand(String info) {
            // The tag and info text are passed to SingleSkipStrategy, which decides whether the
            // command is kept.
            super("showInfo", SingleSkipStrategy.class);
            this.info = info;
        }

        @Override
        public void apply(ActivateCodeView mvpView) {
            mvpView.showInfo(info);
        }
    }

    @Override
    public void showInfo(String message) {
        ShowInfoCommand showInfoCommand = new ShowInfoCommand(message);
        viewCommands.beforeApply(showInfoCommand);

        // Attached views get showInfo directly; the queue affects only views that attach later.
        if (hasNotView()) return;
        for (ActivateCodeView mvpView : this.views) {
            ((ActivateCodeView) mvpView).showInfo(message);
        }

        viewCommands.afterApply(showInfoCommand);
    }
}
