/*
 * Color field that shows the chosen color as text, tints that text with the color itself, and
 * converts to and from an integer color code through Utils. The button opens a preset color picker
 * dialog tagged with the field id. The dialog reports back through onColorSelected, which stores
 * the code with setValue. After recreation, initId reattaches this editor as listener to a dialog
 * found under the same tag, and the text color is carried across in the saved state bundle. Typing
 * is disabled, so the text changes only through setValue.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import mdw.tablefix.adapter.view.Utils;
import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;

public class EditorColor extends EditorWithButton
		implements MaterialTextEditor.OnButtonClickListener, ColorPickerDialogListener {

/**
 * Prefix of the fragment tag; the edit field id is appended so each color editor finds only its
 * own dialog.
 */
private static final String COLOR_PICKER_DIALOG = "color_picker_dialog_";

public EditorColor(Context context) {
	super(context);
}

public EditorColor(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public EditorColor(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
}

public EditorColor(Context context, int minId) {
	super(context, minId);
}

@Override
protected void init(Context context) {
	super.init(context);

	setButton(DrawableUtils.Iconic(context, "faw-tint", App.appType().editorButtonSize), this);
	// A null key listener blocks keyboard edits.
	materialEditText.getTextView().setKeyListener(null);
}

@Override
public EditorInterface initId(int minId) {
	super.initId(minId);

	// если изменили значение переворота и диалог к этому времени уже был пеерсоздан то инициализируем у него листнер
	ColorPickerDialog colorPickerDialog = (ColorPickerDialog) getActivity().getSupportFragmentManager()
			.findFragmentByTag(COLOR_PICKER_DIALOG + materialEditText.getId());
	if (colorPickerDialog != null) {
		colorPickerDialog.setColorPickerDialogListener(this);
	}

	return this;
}

@Override
public void onButtonClick(final EditorInterface editor) {
	// Black is the starting color when the text cannot be parsed.
	int color = 0;
	Integer curColor = getColor();
	if (curColor != null) {
		color = curColor;
	}
	ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
			.setDialogType(ColorPickerDialog.TYPE_PRESETS)
			.setDialogTitle(R.string.select_color)
			.setColorShape(ColorShape.SQUARE)
			.setPresets(ColorPickerDialog.MATERIAL_COLORS)
			.setAllowPresets(true)
			.setAllowCustom(true)
			.setShowAlphaSlider(false)
			.setShowColorShades(true)
			.setColor(0xFF000000 | color)
			.create();
	colorPickerDialog.setColorPickerDialogListener(this);
	colorPickerDialog.setShowsDialog(true);

	colorPickerDialog.show(getActivity().getSupportFragmentManager(), COLOR_PICKER_DIALOG + materialEditText.getId());
}

@Override
public void onColorSelected(int dialogId, int color) {
	vibrate();
	// Goes through setValue so the text and its color are updated the same way as for values
	// loaded from data.
	setValue(Integer.toString(Utils.argbToDelphiColor(color)));
}

@Override
public void onDialogDismissed(int dialogId) {
}

@Override
public EditorInterface setValue(String value) {
	// If parsing the code fails, the hex text stays null and the text color falls back to opaque
	// black.
	String colorHex = null;
	int color = 0;
	try {
		color = Utils.delphiColorToARGB(Integer.parseInt(value));
		colorHex = Utils.colorToString(color);
		if (color == -1)
			color = 0; // белый цвет текста заменяем чёрным
	} catch (Exception e) {
	}
	materialEditText.getTextView().setTextColor(0xFF000000 | color);
	return super.setValue(colorHex);
}

public Integer getColor() {
	Integer color = null;
	try {
		// Reads back the displayed text, so the result depends on setValue having written a form
		// Color.parseColor accepts; anything else yields null.
		color = Color.parseColor(materialEditText.getTextView().getText().toString());
	} catch (Exception e) {
	}
	return color;
}

@Override
public String getValue() {
	String value = null;
	try {
		// Any failure in reading or converting leaves the value null instead of throwing.
		value = Integer.toString(Utils.argbToDelphiColor(getColor()));
	} catch (Exception e) {
	}
	return value;
}

@Override
public void saveInstanceState(Bundle bundle) {
	super.saveInstanceState(bundle);
	// The text color is not part of the text, so it is saved separately to survive recreation.
	bundle.putParcelable("curColor", materialEditText.getTextView().getTextColors());
}

@Override
public void restoreInstanceState(Bundle bundle) {
	super.restoreInstanceState(bundle);
	materialEditText.getTextView().setTextColor((ColorStateList) bundle.getParcelable("curColor"));
}

}
