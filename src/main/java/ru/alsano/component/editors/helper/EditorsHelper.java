/*
 * Moves values between a tree of editor views and key-value maps. The walks descend through plain
 * ViewGroups but not into views that implement EditorInterface, and the save and restore walks
 * skip editors marked noSave. saveValue and restoreValues share one key layout, in which reference
 * editors keep their key value and display text under the field name, the field name plus an
 * underscore and the fk field name, or the fk field name alone. getFields infers field types from
 * a JSON object, and ViewId hands out view ids.
 */
package ru.alsano.component.editors.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.component.editors.EditorBlobRec;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorReferenceManyValues;
import ru.alsano.component.editors.list.EditorReferenceList;
import ru.alsano.component.editors.reference.EditorRef;
import ru.alsano.component.editors.reference.EditorReferenceListCard;

public class EditorsHelper {

    /**
     * Compares each value the visible editors now hold with the entry under the same key in
     * values; keys found only in values are not checked. Example: editors hold A="1"; values
     * {A:"1"} gives false, while {A:null} or no A at all gives true.
     */
    public static boolean isValuesChange(ArrayMap<String, Object> values, ViewGroup container) {
        ArrayMap<String, Object> oldValues = new ArrayMap<>();
        saveValues(container, oldValues, false, false, false);
        // Nothing held and nothing passed counts as unchanged.
        if (oldValues.size() == 0 && (values == null || values.isEmpty()))
            return false;
        for (int i = 0; i < oldValues.size(); i++) {
            Object o1 = oldValues.valueAt(i);
            Object o2 = values == null ? null : values.get(oldValues.keyAt(i));
            // The same reference, or both null, skips the key; otherwise a non-null side that is
            // unequal reports a change.
            if (o1 != o2) {
                if (o1 != null && !o1.equals(o2)) return true;
                // Reached only when o1 is null, or when o1 equals o2, which is then non-null, so
                // o2 cannot be null here.
                if (!o2.equals(o1)) return true;
            }
        }
        return false;
    }

    /**
     * Returns null when any visible editor fails validate; the first failing editor gets focus and
     * the partly filled map is dropped. Invisible editors are included but not validated.
     */
    public static ArrayMap<String, Object> checkValues(ViewGroup container) {
        if (container == null) return null;
        ArrayMap<String, Object> newValues = new ArrayMap<>();
        boolean isSave = saveValues(container, newValues, true, true, false);
        return isSave ? newValues : null;
    }

    /**
     * Collects every saveable editor value, hidden ones too, without validation or save
     * conversion; with isCheck false the walk never stops early.
     */
    public static ArrayMap<String, Object> cacheValues(ViewGroup container) {
        if (container == null) return null;
        ArrayMap<String, Object> newValues = new ArrayMap<>();
        saveValues(container, newValues, true, false, false);
        return newValues;
    }

    /**
     * includeInvisible keeps hidden editors' values, isCheck validates visible editors and stops
     * at the first failure, and isSave runs each value through its field's getValueForSave. A
     * false result from a nested group ends the whole walk.
     */
    private static boolean saveValues(ViewGroup container, ArrayMap<String, Object> newValues, boolean includeInvisible, boolean isCheck, boolean isSave) {
        if (container == null) return false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View a = container.getChildAt(i);
            boolean isEditor = a instanceof EditorInterface;
            if (!isEditor) {
                if (a instanceof ViewGroup) {
                    boolean status = saveValues((ViewGroup) a, newValues, includeInvisible, isCheck, isSave);
                    if (!status) return false;
                }
            } else if (!((EditorInterface) a).noSave()) {
                // нашли редактор
                EditorInterface editor = (EditorInterface) a;
                if (isCheck && editor.getVisible() && !editor.validate()) {
                    editor.focusRequest();
                    return false;
                }
                // An EditorBlobRec can stop the walk through validate but never adds a value.
                if (!(a instanceof EditorBlobRec))
                    saveValue(editor, newValues, includeInvisible, isSave);
            }
        }
        return true;
    }

    /**
     * The same walk with save conversion and hidden editors, wrapped as a JSONObject; the boolean
     * result is not needed because no validation runs.
     */
    public static JSONObject saveValues(ViewGroup container) {
        ArrayMap<String, Object> newValues = new ArrayMap<>();
        saveValues(container, newValues, true, false, true);
        return new JSONObject(newValues);
    }


    /**
     * Writes one editor's value under its field name, then reference editors rewrite the keys.
     * Example with field CLIENT and fk field ID: when isFkFieldIsField is true, CLIENT gets the fk
     * value and CLIENT_ID the text; otherwise CLIENT keeps the text and ID gets the fk value.
     */
    public static void saveValue(EditorInterface editor, ArrayMap<String, Object> newValues, boolean includeInvisible, boolean isSave) {
        if (editor.noSave()) return;
        Object fkValue;
        // Hidden editors are dropped unless includeInvisible is set.
        if (!includeInvisible && !editor.getVisible()) return;
        String value = editor.getValue();
        // An empty string is stored as null, so a cleared editor and one never filled look the
        // same.
        if (TextUtils.isEmpty(value)) value = null;
        // Conversion applies only to this first write; the reference branches below store fk
        // values, and the text under the suffixed key, unconverted.
        if (isSave && editor.getField() != null) {
            newValues.put(editor.getFieldName(), editor.getField().getValueForSave(value));
        } else
            newValues.put(editor.getFieldName(), value);
        if (editor instanceof EditorRef) {
            fkValue = ((EditorRef) editor).getFkFieldValue();
            if (((EditorRef) editor).isFkFieldIsField()) {
                newValues.put(editor.getFieldName(), fkValue);
                newValues.put(editor.getFieldName() + "_" + ((EditorRef) editor).getFkFieldName(), value);
            } else {
                newValues.put(((EditorRef) editor).getFkFieldName(), fkValue);
            }
        }
        if (editor instanceof EditorReferenceListCard) {
            fkValue = ((EditorReferenceListCard) editor).getFkFieldValue();
            if (((EditorReferenceListCard) editor).isFkFieldIsField()) {
                newValues.put(editor.getFieldName(), fkValue);
                newValues.put(editor.getFieldName() + "_" + ((EditorReferenceListCard) editor).getFkFieldName(), value);
            } else {
                newValues.put(((EditorReferenceListCard) editor).getFkFieldName(), fkValue);
            }
        }
        if (editor instanceof EditorReferenceList) {
            fkValue = ((EditorReferenceList) editor).getFkFieldValue();
            if (((EditorReferenceList) editor).isFkFieldIsField()) {
                newValues.put(editor.getFieldName(), fkValue);
                newValues.put(editor.getFieldName() + "_" + ((EditorReferenceList) editor).getFkFieldName(), value);
            } else {
                newValues.put(((EditorReferenceList) editor).getFkFieldName(), fkValue);
            }
        }
        if (editor instanceof EditorReferenceManyValues) {
            // An empty many-values editor stores null rather than an empty collection.
            fkValue = ((EditorReferenceManyValues) editor).isEmpty() ? null : ((EditorReferenceManyValues) editor).getFkFieldValues();
            if (((EditorReferenceManyValues) editor).isFkFieldIsField()) {
                newValues.put(editor.getFieldName(), fkValue);
                newValues.put(editor.getFieldName() + "_" + ((EditorReferenceManyValues) editor).getFkFieldName(), value);
            } else {
                newValues.put(((EditorReferenceManyValues) editor).getFkFieldName(), fkValue);
            }
        }
    }

    /**
     * Fills the key only when it is missing or mapped to null, taking hidden editors but no save
     * conversion.
     */
    public static void saveValueIsNotExist(EditorInterface editor, ArrayMap<String, Object> newValues) {
        if (newValues.get(editor.getFieldName()) == null)
            saveValue(editor, newValues, true, false);
    }

    /**
     * Reverses saveValue's key layout. A key missing from values clears its editor, because null
     * passes through as a null string; EditorBlobRec editors are left untouched.
     */
    public static void restoreValues(ViewGroup container, ArrayMap<String, Object> values, boolean isCheck) {
        if (container == null || values == null) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View a = container.getChildAt(i);
            boolean isEditor = a instanceof EditorInterface;
            if (!isEditor) {
                if (a instanceof ViewGroup) {
                    restoreValues((ViewGroup) a, values, isCheck);
                }
            } else if (!(a instanceof EditorBlobRec)) {
                EditorInterface editor = (EditorInterface) a;
                if (!editor.noSave()) {
                    Object fkValue, value = values.get(editor.getFieldName());
                    // Set once from the raw field value; the reference branches below overwrite it
                    // with the display text.
                    editor.setValue(toString(value));
                    if (editor instanceof EditorRef) {
                        fkValue = value;
                        // With isFkFieldIsField, the field key holds the fk value and the text
                        // sits under the suffixed key; otherwise the field key holds the text and
                        // the fk value has its own key.
                        if (((EditorRef) editor).isFkFieldIsField()) {
                            value = values.get(editor.getFieldName() + "_" + ((EditorRef) editor).getFkFieldName());
                        } else {
                            fkValue = values.get(((EditorRef) editor).getFkFieldName());
                        }
                        editor.setValue(toString(value));
                        ((EditorRef) editor).setFkFieldValue(fkValue);
                    }
                    if (editor instanceof EditorReferenceList) {
                        fkValue = value;
                        if (((EditorReferenceList) editor).isFkFieldIsField()) {
                            value = values.get(editor.getFieldName() + "_" + ((EditorReferenceList) editor).getFkFieldName());
                        } else {
                            fkValue = values.get(((EditorReferenceList) editor).getFkFieldName());
                        }
                        editor.setValue(toString(value));
                        ((EditorReferenceList) editor).setFkFieldValue(fkValue);
                    }
                    if (editor instanceof EditorReferenceManyValues) {
                        fkValue = value;
                        if (((EditorReferenceManyValues) editor).isFkFieldIsField()) {
                            value = values.get(editor.getFieldName() + "_" + ((EditorReferenceManyValues) editor).getFkFieldName());
                        } else {
                            fkValue = values.get(((EditorReferenceManyValues) editor).getFkFieldName());
                        }
                        editor.setValue(toString(value));
                        ((EditorReferenceManyValues) editor).setFkFieldValues((ArrayList<Object>) fkValue);
                    }
                    // With isCheck each restored editor runs validate, and the result is not used.
                    if (isCheck)
                        editor.validate();
                }
            }
        }
    }

    /**
     * Appends to the caller's list every editor that is an instance of type, in child order. No
     * editor's own children are searched, whether it matches or not.
     */
    public static void findEditors(ViewGroup container, Class type, List<EditorInterface> list) {
        if (container == null || type == null) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View a = container.getChildAt(i);
            boolean isEditor = a instanceof EditorInterface;
            if (!isEditor) {
                if (a instanceof ViewGroup) {
                    findEditors((ViewGroup) a, type, list);
                }
            } else {
                if (type.isInstance(a)) {
                    list.add((EditorInterface) a);
                }
            }
        }
    }

    /**
     * Unparsable JSON yields an empty Fields rather than an exception.
     */
    public static Fields getFields(String jsonData){
        try {
            return getFields(new JSONObject(jsonData));
        } catch (JSONException e) {
            return new Fields();
        }
    }

    /**
     * Builds one Field per key, with a type guessed from the value. Example: Lactive="y" gives
     * typeBoolean and Bflag="Д" gives typeBoolRus, but bflag="Д" gives typeString because the
     * prefix check is case-sensitive.
     */
    public static Fields getFields(JSONObject data){
        Fields fields = new Fields();
        if(data == null)return fields;
        Iterator<String> it = data.keys();
        int sequence = 0;
        while (it.hasNext()) {
            String key = it.next();
            Object val = data.opt(key);
            // The counter rises before the null check, so a skipped key still uses up a sequence
            // number.
            sequence++;
            if (val != null) {
                String type;
                // Any value type not listed here, such as a JSON boolean, a nested object or
                // JSONObject.NULL, falls to the literal "string" type.
                if (val instanceof Long) type = Field.FieldTypes.typeLong.name;
                else if (val instanceof Integer) type = Field.FieldTypes.typeInteger.name;
                else if (val instanceof Double) type = Field.FieldTypes.typeDouble.name;
                else if (val instanceof Byte) type = Field.FieldTypes.typeByte.name;
                else if (val instanceof Short) type = Field.FieldTypes.typeShort.name;
                else if (val instanceof Float) type = Field.FieldTypes.typeFloat.name;
                else if (val instanceof String) {
                    String value = val.toString();
                    // Only the strings TRUE or FALSE, in any case, become typeBoolean without a
                    // key prefix.
                    if ("FALSE".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value)) {
                        type = Field.FieldTypes.typeBoolean.name;
                    } else if (key.startsWith("L") && ("Y".equalsIgnoreCase(value) || "L".equalsIgnoreCase(value))) {
                        type = Field.FieldTypes.typeBoolean.name;
                    } else if (key.startsWith("B") && ("Д".equalsIgnoreCase(value) || "Н".equalsIgnoreCase(value))) {
                        type = Field.FieldTypes.typeBoolRus.name;
                    } else {
                        type = Field.FieldTypes.typeString.name;
                    }
                } else type = "string";

                // Both the upper-cased key and the key as given go to the Field; the numeric and
                // flag arguments are the same for every field.
                fields.add(new Field(sequence, key.toUpperCase(), key, type, 0, 0, 0, true, false, true, true));
            }
        }
        return fields;
    }

    /**
     * SpecialValues.Null is treated exactly like null.
     */
    public static String toString(Object value) {
        return (value == null || value == SpecialValues.Null) ? null : value.toString();
    }

    public static Object toObject(Object value) {
        return (value == null || value == SpecialValues.Null) ? null : value;
    }

    public enum SpecialValues {
        Null,
    }

    /**
     * Each instance counts its own ids from 0x1000000 in steps of 10, offset by inc. Example with
     * inc 3: 16777219, 16777229, 16777239. Instances whose inc values differ and lie between 0 and
     * 9 never repeat each other's ids.
     */
    public static class ViewId {
        private final int inc;
        int idx = 0;

        public ViewId() {
            inc = 0;
        }

        public ViewId(int inc) {
            this.inc = inc;
        }

        public int next() {
            int id = 0xFFFFFF + 1 + inc + idx * 10;
            idx++;
            return id;
        }
    }
}
