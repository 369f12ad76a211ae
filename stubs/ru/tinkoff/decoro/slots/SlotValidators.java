package ru.tinkoff.decoro.slots;

/**
 * Stand-in for the decoro library's SlotValidators: the validators the app's masks use.
 */
public class SlotValidators {

    public static class DigitValidator implements Slot.SlotValidator {
        @Override
        public boolean validate(char value) {
            return Character.isDigit(value);
        }
    }

    /**
     * Accepts any character.
     */
    public static class GenerousValidator implements Slot.SlotValidator {
        @Override
        public boolean validate(char value) {
            return true;
        }
    }
}
