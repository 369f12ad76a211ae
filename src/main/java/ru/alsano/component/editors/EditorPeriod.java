/*
 * Edits a duration through a PeriodDialog opened by the field's button, with typing disabled. The
 * raw value lives in the text view's tag, so getValue returns exactly what setValue stored while
 * the base class shows the text. The dialog is registered under a tag built from the text view id.
 * That tag lets initId reattach this editor as the listener after the fragment manager restores
 * the dialog.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;

import androidx.annotation.NonNull;

import java.util.Date;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.component.dialogs.PeriodDialog;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.alsano.utils.FormatingUtils;

/**
 * Секция поля ввода продолжительности
 */
public class EditorPeriod extends EditorWithButton implements MaterialTextEditor.OnButtonClickListener, PeriodDialog.OnPeriodSetListener {

    /**
     * Prefix of the dialog's fragment tag; appending the text view id makes it unique per editor.
     */
    private static final String PERIOD_DIALOG = "period_dialog_";

    public EditorPeriod(Context context, int colspan) {
        super(context, colspan);
        setButton(DrawableUtils.Iconic(context, "faw-calendar_minus", App.appType().editorButtonSize), this);
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        // A null key listener blocks keyboard input, so the value changes only through the dialog.
        materialEditText.getTextView().setKeyListener(null);
    }

    @NonNull
    @Override
    public EditorInterface initId(int editorId) {
        super.initId(editorId);
        // подхватывание диалогов
        PeriodDialog periodDialog = (PeriodDialog) getActivity().getSupportFragmentManager()
                .findFragmentByTag(PERIOD_DIALOG + materialEditText.getId());

        if (periodDialog != null) {
            periodDialog.setOnPeriodSetListener(this);
        }

        return this;
    }

    @Override
    public String getValue() {
        return (String) materialEditText.getTextView().getTag();
    }

    @NonNull
    @Override
    public EditorInterface setValue(String value) {
        materialEditText.getTextView().setTag(value);
        return super.setValue(value);
    }

    @Override
    public void onButtonClick(EditorInterface editor) {
        // The dialog starts from the current value parsed into a date.
        PeriodDialog periodDialog = PeriodDialog.newInstance(FormatingUtils.stringPeriodToDate(editor.getValue()));
        periodDialog.setOnPeriodSetListener(this);
        periodDialog.show(getActivity().getSupportFragmentManager(), PERIOD_DIALOG + materialEditText.getId());
    }

    @Override
    public void onPeriodSet(PeriodDialog dialog, Date date) {
        // The picked date is formatted back into period text and stored through setValue, which
        // updates both the tag and the shown text.
        setValue(FormatingUtils.formatPeriod.format(date));
    }
}
