package ru.tinkoff.decoro.slots;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the decoro library's Slot: one position of a mask. A slot with validators takes a
 * typed character; a slot without them is hardcoded and always shows its fixed value.
 */
public final class Slot {

    /**
     * Decides whether a character may fill a slot.
     */
    public interface SlotValidator {
        boolean validate(char value);
    }

    private Character value;
    private final SlotValidatorSet validators;
    private final Set<Integer> tags = new HashSet<>();
    private boolean required;

    /**
     * rules is taken for the callers' signature; in this stand-in every input slot moves the
     * later input on when a character is put before it.
     */
    public Slot(int rules, Character value, SlotValidatorSet validators) {
        this.value = value;
        this.validators = validators;
    }

    public Slot(Slot slot) {
        this.value = slot.value;
        this.validators = slot.validators;
        this.tags.addAll(slot.tags);
        this.required = slot.required;
    }

    public Character getValue() {
        return value;
    }

    public void setValue(Character value) {
        this.value = value;
    }

    public boolean hardcoded() {
        return validators == null;
    }

    public boolean canInsertHere(char c) {
        return validators != null && validators.validate(c);
    }

    public Slot withTags(Integer... tags) {
        for (Integer tag : tags)
            this.tags.add(tag);
        return this;
    }

    public boolean hasTag(int tag) {
        return tags.contains(tag);
    }

    public Slot setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public boolean isRequired() {
        return required;
    }
}
