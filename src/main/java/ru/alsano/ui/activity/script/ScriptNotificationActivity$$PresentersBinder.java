/*
 * Tells the Moxy library how to fill the activity's mPresenter field. getPresenterFields returns
 * one PresenterField, which asks the activity to build the presenter and then assigns the result
 * back to the field.
 */
package ru.alsano.ui.activity.script;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.script.ScriptNotificationPresenter;

public class ScriptNotificationActivity$$PresentersBinder extends PresenterBinder<ScriptNotificationActivity> {

    /**
     * Fields Presenter Binders
     */
    public class MPresenterBinder extends PresenterField<ScriptNotificationActivity> {
        public MPresenterBinder() {
            super("mPresenter", null, ScriptNotificationPresenter.class);
        }

        @Override
        public void bind(ScriptNotificationActivity target, MvpPresenter presenter) {
            // The field has no access modifier, so it is package-private; this binder sits in the
            // same package as the activity so it can write to it.
            target.mPresenter = (ScriptNotificationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ScriptNotificationActivity target) {
            // Creation goes to the activity's @ProvidePresenter method, so the presenter is built
            // from the extras of the launching Intent.
            return target.provideScriptPresenter();
        }
    }

    @Override
    public List<PresenterField<? super ScriptNotificationActivity>> getPresenterFields() {
        // Capacity 1 matches the single presenter field that the activity declares.
        List<PresenterField<? super ScriptNotificationActivity>> presenters = new ArrayList<>(1);

        presenters.add(new MPresenterBinder());
        return presenters;
    }

}
