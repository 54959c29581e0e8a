// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK): a line kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on a {@link com.google.android.gms.maps.GoogleMap}. {@link #remove()} takes it off the
 * map's list.
 */
public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final int color;

    /** Made by GoogleMap.addPolyline; owner is the map's polyline list. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
    }

    public void remove() {
        owner.remove(this);
    }

    /** A copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }
}
