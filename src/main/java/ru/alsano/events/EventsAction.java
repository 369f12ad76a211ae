/*
 * Pairs an action with the JSON record it applies to in one holder, and defines a second holder
 * with no fields for action execution.
 */
package ru.alsano.events;

import org.json.JSONObject;

import ru.alsano.api.model.menu.Actions;

public class EventsAction {

    public static class EventActionParams {

        public final Actions.Action action;
        public final JSONObject record;

        public EventActionParams(Actions.Action action, JSONObject record) {
            this.action = action;
            this.record = record;
        }

    }

    public static class EventActionExec {

        public EventActionExec() {
        }

    }

}
