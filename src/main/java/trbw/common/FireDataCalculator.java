/*
 * Computes distance, grid bearing and angle of site between two points held as text fields.
 * calculate() clears every output, then solve() parses and checks the fields, strips zone digits
 * from Y, moves the second point into the first point's zone when needed, and fills the results.
 * Callers set the inputs, call calculate() and then read the public results.
 */
package trbw.common;

import tools.Geodesy;

/**
 * Inverse problem on the grid: distance, grid bearing (mils) and angle of site from one point
 * to another, given as text fields (X north, zone, Y east, height; zone empty = local
 * coordinates). A point in another zone (or, in UTM, hemisphere) is moved into the first
 * point's zone through lat/lng. calculate() returns 0 or errorCode, a 1-based index into
 * R.array.FaultCod.
 */
public class FireDataCalculator {

    public static final int ERR_COORDINATES = 1;
    public static final int ERR_ZONE = 2;
    public static final int ERR_LOCAL_AND_ZONE = 3;
    public static final int ERR_SAME_POINT = 4;

    public int milsPerCircle = 60;
    public String fromX = "", fromZone = "", fromY = "", fromH = "";
    public String toX = "", toZone = "", toY = "", toH = "";
    public int fromHemi, toHemi;
    public int coordSystem;

    public int distance;
    public int direction;
    public String distanceText = "";
    public String directionText = "";
    public String angleText = "";
    public int errorCode;

    /**
     * Clearing first means an error return leaves empty texts and zero values instead of the
     * previous call's results.
     */
    public int calculate() {
        distance = 0;
        direction = 0;
        distanceText = "";
        directionText = "";
        angleText = "";
        errorCode = solve();
        return errorCode;
    }

    private int solve() {
        Integer x1 = parse(fromX), y1 = parse(fromY), x2 = parse(toX), y2 = parse(toY);
        if (x1 == null || y1 == null || x2 == null || y2 == null) return ERR_COORDINATES;
        // An empty zone means local coordinates (0); a non-numeric zone makes parse return null
        // and leads to ERR_ZONE.
        Integer z1 = fromZone == null || fromZone.trim().isEmpty() ? Integer.valueOf(0) : parse(fromZone);
        Integer z2 = toZone == null || toZone.trim().isEmpty() ? Integer.valueOf(0) : parse(toZone);
        if (z1 == null || z2 == null || z1 < 0 || z1 > 60 || z2 < 0 || z2 > 60) return ERR_ZONE;
        if ((z1 == 0) != (z2 == 0)) return ERR_LOCAL_AND_ZONE;

        double ax = x1, ay = y1, bx = x2, by = y2;
        if (z1 > 0) {
            // A Y that still has its zone digits, such as 7512345, becomes 512345 so both Ys are
            // in-zone values.
            if (ay >= 1_000_000) ay %= 1_000_000;
            if (by >= 1_000_000) by %= 1_000_000;
            // Only the second point is reprojected, so results are in the first point's zone;
            // hemispheres are compared only when coordSystem is 2.
            if (!z1.equals(z2) || (coordSystem == 2 && fromHemi != toHemi)) {
                double[] b = Geodesy.reproject(coordSystem, bx, by, z2, toHemi, z1, fromHemi);
                bx = b[0];
                by = b[1];
            }
        }
        double dx = bx - ax, dy = by - ay;
        double d = Math.hypot(dx, dy);
        distance = (int) Math.round(d);
        // Points less than 0.5 m apart round to 0 and count as the same point.
        if (distance == 0) return ERR_SAME_POINT;

        int circle = milsPerCircle * 100;
        double radToMils = circle / (2 * Math.PI);
        // With X north and Y east, atan2(dy, dx) runs clockwise from north: circle 6000, dx 0 and
        // dy 100 give 1500, shown as "15-00".
        int dir = (int) Math.round(Math.atan2(dy, dx) * radToMils);
        if (dir < 0) dir += circle;
        // Rounding an angle just under a full turn can give exactly circle, which this wraps to 0.
        if (dir >= circle) dir -= circle;
        direction = dir;
        distanceText = String.format("%d", distance);
        directionText = String.format("%02d-%02d", direction / 100, direction % 100);

        Integer h1 = parse(fromH), h2 = parse(toH);
        if (h1 != null && h2 != null) {
            // Uses the unrounded distance d: a rise of 10 m over 1000 m gives 9.55 mils, rounded
            // to 10, shown as "+0-10".
            int angle = (int) Math.round(Math.atan2(h2 - h1, d) * radToMils);
            angleText = String.format("%s%d-%02d", angle < 0 ? "-" : "+", Math.abs(angle) / 100, Math.abs(angle) % 100);
        }
        return 0;
    }

    private static Integer parse(String text) {
        if (text == null) return null;
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
