/*
 * Lets Moxy fill the mPresenter field of DataCardFragment. getPresenterFields returns a descriptor
 * for that field followed by the descriptors of BaseMvpFragment. Each descriptor asks the fragment
 * to build its presenter and then writes the result back into the field.
 */
package ru.alsano.ui.fragment.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.data.DataCardPresenter;

public class DataCardFragment$$PresentersBinder extends PresenterBinder<DataCardFragment> {

    @Override
    public List<PresenterField<? super DataCardFragment>> getPresenterFields() {
        List<PresenterField<? super DataCardFragment>> list = new ArrayList<PresenterField<? super DataCardFragment>>(
                1);

        // The mPresenter descriptor goes first, ahead of the descriptors inherited from
        // BaseMvpFragment.
        PresenterField<DataCardFragment> mPresenterBinder = new MPresenterBinder();
        list.add(mPresenterBinder);

        list.addAll((Collection<? extends PresenterField<? super DataCardFragment>>) new BaseMvpFragment$$PresentersBinder().getPresenterFields());

        return list;
    }


    public class MPresenterBinder extends PresenterField<DataCardFragment> {

        public MPresenterBinder() {
            super("mPresenter", null, DataCardPresenter.class);
        }

        @Override
        public void bind(DataCardFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter below obtains the presenter from
            // provideCardPresenter, which returns a DataCardPresenter.
            target.mPresenter = (DataCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DataCardFragment delegate) {
            // Creation goes through the fragment so that it can save or restore its card data
            // before the presenter is built.
            return delegate.provideCardPresenter();
        }
    }
}
