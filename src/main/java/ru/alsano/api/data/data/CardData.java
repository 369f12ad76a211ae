/*
 * Collects the parameters for opening a single card. The constructor and set() sort loosely typed
 * arguments into fields by their runtime type, and fluent setters fill the rest. The menu is kept
 * only as a module id and a menu id, and it is looked up again through ModelData on each menu()
 * call. oneToManies() depends on that lookup.
 */
package ru.alsano.api.data.data;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.view.base.BaseCardView;

@SuppressWarnings("unused")
public class CardData {

    private Id id;
    private long menuId;
    private long moduleId;
    private long idList;
    private String rowData;
    private BaseCardView.CardMode mode;
    private DataJson dataJson;
    private boolean canOneToManies = false;
    private EventsReference.EventReferenceValue referenceValue;

    /**
     * A null array leaves every field at its default. Each element goes through set() in order, so
     * a later argument of the same type replaces an earlier one.
     */
    public CardData(Object... params) {
        if (params == null) {
            return;
        }
        for (Object param : params) {
            set(param);
        }
    }
    /**
     * Dispatches on runtime type, and null or unrecognised objects are ignored without error. For
     * OneToManies only the fact that one was passed is kept, and the object itself is dropped.
     * Mode, row data and list id can only be set through their own setters.
     */
    public CardData set(Object obj) {
        if (obj instanceof Menus.Menu) {
            this.menu((Menus.Menu)obj);
        }
        else if (obj instanceof DataJson) {
            this.dataJson = (DataJson)obj;
        }
        else if (obj instanceof OneToManies) {
            canOneToManies = true;
        }
        else if (obj instanceof EventsReference.EventReferenceValue) {
            referenceValue = (EventsReference.EventReferenceValue)obj;
        }
        else if (obj instanceof Id) {
            id = (Id)obj;
        }
        return this;
    }

    public BaseCardView.CardMode mode() {
        return mode;
    }

    public CardData mode(BaseCardView.CardMode mode) {
        this.mode = mode;
        return this;
    }

    public Id id() {
        return id;
    }

    public CardData id(long id, String details) {
        return id(new Id(id, details));
    }

    public CardData id(Id id) {
        this.id = id;
        return this;
    }


    public String rowData() {
        return rowData;
    }

    public CardData rowData(String rowData) {
        this.rowData = rowData;
        return this;
    }

    public long idList() {
        return idList;
    }

    public CardData idList(long idList) {
        this.idList = idList;
        return this;
    }

    /**
     * Resolves the menu afresh from the stored ids on each call. Before any menu is set, both ids
     * are 0.
     */
    public Menus.Menu menu() {
        return ModelData.getMenus().getById(moduleId, menuId);
    }

    /**
     * Expects a non-null menu, because both of its ids are read at once.
     */
    public CardData menu(Menus.Menu menu) {
        this.menuId = menu.getId();
        this.moduleId = menu.getIdModule();
        return this;
    }

    public DataJson dataJson() {
        return dataJson;
    }

    public CardData dataJson(DataJson dataJson) {
        this.dataJson = dataJson;
        return this;
    }

    /**
     * Returns null unless a OneToManies was passed to set(). Otherwise the value comes from the
     * menu that menu() resolves from the stored ids.
     */
    public OneToManies oneToManies() {
        return canOneToManies ? menu().getOneToManies() : null;
    }

    public EventsReference.EventReferenceValue referenceValue() {
        return referenceValue;
    }


}
