package ru.tinkoff.decoro;

import java.util.ArrayList;
import java.util.List;

import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.slots.SlotsList;

/**
 * Stand-in for the decoro library's MaskImpl. Text is put into the slots from the left: a
 * character equal to the next fixed slot is taken by it, other fixed slots are stepped over, an
 * input slot takes a character its validators accept and drops any other. A terminated mask drops
 * what does not fit; a non-terminated one repeats its last slot for it.
 */
public class MaskImpl implements Mask {
    // the tag of decoration slots, left out of the unformatted string
    private static final int TAG_DECORATION = 14779;
    private static final char PLACEHOLDER = '_';

    private final Slot[] template;
    private final List<Slot> slots = new ArrayList<>();
    private final boolean terminated;
    private boolean showingEmptySlots = false;
    private boolean hideHardcodedHead = false;

    public static MaskImpl createTerminated(Slot[] slots) {
        return new MaskImpl(slots, true);
    }

    public static MaskImpl createNonTerminated(Slot[] slots) {
        return new MaskImpl(slots, false);
    }

    public MaskImpl(Slot[] slots, boolean terminated) {
        this.template = new Slot[slots.length];
        for (int i = 0; i < slots.length; i++) {
            template[i] = new Slot(slots[i]);
            this.slots.add(new Slot(slots[i]));
        }
        this.terminated = terminated;
    }

    /**
     * A copy with its own slots, so that one mask can serve several fields.
     */
    public MaskImpl(MaskImpl mask) {
        template = mask.template;
        for (Slot slot : mask.slots)
            slots.add(new Slot(slot));
        terminated = mask.terminated;
        showingEmptySlots = mask.showingEmptySlots;
        hideHardcodedHead = mask.hideHardcodedHead;
    }

    @Override
    public void setShowingEmptySlots(boolean showingEmptySlots) {
        this.showingEmptySlots = showingEmptySlots;
    }

    @Override
    public void setHideHardcodedHead(boolean hideHardcodedHead) {
        this.hideHardcodedHead = hideHardcodedHead;
    }

    @Override
    public SlotsList getSlots() {
        return new SlotsList(slots);
    }

    @Override
    public void clear() {
        while (slots.size() > template.length)
            slots.remove(slots.size() - 1);
        for (Slot slot : slots)
            if (!slot.hardcoded())
                slot.setValue(null);
    }

    @Override
    public void insertFront(CharSequence text) {
        String held = resultString(false);
        fill(text == null ? "" : text, 0);
        // the values held before go to the input slots after the new text
        int slot = lastFilled() + 1;
        for (int i = 0; i < held.length(); i++) {
            Slot s;
            while ((s = slotAt(slot)) != null && s.hardcoded())
                slot++;
            if (s == null)
                break;
            if (s.canInsertHere(held.charAt(i))) {
                s.setValue(held.charAt(i));
                slot++;
            }
        }
    }

    /**
     * Fills the mask anew from text as it was typed (formatted or not) and returns the position in
     * toString() that matches the cursor position in text.
     */
    public int fill(CharSequence text, int cursor) {
        clear();
        int slot = 0;
        int position = 0;
        int result = cursor <= 0 ? 0 : -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Slot s;
            while ((s = slotAt(slot)) != null) {
                if (s.hardcoded()) {
                    slot++;
                    if (s.getValue() != null && s.getValue() == c) {
                        position = slot;
                        break;
                    }
                } else {
                    if (showingEmptySlots && c == PLACEHOLDER) {
                        slot++;
                        position = slot;
                    } else if (s.canInsertHere(c)) {
                        s.setValue(c);
                        slot++;
                        position = slot;
                    }
                    break;
                }
            }
            if (i == cursor - 1)
                result = position;
        }
        return result < 0 ? position : result;
    }

    /**
     * The slot at index; past the end a non-terminated mask adds a copy of its last slot.
     */
    private Slot slotAt(int index) {
        if (index < slots.size())
            return slots.get(index);
        if (terminated || template.length == 0 || template[template.length - 1].hardcoded())
            return null;
        Slot slot = new Slot(template[template.length - 1]);
        slots.add(slot);
        return slot;
    }

    private int lastFilled() {
        for (int i = slots.size() - 1; i >= 0; i--)
            if (!slots.get(i).hardcoded() && slots.get(i).getValue() != null)
                return i;
        return -1;
    }

    @Override
    public String toString() {
        int last = lastFilled();
        if (last < 0 && hideHardcodedHead)
            return "";
        int end = last + 1;
        if (showingEmptySlots)
            end = slots.size();
        else if (last < 0)
            while (end < slots.size() && slots.get(end).hardcoded())
                end++;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < end; i++) {
            Character value = slots.get(i).getValue();
            sb.append(value == null ? PLACEHOLDER : value);
        }
        return sb.toString();
    }

    @Override
    public String toUnformattedString() {
        StringBuilder sb = new StringBuilder();
        int last = lastFilled();
        for (int i = 0; i <= last; i++) {
            Slot slot = slots.get(i);
            if (slot.getValue() != null && !(slot.hardcoded() && slot.hasTag(TAG_DECORATION)))
                sb.append(slot.getValue());
        }
        return sb.toString();
    }

    @Override
    public String resultString(boolean withLiterals) {
        StringBuilder sb = new StringBuilder();
        int last = lastFilled();
        for (int i = 0; i <= last; i++) {
            Slot slot = slots.get(i);
            if (slot.getValue() != null && (withLiterals || !slot.hardcoded()))
                sb.append(slot.getValue());
        }
        return sb.toString();
    }
}
