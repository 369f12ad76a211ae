/*
 * Keeps the list of application modules loaded from page data and maps each one to its display
 * name, icon, logo and theme. build replaces the contents from JSON, saves them through ObjectBox
 * and marks the list restored, which stops ModelData from loading the saved copy over it. Lookups
 * scan the list and return the first match or null. The theme getters fall back to default
 * resources when a module or its scheme is not matched.
 */
package ru.alsano.api.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.core.App;

/**
 * Описание модуля приложения
 */
public class Modules extends ArrayList<Modules.Module>
{
    private static final String FIELD_NAME_ID = "ID";
    private static final String FIELD_NAME_NAME = "SNAME";
    private static final String FIELD_NAME_LOGO = "SLOGO";
    private static final String FIELD_NAME_ICON = "SICONNAME";
    private static final String FIELD_NAME_COLOR = "SCOLOR";
    private static final String FIELD_NAME_COLOR_SCHEME = "NCOLORSCHEME";

    /**
     * 50 for the Office app type and 0 otherwise, computed once when the class loads.
     */
    public static final long ID_MAIN_MODULE = App.appType() == App.AppType.Office?50:0;

    /**
     * transient keeps the flag out of Java serialization; it starts false for every new instance.
     */
    private transient boolean isRestored = false;

    public static class Module {

        private final long id;
        private final String name;
        private final String logo;
        private final String icon;
        private final int color;
        private final int colorScheme;

        Module(long id, String name, String logo, String icon, int color, int colorScheme){

            this.id = id;
            this.name = name;
            this.color = color;
            this.colorScheme = colorScheme;

            // Keeps the text after the first space and turns an fa- prefix into faw-: "fa fa-home"
            // becomes "fa-home" and then "faw-home". A null icon would throw here; build passes
            // optString, which never yields null.
            int pos = icon.indexOf(" ");

            if (pos != -1) {

                icon = icon.substring(pos).trim();
            }

            if (icon.startsWith("fa-")){

                icon = "faw-" + icon.substring(3);
            }


            this.icon = icon;

            // An empty logo falls back to the first three characters of the name, or the whole
            // name if shorter: "Sales" gives "Sal".
            this.logo = TextUtils.isEmpty(logo)&&(name != null)?name.substring(0, Math.min(3, name.length())):logo;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            // With the show-id setting on, module 7 named Sales reads "Sales (id:7)".
            return name + (App.getSettings().isShowId()?" (id:" + id + ")":"");
        }

        public String getLogo() {
            return logo;
        }

        public String getIcon() { return icon;}

        public boolean isIcon(){ return !TextUtils.isEmpty(icon);}

        /**
         * Schemes 1 to 11 each have their own colour; 0 and any other value use colorPrimary.
         */
        public int getThemeColorId(){

            switch (colorScheme){

                case 1:
                    return R.color.colorPrimary_1;
                case 2:
                    return R.color.colorPrimary_2;
                case 3:
                    return R.color.colorPrimary_3;
                case 4:
                    return R.color.colorPrimary_4;
                case 5:
                    return R.color.colorPrimary_5;
                case 6:
                    return R.color.colorPrimary_6;
                case 7:
                    return R.color.colorPrimary_7;
                case 8:
                    return R.color.colorPrimary_8;
                case 9:
                    return R.color.colorPrimary_9;
                case 10:
                    return R.color.colorPrimary_10;
                case 11:
                    return R.color.colorPrimary_11;
                default:
                    return R.color.colorPrimary;
            }
        }

        /**
         * Same scheme mapping as getThemeColorId but to styles; unmatched schemes use AppTheme.
         */
        public int getThemeId(){

            switch (colorScheme){

                case 1:
                    return R.style.AppTheme_1;
                case 2:
                    return R.style.AppTheme_2;
                case 3:
                    return R.style.AppTheme_3;
                case 4:
                    return R.style.AppTheme_4;
                case 5:
                    return R.style.AppTheme_5;
                case 6:
                    return R.style.AppTheme_6;
                case 7:
                    return R.style.AppTheme_7;
                case 8:
                    return R.style.AppTheme_8;
                case 9:
                    return R.style.AppTheme_9;
                case 10:
                    return R.style.AppTheme_10;
                case 11:
                    return R.style.AppTheme_11;
                default:
                    return R.style.AppTheme;
            }
        }
    }

    protected Modules() {}

    public boolean isRestored() {
        return isRestored;
    }

    public void setRestored(boolean restored) {

        isRestored = restored;
    }

    /**
     * ID is required, and a missing one throws JSONException, while the other fields default.
     * SCOLOR is parsed as hex, so "FF0000" gives 16711680 and a missing value reads "0". A non-hex
     * value throws NumberFormatException.
     */
    public void build(DataJson dataJson) throws JSONException {

        clear();

        JSONArray data = dataJson.getData();

        for (int i = 0; i < data.length(); i++) {

            JSONObject row = data.getJSONObject(i);

            long id = row.getLong(FIELD_NAME_ID);

            add(new Module(id,
                    row.optString(FIELD_NAME_NAME),
                    row.optString(FIELD_NAME_LOGO),
                    row.optString(FIELD_NAME_ICON),
                    Integer.parseInt(row.optString(FIELD_NAME_COLOR, "0"), 16),
                    row.optInt(FIELD_NAME_COLOR_SCHEME, 0)));
        }

        ObjectBox.saveModules(this);

        isRestored = true;
    }

    public Module getById(long id){

        for (Module module: this){

            if (module.getId() == id) return module;
        }

        return null;
    }

    /**
     * Case-insensitive, and modules with an empty logo never match.
     */
    public Module getByLogo(String logo){

        for (Module module: this) {

            if (!TextUtils.isEmpty(module.getLogo()) && module.getLogo().equalsIgnoreCase(logo)) return module;
        }

        return null;
    }

    /**
     * An unknown id gives AppTheme_0, while a known module with an unmatched scheme gives
     * AppTheme.
     */
    public int getThemeId(long idModule){

        Module module = getById(idModule);

        return module == null?R.style.AppTheme_0:module.getThemeId();
    }

    public int getThemeColorId(long idModule){

        Module module = getById(idModule);

        return module == null?R.color.colorPrimary:module.getThemeColorId();
    }

}
