/*
 * Identifies a record by a numeric id plus a relation string, with empId (0, "") as the shared
 * empty value. Instances can be built directly or from JSON with an "ID" and an optional "REL".
 */
package mdw.tablefix.adapter;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Id implements Serializable {
    private long id;
    private String rel;

    public final static Id empId = new Id(0, "");

    public static Id idOrEmp(Id id) {
        return id == null ? empId : id;
    }

    /**
     * Catches every exception, so a null or malformed object gives empId.
     */
    public static Id idOrEmp(JSONObject json) {
        try {
            return new Id(json);
        } catch (Exception e) {
            return empId;
        }
    }

    /**
     * Only a JSONException gives null; a null json still throws.
     */
    public static Id idOrNull(JSONObject json) {
        try {
            return new Id(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public Id(long id, String rel) {
        this.id = id;
        this.rel = rel;
    }

    public Id(JSONObject json) throws JSONException {
        // getLong throws JSONException when "ID" is missing or not numeric, while a missing "REL"
        // becomes "".
        this(json.getLong("ID"),
                json.optString("REL"));
    }

    public boolean isRelEmpty() {
        return TextUtils.isEmpty(rel);
    }

    public boolean isEmpty() {
        // Emptiness depends on the id alone; rel is ignored.
        return id == 0;
    }

    public long id() {
        return id;
    }

    public void update(long id) {
        // Changes the id in place, so every holder of this instance sees the new value.
        this.id = id;
    }

    public String rel() {
        return rel;
    }

    @Override
    public String toString() {
        return "id: " + id + ", rel: " + rel;
    }
}
