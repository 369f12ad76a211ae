/*
 * Records each RegistrationView call as a Moxy view command and forwards it to every attached
 * view, so that a view attaching later can be brought up to date by replaying the stored commands.
 * Each interface method builds its command and lets the command queue apply that command's
 * strategy through beforeApply. It then returns early when no view is attached, or else calls the
 * same method on each attached view and finally calls afterApply. The nested command classes carry
 * the method's tag, its strategy and any argument, and their apply method repeats the original
 * call on a given view.
 */
package ru.alsano.presentation.view.user;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class RegistrationView$$State extends MvpViewState<RegistrationView> implements RegistrationView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply runs before the no-view check, so the command enters the queue under its
        // strategy even when nothing is attached, and can be replayed when a view attaches.
        this.viewCommands.beforeApply(showProgressCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            RegistrationView view = (RegistrationView) it.next();
            view.showProgress();
        }
        // afterApply is reached only when at least one view was present, because the early return
        // above skips it.
        this.viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        this.viewCommands.beforeApply(hideProgressCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            RegistrationView view = (RegistrationView) it.next();
            view.hideProgress();
        }
        this.viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void _showError(String msg) {
        _showErrorCommand _showErrorCommand = new _showErrorCommand(msg);
        this.viewCommands.beforeApply(_showErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            RegistrationView view = (RegistrationView) it.next();
            view._showError(msg);
        }
        this.viewCommands.afterApply(_showErrorCommand);
    }

    @Override
    public void showCriticalError(String msg) {
        ShowCriticalErrorCommand showCriticalErrorCommand = new ShowCriticalErrorCommand(msg);
        this.viewCommands.beforeApply(showCriticalErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            RegistrationView view = (RegistrationView) it.next();
            view.showCriticalError(msg);
        }
        this.viewCommands.afterApply(showCriticalErrorCommand);
    }

    @Override
    public void hideError() {
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        this.viewCommands.beforeApply(hideErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            RegistrationView view = (RegistrationView) it.next();
            view.hideError();
        }
        this.viewCommands.afterApply(hideErrorCommand);
    }

    /**
     * With AddToEndSingleStrategy an older command of the same kind is replaced and the new one is
     * appended, so only the latest showProgress stays queued for replay.
     */
    public class ShowProgressCommand extends ViewCommand<RegistrationView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<RegistrationView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.hideProgress();
        }
    }

    /**
     * SingleStateStrategy clears the queue before adding. After an error is shown, a newly
     * attached view replays only this error, and the message is kept in msg for that replay.
     */
    public class _showErrorCommand extends ViewCommand<RegistrationView> {
        public final String msg;

        _showErrorCommand(String msg) {
            super("_showError", SingleStateStrategy.class);
            this.msg = msg;
        }

        @Override
        public void apply(RegistrationView view) {
            view._showError(this.msg);
        }
    }

    /**
     * SkipStrategy keeps this command out of the queue, so a critical error reaches only the views
     * attached at the moment of the call and is never replayed.
     */
    public class ShowCriticalErrorCommand extends ViewCommand<RegistrationView> {
        public final String msg;

        ShowCriticalErrorCommand(String msg) {
            super("showCriticalError", SkipStrategy.class);
            this.msg = msg;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showCriticalError(this.msg);
        }
    }

    /**
     * This also uses SingleStateStrategy, so hiding the error wipes the whole queue, including any
     * earlier progress commands.
     */
    public class HideErrorCommand extends ViewCommand<RegistrationView> {
        HideErrorCommand() {
            super("hideError", SingleStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.hideError();
        }
    }
}
