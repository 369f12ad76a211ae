/*
 * Builds decoro input masks, either by turning the symbols of a MaskParser into an array of slots
 * or from fixed slot layouts for dates, times, periods and phone numbers. Decoration characters
 * become hardcoded slots. In the parser-built masks and the phone presets they carry the
 * MODIFIABLE tag. Input positions become slots made by the small factory methods, and each of
 * those slots gets a single character validator. The nested validators compare equal by class
 * alone, so two instances of one validator count as the same entry.
 */
package ru.alsano.component.editors.helper.mask;

import static ru.tinkoff.decoro.slots.PredefinedSlots.hardcodedSlot;

import java.util.ArrayList;
import java.util.List;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.slots.SlotValidatorSet;
import ru.tinkoff.decoro.slots.SlotValidators;

public class MaskBuilder {
    // Tag attached to hardcoded (decoration) slots of a mask
    private static final int MODIFIABLE = 14779;

    /**
     * Returns null for any parser type other than the three slot types. Otherwise it walks the
     * symbols in order and appends zero, one or several slots for each, so the mask's positions
     * follow the symbol order.
     */
    public static MaskImpl build(MaskParser parser) {
        if (parser.getType() == MaskParser.MaskType.SlotDigit
                || parser.getType() == MaskParser.MaskType.SlotSignDigit
                || parser.getType() == MaskParser.MaskType.Slot) {

            List<Slot> slots = new ArrayList<>();

            for (MaskParser.Symbol symbol: parser.getSymbols()) {
                switch (symbol.getType()) {
                    // Case-changing symbols add no slot. For example, the symbols UpperCase,
                    // Alphabetic produce a mask with exactly one slot.
                    case UpperCase:
                    case LowerCase:
                    case CancelCase: {
                        break;
                    }
                    // A literal expands to one hardcoded slot per character, so the text "ab" adds
                    // two tagged slots.
                    case Literal: {
                        for (int i = 0; i < symbol.getText().length(); i++)
                            slots.add(hardcodedSlot(symbol.getText().charAt(i)).withTags(MODIFIABLE));
                        break;
                    }
                    case Separator: {
                        slots.add(hardcodedSlot(symbol.getChar()).withTags(MODIFIABLE));
                        break;
                    }
                    // Required and optional digits build the same digit slot. Only
                    // symbol.isRequired() sets them apart.
                    case RequiredDigit:
                    case OptionalDigit: {
                        slots.add(digit(true).setRequired(symbol.isRequired()));
                        break;
                    }
                    case OptionalDigitSign: {
                        slots.add(digitSign(true).setRequired(symbol.isRequired()));
                        break;
                    }
                    case Alphanumeric: {
                        slots.add(alphanumeric(true).setRequired(symbol.isRequired()));
                        break;
                    }
                    case Alphabetic: {
                        slots.add(alphabetic(true).setRequired(symbol.isRequired()));
                        break;
                    }
                    case AnyChar: {
                        slots.add(aniChar(true).setRequired(symbol.isRequired()));
                        break;
                    }
                    // Any symbol type not handled above makes the whole build return null instead
                    // of a partial mask.
                    default: {
                        return null;
                    }
                }
            }

            // The true flag builds a terminated mask, like the createTerminated presets below.
            return new MaskImpl(slots.toArray(new Slot[0]), true);
        }
        return null;
    }

    /**
     * isRead picks 1 or 0 for the slot's first constructor argument, and every call in this class
     * passes true. The slot's value starts as null, so it begins empty.
     */
    public static Slot digit(boolean isRead) {
        return new Slot(isRead ? 1 : 0, null,
            SlotValidatorSet.setOf(new SlotValidators.DigitValidator()));
    }

    /**
     * The same as digit, but the validator also accepts a plus or minus sign in this position.
     */
    public static Slot digitSign(boolean isRead) {
        return new Slot(isRead ? 1 : 0, null,
            SlotValidatorSet.setOf(new DigitSignValidator()));
    }

    public static Slot aniChar(boolean isRead) {
        return new Slot(isRead ? 1 : 0, null,
            SlotValidatorSet.setOf(new SlotValidators.GenerousValidator()));
    }

    public static Slot alphabetic(boolean isRead) {
        return new Slot(isRead ? 1 : 0, null,
            SlotValidatorSet.setOf(new MaskBuilder.Alphabetic()));
    }

    public static Slot alphanumeric(boolean isRead) {
        return new Slot(isRead ? 1 : 0, null,
            SlotValidatorSet.setOf(new MaskBuilder.AlphaNumeric()));
    }

    /**
     * Character.isAlphabetic accepts letters of any script, including Cyrillic, and not just Latin
     * letters.
     */
    public static class Alphabetic implements Slot.SlotValidator {
        @Override
        public boolean validate(char curValue) {
            return Character.isAlphabetic(curValue);
        }

        /**
         * Equality by class together with a constant hashCode makes every Alphabetic instance
         * interchangeable, so a validator set holds at most one of them.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Alphabetic;
        }

        @Override
        public int hashCode() {
            return -57002;
        }
    }

    public static class AlphaNumeric implements Slot.SlotValidator {
        @Override
        public boolean validate(char curValue) {
            // Character.isDigit also accepts non-ASCII decimal digits, such as Arabic-Indic
            // digits.
            return Character.isAlphabetic(curValue) || Character.isDigit(curValue);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof AlphaNumeric;
        }

        @Override
        public int hashCode() {
            return -57003;
        }
    }

    public static class DigitSignValidator implements Slot.SlotValidator {
        @Override
        public boolean validate(final char curValue) {
            // This check covers a single character only, so a sign is accepted in any slot that
            // uses this validator, not only in the first one.
            return curValue == '-' || curValue == '+' || Character.isDigit(curValue);
        }

        @Override
        public boolean equals(final Object obj) {
            return obj instanceof MaskBuilder.DigitSignValidator;
        }

        @Override
        public int hashCode() {
            return -57001;
        }
    }

    /**
     * Ten slots in the layout dd.mm.yyyy. Its dots are not tagged, unlike the decoration slots in
     * the phone masks.
     */
    public final static MaskImpl maskDate = MaskImpl.createTerminated(new Slot[]{
        digit(true),
        digit(true),
        hardcodedSlot('.'),
        digit(true),
        digit(true),
        hardcodedSlot('.'),
        digit(true),
        digit(true),
        digit(true),
        digit(true)
    });

    /**
     * The date layout followed by a space and hh:mm, sixteen slots in all.
     */
    public final static MaskImpl maskDateTime = MaskImpl.createTerminated(new Slot[]{
        digit(true),
        digit(true),
        hardcodedSlot('.'),
        digit(true),
        digit(true),
        hardcodedSlot('.'),
        digit(true),
        digit(true),
        digit(true),
        digit(true),
        hardcodedSlot(' '),
        digit(true),
        digit(true),
        hardcodedSlot(':'),
        digit(true),
        digit(true)
    });

    /**
     * Five slots in the layout hh:mm.
     */
    public final static MaskImpl maskTime = MaskImpl.createTerminated(new Slot[]{
        digit(true),
        digit(true),
        hardcodedSlot(':'),
        digit(true),
        digit(true)
    });

    /**
     * Two hh:mm groups joined by the three hardcoded characters space, dash, space.
     */
    public final static MaskImpl maskTimeRange = MaskImpl.createTerminated(new Slot[]{
        digit(true),
        digit(true),
        hardcodedSlot(':'),
        digit(true),
        digit(true),
        hardcodedSlot(' '),
        hardcodedSlot('-'),
        hardcodedSlot(' '),
        digit(true),
        digit(true),
        hardcodedSlot(':'),
        digit(true),
        digit(true)
    });

    /**
     * Seven slots in the layout mm.yyyy, two digits, a dot and four digits.
     */
    public final static MaskImpl maskPeriod = MaskImpl.createTerminated(new Slot[]{
        digit(true),
        digit(true),
        hardcodedSlot('.'),
        digit(true),
        digit(true),
        digit(true),
        digit(true)
    });

    /**
     * A fixed tagged prefix "+7 (" followed by ten digits grouped 3, 3, 2 and 2, giving the layout
     * +7 (ddd) ddd-dd-dd.
     */
    public final static MaskImpl maskPhone = MaskImpl.createTerminated(new Slot[]{
            hardcodedSlot('+').withTags(MODIFIABLE),
            hardcodedSlot('7').withTags(MODIFIABLE),
            hardcodedSlot(' ').withTags(MODIFIABLE),
            hardcodedSlot('(').withTags(MODIFIABLE),
            digit(true),
            digit(true),
            digit(true),
            hardcodedSlot(')').withTags(MODIFIABLE),
            hardcodedSlot(' ').withTags(MODIFIABLE),
            digit(true),
            digit(true),
            digit(true),
            hardcodedSlot('-').withTags(MODIFIABLE),
            digit(true),
            digit(true),
            hardcodedSlot('-').withTags(MODIFIABLE),
            digit(true),
            digit(true)
    });

    /**
     * The same layout as maskPhone, but non-terminated and ending with a slot that accepts any
     * character, so input can go on after the last phone digit.
     */
    public final static MaskImpl maskPhoneExtended = MaskImpl.createNonTerminated(new Slot[]{
            hardcodedSlot('+').withTags(MODIFIABLE),
            hardcodedSlot('7').withTags(MODIFIABLE),
            hardcodedSlot(' ').withTags(MODIFIABLE),
            hardcodedSlot('(').withTags(MODIFIABLE),
            digit(true),
            digit(true),
            digit(true),
            hardcodedSlot(')').withTags(MODIFIABLE),
            hardcodedSlot(' ').withTags(MODIFIABLE),
            digit(true),
            digit(true),
            digit(true),
            hardcodedSlot('-').withTags(MODIFIABLE),
            digit(true),
            digit(true),
            hardcodedSlot('-').withTags(MODIFIABLE),
            digit(true),
            digit(true),
            aniChar(true)
    });
}
