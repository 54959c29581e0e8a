package tools;

/**
 * WGS-84 UTM both ways (k0 0.9996, false easting 500 km, false northing 10 000 km in the south).
 * From lat/lng, toUtm() gives northing, easting, zone, latitude band letter and hemisphere
 * (0 north, 1 south); from a grid point, toLatLng() gives lat and lng.
 */
public class UtmCoordinate {

    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWX";

    public double lat;
    public double lng;
    public double northing;
    public double easting;
    public int zone;
    public String band = "";
    public int hemisphere;

    public UtmCoordinate(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public UtmCoordinate(int northing, int easting, int zone, int hemisphere) {
        this.northing = northing;
        this.easting = easting;
        this.zone = zone;
        this.hemisphere = hemisphere;
    }

    /** False outside the UTM latitudes (80 S .. 84 N). */
    public boolean toUtm() {
        if (Double.isNaN(lat) || lat < -80 || lat > 84) return false;
        zone = Geodesy.utmZone(lng);
        hemisphere = lat < 0 ? 1 : 0;
        double[] grid = Geodesy.geoToGrid(2, lat, lng, zone, hemisphere, 0, 0);
        northing = grid[0];
        easting = grid[1];
        band = String.valueOf(BANDS.charAt(Math.min((int) Math.floor((lat + 80) / 8), 19)));
        return true;
    }

    /** False for a zone outside 1..60. */
    public boolean toLatLng() {
        if (zone < 1 || zone > 60) return false;
        double[] geo = Geodesy.gridToGeo(2, northing, easting, zone, hemisphere, 0, 0);
        lat = geo[0];
        lng = geo[1];
        return true;
    }
}
