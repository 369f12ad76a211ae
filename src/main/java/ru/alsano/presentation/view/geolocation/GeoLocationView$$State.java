/*
 * Holds no commands, since GeoLocationView declares no methods of its own.
 */
package ru.alsano.presentation.view.geolocation;

import moxy.viewstate.MvpViewState;

public class GeoLocationView$$State extends MvpViewState<ru.alsano.presentation.view.geolocation.GeoLocationView> implements ru.alsano.presentation.view.geolocation.GeoLocationView {
}
