/*
 * Groups two small holders: one carries a document id, its type and a read-only flag for opening a
 * document, the other carries a single id for refreshing a file list.
 */
package ru.alsano.events;

public class EventDoc {

    public static class EventOpenDoc{

        public final long docId;
        public final String docType;
        public final boolean readOnly;
        public EventOpenDoc(long docId, String docType, boolean readOnly) {
            this.docId = docId;
            this.docType = docType;
            this.readOnly = readOnly;
        }
    }

    public static class EventRefreshFileList {
        public final long id;

        public EventRefreshFileList(long id) {
            this.id = id;
        }
    }




}
