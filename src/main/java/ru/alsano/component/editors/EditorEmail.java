/*
 * An editor for an email address. The labelled constructor restricts input to email text and adds
 * a send-mail icon button whose click listener is the editor itself. init adds an email-format
 * validator. A button press with a non-empty value that passes validation opens a mail intent to
 * that address, with a subject naming the app.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import de.cketti.mailto.EmailIntentBuilder;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;

/**
 * Редактор еmail
 */

public class EditorEmail extends EditorWithButton implements MaterialTextEditor.OnButtonClickListener{

    @Override
    protected void init(Context context) {
        super.init(context);
        // Only the labelled constructor sets the input type and button below; this format check is
        // added wherever init runs.
        addValidator(EditValidators.validatorEmailFormat);
    }

    public EditorEmail(Context context, int labelRes) {
        super(context, labelRes);
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        setButton(DrawableUtils.Iconic(context, "gmi-mail-send", App.appType().editorButtonSize), this);
    }

    @Override
    public EditorInterface readOnly() {
        // Removes typing and the clear button but keeps the send button, so a read-only address
        // can still be mailed.
        materialEditText.getTextView().setKeyListener(null);
        materialEditText.setShowClearButton(false);
        return this;
    }

    public EditorEmail(Context context) {
        super(context);
    }

    public EditorEmail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onButtonClick(EditorInterface editorInterface) {
        // An empty value or one that fails any validator, including the format check from init,
        // makes the click do nothing.
        if(!TextUtils.isEmpty(getValue()) && validate()) {
            try {
                EmailIntentBuilder.from(getActivity())
                        .to(getValue())
                        .subject("Сообщение из мобильного приложения " + App.getResString(R.string.app_name))
                        .start();
            } catch (Exception e) {
                // Any exception thrown while building or starting the intent is shown as a toast
                // instead of escaping the click handler.
                App.showToast("Не удалось открыть почтовое приложение", false);
            }
        }
    }
}
