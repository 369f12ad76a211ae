/*
 * Declares the callbacks a presenter uses to drive an action screen, each tagged with the Moxy
 * strategy that decides whether the call is kept for replay on a re-attached view. Progress and
 * code requests keep their last copy, error, info and data calls replace the kept state, and the
 * rest reach only views attached when the call is made.
 */
package ru.alsano.presentation.view.action;

import mdw.tablefix.adapter.Id;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import org.json.JSONObject;

public interface ActionView extends MvpView {

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(SingleStateStrategy.class)
    void setError(String msg);

    @StateStrategyType(SingleStateStrategy.class)
    void setInfo(String info);

    @StateStrategyType(SkipStrategy.class)
    void _showError(String msg);

    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String msg);

    @StateStrategyType(SkipStrategy.class)
    void showInfo(String info);

    @StateStrategyType(SingleStateStrategy.class)
    void showData();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void requestCode();

    @StateStrategyType(SkipStrategy.class)
    void returnAction(boolean isAdd, Id id, String msg, JSONObject jsonObject);

    @StateStrategyType(SkipStrategy.class)
    void openReport(byte[] bytes, String mimeType, String name);
}
