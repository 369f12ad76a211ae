/*
 * Defines holders for one-to-many child cards keyed by Id values: opening from an Id list with a
 * position, creating from menu and data, editing one Id, and opening a relation for an Id. The
 * class names repeat those in EventsDocCard, which use long ids, so the two sets are distinct
 * types and a receiver written for one does not get the other. Every field is final and set once
 * in the constructor.
 */
package ru.alsano.events;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;

public class EventsOneToMany {

    public static class EventOneToManyCardOpen {

        public final Menus.Menu menu;
        public final ArrayList<Id> ids;
        public final DataJson dataJson;
        public final int position;

        /**
         * dataJson comes before ids in the argument list, while the fields declare ids first; the
         * position is stored without a range check.
         */
        public EventOneToManyCardOpen(Menus.Menu menu, DataJson dataJson, ArrayList<Id> ids, int position) {
            this.menu = menu;
            this.dataJson = dataJson;
            this.ids = ids;
            this.position = position;
        }
    }

    public static class EventOneToManyCardNew {

        public final Menus.Menu menu;
        public final DataJson dataJson;

        public EventOneToManyCardNew(Menus.Menu menu, DataJson dataJson) {
            this.menu = menu;
            this.dataJson = dataJson;
        }
    }

    public static class EventOneToManyCardEdit {

        public final Menus.Menu menu;
        public final DataJson dataJson;
        public final Id id;

        /**
         * Takes the row as an Id, so an edit here can carry the Id.empId value used elsewhere for
         * new records.
         */
        public EventOneToManyCardEdit(Menus.Menu menu, Id id, DataJson dataJson) {
            this.menu = menu;
            this.id = id;
            this.dataJson = dataJson;
        }
    }

    public static class EventOneToManyOpen {

        public final Menus.Menu menu;
        public final OneToManies.OneToMany oneToMany;
        public final Id id;

        /**
         * Pairs the menu, the relation taken from OneToManies and an Id.
         */
        public EventOneToManyOpen(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id id) {
            this.menu = menu;
            this.oneToMany = oneToMany;
            this.id = id;
        }
    }


}
