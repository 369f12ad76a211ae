/*
 * Tells Moxy which presenter fields DocCardPagingFragment has and how to fill them. The fragment's
 * own mPresenter comes first, followed by the fields the BaseMvpFragment binder reports. A new
 * presenter comes from the fragment's provideDataCardPagingPresenter, and bind casts the presenter
 * Moxy returns into mPresenter.
 */
package ru.alsano.ui.fragment.doc;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.doc.DocCardPagingPresenter;

public class DocCardPagingFragment$$PresentersBinder extends PresenterBinder<DocCardPagingFragment> {

    @Override
    public List<PresenterField<? super DocCardPagingFragment>> getPresenterFields() {
        List<PresenterField<? super DocCardPagingFragment>> presenters = new ArrayList<>(1);
        presenters.add(new MPresenterBinder());
        presenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return presenters;
    }

    public class MPresenterBinder extends PresenterField<DocCardPagingFragment> {

        public MPresenterBinder() {
            // This class must match the cast in bind.
            super("mPresenter", null, DocCardPagingPresenter.class);
        }

        @Override
        public void bind(DocCardPagingFragment target, MvpPresenter presenter) {
            target.mPresenter = (DocCardPagingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DocCardPagingFragment target) {
            // The fragment builds the presenter from its arguments, so a pager that the system
            // restores gets the same inputs.
            return target.provideDataCardPagingPresenter();
        }
    }

}
