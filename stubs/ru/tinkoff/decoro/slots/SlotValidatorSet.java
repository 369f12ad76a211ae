package ru.tinkoff.decoro.slots;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the decoro library's SlotValidatorSet: a character passes when any validator of
 * the set accepts it.
 */
public class SlotValidatorSet {
    private final Set<Slot.SlotValidator> validators = new LinkedHashSet<>();

    public static SlotValidatorSet setOf(Slot.SlotValidator... validators) {
        SlotValidatorSet set = new SlotValidatorSet();
        Collections.addAll(set.validators, validators);
        return set;
    }

    public boolean validate(char c) {
        for (Slot.SlotValidator validator : validators)
            if (validator.validate(c))
                return true;
        return false;
    }
}
