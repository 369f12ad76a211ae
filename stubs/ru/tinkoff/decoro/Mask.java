package ru.tinkoff.decoro;

import ru.tinkoff.decoro.slots.SlotsList;

/**
 * Stand-in for the decoro library's Mask: a row of slots that formats the text put into it.
 * toString() gives the text as shown.
 */
public interface Mask {
    /**
     * Puts the text in front of the values already held; the held values move after it.
     */
    void insertFront(CharSequence text);

    void clear();

    /**
     * The entered values with the fixed characters that are not decoration (such as "+7").
     */
    String toUnformattedString();

    /**
     * The entered values, with the fixed characters between them when withLiterals is true.
     */
    String resultString(boolean withLiterals);

    SlotsList getSlots();

    void setShowingEmptySlots(boolean showingEmptySlots);

    void setHideHardcodedHead(boolean hideHardcodedHead);
}
