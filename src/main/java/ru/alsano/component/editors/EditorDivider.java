/*
 * Section divider placed among editors: it shows a caption and carries no data. Its label is
 * stored as the text of the edit field, and its value is always null. It is never saved and always
 * reports itself empty and valid. Errors, validators, focus managers, read-only and required
 * settings are all ignored.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.validation.METValidator;

import ru.alsano.R;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.text.MaterialAutoCompleteEditor;

public class EditorDivider extends EditorLayout {
    /**
     * Holds the caption; its text is never read as a value.
     */
    protected MaterialAutoCompleteEditor materialEditText;

    public EditorDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditorDivider(Context context, int minId) {
        super(minId, context);
    }

    @Override
    public int getResourceId() {
        return R.layout.editor_divider;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        materialEditText = (MaterialAutoCompleteEditor) root.findViewById(android.R.id.edit);
        materialEditText.setError(null);
    }

    @Override
    public EditorInterface initId(int minId) {
        // The base gets one id below minId, and the caption field takes minId.
        super.initId(minId - 1);

        materialEditText.setId(minId);

        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        return this;
    }

    @Override
    public EditorInterface setLabel(String labelText) {
        // The caption goes into the field text, so getLabel reads it back from there.
        materialEditText.setText(labelText);
        return this;
    }

    @Override
    public String getLabel() {
        return materialEditText.getText() == null ? "" : materialEditText.getText().toString();
    }

    @Override
    public boolean isEmpty() {
        // Always empty, whatever caption is shown.
        return true;
    }

    @Override
    public EditorInterface setError(String error) {
        return this;
    }
	
	@Override
    public EditorInterface readOnly() {
        return this;
    }

	@Override
	public EditorInterface focusManager(FocusManager focusManager) {
		return this;
	}

	@Override
	public EditorInterface addValidator(METValidator validator) {
		return this;
	}

    @Override
    public void focusRequest() {
        // Focus still moves to the caption field, even though nothing in it can be edited as data.
        materialEditText.requestFocus();
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public EditorInterface setValue(String value) {
        return this;
    }

    @Override
    public boolean noSave() {
        return true;
    }

	@Override
	public boolean validate() {
		return true;
	}
}
