/*
 * Queues and forwards ChatMessagesView calls so the chat presenter can drive the screen while no
 * view is attached. Each method hands its command to viewCommands.beforeApply and returns early
 * when no view is attached. Otherwise it calls every attached view and finishes with afterApply.
 * The per-command strategy decides what survives for replay. Progress commands keep one of each
 * kind, while error text, messages and the menu each replace the whole queue. Skipped commands
 * such as critical errors and documents reach only views attached at call time.
 */
package ru.alsano.presentation.view.chat;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import org.json.JSONArray;

public class ChatMessagesView$$State extends MvpViewState<ru.alsano.presentation.view.chat.ChatMessagesView> implements ru.alsano.presentation.view.chat.ChatMessagesView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // AddToEndSingleStrategy drops an earlier ShowProgressCommand before appending, so
        // repeated showProgress calls leave one queued entry.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Has no fields; the queued command only records that progress should be visible.
     */
    public class ShowProgressCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        // A separate kind from ShowProgressCommand, so both can sit in the queue, and replay order
        // follows the order of the latest calls.
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view.hideProgress();
        }
    }

    @Override
    public void setError(String error) {
        SetErrorCommand setErrorCommand = new SetErrorCommand(error);
        // SingleStateStrategy empties the queue first. After showProgress and setError, a newly
        // attached view receives only setError, not the progress calls.
        viewCommands.beforeApply(setErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view.setError(error);
        }

        viewCommands.afterApply(setErrorCommand);
    }

    /**
     * Holds the message so a view attaching after the call still gets setError with the same text.
     */
    public class SetErrorCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        public final String error;

        SetErrorCommand(String error) {
            super("setError", SingleStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view.setError(error);
        }
    }

    @Override
    public void _showError(String error) {
        _showErrorCommand _showErrorCommand = new _showErrorCommand(error);
        // Not queued: with no view attached the error is dropped and never replayed.
        viewCommands.beforeApply(_showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view._showError(error);
        }

        viewCommands.afterApply(_showErrorCommand);
    }

    public class _showErrorCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        public final String error;

        _showErrorCommand(String error) {
            super("_showError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view._showError(error);
        }
    }

    @Override
    public void showCriticalError(String error) {
        ShowCriticalErrorCommand showCriticalErrorCommand = new ShowCriticalErrorCommand(error);
        // Skipped like _showError, so a critical error raised while detached is not shown on
        // re-attach.
        viewCommands.beforeApply(showCriticalErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view.showCriticalError(error);
        }

        viewCommands.afterApply(showCriticalErrorCommand);
    }

    /**
     * Exists only to carry the text through the strategy check; SkipStrategy never keeps it in the
     * queue.
     */
    public class ShowCriticalErrorCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        public final String error;

        ShowCriticalErrorCommand(String error) {
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view.showCriticalError(error);
        }
    }

    @Override
    public void showMessages(JSONArray dataJson) {
        ShowMessagesCommand showMessagesCommand = new ShowMessagesCommand(dataJson);
        // Also single-state: showMessages wipes a queued setError or progress command, and a later
        // setError or showMenu wipes the messages in turn.
        viewCommands.beforeApply(showMessagesCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view.showMessages(dataJson);
        }

        viewCommands.afterApply(showMessagesCommand);
    }

    public class ShowMessagesCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        /**
         * Keeps the array it was given; a re-attached view receives that same object.
         */
        public final JSONArray dataJson;

        ShowMessagesCommand(JSONArray dataJson) {
            super("showMessages", SingleStateStrategy.class);
            this.dataJson = dataJson;
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view.showMessages(dataJson);
        }
    }

    @Override
    public void showMenu() {
        ShowMenuCommand showMenuCommand = new ShowMenuCommand();
        // Because showMenu clears the queue, calling it after showMessages means a newly attached
        // view gets the menu but not the messages.
        viewCommands.beforeApply(showMenuCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view.showMenu();
        }

        viewCommands.afterApply(showMenuCommand);
    }

    /**
     * Carries no data; replaying it only calls showMenu again.
     */
    public class ShowMenuCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        ShowMenuCommand() {
            super("showMenu", SingleStateStrategy.class);
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view.showMenu();
        }
    }

    @Override
    public void openDoc(byte[] bytes, String name, String mimeType) {
        OpenDocCommand openDocCommand = new OpenDocCommand(bytes, name, mimeType);
        // Skipped, so a document opened while no view is attached is neither shown nor kept for
        // later.
        viewCommands.beforeApply(openDocCommand);

        if (hasNotView()) {
            return;
        }

        for (ru.alsano.presentation.view.chat.ChatMessagesView view : views) {
            view.openDoc(bytes, name, mimeType);
        }

        viewCommands.afterApply(openDocCommand);
    }

    public class OpenDocCommand extends ViewCommand<ru.alsano.presentation.view.chat.ChatMessagesView> {
        /**
         * Holds the array reference passed in; the command keeps no copy.
         */
        public final byte[] bytes;

        /**
         * Filled from the name argument of openDoc.
         */
        public final String fileName;

        public final String mimeType;

        /**
         * Stores the three values in the order openDoc passes them, so apply replays bytes, name
         * and MIME type unchanged.
         */
        OpenDocCommand(byte[] bytes, String fileName, String mimeType) {
            super("openDoc", SkipStrategy.class);
            this.bytes = bytes;
            this.fileName = fileName;
            this.mimeType = mimeType;
        }

        @Override
        public void apply(ru.alsano.presentation.view.chat.ChatMessagesView view) {
            view.openDoc(bytes, fileName, mimeType);
        }
    }
}
