/*
 * Carries a selected menu in a public field that is not final, so receivers may reassign it.
 */
package ru.alsano.events;

import ru.alsano.api.model.menu.Menus;

public class EventsMenu {

    public static class EventMenuSelect {
        public Menus.Menu menu;

        public EventMenuSelect(Menus.Menu menu) {
            this.menu = menu;
        }
    }
}
