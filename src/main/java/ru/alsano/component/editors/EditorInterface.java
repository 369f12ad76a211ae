/*
 * Contract shared by the form editors. It covers value and label access, validation and error
 * display, focus, saving instance state, binding to a named field and its web description,
 * visibility, and links between fields. Most setters return an EditorInterface, and the editors
 * shown return themselves so that calls can be chained.
 */
package ru.alsano.component.editors;

import android.os.Bundle;
import android.view.View;

import com.rengwuxian.materialedittext.validation.METValidator;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.FieldsDescr;

import org.json.JSONObject;

import ru.alsano.component.editors.helper.FocusManager;

/**
 * Интерфейс редактора
 */

public interface EditorInterface {
    String getValue();

    EditorInterface setValue(String value);

    EditorInterface readOnly();

    EditorInterface setLabel(String label);

    String getLabel();

    EditorInterface setError(String error);

    boolean isEmpty();

    EditorInterface addValidator(METValidator validator);

    void clearValidators();

    EditorInterface setRequired(boolean required);

    boolean validate();

    View getRoot();

    /** Запросить фокус */
    void focusRequest();

    /** Управление фокусом */
    EditorInterface focusManager(FocusManager focusManager);

    //bundle
    /** Восстановление данных */
    void restoreInstanceState(Bundle instanceState);
    /** Сохранение данных */
    void saveInstanceState(Bundle outState);
    /* инициализация id */
    EditorInterface initId(int id);

    //interface
    boolean noSave();
    /**
     * Attaches the field's web description; EditorLayout reads it for root padding and colours and
     * for the after-change script.
     */
    EditorInterface webField(FieldsDescr.WebField webField);
    EditorInterface fieldReadOnly(boolean fieldReadOnly);
    /**
     * Runs the field's after-change script, if any; EditorLogical calls it on every checkbox state
     * change.
     */
    void onAfterChangeScript();

    //fieldName
    boolean equalFieldName(String fieldName);
    EditorInterface setField(Field field);
    Field getField();
    EditorInterface setFieldName(String fieldName);
    String getFieldName();
    /**
     * Extracts this editor's value for a field from a JSON record; the base version reads the
     * field's name with optString.
     */
    String prepareValue(JSONObject obj, Field field);

    //visible
    void setVisible(boolean visible);
    boolean getVisible();

    //zf
    void onChangeFieldValue(EditorInterface editorInterface);
    /**
     * Counterpart to onChangeFieldValue; in EditorLayout both are no-ops, and this one returns
     * null.
     */
    Object getConnectFieldValue();
}
