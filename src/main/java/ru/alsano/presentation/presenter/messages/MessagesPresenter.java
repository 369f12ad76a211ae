/*
 * Shows modal Material dialogs for questions and messages, and forwards show and hide requests for
 * tagged messages to a MessagesView. The shorter overloads fill in a null title and the platform
 * yes, no or ok labels, then delegate to the full showQuestion or showMessage. Each dialog calls
 * hide with its tag when it is dismissed, so the view state learns that the tagged message is
 * gone. Callbacks are optional, and each answer path checks them for null.
 */
package ru.alsano.presentation.presenter.messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import moxy.MvpPresenter;

import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.presentation.view.messages.MessagesView;

public class MessagesPresenter extends MvpPresenter<MessagesView> {

    /**
     * Receives the answer to a question dialog shown by showQuestion.
     */
    public interface QuestionDialogCallback {
        public void onPositiveAnswer();
        public void onNegativeAnswer();
    }

    /**
     * Called after a message dialog has been dismissed.
     */
    public interface DialogCloseCallback {
        public void onDialogClosed();
    }

    @Override
    protected void onFirstViewAttach() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showQuestion(Context ctx, String tag, String message, QuestionDialogCallback callback) {
        showQuestion(ctx, tag, null, message, App.getResString(android.R.string.yes), App.getResString(android.R.string.no), callback);
    }

    public void showQuestion(Context ctx, String tag, String title, String message, QuestionDialogCallback callback) {
        showQuestion(ctx, tag, title, message, App.getResString(android.R.string.yes), App.getResString(android.R.string.no), callback);
    }

    public void showQuestion(Context ctx, String tag, String title, String message, String textYes, String textNo, QuestionDialogCallback callback) {

        // Wraps ctx in the Material light dialog theme and then applies the rounded style. An
        // empty title is passed as null, and an empty or null message as an empty string.
        new MaterialAlertDialogBuilder(
                        new ContextThemeWrapper(ctx, com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog),
                        R.style.MaterialAlertDialogRounded)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setMessage(TextUtils.isEmpty(message) ? "" : message)
                .setPositiveButton(textYes, (dialog, which) -> {
                    if (callback != null) {
                        callback.onPositiveAnswer();
                    }
                })
                .setNegativeButton(textNo, (dialog, which) -> {
                    if (callback != null) {
                        callback.onNegativeAnswer();
                    }
                })
                .setCancelable(false)
                .setOnCancelListener(dialogInterface -> {
                    // Treats a cancel as a negative answer; setCancelable(false) keeps back press
                    // and outside touch from reaching it.
                    if (callback != null) {
                        callback.onNegativeAnswer();
                    }
                })
                .setOnDismissListener(dialogInterface -> {
                    // Dismiss follows each close, by button or cancel, so the view is told the
                    // tagged message is hidden.
                    hide(tag);
                }).show();
    }


    public void showMessage(Context ctx, String tag, String message, DialogCloseCallback callback) {
        showMessage(ctx, tag, null, message, App.getResString(android.R.string.ok), callback);
    }

    public void showMessage(Context ctx, String tag, String message, String btnMessage, DialogCloseCallback callback) {
        showMessage(ctx, tag, null, message, btnMessage, callback);
    }

    public void showMessage(Context ctx, String tag, String title, String message, String btnMessage, DialogCloseCallback callback) {
        // Unlike a question, a message can be cancelled. The callback runs from the dismiss
        // listener, so the button and back press both end in the same hide and onDialogClosed
        // calls.
        new MaterialAlertDialogBuilder(
                        new ContextThemeWrapper(ctx, com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog),
                        R.style.MaterialAlertDialogRounded)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setMessage(TextUtils.isEmpty(message) ? "" : message)
                .setPositiveButton(btnMessage, (dialog, which) -> {
                    // Dismissing here triggers the dismiss listener below, where the callback
                    // runs.
                    dialog.dismiss();
                })
                .setCancelable(true)
                .setOnDismissListener(dialogInterface -> {
                    hide(tag);
                    if (callback != null) {
                        callback.onDialogClosed();
                    }
                }).show();
    }

    public void show(String type) {
        // Shows the message of this type with no message id.
        getViewState().onShowMessage(type, null);
    }

    public void show(String type, Object messageId) {
        // messageId is passed to the view unchanged.
        getViewState().onShowMessage(type, messageId);
    }

    public void hide(String type) {
        // Also used as the dismiss hook of both dialog kinds, with the dialog tag as type.
        getViewState().onHideMessage(type);
    }
}
