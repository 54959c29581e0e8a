// Stand-in for com.google.android.gms.maps.model.Circle (Google Maps SDK): a circle kept in its map's list.
package com.google.android.gms.maps.model;

/**
 * A circle on a {@link com.google.android.gms.maps.GoogleMap}.
 */
public final class Circle {

    private final CircleOptions options;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        this.options = options;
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
}
