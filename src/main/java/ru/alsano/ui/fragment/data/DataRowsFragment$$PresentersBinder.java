/*
 * Tells Moxy which presenter fields DataRowsFragment holds. getPresenterFields returns one entry
 * for mPresenter, followed by every entry from the BaseMvpFragment binder. Each entry lets Moxy
 * create the presenter through the fragment and then write it back into the fragment's field.
 */
package ru.alsano.ui.fragment.data;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.data.DataRowsPresenter;

public class DataRowsFragment$$PresentersBinder extends PresenterBinder<DataRowsFragment> {
    public DataRowsFragment$$PresentersBinder() {
        super();
    }


    @Override
    public List<PresenterField<? super DataRowsFragment>> getPresenterFields() {
        // Capacity 1 covers only this class's own field, and addAll below grows the list for the
        // base-class entries.
        List<PresenterField<? super DataRowsFragment>> presenters = new ArrayList<>(1);

        {
            PresenterField<DataRowsFragment> presenterField = new MPresenterBinder();
            presenters.add(presenterField);
        }

        presenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return presenters;
    }

    public class MPresenterBinder extends PresenterField<DataRowsFragment> {
        public MPresenterBinder() {
            // The slot is registered under the field name mPresenter with DataRowsPresenter as its
            // class.
            super("mPresenter", null, DataRowsPresenter.class);
        }

        @Override
        public void bind(DataRowsFragment target, MvpPresenter presenter) {

            target.mPresenter = (DataRowsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DataRowsFragment target) {

            // Creation goes through the fragment's provideRowsPresenter, which reads its ids from
            // the fragment arguments, so those must already be set when Moxy asks.
            return target.provideRowsPresenter();
        }
    }
}
