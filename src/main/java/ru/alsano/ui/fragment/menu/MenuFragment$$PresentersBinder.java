/*
 * Tells the Moxy presenter framework which presenters a MenuFragment holds and how each one is
 * created and assigned. getPresenterFields lists the rate request field and the menu presenter
 * field first, followed by the base fragment's fields. For each field the framework gets an
 * instance from providePresenter and passes it to bind, which writes it into the fragment.
 */
package ru.alsano.ui.fragment.menu;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.menu.MenuPresenter;
import ru.alsano.presentation.presenter.rate.RateRequestPresenter;

public class MenuFragment$$PresentersBinder extends PresenterBinder<MenuFragment> {

    @Override
    public List<PresenterField<? super MenuFragment>> getPresenterFields() {
        List presenters = new ArrayList(2);

        presenters.add(new RateRequestPresenterBinder());
        presenters.add(new MPresenterBinder());

        presenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());

        return presenters;
    }

    public class MPresenterBinder extends PresenterField<MenuFragment> {
        public MPresenterBinder() {
            super("mPresenter", null, MenuPresenter.class);
        }

        @Override
        public void bind(MenuFragment target, MvpPresenter presenter) {
            target.mPresenter = (MenuPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MenuFragment target) {
            // Creation goes through the fragment so the presenter receives the module id from the
            // fragment's arguments.
            return target.provideMenuPresenter();
        }
    }

    public class RateRequestPresenterBinder extends PresenterField<MenuFragment> {
        public RateRequestPresenterBinder() {
            super("rateRequestPresenter", null, RateRequestPresenter.class);
        }

        @Override
        public void bind(MenuFragment target, MvpPresenter presenter) {
            target.rateRequestPresenter = (RateRequestPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MenuFragment target) {
            // Needs nothing from the fragment, so a no-argument instance is built directly.
            return new RateRequestPresenter();
        }
    }
}
