package ru.alsano.api.model.menu;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SQL cursor variants of a menu's list, read from the SQLCURSORCUR array. The chosen one's id
 * goes into the data request.
 */
public class SqlCursorTypes extends ArrayList<SqlCursorTypes.SqlCursorType> {
    private static final String FIELD_NAME_SQLCURSOR = "SQLCURSORCUR";
    private static final String FIELD_NAME_SQLCURSOR_ID = "ID";
    private static final String FIELD_NAME_SQLCURSOR_NAME = "SNAME";

    public static class SqlCursorType implements Serializable {
        private long id;
        private String name;

        public SqlCursorType(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * A copy restored from a Bundle or the cache equals the menu's own instance.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof SqlCursorType && ((SqlCursorType) o).id == id;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(id).hashCode();
        }
    }

    /**
     * A missing array leaves the list unchanged. An element without ID throws JSONException.
     */
    public void fromJson(JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray(FIELD_NAME_SQLCURSOR);
        if (array != null) {
            JSONObject res;
            for (int j = 0; j < array.length(); j++) {
                res = array.getJSONObject(j);
                add(new SqlCursorType(res.getLong(FIELD_NAME_SQLCURSOR_ID), res.optString(FIELD_NAME_SQLCURSOR_NAME)));
            }
        }
    }
}
