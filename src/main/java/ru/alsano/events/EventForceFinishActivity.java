/*
 * Declares a class with no fields, so an instance's type is its whole content.
 */
package ru.alsano.events;

public class EventForceFinishActivity {

    public EventForceFinishActivity() {
    }
}
