/*
 * Supplies Moxy with a new GeoLocationView$$State on each request, so GeoLocationPresenter's
 * commands to its view go through a recorded view state.
 */
package ru.alsano.presentation.presenter.geolocation;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.geolocation.GeoLocationView$$State;

public class GeoLocationPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GeoLocationView$$State();
    }
}
