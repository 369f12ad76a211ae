/*
 * Holds a menu record's one-to-many links, parsed from its ONETOMANYCUR array into OneToMany
 * entries kept in array order, with lookup by id and a check for a link to the document photo
 * table named by Menus.DOC_TABLENAME_NAME.
 */
package ru.alsano.api.model.menu;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneToManies extends ArrayList<OneToManies.OneToMany> {
    private static final String FIELD_NAME_ONETOMANY = "ONETOMANYCUR";
    private static final String FIELD_NAME_ONETOMANY_ID = "ID";
    private static final String FIELD_NAME_ONETOMANY_NAME = "SCOMMENT";
    private static final String FIELD_NAME_ONETOMANY_TABLENAME = "STABLENAME";

    public static class OneToMany implements Serializable{
        private long id;
        private String name;
        private String tableName;

        public OneToMany(long id, String name, String tableName) {
            this.id = id;
            this.name = name;
            this.tableName = tableName;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTableName() {
            return tableName;
        }

        /**
         * Exact, case-sensitive comparison; a missing STABLENAME is read as an empty string and
         * never matches.
         */
        public boolean isDocs(){
            return Menus.DOC_TABLENAME_NAME.equals(tableName);
        }
    }

    public boolean hasDocs(){
        for(OneToMany ot: this){
            if(ot.isDocs()) return true;
        }
        return false;
    }

    /**
     * Returns the first entry with that id, or null when none matches.
     */
    public OneToMany getById(long id){
        for(OneToMany ot: this){
            if(ot.id == id) return ot;
        }
        return null;
    }

    /**
     * Appends without clearing, so a second call duplicates entries; a missing array adds nothing,
     * while an entry without ID throws JSONException.
     */
    public void fromJson(JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray(FIELD_NAME_ONETOMANY);
        if (array != null) {
            JSONObject res;
            for (int j = 0; j < array.length(); j++) {
                res = array.getJSONObject(j);
                add(new OneToMany(res.getLong(FIELD_NAME_ONETOMANY_ID), res.optString(FIELD_NAME_ONETOMANY_NAME),
                        res.optString(FIELD_NAME_ONETOMANY_TABLENAME)));
            }
        }
    }
}
