/*
 * Holds the wizard steps of a menu record, parsed from its WIZARDCUR array. Each Wizard carries
 * its own Menu, built from a nested MENUCUR value and stamped with the parent menu item from
 * NITEMPARENTMENU. After parsing, the list is sorted by order, and find looks a step up by id.
 */
package ru.alsano.api.model.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.model.menu.Menus.Menu;

public class Wizards extends ArrayList<Wizards.Wizard> {
    private static final String FIELD_NAME_WIZARD = "WIZARDCUR";
    private static final String FIELD_NAME_WIZARD_ID = "ID";
    private static final String FIELD_NAME_WIZARD_NAME = "SNAME";
    private static final String FIELD_NAME_WIZARD_ITEM = "NITEM";
    private static final String FIELD_NAME_WIZARD_ITEM_PARENT_MENU = "NITEMPARENTMENU";
    private static final String FIELD_NAME_WIZARD_IDMODULE = "IDADMMODULE";
    private static final String FIELD_NAME_WIZARD_ORDER = "NORDER";
    private static final String FIELD_NAME_WIZARD_MENUCUR = "MENUCUR";
    private static final String FIELD_NAME_WIZARD_OPENLIST = "LOPENLIST";



   /**
    * One wizard step; every field except isList is final, and the nested menu is never null
    * because the constructor dereferences it.
    */
   public static class Wizard implements Serializable{
        private final long id;
        private final String name;
        private final long idItem;
        private final long idModule;
        private final int order;
        private boolean isList;

        private final Menu menu;

        public Wizard(long id, String name, long idItem, long idModule, long idItemParentMenu, int order, boolean isList, Menu menu) {
            this.id = id;
            this.name = name;
            this.idItem = idItem;
            this.idModule = idModule;
            this.order = order;
            this.isList = isList;
            this.menu = menu;
            // Writing into the passed menu makes its getIdItemParentWizardMenu report this parent,
            // with 0 shown as null.
            menu.setIdItemParentWizardMenu(idItemParentMenu);
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getIdItem() {
            return idItem;
        }

        public long getIdModule() {
            return idModule;
        }

        public int getOrder() {
            return order;
        }

        public Menu getMenu() {
            return menu;
        }

        public boolean isList() {
            return isList;
        }
    }

    public void fromJson(JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray(FIELD_NAME_WIZARD);
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // The module id read here is shared by the Wizard and its nested Menu.
            long idModule = json.optLong(FIELD_NAME_WIZARD_IDMODULE);
            add(new Wizard(json.getLong(FIELD_NAME_WIZARD_ID), json.optString(FIELD_NAME_WIZARD_NAME),
                    json.optLong(FIELD_NAME_WIZARD_ITEM), idModule,
                    json.optLong(FIELD_NAME_WIZARD_ITEM_PARENT_MENU),
                    json.optInt(FIELD_NAME_WIZARD_ORDER),
                    json.optBoolean(FIELD_NAME_WIZARD_OPENLIST),
                    new Menu(idModule, 0, new JSONArray(json.optString(FIELD_NAME_WIZARD_MENUCUR)).getJSONObject(0))));

        }

        // Ascending by order; Collections.sort is stable, so orders 2, 1, 1 become 1, 1, 2 with
        // the two steps of order 1 keeping their array order.
        Collections.sort(this, new Comparator<Wizard>() {
            @Override
            public int compare(Wizard lhs, Wizard rhs) {
                return lhs.order - rhs.order;
            }
        });
    }

    /**
     * Returns the first wizard with this id, or null.
     */
    public Wizard find(long id) {
        for (Wizard wizard : this)
            if (id == wizard.id)
                return wizard;
        return null;
    }
}
