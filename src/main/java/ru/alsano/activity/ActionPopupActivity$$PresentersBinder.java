/*
 * Tells Moxy how to fill ActionPopupActivity's presenter field: getPresenterFields returns a
 * single PresenterField that creates a PreloadRefsPresenter and assigns it to the activity's
 * mPreloadPresenter.
 */
package ru.alsano.activity;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.preloadrefs.PreloadRefsPresenter;

public class ActionPopupActivity$$PresentersBinder extends PresenterBinder<ActionPopupActivity> {

    @Override
    public List<PresenterField<? super ActionPopupActivity>> getPresenterFields() {
        List<PresenterField<? super ActionPopupActivity>> list = new ArrayList<>(1);
        list.add(new MPreloadPresenterBinder());

        return list;
    }

    public class MPreloadPresenterBinder extends PresenterField<ActionPopupActivity> {
        public MPreloadPresenterBinder() {
            super("mPreloadPresenter", null, PreloadRefsPresenter.class);
        }

        @Override
        public void bind(ActionPopupActivity target, MvpPresenter presenter) {
            // The cast relies on providePresenter below, which always supplies a
            // PreloadRefsPresenter for this field.
            target.mPreloadPresenter = (PreloadRefsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ActionPopupActivity target) {
            // Each call builds a new presenter instance.
            return new PreloadRefsPresenter();
        }
    }
}
