/*
 * Tells Moxy which presenter fields AlarmNotifyFragment has and how to fill them.
 * getPresenterFields puts the entry for alarmNotifyPresenter first, then appends every entry the
 * BaseMvpFragment binder reports, so the base class's presenters are bound as well. Each entry
 * asks the fragment for a presenter through its provide method and then writes that presenter into
 * the matching field.
 */
package ru.alsano.ui.fragment.notifications;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.notifications.AlarmNotifyPresenter;

public class AlarmNotifyFragment$$PresentersBinder extends PresenterBinder<AlarmNotifyFragment> {

    @Override
    public List<PresenterField<? super AlarmNotifyFragment>> getPresenterFields() {
        // The capacity of 1 is only an initial size; the list grows when the base class's fields
        // are appended.
        List<PresenterField<? super AlarmNotifyFragment>> allPresenters = new ArrayList<>(1);
        allPresenters.add(new AlarmNotifyPresenterBinder());
        allPresenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return allPresenters;
    }

    public class AlarmNotifyPresenterBinder extends PresenterField<AlarmNotifyFragment> {
        public AlarmNotifyPresenterBinder() {
            super("alarmNotifyPresenter", null, AlarmNotifyPresenter.class);
        }

        @Override
        public void bind(AlarmNotifyFragment target, MvpPresenter presenter) {
            // The cast relies on Moxy handing back the presenter that providePresenter created for
            // this field.
            target.alarmNotifyPresenter = (AlarmNotifyPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AlarmNotifyFragment target) {
            return target.provideAlarmNotifyPresenter();
        }
    }

}
