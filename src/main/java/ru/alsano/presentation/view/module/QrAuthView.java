/*
 * Contract for the QR authorization screen. Every method uses OneExecutionAddToEndSingleStrategy,
 * so progress, info and error calls are all kept for replay by the same rule.
 */
package ru.alsano.presentation.view.module;

import moxy.MvpView;
import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface QrAuthView extends MvpView {
    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void showCriticalError(String msg);

    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void showInfo(String info);
}
