/*
 * Contract for a view that shows alarm details from a JSON object, keeping only the latest call
 * for replay.
 */
package ru.alsano.presentation.view.notifications;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import org.json.JSONObject;

public interface AlarmNotifyView extends MvpView {
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showInfo(JSONObject info);
}
