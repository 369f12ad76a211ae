/*
 * Moxy presenter binder for EditorReferenceListCard. It declares one presenter field, mPresenter,
 * creates a new ReferencePresenter for it and stores the presenter that Moxy hands back into that
 * field.
 */
package ru.alsano.component.editors.reference;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.preloadrefs.ReferencePresenter;

public class EditorReferenceListCard$$PresentersBinder extends PresenterBinder<EditorReferenceListCard> {

    @Override
    public List<PresenterField<? super EditorReferenceListCard>> getPresenterFields() {
        List<PresenterField<? super EditorReferenceListCard>> bind = new ArrayList<>(1);
        bind.add(new MPresenterBinder());
        return bind;
    }

    public class MPresenterBinder extends PresenterField<EditorReferenceListCard> {
        public MPresenterBinder() {
            // The field is registered under the name mPresenter with a null tag and
            // ReferencePresenter as its class.
            super("mPresenter", null, ReferencePresenter.class);
        }

        @Override
        public void bind(EditorReferenceListCard target, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever creates a ReferencePresenter.
            target.mPresenter = (ReferencePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EditorReferenceListCard delegateTarget) {
            return new ReferencePresenter();
        }
    }
}
