/*
 * Lets Moxy fill the mPresenter field of DataCardPagingFragment. getPresenterFields returns a
 * descriptor for that field followed by those of BaseMvpFragment. Each descriptor has the fragment
 * build a DataCardPagingPresenter and stores it back into the field.
 */
package ru.alsano.ui.fragment.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.data.DataCardPagingPresenter;

public class DataCardPagingFragment$$PresentersBinder extends PresenterBinder<DataCardPagingFragment> {

    @Override
    public List<PresenterField<? super DataCardPagingFragment>> getPresenterFields() {
        List<PresenterField<? super DataCardPagingFragment>> list = new ArrayList<PresenterField<? super DataCardPagingFragment>>(
                1);

        // The mPresenter descriptor precedes the inherited BaseMvpFragment descriptors in the
        // returned list.
        PresenterField<DataCardPagingFragment> mPresenterBinder = new MPresenterBinder();
        list.add(mPresenterBinder);

        list.addAll((Collection<? extends PresenterField<? super DataCardPagingFragment>>) new BaseMvpFragment$$PresentersBinder().getPresenterFields());

        return list;
    }


    public class MPresenterBinder extends PresenterField<DataCardPagingFragment> {

        public MPresenterBinder() {
            super("mPresenter", null, DataCardPagingPresenter.class);
        }

        @Override
        public void bind(DataCardPagingFragment target, MvpPresenter presenter) {
            // The cast relies on providePresenter below, which returns the fragment's
            // DataCardPagingPresenter.
            target.mPresenter = (DataCardPagingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DataCardPagingFragment delegate) {
            // Creation is delegated to the fragment because it chooses between building from its
            // CardsData and restoring that data by UUID.
            return delegate.provideDataCardPagingPresenter();
        }
    }
}
