/*
 * Edits a time range as masked text with a clock button that opens TimeRangeDialog. init wires the
 * button, the keyboard, the two validators and the mask. onButtonClick parses the current text
 * into two dates for the dialog, and onTimeRangeSet writes the picked pair back through setValue.
 * The dialog is registered under a tag built from the text view's id, so initId must run once that
 * id is set; it then re-attaches this editor as listener to a dialog the fragment manager
 * restored.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;

import java.util.Date;

import mdw.tablefix.adapter.Field;
import mdw.utils.drawable.DrawableUtils;

import org.json.JSONObject;

import ru.alsano.component.dialogs.TimeRangeDialog;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.editors.helper.mask.MaskBuilder;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.alsano.utils.FormatingUtils;

public class EditorTimeRange extends EditorWithButton implements MaterialTextEditor.OnButtonClickListener, TimeRangeDialog.OnTimeRangeSetListener {
    private static final String TIME_RANGE_DIALOG = "time_range_dialog_";

    public EditorTimeRange(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setButton(DrawableUtils.Iconic(context, "gmi-time", App.appType().editorButtonSize), this);
        setInputType(InputType.TYPE_CLASS_TEXT);
        // The input type stays text so the mask can insert its separators, while the raw type only
        // switches the keyboard to digits.
        materialEditText.getTextView().setRawInputType(InputType.TYPE_CLASS_NUMBER);
        addValidator(EditValidators.validatorTimeRangeFormat);
        addValidator(EditValidators.validatorTimeRange);
        setWatcher(MaskBuilder.maskTimeRange);
    }

    @Override
    public EditorInterface initId(int id_) {
        super.initId(id_);
        TimeRangeDialog dialog = (TimeRangeDialog) getActivity().getSupportFragmentManager().findFragmentByTag(TIME_RANGE_DIALOG + materialEditText.getId());
        if (dialog != null)
            dialog.setOnTimeRangeSetListener(this);
        return this;
    }

    @Override
    public void onButtonClick(EditorInterface editor) {
        Date[] times = FormatingUtils.stringToTimeRange(editor.getValue());

        // Both dates come from the current text, so the dialog opens on the range already entered.
        TimeRangeDialog dialog = TimeRangeDialog.newInstance(times[0], times[1]);
        dialog.setOnTimeRangeSetListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), TIME_RANGE_DIALOG + materialEditText.getId());

    }

    @Override
    public void onTimeRangeSet(TimeRangeDialog dialog, Date timeFrom, Date timeTo) {
        setValue(FormatingUtils.timeRangeToString(timeFrom, timeTo));
    }

    @Override
    public String prepareValue(JSONObject data, Field field) {
        // Parsing and formatting the loaded value again means the field shows it in the same form
        // that timeRangeToString produces.
        String value = super.prepareValue(data, field);
        Date[] times = FormatingUtils.stringToTimeRange(value);
        return FormatingUtils.timeRangeToString(times[0], times[1]);
    }
}
