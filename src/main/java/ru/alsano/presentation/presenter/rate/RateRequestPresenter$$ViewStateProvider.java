/*
 * Supplies the Moxy view state for RateRequestPresenter by returning a new RateRequestView$$State
 * each time it is asked.
 */
package ru.alsano.presentation.presenter.rate;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.rate.RateRequestView$$State;

public class RateRequestPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RateRequestView$$State();
    }
}
