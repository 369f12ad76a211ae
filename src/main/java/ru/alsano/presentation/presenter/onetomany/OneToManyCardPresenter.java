/*
 * Shows one related (one-to-many) record on top of the base card presenter, but never fetches or
 * stores data itself. loadData does nothing. The save and delete paths only show a fixed error
 * message to the view. Navigation, such as opening a nested relation, creating a new card or
 * editing this one, is posted as an EventsOneToMany event through App.postEvent. Whoever handles
 * those events opens the screen.
 */
package ru.alsano.presentation.presenter.onetomany;

import androidx.collection.ArrayMap;

import mdw.tablefix.adapter.Id;

import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.core.App;
import ru.alsano.events.EventsOneToMany;
import ru.alsano.presentation.presenter.base.BaseCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;

public class OneToManyCardPresenter extends BaseCardPresenter<BaseCardView> implements DataJsonHelper.CallbackData {
    public OneToManyCardPresenter(long id_rel, BaseCardView.CardMode mode, Menus.Menu menu, OneToManies oneTomanies, DataJson dataJson, Id id) {
        super(id_rel, mode, menu, oneTomanies, dataJson, id);
        // Clears defActions right after the base constructor, so none of its entries remain for
        // this card.
        defActions.clear();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadData(boolean fromNet) {
    }

    @Override
    protected void saveEdit(JSONObject changes, ArrayMap<String, String> filter) {
        getViewState()._showError("Здесь должно быть сохранение...");
    }

    @Override
    protected void saveNew(JSONObject changes, ArrayMap<String, String> filter) {
        getViewState()._showError("Здесь должно быть сохранение...");
    }

    @Override
    public void deleteData() {
        getViewState()._showError("Здесь должно быть удаление...");
    }

    @Override
    public void requestOneToMany(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id id) {
        App.postEvent(new EventsOneToMany.EventOneToManyOpen(menu, oneToMany, id));
    }

    @Override
    public void requestDataCardNew() {
        // The new card gets a DataJson built from the current struct only, with menu taken from
        // the base presenter.
        App.postEvent(new EventsOneToMany.EventOneToManyCardNew(menu, new DataJson(dataJson.getStruct())));
    }

    @Override
    public void requestDataCardEdit() {
        // Passes this card's related id and the same dataJson instance to the edit handler.
        App.postEvent(new EventsOneToMany.EventOneToManyCardEdit(menu, getIdRel(), dataJson));
    }
}
