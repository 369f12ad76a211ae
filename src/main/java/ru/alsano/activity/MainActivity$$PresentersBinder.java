/*
 * Tells the Moxy presenter machinery how to fill MainActivity's two presenter fields.
 * getPresenterFields returns one PresenterField per field. Each entry's providePresenter builds a
 * new presenter instance, and its bind casts that instance and assigns it to the matching
 * package-private field of the activity.
 */
package ru.alsano.activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.presenter.module.QrAuthPresenter;

public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {

    public class MessagesPresenterBinder extends PresenterField<MainActivity> {
        public MessagesPresenterBinder() {
            // Registers this binder under the field name with MessagesPresenter.class; bind below
            // casts to the same class, so the class passed here and the cast must stay in step.
            super("messagesPresenter", null, MessagesPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            target.messagesPresenter = (MessagesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegated) {
            return new MessagesPresenter();
        }
    }

    public class QrAuthPresenterBinder extends PresenterField<MainActivity> {
        public QrAuthPresenterBinder() {
            // Same pattern as the messages binder: the field name string and QrAuthPresenter.class
            // here must agree with the field that bind assigns.
            super("qrAuthPresenter", null, QrAuthPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            target.qrAuthPresenter = (QrAuthPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegated) {
            return new QrAuthPresenter();
        }
    }

    @NonNull
    @Override
    public List<PresenterField<? super MainActivity>> getPresenterFields() {
        // The capacity of 2 matches the two binders added below, and the list order is the order
        // Moxy receives them in.
        List<PresenterField<? super MainActivity>> presenters = new ArrayList<>(2);
        presenters.add(new MessagesPresenterBinder());
        presenters.add(new QrAuthPresenterBinder());
        return presenters;
    }
}
