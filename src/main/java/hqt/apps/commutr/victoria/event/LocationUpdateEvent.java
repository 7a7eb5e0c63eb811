package hqt.apps.commutr.victoria.event;

import android.location.Location;

/**
 * Posted by LocationService with the device's latest fix, which may be null.
 */
public class LocationUpdateEvent {
    private final Location location;

    public LocationUpdateEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
