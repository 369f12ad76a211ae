/*
 * Defines holders for document cards and one-to-many child cards. Document holders carry a
 * document id and a type string next to the menu; the open holder adds an id list, a position and
 * a read-only flag. The one-to-many holders here use long ids, while EventsOneToMany declares
 * classes with the same names that use Id, so the import decides which one a caller gets. The
 * insert, delete and update holders carry just a long id, and the grid refresh holder carries
 * nothing.
 */
package ru.alsano.events;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;

public class EventsDocCard {


    public static class EventDocCardNew {

        public final Menus.Menu menu;
        public final DataJson dataJson;
        public final long docId;
        public final String docType;

        /**
         * The DataJson is the last argument, after docId and docType, although it is the second
         * field declared.
         */
        public EventDocCardNew(Menus.Menu menu, long docId, String docType,  DataJson dataJson) {
            this.menu = menu;
            this.docId = docId;
            this.docType = docType;
            this.dataJson = dataJson;
        }
    }

    public static class EventDocCardOpen {

        public final Menus.Menu menu;
        public final ArrayList<Id> ids;
        public final long docId;
        public final String docType;
        public final int position;
        public final boolean readOnly;

        /**
         * readOnly is fixed at construction, so a different mode needs a new instance.
         */
        public EventDocCardOpen(Menus.Menu menu, long docId, String docType, boolean readOnly, ArrayList<Id> ids, int position) {
            this.menu = menu;
            this.docId = docId;
            this.docType = docType;
            this.readOnly = readOnly;
            this.ids = ids;
            this.position = position;
        }
    }

    public static class EventOneToManyCardOpen {

        public final Menus.Menu menu;
        /**
         * Holds boxed Long values, unlike the Id lists used by the data card and EventsOneToMany
         * holders.
         */
        public final ArrayList<Long> ids;
        public final DataJson dataJson;
        public final int position;

        /**
         * dataJson comes before ids in the argument list, while the fields declare ids first.
         */
        public EventOneToManyCardOpen(Menus.Menu menu, DataJson dataJson, ArrayList<Long> ids, int position) {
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
        /**
         * A plain long id, where the EventOneToManyCardEdit in EventsOneToMany takes an Id.
         */
        public final long id;

        public EventOneToManyCardEdit(Menus.Menu menu, long id, DataJson dataJson) {
            this.menu = menu;
            this.id = id;
            this.dataJson = dataJson;
        }
    }

    public static class EventOneToManyOpen {

        public final Menus.Menu menu;
        public final OneToManies.OneToMany oneToMany;
        /**
         * Numeric id passed with the relation; the EventsOneToMany version of this class takes an
         * Id instead.
         */
        public final long id;

        public EventOneToManyOpen(Menus.Menu menu, OneToManies.OneToMany oneToMany, long id) {
            this.menu = menu;
            this.oneToMany = oneToMany;
            this.id = id;
        }

    }

    public static class EventDocCardEdit {

        public final Menus.Menu menu;
        public final long docId;
        public final String docType;
        public final Id id;
        public final DataJson dataJson;

        /**
         * Combines the document id and type with a row Id and its DataJson, so one holder names
         * both the document and the row.
         */
        public EventDocCardEdit(Menus.Menu menu, long docId, String docType, Id id, DataJson dataJson) {
            this.menu = menu;
            this.docId = docId;
            this.docType = docType;
            this.id = id;
            this.dataJson = dataJson;
        }

    }

    //добавить
    public static class EventDocCardInsert {
        public final long id;

        public EventDocCardInsert(long id) {
            this.id = id;
        }
    }

    /**
     * Has no fields; receivers can react only to its type.
     */
    public static class EventDocGridRefresh {
        public EventDocGridRefresh() {
        }
    }

    //удалить
    public static class EventDocCardDelete {
        public final long id;

        public EventDocCardDelete(long id) {
            this.id = id;
        }
    }

    //изменить
    public static class EventDocCardUpdate {
        public final long id;

        public EventDocCardUpdate(long id) {
            this.id = id;
        }
    }

}
