/*
 * Tells Moxy which presenter fields ModuleFragment has and how to fill them. getPresenterFields
 * returns one descriptor per @InjectPresenter field of the fragment, followed by the descriptors
 * BaseMvpFragment's binder returns. In each descriptor, providePresenter makes a new presenter,
 * and bind casts the presenter Moxy supplies and stores it in the fragment's package-visible
 * field.
 */
package ru.alsano.ui.fragment.module;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

import ru.alsano.presentation.presenter.module.CheckAlarmNotifyPresenter;
import ru.alsano.presentation.presenter.module.CheckVersionPresenter;
import ru.alsano.presentation.presenter.module.ModulePresenter;

/**
 * Lists the presenter fields of ModuleFragment: its own three first, then those of BaseMvpFragment.
 */
public class ModuleFragment$$PresentersBinder extends moxy.PresenterBinder<ModuleFragment> {

	@Override
	public List<moxy.presenter.PresenterField<? super ModuleFragment>> getPresenterFields() {
		// Capacity 3 covers only this class's own fields; addAll grows the list for the inherited
		// ones.
		List<moxy.presenter.PresenterField<? super ModuleFragment>> presenters = new ArrayList<>(3);
		presenters.add(new MModulePresenterBinder());
		presenters.add(new AlarmNotifyPresenterBinder());
		presenters.add(new CheckVersionPresenterBinder());
		// Inherited fields are appended after the three own ones, keeping that order in the
		// returned list.
		presenters.addAll(new ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder().getPresenterFields());
		return presenters;
	}

	public class MModulePresenterBinder extends moxy.presenter.PresenterField<ModuleFragment> {

		public MModulePresenterBinder() {
			// The tag is the field's name, and the presenter class is given alongside; null
			// supplies no separate presenter id.
			super("mModulePresenter", null, ModulePresenter.class);
		}

		@Override
		public void bind(ModuleFragment target, MvpPresenter presenter) {
			// The cast relies on Moxy passing the presenter created for this descriptor's class.
			target.mModulePresenter = (ModulePresenter)presenter;
		}

		@Override
		public moxy.MvpPresenter<?> providePresenter(ModuleFragment target) {
			// Returns a new instance on every call; keeping one across recreation is left to Moxy.
			return new ModulePresenter();
		}
	}

	public class AlarmNotifyPresenterBinder extends moxy.presenter.PresenterField<ModuleFragment> {

		public AlarmNotifyPresenterBinder() {
			super("alarmNotifyPresenter", null, CheckAlarmNotifyPresenter.class);
		}

		@Override
		public void bind(ModuleFragment target, MvpPresenter presenter) {
			// Same pattern as the module presenter: cast and store into alarmNotifyPresenter.
			target.alarmNotifyPresenter = (CheckAlarmNotifyPresenter)presenter;
		}

		@Override
		public moxy.MvpPresenter<?> providePresenter(ModuleFragment target) {
			return new CheckAlarmNotifyPresenter();
		}
	}

	public class CheckVersionPresenterBinder extends moxy.presenter.PresenterField<ModuleFragment> {

		public CheckVersionPresenterBinder() {
			super("checkVersionPresenter", null, CheckVersionPresenter.class);
		}

		@Override
		public void bind(ModuleFragment target, MvpPresenter presenter) {
			// Stores the version presenter that showNewVersion and hideNewVersion later act on.
			target.checkVersionPresenter = (CheckVersionPresenter)presenter;
		}

		@Override
		public moxy.MvpPresenter<?> providePresenter(ModuleFragment target) {
			return new CheckVersionPresenter();
		}
	}
}
