package tools;

/**
 * SK-42 (Pulkovo 1942) geodetic latitude/longitude to WGS-84, with the GOST R 51794-2008
 * parameters. The name is historical: it takes GridToUtmConverter's SK-42 output. lat/lng hold
 * the given point until convert() shifts it.
 */
public class UtmToLatLonConverter {

    public double lat;
    public double lng;

    public UtmToLatLonConverter(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void convert() {
        double[] wgs = Geodesy.sk42ToWgs84(lat, lng);
        lat = wgs[0];
        lng = wgs[1];
    }
}
