/*
 * Declares the callbacks a presenter uses to drive a data card, each annotated with the Moxy
 * strategy that governs whether the call is stored for replay on re-attach. CardMode names the
 * four modes a card can be in and carries no behaviour of its own.
 */
package ru.alsano.presentation.view.base;

import moxy.MvpView;
import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import ru.alsano.api.data.rest.help.DataJson;

public interface BaseCardView extends MvpView {

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(SingleStateStrategy.class)
    void setError(String msg);

    @StateStrategyType(SingleStateStrategy.class)
    void setInfo(String msg);

    @StateStrategyType(SkipStrategy.class)
    void _showError(String msg);

    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String msg);

    @StateStrategyType(SkipStrategy.class)
    void showInfo(String msg);

    @StateStrategyType(SkipStrategy.class)
    void showInfoAndClose(String msg);

    @StateStrategyType(SingleStateStrategy.class)
    void showData();

    /**
     * Delivered once: the save result is kept until a view applies it, then removed, so a
     * recreated card does not repeat post-save handling.
     */
    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void onSaveSuccess(long id, DataJson addField, Object o);

    @StateStrategyType(SingleStateStrategy.class)
    void forceClose();

    enum CardMode {
        None, View, Edit, New
    }
}
