package trbw.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;

import caltaro.anote.MainTrgFire;
import caltaro.basenote.R;
import tools.GaussKrugerConverter;
import tools.UtmCoordinate;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

/**
 * Map drawing shared by the screens: the fire sector of a fire position, the target marker
 * images, and a tapped place written in the current coordinate system into a screen's fields.
 * The main direction is in hundreds of mils (FP_ON) and the turn either side of it (FP_DOV) in
 * mils, on a circle of divisions * 100 mils (60 or 64).
 */
public class MapMainActivity {

    /**
     * The two edge lines of the sector, each from the centre out to range metres, or null when
     * there is no sector (no main direction, no turn or no range).
     */
    public static LatLng[][] sectorLines(int divisions, int range, int dov, int azimuth, LatLng centre) {
        if (azimuth < 0 || dov <= 0 || range <= 0 || divisions <= 0) {
            return null;
        }
        int mainMils = azimuth * 100;
        LatLng left = SphericalUtil.computeOffset(centre, range, toDegrees(mainMils - dov, divisions));
        LatLng right = SphericalUtil.computeOffset(centre, range, toDegrees(mainMils + dov, divisions));
        return new LatLng[][]{{centre, left}, {centre, right}};
    }

    /** Heading in degrees 0..360 of a direction in mils. */
    static double toDegrees(int mils, int divisions) {
        double degrees = mils * 360.0 / (divisions * 100);
        degrees %= 360.0;
        return degrees < 0 ? degrees + 360.0 : degrees;
    }

    /**
     * Draws the sector edges on the map: red for the current fire position, orange for another
     * stored one.
     */
    public static void drawSector(GoogleMap map, int divisions, int range, int dov, int azimuth,
                                  LatLng centre, float lineWidth, boolean isCurrentFp) {
        LatLng[][] lines = sectorLines(divisions, range, dov, azimuth, centre);
        if (map == null || lines == null) {
            return;
        }
        int color = isCurrentFp ? Color.argb(200, 255, 0, 0) : Color.argb(160, 255, 140, 0);
        for (LatLng[] line : lines) {
            map.addPolyline(new PolylineOptions().add(line).width(lineWidth).color(color));
        }
    }

    /** Marker image of a target: marker1..marker7 for images 1..7, redmarker for any other. */
    public static int targetIcon(int image) {
        switch (image) {
            case 1: return R.drawable.marker1;
            case 2: return R.drawable.marker2;
            case 3: return R.drawable.marker3;
            case 4: return R.drawable.marker4;
            case 5: return R.drawable.marker5;
            case 6: return R.drawable.marker6;
            case 7: return R.drawable.marker7;
            default: return R.drawable.redmarker;
        }
    }

    /**
     * A place in the current coordinate system, in the digits the screens show after a map tap:
     * X 7 digits, zone 2, Y 6 (Gauss-Krüger Y without its zone digits), or UTM northing, zone,
     * easting and hemisphere. gridX/gridY are the whole values (GK Y with its zone digits).
     */
    public static class GridPlace {
        public String label = "";
        public String x = "";
        public String zone = "";
        public String y = "";
        /** Hemisphere spinner position (0 north, 1 south); -1 outside UTM. */
        public int hemisphere = -1;
        public int gridX;
        public int gridY;
        /** False when the place has no UTM value. */
        public boolean valid;
    }

    /**
     * The place lat/lng in coordSystem (0 WGS-84 Gauss-Krüger, 1 SK-42 with the dX/dY offsets,
     * 2 UTM), with the label text MainTrg.showCoordinates writes.
     */
    public static GridPlace toGrid(Context context, double lat, double lng, int coordSystem,
                                   int offsetX, int offsetY) {
        GridPlace place = new GridPlace();
        if (coordSystem < 2) {
            GaussKrugerConverter converter = new GaussKrugerConverter(lat, lng < 0 ? lng + 360 : lng,
                    coordSystem == 0, offsetX, offsetY);
            converter.convert();
            String grid = context.getString(coordSystem == 0 ? R.string.WGS84 : R.string.SK42_short);
            place.label = String.format("%s  X:%07d Y: %02d %06d", grid, converter.x, converter.zone,
                    converter.y % 1_000_000);
            place.x = String.format("%07d", converter.x);
            place.zone = String.format("%02d", converter.zone);
            place.y = String.format("%06d", converter.y % 1_000_000);
            place.gridX = converter.x;
            place.gridY = converter.y;
            place.valid = true;
        } else {
            UtmCoordinate converter = new UtmCoordinate(lat, lng);
            if (converter.toUtm()) {
                place.label = String.format("UTM  N:%07d  E:%06d  %02d%s  ",
                        (int) (converter.northing + 0.5), (int) (converter.easting + 0.5),
                        converter.zone, converter.band);
                place.x = String.format("%07d", (int) converter.northing);
                place.zone = String.format("%02d", converter.zone);
                place.y = String.format("%06d", (int) converter.easting);
                place.hemisphere = converter.hemisphere;
                place.gridX = (int) converter.northing;
                place.gridY = (int) converter.easting;
                place.valid = true;
            }
        }
        return place;
    }

    /** Writes the place into X, zone and Y (and the hemisphere in UTM), in red. */
    public static void fillFields(EditText x, EditText nz, EditText y, Spinner hemi, GridPlace place) {
        if (x == null || nz == null || y == null) {
            return;
        }
        x.setText(place.x);
        nz.setText(place.zone);
        y.setText(place.y);
        x.setTextColor(Color.RED);
        nz.setTextColor(Color.RED);
        y.setTextColor(Color.RED);
        if (hemi != null && place.hemisphere >= 0) {
            hemi.setSelection(place.hemisphere);
        }
    }

    /**
     * A tapped burst on the fire screen's adjustment page. Page 1 (rangefinder) and page 2 (two
     * posts): the burst's X, zone and Y (page 1 also its hemisphere). Page 3 (deviations): the
     * burst's offsets from the target north/south and west/east in metres, with their signs on
     * the spinners (NS 0 +, 1 -; WE 0 -, 1 +). Page 4 has no fields a place fills.
     */
    public static void fillAdjustmentPage(Context context, MainTrgFire screen, int page, GridPlace place,
                                          int coordSystem, int offsetX, int offsetY) {
        switch (page) {
            case 1:
                fillFields(screen.xRezEdit, screen.nzRezEdit, screen.yRezEdit, screen.hemiSpinner, place);
                break;
            case 2:
                fillFields(screen.xRezEdit, screen.nzRezEdit, screen.yRezEdit, null, place);
                break;
            case 3: {
                if (screen.trgLatList == null || screen.trgLatList.isEmpty()
                        || screen.trgLatList.get(0) == 0 || screen.trgLngList.get(0) == 0
                        || screen.otklNsEdit == null) {
                    return;
                }
                GridPlace target = toGrid(context, screen.trgLatList.get(0), screen.trgLngList.get(0),
                        coordSystem, offsetX, offsetY);
                if (!target.valid) {
                    return;
                }
                int north = place.gridX - target.gridX;
                int east = place.gridY - target.gridY;
                screen.otklNsEdit.setText(String.format("%d", Math.abs(north)));
                screen.nsSpinner.setSelection(north >= 0 ? 0 : 1);
                screen.otklWeEdit.setText(String.format("%d", Math.abs(east)));
                screen.weSpinner.setSelection(east >= 0 ? 1 : 0);
                break;
            }
            default:
                break;
        }
    }
}
