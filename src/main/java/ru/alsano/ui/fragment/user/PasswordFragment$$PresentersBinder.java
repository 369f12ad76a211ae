/*
 * Lets Moxy find and fill PasswordFragment's presenter. getPresenterFields hands back a single
 * field descriptor: its providePresenter builds the presenter through the fragment's own factory
 * method, and its bind writes the resulting instance into mPasswordPresenter.
 */
package ru.alsano.ui.fragment.user;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import org.jetbrains.annotations.NotNull;

import ru.alsano.presentation.presenter.user.PasswordPresenter;

public class PasswordFragment$$PresentersBinder extends PresenterBinder<PasswordFragment> {

    @Override
    @NotNull
    public List<PresenterField<? super PasswordFragment>> getPresenterFields() {
        List<PresenterField<? super PasswordFragment>> list = new ArrayList<>(1);
        list.add(new MPasswordPresenterBinder());
        return list;
    }

    public class MPasswordPresenterBinder extends PresenterField<PasswordFragment> {
        public MPasswordPresenterBinder() {
            super("mPasswordPresenter", null, PasswordPresenter.class);
        }

        @Override
        public void bind(@NotNull PasswordFragment target, @NotNull MvpPresenter presenter) {
            target.mPasswordPresenter = (PasswordPresenter) presenter;
        }

        @NotNull
        @Override
        public MvpPresenter<?> providePresenter(@NotNull PasswordFragment target) {
            // Delegates creation to the fragment, so the presenter receives the mode and token
            // read back from the fragment arguments.
            return target.providePasswordPresenter();
        }
    }

}
