// Stand-in for com.google.android.gms.maps.model.Polygon (Google Maps SDK): an area kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An area on a {@link com.google.android.gms.maps.GoogleMap}. {@link #remove()} takes it off the
 * map's list.
 */
public final class Polygon {

    private final List<Polygon> owner;
    private final PolygonOptions options;

    /** Made by GoogleMap.addPolygon; owner is the map's polygon list. */
    public Polygon(List<Polygon> owner, PolygonOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }

    /** A copy of the outline points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public int getFillColor() {
        return options.getFillColor();
    }
}
