/*
 * Queues MenuView calls as commands and forwards each one to every attached view, with the same
 * steps in each method: build, beforeApply, stop if no view is attached, call each view,
 * afterApply. The progress commands use strategies from the moxy.strategy package and share the
 * tag "Progress", while the error and menu commands use Moxy's built-in single-state and skip
 * strategies.
 */
package ru.alsano.presentation.view.menu;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

public class MenuView$$State extends MvpViewState<MenuView> implements MenuView {
    public class ShowProgressCommand extends ViewCommand<MenuView> {
        /**
         * The tag "Progress" is shared with HideProgressCommand, which gives a tag-based strategy
         * one key for both commands instead of two method names.
         */
        ShowProgressCommand() { super("Progress", AddToEndSingleStrategyByTag.class); }
        public void apply(MenuView mvpView) { mvpView.showProgress(); }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand cmd = new ShowProgressCommand();
        // The queue is updated before the attached-view check, so a progress call made while
        // detached can still be queued for a view that attaches later.
        viewCommands.beforeApply(cmd);

        // With no attached view the method returns without afterApply, leaving the command as
        // beforeApply queued it.
        if (hasNotView()) return;
        for (MenuView view : views) { view.showProgress(); }
        viewCommands.afterApply(cmd);
    }

    public class HideProgressCommand extends ViewCommand<MenuView> {
        /**
         * The strategy differs from the one showProgress uses, but the tag is the same "Progress";
         * afterApply gives that strategy a chance to act once the views have hidden progress.
         */
        HideProgressCommand() { super("Progress", OneExecutionAddToEndSingleStrategyByTag.class); }
        public void apply(MenuView mvpView) { mvpView.hideProgress(); }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand cmd = new HideProgressCommand();
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (MenuView view : views) { view.hideProgress(); }
        viewCommands.afterApply(cmd);
    }

    public class SetErrorCommand extends ViewCommand<MenuView> {
        public final String error;
        /**
         * Under SingleStateStrategy, queuing an error clears every earlier command, including any
         * queued progress command.
         */
        SetErrorCommand(String error) { super("setError", moxy.viewstate.strategy.SingleStateStrategy.class); this.error = error; }
        public void apply(MenuView mvpView) { mvpView.setError(error); }
    }

    @Override
    public void setError(String error) {
        SetErrorCommand cmd = new SetErrorCommand(error);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (MenuView view : views) { view.setError(error); }
        viewCommands.afterApply(cmd);
    }

    public class _showErrorCommand extends ViewCommand<MenuView> {
        public final String error;
        /**
         * Skipped commands are never queued, so errors sent while no view is attached are lost.
         */
        _showErrorCommand(String error) { super("_showError", moxy.viewstate.strategy.SkipStrategy.class); this.error = error; }
        public void apply(MenuView mvpView) { mvpView._showError(error); }
    }

    @Override
    public void _showError(String error) {
        _showErrorCommand cmd = new _showErrorCommand(error);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (MenuView view : views) { view._showError(error); }
        viewCommands.afterApply(cmd);
    }

    public class ShowCriticalErrorCommand extends ViewCommand<MenuView> {
        public final String error;
        ShowCriticalErrorCommand(String error) { super("showCriticalError", moxy.viewstate.strategy.SkipStrategy.class); this.error = error; }
        public void apply(MenuView mvpView) { mvpView.showCriticalError(error); }
    }

    @Override
    public void showCriticalError(String error) {
        ShowCriticalErrorCommand cmd = new ShowCriticalErrorCommand(error);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (MenuView view : views) { view.showCriticalError(error); }
        viewCommands.afterApply(cmd);
    }

    public class ShowMenuCommand extends ViewCommand<MenuView> {
        /**
         * Like setError, showMenu clears the queue, so whichever of the two was called later
         * decides what a new view is shown.
         */
        ShowMenuCommand() { super("showMenu", moxy.viewstate.strategy.SingleStateStrategy.class); }
        public void apply(MenuView mvpView) { mvpView.showMenu(); }
    }

    @Override
    public void showMenu() {
        ShowMenuCommand cmd = new ShowMenuCommand();
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (MenuView view : views) { view.showMenu(); }
        viewCommands.afterApply(cmd);
    }
}
