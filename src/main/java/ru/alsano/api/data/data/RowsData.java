/*
 * Carries the parameters for opening a rows view and moves them through a Bundle. getDataModel()
 * writes each field under a fixed string key, and restoreDataModel() reads the same keys back, so
 * the two methods must change together. Menus travel as a module id and menu id pair and are
 * looked up again through ModelData. DataJson travels as its serialized map, and the reference
 * JSON object travels as text. The remaining accessors are plain getters and fluent setters that
 * build the object before it is saved.
 */
package ru.alsano.api.data.data;

import android.os.Bundle;

import java.util.HashMap;

import mdw.tablefix.adapter.Id;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.api.model.menu.SqlCursorTypes;
import ru.alsano.events.EventsReference;

/**
 * Parameters for opening a rows view; they can be saved to and restored from a Bundle.
 */

public class RowsData {

    private DataJson dataJson;
    private Menus.Menu menu;
    private OneToManies.OneToMany oneToMany;
    private EventsReference.EventReferenceValue referenceValue;
    private SqlCursorTypes.SqlCursorType sqlCursorType;
    private String filter;
    private boolean isSetFilter = false;
    private Id	id;
    private long idList;
    private long docId;
    private String docType;
    private boolean readOnly;
    private Id idForUpload = null;
    private Menus.Menu parentMenu;
    private String refereceFilter;
    private JSONObject referenceObject;
    private DataJson parentDataJson;

    /**
     * Builds a new Bundle on each call. Id, OneToMany, EventReferenceValue and SqlCursorType go in
     * through putSerializable, which compiles only because those types are Serializable. A null
     * value is stored as a null entry rather than skipped.
     */
    public Bundle getDataModel() {
        Bundle args = new Bundle();

        // Written only when present, so on restore a missing key means there was no DataJson.
        if (dataJson != null) {
            args.putSerializable("dataJson", dataJson.serialize());
        }
        // The menu object itself is not stored, only the two ids needed to look it up again.
        if (menu != null) {
            args.putLong("menuId", menu.getId());
            args.putLong("moduleId", menu.getIdModule());
        }

        args.putSerializable("id", id);
        args.putLong("idList", idList);
        args.putSerializable("oneToMany", oneToMany);
        args.putSerializable("referenceValue", referenceValue);
        // This key string must be spelled exactly as restoreDataModel() reads it.
        args.putString("refereceFilter", refereceFilter);
        // Stored as JSON text because Bundle has no entry type for JSONObject.
        if (referenceObject != null) {
            args.putString("referenceObject", referenceObject.toString());
        }
        args.putSerializable("sqlCursorType", sqlCursorType);

        args.putString("filter", filter);
        args.putBoolean("isSetFilter", isSetFilter);
        args.putLong("docId", docId);
        args.putString("docType", docType);
        args.putBoolean("readOnly", readOnly);

        args.putSerializable("idForUpload", idForUpload);

        // Uses the same id-pair scheme as the main menu, under separate keys.
        if (parentMenu != null) {
            args.putLong("parentMenuId", parentMenu.getId());
            args.putLong("parentModuleId", parentMenu.getIdModule());
        }
        if (parentDataJson != null) {
            args.putSerializable("parentDataJson", parentDataJson.serialize());
        }
        return args;
    }

    /**
     * Expects a non-null Bundle, normally one built by getDataModel(). A key missing from it reads
     * back as 0, false or null through the Bundle getters. Fields guarded by containsKey keep
     * their current value when their key is missing.
     */
    public void restoreDataModel(Bundle args) {
        if (args.containsKey("dataJson")) {
            // A fresh DataJson is filled from the map that serialize() produced, and the cast
            // assumes that stored value is a HashMap.
            dataJson = new DataJson();
            dataJson.deserialize((HashMap) args.getSerializable("dataJson"));
        }
        // The lookup runs every time. When no menu was saved, both ids read as 0 and the result
        // depends on what that lookup returns.
        menu = ModelData.getMenus().getById(args.getLong("moduleId"), args.getLong("menuId"));
        id = (Id) args.getSerializable("id");
        idList = args.getLong("idList");
        oneToMany = (OneToManies.OneToMany) args.getSerializable("oneToMany");
        referenceValue = (EventsReference.EventReferenceValue) args.getSerializable("referenceValue");
        refereceFilter = args.getString("refereceFilter");
        if (args.containsKey("referenceObject")) {
            // Text that fails to parse leaves referenceObject as it was, and no error is raised.
            try {
                referenceObject = new JSONObject(args.getString("referenceObject"));
            } catch (JSONException ignored) {
            }
        }
        sqlCursorType = (SqlCursorTypes.SqlCursorType) args.getSerializable("sqlCursorType");

        filter = args.getString("filter");
        isSetFilter = args.getBoolean("isSetFilter");

        docId = args.getLong("docId");
        docType = args.getString("docType");
        readOnly = args.getBoolean("readOnly");

        idForUpload = (Id) args.getSerializable("idForUpload");

        // Like the main menu, this looks up with ids of 0 when no parent menu was saved.
        parentMenu = ModelData.getMenus().getById(args.getLong("parentModuleId"), args.getLong("parentMenuId"));
        // A missing key leaves any existing parentDataJson in place.
        if (args.containsKey("parentDataJson")) {
            parentDataJson = new DataJson();
            parentDataJson.deserialize((HashMap) args.getSerializable("parentDataJson"));
        }
    }

    /**
     * The accessors below store and return references directly, and each setter returns this for
     * chaining.
     */
    public DataJson dataJson() {
        return dataJson;
    }

    public RowsData dataJson(DataJson dataJson) {
        this.dataJson=dataJson;
        return this;
    }

    public String filter() {
        return filter;
    }

    public RowsData filter(String filter) {
        this.filter=filter;
        return this;
    }

    public SqlCursorTypes.SqlCursorType sqlCursorType() {
        return sqlCursorType;
    }

    public RowsData sqlCursorType(SqlCursorTypes.SqlCursorType sqlCursorType) {
        this.sqlCursorType=sqlCursorType;
        return this;
    }

    public boolean isSetFilter() {
        return isSetFilter;
    }

    public RowsData isSetFilter(boolean isSetFilter) {
        this.isSetFilter=isSetFilter;
        return this;
    }

    public Id id() {
        return id;
    }

    /**
     * Builds an Id from a numeric id and its details string, then stores it through id(Id).
     */
    public RowsData id(long id, String details) {
        return id(new Id(id, details));
    }

    public RowsData id(Id id) {
        this.id=id;
        return this;
    }

    public long idList() {
        return idList;
    }

    public RowsData idList(long idList) {
        this.idList=idList;
        return this;
    }

    public Menus.Menu menu() {
        return menu;
    }

    public RowsData menu(Menus.Menu menu) {
        this.menu=menu;
        return this;
    }

    public OneToManies.OneToMany oneToMany() {
        return oneToMany;
    }

    public RowsData oneToMany(OneToManies.OneToMany oneToMany) {
        this.oneToMany=oneToMany;
        return this;
    }

    public EventsReference.EventReferenceValue referenceValue() {
        return referenceValue;
    }

    public RowsData referenceValue(EventsReference.EventReferenceValue referenceValue) {
        this.referenceValue=referenceValue;
        return this;
    }

    public String refereceFilter() {
        return refereceFilter;
    }

    public RowsData refereceFilter(String refereceFilter) {
        this.refereceFilter = refereceFilter;
        return this;
    }

    public JSONObject referenceObject() {
        return referenceObject;
    }

    public RowsData referenceObject(JSONObject referenceObject) {
        this.referenceObject = referenceObject;
        return this;
    }

    public long docId() {
        return docId;
    }

    public RowsData docId(long docId) {
        this.docId=docId;
        return this;
    }

    public String docType() {
        return docType;
    }

    public RowsData docType(String docType) {
        this.docType=docType;
        return this;
    }

    public boolean readOnly() {
        return readOnly;
    }
    public RowsData readOnly(boolean readOnly) {
        this.readOnly=readOnly;
        return this;
    }

    public Id idForUpload() {
        return idForUpload;
    }

    public RowsData idForUpload(Id idForUpload) {
        this.idForUpload=idForUpload;
        return this;
    }

    public Menus.Menu parentMenu() {
        return parentMenu;
    }

    public RowsData parentMenu(Menus.Menu parentMenu) {
        this.parentMenu=parentMenu;
        return this;
    }

    public DataJson parentDataJson() {
        return parentDataJson;
    }

    public RowsData parentDataJson(DataJson parentDataJson) {
        this.parentDataJson=parentDataJson;
        return this;
    }

}
