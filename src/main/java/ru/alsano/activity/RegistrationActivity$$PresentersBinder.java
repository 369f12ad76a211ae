/*
 * Binds the presenter for RegistrationActivity under Moxy: it declares one field,
 * messagesPresenter, which is filled with a new MessagesPresenter when requested.
 * getPresenterFields builds a fresh one-element list on each call.
 */
package ru.alsano.activity;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.messages.MessagesPresenter;

@SuppressWarnings({"all", "unchecked"})
public class RegistrationActivity$$PresentersBinder extends PresenterBinder<RegistrationActivity> {

    public class MessagesPresenterBinder extends PresenterField<RegistrationActivity> {
        public MessagesPresenterBinder() {
            super("messagesPresenter", null, MessagesPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            // Direct field assignment, so the activity's messagesPresenter must not be private and
            // must stay in this package.
            target.messagesPresenter = (MessagesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new MessagesPresenter();
        }
    }

    @Override
    public List<PresenterField<? super RegistrationActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super RegistrationActivity>> presenters = new ArrayList<>(1);
        presenters.add(new MessagesPresenterBinder());
        return presenters;
    }
}
