/*
 * Gives Moxy a new AlarmNotifyView$$State each time it asks AlarmNotifyPresenter for the view
 * state that records view commands.
 */
package ru.alsano.presentation.presenter.notifications;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.notifications.AlarmNotifyView$$State;

public class AlarmNotifyPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new AlarmNotifyView$$State();
	}
}
