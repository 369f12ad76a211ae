/*
 * Defines holders for opening, creating, editing and tracking data cards. EventDataCard fills a
 * new CardData through chained setters and keeps an optional DataCardFragment subclass. Its
 * subclasses differ only in the arguments they pass on: new cards use Id.empId, modal opens pass
 * null data, and an omitted list id becomes 0L. Other holders carry an id list with a position, or
 * a numeric id plus an event id for insert, delete, update and close.
 */
package ru.alsano.events;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;
import mdw.tablefix.adapter.Row;

import ru.alsano.api.data.data.CardData;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.ui.fragment.data.DataCardFragment;

public class EventsDataCard {

    public static class EventDataCard {
        /**
         * Initialised with the holder, so each instance gets its own fresh CardData, which the
         * constructor then fills.
         */
        public final CardData data = new CardData();
        /**
         * Null when a constructor without a class argument is used, so readers must handle a
         * missing fragment class.
         */
        public final Class<? extends DataCardFragment> clazz;

        public EventDataCard(Menus.Menu menu, Id id, long idList, DataJson dataJson, Class<? extends DataCardFragment> clazz) {
            // The chained calls set id, menu, data and list id in one statement; the shorter
            // constructors arrive here with 0L as the list id.
            data.id(id).menu(menu).dataJson(dataJson).idList(idList);
            this.clazz = clazz;
        }

        /**
         * Delegates with list id 0L and a null fragment class.
         */
        public EventDataCard(Menus.Menu menu, Id id, DataJson dataJson) {
            this(menu, id, 0L, dataJson, null);
        }

        /**
         * Delegates with list id 0L but keeps the given fragment class.
         */
        public EventDataCard(Menus.Menu menu, Id id, DataJson dataJson, Class<? extends DataCardFragment> clazz) {
            this(menu, id, 0L, dataJson, clazz);
        }

    }

    /**
     * A new record has no row id yet, so every constructor here passes Id.empId where the other
     * holders take a row id.
     */
    public static class EventDataCardNew extends EventDataCard {
        public EventDataCardNew(Menus.Menu menu, DataJson dataJson) {
            super(menu, Id.empId, dataJson);
        }

        public EventDataCardNew(Menus.Menu menu, long idList, DataJson dataJson) {
            super(menu, Id.empId, idList, dataJson, null);
        }

        public EventDataCardNew(Menus.Menu menu, long idList, DataJson dataJson, Class<? extends DataCardFragment> clazz) {
            super(menu, Id.empId, idList, dataJson, clazz);
        }
    }

    public static class EventDataCardEdit extends EventDataCard {
        public EventDataCardEdit(Menus.Menu menu, Id id, DataJson dataJson) {
            super(menu, id, dataJson);
        }

        public EventDataCardEdit(Menus.Menu menu, Id id, DataJson dataJson, Class<? extends DataCardFragment> clazz) {
            super(menu, id, dataJson, clazz);
        }

        public EventDataCardEdit(Menus.Menu menu, Id id, long idList, DataJson dataJson, Class<? extends DataCardFragment> clazz) {
            super(menu, id, idList, dataJson, clazz);
        }
    }

    /**
     * Both constructors pass null as the DataJson, so the CardData built for a modal open holds no
     * data object.
     */
    public static class EventDataCardOpenModal extends EventDataCard {
        public EventDataCardOpenModal(Menus.Menu menu, Id id) {
            super(menu, id, null);
        }

        public EventDataCardOpenModal(Menus.Menu menu, Id id, Class<? extends DataCardFragment> clazz) {
            super(menu, id, null, clazz);
        }
    }

    /**
     * Holds a list of record ids with a position. The position is stored as given and is not
     * checked against the size of ids.
     */
    public static class EventDataCardOpen {

        public final Menus.Menu menu;
        public final ArrayList<Id> ids;
        public final DataJson dataJson;
        public final int position;

        public EventDataCardOpen(Menus.Menu menu, DataJson dataJson, ArrayList<Id> ids, int position) {
            this.menu = menu;
            this.ids = ids;
            this.position = position;
            this.dataJson = dataJson;
        }

        /**
         * Leaves dataJson null, so readers must allow for a missing data object.
         */
        public EventDataCardOpen(Menus.Menu menu, ArrayList<Id> ids, int position) {
            this.menu = menu;
            this.ids = ids;
            this.position = position;
            this.dataJson = null;
        }
    }

    /**
     * Mirrors EventDataCardOpen but carries a list id in place of a DataJson.
     */
    public static class EventWizardListDataCardOpen {

        public final Menus.Menu menu;
        public final ArrayList<Id> ids;
        public final long idList;
        public final int position;

        public EventWizardListDataCardOpen(Menus.Menu menu, long idList, ArrayList<Id> ids, int position) {
            this.menu = menu;
            this.idList = idList;
            this.ids = ids;
            this.position = position;
        }

    }

    //добавить
    public static class EventDataCardInsert {
        public final Id id;
        public final long eventId;

        /**
         * The event id comes first and the row Id second, the reverse of the field order.
         */
        public EventDataCardInsert(long eventId, Id id) {
            this.eventId = eventId;
            this.id = id;
        }
    }

    //удалить
    public static class EventDataCardDelete {
        public final long id;
        public final long eventId;

        /**
         * The event id is the first argument here as well; both are long, so swapping them still
         * compiles and silently mixes the two values up.
         */
        public EventDataCardDelete(long eventId, long id) {
            this.eventId = eventId;
            this.id = id;
        }
    }

    //изменить
    public static class EventDataCardUpdate {
        public final long id;
        public final long eventId;

        public EventDataCardUpdate(long eventId, long id) {
            // Same order as the delete holder: event id first, then record id.
            this.eventId = eventId;
            this.id = id;
        }
    }

    //обновить
    public static class EventDataCardRefresh {
        public final long id;

        public EventDataCardRefresh(long id) {
            this.id = id;
        }
    }

    //Обновить данные списка.
    public static class EventDataListRefresh {
    }

    public static class EventDataCardChanged {
        public final long id;
        public final DataJson dataJson;

        /**
         * Unlike the insert, delete, update and close holders, this one has no event id and
         * carries the changed data object with the id.
         */
        public EventDataCardChanged(long id, DataJson dataJson) {
            this.id = id;
            this.dataJson = dataJson;
        }
    }

    //закрыть
    public static class EventDataCardClose {
        public final long id;
        public final long eventId;

        public EventDataCardClose(long eventId, long id) {
            // Same order again: event id first, then record id.
            this.eventId = eventId;
            this.id = id;
        }
    }

    public static class EventDataRunAction {
        public final Row row;
        public final String action;

        /**
         * Names the action as a plain String next to the table Row it targets.
         */
        public EventDataRunAction(Row row, String action) {
            this.row = row;
            this.action = action;
        }
    }

}
