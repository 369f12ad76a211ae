/*
 * Connects the printer dialog fragment to its Moxy presenter. getPresenterFields returns one field
 * binder. Moxy calls its providePresenter, which asks the fragment's providePictureDialogPresenter
 * to build the presenter, and then bind stores the result in the fragment's mPresenter field.
 */
package ru.alsano.ui.fragment.report;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.report.MiniTermalPrinterDialogPresenter;

public class MiniTermalPrinterDialogFragment$$PresentersBinder extends PresenterBinder<MiniTermalPrinterDialogFragment> {

    /**
     * Inject presenters into moxy view
     */
    @Override
    public List<PresenterField<? super MiniTermalPrinterDialogFragment>> getPresenterFields() {
        List<PresenterField<? super MiniTermalPrinterDialogFragment>> list = new ArrayList<>(1);
        list.add(new MPresenterBinder());
        return list;
    }

    public class MPresenterBinder extends PresenterField<MiniTermalPrinterDialogFragment> {

        public MPresenterBinder() {
            super("mPresenter", null, MiniTermalPrinterDialogPresenter.class);
        }

        @Override
        public void bind(MiniTermalPrinterDialogFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter returns the fragment's
            // MiniTermalPrinterDialogPresenter.
            target.mPresenter = (MiniTermalPrinterDialogPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MiniTermalPrinterDialogFragment delegated) {
            return delegated.providePictureDialogPresenter();
        }
    }
}
