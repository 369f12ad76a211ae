/*
 * Wraps a region given as a JSONObject in a holder with one final field.
 */
package ru.alsano.events;

import org.json.JSONObject;

public class EventsSysData {

    public static class EventMyRegion {
        public final JSONObject region;

        public EventMyRegion(JSONObject region) {
            this.region = region;
        }
    }
}
