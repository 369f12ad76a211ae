/*
 * Holds the application-wide model (modules, main menu, references and filter values) and exposes
 * it through static getters on the single instance App provides. Modules and menus load lazily:
 * the first read while a list is empty and not marked restored pulls it from ObjectBox. The list
 * is then marked restored whether or not anything was found, so that load runs once. clear
 * replaces all four with new empty objects, which also drops the restored marks.
 */
package ru.alsano.api.model;

import android.util.Log;

import androidx.collection.ArrayMap;

import ru.alsano.api.db.ObjectBox;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;

/**
 * Класс для хранения данных всего приложения
 */
public class ModelData {
    /**
     * Модули приложения
     */
    private Modules modules;
    /**
     * Главное меню
     */
    private Menus menus;
    /**
     * Справочники
     */
    private References references;

    /**
     * Параметры фильтров
     * key - idComponent // имя фильтра
     */

    private ArrayMap<String, Object> filterValues;


    public static Modules getModules() {

        if (!getInstance().modules.isRestored() && getInstance().modules.isEmpty())
        {
            Modules modules = ObjectBox.restoreModules();

            if (modules != null) {

                // Modules are replaced by the restored object, whereas menus below are filled into
                // the existing object through reInit.
                getInstance().modules = modules;
                Log.e("Restore", "Modules");
            }

            getInstance().modules.setRestored(true);
        }

        return getInstance().modules;
    }

    public static Menus getMenus() {

        if (!getInstance().menus.isRestored() && getInstance().menus.isEmpty()) {

            Menus menus = ObjectBox.restoreMenu();

            if (menus != null) {

                getInstance().menus.reInit(menus);
                Log.e("Restore", "Menus");
            }

            getInstance().menus.setRestored(true);
        }

        return getInstance().menus;
    }

    public static References getReferences() {
        return getInstance().references;
    }

    public static ArrayMap<String, Object> getFilterValues() {
        return getInstance().filterValues;
    }

    /**
     * Returns def when the map is null, the key is absent or the value is not a String.
     */
    public static String getFilterValue(String idComponent, String def){

        if (getInstance().filterValues != null){

            Object value = getInstance().filterValues.get(idComponent);

            if (value == null) return def;

            if (value instanceof String) return value.toString();
        }

        return def;
    }

    /**
     * Any Number is truncated by intValue, so 3.7 gives 3; values of other types and any exception
     * give def.
     */
    public static int getFilterValue(String idComponent, int def){

        try {

            Object value = getInstance().filterValues.get(idComponent);

            if (value instanceof Number) return ((Number) value).intValue();

        } catch (Exception e) {
        }

        return def;
    }

    ////////////////////////////////////////////////////////////////////////////

    public ModelData() {

        clear();
    }

    public void clear()
    {
        modules = new Modules();
        menus = new Menus();
        references = new References();
        filterValues = new ArrayMap<>();
    }

    public void restore() {
    }

    public static ModelData getInstance()
    {
        return App.getInstance().getModelData();
    }

}
