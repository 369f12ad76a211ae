/*
 * Defines a notification holder identified by notify, module, menu item and data ids, an alarm
 * holder with a numeric level, and a holder with no fields for notification list updates. The two
 * data holders override toString to print only their identifying fields.
 */
package ru.alsano.events;

import mdw.tablefix.adapter.Id;

public class EventsNotify {

    public static class EventNotify {
        public final Id idNotify;
        public final long idModule;
        public final long idMenuItem;
        public final Id idData;
        public final String rowData;
        public final boolean isNotifyRead;
        public final long idList;

        public EventNotify(Id idNotify, long idModule, long idMenuItem, Id idData, boolean isNotifyRead, String rowData) {
            // Passes 0 as idList, so a notification built without a list id reports list id 0.
            this(idNotify, idModule, idMenuItem, idData, isNotifyRead, 0, rowData);
        }

        public EventNotify(Id idNotify, long idModule, long idMenuItem, Id idData, boolean isNotifyRead, long idList, String rowData) {
            this.idNotify = idNotify;
            this.idModule = idModule;
            this.idMenuItem = idMenuItem;
            this.idData = idData;
            this.isNotifyRead = isNotifyRead;
            this.idList = idList;
            this.rowData = rowData;
        }

        @Override
        public String toString() {
            // rowData, isNotifyRead and idList are left out, so two notifications that differ only
            // in those fields print the same text.
            return "Notify {"
                    + "idNotify: " + idNotify
                    + ", idModule: " + idModule
                    + ", idMenuItem: " + idMenuItem
                    + ", idData: " + idData
                    + "}";
        }
    }

    public static class EventAlarm {
        public final long idNotify;
        public final int alarmLevel;

        public EventAlarm(long idNotify, int alarmLevel) {
            this.idNotify = idNotify;
            this.alarmLevel = alarmLevel;
        }

        @Override
        public String toString() {
            // For idNotify 5 and alarmLevel 2 this yields Alarm {idNotify: 5, alarmLevel: 2}.
            return "Alarm {idNotify: " + idNotify
                    + ", alarmLevel: " + alarmLevel
                    + "}";
        }
    }

    public static class EventNotificationsUpdate {

    }
}
