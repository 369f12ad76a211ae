/*
 * Boolean form editor whose check box, label and error views are looked up by name in a layout
 * built from a cell template, not from a fixed layout resource. Setting the web field builds the
 * template delegate once and then wires up the views it finds. Until that happens every view field
 * stays null, and each method checks for null before using one. A click vibrates, takes focus and
 * runs the validators. Any check change, including one made by setValue, runs the after-change
 * script, and the value is always the text "true" or "false".
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.FieldsDescr;

import ru.alsano.R;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class EditorCheckBox extends EditorLayout {
private static final String CHECKBOX_VIEW = ".CHECKBOX.";
private static final String CHECKBOX_LABEL_VIEW = ".LABEL.";
private static final String CHECKBOX_ERROR_VIEW = ".ERROR_MSG.";

/**
 * Set through focusManager; when present, focusRequest lets it act before this view requests
 * focus.
 */
private FocusManager focusManager;
/**
 * Checked in insertion order by validate; the first one that fails supplies the error text.
 */
private final List<METValidator> validators = new ArrayList<>();
private TextView errorView;
private CompoundButton checkBoxView;
private TextView labelView;
private ViewHolderXmlDelegate delegate;

public EditorCheckBox(Context context, int minId) {
	super(minId, context);
}

@Override
protected void init(Context context) {
	super.init(context);
}

/**
 * Does nothing until the delegate exists, so it is called from initXmlDelegate. A view whose
 * lookup fails or has the wrong type leaves its field null, and the listeners and ids below are
 * skipped for it.
 */
private void initView() {
	if (delegate == null) return;
	final View cb = delegate.findViewByName(getRoot(), CHECKBOX_VIEW);
	if (cb instanceof CompoundButton) {
		checkBoxView = (CompoundButton) cb;
	}
	if (checkBoxView != null) {
		checkBoxView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				vibrate();
				requestFocus();
				validate();
			}
		});
		checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				onAfterChangeScript();
			}
		});
	}
	final View labelTv = delegate.findViewByName(getRoot(), CHECKBOX_LABEL_VIEW);
	if (labelTv instanceof TextView) {
		labelView = (TextView) labelTv;
	}
	final View errorTv = delegate.findViewByName(getRoot(), CHECKBOX_ERROR_VIEW);
	if (errorTv instanceof TextView) {
		errorView = (TextView) errorTv;
	}

	// Mirrors focus into the check box's selected state and hides any soft keyboard still open
	// from a text field, since a check box takes no typed input.
	setOnFocusChangeListener(new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (checkBoxView != null) {
				checkBoxView.setSelected(hasFocus);
			}
			if (hasFocus) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	});

	// Child ids follow the root id as it stands when this runs: a root id of 100 gives the box
	// 101, the label 102 and the error view 103.
	final int baseId = root.getId();
	if (checkBoxView != null) {
		checkBoxView.setId(baseId + 1);
	}
	if (labelView != null) {
		labelView.setId(baseId + 2);
	}
	if (errorView != null) {
		errorView.setId(baseId + 3);
	}
}

@Override
public int getResourceId() {
	return 0;
}

@Override
public EditorInterface initId(int minId) {
	super.initId(minId - 1);
	return this;
}

@Override
public boolean noSave() {
	return false;
}

@Override
public String getValue() {
	// With no check box found, the value reads "false".
	return (checkBoxView == null ? Boolean.FALSE : Boolean.valueOf(checkBoxView.isChecked())).toString();
}

@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	applyRootAttr();
}

@Override
public EditorInterface setValue(String value) {
	// Only "true", "Y" and "Д", in any letter case, check the box; any other text, including null,
	// unchecks it.
	if (checkBoxView != null)
		checkBoxView.setChecked("true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "Д".equalsIgnoreCase(value));
	// Runs even without a check box, so the error text is recomputed after every load.
	validate();
	return this;
}

@Override
public EditorInterface readOnly() {
	if (checkBoxView != null)
		checkBoxView.setClickable(false);
	return this;
}

@Override
public boolean isEmpty() {
	return false;
}

@Override
public EditorInterface setRequired(boolean Required) {
	return this;
}

@Override
public EditorInterface setLabel(String label) {
	if (labelView != null)
		labelView.setText(label);
	return this;
}

@Override
public String getLabel() {
	// Returns "" both when no label view was found and when its text is null.
	return labelView == null ? "" : labelView.getText() == null ? "" : labelView.getText().toString();
}

@Override
public EditorInterface setError(String error) {
	if (errorView != null) {
		errorView.setText(error);
		// A null error hides the view entirely so it takes no space; any other text, even an empty
		// one, shows it.
		errorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
	}
	return this;
}

@Override
public EditorInterface addValidator(METValidator validator) {
	if (validator != null) validators.add(validator);
	return this;
}

@Override
public boolean validate() {
	// Clears the previous error first, so a passing run leaves nothing shown; with no validators
	// the result is always true.
	setError(null);
	for (METValidator validator : validators) {
		if (!validator.isValid(getValue(), false)) {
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
	requestFocus();
}

@Override
public EditorInterface focusManager(FocusManager focusManager) {
	this.focusManager = focusManager;
	return this;
}

@Override
public EditorInterface webField(FieldsDescr.WebField webField) {
	super.webField(webField);
	initXmlDelegate();
	return this;
}

public void initXmlDelegate() {
	// Keeps the delegate from being rebuilt and the listeners from being attached twice when the
	// web field is set again.
	if (delegate != null) return;

	CellTemplate cellTemplate = null;
	// An Android-type template from the web field wins; otherwise the default template text from
	// the editorCheckBox string resource is used.
	if (webField != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android) {
		cellTemplate = webField.getCellTemplate();
	}
	if (cellTemplate == null) {
		cellTemplate = new CellTemplate(getResources().getString(R.string.editorCheckBox));
	}

	delegate = new ViewHolderXmlDelegate(getRoot(), cellTemplate);
	initView();
}

}
