package trbw.common;

import tools.Geodesy;

/**
 * Forward intersection: the point where the direction rays from two posts meet. Each post
 * gives X north, zone, Y east, a height and vertical angle (not used for the plan position), a
 * grid direction in mils and its mode (R.array.ModeSN: 0 from the post to the point, 1 back
 * bearing from the point to the post). A post in another zone (or UTM hemisphere) is moved
 * into the first post's zone through lat/lng. Parallel or diverging rays are an error;
 * errorCode is a 1-based index into R.array.FaultCod.
 */
public class IntersectionCalculator {

    public static final int ERR_NO_INTERSECTION = 5;

    public int milsPerCircle = 60;
    public int coordSystem;
    public int hemisphere1, hemisphere2;

    public int resultX;
    public int resultY;
    public int resultZone;
    public int resultHemisphere;
    public int errorCode;

    private final int x1, zone1, y1, dir1, mode1;
    private final int x2, zone2, y2, dir2, mode2;
    private boolean valid;

    public IntersectionCalculator(int x1, int zone1, int y1, int h1, int v1, int dir1, int mode1,
                                  int x2, int zone2, int y2, int h2, int v2, int dir2, int mode2) {
        this.x1 = x1;
        this.zone1 = zone1;
        this.y1 = y1;
        this.dir1 = dir1;
        this.mode1 = mode1;
        this.x2 = x2;
        this.zone2 = zone2;
        this.y2 = y2;
        this.dir2 = dir2;
        this.mode2 = mode2;
    }

    public void calculate() {
        errorCode = solve();
        valid = errorCode == 0;
    }

    private int solve() {
        if (zone1 < 0 || zone1 > 60 || zone2 < 0 || zone2 > 60) return FireDataCalculator.ERR_ZONE;
        if ((zone1 == 0) != (zone2 == 0)) return FireDataCalculator.ERR_LOCAL_AND_ZONE;
        double ax = x1, ay = y1, bx = x2, by = y2;
        if (zone1 > 0) {
            if (ay >= 1_000_000) ay %= 1_000_000;
            if (by >= 1_000_000) by %= 1_000_000;
            if (zone1 != zone2 || (coordSystem == 2 && hemisphere1 != hemisphere2)) {
                double[] b = Geodesy.reproject(coordSystem, bx, by, zone2, hemisphere2, zone1, hemisphere1);
                bx = b[0];
                by = b[1];
            }
        }
        if (Math.hypot(bx - ax, by - ay) < 1) return FireDataCalculator.ERR_SAME_POINT;

        double toRad = 2 * Math.PI / (milsPerCircle * 100);
        double a1 = (dir1 + (mode1 == 1 ? milsPerCircle * 50 : 0)) * toRad;
        double a2 = (dir2 + (mode2 == 1 ? milsPerCircle * 50 : 0)) * toRad;
        double u1x = Math.cos(a1), u1y = Math.sin(a1), u2x = Math.cos(a2), u2y = Math.sin(a2);
        double denom = u1x * u2y - u1y * u2x;
        if (Math.abs(denom) < 1e-6) return ERR_NO_INTERSECTION;
        double wx = bx - ax, wy = by - ay;
        double t1 = (wx * u2y - wy * u2x) / denom;
        double t2 = (wx * u1y - wy * u1x) / denom;
        if (t1 <= 0 || t2 <= 0) return ERR_NO_INTERSECTION;

        resultX = (int) Math.round(ax + t1 * u1x);
        resultY = (int) Math.round(ay + t1 * u1y);
        resultZone = zone1;
        resultHemisphere = hemisphere1;
        if (coordSystem == 2 && zone1 > 0) {
            if (hemisphere1 == 0 && resultX < 0) {
                resultX += 10_000_000;
                resultHemisphere = 1;
            } else if (hemisphere1 == 1 && resultX >= 10_000_000) {
                resultX -= 10_000_000;
                resultHemisphere = 0;
            }
        }
        return 0;
    }

    public boolean isValid() {
        return valid;
    }

    /** Fallback text for an error code that R.array.FaultCod does not cover. */
    public String getErrorText() {
        return "Intersection: error " + errorCode;
    }
}
