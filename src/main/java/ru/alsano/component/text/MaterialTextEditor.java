/*
 * Lets callers drive both the library-based editors and the `TextInputLayout` box through one API.
 * It covers label, hint, error reporting, validators, an auto-complete adapter, the end or side
 * button and input mode. Validators set the error through `validate`, and `OnError` hears whether
 * an error is present. `setButton` with a null drawable is the way to take a button away.
 */
package ru.alsano.component.text;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.rengwuxian.materialedittext.validation.METValidator;

import ru.alsano.component.editors.EditorInterface;

public interface MaterialTextEditor {

    /**
     * Passed to `setFloatingLabel`. The box treats any value other than 0 or 1 like `HIGHLIGHT`.
     */
    int  FLOATING_LABEL_NONE = 0;
    int  FLOATING_LABEL_NORMAL = 1;
    int FLOATING_LABEL_HIGHLIGHT = 2;

    /**
     * Lists the constants' values as literals, so it must change along with them.
     */
    @IntDef(value={0,1,2})
    @interface FloatingLabelType {}

    void setHint(CharSequence text);
    CharSequence getFloatingLabelText();
    void setFloatingLabel(@FloatingLabelType int floatingLabel);
    void setFloatingLabelTextColor(int floatingLabelTextColor);
    void setFloatingLabelAlwaysShown(boolean floatingLabel);

    void setError(CharSequence text);

    /**
     * Called with true when an error is set and false when it is cleared.
     */
    interface OnError {
        void onError(boolean error);
    }

    void setOnError(@Nullable OnError onError);


    ListAdapter getAdapter();

    interface OnButtonClickListener {
        /**
         * Receives the `EditorInterface` given to `setButton`, so one handler can tell which
         * editor was clicked.
         */
        void onButtonClick(EditorInterface editor);
    }

    void setOnClearButtonClick(View.OnClickListener onClearButtonClicked);

    void hideErrorText();

    void setShowClearButton(boolean showClearButton);

    /**
     * Satisfied by the View these editors extend.
     */
    int getId();

    void setId(int id);

    EditText getTextView();

    boolean isShowClearButton();
    /**
     * Returns the text view the validators judge; the box returns its inner field.
     */
    TextView addValidator(METValidator validator);
    void clearValidators();
    void removeValidator(METValidator validator);
    boolean validate();
    <T extends ListAdapter & Filterable> void setAdapter(T adapter);

    /**
     * Null while no error is shown.
     */
    @Nullable
    CharSequence getError();

    void setAutoValidate(boolean bFlag);

    int getErrorColor();

    void setMaxCharacters(int i);

    /**
     * A null drawable removes the custom button; the box then falls back to its clear-button
     * state.
     */
    void setButton(Drawable drawable, OnButtonClickListener onButtonClickListener, EditorInterface edInterface);

    void setHideUnderline(boolean bFlaf);

    void setBottomTextSize(int i);
    void passwordMode();
    void readOnly();

    void hideButton();

    void setFloatingLabelText(CharSequence floatingLabelText);
}
