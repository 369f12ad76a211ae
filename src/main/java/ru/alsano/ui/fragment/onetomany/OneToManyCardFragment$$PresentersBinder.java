/*
 * Tells Moxy how to fill the presenter of OneToManyCardFragment. The field named mPresenter is
 * created by calling the fragment's provideCardPresenter, and bind casts it and stores it back
 * into that field. The base fragment's presenter fields are appended after this one, so they are
 * bound as well.
 */
package ru.alsano.ui.fragment.onetomany;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.onetomany.OneToManyCardPresenter;

public class OneToManyCardFragment$$PresentersBinder extends PresenterBinder<OneToManyCardFragment> {
    @Override
    public List<PresenterField<? super OneToManyCardFragment>> getPresenterFields() {
        // The capacity of 1 is only a starting size; addAll grows the list to fit the base class
        // fields.
        List<PresenterField<? super OneToManyCardFragment>> list = new ArrayList<>(1);
        list.add(new MPresenterBinder());
        list.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return list;
    }

    public class MPresenterBinder extends PresenterField<OneToManyCardFragment> {
        public MPresenterBinder() {
            super("mPresenter", null, OneToManyCardPresenter.class);
        }

        @Override
        public void bind(OneToManyCardFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter returns the presenter made by
            // provideCardPresenter, which is a OneToManyCardPresenter.
            target.mPresenter = (OneToManyCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(OneToManyCardFragment delegated) {
            return delegated.provideCardPresenter();
        }
    }
}
