/*
 * Gives Moxy a new OneToManyRowsView$$State whenever it asks OneToManyRowsPresenter for its view
 * state.
 */
package ru.alsano.presentation.presenter.onetomany;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.onetomany.OneToManyRowsView$$State;

public class OneToManyRowsPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new OneToManyRowsView$$State();
	}
}
