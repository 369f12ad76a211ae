/*
 * Marker view type with no methods beyond those MvpView declares.
 */
package ru.alsano.presentation.view.geolocation;

import moxy.MvpView;

public interface GeoLocationView extends MvpView {
}
