package ru.tinkoff.decoro.slots;

import java.util.List;

/**
 * Stand-in for the decoro library's SlotsList: a view of the slots of a mask.
 */
public class SlotsList {
    private final List<Slot> slots;

    public SlotsList(List<Slot> slots) {
        this.slots = slots;
    }

    public Slot[] toArray() {
        return slots.toArray(new Slot[0]);
    }
}
