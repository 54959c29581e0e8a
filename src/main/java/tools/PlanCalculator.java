package tools;

/**
 * Direct problem on the grid: from a known point (X north, zone, Y east, height) along a grid
 * bearing (azimuth, mils of a circle of divisions * 100) over a distance with an angle of site
 * (elevation, signed mils) to the new point: X += D cos(az), Y += D sin(az),
 * H += D tan(elevation). The point stays in the start zone (zone 0: local coordinates). In UTM
 * a crossing of the equator switches the hemisphere.
 */
public class PlanCalculator {

    /** Heights of this value and above mean "unknown". */
    private static final int NO_HEIGHT = 9999;

    /** Start point as lat/lng; callers set -1, and the grid point is always used. */
    public double lat = -1;
    public double lng = -1;
    public int distance;
    public int azimuth;
    public int elevation;
    public int divisions = 60;
    public int coordSystem;
    public int zone;
    public int hemisphere;

    public int resultX;
    public int resultY;
    public int resultZone;
    public int resultHeight = 9999999;
    public int resultHemisphere;

    private final int x;
    private final int y;
    private final int h;
    private boolean valid;

    public PlanCalculator(int x, int zone, int y, int h) {
        this.x = x;
        this.zone = zone;
        this.y = y;
        this.h = h;
    }

    public void calculate() {
        int circle = divisions * 100;
        valid = circle > 0 && distance >= 0 && azimuth >= 0 && azimuth <= circle && zone >= 0 && zone <= 60;
        if (!valid) return;
        double az = azimuth * 2 * Math.PI / circle;
        resultX = (int) Math.round(x + distance * Math.cos(az));
        resultY = (int) Math.round(y + distance * Math.sin(az));
        resultZone = zone;
        resultHemisphere = hemisphere;
        if (coordSystem == 2 && zone > 0) {
            if (hemisphere == 0 && resultX < 0) {
                resultX += 10_000_000;
                resultHemisphere = 1;
            } else if (hemisphere == 1 && resultX >= 10_000_000) {
                resultX -= 10_000_000;
                resultHemisphere = 0;
            }
        }
        resultHeight = h >= NO_HEIGHT ? 9999999
                : (int) Math.round(h + distance * Math.tan(elevation * 2 * Math.PI / circle));
    }

    public boolean isValid() {
        return valid;
    }
}
