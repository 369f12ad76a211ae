/*
 * Tells the Moxy presenter machinery which presenters RegistrationFragment holds and how each is
 * made and stored. getPresenterFields hands back one field object per injected presenter. Each
 * object creates its presenter in providePresenter and writes the result into the matching
 * fragment field in bind.
 */
package ru.alsano.ui.fragment.user;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.presenter.user.RegistrationPresenter;

public class RegistrationFragment$$PresentersBinder extends PresenterBinder<RegistrationFragment> {

    public RegistrationFragment$$PresentersBinder() {
    }

    @Override
    public List<PresenterField<? super RegistrationFragment>> getPresenterFields() {
        // The list holds exactly the two field objects, the registration presenter first and the
        // messages presenter second.
        List delegates = new ArrayList<>(2);
        delegates.add(new MRegisterPresenterBinder());
        delegates.add(new MessagesPresenterBinder());
        return delegates;
    }

    public class MessagesPresenterBinder extends PresenterField<RegistrationFragment> {

        public MessagesPresenterBinder() {
            super("messagesPresenter", null, MessagesPresenter.class);
        }

        @Override
        public void bind(RegistrationFragment target, MvpPresenter presenter) {
            // The cast assumes Moxy passes in the presenter that this field's providePresenter
            // created.
            target.messagesPresenter = (MessagesPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationFragment target) {
            // The messages presenter takes no arguments, so it does not depend on any fragment
            // state.
            return new MessagesPresenter();
        }
    }

    public class MRegisterPresenterBinder extends PresenterField<RegistrationFragment> {

        public MRegisterPresenterBinder() {
            super("mRegisterPresenter", null, RegistrationPresenter.class);
        }

        @Override
        public void bind(RegistrationFragment target, MvpPresenter presenter) {
            target.mRegisterPresenter = (RegistrationPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationFragment target) {
            // The fragment's own provider method builds this presenter, so the password mode read
            // from the fragment arguments reaches it.
            return target.provideRegistrationPresenter();
        }
    }
}
