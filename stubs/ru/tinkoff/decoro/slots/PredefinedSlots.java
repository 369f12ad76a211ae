package ru.tinkoff.decoro.slots;

/**
 * Stand-in for the decoro library's PredefinedSlots: the fixed-character slot and the Russian
 * phone mask "+7 (___) ___-__-__".
 */
public class PredefinedSlots {
    // the tag of decoration slots, left out of the unformatted string ("+7" stays in it)
    private static final int TAG_DECORATION = 14779;

    public static final Slot[] RUS_PHONE_NUMBER = {
            hardcodedSlot('+'),
            hardcodedSlot('7'),
            hardcodedSlot(' ').withTags(TAG_DECORATION),
            hardcodedSlot('(').withTags(TAG_DECORATION),
            digit(),
            digit(),
            digit(),
            hardcodedSlot(')').withTags(TAG_DECORATION),
            hardcodedSlot(' ').withTags(TAG_DECORATION),
            digit(),
            digit(),
            digit(),
            hardcodedSlot('-').withTags(TAG_DECORATION),
            digit(),
            digit(),
            hardcodedSlot('-').withTags(TAG_DECORATION),
            digit(),
            digit()
    };

    public static Slot hardcodedSlot(char value) {
        return new Slot(0, value, null);
    }

    private static Slot digit() {
        return new Slot(1, null, SlotValidatorSet.setOf(new SlotValidators.DigitValidator()));
    }
}
