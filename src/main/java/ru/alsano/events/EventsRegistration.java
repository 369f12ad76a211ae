/*
 * Defines holders with no fields for registration success and finish error, and two holders that
 * each carry a token string for the start and check steps; the token fields are public and can be
 * reassigned.
 */
package ru.alsano.events;

public class EventsRegistration {

    public static class EventRegistrationSuccess {
    }

    public static class EventRegistrationStartSuccess {
        public String token;

        public EventRegistrationStartSuccess(String token) {
            this.token = token;
        }
    }

    public static class EventRegistrationCheckSuccess {
        public String token;

        public EventRegistrationCheckSuccess(String token) {
            this.token = token;
        }
    }

    public static class EventRegistrationFinishError {
    }
}
