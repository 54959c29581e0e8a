package tools;

/**
 * Gauss-Krüger grid (X north, zone, Y east) to geodetic latitude/longitude on the grid's own
 * ellipsoid: final WGS-84 for SysKrd 0; for SK-42 (SysKrd 1) the grid is taken less the dX/dY
 * offsets and the result is SK-42 geodetic, which UtmToLatLonConverter shifts to WGS-84.
 * Y may carry the zone prefix or not.
 */
public class GridToUtmConverter {

    public double lat;
    public double lng;

    private final int x;
    private final int zone;
    private final int y;
    private final boolean isSk42;
    private final int offsetX;
    private final int offsetY;

    public GridToUtmConverter(int x, int zone, int y, boolean isSk42, int offsetX, int offsetY) {
        this.x = x;
        this.zone = zone;
        this.y = y;
        this.isSk42 = isSk42;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void convert() {
        int easting = y >= 1_000_000 ? y % 1_000_000 : y;
        double[] geo = Geodesy.gridToGeo(isSk42 ? 1 : 0, x, easting, zone, 0, offsetX, offsetY);
        lat = geo[0];
        lng = geo[1];
    }
}
