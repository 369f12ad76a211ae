/*
 * Tells Moxy which presenter fields DocCardFragment has and how to fill them. The list puts the
 * fragment's own mPresenter first, then appends whatever fields the BaseMvpFragment binder
 * reports. MPresenterBinder gets a new presenter by calling the fragment's provideCardPresenter,
 * and bind stores the presenter Moxy hands back into mPresenter.
 */
package ru.alsano.ui.fragment.doc;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.doc.DocCardPresenter;

public class DocCardFragment$$PresentersBinder extends PresenterBinder<DocCardFragment> {

    @Override
    public List<PresenterField<? super DocCardFragment>> getPresenterFields() {
        List<PresenterField<? super DocCardFragment>> presenters = new ArrayList<>(1);
        presenters.add(new MPresenterBinder());
        presenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return presenters;
    }

    public class MPresenterBinder extends PresenterField<DocCardFragment> {

        public MPresenterBinder() {
            // The class passed here has to agree with the cast in bind, or storing the presenter
            // fails.
            super("mPresenter", null, DocCardPresenter.class);
        }

        @Override
        public void bind(DocCardFragment target, MvpPresenter presenter) {
            target.mPresenter = (DocCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DocCardFragment target) {
            return target.provideCardPresenter();
        }
    }

}
