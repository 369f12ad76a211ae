/*
 * Plain text editor built on the library's `MaterialEditText` and exposed through the shared
 * editor interface. It wraps the error listener, guards validator removal and returns itself as
 * the text view. The adapter, button, password and read-only members do nothing here, and
 * `getAdapter` returns null. Callers get no drop-down and no side button.
 */
package ru.alsano.component.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import ru.alsano.component.editors.EditorInterface;

public class MaterialEditor extends MaterialEditText implements MaterialTextEditor {
    public MaterialEditor(Context context) {
        super(context);
    }

    public MaterialEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnError(MaterialTextEditor.OnError onError) {
        // A null listener clears the library's one. Any other listener is wrapped so the library's
        // error flag passes straight through.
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

    @Override
    public void removeValidator(METValidator validator) {
        // Guards against the library having no validator list yet.
        if (getValidators() != null)
            getValidators().remove(validator);
    }

    @Override
    public ListAdapter getAdapter() {
        // Always null, since `setAdapter` here keeps nothing.
        return null;
    }

    @Override
    public void hideErrorText() {
        // Does nothing; error text display stays with the library view.
        ;
    }

    @Override
    public EditText getTextView() {
        return this;
    }

    /**
     * This and the following members are empty, so calls for a button, adapter or password mode
     * leave the view unchanged.
     */
    @Override
    public void readOnly() {

    }

    @Override
    public void hideButton() {
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    }

    @Override
    public void setButton(Drawable drawable, MaterialTextEditor.OnButtonClickListener onButtonClickListener, EditorInterface edInterface) {
    }

    @Override
    public void passwordMode() {
    }
}
