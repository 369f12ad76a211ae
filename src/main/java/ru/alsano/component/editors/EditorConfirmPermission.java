/*
 * Consent editor made of a check box and an HTML-formatted label whose links can be tapped.
 * Validation passes only when the box is checked. Otherwise a dialog is shown whose positive
 * button checks the box for the user. Any check change runs the after-change script.
 */
package ru.alsano.component.editors;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.alsano.R;
import ru.alsano.component.editors.helper.FocusManager;

public class EditorConfirmPermission extends EditorLayout {
protected CheckBox checkBox;
protected TextView text;
protected FocusManager focusManager = null;
/**
 * Holds the dialog currently shown, so a new one replaces it instead of stacking on top.
 */
private Dialog dialog;

public EditorConfirmPermission(int minId, Context context) {
	super(minId, context);
}

@Override
protected void init(Context context) {
	super.init(context);

	text = (TextView) root.findViewById(android.R.id.edit);
	text.setError(null);

	checkBox = (CheckBox) root.findViewById(R.id.isAgreement);
	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			onAfterChangeScript();
		}
	});
}

@Override
public EditorInterface initId(int minId) {
	// The base gets one id below minId; the text and the check box take minId and minId + 1.
	super.initId(minId - 1);

	text.setId(minId);
	checkBox.setId(minId + 1);

	return this;
}

public int getResourceId() {
	return R.layout.editor_confirm_permission;
}

@Override
public EditorInterface setRequired(boolean Required) {
	return this;
}

@Override
public EditorInterface setLabel(String labelText) {
	text.setText(Html.fromHtml(labelText, null, null));
	// Needed for links in the HTML label to respond to taps.
	text.setMovementMethod(LinkMovementMethod.getInstance());
	return this;
}

@Override
public String getLabel() {
	return text.getText() == null ? "" : text.getText().toString();
}

@Override
public EditorInterface readOnly() {
	return this;
}

@Override
public EditorInterface focusManager(FocusManager focusManager) {
	this.focusManager = focusManager;
	return this;
}

@Override
public String getValue() {
	// Always "true" or "false".
	return ((Boolean) checkBox.isChecked()).toString();
}

@Override
public boolean noSave() {
	return false;
}

@Override
public EditorInterface setValue(String value) {
	// "true", "Y" and "Д" in any letter case check the box; any other text, or null, unchecks it.
	checkBox.setChecked("true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "Д".equalsIgnoreCase(value));
	return this;
}

@Override
public boolean validate() {
	// The dialog does not block, so this call still returns false. The box becomes checked only
	// when the user confirms, and a later validate then passes.
	if (!checkBox.isChecked()) {
		showDialogNeedPermission();
	}
	return checkBox.isChecked();
}

public void turnCheckBox() {
	if (!checkBox.isChecked()) {
		checkBox.setChecked(true);
	}
}

private void showDialogNeedPermission() {
	// Uses the web field's input error message, falling back to the built-in text when there is no
	// web field or the message is empty.
	String warningText = webField == null ? null : webField.getInputErrorMessage();
	if (dialog != null) {
		dialog.dismiss();
	}
	dialog = new MaterialDialog.Builder(getContext())
			.content(TextUtils.isEmpty(warningText) ? "Подтвердите согласие на обработку персональных данных." : warningText)
			.positiveText(R.string.confirm)
			.onPositive((dialog, which) -> {
				turnCheckBox();
			})
			.dismissListener(dialog -> {
				// Dismissing the old dialog above fires this listener too; the identity check
				// keeps it from clearing the reference to the newer dialog already stored.
				if (EditorConfirmPermission.this.dialog == dialog) {
					EditorConfirmPermission.this.dialog = null;
				}
			})
			.negativeText("Отмена")
			.show();
}
}
