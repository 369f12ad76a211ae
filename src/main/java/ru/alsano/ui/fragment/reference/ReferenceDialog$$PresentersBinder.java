/*
 * Tells the Moxy presenter machinery how to fill the dialog's mPresenter field. getPresenterFields
 * returns a single field descriptor. Its providePresenter asks the dialog to build the presenter,
 * and its bind assigns the resulting instance back into the field.
 */
package ru.alsano.ui.fragment.reference;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.reference.ReferenceDialogPresenter;

/**
 * Не удалять!
 * Вспомогательный класс для внедрения с помощью moxy_compiler
 */
public class ReferenceDialog$$PresentersBinder extends PresenterBinder<ReferenceDialog> {

    @Override
    public List<PresenterField<? super ReferenceDialog>> getPresenterFields()
    {
        List<PresenterField<? super ReferenceDialog>> presenterBinders = new ArrayList<>(/* size */1);

        presenterBinders.add(new MPresenterBinder());

        return presenterBinders;
    }

    public class MPresenterBinder extends PresenterField<ReferenceDialog>
    {
        public MPresenterBinder()
        {
            // Registers the field under the tag "mPresenter" with ReferenceDialogPresenter as its
            // class; the cast in bind relies on that class.
            super("mPresenter", null, ReferenceDialogPresenter.class);
        }

        @Override
        public void bind(ReferenceDialog target, MvpPresenter presenter)
        {
            target.mPresenter = (ReferenceDialogPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReferenceDialog target)
        {
            return target.provideReferenceDialogPresenter();
        }
    }
}
