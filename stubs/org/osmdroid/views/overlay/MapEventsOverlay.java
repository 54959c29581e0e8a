// Stand-in for org.osmdroid.views.overlay.MapEventsOverlay (osmdroid, served only as an Android archive).
package org.osmdroid.views.overlay;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;

/** Hands taps on the map to its receiver. */
public class MapEventsOverlay extends Overlay {

    private final MapEventsReceiver receiver;

    public MapEventsOverlay(MapEventsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean onSingleTap(GeoPoint p) {
        return receiver.singleTapConfirmedHelper(p);
    }
}
