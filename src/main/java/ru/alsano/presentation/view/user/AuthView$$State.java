/*
 * Records each AuthView call as a ViewCommand and forwards it to attached views. Each method
 * passes its command to viewCommands.beforeApply, calls the method on each attached view, then
 * calls afterApply. Progress, errors and activation use SingleStateStrategy, so each of these
 * calls replaces the whole queue. The critical error and login success use SkipStrategy and are
 * delivered only to views attached at that moment.
 */
package ru.alsano.presentation.view.user;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Holds the queue of calls that Moxy replays to an AuthView when one attaches.
 */
public class AuthView$$State extends MvpViewState<AuthView> implements AuthView {

    public AuthView$$State() {
        super();
    }

    /**
     * Показать прогрессбар
     */
    public class ShowProgressCommand extends ViewCommand<AuthView> {
        ShowProgressCommand() {
            // Because showProgress and hideProgress both clear the queue, only the latest of them
            // is kept. For example, show then hide leaves just hideProgress to replay.
            super("showProgress", SingleStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;
        for (AuthView mvpView : this.views) {
            ((AuthView) mvpView).showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Скрыть прогрессбар
     */
    public class HideProgressCommand extends ViewCommand<AuthView> {
        HideProgressCommand() {
            super("hideProgress", SingleStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;
        for (AuthView mvpView : this.views) {
            ((AuthView) mvpView).hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * Установка ошибки
     */
    public class SetErrorCommand extends ViewCommand<AuthView> {
        /**
         * Holds the first argument of setError; error holds the second, and apply passes them back
         * in the same order.
         */
        public final String title;
        public final String error;

        SetErrorCommand(String title, String error) {
            // setError clears the queue, so a replayed view sees the error alone, without a queued
            // progress call.
            super("setError", SingleStateStrategy.class);
            this.title = title;
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.setError(title, error);
        }
    }

    @Override
    public void setError(String title, String error) {
        SetErrorCommand setErrorCommand = new SetErrorCommand(title, error);
        viewCommands.beforeApply(setErrorCommand);

        if (hasNotView()) return;
        for (AuthView mvpView : this.views) {
            ((AuthView) mvpView).setError(title, error);
        }

        viewCommands.afterApply(setErrorCommand);
    }

    /**
     * Показ критической ошибки
     */
    public class ShowCriticalErrorCommand extends ViewCommand<AuthView> {
        public final String error;

        ShowCriticalErrorCommand(String error) {
            // SkipStrategy keeps nothing, so a critical error raised with no view attached is
            // never shown.
            super("showCriticalError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showCriticalError(error);
        }
    }

    @Override
    public void showCriticalError(String error) {
        ShowCriticalErrorCommand showCriticalErrorCommand = new ShowCriticalErrorCommand(error);
        viewCommands.beforeApply(showCriticalErrorCommand);

        if (hasNotView()) return;
        for (AuthView mvpView : this.views) {
            ((AuthView) mvpView).showCriticalError(error);
        }

        viewCommands.afterApply(showCriticalErrorCommand);
    }

    /**
     * Успешная авторизация
     */
    public class SuccessLoginCommand extends ViewCommand<AuthView> {
        SuccessLoginCommand() {
            // successLogin is not stored either; a view that attaches after login receives no
            // successLogin call.
            super("successLogin", SkipStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.successLogin();
        }
    }

    @Override
    public void successLogin() {
        SuccessLoginCommand successLoginCommand = new SuccessLoginCommand();
        viewCommands.beforeApply(successLoginCommand);

        if (hasNotView()) return;
        for (AuthView mvpView : this.views) {
            ((AuthView) mvpView).successLogin();
        }

        viewCommands.afterApply(successLoginCommand);
    }

    /**
     * Успешная активация
     */
    public class SuccessActivationCommand extends ViewCommand<AuthView> {
        SuccessActivationCommand() {
            // Unlike successLogin, successActivation replaces the queue and stays there, so it is
            // replayed on every later attach until another single-state call replaces it.
            super("successActivation", SingleStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.successActivation();
        }
    }

    @Override
    public void successActivation() {
        SuccessActivationCommand successActivationCommand = new SuccessActivationCommand();
        viewCommands.beforeApply(successActivationCommand);

        // Attached views receive the call at once; the stored command only matters for views that
        // attach later.
        if (hasNotView()) return;
        for (AuthView mvpView : this.views) {
            ((AuthView) mvpView).successActivation();
        }

        viewCommands.afterApply(successActivationCommand);
    }
}
