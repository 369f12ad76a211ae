/*
 * Gives Moxy a new BaseCardView$$State whenever it asks OneToManyCardPresenter for its view state.
 */
package ru.alsano.presentation.presenter.onetomany;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardView$$State;

public class OneToManyCardPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new BaseCardView$$State();
	}
}
