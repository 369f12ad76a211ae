/*
 * Defines a login request carrying an item id, and two holders with no fields whose type alone
 * reports login success or logout.
 */
package ru.alsano.events;

public class EventsLogin {

    public static class EventLoginRequest {

        public final long itemId;

        public EventLoginRequest(long itemId) {
            this.itemId = itemId;
        }
    }

    public static class EventLoginSuccess {

    }

    public static class EventLogout {

    }

}
