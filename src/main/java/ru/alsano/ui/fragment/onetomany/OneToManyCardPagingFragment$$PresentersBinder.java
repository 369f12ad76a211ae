/*
 * Tells Moxy how to fill the presenter of OneToManyCardPagingFragment. The field named mPresenter
 * is created by calling provideDataCardPagingPresenter, and bind casts it and writes it back into
 * the fragment. The presenter fields of BaseMvpFragment follow this one in the returned list, so
 * the base class gets its presenters bound too.
 */
package ru.alsano.ui.fragment.onetomany;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.onetomany.OneToManyCardPagingPresenter;

public class OneToManyCardPagingFragment$$PresentersBinder extends PresenterBinder<OneToManyCardPagingFragment> {
    @Override
    public List<PresenterField<? super OneToManyCardPagingFragment>> getPresenterFields() {
        // The initial capacity is 1, and addAll grows the list to fit the base class fields.
        List<PresenterField<? super OneToManyCardPagingFragment>> list = new ArrayList<>(1);
        list.add(new MPresenterBinder());
        list.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return list;
    }

    public class MPresenterBinder extends PresenterField<OneToManyCardPagingFragment> {
        public MPresenterBinder() {
            super("mPresenter", null, OneToManyCardPagingPresenter.class);
        }

        @Override
        public void bind(OneToManyCardPagingFragment target, MvpPresenter presenter) {
            // The cast holds because provideDataCardPagingPresenter always returns a
            // OneToManyCardPagingPresenter.
            target.mPresenter = (OneToManyCardPagingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(OneToManyCardPagingFragment delegated) {
            return delegated.provideDataCardPagingPresenter();
        }
    }
}
