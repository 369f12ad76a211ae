/*
 * Pairs a filter request that carries a menu with a reply that carries an accept flag; both fields
 * are public and can be reassigned.
 */
package ru.alsano.events;

import ru.alsano.api.model.menu.Menus;

public class EventsFilter {

    public static class EventFilterRequest {

        public Menus.Menu menu;

        public EventFilterRequest(Menus.Menu menu) {
            this.menu = menu;
        }
    }

    public static class EventFilterReturn {

        public boolean accept;

        public EventFilterReturn(boolean accept) {
            this.accept = accept;
        }
    }
}
