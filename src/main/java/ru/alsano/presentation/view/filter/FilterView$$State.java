/*
 * Records each FilterView call as a command in the viewCommands queue and forwards it to every
 * attached view, so a view that attaches later can be brought up to date by replaying the queue.
 * Every public method runs the same steps in order: build the command, pass it to beforeApply so
 * its strategy can update the queue, return early if no view is attached, otherwise call the
 * method on each view in views, then call afterApply. The strategy class passed to each command
 * constructor decides what stays queued: SingleStateStrategy, AddToEndSingleStrategy, or
 * SkipStrategy for one-off messages.
 */
package ru.alsano.presentation.view.filter;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

public class FilterView$$State extends MvpViewState<FilterView> implements FilterView {
    public class SetInfoCommand extends ViewCommand<FilterView> {
        public final String error;
        /**
         * The first constructor argument is the command's tag, here the method name; the stored
         * string is what apply later replays to a newly attached view.
         */
        SetInfoCommand(String error) { super("setInfo", moxy.viewstate.strategy.SingleStateStrategy.class); this.error = error; }
        public void apply(FilterView mvpView) { mvpView.setInfo(error); }
    }

    @Override
    public void setInfo(String info) {
        SetInfoCommand cmd = new SetInfoCommand(info);
        // beforeApply runs before the attached-view check, so the queue is updated even while no
        // view is attached; moving it below the check would lose the call for a view that attaches
        // later.
        viewCommands.beforeApply(cmd);

        // With no view attached the method returns here, so afterApply is not called and the
        // command stays as beforeApply left it.
        if (hasNotView()) return;
        for (FilterView view : views) { view.setInfo(info); }
        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(cmd);
    }

    public class ShowProgressCommand extends ViewCommand<FilterView> {
        /**
         * Under Moxy's AddToEndSingleStrategy, a new ShowProgressCommand replaces any older one
         * and goes to the end of the queue, so a replay shows progress at most once.
         */
        ShowProgressCommand() { super("showProgress", moxy.viewstate.strategy.AddToEndSingleStrategy.class); }
        public void apply(FilterView mvpView) { mvpView.showProgress(); }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand cmd = new ShowProgressCommand();
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (FilterView view : views) { view.showProgress(); }
        viewCommands.afterApply(cmd);
    }

    public class HideProgressCommand extends ViewCommand<FilterView> {
        HideProgressCommand() { super("hideProgress", moxy.viewstate.strategy.AddToEndSingleStrategy.class); }
        public void apply(FilterView mvpView) { mvpView.hideProgress(); }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand cmd = new HideProgressCommand();
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (FilterView view : views) { view.hideProgress(); }
        viewCommands.afterApply(cmd);
    }

    public class SetErrorCommand extends ViewCommand<FilterView> {
        public final String error;
        /**
         * Under SingleStateStrategy, queuing this command clears every earlier command, so a
         * replay starts from the last error alone plus whatever is queued after it.
         */
        SetErrorCommand(String error) { super("setError", moxy.viewstate.strategy.SingleStateStrategy.class); this.error = error; }
        public void apply(FilterView mvpView) { mvpView.setError(error); }
    }

    @Override
    public void setError(String error) {
        SetErrorCommand cmd = new SetErrorCommand(error);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (FilterView view : views) { view.setError(error); }
        viewCommands.afterApply(cmd);
    }

    public class _showErrorCommand extends ViewCommand<FilterView> {
        public final String error;
        /**
         * SkipStrategy keeps the command out of the queue, so an error sent while no view is
         * attached is dropped rather than replayed.
         */
        _showErrorCommand(String error) { super("_showError", moxy.viewstate.strategy.SkipStrategy.class); this.error = error; }
        public void apply(FilterView mvpView) { mvpView._showError(error); }
    }

    @Override
    public void _showError(String error) {
        _showErrorCommand cmd = new _showErrorCommand(error);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (FilterView view : views) { view._showError(error); }
        viewCommands.afterApply(cmd);
    }

    public class ShowCriticalErrorCommand extends ViewCommand<FilterView> {
        public final String error;
        ShowCriticalErrorCommand(String error) { super("showCriticalError", moxy.viewstate.strategy.SkipStrategy.class); this.error = error; }
        public void apply(FilterView mvpView) { mvpView.showCriticalError(error); }
    }

    @Override
    public void showCriticalError(String error) {
        ShowCriticalErrorCommand cmd = new ShowCriticalErrorCommand(error);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (FilterView view : views) { view.showCriticalError(error); }
        viewCommands.afterApply(cmd);
    }

    public class ShowInfoCommand extends ViewCommand<FilterView> {
        public final String info;
        /**
         * Info messages are also skipped, so they reach only the views attached at the moment of
         * the call.
         */
        ShowInfoCommand(String info) { super("showInfo", moxy.viewstate.strategy.SkipStrategy.class); this.info = info; }
        public void apply(FilterView mvpView) { mvpView.showInfo(info); }
    }

    @Override
    public void showInfo(String info) {
        ShowInfoCommand cmd = new ShowInfoCommand(info);
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (FilterView view : views) { view.showInfo(info); }
        viewCommands.afterApply(cmd);
    }

    public class ShowDataCommand extends ViewCommand<FilterView> {
        /**
         * showData, setError and setInfo all use SingleStateStrategy, so each one wipes the queue,
         * and whichever came last decides what a newly attached view sees first.
         */
        ShowDataCommand() { super("showData", moxy.viewstate.strategy.SingleStateStrategy.class); }
        public void apply(FilterView mvpView) { mvpView.showData(); }
    }

    @Override
    public void showData() {
        ShowDataCommand cmd = new ShowDataCommand();
        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;
        for (FilterView view : views) { view.showData(); }
        viewCommands.afterApply(cmd);
    }
}
