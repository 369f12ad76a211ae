/*
 * Read-only text field holding a document id. Its button posts an event to open that document,
 * passing the type and photo read-only flag given at construction. Typing is disabled from the
 * start, and a value that does not parse as a long makes the button do nothing.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.alsano.events.EventDoc;

public class EditorDoc extends EditorWithButton
        implements MaterialTextEditor.OnButtonClickListener {
    private boolean readOnlyPhoto;
    private String docType;

    public EditorDoc(Context context, int minId, String docType, boolean readOnlyPhoto) {
        super(context, minId);
        this.docType = docType;
        this.readOnlyPhoto = readOnlyPhoto;
        setButton(DrawableUtils.Iconic(getContext(), "gmi-comment-alt-text", App.appType().editorButtonSize), this);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        // The text cannot be typed into, so the value changes only through code.
        materialEditText.getTextView().setKeyListener(null);
    }

    @Override
    public EditorInterface initId(int minId) {
        super.initId(minId);
        return this;
    }

    @Override
    public void onButtonClick(EditorInterface editor) {
        try {
            // An empty, null or non-numeric value makes parseLong throw; the exception is
            // swallowed and no event is posted.
            App.postEvent(new EventDoc.EventOpenDoc(Long.parseLong(getValue()), docType, readOnlyPhoto));
        } catch (Exception e) {

        }
    }

    @Override
    public EditorInterface readOnly() {
        materialEditText.getTextView().setKeyListener(null);
        // Also hides the clear button, so the value cannot be erased by hand.
        materialEditText.setShowClearButton(false);
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged by the value, so a null or "" value counts as empty.
        return TextUtils.isEmpty(getValue());
    }
}
