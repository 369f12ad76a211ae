/*
 * Defines holders for reference lookups: a start request that computes its key at construction, a
 * serializable chosen value, a search result that adds fields and the raw record, and a holder
 * that names a Reference. The start request hands every lookup input except force to
 * PreloadRefsPresenter.dicKey, so two requests built from equal inputs get whatever key that
 * method returns for them, whatever their force flags.
 */
package ru.alsano.events;

import java.io.Serializable;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.FieldsDescr;

import org.json.JSONObject;

import ru.alsano.api.model.References;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.preloadrefs.PreloadRefsPresenter;

public class EventsReference {

    /**
     * Событие для получение данных по справочнику
     */
    public static class EventPreloadReferenceStart {
        /**
         * Derived in the constructor from every other input except force, so force never changes
         * the key.
         */
        public final String refKey;
        public final String field;
        public final Menus.Menu menu;
        public final long idList;
        public final FieldsDescr.WebField webField;
        public final Object dicWebFieldValue;
        public final String rowData;
        public final boolean force;


        public EventPreloadReferenceStart(String field, Menus.Menu menu, long idList, FieldsDescr.WebField webField, Object dicWebFieldValue, String rowData, boolean force) {
            // This is the first statement and it reads the parameters, not the fields, which are
            // still unset at this point.
            this.refKey = PreloadRefsPresenter.dicKey(field, menu, idList, webField, dicWebFieldValue, rowData);
            this.field = field;
            this.menu = menu;
            this.idList = idList;
            this.webField = webField;
            this.dicWebFieldValue = dicWebFieldValue;
            this.rowData = rowData;
            this.force = force;
        }
    }

    /**
     * Implements Serializable, so writing an instance with Java serialization also needs the
     * runtime object in id to be serializable.
     */
    public static class EventReferenceValue implements Serializable {
        public final String refereceId;
        public final Object id;
        public final String text;

        public EventReferenceValue(String refereceId, Object id, String text) {
            this.refereceId = refereceId;
            this.id = id;
            this.text = text;
        }
    }


    /**
     * Событие для получения результата поиска по справочнику
     */
    public static class EventReferenceResult extends EventReferenceValue {
        public final Fields fields;
        public final JSONObject record;

        /**
         * Passes id and text to the value holder and adds the field set and the raw JSON record of
         * the match.
         */
        public EventReferenceResult(String refereceId, Object id, String text, Fields fields, JSONObject record) {
            super(refereceId, id, text);
            this.fields = fields;
            this.record = record;
        }
    }

    public static class EventSetReference {
        public final String name;
        public final References.Reference reference;

        /**
         * Pairs a name with a Reference model in final fields.
         */
        public EventSetReference(String name, References.Reference reference) {
            this.name = name;
            this.reference = reference;
        }
    }

}
