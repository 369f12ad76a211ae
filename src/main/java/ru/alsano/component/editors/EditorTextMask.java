/*
 * Extends the text editor with input masks taken from a web field's mask string. After the base
 * web field handling, initMask parses the mask and picks an input type; for slot masks it also
 * installs a MaskFormatWatcher that formats the typed text. That watcher is kept in
 * maskFormatWatcher, so getValue can return the mask's result string, with or without literals as
 * the field asks, instead of the displayed text. Number, chars, upper and slot masks also get a
 * mask validator unless the field is read-only.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import mdw.tablefix.adapter.FieldsDescr;

import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.editors.helper.mask.MaskBuilder;
import ru.alsano.component.editors.helper.mask.MaskParser;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class EditorTextMask extends EditorText {
    /**
     * Sets the multi-line flag, but initMask later replaces the whole input type for every
     * recognised mask type, which clears that flag.
     */
    public static EditorTextMask editorText(Context context, int id) {
        EditorTextMask editor = new EditorTextMask(context, id);
        editor.setMultiline(20);
        return editor;
    }

    public EditorTextMask(Context context, int id) {
        super(context, id);
    }

    public EditorTextMask(Context context) {
        super(context);
    }

    public EditorTextMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorTextMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set only when initMask builds a slot mask; while it is null, getValue returns the plain
     * text.
     */
    MaskFormatWatcher maskFormatWatcher;

    @Override
    public EditorInterface setValue(String value) {
        return super.setValue(value);
    }

    @Override
    public String getValue() {
        // The mask's result string replaces the text only when the text is non-empty, a watcher
        // exists and the field has a mask string; isMaskIncLitterals decides whether the mask's
        // literal characters are kept.
        String val = super.getValue();
        if (!TextUtils.isEmpty(val) && maskFormatWatcher != null && this.webField != null && !TextUtils.isEmpty(this.webField.getMaskInput())) {
            val = maskFormatWatcher.getMask().resultString(webField.isMaskIncLitterals());
        }
        return val;
    }

    protected MaskImpl initMask(String maskInit) {
        MaskParser mp = new MaskParser(maskInit);
        // The validator is created up front with a phone-number error message for every mask type;
        // cases that keep it have it added at the end unless the field is read-only.
        EditValidators.MaskValidator mv = new EditValidators.MaskValidator("Введите корректный номер телефона", mp);
        MaskImpl mask = null;
        switch (mp.getType()) {
            case Number:
                setInputType(InputType.TYPE_CLASS_NUMBER
                        | (mp.getNumber().isSign() ? InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_TEXT : 0)
                        | (mp.getNumber().isFloat() ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
                break;
            case Chars:
                // A chars mask caps input at the parser's length, e.g. 10 characters for a length
                // of 10, except on read-only fields.
                if (!fieldReadOnly) this.materialEditText.setMaxCharacters(mp.getChars().getLength());
                setInputType(InputType.TYPE_CLASS_TEXT
                        | (mp.getChars().isUpperCase() ? InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS : InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
                break;
            case Upper:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                break;
            case Slot:
            case SlotDigit:
            case SlotSignDigit:
                // Sets a text input type; for digit slots, setRawInputType then asks for a numeric
                // keyboard without resetting the other state that setInputType would reset.
                setInputType(InputType.TYPE_CLASS_TEXT);
                if (mp.getType() != MaskParser.MaskType.Slot)
                    this.materialEditText.getTextView().setRawInputType(InputType.TYPE_CLASS_NUMBER
                            | (mp.getType() == MaskParser.MaskType.SlotSignDigit ? InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_TEXT : 0));
                mask = MaskBuilder.build(mp);
                if (mask != null) {
                    // Empty slots are shown only on editable fields, the mask's hardcoded head is
                    // hidden, and the validator receives the watcher.
                    mask.setShowingEmptySlots(!fieldReadOnly);
                    mask.setHideHardcodedHead(true);
                    maskFormatWatcher = new MaskFormatWatcher(mask);
                    maskFormatWatcher.installOn(this.materialEditText.getTextView());
                    mv.setMask(maskFormatWatcher);
                }
                break;
            // UpperWord falls through into default, so it gets word capitalisation but no mask
            // validator, like an unrecognised type.
            case UpperWord:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            default:
                mv = null;
        }

        // mv may be null here, and addValidator ignores null.
        if (!fieldReadOnly)
            addValidator(mv);
        return mask;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField webField) {
        super.webField(webField);
        if (this.webField != null && !TextUtils.isEmpty(this.webField.getMaskInput()))
            initMask(this.webField.getMaskInput());
        return this;
    }
}
