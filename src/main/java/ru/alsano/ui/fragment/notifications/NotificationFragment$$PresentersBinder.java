/*
 * Tells Moxy which presenter fields NotificationFragment has and how to fill them.
 * getPresenterFields lists the entry for mPresenter first, then appends every entry the
 * BaseMvpFragment binder reports. Each entry gets its presenter from provideNotificationsPresenter
 * and then writes that presenter into the fragment's mPresenter field.
 */
package ru.alsano.ui.fragment.notifications;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.notifications.NotificationsPresenter;

public class NotificationFragment$$PresentersBinder extends PresenterBinder<NotificationFragment> {

    @Override
    public List<PresenterField<? super NotificationFragment>> getPresenterFields() {
        // The capacity of 1 is only an initial size; the base class's entries are appended after
        // it.
        List<PresenterField<? super NotificationFragment>> allPresenters = new ArrayList<>(1);
        allPresenters.add(new MPresenterBinder());
        allPresenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return allPresenters;
    }

    public class MPresenterBinder extends PresenterField<NotificationFragment> {
        public MPresenterBinder() {
            super("mPresenter", null, NotificationsPresenter.class);
        }

        @Override
        public void bind(NotificationFragment target, MvpPresenter presenter) {
            // The cast assumes Moxy passes back the NotificationsPresenter that providePresenter
            // built.
            target.mPresenter = (NotificationsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NotificationFragment target) {
            return target.provideNotificationsPresenter();
        }
    }

}
