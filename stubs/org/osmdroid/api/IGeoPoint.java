// Stand-in for org.osmdroid.api.IGeoPoint (osmdroid, served only as an Android archive).
package org.osmdroid.api;

/** A point in degrees. */
public interface IGeoPoint {
    double getLatitude();

    double getLongitude();
}
