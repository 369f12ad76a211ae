/*
 * Base for editors that store a reference key (fkFieldValue) rather than plain text. It holds the
 * key, the reference name and optional settings (list id, search flag, menu). It reads the value
 * of a linked connect field through the LinkController, and clears its own selection when that
 * linked editor's key moves away from the cached value. Subclasses supply getRefTag, which
 * prefixes the Bundle keys used to save and restore the name and key. changeValue notifies the
 * LinkController and then runs the after-change script.
 */
package ru.alsano.component.editors.reference;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

import mdw.tablefix.adapter.Field;

import org.json.JSONObject;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLayout;
import ru.alsano.component.editors.helper.FocusManager;

public abstract class EditorRef extends EditorLayout {

    private String label;
    protected long idList;
    protected boolean requireSearch;
    protected boolean fkFieldIsField;

    protected FocusManager focusManager = null;
    /**
     * Value of the linked field named by webField.getConnectField; getConnectFieldValue fills it
     * lazily, and onChangeFieldValue resets it when that field's key changes.
     */
    protected Object connectFieldValue = null;

    protected Menus.Menu menu = null;

    protected String fkFieldName;
    protected Object fkFieldValue;
    /**
     * Optional suffix for the reference name; getFkFieldNameExt turns null into "" so callers can
     * append it directly.
     */
    protected String fkFieldNameExt;

    public EditorRef(Context context, int idAdmInputColumns, String refName, Object fkFieldValue) {
        super(idAdmInputColumns, context);
        this.fkFieldName = refName;
        this.fkFieldValue = fkFieldValue;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public EditorInterface setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * The builder setters below return this so calls can be chained while the editor is
     * configured.
     */
    public EditorRef idList(long id) {
        this.idList = id;
        return this;
    }

    public EditorRef fkFieldIsField() {
        this.fkFieldIsField = true;
        return this;
    }

    public boolean isFkFieldIsField() {
        return fkFieldIsField;
    }

    public EditorRef requireSearch(boolean require) {
        this.requireSearch = require;
        return this;
    }

    public EditorRef refMenu(Menus.Menu menu) {
        this.menu = menu;
        return this;
    }

    /**
     * True only with a field definition whose getItemDic is above zero; EditorRefDialog uses this
     * to choose DataActivity over the reference dialog.
     */
    protected boolean isWebFieldData() {
        return webField != null && webField.getItemDic() > 0;
    }

    @Override
    public Object getConnectFieldValue() {
        if (connectFieldValue == null && webField != null && !TextUtils.isEmpty(webField.getConnectField())) {
            EditorInterface editor = getLinkController().findField(webField.getConnectField());
            if (editor instanceof EditorRef)
                connectFieldValue = ((EditorRef) editor).getFkFieldValue();
            else
                connectFieldValue = editor != null ? editor.getValue() : null;
        }
        return connectFieldValue;
    }

    public String getFkFieldName() {
        return fkFieldName;
    }

    public Object getFkFieldValue() {
        return fkFieldValue;
    }

    /**
     * Clearing the key also clears the text through setValue, which does nothing in this class and
     * is overridden by subclasses that show text.
     */
    public void setFkFieldValue(Object fkFieldValue) {
        this.fkFieldValue = fkFieldValue;
        if (fkFieldValue == null)
            setValue(null);
    }

    protected abstract String getRefTag();

    public String getFkFieldNameExt() {
        return fkFieldNameExt == null ? "" : fkFieldNameExt;
    }

    public void setFkFieldNameExt(String fkFieldNameExt) {
        this.fkFieldNameExt = fkFieldNameExt;
    }

    @Override
    public EditorInterface setValue(String value) {
        return this;
    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public boolean equalFieldName(String fieldName) {
        return fieldName != null && (super.equalFieldName(fieldName) || (fieldName.equals(fkFieldName)));
    }

    @Override
    public String prepareValue(JSONObject data, Field field) {
        return "";
    }

    /**
     * Linked editors are told first, then the after-change script runs.
     */
    protected void changeValue() {
        if (getLinkController() != null)
            getLinkController().onChangeFieldValue(this);

        onAfterChangeScript();
    }

    @Override
    public void onChangeFieldValue(EditorInterface editor) {
        if (webField == null || !(editor instanceof EditorRef))
            return;

        EditorRef refEditor = (EditorRef) editor;
        if (webField.getConnectField().equals(refEditor.fkFieldName)) {
            if (connectFieldValue != null && !connectFieldValue.equals(refEditor.getFkFieldValue())) {
                setValue(null);
                setFkFieldValue(null);
                connectFieldValue = null;
            }

            changeValue();
            setError(null);
        }
    }

    @Override
    public boolean isEmpty() {
        return getFkFieldValue() == null;
    }

    @Override
    public EditorInterface setError(String error) {
        return this;
    }

    @Override
    public boolean noSave() {
        return false;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Keys are prefixed with getRefTag, so each editor kind writes its own entries. Restoring
        // assigns the fields directly, without validating or notifying linked editors.
        outState.putString(getRefTag() + "fkFieldName", fkFieldName);
        outState.putSerializable(getRefTag() + "fkFieldValue", (Serializable) getFkFieldValue());
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        super.restoreInstanceState(inState);
        this.fkFieldName = inState.getString(getRefTag() + "fkFieldName");
        this.fkFieldValue = inState.getSerializable(getRefTag() + "fkFieldValue");
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
        return this;
    }

    @Override
    public void focusRequest() {
    }

}
