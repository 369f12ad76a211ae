/*
 * Wraps a Material Components `TextInputLayout` holding an `AppCompatAutoCompleteTextView`,
 * inflated from `input_box` into this `FrameLayout`, behind the shared editor interface.
 * Validators live in a list kept here. `validate` runs them in order and reports through
 * `setError`, which also notifies the `OnError` listener. A text watcher re-validates or clears
 * the error after each edit. The layout's single end icon slot is shared by the clear button, a
 * custom button and the password toggle. `setButton` with a null drawable restores the
 * clear-button state saved by `setShowClearButton` and `setOnClearButtonClick`.
 */
package ru.alsano.component.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import ru.alsano.R;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLayout;

public class MaterialAutoCompleteEditorBox
        extends FrameLayout
        implements MaterialTextEditor {

    /**
     * Inflating with `attachToRoot` true returns the parent passed in, so this holds this box
     * itself.
     */
    protected android.view.View root;
    protected TextInputLayout textInputLayout;
    protected AppCompatAutoCompleteTextView editText;
    /**
     * Null until the first `addValidator`; `removeValidator`, `clearValidators` and `validate` all
     * accept that.
     */
    private java.util.List<com.rengwuxian.materialedittext.validation.METValidator> validators;
    private MaterialTextEditor.OnError onError;
    /**
     * Remembered so that dropping a custom button can put the clear button back as it was.
     */
    private boolean showClearButton = true;
    private boolean autoValidate = false;
    /**
     * Set only by `hideErrorText` and never reset here; while true, `setError` shows a blank space
     * instead of the message.
     */
    private boolean hideErrorText = false;
    /**
     * Saved for the same restore in `setButton`.
     */
    private android.view.View.OnClickListener onClearButtonClick;

    public MaterialAutoCompleteEditorBox(Context context) {
        super(context);
        init(context);
    }

    public MaterialAutoCompleteEditorBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public MaterialAutoCompleteEditorBox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public MaterialAutoCompleteEditorBox(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: the layout must be inflated and both views found before the label and end
     * icon setters touch `textInputLayout`. The watcher is added last.
     */
    void init(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.input_box, this, true);
        editText = findViewById(R.id.textEdit);
        textInputLayout = root.findViewById(R.id.textInputLayout);
        setFloatingLabel(MaterialTextEditor.FLOATING_LABEL_HIGHLIGHT);
        setShowClearButton(true);
        initTextWatcher();
    }

    private void initTextWatcher() {
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // With auto-validation on, each edit re-runs the validators. With it off,
                        // each edit clears any error left by a manual `validate`. Either way
                        // `onError` fires on every keystroke.
                        if (autoValidate)
                            validate();
                        else
                            setError(null);
                    }
                }
        );
    }

    @Override
    public void setAutoValidate(boolean autoValidate) {
        // Turning it on validates at once. Turning it off keeps the current error until the next
        // edit.
        this.autoValidate = autoValidate;
        if (autoValidate)
            validate();
    }

    @Override
    public EditText getTextView() {
        return editText;
    }

    @Override
    public void setHideUnderline(boolean hideUnderline) {
        // Whatever the flag, each call removes the box stroke and makes the box background
        // transparent.
        textInputLayout.setBoxStrokeWidth(0);
        textInputLayout.setBoxStrokeColor(Color.TRANSPARENT);
        textInputLayout.setBoxBackgroundColorStateList(ColorStateList.valueOf(Color.TRANSPARENT));
    }

    @Override
    public void setBottomTextSize(int i) {
        // The size is only compared with zero. A positive value enables the counter and helper
        // text, and zero or less disables both.
        textInputLayout.setCounterEnabled(i > 0);
        textInputLayout.setHelperTextEnabled(i > 0);
    }

    @Override
    public void setFloatingLabelText(CharSequence floatingLabelText) {
    }

    @Override
    public void setHint(CharSequence text) {
        // The layout shows the hint as its floating label, which is why `getFloatingLabelText`
        // reads it back from there.
        textInputLayout.setHint(text);
    }

    @Override
    public CharSequence getFloatingLabelText() {
        return textInputLayout.getHint();
    }

    @Override
    public void setFloatingLabel(int type) {
        // `NONE` turns the label off. `NORMAL` keeps it collapsed above the field. Any other
        // value, `HIGHLIGHT` included, lets the hint sit inside the empty field and animate up.
        if (type == FLOATING_LABEL_NONE) {
            textInputLayout.setHintEnabled(false);
        } else if (type == FLOATING_LABEL_NORMAL) {
            textInputLayout.setHintEnabled(true);
            textInputLayout.setExpandedHintEnabled(false);
        } else {
            textInputLayout.setHintEnabled(true);
            textInputLayout.setExpandedHintEnabled(true);
            textInputLayout.setHintAnimationEnabled(true);
        }
    }

    @Override
    public void setFloatingLabelTextColor(int floatingLabelTextColor) {
        // One empty state set matches every state, so the colour applies whether or not the field
        // is focused or enabled.
        textInputLayout.setDefaultHintTextColor(new ColorStateList(new int[][]{new int[]{}}, new int[]{floatingLabelTextColor}));
    }

    @Override
    public void setFloatingLabelAlwaysShown(boolean alwaysShown) {
        // The flag is not read; each call pins the label in its collapsed position, as `NORMAL`
        // does.
        textInputLayout.setHintEnabled(true);
        textInputLayout.setExpandedHintEnabled(false);
    }

    @Override
    public boolean isShowClearButton() {
        // Reads the live icon mode, not the saved flag. While a custom button or password toggle
        // holds the slot, this returns false even if the clear button is meant to come back.
        return textInputLayout.getEndIconMode() == com.google.android.material.textfield.TextInputLayout.END_ICON_CLEAR_TEXT;
    }

    @Override
    public void setShowClearButton(boolean showClearButton) {
        this.showClearButton = showClearButton;
        // The tint list is matched in order. When focused, the icon takes the default stroke
        // colour. In any other state, 0 makes it fully transparent, so the clear icon shows only
        // while the field has focus.
        textInputLayout.setEndIconMode(showClearButton ?
                com.google.android.material.textfield.TextInputLayout.END_ICON_CLEAR_TEXT :
                com.google.android.material.textfield.TextInputLayout.END_ICON_NONE);
        if (showClearButton)
            textInputLayout.setEndIconTintList(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_focused}, new int[]{}},
                    new int[]{ContextCompat.getColor(getContext(), R.color.mtrl_textinput_default_box_stroke_color), 0}
            ));
    }

    @Override
    public void setOnClearButtonClick(android.view.View.OnClickListener onClearButtonClick) {
        this.onClearButtonClick = onClearButtonClick;
        // Replaces the end icon's click handler, which for the clear mode is the default clearing
        // action.
        textInputLayout.setEndIconOnClickListener(onClearButtonClick);
    }

    @Override
    public void hideErrorText() {
        hideErrorText = true;
        // Together with the blank message in `setError`, this keeps the error state (colours,
        // listener) while hiding the words.
        textInputLayout.setErrorTextAppearance(R.style.EditBox_ErrorHide);
    }

    @Override
    public CharSequence getError() {
        return textInputLayout.getError();
    }

    @Override
    public void setError(CharSequence error) {
        // If `hideErrorText` was called, `setError("Required")` gives the layout " " and tells the
        // listener true, and `setError(null)` clears both. The listener is told on every call,
        // repeated nulls included.
        textInputLayout.setError(
                error == null ? null : hideErrorText ? " " : error);
        if (onError != null)
            onError.onError(error != null);
    }

    @Override
    public void setOnError(final MaterialTextEditor.OnError onError) {
        // Only stored; it fires on later `setError` calls, never for the error already shown.
        this.onError = onError;
    }

    @Override
    public int getErrorColor() {
        return textInputLayout.getErrorCurrentTextColors();
    }

    @Override
    public void removeValidator(com.rengwuxian.materialedittext.validation.METValidator validator) {
        if (validators != null)
            validators.remove(validator);
    }

    @Override
    public void clearValidators() {
        if (validators != null)
            validators.clear();
    }

    @Override
    public TextView addValidator(com.rengwuxian.materialedittext.validation.METValidator validator) {
        // Duplicates are kept and run once per entry. The returned view is the inner field, not
        // this box.
        if (validators == null)
            validators = new ArrayList<>();
        validators.add(validator);
        return editText;
    }

    @Override
    public boolean validate() {
        CharSequence text = editText.getText();
        // A missing text is treated as empty, so validators still run.
        if (text == null)
            text = "";

        boolean isEmpty;
        boolean isValid = true;
        if (validators != null && !validators.isEmpty()) {
            isEmpty = text.length() == 0;
            // the first failing validator supplies the error message
            for (com.rengwuxian.materialedittext.validation.METValidator validator : validators) {
                // Each validator gets the text and an emptiness flag. The first failure sets its
                // message and stops the loop, so later validators are not run.
                if (!validator.isValid(text, isEmpty)) {
                    setError(validator.getErrorMessage());
                    isValid = false;
                    break;
                }
            }
        }
        // With no validators, the text counts as valid and any old error is removed.
        if (isValid)
            setError(null);
        // An enabled counter adds a length check that sets no error. With max 5 and "abcdef"
        // (length 6), the result is false even though every validator passed and the error was
        // cleared.
        return textInputLayout.isCounterEnabled() ?
                (isValid && text.length() <= (textInputLayout.getCounterMaxLength())) : isValid;
    }

    @Override
    public <T extends android.widget.ListAdapter & android.widget.Filterable> void setAdapter(T adapter) {
        // Drop-down suggestions come from the inner field, which filters through the adapter.
        editText.setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return editText.getAdapter();
    }

    @Override
    public void setMaxCharacters(int maxCharacters) {
        // A value of zero or less turns the counter off, and `validate` then stops checking
        // length.
        textInputLayout.setCounterEnabled(maxCharacters > 0);
        textInputLayout.setCounterMaxLength(maxCharacters);
    }

    @Override
    public void setButton(Drawable drawable, final MaterialTextEditor.OnButtonClickListener onButtonClickListener, final EditorInterface eInterface) {
        if (drawable != null) {
            // The custom icon takes over the slot in place of the clear button or password toggle.
            // When focused it uses the box stroke colour, and when unfocused the default stroke
            // colour.
            textInputLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            textInputLayout.setEndIconDrawable(drawable);
            textInputLayout.setEndIconTintList(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_focused}},
                    new int[]{textInputLayout.getBoxStrokeColor(), ContextCompat.getColor(getContext(), R.color.mtrl_textinput_default_box_stroke_color)}
            ));
            // The icon stays visible but has no click action.
            if (onButtonClickListener == null)
                textInputLayout.setEndIconOnClickListener(null);
            else {
                textInputLayout.setEndIconOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The box takes focus and the keyboard is closed before the
                                // vibration and the callback with the captured `eInterface`.
                                requestFocus();
                                InputMethodManager imm = (InputMethodManager) v.getContext().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                if (onButtonClickListener != null) {
                                    EditorLayout.vibrate(getContext());
                                    onButtonClickListener.onButtonClick(eInterface);
                                }
                            }
                        }
                );
            }
        } else {
            // A null drawable restores the clear-button state and listener that were saved before
            // the custom button replaced them. The mode comes first, as setting it resets the
            // listener to the plain clearing one, which stays when none was saved.
            setShowClearButton(showClearButton);
            if (onClearButtonClick != null)
                textInputLayout.setEndIconOnClickListener(onClearButtonClick);
        }
    }

    @Override
    public void readOnly() {
        // Only the end icon is touched. Like `hideButton`, this returns the slot to the clear
        // button if one is enabled, and the field stays editable.
        setButton(null, null, null);
    }

    @Override
    public void hideButton() {
        setButton(null, null, null);
    }

    @Override
    public void passwordMode() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The toggle takes the end icon slot. A later `setButton` with null puts the clear-button
        // mode back and drops the toggle.
        textInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
    }

}
