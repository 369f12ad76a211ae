package ru.tinkoff.decoro.watchers;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import ru.tinkoff.decoro.Mask;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.Slot;

/**
 * Stand-in for the decoro library's MaskFormatWatcher: keeps the text of a TextView formatted by
 * its own copy of a mask while the user types.
 */
public class MaskFormatWatcher implements TextWatcher {
    private final MaskImpl mask;
    private TextView textView;
    private boolean formatting = false;
    // the text this watcher last wrote and the change made to it since
    private String formatted = null;
    private String textBefore = null;
    private int changeStart;
    private int changeRemoved;
    private int changeAdded;

    public MaskFormatWatcher(MaskImpl mask) {
        this.mask = new MaskImpl(mask);
    }

    public Mask getMask() {
        return mask;
    }

    public void installOn(TextView textView) {
        removeFromTextView();
        this.textView = textView;
        textView.addTextChangedListener(this);
        CharSequence text = textView.getText();
        if (text instanceof Editable) {
            afterTextChanged((Editable) text);
        } else {
            mask.fill(text == null ? "" : text, 0);
            formatted = mask.toString();
            formatting = true;
            textView.setText(formatted);
            formatting = false;
        }
    }

    public void removeFromTextView() {
        if (textView != null)
            textView.removeTextChangedListener(this);
        textView = null;
        formatted = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!formatting)
            textBefore = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (formatting)
            return;
        changeStart = start;
        changeRemoved = before;
        changeAdded = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting)
            return;
        String text = s.toString();
        int cursor = Selection.getSelectionEnd(s);
        if (cursor < 0)
            cursor = text.length();
        // a deletion of fixed characters only also deletes the entered character before them
        if (changeRemoved > 0 && changeAdded == 0 && textBefore != null && textBefore.equals(formatted)) {
            Slot[] slots = mask.getSlots().toArray();
            boolean fixedOnly = changeStart + changeRemoved <= slots.length;
            for (int i = changeStart; fixedOnly && i < changeStart + changeRemoved; i++)
                fixedOnly = slots[i].hardcoded();
            int p = changeStart - 1;
            while (fixedOnly && p >= 0 && slots[p].hardcoded())
                p--;
            if (fixedOnly && p >= 0) {
                text = text.substring(0, p) + text.substring(p + 1);
                cursor = p;
            }
        }
        changeRemoved = 0;
        int position = mask.fill(text, cursor);
        formatted = mask.toString();
        formatting = true;
        if (!formatted.equals(s.toString()))
            s.replace(0, s.length(), formatted);
        formatting = false;
        Selection.setSelection(s, Math.min(position, s.length()));
    }
}
