/*
 * Contract for showing or hiding a new-version notice. The annotations choose how the state class
 * keeps each call for replay.
 */
package ru.alsano.presentation.view.module;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface CheckVersionView extends MvpView {
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showNewVersion();

    @StateStrategyType(SingleStateStrategy.class)
    void hideNewVersion();
}
