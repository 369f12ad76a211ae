/*
 * Keeps a map of loaded lookup references keyed by a main name, with a fixed table of alias names
 * that all resolve to one entry. Reference wraps a DataJson result, finds its ID and NAME columns
 * from metadata or by naming conventions, adds a virtual boolean check column and keeps rows
 * sorted by ID so lookups can use binary search. put builds a Reference, rejects it if either
 * column is unresolved, stores it under the main key and posts a set event for every alias.
 * ReferenceValues holds the user's selection over a Reference by toggling the virtual check flag
 * on the shared row objects.
 */
package ru.alsano.api.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.FieldsDescr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.events.EventsReference;

public class References extends ArrayMap<String, References.Reference> {

    /**
     * Maps every alias, including the main name itself, to the main name of its group.
     */
    private static final ArrayMap<String, String> referenceAliases = new ArrayMap<>();
    /**
     * Each row is one alias group and its first element is the main name under which the reference
     * is stored.
     */
    private static final String[][] refAliases = new String[][]{
            {"TOKSENDER", "TOKCOPY", "TOKRECIPIENTS"}
    };

    static {
        //fill aliases
        for (String[] names : refAliases) {
            String mainName = names[0];
            for (String name : names) {
                referenceAliases.put(name, mainName);
            }
        }
    }

    /**
     * A name outside every group comes back unchanged, e.g. "TOKCOPY" gives "TOKSENDER" while
     * "CITY" gives "CITY".
     */
    public static String getRefKey(String refName) {
        String s = referenceAliases.get(refName);
        return s != null ? s : refName;
    }

    /**
     * Only a main name returns its whole group; an alias or unknown name yields a one-element
     * array holding just that name.
     */
    public static String[] getKeyRefs(String key) {
        for (String[] aliases : refAliases) {
            if (aliases[0].equals(key))
                return aliases;
        }
        return new String[]{key};
    }

    public static class Reference {
        /**
         * Source result whose data rows are shared with, and changed by, this object and
         * ReferenceValues.
         */
        private DataJson dataJson;
        private String filterQuery;
        private String name;
        /**
         * Flat list of top-level rows plus their first-level TREE_CHILDS, sorted by the ID column
         * as a string so search can run binary search.
         */
        private ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
        private String fieldNameID = null;//upper, trim
        private String fieldNameNAME = null;//upper, trim

        public Reference(@NonNull String name, @NonNull DataJson dataJson, String filterQuery) throws JSONException {
            this.name = name;
            this.dataJson = dataJson;
            this.filterQuery = filterQuery;

            // Runs before the virtual column is appended to the structure, so that column is never
            // chosen as ID or NAME.
            initFieldNames();

            // Adds a boolean column with ORDER 0 that the table shows as the selection check box.
            dataJson.getStruct().put(new JSONObject()
                    .put("ORDER", 0)
                    .put("FIELD", ".VIRTUAL_CHECK.")
                    .put("CAPTION", " ")
                    .put("TYPE", "boolean")
                    .put("AVERAGE_LENGTH", 3));

            //проинициализировать признак выбора записи
            for (int i = 0; i < dataJson.getData().length(); i++) {
                JSONObject row = dataJson.getData().getJSONObject(i);
                row.put(".VIRTUAL_CHECK.", false);
                dataList.add(row);

                // Only one level of children is flattened; deeper TREE_CHILDS stay out of dataList
                // and cannot be found by search.
                JSONArray childs = row.optJSONArray("TREE_CHILDS");
                if (childs != null) {
                    for (int j = 0; j < childs.length(); j++) {
                        JSONObject child = childs.getJSONObject(j);
                        child.put(".VIRTUAL_CHECK.", false);
                        dataList.add(child);
                    }
                }
            }
            //отсортировать id, для бинарного поиска
            if (fieldNameID != null)
                Collections.sort(dataList, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        String id1 = o1.optString(fieldNameID);
                        String id2 = o2.optString(fieldNameID);
                        // Comparison is by string, so "10" sorts before "9"; search uses the same
                        // comparator, keeping the order consistent.
                        return id1.compareTo(id2);
                    }
                });
        }

        private void initFieldNames() throws JSONException {
            //определим описание боновных полей справочника
            this.fieldNameID = dataJson.getMeta().optString("SKEYFIELD", null);
            this.fieldNameNAME = dataJson.getMeta().optString("SNAMEFIELD", null);

            //check fieldName
            ArrayMap<String, JSONObject> fieldsMap = new ArrayMap<>();
            for (int i = 0; i < dataJson.getStruct().length(); i++) {
                JSONObject info = dataJson.getStruct().getJSONObject(i);
                fieldsMap.put(info.optString("FIELD"), info);
            }

            // A metadata name is uppercased and trimmed, then dropped if the structure has no such
            // field, so a stale meta value falls back to the conventions below.
            if (fieldNameID != null) {
                fieldNameID = fieldNameID.toUpperCase().trim();
                if (!fieldsMap.containsKey(fieldNameID))
                    fieldNameID = null;
            }
            if (fieldNameNAME != null) {
                fieldNameNAME = fieldNameNAME.toUpperCase().trim();
                if (!fieldsMap.containsKey(fieldNameNAME))
                    fieldNameNAME = null;
            }

            // попробовать подобрать имя поля по соглашению
            if (fieldNameID == null) {
                if (fieldsMap.containsKey("ID"))
                    fieldNameID = "ID";
                else {
                    // попробовать предположить что поле начинается или заканчивается на ID
                    for (Map.Entry<String, JSONObject> stringJSONObjectEntry : fieldsMap.entrySet()) {
                        String fieldName = stringJSONObjectEntry.getKey();
                        String fieldType = stringJSONObjectEntry.getValue().optString("TYPE_COLUMN");
                        if ("NUMBER".equals(fieldType) && (fieldName.endsWith("ID") || fieldName.startsWith("ID"))) {
                            fieldNameID = fieldName;
                            break;
                        }
                    }
                }
            }
            // NAME is not guessed when no ID column was found; put rejects such a reference
            // anyway.
            if (fieldNameID == null)
                return;

            if (fieldNameNAME == null) {
                if (fieldsMap.containsKey("SNAME"))
                    fieldNameNAME = "SNAME";
                else if (fieldsMap.containsKey("NAME"))
                    fieldNameNAME = "NAME";
                else {
                    //искать строкове поле в котором слово NAME
                    String minOrderFieldName = null;
                    int minOrderValue = Integer.MAX_VALUE;

                    for (Map.Entry<String, JSONObject> stringJSONObjectEntry : fieldsMap.entrySet()) {
                        String fieldName = stringJSONObjectEntry.getKey();
                        String fieldType = stringJSONObjectEntry.getValue().optString("TYPE");
                        // This search checks TYPE against the string type name, while the ID
                        // search above checks TYPE_COLUMN.
                        if (Field.FieldTypes.typeString.name.equals(fieldType)) {
                            if (fieldNameID.equals(fieldName))
                                continue;
                            int fieldOrder = stringJSONObjectEntry.getValue().optInt("ORDER", 0);
                            if (fieldName.contains("NAME")) {
                                // A string field containing NAME wins at once, even if an
                                // earlier-visited field had a lower ORDER.
                                fieldNameNAME = fieldName;
                                break;
                            } else if (minOrderValue > fieldOrder) {
                                minOrderFieldName = fieldName;
                                minOrderValue = fieldOrder;
                            }
                        }
                    }
                    //если небыло поля с словом "NAME" то взять поле с минимальным порядковым номером в сео структуре
                    if (fieldNameNAME == null) {
                        fieldNameNAME = minOrderFieldName;
                    }
                }
            }
        }

        public String getFieldNameID() {
            return fieldNameID;
        }

        public String getFieldNameNAME() {
            return fieldNameNAME;
        }

        public JSONArray getData() {
            return dataJson.getData();
        }

        public FieldsDescr getFieldsDescr() {
            return dataJson;
        }

        public JSONObject getInfo() {
            return dataJson.getInfo();
        }

        public String getFilterQuery() {
            return filterQuery;
        }

        /**
         * Returns the row whose ID string equals id, or null when no ID column exists or nothing
         * matches.
         */
        public JSONObject search(String id) {
            if (fieldNameID == null)
                return null;
            try {
                // The probe is a bare object holding only the ID, compared by the same string
                // comparator used for sorting.
                int indx = Collections.binarySearch(dataList, new JSONObject().put(fieldNameID, id), new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        String aId = o1.optString(fieldNameID);
                        String bId = o2.optString(fieldNameID);
                        return aId.compareTo(bId);
                    }
                });
                // A miss gives a negative index, get then throws and the catch turns it into null.
                return dataList.get(indx);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Resolves aliases first, so get("TOKRECIPIENTS") returns the entry stored under "TOKSENDER".
     */
    public synchronized Reference get(String refName) {
        return super.get(getRefKey(refName));
    }

    /**
     * Builds the Reference first, so a structure without recognisable ID or NAME throws
     * ExceptionInternal and leaves the map unchanged.
     */
    public synchronized Reference put(@NonNull String refName, @NonNull DataJson ref, String filterQuery) throws Exception {
        Reference reference = new Reference(refName, ref, filterQuery);
        if (reference.fieldNameID == null)
            throw new ExceptionInternal("Неверная структура справочника. Не распознано поле ID.");

        if (reference.fieldNameNAME == null)
            throw new ExceptionInternal("Неверная структура справочника. Не распознано поле NAME.");

        //справочник сохраняется под основным ключом, событие отправляется для каждого алиаса
        super.put(getRefKey(refName), reference);

        // For "TOKCOPY" the main key is "TOKSENDER" and events go out for all three names, so
        // listeners waiting on any alias are notified.
        String[] refNames = getKeyRefs(getRefKey(refName));
        for (String refAlias : refNames) {
            EventsReference.EventSetReference event = new EventsReference.EventSetReference(refAlias, reference);
            App.postEvent(event);
        }
        return reference;
    }

    /**
     * Выбранные значения справочника
     */
    public static class ReferenceValues {
        /**
         * IDs to preselect, matched against rows on the next setReference and then discarded.
         */
        private List<Object> values;
        /**
         * Column names copied from the last Reference passed to setReference; null until then.
         */
        private String fieldNameID = null;//upper, trim
        private String fieldNameNAME = null;//upper, trim
        /**
         * Selected row objects themselves, not copies, so the check flag set here is visible in
         * the reference data.
         */
        private ArrayList<JSONObject> checkList = new ArrayList<>();

        public ReferenceValues(List<Object> values) {
            this.values = values;
        }

        /**
         * Numbers compare by long value, so Integer 5 equals Long 5, but the string "5" does not
         * equal the number 5.
         */
        private boolean equals(Object id1, Object id2) {
            if (id1 != null && id2 != null) {
                if (id1 instanceof Number && id2 instanceof Number) {
                    long l1 = ((Number) id1).longValue();
                    long l2 = ((Number) id2).longValue();
                    if (l1 == l2)
                        return true;
                }
                return id1.equals(id2);
            }
            return false;
        }

        /**
         * Rebuilds the selection for a new reference: previous picks are carried over by ID, then
         * pending values are added, then flags are reset.
         */
        public void setReference(Reference reference) {
            ArrayList<JSONObject> newValues = new ArrayList<>();
            if (reference == null) {
                fieldNameID = null;
                fieldNameNAME = null;
                checkList = newValues;
            } else {
                // Old selections are only kept when the ID column name is the same; the first call
                // has a null name here and so skips this step.
                if (TextUtils.equals(fieldNameID, reference.fieldNameID)) {
                    for (JSONObject oldValue : checkList) {
                        Object id = oldValue.opt(fieldNameID);
                        if (id == null)
                            continue;
                        for (JSONObject newValue : reference.dataList) {
                            if (equals(id, newValue.opt(fieldNameID))) {
                                newValues.add(newValue);
                                break;
                            }
                        }
                    }
                }
                if (values != null) {
                    for (Object id : values) {
                        if (id == null) continue;
                        for (JSONObject value : reference.dataList) {
                            if (equals(id, value.opt(reference.fieldNameID))) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                    // Pending IDs are applied only once; later calls rely on the carried-over
                    // check list.
                    values = null;
                }
                // Flags on every row are cleared before the chosen rows are set, so rows of the
                // new reference left checked from elsewhere do not show as selected.
                for (JSONObject value : reference.dataList) {
                    try {
                        value.put(".VIRTUAL_CHECK.", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for (JSONObject value : newValues) {
                    try {
                        value.put(".VIRTUAL_CHECK.", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                this.fieldNameID = reference.fieldNameID;
                this.fieldNameNAME = reference.fieldNameNAME;
                this.checkList = newValues;
            }
        }

        /**
         * Unchecks each selected row before emptying the list, keeping the flags in step with
         * checkList.
         */
        public void clearValues() {
            for (JSONObject value : checkList) {
                try {
                    value.put(".VIRTUAL_CHECK.", false);
                } catch (JSONException ignored) {
                }
            }
            checkList.clear();
        }

        /**
         * Single-choice selection: any earlier choice is unchecked before this row is checked.
         */
        public void setValue(JSONObject value) throws JSONException {
            clearValues();
            value.put(".VIRTUAL_CHECK.", true);
            checkList.add(value);
        }

        /**
         * Returns the ID of the first selected row only, or null when nothing is selected.
         */
        public Object getValue() {
            if (!checkList.isEmpty())
                return checkList.get(0).opt(fieldNameID);
            else
                return null;
        }

        public String getName() {
            if (checkList.size() > 0) {
                return checkList.get(0).optString(fieldNameNAME);
            } else
                return null;
        }

        /**
         * Toggles by the row's current flag; removal relies on the same row object being in
         * checkList.
         */
        public void changeValue(JSONObject valueItem) throws JSONException {
            if (valueItem.optBoolean(".VIRTUAL_CHECK.")) {//uncheck
                valueItem.put(".VIRTUAL_CHECK.", false);
                checkList.remove(valueItem);
            } else {
                valueItem.put(".VIRTUAL_CHECK.", true);
                checkList.add(valueItem);
            }
        }

        /**
         * Returns the live list, so changes by the caller alter the selection without updating the
         * check flags.
         */
        public ArrayList<JSONObject> getValues() {
            return checkList;
        }

        /**
         * Appends to the given lists in selection order, keeping values and names index-aligned.
         */
        public void getValues(@NonNull List<Object> values, @NonNull List<String> names) {
            for (JSONObject value : checkList) {
                values.add(value.opt(fieldNameID));
                names.add(value.optString(fieldNameNAME));
            }
        }

        public boolean isSelected(JSONObject rec) {
            return checkList.contains(rec);
        }

        public boolean hasSelected() {
            return !checkList.isEmpty();
        }
    }

    /**
     * Uses the field's FK id column name; when the row has no value and that column is IDREGION,
     * the region code from app settings is used instead.
     */
    public static Object getRefFkIdDefault(JSONObject row, Field field) {
        String name = field.getFkIdField().getName();
        Object id = row.opt(name);
        if (id == null && "IDREGION".equals(name))
            id = App.getSettings().getRegionCode();
        return id;
    }

    public static String getRefFkValDefault(JSONObject row, Field fkField) {
        String name = fkField.getName();
        // optString gives an empty string for a missing field, which triggers the FKIDREGION
        // fallback to the settings region name.
        String value = row.optString(name);
        if (TextUtils.isEmpty(value) && "FKIDREGION".equals(name))
            value = App.getSettings().getRegionName();
        return value;
    }

    protected References() {

    }

    public void loadReference(String refName) {
        loadReference(refName, false);
    }

    /**
     * Запросить загрузку справочника
     */
    public void loadReference(String refName, boolean needRefreshCache) {
        // Only posts a preload start event and returns at once; the reference is neither loaded
        // nor waited for here.
        final EventsReference.EventPreloadReferenceStart event = new EventsReference.EventPreloadReferenceStart(refName, null, 0L, null, null, null, needRefreshCache);
        App.postEvent(event);
    }
}
