// Stand-in for com.google.maps.android.SphericalUtil (Maps SDK for Android Utility Library): computed for real on a sphere.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

/**
 * Great-circle geometry on a spherical earth of radius 6371009 m.
 */
public class SphericalUtil {

    static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * The point reached from {@code from} after {@code distance} metres on the initial bearing
     * {@code heading} (degrees clockwise from north).
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double angularDistance = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(angularDistance);
        double sinDistance = Math.sin(angularDistance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(bearing);
        double dLng = Math.atan2(sinDistance * cosFromLat * Math.sin(bearing),
                cosDistance - sinFromLat * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }
}
