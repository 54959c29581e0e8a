package tools;

/**
 * WGS-84 latitude/longitude to a 6-degree Gauss-Krüger grid (scale 1, false easting 500 km).
 * SysKrd 0 projects on the WGS-84 ellipsoid; SysKrd 1 first shifts the point to SK-42
 * (Pulkovo 1942, Krassowsky ellipsoid) and adds the dX/dY offsets to the grid.
 * Results: x (northing), y (easting with the zone prefix, zone * 1 000 000 + 500 000 + E),
 * zone, and lat/lng, the geodetic point on the grid's datum.
 */
public class GaussKrugerConverter {

    public int x;
    public int y;
    public int zone;
    public double lat;
    public double lng;

    private final double inLat;
    private final double inLng;
    private final boolean useWgs84;
    private final int offsetX;
    private final int offsetY;

    /**
     * @param lng      longitude, 0..360 (negative values are taken as west)
     * @param useWgs84 true for SysKrd 0 (WGS-84 ellipsoid), false for SK-42
     */
    public GaussKrugerConverter(double lat, double lng, boolean useWgs84, int offsetX, int offsetY) {
        this.inLat = lat;
        this.inLng = lng;
        this.useWgs84 = useWgs84;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void convert() {
        int system = useWgs84 ? 0 : 1;
        double[] geo = useWgs84 ? new double[]{inLat, Geodesy.normalizeLng(inLng)}
                : Geodesy.wgs84ToSk42(inLat, inLng);
        lat = geo[0];
        lng = geo[1];
        zone = Geodesy.gkZone(lng);
        double[] grid = Geodesy.geoToGrid(system, lat, lng, zone, 0, offsetX, offsetY);
        x = (int) Math.round(grid[0]);
        y = zone * 1_000_000 + (int) Math.round(grid[1]);
    }
}
