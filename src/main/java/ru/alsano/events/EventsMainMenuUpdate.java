/*
 * Defines a holder that pairs a dashboard item with a show flag for the navigation menu, and a
 * holder with no fields whose type alone asks for a main menu update.
 */
package ru.alsano.events;

import ru.alsano.api.model.Dashboard;

public class EventsMainMenuUpdate {

    public static class EventNavigationMenuUpdate {
        public final Dashboard.DashboardItem item;
        public final boolean show;

        public EventNavigationMenuUpdate(Dashboard.DashboardItem item, boolean show) {
            this.item = item;
            this.show = show;
        }
    }

    public static class EventMainMenuUpdate {
        public EventMainMenuUpdate() {
        }
    }


}
