package ndk_gate;

import tools.UtmCoordinate;

/**
 * UTM to WGS-84 latitude/longitude. It stood for a native library that is not part of the
 * project; this is the same conversion in Java.
 */
public class NDK_Gate {

    /** Returns {lat, lng} in degrees, or {0, 0} for a zone outside 1..60. */
    public static float[] c(double northing, double easting, int zone, int hemisphere) {
        UtmCoordinate utm = new UtmCoordinate((int) Math.round(northing), (int) Math.round(easting), zone, hemisphere);
        if (!utm.toLatLng()) return new float[]{0, 0};
        return new float[]{(float) utm.lat, (float) utm.lng};
    }
}
