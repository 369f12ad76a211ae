/*
 * Renders a display-only card by binding a record's JSON into the field's Android cell template.
 * prepareValue is the entry point: each call builds a new ViewHolderXmlDelegate on the root and
 * binds fields and mainObject, passing the click listener, then returns an empty string. Binding
 * happens only when webField has an Android-type template and both fields and mainObject are
 * present; otherwise nothing is drawn. The card holds no value, so it reports noSave and ignores
 * setValue.
 */
package ru.alsano.component.editors;

import android.content.Context;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.FieldsDescr;

import org.json.JSONObject;

import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class EditorCard extends EditorLayout {
    private final Fields fields;
    private ViewHolderXmlDelegate.OnClickActionListener onClickActionListener;

    public EditorCard(Context context, int newResourceId, Fields fields, ViewHolderXmlDelegate.OnClickActionListener onClickActionListener) {
        super(newResourceId, context);

        this.fields = fields;
        this.onClickActionListener = onClickActionListener;
    }

    @Override
    public String prepareValue(JSONObject mainObject, Field field) {
        // The card is rebuilt from the given record each time a value is prepared; the returned
        // empty string is not a field value.
        initXmlDelegate(mainObject);
        return "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyRootAttr();
    }

    @Override
    public boolean noSave() {
        return true;
    }

    @Override
    public EditorInterface readOnly() {
        return null;
    }

    @Override
    public int getResourceId() {
        return 0;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        return null;
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        return this;
    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public EditorInterface setValue(String value) {
        return this;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField webField) {
        return super.webField(webField);
    }

    /**
     * Инициализация Xml дизайнера
     */
    public void initXmlDelegate(JSONObject mainObject) {
        // Установка дизайнера
        //
        if (webField != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android && fields != null && mainObject != null) {
            // Применение шаблона
            //
            ViewHolderXmlDelegate delegate = new ViewHolderXmlDelegate(getRoot(), webField.getCellTemplate());
            // Binding receives the field list, the record and the click listener in a single call.
            delegate.bind(getRoot(), fields, mainObject, onClickActionListener);
        }
    }
}
