/*
 * Adapts the library's auto-complete text view to the shared editor interface. Error callbacks are
 * wrapped into the library's own listener type. A side button is looked up once in the parent view
 * under the platform checkbox id and then cached. `setButton` shows that button or hides it and
 * wires its click. `readOnly` and `hideButton` both reduce to `setButton` with all nulls.
 */
package ru.alsano.component.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLayout;

public class MaterialAutoCompleteEditor
        extends MaterialAutoCompleteTextView
        implements MaterialTextEditor {

    /**
     * Cached by `findButton`; it stays null while the parent has no view under the checkbox id, so
     * each later call searches again.
     */
    protected Button button;

    public MaterialAutoCompleteEditor(Context context) {
        super(context);
    }

    public MaterialAutoCompleteEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialAutoCompleteEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void hideErrorText() {
        // Does nothing; how error text is shown is left to the library view.
        ;
    }

    @Override
    public void setOnError(MaterialTextEditor.OnError onError) {
        // A null listener clears the library's listener. Any other listener is wrapped so the
        // library's error flag reaches it unchanged.
        if (onError == null)
            super.setOnError(null);
        else
            super.setOnError(new MaterialEditText.OnError() {
                @Override
                public void onError(boolean b) {
                    onError.onError(b);
                }
            });
    }

    /**
     * Requires the editor to already sit in a parent that is a View. The view found under the
     * checkbox id is taken to be a Button.
     */
    private View findButton() {
        if (button == null) {
            View root = (View) getParent();
            button = root.findViewById(android.R.id.checkbox);
        }
        return button;
    }

    @Override
    public void setButton(Drawable drawable, OnButtonClickListener onButtonClick, EditorInterface eInterface) {
        // Without a button nothing changes, not even the right icon.
        if (findButton() == null)
            return;
        setIconRight(drawable);
        // A null drawable hides the button as GONE, so it takes no space; any drawable shows it.
        button.setVisibility(drawable == null ? GONE : VISIBLE);
        if (onButtonClick == null)
            button.setOnClickListener(null);
        else {
            button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The editor takes focus and the keyboard is closed before the
                            // vibration and the callback. The handler therefore runs with no
                            // keyboard over the screen.
                            requestFocus();
                            InputMethodManager imm = (InputMethodManager) v.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            EditorLayout.vibrate(getContext());
                            // Hands back the `EditorInterface` captured when `setButton` was
                            // called.
                            onButtonClick.onButtonClick(eInterface);
                        }
                    }
            );
        }
    }

    @Override
    public void readOnly() {
        // Both `readOnly` and `hideButton` only hide the button and drop its click handler.
        setButton(null, null, null);
    }

    @Override
    public void hideButton() {
        setButton(null, null, null);
    }

    @Override
    public void passwordMode() {
        setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public EditText getTextView() {
        return this;
    }

    @Override
    public void removeValidator(METValidator validator) {
        // Guards against the library having no validator list yet.
        if (getValidators() != null)
            getValidators().remove(validator);
    }
}
