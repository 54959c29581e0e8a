package tools;

/**
 * Shared geodetic arithmetic for the coordinate converters and the fire calculators: the
 * transverse Mercator projection (Krüger series) on the WGS-84 and Krassowsky ellipsoids, the
 * SK-42 (Pulkovo 1942) to WGS-84 datum shift of GOST R 51794-2008, and the grid of each
 * coordinate system (SysKrd 0 WGS-84 Gauss-Krüger, 1 SK-42 Gauss-Krüger, 2 UTM).
 * Grid points are {X north, Y east within the zone}; geodetic points {lat, lng} in degrees.
 */
public final class Geodesy {

    /** Semi-major axis and flattening. */
    public static final double[] WGS84 = {6378137.0, 1 / 298.257223563};
    public static final double[] KRASSOWSKY = {6378245.0, 1 / 298.3};

    // SK-42 -> WGS-84, coordinate frame rotation: metres, arc seconds, parts per million.
    private static final double TX = 23.57, TY = -140.95, TZ = -79.8;
    private static final double RX = 0, RY = -0.35, RZ = -0.79, DS = -0.22;
    private static final double SEC = Math.PI / (180 * 3600);

    private Geodesy() {
    }

    /** Central meridian of a 6-degree Gauss-Krüger zone (zone 1: 0..6 E; 31..60 lie west). */
    public static double gkCentralMeridian(int zone) {
        return 6 * zone - 3;
    }

    /** Central meridian of a UTM zone (zone 1: 180..174 W). */
    public static double utmCentralMeridian(int zone) {
        return 6 * zone - 183;
    }

    /** Gauss-Krüger zone of a longitude given in 0..360 (negative values are moved there). */
    public static int gkZone(double lng) {
        if (lng < 0) lng += 360;
        int zone = (int) Math.floor(lng / 6) + 1;
        return Math.min(Math.max(zone, 1), 60);
    }

    /** UTM zone of a longitude (-180..180, or 0..360). */
    public static int utmZone(double lng) {
        double l = lng;
        while (l >= 180) l -= 360;
        while (l < -180) l += 360;
        int zone = (int) Math.floor((l + 180) / 6) + 1;
        return Math.min(Math.max(zone, 1), 60);
    }

    private static double[] series(double n, boolean forward) {
        double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
        if (forward) {
            return new double[]{
                    n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800,
                    13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360,
                    61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440,
                    49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600,
                    34729 * n5 / 80640 - 3418889 * n6 / 1995840,
                    212378941 * n6 / 319334400};
        }
        return new double[]{
                n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800,
                n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720,
                17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720,
                4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600,
                4583 * n5 / 161280 - 108847 * n6 / 3991680,
                20648693 * n6 / 638668800};
    }

    private static double rectifyingRadius(double a, double n) {
        double n2 = n * n;
        return a / (1 + n) * (1 + n2 / 4 + n2 * n2 / 64 + n2 * n2 * n2 / 256);
    }

    /**
     * Transverse Mercator, geodetic to {X north, Y east of the central meridian} in metres, with
     * scale k0 on the central meridian; no false easting or northing.
     */
    public static double[] project(double[] ellipsoid, double k0, double lat, double lng, double centralMeridian) {
        double f = ellipsoid[1];
        double e = Math.sqrt(f * (2 - f));
        double n = f / (2 - f);
        double dl = Math.toRadians(lng - centralMeridian);
        while (dl > Math.PI) dl -= 2 * Math.PI;
        while (dl < -Math.PI) dl += 2 * Math.PI;
        double tau = Math.tan(Math.toRadians(lat));
        double sigma = Math.sinh(e * atanh(e * tau / Math.sqrt(1 + tau * tau)));
        double tauP = tau * Math.sqrt(1 + sigma * sigma) - sigma * Math.sqrt(1 + tau * tau);
        double xiP = Math.atan2(tauP, Math.cos(dl));
        double etaP = asinh(Math.sin(dl) / Math.sqrt(tauP * tauP + Math.cos(dl) * Math.cos(dl)));
        double[] alpha = series(n, true);
        double xi = xiP, eta = etaP;
        for (int j = 1; j <= 6; j++) {
            xi += alpha[j - 1] * Math.sin(2 * j * xiP) * Math.cosh(2 * j * etaP);
            eta += alpha[j - 1] * Math.cos(2 * j * xiP) * Math.sinh(2 * j * etaP);
        }
        double scale = k0 * rectifyingRadius(ellipsoid[0], n);
        return new double[]{scale * xi, scale * eta};
    }

    /** Inverse of {@link #project}: {X north, Y east of the central meridian} to {lat, lng}. */
    public static double[] unproject(double[] ellipsoid, double k0, double x, double y, double centralMeridian) {
        double f = ellipsoid[1];
        double e = Math.sqrt(f * (2 - f));
        double e2 = e * e;
        double n = f / (2 - f);
        double scale = k0 * rectifyingRadius(ellipsoid[0], n);
        double xi = x / scale, eta = y / scale;
        double[] beta = series(n, false);
        double xiP = xi, etaP = eta;
        for (int j = 1; j <= 6; j++) {
            xiP -= beta[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            etaP -= beta[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double sinhEtaP = Math.sinh(etaP);
        double sinXiP = Math.sin(xiP), cosXiP = Math.cos(xiP);
        double tauP = sinXiP / Math.sqrt(sinhEtaP * sinhEtaP + cosXiP * cosXiP);
        double tau = tauP;
        for (int i = 0; i < 20; i++) {
            double s = Math.sinh(e * atanh(e * tau / Math.sqrt(1 + tau * tau)));
            double ti = tau * Math.sqrt(1 + s * s) - s * Math.sqrt(1 + tau * tau);
            double d = (tauP - ti) / Math.sqrt(1 + ti * ti)
                    * (1 + (1 - e2) * tau * tau) / ((1 - e2) * Math.sqrt(1 + tau * tau));
            tau += d;
            if (Math.abs(d) < 1e-14) break;
        }
        double lat = Math.toDegrees(Math.atan(tau));
        double lng = centralMeridian + Math.toDegrees(Math.atan2(sinhEtaP, cosXiP));
        return new double[]{lat, normalizeLng(lng)};
    }

    /** Longitude into -180..180. */
    public static double normalizeLng(double lng) {
        while (lng > 180) lng -= 360;
        while (lng < -180) lng += 360;
        return lng;
    }

    /** SK-42 geodetic to WGS-84 geodetic. */
    public static double[] sk42ToWgs84(double lat, double lng) {
        return shift(lat, lng, KRASSOWSKY, WGS84, 1);
    }

    /** WGS-84 geodetic to SK-42 geodetic. */
    public static double[] wgs84ToSk42(double lat, double lng) {
        return shift(lat, lng, WGS84, KRASSOWSKY, -1);
    }

    private static double[] shift(double lat, double lng, double[] from, double[] to, int sign) {
        double[] p = toCartesian(from, lat, lng);
        double m = 1 + sign * DS * 1e-6;
        double rx = sign * RX * SEC, ry = sign * RY * SEC, rz = sign * RZ * SEC;
        double x = m * (p[0] + rz * p[1] - ry * p[2]) + sign * TX;
        double y = m * (-rz * p[0] + p[1] + rx * p[2]) + sign * TY;
        double z = m * (ry * p[0] - rx * p[1] + p[2]) + sign * TZ;
        return toGeodetic(to, x, y, z);
    }

    private static double[] toCartesian(double[] ellipsoid, double lat, double lng) {
        double a = ellipsoid[0], f = ellipsoid[1];
        double e2 = f * (2 - f);
        double phi = Math.toRadians(lat), lam = Math.toRadians(lng);
        double nu = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
        return new double[]{nu * Math.cos(phi) * Math.cos(lam), nu * Math.cos(phi) * Math.sin(lam),
                nu * (1 - e2) * Math.sin(phi)};
    }

    private static double[] toGeodetic(double[] ellipsoid, double x, double y, double z) {
        double a = ellipsoid[0], f = ellipsoid[1];
        double e2 = f * (2 - f);
        double p = Math.sqrt(x * x + y * y);
        double phi = Math.atan2(z, p * (1 - e2));
        for (int i = 0; i < 10; i++) {
            double nu = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
            // phi from z = (nu(1-e2)+h) sin(phi) and p = (nu+h) cos(phi)
            phi = Math.atan2(z + e2 * nu * Math.sin(phi), p);
        }
        return new double[]{Math.toDegrees(phi), Math.toDegrees(Math.atan2(y, x))};
    }

    /**
     * Grid point {X, Y in-zone} of a system to geodetic {lat, lng} on that system's datum
     * (WGS-84 for 0 and 2, SK-42 for 1; the SK-42 grid is taken less the dX/dY offsets).
     * For UTM, hemisphere 1 (south) carries the 10 000 km false northing.
     */
    public static double[] gridToGeo(int coordSystem, double x, double y, int zone, int hemisphere,
                                     int offsetX, int offsetY) {
        if (coordSystem == 2) {
            return unproject(WGS84, 0.9996, x - (hemisphere == 1 ? 10_000_000 : 0), y - 500_000,
                    utmCentralMeridian(zone));
        }
        if (coordSystem == 1) {
            return unproject(KRASSOWSKY, 1, x - offsetX, y - offsetY - 500_000, gkCentralMeridian(zone));
        }
        return unproject(WGS84, 1, x, y - 500_000, gkCentralMeridian(zone));
    }

    /** Inverse of {@link #gridToGeo}: geodetic on the system's datum into the given zone. */
    public static double[] geoToGrid(int coordSystem, double lat, double lng, int zone, int hemisphere,
                                     int offsetX, int offsetY) {
        if (coordSystem == 2) {
            double[] g = project(WGS84, 0.9996, lat, lng, utmCentralMeridian(zone));
            return new double[]{g[0] + (hemisphere == 1 ? 10_000_000 : 0), g[1] + 500_000};
        }
        if (coordSystem == 1) {
            double[] g = project(KRASSOWSKY, 1, lat, lng, gkCentralMeridian(zone));
            return new double[]{g[0] + offsetX, g[1] + 500_000 + offsetY};
        }
        double[] g = project(WGS84, 1, lat, lng, gkCentralMeridian(zone));
        return new double[]{g[0], g[1] + 500_000};
    }

    /** Grid point moved from one zone (and UTM hemisphere) into another through lat/lng. */
    public static double[] reproject(int coordSystem, double x, double y, int zone, int hemisphere,
                                     int toZone, int toHemisphere) {
        double[] geo = gridToGeo(coordSystem, x, y, zone, hemisphere, 0, 0);
        return geoToGrid(coordSystem, geo[0], geo[1], toZone, toHemisphere, 0, 0);
    }

    private static double atanh(double v) {
        return 0.5 * Math.log((1 + v) / (1 - v));
    }

    private static double asinh(double v) {
        return Math.log(v + Math.sqrt(v * v + 1));
    }
}
