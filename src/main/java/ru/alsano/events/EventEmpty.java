/*
 * Declares a class with no fields, so an instance carries nothing but its type.
 */
package ru.alsano.events;

public class EventEmpty {

    public EventEmpty() {
    }
}
