/*
 * Holds the parameters for opening a set of cards. The constructor and set() place the menu, the
 * reference value and the JSON data by their runtime type. Fluent setters fill the list of ids,
 * the position and the list id.
 */
package ru.alsano.api.data.data;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.events.EventsReference;

public class CardsData {

    private ArrayList<Id> ids;
    private int position;
    private long idList;
    private Menus.Menu menu;
    private DataJson dataJson;

    private EventsReference.EventReferenceValue referenceValue;

    /**
     * A null array leaves all fields unset. Elements are applied in order, and a later one of the
     * same type wins.
     */
    public CardsData(Object... params) {
        if (params == null) {
            return;
        }
        for (Object param : params) {
            set(param);
        }
    }
    /**
     * Any other type, including Id and null, is ignored. Unlike CardData, the menu object itself
     * is kept here.
     */
    public CardsData set(Object obj) {
        if (obj instanceof Menus.Menu) {
            menu = (Menus.Menu)obj;
        }
        else if (obj instanceof EventsReference.EventReferenceValue) {
            referenceValue = (EventsReference.EventReferenceValue)obj;
        }
        else if (obj instanceof DataJson) {
            dataJson = (DataJson)obj;
        }

        return this;
    }

    public int position() {
        return position;
    }

    public CardsData position(int position) {
        this.position = position;
        return this;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up here.
     */
    public ArrayList<Id> ids() {
        return ids;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public CardsData ids(ArrayList<Id> ids) {
        this.ids = ids;
        return this;
    }

    public DataJson dataJson() {
        return dataJson;
    }

    public long idList() {
        return idList;
    }

    public CardsData idList(long idList) {
        this.idList = idList;
        return this;
    }

    public Menus.Menu menu() {
        return menu;
    }

    public EventsReference.EventReferenceValue referenceValue() {
        return referenceValue;
    }

}
