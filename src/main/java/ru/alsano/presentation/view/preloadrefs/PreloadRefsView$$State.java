/*
 * Records each PreloadRefsView call as a command object in the inherited command queue and
 * forwards it to every attached view, so a view that attaches later can be brought up to date by
 * replaying what the strategies kept. Each public method builds its command, passes it to
 * viewCommands.beforeApply so the command's strategy can store or drop it, returns early when no
 * view is attached, and otherwise calls the same method on each view before calling afterApply.
 * The progress pair shares the tag "PreloadRefsProgress", while both error calls use SkipStrategy
 * and are never kept for replay.
 */
package ru.alsano.presentation.view.preloadrefs;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public class PreloadRefsView$$State extends MvpViewState<PreloadRefsView> implements PreloadRefsView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply runs before the no-view check so the command is queued even with no view
        // attached; moving it below the check would lose the progress state for the next view that
        // attaches.
        viewCommands.beforeApply(showProgressCommand);

        // With no attached view the method returns without calling afterApply, leaving the queued
        // command to be applied when a view attaches.
        if (hasNotView()) {
            return;
        }

        for (PreloadRefsView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<PreloadRefsView> {
        ShowProgressCommand() {
            // Uses the same tag as HideProgressCommand, so the by-tag strategy sees a show and a
            // later hide under one key.
            super("PreloadRefsProgress", AddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(PreloadRefsView view)
        {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (PreloadRefsView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<PreloadRefsView> {
        HideProgressCommand() {
            // The tag must stay equal to the one in ShowProgressCommand and in the interface
            // annotation, or show and hide stop being matched by the strategy.
            super("PreloadRefsProgress", OneExecutionAddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(PreloadRefsView view)
        {
            view.hideProgress();
        }
    }

    @Override
    public void _showError(String error) {

        _showErrorCommand _showErrorCommand = new _showErrorCommand(error);
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }
        for (PreloadRefsView view : views) {
            view._showError(error);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    public class _showErrorCommand extends ViewCommand<PreloadRefsView> {
        public final String error;

        _showErrorCommand(String error) {
            // SkipStrategy keeps nothing in the queue, so an error sent while no view is attached
            // is dropped rather than replayed later.
            super("_showError", SkipStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(PreloadRefsView view) {

            view._showError(error);
        }
    }

    @Override
    public void showCriticalError(String error) {
        ShowCriticalErrorCommand _showErrorCommand = new ShowCriticalErrorCommand(error);
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }
        for (PreloadRefsView view : views) {
            view.showCriticalError(error);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    public class ShowCriticalErrorCommand extends ViewCommand<PreloadRefsView> {
        public final String error;

        ShowCriticalErrorCommand(String error) {
            // Also SkipStrategy, so a critical error reaches only the views attached at the moment
            // of the call.
            super("showCriticalError", SkipStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(PreloadRefsView view) {

            view.showCriticalError(error);
        }
    }
}
