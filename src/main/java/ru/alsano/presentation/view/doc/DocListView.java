/*
 * Declares the calls a presenter makes on this view, and Moxy strategy annotations choose for each
 * method how its calls are kept for replay; DocListView$$State mirrors these choices in its
 * command classes.
 */
package ru.alsano.presentation.view.doc;

import moxy.MvpView;
import moxy.strategy.SkipStrategyByTag;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface DocListView extends MvpView {

    /**
     * No annotation here, so the interface default AddToEndSingleStrategy applies.
     */
    void showData(DataJson data);
    void showDoc(JSONObject response);
    @StateStrategyType(SkipStrategy.class)
    void openDoc(byte[] b, String name);
    void showProgress();
    void hideProgress();
    /**
     * Both image methods name the tag images.show, which pairs them in the queue.
     */
    @StateStrategyType(tag = "images.show", value = AddToEndSingleStrategy.class)
    void showImages();
    @StateStrategyType(tag = "images.show", value = SkipStrategyByTag.class)
    void hideImages();
    @StateStrategyType(SingleStateStrategy.class)
    void setError(String error);
    @StateStrategyType(SkipStrategy.class)
    void _showError(String error);
    @StateStrategyType(SkipStrategy.class)
    void showCriticalError(String error);
    @StateStrategyType(SkipStrategy.class)
    void showInfo(String error);
}
