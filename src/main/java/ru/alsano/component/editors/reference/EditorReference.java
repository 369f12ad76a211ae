/*
 * Reference editor that shows the chosen row's text in a MaterialAutoCompleteEditor that takes no
 * typing, with a list icon on its right. Tapping the picker button focuses the field, hides the
 * keyboard, vibrates and opens the picker from EditorRefDialog. The clear button drops the key and
 * notifies linked editors. Validation, errors and the label are handed to the text widget, while
 * emptiness still depends on the key.
 */
package ru.alsano.component.editors.reference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.rengwuxian.materialedittext.validation.METValidator;

import mdw.tablefix.adapter.Field;
import mdw.utils.drawable.DrawableUtils;

import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.model.References;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.text.MaterialAutoCompleteEditor;
import ru.alsano.ui.fragment.reference.ReferenceDialog;

public class EditorReference extends EditorRefDialog
        implements View.OnClickListener {

    protected MaterialAutoCompleteEditor materialEditText;
    protected Button button;

    public EditorReference(Context context, int idAdmInputColumns, String refName, Object fkFieldValue) {
        super(context, idAdmInputColumns, refName, fkFieldValue);
    }

    @Override
    public int getResourceId() {
        return R.layout.editor_reference;
    }

    @Override
    protected void init(final Context context) {
        super.init(context);

        materialEditText = root.findViewById(android.R.id.edit);
        materialEditText.setAutoValidate(true);
        // Multi-line text lets long names wrap; the null key listener that follows stops the user
        // from typing into the field.
        materialEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // IME_FLAG_NO_EXTRACT_UI keeps the input method from opening its full-screen extracted
        // text view.
        materialEditText.setImeOptions(materialEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        materialEditText.setKeyListener(null);
        materialEditText.setOnClearButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the key also empties the text through setValue(null); linked editors
                // are notified afterwards.
                setFkFieldValue(null);
                changeValue();
            }
        });

        button = root.findViewById(android.R.id.checkbox);
        // The icon and this editor's click handler are wired together through setButton.
        setButton(DrawableUtils.Iconic(context, "faw-list-alt", 48), this);
    }

    @Override
    public EditorInterface initId(int idAdmInputColumns) {
        super.initId(idAdmInputColumns - 1);
        materialEditText.setId(idAdmInputColumns);

        ReferenceDialog referenceDialog = (ReferenceDialog) getActivity().getSupportFragmentManager()
                .findFragmentByTag(getReferenceDialogId());
        if (referenceDialog != null)
            referenceDialog.setOnReturnValues(this);
        return this;
    }

    @Override
    public String getValue() {
        // The text comes from the widget, not from the base class.
        return materialEditText.getText() != null ? materialEditText.getText().toString() : null;
    }

    @Override
    public EditorInterface setValue(String value) {
        // Both \r\n and a lone \r become \n; for example "A\r\nB\rC" becomes "A\nB\nC".
        if (value != null)
            value = value.replaceAll("\r\n?", "\n");
        materialEditText.setText(value);
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        materialEditText.setShowClearButton(false);
        button.setVisibility(View.GONE);
        setButton(null, null);
        return this;
    }

    @Override
    public String prepareValue(JSONObject record, Field field) {
        return References.getRefFkValDefault(record, field);
    }

    @Override
    public EditorInterface setRequired(boolean value) {
        if (value)
            addValidator(EditValidators.validatorEmpty);
        return this;
    }

    @Override
    public boolean validate() {
        return materialEditText.validate();
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        if (validator != null)
            materialEditText.addValidator(validator);
        return this;
    }

    @Override
    public EditorInterface setLabel(String value) {
        super.setLabel(value);
        materialEditText.setFloatingLabelText(value);
        materialEditText.setHint(value);
        return this;
    }

    @Override
    public EditorInterface setError(String error) {
        materialEditText.setError(error);
        return this;
    }

    @Override
    public boolean isEmpty() {
        return getFkFieldValue() == null;
    }

    @Override
    public void focusRequest() {
        if (focusManager != null)
            focusManager.focusRequest(this);
        materialEditText.requestFocus();
    }

    /**
     * Passing null for both removes the icon and the click handler, as readOnly does.
     */
    public EditorInterface setButton(Drawable image, View.OnClickListener cl) {
        button.setOnClickListener(cl);
        materialEditText.setIconRight(image);
        return this;
    }

    @Override
    public void onReturnValue(Object key, String value, JSONObject data) {
        // The text is set before the super call notifies dependents, so they see the new text.
        setValue(value);
        super.onReturnValue(key, value, data);
    }

    @Override
    public void onClick(View v) {
        materialEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        vibrate();

        onButtonClick();
    }

}
