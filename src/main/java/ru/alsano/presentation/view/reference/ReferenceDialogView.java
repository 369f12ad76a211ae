/*
 * Declares the reference dialog's view operations with their queue strategies, and a callback
 * through which picked values are returned. Progress, error, data and search prompt each choose a
 * different strategy, which controls what a view attaching later receives: the latest progress
 * command of each class, only the error after setError, and the search prompt pair under one tag.
 */
package ru.alsano.presentation.view.reference;

import java.util.ArrayList;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecuteSingleStateStrategy;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import org.json.JSONObject;

import ru.alsano.api.model.References;

public interface ReferenceDialogView extends MvpView {
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideProgress();

    /**
     * Single-state: calling this discards every other queued view command for replay.
     */
    @StateStrategyType(SingleStateStrategy.class)
    void setError(String error);

    @StateStrategyType(OneExecuteSingleStateStrategy.class)
    void showData(References.Reference reference);

    /**
     * The tag "showSearchRequest" is shared with hideSearchRequest, so both must change together.
     */
    @StateStrategyType(value = AddToEndSingleStrategyByTag.class, tag = "showSearchRequest")
    void showSearchRequest (String text);

    @StateStrategyType(value = OneExecutionAddToEndSingleStrategyByTag.class, tag = "showSearchRequest")
    void hideSearchRequest ();

    /**
     * Two ways to hand results back: a list of values with a list of keys, or one value with its
     * key and a JSONObject.
     */
    interface ReferenceCallback {
        void onReturnValues(ArrayList<Object> values, ArrayList<String> keys);
        void onReturnValue(Object value, String key, JSONObject refVal);
    }
}
