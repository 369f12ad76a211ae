/*
 * Connects the activation code fragment to its Moxy presenter. getPresenterFields returns one
 * field binder. Its providePresenter asks the fragment's provideDataCardPresenter to build the
 * presenter, and bind stores the result in mActivateCodePresenter.
 */
package ru.alsano.ui.fragment.user;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.user.ActivateCodePresenter;

public class ActivateCodeFragment$$PresentersBinder extends PresenterBinder<ActivateCodeFragment> {

    /**
     * Inject presenters into moxy view
     */
    @Override
    public List<PresenterField<? super ActivateCodeFragment>> getPresenterFields() {
        List<PresenterField<? super ActivateCodeFragment>> list = new ArrayList<>(1);
        list.add(new MActivateCodePresenterBinder());
        return list;
    }

    public class MActivateCodePresenterBinder extends PresenterField<ActivateCodeFragment> {

        public MActivateCodePresenterBinder() {
            super("mActivateCodePresenter", null, ActivateCodePresenter.class);
        }

        @Override
        public void bind(ActivateCodeFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter returns the fragment's
            // ActivateCodePresenter.
            target.mActivateCodePresenter = (ActivateCodePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ActivateCodeFragment delegated) {
            return delegated.provideDataCardPresenter();
        }
    }
}
