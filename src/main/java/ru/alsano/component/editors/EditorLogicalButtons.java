/*
 * Presents a two-state value as a pair of toggle buttons, where only the checked state of btnTrue
 * decides the stored value. init binds the views from the layout given by getResourceId. setValue
 * maps incoming text to one of the buttons and then runs validate. getValue and getLabel read the
 * state back, either as "true"/"false" or as the caption of the checked button. Checking or
 * unchecking btnTrue fires the change script, and initId must run after init because it assigns
 * ids to the views found there.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.FieldsDescr;

import ru.alsano.R;
import ru.alsano.component.editors.helper.FocusManager;

public class EditorLogicalButtons extends EditorLayout {

    /**
     * btnTrue carries the value; btnFalse is checked by setValue for every non-true input.
     */
    private MaterialButton btnTrue, btnFalse;
    private MaterialButtonToggleGroup group;
    private FocusManager focusManager;

    /**
     * Массив валидаторов
     */
    private final List<METValidator> validators = new ArrayList<>();

    public EditorLogicalButtons(Context context, int colspan) {
        super(colspan, context);
    }

    public EditorLogicalButtons(Context context, int spanCount, boolean edit) {
        super(spanCount, context);
    }

    @Override
    protected void init(Context context) {
        // привязка view
        super.init(context);
        group = root.findViewById(R.id.toggleButton);
        btnTrue = root.findViewById(R.id.btnTrue);
        btnTrue.setMaxLines(2);
        btnFalse = root.findViewById(R.id.btnFalse);
        btnFalse.setMaxLines(2);
        // Only btnTrue is watched, since its checked state is the one getValue reads.
        btnTrue.addOnCheckedChangeListener(new MaterialButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull MaterialButton button, boolean isChecked) {
                onAfterChangeScript();
            }
        });
    }

    @NonNull
    @Override
    public EditorInterface initId(int editorId) {
        // The base id is shifted down by one so the three child ids follow it: initId(10) gives
        // the base 9, btnTrue 10, btnFalse 11 and the group 12.
        super.initId(--editorId);
        btnTrue.setId(++editorId);
        btnFalse.setId(++editorId);
        group.setId(++editorId);
        return this;
    }

    @Override
    public String getValue() {
        // Yields "true" only when btnTrue is checked and "false" otherwise, including when neither
        // button is checked.
        return Boolean.valueOf(btnTrue.isChecked()).toString();
    }

    @Override
    @NonNull
    public EditorInterface setValue(String value) {
        // A case-insensitive match on "true", "Y" or "Д" checks btnTrue; any other text, null
        // included, checks btnFalse, so "yes" ends as false.
        if ("true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "Д".equalsIgnoreCase(value)) {
            btnTrue.setChecked(true);
        } else {
            btnFalse.setChecked(true);
        }
        validate();
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        // The buttons stay visible but ignore clicks, so the shown value can no longer change by
        // touch.
        btnTrue.setClickable(false);
        btnFalse.setClickable(false);
        return this;
    }

    @NonNull
    @Override
    public EditorInterface setLabel(String label) {
        if (!TextUtils.isEmpty(label)) {
            // The label holds both captions separated by "|": "Yes|No" puts "Yes" on btnTrue and
            // "No" on btnFalse. Without a "|" only btnTrue is relabelled, and an empty or null
            // label keeps both captions.
            String[] values = label.split("\\|");
            btnTrue.setText(values[0]);
            if (values.length > 1) {
                btnFalse.setText(values[1]);
            }
        }
        return this;
    }

    @Override
    public String getLabel() {
        return btnTrue.isChecked() ? btnTrue.getText().toString() : btnFalse.getText().toString();
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField field) {
        super.webField(field);
        // The background comes from the field's cell template and is applied only when that color
        // is marked valid; a null field skips it.
        if ((field != null) && (field.getCellTemplate().backgroundColor.valid)) {
            setBackgroundColor(field.getCellTemplate().backgroundColor.color);
        }
        return this;
    }

    @NonNull
    @Override
    public EditorInterface addValidator(METValidator validator) {
        if (validator != null) {
            validators.add(validator);
        }
        return this;
    }

    @Override
    public boolean validate() {

        setError(null);
        // Each validator gets the text "true" or "false", and the loop returns false at the first
        // one that rejects it.
        Boolean value = btnTrue.isChecked();

        for (METValidator validator : validators) {
            if (!validator.isValid(value == null ? "" : value.toString(), (value == null))) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public void focusRequest() {
        if (focusManager != null) {
            focusManager.focusRequest(this);
        }
    }

    @NonNull
    @Override
    public EditorInterface setRequired(boolean required) {
        return this;
    }

    @Override
    public boolean isEmpty() {
        // A two-state editor always holds a value, so it never reports itself as empty.
        return false;
    }

    @NonNull
    @Override
    public EditorInterface setError(String error) {
        // no errors available
        return this;
    }

    @NonNull
    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
        return this;
    }

    @Override
    public int getResourceId() {
        return R.layout.editor_logical_buttons;
    }

    @Override
    public boolean noSave() {
        // The checked state is part of the saved record.
        return false;
    }
}
