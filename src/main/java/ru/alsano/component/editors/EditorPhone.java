/*
 * Phone-number editor: a text field with a call button, an input mask applied through a
 * MaskFormatWatcher, and a minimum-length check. The AttributeSet constructor installs
 * MaskBuilder.maskPhone and the editorPhone factory installs maskPhoneExtended, while the plain
 * Context constructor sets no mask. setMaskPhone replaces the watcher and the validator together,
 * and isDefault tells getValue whether to read the mask's result or the superclass value. The
 * button validates the field and passes the displayed text to DeviceContentFragment for a call.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.validation.METValidator;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.component.editors.helper.mask.MaskBuilder;
import ru.alsano.component.system.DeviceContentFragment;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * Реализация телефона.
 */
public class EditorPhone extends EditorWithButton implements MaterialTextEditor.OnButtonClickListener {

    /**
     * True while a mask given to setMaskPhone is active; setMaskPhone(null), as called from
     * initMask, makes it false so getValue falls back to the superclass value.
     */
    private boolean isDefault = true;

    /**
     * One shared instance, so removeValidator in setMaskPhone is handed the same object that
     * addValidator added.
     */
    private final PhoneValidator phoneValidator = new PhoneValidator();

    public EditorPhone(Context context) {
        super(context);
    }

    /**
     * Reachable only through editorPhone, which adds the extended mask right after construction.
     */
    private EditorPhone(Context context, int id) {
        super(context, id);
    }

    public EditorPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaskPhone(MaskBuilder.maskPhone);
    }

    public static EditorPhone editorPhone(Context context, int id) {
        EditorPhone editorPhone = new EditorPhone(context, id);
        editorPhone.setMaskPhone(MaskBuilder.maskPhoneExtended);
        return editorPhone;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setInputType(InputType.TYPE_CLASS_PHONE);
        // The same icon and padding are set again in readOnly after super.readOnly.
        Drawable drawable = DrawableUtils.Iconic(context, "gmi-phone-forwarded", App.appType().editorButtonSize);
        setButton(DrawableUtils.paddingDp(drawable, 4), this);
    }

    /**
     * Установить новую маску телефона. Если маска не задана, маска и её проверка снимаются.
     */
    public void setMaskPhone(MaskImpl mask) {
        // Set before the early return, so a null mask leaves isDefault false.
        isDefault = mask != null;
        // The old watcher is detached from the text view before being dropped, so two masks never
        // format the same text.
        if (maskFormatWatcher != null) {
            maskFormatWatcher.removeFromTextView();
        }

        maskFormatWatcher = null;

        // The validator is removed first and added back only when a mask is given, so a null mask
        // also drops the length check.
        materialEditText.removeValidator(phoneValidator);
        if (mask == null)
            return;

        // Unfilled slots of the mask are not displayed, and its fixed leading characters stay
        // hidden until the user types.
        mask.setShowingEmptySlots(false);
        mask.setHideHardcodedHead(true);

        addValidator(phoneValidator);
        maskFormatWatcher = new MaskFormatWatcher(mask);
        maskFormatWatcher.installOn(materialEditText.getTextView());
    }

    @Override
    protected MaskImpl initMask(String mask) {
        // A non-empty custom mask replaces the phone mask: setMaskPhone(null) drops the phone
        // watcher and validator and clears isDefault, then the superclass builds the mask; an
        // empty string changes nothing and yields null.
        if (!TextUtils.isEmpty(mask)) {
            setMaskPhone(null);
            return super.initMask(mask);
        }
        return null;
    }

    @Override
    public String getValue() {
        // With the phone mask active, the value comes from the mask's own result instead of the
        // displayed text.
        if (isDefault && maskFormatWatcher != null)
            return maskFormatWatcher.getMask().resultString(false);
        return super.getValue();
    }

    @Override
    public EditorInterface setValue(String value) {
        super.setValue(value);
        // The caret is moved to the end of the text once it is set, so typing continues after the
        // number.
        materialEditText.getTextView().setSelection(
                materialEditText.getTextView().getText().length());
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        super.readOnly();
        Drawable drawable = DrawableUtils.Iconic(getContext(), "gmi-phone-forwarded", App.appType().editorButtonSize);
        setButton(DrawableUtils.paddingDp(drawable, 4), this);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        super.setRequired(required);
        return this;
    }

    @Override
    public void onButtonClick(EditorInterface ei) {
        // A call is started only when validation passes, and it uses the displayed text,
        // formatting included.
        if (validate())
            DeviceContentFragment.getContent(getActivity()).callWithDialog(materialEditText.getTextView().getText().toString());
    }

    private class PhoneValidator extends METValidator {

        PhoneValidator() {
            super("Введите корректный номер телефона");
        }

        // считаем, что корректный номер не короче 10 символов
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            // Checks the editor's getValue rather than the text argument, so with a mask the
            // length is counted on the mask result; an empty value passes, 9 characters fail with
            // the message, 10 pass.
            String value = getValue();
            return TextUtils.isEmpty(value) || value.length() >= 10;
        }
    }

}
