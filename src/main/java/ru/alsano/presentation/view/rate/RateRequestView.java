/*
 * Declares the rate dialog's view operations, all on the tag "RateRequest", and a listener for the
 * user's answers.
 */
package ru.alsano.presentation.view.rate;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.strategy.StateStrategyType;

public interface RateRequestView extends MvpView {
    @StateStrategyType(value = AddToEndSingleStrategyByTag.class, tag = "RateRequest")
    void showRateRequest();

    @StateStrategyType(value = AddToEndSingleStrategyByTag.class, tag = "RateRequest")
    void showRateRate();

    /**
     * Must keep the "RateRequest" tag to be matched with the two show calls.
     */
    @StateStrategyType(value = OneExecutionAddToEndSingleStrategyByTag.class, tag = "RateRequest")
    void closeRate();

    /**
     * Four no-argument callbacks, a positive and a negative one for each of the request and rate
     * steps; nothing in this interface calls them.
     */
    interface OnFeedbackListener {
        void onRequestPositive();

        void onRequestNegative();

        void onRatePositive();

        void onRateNegative();
    }
}
