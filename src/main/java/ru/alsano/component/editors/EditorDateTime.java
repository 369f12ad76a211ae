/*
 * Date-and-time field with typed input and a combined date-time picker. A mask and two validators
 * govern typed text. The button opens a picker in 24-hour mode that starts at the field's value or
 * at now, and only the positive button writes the picked value back. Record values are converted
 * from their database form in prepareValue. The picker is tagged with the field id, and initId
 * restores 24-hour mode and this listener on a picker recreated under that tag.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import java.util.Calendar;
import java.util.Date;

import mdw.tablefix.adapter.Field;
import mdw.utils.drawable.DrawableUtils;

import org.json.JSONObject;

import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.editors.helper.mask.MaskBuilder;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.alsano.utils.FormatingUtils;

public class EditorDateTime extends EditorWithButton
		implements MaterialTextEditor.OnButtonClickListener, SwitchDateTimeDialogFragment.OnButtonClickListener {
private static final String DATE_TIME_PICKER_DIALOG = "date_time_picker_dialog_";

public EditorDateTime(Context context) {
	super(context);
}

public EditorDateTime(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public EditorDateTime(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
}

public EditorDateTime(Context context, int minId) {
	super(context, minId);
}

@Override
protected void init(Context context) {
	super.init(context);

	setButton(DrawableUtils.Iconic(context, "faw-calendar-check", App.appType().editorButtonSize), this);
	setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
	// Keeps a text input type for the view while showing a numeric keyboard; setRawInputType
	// changes the keyboard without changing how the text is handled.
	materialEditText.getTextView().setRawInputType(InputType.TYPE_CLASS_NUMBER);
	addValidator(EditValidators.validatorDateTimeFormat);
	addValidator(EditValidators.validatorDateTime);
	setWatcher(MaskBuilder.maskDateTime);
}

@Override
public EditorInterface initId(int minId) {
	super.initId(minId);

	// если изменили значение переворота и диалог к этому времени уже был пеерсоздан то инициализируем у него листнер
	SwitchDateTimeDialogFragment dateTimeDialogFragment = (SwitchDateTimeDialogFragment)
			getActivity().getSupportFragmentManager().
					findFragmentByTag(DATE_TIME_PICKER_DIALOG + materialEditText.getId());
	if (dateTimeDialogFragment != null) {
		// The 24-hour setting is applied again on a restored dialog.
		dateTimeDialogFragment.set24HoursMode(true);
		dateTimeDialogFragment.setOnButtonClickListener(this);
	}

	return this;
}

@Override
public void onButtonClick(EditorInterface editor) {
	Calendar now = Calendar.getInstance();
	Date dNow = now.getTime();//стартовая дата
	Date value = FormatingUtils.stringDateTimeToDate(getValue());//дата в текстовом поле
	if (value != null)
		dNow = value;//если дата в поле корректная то стартуем с неё

	// gather some data
	String title = getLabel();
	String positive = getResources().getString(android.R.string.ok);
	String negative = getResources().getString(android.R.string.cancel);

	SwitchDateTimeDialogFragment dateTimeDialogFragment =
			SwitchDateTimeDialogFragment.newInstance(title, positive, negative);
	// Opens on the calendar page rather than the time page.
	dateTimeDialogFragment.startAtCalendarView();
	dateTimeDialogFragment.set24HoursMode(true);

	// setup default date of activation
	dateTimeDialogFragment.setDefaultDateTime(dNow);
	dateTimeDialogFragment.show(getActivity().getSupportFragmentManager(), DATE_TIME_PICKER_DIALOG + materialEditText.getId());
	// Set after show, which is enough because the listener is only needed once a button is
	// pressed.
	dateTimeDialogFragment.setOnButtonClickListener(this);
}

@Override
public void onPositiveButtonClick(Date date) {
	setValue(FormatingUtils.dateTimeToString(date));
}

/**
 * Cancel leaves the field unchanged.
 */
@Override
public void onNegativeButtonClick(Date date) {

}

@Override
public String prepareValue(JSONObject rec, Field dataField) {
	// Converts the record's date-time text from its database form into the text shown in the
	// field.
	return FormatingUtils.stringDateTimeDBToString(super.prepareValue(rec, dataField));
}
}
