/*
 * Gives Moxy the presenter fields of AuthFragment. The single entry names the field mAuthPresenter
 * and creates a new AuthPresenter when Moxy asks for one. It then writes the presenter Moxy hands
 * back into that field on the fragment.
 */
package ru.alsano.ui.fragment.user;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.user.AuthPresenter;

public class AuthFragment$$PresentersBinder extends PresenterBinder<AuthFragment> {

    @Override
    public List<PresenterField<? super AuthFragment>> getPresenterFields() {
        List<PresenterField<? super AuthFragment>> presenters = new ArrayList<>(1);
        // The list is sized for this one entry because AuthFragment declares only one injected
        // presenter.
        presenters.add(new MAuthPresenterBinder());
        return presenters;
    }

    public class MAuthPresenterBinder extends PresenterField<AuthFragment> {
        public MAuthPresenterBinder() {
            super("mAuthPresenter", null, AuthPresenter.class);
        }

        @Override
        public void bind(@NonNull AuthFragment target, @NonNull MvpPresenter presenter) {
            // The cast holds because providePresenter below returns only AuthPresenter instances.
            target.mAuthPresenter = (AuthPresenter)presenter;
        }

        @NonNull
        @Override
        public MvpPresenter<?> providePresenter(@NonNull AuthFragment target) {
            return new AuthPresenter();
        }
    }
}
