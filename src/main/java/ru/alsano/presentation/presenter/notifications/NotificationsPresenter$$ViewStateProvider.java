/*
 * Gives Moxy a new DataRowsView$$State whenever it asks NotificationsPresenter for its view state.
 */
package ru.alsano.presentation.presenter.notifications;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.data.DataRowsView$$State;

public class NotificationsPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new DataRowsView$$State();
	}
}
