/*
 * Nests four holders for location results: a list of addresses, a single Location, an error text
 * and a start holder with no fields. Each constructor stores its argument unchanged in a public
 * final field, and the start holder carries meaning by its type alone.
 */
package ru.alsano.events;

import android.location.Address;
import android.location.Location;

import java.util.List;

public class EventGeoLocation {

    public static class EventAddressUpdate {

        /**
         * Only the reference is assigned, so later changes the sender makes to this list stay
         * visible to whoever reads the holder.
         */
        public final List<Address> addresses;

        public EventAddressUpdate(List<Address> addresses) {
            this.addresses = addresses;
        }

    }

    public static class EventLocationUpdate {

        public final Location location;

        public EventLocationUpdate(Location location) {
            this.location = location;
        }

    }

    public static class EventErrorGeoLocation {

        public final String error;

        public EventErrorGeoLocation(String error) {
            this.error = error;
        }

    }

    public static class EventStartGeoLocation {

        public EventStartGeoLocation() {
        }
    }

}
