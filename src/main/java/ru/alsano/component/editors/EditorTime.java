/*
 * Time editor: a button opens a TimeDialog seeded with the current value parsed as a time, and the
 * chosen time is formatted back into the field. Typed input goes through a time mask and is
 * checked by two time validators. The dialog is tagged with the text view's id, so initId can find
 * an existing dialog and reattach this editor as its listener. prepareValue passes the base result
 * through stringTimeDBToString.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;

import java.util.Date;

import mdw.tablefix.adapter.Field;
import mdw.utils.drawable.DrawableUtils;

import org.json.JSONObject;

import ru.alsano.component.dialogs.TimeDialog;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.editors.helper.mask.MaskBuilder;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.alsano.utils.FormatingUtils;

public class EditorTime extends EditorWithButton implements MaterialTextEditor.OnButtonClickListener, TimeDialog.OnTimeSetListener {
    /**
     * Tag prefix for the dialog fragment; the text view id is appended, so each time editor gets
     * its own tag.
     */
    private static final String TIME_DIALOG = "time_dialog_";

    public EditorTime(Context context, int id) {
        super(context, id);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setButton(DrawableUtils.Iconic(context, "gmi-time", App.appType().editorButtonSize), this);
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        addValidator(EditValidators.validatorTimeFormat);
        addValidator(EditValidators.validatorTime);
        setWatcher(MaskBuilder.maskTime);
    }

    @Override
    public EditorInterface initId(int id) {
        super.initId(id);
        TimeDialog dialog = (TimeDialog) (getActivity().getSupportFragmentManager().findFragmentByTag(TIME_DIALOG + materialEditText.getId()));
        if (dialog != null) {
            dialog.setOnTimeSetListener(this);
        }
        return this;
    }

    @Override
    public void onButtonClick(EditorInterface editor) {
        // Seeds the dialog with the current text parsed as a time.
        TimeDialog dialog = TimeDialog.newInstance(FormatingUtils.stringToTime(editor.getValue()));
        dialog.setOnTimeSetListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), TIME_DIALOG + materialEditText.getId());
    }

    @Override
    public void onTimeSet(TimeDialog timeDialog, Date value) {
        // The chosen time goes through setValue, so the DaData lock applies and the formatted text
        // replaces the field content.
        setValue(FormatingUtils.formatTime.format(value));
    }

    @Override
    public String prepareValue(JSONObject jsonObject, Field field) {
        return FormatingUtils.stringTimeDBToString(super.prepareValue(jsonObject, field));
    }
}
