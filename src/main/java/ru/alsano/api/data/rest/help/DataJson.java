/*
 * Holds one parsed server reply as JSON: a row array with its field structure, a status object, a
 * fallback single object, and the _info and _meta objects. It implements FieldsDescr so that table
 * adapters can read field settings from it. A reply is built from raw text by the string
 * constructor, or from a structure or another instance as a one-row record. serialize and
 * deserialize carry the same six parts through a String map. Each on... or get... settings method
 * parses one meta entry on its first call and caches the result, so later changes to meta are not
 * seen.
 */
package ru.alsano.api.data.rest.help;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.Id;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataJson implements FieldsDescr {
    private JSONArray data = null;
    private JSONArray struct = null;

    private JSONObject result = null;
    private JSONObject dataObject = null;
    private JSONObject info = null;
    private JSONObject meta = null;

    /**
     * Each part is stored as its JSON text under its field name, or as null when unset, so that
     * deserialize can rebuild it.
     */
    public HashMap<String, String> serialize() {
        HashMap<String, String> res = new HashMap();
        res.put("data", data == null ? null : data.toString());
        res.put("struct", struct == null ? null : struct.toString());
        res.put("result", result == null ? null : result.toString());
        res.put("dataObject", dataObject == null ? null : dataObject.toString());
        res.put("info", info == null ? null : info.toString());
        res.put("meta", meta == null ? null : meta.toString());

        return res;
    }

    /**
     * Every parse failure is swallowed, including one caused by a missing key. On failure, data,
     * struct, result and dataObject keep their current values, while info and meta fall back to
     * empty objects. Settings cached by earlier calls are not cleared.
     */
    public void deserialize(HashMap<String, String> items) {
        try {
            data = new JSONArray(items.get("data"));
        } catch (Exception e) {
        }
        try {
            struct = new JSONArray(items.get("struct"));
        } catch (Exception e) {
        }
        try {
            result = new JSONObject(Objects.requireNonNull(items.get("result")));
        } catch (Exception e) {
        }
        try {
            dataObject = new JSONObject(Objects.requireNonNull(items.get("dataObject")));
        } catch (Exception e) {
        }
        try {
            info = new JSONObject(Objects.requireNonNull(items.get("info")));
        } catch (Exception e) {
            info = new JSONObject();
        }
        try {
            meta = new JSONObject(Objects.requireNonNull(items.get("meta")));
        } catch (Exception e) {
            meta = new JSONObject();
        }
    }

    public DataJson() {
    }

    /**
     * An array reply is reduced to its first object. When _data and _struct are both present they
     * fill data and struct, and a one-row _data whose row has MESSAGE and STATUS also becomes
     * result. Otherwise a top-level MESSAGE and STATUS becomes result. For example
     * {"MESSAGE":"ok","STATUS":1} sets only result, while {"NAME":"x"} sets only dataObject.
     */
    public DataJson(String json) throws JSONException {
        json = json.trim();

        JSONObject j;
        if (json.startsWith("[")) {
            JSONArray ja = new JSONArray(json);
            // getJSONObject(0) throws JSONException when the array is empty or its first element
            // is not an object.
            j = ja.getJSONObject(0);
        } else {
            j = new JSONObject(json);
        }

        if (j.has("_data") && j.has("_struct")) {
            data = j.optJSONArray("_data");
            struct = j.optJSONArray("_struct");

            if (data.length() == 1) {
                JSONObject res = data.optJSONObject(0);
                if (res != null && res.has("MESSAGE") && res.has("STATUS")) {
                    result = res;
                }
            }

        } else if (j.has("MESSAGE") && j.has("STATUS")) {
            result = j;
        }

        if (data == null && struct == null && result == null) {
            dataObject = j;
        }

        // A missing _info or _meta becomes an empty object, so after this constructor both are
        // non-null.
        info = j.optJSONObject("_info");
        if (info == null) info = new JSONObject();

        meta = j.optJSONObject("_meta");
        if (meta == null) meta = new JSONObject();
    }

    public DataJson(JSONArray struct) {
        this.struct = struct;
        data = new JSONArray().put(new JSONObject());
        info = new JSONObject();
        meta = new JSONObject();
    }

    /**
     * The other instance's struct, info and meta objects are shared by reference, so edits to them
     * show in both instances. data becomes a single row: the given object, or an empty one when
     * null.
     */
    public DataJson(DataJson dataJson, JSONObject object) {
        struct = dataJson.struct;
        info = dataJson.info;
        meta = dataJson.meta;
        data = new JSONArray().put(object == null ? new JSONObject() : object);
    }

    /**
     * Reads ID as a long and REL as a string (empty when absent) from each row. A row whose ID is
     * missing or not numeric is skipped after its stack trace is printed.
     */
    public ArrayList<Id> getIDs() {
        ArrayList<Id> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                ids.add(new Id(data.getJSONObject(i).getLong("ID"), data.getJSONObject(i).optString("REL")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    public JSONArray getData() {
        return data;
    }

    /**
     * Returns the first row whose fieldName value matches by the loose equals below, so 5 finds a
     * row holding 5L or "5". Null data, a null value or an empty fieldName give null. When no row
     * matches, dataObject is returned.
     */
    public JSONObject findDataRow(String fieldName, Object value) {
        if (data == null || value == null || TextUtils.isEmpty(fieldName)) return null;
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                if (equals(value, row.opt(fieldName))) return row;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public JSONObject getDataObject() {
        return dataObject;
    }

    @Override
    public JSONArray getStruct() {
        return struct;
    }

    public JSONObject getResult() {
        return result;
    }

    public JSONObject getInfo() {
        return info;
    }

    public JSONObject getMeta() {
        return meta;
    }

    /**
     * Returns -1 for a null instance, 0 when there is no data array, and otherwise the row count.
     */
    public static int checkDataSize(DataJson dataJson) {
        if (dataJson == null) return -1;

        if (dataJson.data == null) return 0;
        else return dataJson.data.length();
    }

    public static boolean checkDataStruct(DataJson dataJson) {
        if (dataJson == null) return false;

        return dataJson.struct != null;
    }

    /**
     * The first argument that holds a key wins: merging {a:1} and {a:2,b:3} gives {a:1,b:3}. Null
     * arguments are skipped and the inputs are not changed.
     */
    public static JSONObject mergeJson(JSONObject... objects) {
        JSONObject jo = new JSONObject();
        if (objects == null) return jo;

        for (JSONObject o : objects) {
            if (o == null) continue;
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jo.has(key)) continue;
                try {
                    jo.put(key, o.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jo;
    }

    public static boolean equals(Object value1, Object value2) {
        if (value1 == null) return value2 == null;
        if (value2 == null) return false;
        if (value1.equals(value2)) return true;
        if (value1 instanceof Number && value2 instanceof Number) {
            // After plain equals fails, integral types compare as long, so Integer 5 equals Long
            // 5. Any other pair of numbers compares as double, so Integer 5 equals Double 5.0.
            if ((value1 instanceof Integer || value1 instanceof Long || value1 instanceof Short || value1 instanceof Byte) &&
                    (value2 instanceof Integer || value2 instanceof Long || value2 instanceof Short || value2 instanceof Byte)) {
                return ((Number) value1).longValue() == ((Number) value2).longValue();
            } else {
                return ((Number) value1).doubleValue() == ((Number) value2).doubleValue();
            }
        } else {
            // Any other mix compares string forms: Integer 5 equals "5" but not "5.0".
            return value1.toString().equals(value2.toString());
        }
    }

    private ArrayMap<String, String> newRecordFields = null;

    /**
     * SNEWRECORD holds one NAME=value pair per line, with \n or \r as the break. Names are
     * upper-cased; values are not trimmed, and #13 in a value becomes a newline. For example
     * "name=A#13B\ncode=7" gives NAME -> "A\nB" and CODE -> "7". Lines without = or with an empty
     * name are skipped.
     */
    public ArrayMap<String, String> onNewRecord() {
        if (newRecordFields != null) return newRecordFields;
        newRecordFields = new ArrayMap<>();
        if (meta == null) return newRecordFields;
        String fields = meta.optString("SNEWRECORD");
        if (!fields.isEmpty()) {
            fields = fields.replaceAll("\n", "\r");
            String[] mas = fields.split("\r"); //разбиваем фразу на массив с указателями полей
            for (String f : mas) {
                int i = f.indexOf('=');
                if (i == -1) continue;
                String v1 = f.substring(0, i).trim().toUpperCase();
				String v2 = f.substring(i + 1).replaceAll("#13", "\n");
                if (TextUtils.isEmpty(v1)) continue;
                newRecordFields.put(v1, v2);
            }
        }
        return newRecordFields;
    }

    /**
     * The ITEM key is checked before the BTN key, so for ID 7 an ITEM7 entry overrides BTN7. The
     * result is null when neither key exists.
     */
    public static Boolean getActionBool(long actionGL$ITEMID, Map<String, Boolean> readOnlyItems) {
        Boolean b = readOnlyItems.get("ITEM" + actionGL$ITEMID);
        if (b != null) return b;
        return readOnlyItems.get("BTN" + actionGL$ITEMID);
    }

    private ArrayMap<String, Boolean> visibleFields = null;

    /**
     * This flag is set only as a side effect of onVisibleFields, so isHideEmptyFields reports
     * false until that method has run.
     */
    private boolean hideEmptyFields = false;

    @Override
    public boolean isHideEmptyFields() {
        return hideEmptyFields;
    }

    /**
     * Each SVISIBLE line has the form NAME=Y or NAME=N, with the value trimmed and
     * case-insensitive; any other value drops the line. For example
     * "HIDE_EMPTY_FIELDS=Y\nprice=n\nqty=x" sets hideEmptyFields, maps PRICE to false and skips
     * qty.
     */
    @Override
    public ArrayMap<String, Boolean> onVisibleFields() {
        if (visibleFields != null) return visibleFields;
        visibleFields = new ArrayMap<>();
        if (meta == null) return visibleFields;
        String fields = meta.optString("SVISIBLE");
        if (!fields.isEmpty()) {
            fields = fields.replaceAll("\n", "\r");
            String[] mas = fields.split("\r"); //разбиваем фразу на массив с указателями полей
            for (String f : mas) {
                int i = f.indexOf('=');
                if (i == -1) continue;
                String v1 = f.substring(0, i).trim().toUpperCase();
                String v2 = f.substring(i + 1).trim().toUpperCase();

                if ("HIDE_EMPTY_FIELDS".equals(v1) && "Y".equals(v2)) {
                    hideEmptyFields = true;

                } else {
                    Boolean b;
                    if ("Y".equals(v2)) b = true;
                    else if ("N".equals(v2)) b = false;
                    else b = null;
                    if (v1.isEmpty() || b == null) continue;
                    visibleFields.put(v1, b);
                }
            }
        }

        return visibleFields;
    }

    private ArrayMap<String, Boolean> readOnlyFields = null;

    /**
     * The map is built in two passes. First, every name in the comma or semicolon list
     * SREADONLYFIELDS maps to true. Then SREADONLY lines of NAME=Y or NAME=N are applied, and they
     * overwrite the first pass. So "a, b" with SREADONLY "b=N" gives A -> true and B -> false.
     */
    @Override
    public ArrayMap<String, Boolean> onReadOnlyFields() {
        if (readOnlyFields != null) return readOnlyFields;
        readOnlyFields = new ArrayMap<>();
        if (meta == null) return readOnlyFields;

        String fields = meta.optString("SREADONLYFIELDS");
        if (!fields.isEmpty()) {
            String[] mas = fields.split("[;,]"); //разбиваем фразу на массив с указателями полей
            for (String f : mas) {
                String v = f.trim().toUpperCase();
                if (v.isEmpty()) continue;
                readOnlyFields.put(v, true);
            }
        }


        fields = meta.optString("SREADONLY");
        if (!fields.isEmpty()) {
            fields = fields.replaceAll("\n", "\r");
            String[] mas = fields.split("\r"); //разбиваем фразу на массив с указателями полей
            for (String f : mas) {
                int i = f.indexOf('=');
                if (i == -1) continue;
                String v1 = f.substring(0, i).trim().toUpperCase();
                String v2 = f.substring(i + 1).trim().toUpperCase();
                Boolean b;
                if ("Y".equals(v2)) b = true;
                else if ("N".equals(v2)) b = false;
                else b = null;

                if (v1.isEmpty() || b == null) continue;

                readOnlyFields.put(v1, b);
            }
        }

        return readOnlyFields;
    }

    private String idListFieldName = null;

    /**
     * meta is read without a null check, so it must already be set. Everything up to the first dot
     * is cut from the upper-cased SCODEFIELD: "t.id" gives "ID". optString returns "" rather than
     * null, so even an empty result is cached.
     */
    public String onIdListFieldName() {
        if (idListFieldName != null) return idListFieldName;
        idListFieldName = meta.optString("SCODEFIELD").toUpperCase();
        if (idListFieldName.contains(".")) {
            idListFieldName = idListFieldName.substring(idListFieldName.indexOf('.') + 1);
        }
        return idListFieldName;
    }

    private String captionCard = null;

    /**
     * An absent SCARDCAPTION is cached as an empty string. Like onListCaption, this method needs a
     * non-null meta.
     */
    public String onCaptionCard() {
        if (captionCard != null) return captionCard;
        captionCard = meta.optString("SCARDCAPTION");
        return captionCard;
    }

    private String listCaption = null;

    public String onListCaption() {
        if (listCaption != null) return listCaption;
        listCaption = meta.optString("SLISTCAPTION");
        return listCaption;
    }

    private CellTemplate cellTemplate;

    public CellTemplate onCellTemplate() {
        if (cellTemplate != null) return cellTemplate;
        if (meta == null) cellTemplate = new CellTemplate(null);
        else cellTemplate = new CellTemplate(meta.optString("STEMPLATE"));
        return cellTemplate;
    }

    private ArrayMap<String, Boolean> visibleListFields = null;

    /**
     * Every trimmed, upper-cased name in the comma or semicolon list SHIDELISTFIELDS maps to
     * false.
     */
    @Override
    public ArrayMap<String, Boolean> onVisibleListFields() {
        if (visibleListFields != null) return visibleListFields;
        visibleListFields = new ArrayMap<>();
        if (meta == null) return visibleListFields;
        String fields = meta.optString("SHIDELISTFIELDS");
        if (!fields.isEmpty()) {
            String[] mas = fields.split("[;,]"); //разбиваем фразу на массив с указателями полей
            for (String f : mas) {
                String v = f.trim().toUpperCase();
                if (v.isEmpty()) continue;
                visibleListFields.put(v, false);
            }
        }
        return visibleListFields;
    }

    private WebFields webFields = null;
    @Override
    public WebFields getWebFields() {
        if (webFields != null) return webFields;

        String json = null;
        String pageCaption = null;
        if (meta != null) {
            json = meta.optString("JSONWEBFIELDS");
            pageCaption = meta.optString("SPAGECAPTION");
        }
        webFields = new WebFields(json, pageCaption);
        return webFields;
    }

    private ArrayList<Integer> pages = null;

    /**
     * Pieces are not trimmed before parsing, so "1;2,x" gives [1, 2] while "1, 2" gives only [1].
     */
    public ArrayList<Integer> getPages() {
        if (pages != null) return pages;
        pages = new ArrayList<>();
        if (meta == null) return pages;
        String fields = meta.optString("SPAGES");
        String[] mas = fields.split("[;,]"); //разбиваем фразу на массив с указателями полей
        for (String f : mas) {
            try {
                Integer v = Integer.parseInt(f);
                pages.add(v);
            }catch (Exception ignored){}
        }
        return pages;
    }

    private ArrayList<String> summaryFields = null;
    @Override
    public ArrayList<String> getSummaryFields() {
        if (summaryFields != null) return summaryFields;

        summaryFields = new ArrayList<>();
        if (meta == null) return summaryFields;
        String fields = meta.optString("SSUMFIELD");
        // Pieces are upper-cased but not trimmed, and empty ones are dropped: "qty;sum" gives
        // [QTY, SUM].
        String[] mas = fields.toUpperCase().split("[;,]"); //разбиваем фразу на массив с указателями полей
        for (String f : mas) {
            if (TextUtils.isEmpty(f)) continue;
            summaryFields.add(f);
        }

        return summaryFields;
    }
}
