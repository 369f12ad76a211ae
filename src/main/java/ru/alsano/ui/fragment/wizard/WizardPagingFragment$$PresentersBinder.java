/*
 * Tells the MVP library how to fill the fragment's presenter field. Its entry creates the
 * presenter through the fragment's own provider method, then casts it and stores it in mPresenter.
 * getPresenterFields puts that entry in a list together with the entries of the base fragment.
 */
package ru.alsano.ui.fragment.wizard;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.wizard.WizardPagingPresenter;

public class WizardPagingFragment$$PresentersBinder extends PresenterBinder<WizardPagingFragment> {

    @Override
    public List<PresenterField<? super WizardPagingFragment>> getPresenterFields() {
        List fields = new ArrayList(1);
        fields.add(new WizardPagingFragment$$PresentersBinder.MPresenterBinder());

        // The fragment's own entry goes first, and the base class entries are appended after it,
        // so presenters declared in the parent fragment get bound as well.
        fields.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
        return fields;
    }

    public class MPresenterBinder extends PresenterField<WizardPagingFragment> {
        public MPresenterBinder() {
            super("mPresenter", null, WizardPagingPresenter.class);
        }

        @Override
        public void bind(WizardPagingFragment target, MvpPresenter presenter) {
            target.mPresenter = (WizardPagingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(WizardPagingFragment target) {
            return target.provideDataCardPagingPresenter();
        }
    }
}
