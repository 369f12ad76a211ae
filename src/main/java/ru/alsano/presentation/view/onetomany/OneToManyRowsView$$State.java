/*
 * Each method wraps its call in a ViewCommand and lets viewCommands add or drop it according to
 * that command's strategy. It then forwards the call to every attached view. The recorded queue is
 * replayed on a view when it attaches, so a recreated screen receives whatever commands survived,
 * in order. The nested command classes hold the call's argument, a tag and a strategy class, and
 * the strategy decides which earlier queued commands a new one displaces. A call made with no view
 * attached still passes through beforeApply, so only its effect on the queue remains.
 */
package ru.alsano.presentation.view.onetomany;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class OneToManyRowsView$$State extends MvpViewState<OneToManyRowsView> implements OneToManyRowsView {

    @Override
    public void showProgress() {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowProgressCommand showProgressCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowProgressCommand();
        // beforeApply runs the command's strategy against the queue before anything else, so the
        // queue changes even when no view is attached and the method returns early below.
        viewCommands.beforeApply(showProgressCommand);

        // With no attached view, whatever beforeApply kept stays queued and afterApply is skipped,
        // so the call reaches a view only when one attaches later.
        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view.showProgress();
        }

        // afterApply lets the strategy act after delivery: strategies that execute once remove the
        // command here, and the others leave it queued for later replay.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.HideProgressCommand hideProgressCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void setError(String error) {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.SetErrorCommand setErrorCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.SetErrorCommand(error);
        viewCommands.beforeApply(setErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view.setError(error);
        }

        viewCommands.afterApply(setErrorCommand);
    }

    @Override
    public void _showError(String error) {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State._showErrorCommand _showErrorCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State._showErrorCommand(error);
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view._showError(error);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    @Override
    public void showCriticalError(String error) {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowCriticalErrorCommand showCriticalErrorCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowCriticalErrorCommand(error);
        viewCommands.beforeApply(showCriticalErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view.showCriticalError(error);
        }

        viewCommands.afterApply(showCriticalErrorCommand);
    }

    @Override
    public void showInfo(String info) {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowInfoCommand showInfoCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowInfoCommand(info);
        viewCommands.beforeApply(showInfoCommand);

        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view.showInfo(info);
        }

        viewCommands.afterApply(showInfoCommand);
    }

    @Override
    public void showData() {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowDataCommand showDataCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ShowDataCommand();
        viewCommands.beforeApply(showDataCommand);

        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view.showData();
        }

        viewCommands.afterApply(showDataCommand);
    }

    @Override
    public void forceClose() {
        ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ForceCloseCommand forceCloseCommand = new ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State.ForceCloseCommand();
        viewCommands.beforeApply(forceCloseCommand);

        if (hasNotView()) {
            return;
        }

        for(ru.alsano.presentation.view.onetomany.OneToManyRowsView view : views) {
            view.forceClose();
        }

        viewCommands.afterApply(forceCloseCommand);
    }

    public class ShowProgressCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        ShowProgressCommand() {
            // Shares the tag "Progress" with HideProgressCommand, so each of the pair replaces the
            // other in the queue. For example, the calls show, hide, show with no view attached
            // leave only this command queued.
            super("Progress", AddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        HideProgressCommand() {
            // The shared "Progress" tag displaces a queued ShowProgressCommand, and the
            // one-execution strategy removes this command once it reaches a view. Show then hide
            // with a view attached therefore leaves nothing under that tag: [show], then [hide],
            // then [].
            super("Progress", OneExecutionAddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class SetErrorCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        public final String error;

        SetErrorCommand(String error) {
            // SingleStateStrategy clears the whole queue before adding this command. Queued
            // progress or data commands are dropped, and a reattached view receives only the
            // error.
            super("setError", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView.setError(error);
        }
    }

    public class _showErrorCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        public final String error;

        _showErrorCommand(String error) {
            // SkipStrategy keeps nothing in the queue, so a transient error raised while no view
            // is attached is lost rather than replayed.
            super("_showError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView._showError(error);
        }
    }

    public class ShowCriticalErrorCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        public final String error;

        ShowCriticalErrorCommand(String error) {
            // Also skipped, so a critical error reaches only the views attached at the moment of
            // the call.
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView.showCriticalError(error);
        }
    }

    public class ShowInfoCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        public final String info;

        ShowInfoCommand(String info) {
            // Info messages are likewise never queued or replayed.
            super("showInfo", SkipStrategy.class);
            this.info = info;
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView.showInfo(info);
        }
    }

    public class ShowDataCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        ShowDataCommand() {
            // Replacing the entire queue means showData also discards a pending progress or error
            // command, so a view recreated afterwards starts from the data state alone.
            super("showData", SingleStateStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView.showData();
        }
    }

    public class ForceCloseCommand extends ViewCommand<ru.alsano.presentation.view.onetomany.OneToManyRowsView> {
        ForceCloseCommand() {
            // forceClose clears the queue too. If it arrives while no view is attached, the next
            // view to attach receives only the close request.
            super("forceClose", SingleStateStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.onetomany.OneToManyRowsView mvpView) {
            mvpView.forceClose();
        }
    }
}
