/*
 * Mirrors each BaseCardView call into a command queue and forwards it to the views attached at the
 * time, so a card screen that detaches and re-attaches is brought back to its state. Every method
 * creates a command holding its arguments and runs the queue's beforeApply so the command's
 * strategy can keep, replace or drop entries. It returns early when no view is attached; otherwise
 * it calls each view and then afterApply. Progress toggles keep their last copy, error, info, data
 * and close calls replace the whole queue, save results are kept until delivered once, and
 * messages are never kept.
 */
package ru.alsano.presentation.view.base;

import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import ru.alsano.api.data.rest.help.DataJson;

public class BaseCardView$$State extends MvpViewState<BaseCardView> implements BaseCardView {

    public class ShowProgressCommand extends ViewCommand<BaseCardView> {
        ShowProgressCommand() {
            // Uses the same strategy as hideProgress, but each command removes only earlier copies
            // of itself. The queue can therefore hold one showProgress and one hideProgress, and
            // replay runs them in the order they were last called.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        public void apply(BaseCardView mvpView) {
            mvpView.showProgress();
        }
    }


    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        // Checked after beforeApply, so when no view is attached the command has already been
        // queued or discarded by its strategy. The replay on attach then stands in for this call.
        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<BaseCardView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        public void apply(BaseCardView mvpView) {
            mvpView.hideProgress();
        }
    }


    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class SetErrorCommand extends ViewCommand<BaseCardView> {
        public final String error;
        SetErrorCommand(String error) {
            // Replaces everything queued, including a pending onSaveSuccess, so a card that
            // attaches after an error sees only the error.
            super("setError", SingleStateStrategy.class);
            this.error = error;
        }

        public void apply(BaseCardView mvpView) {
            mvpView.setError(error);
        }
    }


    public void setError(String error) {
        SetErrorCommand command = new SetErrorCommand(error);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.setError(error);
        }

        viewCommands.afterApply(command);
    }

    public class SetInfoCommand extends ViewCommand<BaseCardView> {
        /**
         * Carries the info text under the name error; setInfo forwards it as given.
         */
        public final String error;
        SetInfoCommand(String error) {
            super("setInfo", SingleStateStrategy.class);
            this.error = error;
        }

        public void apply(BaseCardView mvpView) {
            mvpView.setInfo(error);
        }
    }


    public void setInfo(String error) {
        SetInfoCommand command = new SetInfoCommand(error);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.setInfo(error);
        }

        viewCommands.afterApply(command);
    }

    public class _showErrorCommand extends ViewCommand<BaseCardView> {
        public final String error;
        _showErrorCommand(String error) {
            super("_showError", SkipStrategy.class);
            this.error = error;
        }

        public void apply(BaseCardView mvpView) {
            mvpView._showError(error);
        }
    }


    public void _showError(String msg) {
        _showErrorCommand command = new _showErrorCommand(msg);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view._showError(msg);
        }

        viewCommands.afterApply(command);
    }

    public class ShowCriticalErrorCommand extends ViewCommand<BaseCardView> {
        public final String error;
        ShowCriticalErrorCommand(String error) {
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        public void apply(BaseCardView mvpView) {
            mvpView.showCriticalError(error);
        }
    }


    public void showCriticalError(String msg) {
        ShowCriticalErrorCommand command = new ShowCriticalErrorCommand(msg);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.showCriticalError(msg);
        }

        viewCommands.afterApply(command);
    }

    public class ShowInfoCommand extends ViewCommand<BaseCardView> {
        public final String info;
        ShowInfoCommand(String info) {
            super("showInfo", SkipStrategy.class);
            this.info = info;
        }

        public void apply(BaseCardView mvpView) {
            mvpView.showInfo(info);
        }
    }


    public void showInfo(String info) {
        ShowInfoCommand command = new ShowInfoCommand(info);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.showInfo(info);
        }

        viewCommands.afterApply(command);
    }

    public class ShowDataCommand extends ViewCommand<BaseCardView> {
        ShowDataCommand() {
            super("showData", SingleStateStrategy.class);
        }

        public void apply(BaseCardView mvpView) {
            mvpView.showData();
        }
    }


    public void showData() {
        ShowDataCommand command = new ShowDataCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.showData();
        }

        viewCommands.afterApply(command);
    }

    public class ShowInfoAndCloseCommand extends ViewCommand<BaseCardView> {
        public final String info;
        ShowInfoAndCloseCommand(String info) {
            // Skipped rather than queued: if no card is attached, the text and the closing
            // behaviour tied to this call never reach a view.
            super("showInfoAndClose", SkipStrategy.class);
            this.info = info;
        }

        public void apply(BaseCardView mvpView) {
            mvpView.showInfoAndClose(info);
        }
    }


    public void showInfoAndClose(String msg) {
        ShowInfoAndCloseCommand command = new ShowInfoAndCloseCommand(msg);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.showInfoAndClose(msg);
        }

        viewCommands.afterApply(command);
    }

    public class OnSaveSuccessCommand extends ViewCommand<BaseCardView> {
        public final long id;
        public final DataJson dataJson;
        public final Object saveSuccessObject;
        OnSaveSuccessCommand(long id, DataJson dataJson, Object saveSuccessObject) {
            // OneExecutionAddToEndSingleStrategy keeps only the newest save result and removes it
            // once it has been applied. A re-attached card therefore receives a pending save at
            // most once, not on every re-attach.
            super("onSaveSuccess", OneExecutionAddToEndSingleStrategy.class);
            this.id = id;
            this.dataJson = dataJson;
            this.saveSuccessObject = saveSuccessObject;
        }

        public void apply(BaseCardView mvpView) {
            mvpView.onSaveSuccess(id, dataJson, saveSuccessObject);
        }
    }


    public void onSaveSuccess(long id, DataJson addField, Object o) {
        OnSaveSuccessCommand command = new OnSaveSuccessCommand(id, addField, o);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.onSaveSuccess(id, addField, o);
        }

        // For the save command, this step takes it out of the queue after the attached views have
        // handled it. On the early return it stays queued until a view attaches.
        viewCommands.afterApply(command);
    }

    public class ForceCloseCommand extends ViewCommand<BaseCardView> {
        ForceCloseCommand() {
            // A forced close wipes every other queued command, so a card attaching afterwards
            // receives only forceClose.
            super("forceClose", SingleStateStrategy.class);
        }

        public void apply(BaseCardView mvpView) {
            mvpView.forceClose();
        }
    }


    public void forceClose() {
        ForceCloseCommand command = new ForceCloseCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardView view : views){
            view.forceClose();
        }

        viewCommands.afterApply(command);
    }
}
