/*
 * Connects the editor's presenter field to the MVP library: it reports one presenter field,
 * supplies a new ScannerPresenter when asked, and stores the presenter it is handed in the
 * editor's field.
 */
package ru.alsano.component.editors.scanner;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EditorScaner$$PresentersBinder extends PresenterBinder<EditorScaner> {
	@Override
	public List<PresenterField<? super EditorScaner>> getPresenterFields() {
		// The list holds exactly one entry, for the editor's single presenter field.
		List<PresenterField<? super EditorScaner>> list = new ArrayList<PresenterField<? super EditorScaner>>(1);
		list.add(new MPresenterBinder());
		return list;
	}

	public class MPresenterBinder extends PresenterField<EditorScaner> {

		public MPresenterBinder() {
			// The string must match the field that bind writes to.
			super("mPresenter", null, ScannerPresenter.class);
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public void bind(EditorScaner target, MvpPresenter presenter) {
			target.mPresenter = (ScannerPresenter) presenter;
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public MvpPresenter<?> providePresenter(EditorScaner delegated) {
			// Each call builds a new presenter, with nothing taken from the editor.
			return new ScannerPresenter();
		}
	}
}
