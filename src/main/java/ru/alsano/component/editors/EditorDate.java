/*
 * Date field with typed input and a calendar picker. Typing is shaped by a date mask and checked
 * by two validators, one for format and one for the date. The button opens a picker that starts at
 * the field's date when it parses, and at today otherwise; onDateSet writes the chosen date back
 * as text. Values loaded from a record are converted from their database form before display. The
 * dialog is tagged with the field id, so initId can reattach this editor as listener after
 * recreation.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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

public class EditorDate extends EditorWithButton
        implements MaterialTextEditor.OnButtonClickListener,
        DatePickerDialog.OnDateSetListener {
    private static final String DATE_PICKER_DIALOG = "date_picker_dialog_";

    public EditorDate(Context context) {
        super(context);
    }

    public EditorDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditorDate(Context context, int minId) {
        super(context, minId);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        setButton(DrawableUtils.Iconic(context, "faw-calendar", App.appType().editorButtonSize), this);
        // Requests a date-style keyboard.
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        addValidator(EditValidators.validatorDateFormat);
        addValidator(EditValidators.validatorDate);

        setWatcher(MaskBuilder.maskDate);
    }

    @Override
    public EditorInterface initId(int minId) {
        super.initId(minId);

        // если изменили значение переворота и диалог к этому времени уже был пеерсоздан то инициализируем у него листнер
        DatePickerDialog dpd = (DatePickerDialog) getActivity().getSupportFragmentManager()
                .findFragmentByTag(DATE_PICKER_DIALOG + materialEditText.getId());
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }

        return this;
    }

    @Override
    public void onButtonClick(EditorInterface editor) {
        Calendar now = Calendar.getInstance();
        Date dNow = now.getTime();//стартовая дата
        Date value = FormatingUtils.stringDateToDate(getValue());//дата в текстовом поле
        if (value != null)
            dNow = value;//если дата в поле корректная то стартуем с неё
        now.setTime(dNow);
        // Calendar.MONTH is zero-based and the picker receives it unchanged, so a field date in
        // March opens with month 2.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Selects the picker's first visual style.
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), DATE_PICKER_DIALOG + materialEditText.getId());

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        setValue(FormatingUtils.dateCalendarToString(year, monthOfYear, dayOfMonth));
    }

    @Override
    public String prepareValue(JSONObject rec, Field dataField) {
        // Converts the record's date text from its database form into the text shown in the field.
        return FormatingUtils.stringDateDBToString(super.prepareValue(rec, dataField));
    }


}
