// Stand-in for com.google.android.gms.maps.model.Circle (Google Maps SDK): a circle kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A circle on a {@link com.google.android.gms.maps.GoogleMap}. {@link #remove()} takes it off the
 * map's list.
 */
public final class Circle {

    private final List<Circle> owner;
    private final CircleOptions options;

    /** Made by GoogleMap.addCircle; owner is the map's circle list. */
    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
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
