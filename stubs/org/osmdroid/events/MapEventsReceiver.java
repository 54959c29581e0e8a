// Stand-in for org.osmdroid.events.MapEventsReceiver (osmdroid, served only as an Android archive).
package org.osmdroid.events;

import org.osmdroid.util.GeoPoint;

/** Told of taps on the map by a MapEventsOverlay; true means the tap was used. */
public interface MapEventsReceiver {
    boolean singleTapConfirmedHelper(GeoPoint p);

    boolean longPressHelper(GeoPoint p);
}
