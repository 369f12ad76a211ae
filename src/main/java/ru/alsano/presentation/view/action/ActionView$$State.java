/*
 * Records and forwards every ActionView call so that a screen which detaches and re-attaches can
 * catch up on what it missed. Each interface method builds a small command object holding its
 * arguments and lets the Moxy command queue (viewCommands) apply that command's strategy. It then
 * forwards the call to each currently attached view and notifies the queue again once the call has
 * run. When a view attaches later, the queue replays its stored commands through each command's
 * apply. Progress toggles and code requests keep their latest copy, error, info and data calls
 * replace the whole queue, and one-shot messages, action results and reports are not stored.
 */
package ru.alsano.presentation.view.action;

import mdw.tablefix.adapter.Id;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import org.json.JSONObject;

public class ActionView$$State extends MvpViewState<ActionView> implements ActionView {

    public class ShowProgressCommand extends ViewCommand<ActionView> {
        ShowProgressCommand() {
            // AddToEndSingleStrategy removes any earlier copy of this command from the queue and
            // appends the new one. Repeated calls therefore leave a single showProgress, placed
            // after whatever was queued before it.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        public void apply(ActionView mvpView) {
            mvpView.showProgress();
        }
    }


    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // The command is handed to the queue before the attachment check, so a call made while no
        // view is attached can still be replayed on attach. For skip-strategy commands this step
        // keeps nothing, so those calls are lost when no view is present.
        viewCommands.beforeApply(command);

        // With no views attached the call ends here, and the queued command, if its strategy kept
        // one, is what delivers it later.
        if(hasNotView()) return;

        for (ActionView view : views){
            view.showProgress();
        }

        // Runs only after every attached view has handled the call, so strategies that act after
        // execution can react. It is not reached on the early return above.
        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<ActionView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        public void apply(ActionView mvpView) {
            mvpView.hideProgress();
        }
    }


    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class SetErrorCommand extends ViewCommand<ActionView> {
        public final String error;
        SetErrorCommand(String error) {
            // SingleStateStrategy clears the whole queue before adding this command. A re-attached
            // view therefore sees only the error, not earlier progress or data commands.
            super("setError", SingleStateStrategy.class);
            this.error = error;
        }

        public void apply(ActionView mvpView) {
            mvpView.setError(error);
        }
    }


    public void setError(String error) {
        SetErrorCommand command = new SetErrorCommand(error);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.setError(error);
        }

        viewCommands.afterApply(command);
    }

    public class SetInfoCommand extends ViewCommand<ActionView> {
        /**
         * Holds the info text despite its name; setInfo passes it through unchanged.
         */
        public final String error;
        SetInfoCommand(String error) {
            super("setInfo", SingleStateStrategy.class);
            this.error = error;
        }

        public void apply(ActionView mvpView) {
            mvpView.setInfo(error);
        }
    }


    public void setInfo(String error) {
        SetInfoCommand command = new SetInfoCommand(error);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.setInfo(error);
        }

        viewCommands.afterApply(command);
    }

    public class _showErrorCommand extends ViewCommand<ActionView> {
        public final String error;
        _showErrorCommand(String error) {
            // SkipStrategy means the command is never queued. Only views attached at call time
            // show this message, and a view attaching later never sees it.
            super("_showError", SkipStrategy.class);
            this.error = error;
        }

        public void apply(ActionView mvpView) {
            mvpView._showError(error);
        }
    }


    public void _showError(String msg) {
        _showErrorCommand command = new _showErrorCommand(msg);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view._showError(msg);
        }

        viewCommands.afterApply(command);
    }

    public class ShowCriticalErrorCommand extends ViewCommand<ActionView> {
        public final String error;
        ShowCriticalErrorCommand(String error) {
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        public void apply(ActionView mvpView) {
            mvpView.showCriticalError(error);
        }
    }


    public void showCriticalError(String msg) {
        ShowCriticalErrorCommand command = new ShowCriticalErrorCommand(msg);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.showCriticalError(msg);
        }

        viewCommands.afterApply(command);
    }

    public class ShowInfoCommand extends ViewCommand<ActionView> {
        public final String info;
        ShowInfoCommand(String info) {
            super("showInfo", SkipStrategy.class);
            this.info = info;
        }

        public void apply(ActionView mvpView) {
            mvpView.showInfo(info);
        }
    }


    public void showInfo(String info) {
        ShowInfoCommand command = new ShowInfoCommand(info);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.showInfo(info);
        }

        viewCommands.afterApply(command);
    }

    public class ShowDataCommand extends ViewCommand<ActionView> {
        ShowDataCommand() {
            // Also single-state, so showData wipes a queued setError or setInfo and they wipe it.
            // On replay, whichever of the three was called last is what the view gets, plus
            // anything queued after it.
            super("showData", SingleStateStrategy.class);
        }

        public void apply(ActionView mvpView) {
            mvpView.showData();
        }
    }


    public void showData() {
        ShowDataCommand command = new ShowDataCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.showData();
        }

        viewCommands.afterApply(command);
    }

    public class RequestCodeCommand extends ViewCommand<ActionView> {
        RequestCodeCommand() {
            // Only the latest request is kept, so a re-created view still receives requestCode
            // once when it attaches.
            super("requestCode", AddToEndSingleStrategy.class);
        }

        public void apply(ActionView mvpView) {
            mvpView.requestCode();
        }
    }


    public void requestCode() {
        RequestCodeCommand command = new RequestCodeCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.requestCode();
        }

        viewCommands.afterApply(command);
    }

    public class ReturnActionCommand extends ViewCommand<ActionView> {
        public final boolean isAdd;
        public final Id id;
        public final String msg;
        public final JSONObject jsonObject;
        ReturnActionCommand(boolean isAdd, Id id, String msg, JSONObject jsonObject) {
            // The action result, id, message and JSON payload reach only views attached at the
            // time of the call. With none attached, all of them are dropped.
            super("returnAction", SkipStrategy.class);
            this.isAdd = isAdd;
            this.id = id;
            this.msg = msg;
            this.jsonObject = jsonObject;
        }

        public void apply(ActionView mvpView) {
            mvpView.returnAction(isAdd, id, msg, jsonObject);
        }
    }


    public void returnAction(boolean isAdd, Id id, String msg, JSONObject jsonObject) {
        ReturnActionCommand command = new ReturnActionCommand(isAdd, id, msg, jsonObject);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.returnAction(isAdd, id, msg, jsonObject);
        }

        viewCommands.afterApply(command);
    }

    public class OpenReportCommand extends ViewCommand<ActionView> {
        public final byte[] bytes;
        public final String mimeType;
        public final String fileName;
        OpenReportCommand(byte[] bytes, String mimeType, String fileName) {
            // The report bytes, MIME type and file name go only to currently attached views;
            // nothing is queued for a later replay.
            super("openReport", SkipStrategy.class);
            this.bytes = bytes;
            this.mimeType = mimeType;
            this.fileName = fileName;
        }

        public void apply(ActionView mvpView) {
            mvpView.openReport(bytes, mimeType, fileName);
        }
    }


    public void openReport(byte[] bytes, String mimeType, String fileName) {
        OpenReportCommand command = new OpenReportCommand(bytes, mimeType, fileName);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (ActionView view : views){
            view.openReport(bytes, mimeType, fileName);
        }

        viewCommands.afterApply(command);
    }
}
