/*
 * Connects PicturesDialog to Moxy through its single presenter field. The constructor registers
 * "mPresenter" with a null tag and the PicturesDialogPresenter class. providePresenter leaves
 * creation to the dialog, which builds the presenter from the URI list it was given, and bind
 * writes the received presenter into the dialog's field.
 */
package ru.alsano.ui.fragment.picture;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.picture.PicturesDialogPresenter;

public class PicturesDialog$$PresentersBinder extends PresenterBinder<PicturesDialog> {

    @Override
    public List<PresenterField<? super PicturesDialog>> getPresenterFields() {
        List<PresenterField<? super PicturesDialog>> list
                = new ArrayList<>(1);

        list.add(new MPresenterBinder());
        return list;
    }

    public class MPresenterBinder extends PresenterField<PicturesDialog>{

        public MPresenterBinder() {
            super("mPresenter", null, PicturesDialogPresenter.class);
        }

        
        @Override
        public void bind(PicturesDialog target, MvpPresenter presenter) {
            target.mPresenter = (PicturesDialogPresenter) presenter;
        }

        
        @Override
        public MvpPresenter<?> providePresenter(PicturesDialog target) {
            return target.providePicturesDialogPresenter();
        }
    }
}
