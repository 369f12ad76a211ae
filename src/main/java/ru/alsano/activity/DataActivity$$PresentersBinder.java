/*
 * Moxy binder for DataActivity's one injected presenter field. getPresenterFields returns a
 * one-element list holding MPreloadPresenterBinder. That binder creates a new PreloadRefsPresenter
 * in providePresenter and writes it into target.mPreloadPresenter in bind.
 */
package ru.alsano.activity;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.preloadrefs.PreloadRefsPresenter;

@SuppressWarnings({ "unused", "UseBulkOperation" })
public class DataActivity$$PresentersBinder extends PresenterBinder<DataActivity> {

	@Override
	public List<PresenterField<? super DataActivity>> getPresenterFields() {
		List<PresenterField<? super DataActivity>> presenterBinders = new ArrayList<>(1);

		presenterBinders.add(new MPreloadPresenterBinder());

		return presenterBinders;
	}

	public class MPreloadPresenterBinder extends PresenterField<DataActivity> {
		public MPreloadPresenterBinder() {
			super("mPreloadPresenter", null, PreloadRefsPresenter.class);
		}

		@Override
		public void bind(DataActivity target, MvpPresenter presenter) {
			// The cast holds because providePresenter below only ever creates
			// PreloadRefsPresenter. The assignment works only while mPreloadPresenter stays
			// non-private and in this package.
			target.mPreloadPresenter = (PreloadRefsPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(DataActivity target) {
			return new PreloadRefsPresenter();
		}
	}
}
