// Stand-in for org.osmdroid.util.GeoPoint (osmdroid, served only as an Android archive).
package org.osmdroid.util;

import org.osmdroid.api.IGeoPoint;

/** A point in degrees. */
public class GeoPoint implements IGeoPoint {

    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
