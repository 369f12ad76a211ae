/*
 * Connects ActionFragment to its presenters through the Moxy binder API. The list it returns has
 * the field for mPresenter first, followed by every field the BaseMvpFragmentGeoLocation binder
 * reports, so the fragment gets this presenter and the base class's presenters too.
 */
package ru.alsano.ui.fragment.action;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragmentGeoLocation$$PresentersBinder;
import ru.alsano.presentation.presenter.action.ActionPresenter;

public class ActionFragment$$PresentersBinder extends PresenterBinder<ActionFragment> {
    @NonNull
    @Override
    public List<PresenterField<? super ActionFragment>> getPresenterFields() {
        // The capacity of 1 only sizes the list at the start, and the list grows when the base
        // class fields are added.
        List<PresenterField<? super ActionFragment>> presenters = new ArrayList<>(1);

        presenters.add(new MPresenterBinder());
        presenters.addAll(new BaseMvpFragmentGeoLocation$$PresentersBinder().getPresenterFields());

        return presenters;
    }

    public class MPresenterBinder extends PresenterField<ActionFragment> {
        public MPresenterBinder() {
            // The "mPresenter" tag and the ActionPresenter class identify this field, and the null
            // second argument is passed to PresenterField as it stands.
            super("mPresenter", null, ActionPresenter.class);
        }

        @Override
        public void bind(@NonNull ActionFragment target, @NonNull MvpPresenter presenter) {
            // The cast holds because providePresenter below only creates ActionPresenter
            // instances.
            target.mPresenter = (ActionPresenter) presenter;
        }

        @NonNull
        @Override
        public MvpPresenter<?> providePresenter(@NonNull ActionFragment delegated) {
            // The fragment's own factory method creates the presenter, and it builds it from the
            // fragment's arguments.
            return delegated.provideActionPresenter();
        }
    }
}
