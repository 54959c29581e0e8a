package trbw.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;

import caltaro.anote.MainTrgFire;
import caltaro.basenote.R;
import tools.GaussKrugerConverter;
import tools.GridToUtmConverter;
import tools.UtmCoordinate;
import tools.UtmToLatLonConverter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

/**
 * Map drawing shared by the screens: the fire sector of a fire position, the km grid around it,
 * the targets' size outlines and marker images, a grid place on the map, and a tapped place
 * written in the current coordinate system into a screen's fields.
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

    /**
     * The km grid around a fire position given as stored (X, zone, Y; hemi in UTM): range metres
     * either way of its kilometre, one pair of crossing lines a row, laid out towards the main
     * direction azimuth (hundreds of mils). Each row holds the ends of a line [0..1] and of the
     * crossing one [2..3]; no rows unless grid is 1 or 2 (km).
     */
    public static LatLng[][] gridLines(int coordSystem, int grid, int azimuth, int range, String xText,
                                       String nzText, String yText, int hemi, int offsetX, int offsetY) {
        // Only grid values 1 and 2 draw, and step is the grid in metres. With range 20000, grid 1
        // gives step 1000, 40 intervals and 41 lines each way. Grid 2 gives step 2000, 20
        // intervals and 21 lines.
        if (grid == 0 || grid > 2) {
            return new LatLng[0][];
        }
        int step = grid * 1000;
        int lines = range * 2 / step;
        int count = lines + 1;
        LatLng[][] ends = new LatLng[count][4];
        int x = Integer.parseInt(xText);
        int nz = Integer.parseInt(nzText);
        int y = Integer.parseInt(yText);
        // This rounds to the nearest kilometre: 5432760 + 500 = 5433260, and / 1000 gives
        // 5433.
        int xKm = (x + 500) / 1000;
        int yKm = (y + 500) / 1000;
        if (grid == 2) {
            // 2 km grid starts on even kilometres
            if (xKm % 2 == 1) {
                xKm--;
            }
            if (yKm % 2 == 1) {
                yKm--;
            }
        }
        int xBase = xKm * 1000;
        int yBase = yKm * 1000;
        // The azimuth picks one of four layouts: above 53 or below 8, from 8 up to 23,
        // from 23 up to 38, and 38 to 53 inclusive. In each, ends[line][0..1] are the ends
        // of one family of lines and [2..3] the ends of the crossing family. Each layout
        // anchors the square on a different side of the rounded position.
        if (azimuth > 53 || azimuth < 8) {
            int yStart = yBase - lines / 2 * step;
            for (int line = 0; line < count; line++) {
                int offset = line * step;
                int yLine = yStart + offset;
                ends[line][0] = toLatLng(coordSystem, xBase, nz, yLine, hemi, offsetX, offsetY);
                ends[line][1] = toLatLng(coordSystem, xBase + lines * step, nz, yLine, hemi, offsetX, offsetY);
                ends[line][2] = toLatLng(coordSystem, xBase + offset, nz, yStart, hemi, offsetX, offsetY);
                ends[line][3] = toLatLng(coordSystem, xBase + offset, nz, yStart + lines * step, hemi, offsetX, offsetY);
            }
        }
        if (azimuth >= 8 && azimuth < 23) {
            int xStart = xBase + lines / 2 * step;
            int yStart = yBase - step;
            for (int line = 0; line < count; line++) {
                int offset = line * step;
                int xLine = xStart - offset;
                ends[line][0] = toLatLng(coordSystem, xLine, nz, yStart, hemi, offsetX, offsetY);
                ends[line][1] = toLatLng(coordSystem, xLine, nz, yStart + lines * step, hemi, offsetX, offsetY);
                int yLine = yStart + offset;
                ends[line][2] = toLatLng(coordSystem, xStart, nz, yLine, hemi, offsetX, offsetY);
                ends[line][3] = toLatLng(coordSystem, xStart - lines * step, nz, yLine, hemi, offsetX, offsetY);
            }
        }
        if (azimuth >= 23 && azimuth < 38) {
            int xStart = xBase + step;
            int yStart = yBase + lines / 2 * step;
            for (int line = 0; line < count; line++) {
                int offset = line * step;
                ends[line][0] = toLatLng(coordSystem, xStart, nz, yStart - offset, hemi, offsetX, offsetY);
                ends[line][1] = toLatLng(coordSystem, xStart - lines * step, nz, yStart - offset, hemi, offsetX, offsetY);
                int xLine = xStart - offset;
                ends[line][2] = toLatLng(coordSystem, xLine, nz, yStart, hemi, offsetX, offsetY);
                ends[line][3] = toLatLng(coordSystem, xLine, nz, yStart - lines * step, hemi, offsetX, offsetY);
            }
        }
        if (azimuth >= 38 && azimuth <= 53) {
            int xStart = xBase - lines / 2 * step;
            int yStart = yBase + step;
            for (int line = 0; line < count; line++) {
                int offset = line * step;
                int xLine = xStart + offset;
                ends[line][0] = toLatLng(coordSystem, xLine, nz, yStart, hemi, offsetX, offsetY);
                ends[line][1] = toLatLng(coordSystem, xLine, nz, yStart - lines * step, hemi, offsetX, offsetY);
                int yLine = yStart - offset;
                ends[line][2] = toLatLng(coordSystem, xStart, nz, yLine, hemi, offsetX, offsetY);
                ends[line][3] = toLatLng(coordSystem, xStart + lines * step, nz, yLine, hemi, offsetX, offsetY);
            }
        }
        return ends;
    }

    /**
     * The outline of a target front x depth metres (both above 0) around center, turned to the
     * main direction fpAzimuth (hundreds of mils of bduDivisions): four corners and the first again.
     */
    public static LatLng[] sizeOutline(LatLng center, int front, int depth, int fpAzimuth, int bduDivisions) {
        int squares = front * front + depth * depth;
        // The radius is half the diagonal, cast to int before halving: front 200 and depth
        // 100 give squares 50000, sqrt 223.6, and 223 / 2 = 111.
        int radius = (int) Math.sqrt(squares) / 2;
        // This is the angle of the diagonal off the azimuth line, in degrees: atan(200 /
        // 100) = 1.107 rad, divided by 2π and times 360, gives 63.4.
        double halfAngle = Math.atan((float) front / depth) / (2 * Math.PI) * 360.0;
        // The azimuth in divisions becomes degrees: 15 of 60 gives 90. Corners 1 and 2 lie
        // either side of that bearing. Corners 3 and 4 lie either side of the opposite
        // bearing (azimuth minus half the divisions). Together they outline a rectangle
        // centred on the target.
        double heading1 = fpAzimuth * 360.0F / bduDivisions - halfAngle;
        LatLng corner1 = SphericalUtil.computeOffset(center, radius, heading1 < 0.0 ? heading1 + 360.0 : heading1);
        double heading2 = fpAzimuth * 360.0F / bduDivisions + halfAngle;
        LatLng corner2 = SphericalUtil.computeOffset(center, radius, heading2 >= 360.0 ? heading2 - 360.0 : heading2);
        double heading3 = (float) ((fpAzimuth - bduDivisions / 2) * 360) / bduDivisions - halfAngle;
        LatLng corner3 = SphericalUtil.computeOffset(center, radius, heading3 < 0.0 ? heading3 + 360.0 : heading3);
        double heading4 = (float) ((fpAzimuth - bduDivisions / 2) * 360) / bduDivisions + halfAngle;
        if (heading4 > 360.0) {
            heading4 -= 360.0;
        } else if (heading4 < 0.0) {
            heading4 += 360.0;
        }
        LatLng corner4 = SphericalUtil.computeOffset(center, radius, heading4);
        return new LatLng[]{corner1, corner2, corner3, corner4, corner1};
    }

    /**
     * A grid place (Gauss-Krüger Y with or without its zone digits; UTM in hemisphere hemi) on the
     * map in WGS-84, the SK-42 grid taken less the dX/dY offsets.
     */
    public static LatLng toLatLng(int coordSystem, int X, int NZ, int Y, int hemi, int offsetX, int offsetY) {
        // This returns 0,0 when the zone is 0 or the UTM conversion fails.
        float lat = 0;
        float lng = 0;
        if (NZ > 0 && coordSystem < 2) {
            GridToUtmConverter conv = new GridToUtmConverter(X, NZ, Y, coordSystem == 1, offsetX, offsetY);
            conv.convert();

            // coordSystem 0 takes lat/lng straight from the grid converter; 1 also passes them
            // through UtmToLatLonConverter.
            if (coordSystem == 0) {   // WGS-84
                lat = (float) conv.lat;
                lng = (float) conv.lng;
            } else {
                UtmToLatLonConverter uConv = new UtmToLatLonConverter(conv.lat, conv.lng);
                uConv.convert();
                lat = (float) uConv.lat;
                lng = (float) uConv.lng;
            }
        }

        if (NZ > 0 && coordSystem == 2) {
            UtmCoordinate c = new UtmCoordinate(X, Y, NZ, hemi);
            if (c.toLatLng()) {
                lat = (float) c.lat;
                lng = (float) c.lng;
            }
        }

        return new LatLng(lat, lng);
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
