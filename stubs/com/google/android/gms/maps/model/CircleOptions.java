// Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Maps SDK).
package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * What a circle is to look like; defaults as in the real class.
 */
public final class CircleOptions {

    private LatLng center;
    private double radius;
    private int strokeColor = Color.BLACK;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Radius in metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
