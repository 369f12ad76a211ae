/*
 * Connects PictureDialog to Moxy through a single presenter field. The constructor registers the
 * field "mPresenter" with a null tag and the PictureDialogPresenter class. When a presenter is
 * needed, providePresenter asks the dialog to build one, and bind writes the presenter it is
 * handed back into the dialog's field.
 */
package ru.alsano.ui.fragment.picture;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.picture.PictureDialogPresenter;

public class PictureDialog$$PresentersBinder extends PresenterBinder<PictureDialog> {

    @Override
    public List<PresenterField<? super PictureDialog>> getPresenterFields() {
        List<PresenterField<? super PictureDialog>> list
                = new ArrayList<>(1);

        list.add(new MPresenterBinder());
        return list;
    }

    public class MPresenterBinder extends PresenterField<PictureDialog>{

        public MPresenterBinder() {
            super("mPresenter", null, PictureDialogPresenter.class);
        }

        
        @Override
        public void bind(PictureDialog target, MvpPresenter presenter) {
            target.mPresenter = (PictureDialogPresenter) presenter;
        }

        
        @Override
        public MvpPresenter<?> providePresenter(PictureDialog target) {
            return target.providePictureDialogPresenter();
        }
    }
}
