/*
 * Tells Moxy how to fill the presenter of OneToManyRowsFragment. The field named mPresenter is
 * created by provideRowsPresenter and written back in bind. The fields declared for
 * BaseMvpFragment are added after it, so the base class presenters are bound along with this one.
 */
package ru.alsano.ui.fragment.onetomany;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.onetomany.OneToManyRowsPresenter;

public class OneToManyRowsFragment$$PresentersBinder extends PresenterBinder<OneToManyRowsFragment> {
    @Override
    public List<PresenterField<? super OneToManyRowsFragment>> getPresenterFields() {
        // The starting capacity of 1 only covers the first entry; addAll grows the list for the
        // base class fields.
        List<PresenterField<? super OneToManyRowsFragment>> list = new ArrayList<>(1);
        list.add(new MPresenterBinder());
        list.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return list;
    }

    public class MPresenterBinder extends PresenterField<OneToManyRowsFragment> {
        public MPresenterBinder() {
            super("mPresenter", null, OneToManyRowsPresenter.class);
        }

        @Override
        public void bind(OneToManyRowsFragment target, MvpPresenter presenter) {
            // The cast is safe because provideRowsPresenter returns a OneToManyRowsPresenter.
            target.mPresenter = (OneToManyRowsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(OneToManyRowsFragment delegated) {
            return delegated.provideRowsPresenter();
        }
    }
}
