/*
 * Abstract base for text editors that carry a trailing button. setButton hands the drawable and
 * click listener to the MaterialTextEditor together with this editor, so the listener receives the
 * editor it belongs to; hideButton hides the button again. readOnly puts the inner text view into
 * read-only mode before the inherited read-only handling runs.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import ru.alsano.R;
import ru.alsano.component.text.MaterialTextEditor;

abstract public class EditorWithButton extends EditorTextMask {

    protected MaterialTextEditor.OnButtonClickListener onButtonClick;

    public EditorWithButton(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Returns this editor so the call can be chained during setup.
     */
    public EditorInterface setButton(@Nullable Drawable drawable, MaterialTextEditor.OnButtonClickListener onButtonClick) {
        materialEditText.setButton(drawable, onButtonClick, this);
        return this;
    }

    /**
     * The layout with the trailing button (android:id/checkbox) that setButton shows.
     */
    @Override
    public int getResourceId() {
        return R.layout.editor_with_button;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public EditorInterface readOnly() {
        materialEditText.readOnly();
        return super.readOnly();
    }

    /**
     * The field suggestion hooks do nothing here and only return this, so chained setup calls
     * still work.
     */
    @Override
    public EditorInterface daDataSecondName() {
        return this;
    }

    @Override
    public EditorInterface daDataFirstName() {
        return this;
    }

    @Override
    public EditorInterface daDataThirdName() {
        return this;
    }

    @Override
    public EditorInterface daDataFms() {
        return this;
    }

    @Override
    public EditorInterface daDataAddress() {
        return this;
    }

    public EditorInterface hideButton() {
        materialEditText.hideButton();
        return this;
    }

    public EditorWithButton(Context context) {
        super(context);
    }

    public EditorWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorWithButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
