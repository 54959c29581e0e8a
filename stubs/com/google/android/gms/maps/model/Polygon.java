// Stand-in for com.google.android.gms.maps.model.Polygon (Google Maps SDK): an area kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An area on a {@link com.google.android.gms.maps.GoogleMap}.
 */
public final class Polygon {

    private final PolygonOptions options;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    /** A copy of the outline points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }
}
