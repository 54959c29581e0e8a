package trbw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import caltaro.anote.MainTrgFire;
import caltaro.anote.Screens;
import caltaro.basenote.R;
import tools.Geodesy;

/**
 * The Google map page (MapService 0) of the three screens, read through the map
 * stand-in: markers, Dmax/Dmin rings, sector edges, the km grid, the front line, the camera, and
 * a tap that fills the fields. Bearings and distances are checked with a separate great-circle
 * calculation against values worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapPageTest {

    private static final int GRID_COLOR = Color.argb(160, 0, 0, 0);
    private static final int SECTOR_COLOR = Color.argb(200, 255, 0, 0);
    private static final int OTHER_SECTOR_COLOR = Color.argb(160, 255, 140, 0);

    // Grid points of the world (WGS-84 Gauss-Krüger, zone 07) and their map places.
    private static final LatLng FP = place(5540700, 512600);
    private static final LatLng BRIDGE = place(5541000, 520000);
    private static final LatLng HILL = place(5538000, 521000);
    private static final LatLng TOWER = place(5536000, 511000);
    private static final LatLng BETA = place(5537000, 505000);
    private static final LatLng GAMMA = place(5543000, 508000);
    private static final LatLng FL0 = place(5545000, 515000);
    private static final LatLng FL1 = place(5546000, 518000);

    @Test
    public void targetsScreenMap() {
        world();
        MainTrg screen = Screens.open(MainTrg.class);
        GoogleMap map = mapOf(screen, R.id.map2_G);
        checkCommonDrawing(map);
        assertEquals("OH:30-00", marker(map, "Beta").getSnippet());
        assertEquals(6, map.getMarkers().size());

        // A written target redraws the map, posts included.
        ((EditText) screen.findViewById(R.id.trg_N)).setText("13");
        ((EditText) screen.findViewById(R.id.trg0_X)).setText("5539000");
        ((EditText) screen.findViewById(R.id.trg0_NZ)).setText("07");
        ((EditText) screen.findViewById(R.id.trg0_Y)).setText("515000");
        Screens.click(screen, R.id.listSave);
        assertNear(place(5539000, 515000), marker(map, "13").getPosition());
        assertEquals("Tower", marker(map, "1").getSnippet());
        assertEquals(7, map.getMarkers().size());

        // A tap 0.3 m north and east of 5541000 / 07 520000 fills X, zone and Y.
        LatLng tap = place(5541000.3, 520000.3);
        map.performMapClick(tap);
        assertEquals("5541000", screen.xEdit.getText().toString());
        assertEquals("07", screen.nzEdit.getText().toString());
        assertEquals("520000", screen.yEdit.getText().toString());
        assertEquals(Color.RED, screen.xEdit.getCurrentTextColor());
        Marker tapped = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals(tap, tapped.getPosition());
        assertEquals(R.drawable.curr_place, tapped.getIcon().getResourceId());
        // A long press replaces the tap's marker.
        map.performMapLongClick(FP);
        assertEquals(8, map.getMarkers().size());
    }

    @Test
    public void postsScreenMap() {
        world();
        KnpActivity screen = Screens.open(KnpActivity.class);
        GoogleMap map = mapOf(screen, R.id.map2_G);
        checkCommonDrawing(map);
        assertEquals("", marker(map, "Beta").getSnippet());
        assertEquals(6, map.getMarkers().size());
        assertEquals("12000", screen.dalText.getText().toString());
        assertEquals("3000", screen.dalMinText.getText().toString());

        // A tap fills both the post's and the front line's X, zone and Y.
        map.performMapClick(place(5536000.3, 511000.3));
        EditText[] fields = {screen.knpXEdit, screen.knpNZEdit, screen.knpYEdit,
                screen.flXEdit, screen.flNZEdit, screen.flYEdit};
        String[] expected = {"5536000", "07", "511000", "5536000", "07", "511000"};
        for (int i = 0; i < fields.length; i++)
            assertEquals(expected[i], fields[i].getText().toString());
        assertEquals(7, map.getMarkers().size());
    }

    @Test
    public void fireScreenMap() {
        world();
        // No stored fire positions and no PrefBDU: the current one is drawn, in the 60-00 circle.
        Screens.prefs().edit().putInt("Keep_FP", 0)
                .remove(RuntimeEnvironment.getApplication().getString(R.string.PrefBDU)).commit();
        MainTrgFire screen = Screens.open(MainTrgFire.class);
        GoogleMap map = mapOf(screen, R.id.map);
        Marker fp = marker(map, "Alpha");
        assertNear(FP, fp.getPosition());
        assertEquals(90f, fp.getRotation(), 0.01f);
        assertEquals(R.drawable.fp_marker, fp.getIcon().getResourceId());
        checkRings(map, FP, 12000, 3000);
        checkSector(map, SECTOR_COLOR, FP, 60, 120, 12000);
        checkFrontLine(map);
        assertEquals(1, map.getMarkers().size());
        assertNear(FP, map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);

        // The chosen target and post join the map.
        ((Spinner) screen.findViewById(R.id.fire_trg_Selectpoint)).setSelection(1);
        Screens.idle();
        ((Spinner) screen.findViewById(R.id.fire_trg_SelectKNP)).setSelection(1);
        Screens.idle();
        Marker target = marker(map, "11");
        assertNear(BRIDGE, target.getPosition());
        assertEquals("11 Bridge  200x100", target.getSnippet());
        assertEquals(R.drawable.marker3, target.getIcon().getResourceId());
        assertNear(TOWER, marker(map, "Tower").getPosition());
        assertEquals(3, map.getMarkers().size());
    }

    /**
     * Sector edges at the main direction ± the turn; the km grid: 20 km either way of the fire
     * position's rounded kilometre (2 km grids on even kilometres), laid out towards the main
     * direction, the same on both screens that draw it.
     */
    @Test
    public void sectorAndGridRules() {
        // 16-00 of 64-00 is 90°; 4-00 is 22.5°. 0-00 ± 3-00 of 60-00 wraps to 342° and 18°.
        LatLng centre = new LatLng(50, 39);
        checkEdges(MapMainActivity.sectorLines(64, 5000, 400, 16, centre), centre, 67.5, 112.5, 5000);
        checkEdges(MapMainActivity.sectorLines(60, 5000, 300, 0, centre), centre, 342, 18, 5000);
        assertNull(MapMainActivity.sectorLines(60, 5000, 300, -1, centre));
        assertNull(MapMainActivity.sectorLines(60, 5000, 0, 15, centre));

        world();
        KnpActivity posts = Screens.open(KnpActivity.class);
        MainTrg targets = Screens.open(MainTrg.class);
        // {main direction, grid, X from, X to, Y from, Y to}. The place 5540700 / 512600 rounds to
        // 5541 / 513 km, and to 5540 / 512 km for a 2 km grid.
        int[][] cases = {
                {0, 2, 5540000, 5580000, 492000, 532000},   // north: the square runs up from X
                {15, 2, 5520000, 5560000, 510000, 550000},  // east: from one step west of Y
                {30, 2, 5502000, 5542000, 492000, 532000},  // south: from one step north of X
                {45, 2, 5520000, 5560000, 474000, 514000},  // west: from one step east of Y
                {0, 1, 5541000, 5581000, 493000, 533000}};
        for (int[] c : cases) {
            posts.fpDirection = c[0];
            posts.mapGrid = c[1];
            posts.redrawMap();
            checkGrid(mapOf(posts, R.id.map2_G), c);
            targets.fpAzimuth = c[0];
            targets.mapGrid = c[1];
            targets.redrawMap();
            checkGrid(mapOf(targets, R.id.map2_G), c);
        }
        posts.mapGrid = 3;
        posts.redrawMap();
        assertTrue(lines(mapOf(posts, R.id.map2_G), GRID_COLOR).isEmpty());
    }

    /** What the targets and posts screens both draw for the world. */
    private static void checkCommonDrawing(GoogleMap map) {
        Marker bridge = marker(map, "11");
        assertNear(BRIDGE, bridge.getPosition());
        assertEquals("Bridge  200x100", bridge.getSnippet());
        assertEquals(R.drawable.marker3, bridge.getIcon().getResourceId());
        assertEquals(0.75f, bridge.getAlpha(), 0f);
        Marker hill = marker(map, "12");
        assertEquals("Hill", hill.getSnippet());
        assertEquals(R.drawable.redmarker, hill.getIcon().getResourceId());
        assertNear(HILL, hill.getPosition());

        Marker fp = marker(map, "FP");
        assertEquals("Alpha", fp.getSnippet());
        assertEquals(R.drawable.fp_marker, fp.getIcon().getResourceId());
        assertEquals(90f, fp.getRotation(), 0.01f);
        assertNear(FP, fp.getPosition());
        Marker post = marker(map, "1");
        assertEquals("Tower", post.getSnippet());
        assertEquals(R.drawable.knp_marker, post.getIcon().getResourceId());
        assertNear(TOWER, post.getPosition());

        // Stored positions: Beta with its rings and sector (30-00 ± 3-00 = 162° and 198°),
        // Gamma without Dmax, main direction or turn: only its Dmin ring. Alpha (the current one)
        // is not drawn twice.
        Marker beta = marker(map, "Beta");
        assertEquals(R.drawable.fp_marker_add, beta.getIcon().getResourceId());
        assertEquals(180f, beta.getRotation(), 0.01f);
        assertNear(BETA, beta.getPosition());
        assertNear(GAMMA, marker(map, "Gamma").getPosition());
        assertEquals(0f, marker(map, "Gamma").getRotation(), 0f);
        checkRings(map, FP, 12000, 3000);
        assertEquals(List.of(2000.0, 9000.0), radii(map, BETA));
        assertEquals(List.of(1000.0), radii(map, GAMMA));
        assertEquals(5, map.getCircles().size());
        // Their Dmax ring red and Dmin ring magenta, as the current position's.
        for (Circle c : map.getCircles())
            if (near(BETA, c.getCenter()) || near(GAMMA, c.getCenter()))
                assertEquals(c.getRadius() == 9000 ? Color.argb(160, 255, 0, 0) : Color.argb(160, 255, 0, 255),
                        c.getStrokeColor());

        checkSector(map, SECTOR_COLOR, FP, 60, 120, 12000);
        checkSector(map, OTHER_SECTOR_COLOR, BETA, 162, 198, 0);
        assertEquals(42, lines(map, GRID_COLOR).size());
        checkFrontLine(map);

        // Bridge's 200 x 100 outline turned to 90°: half-diagonal (int) sqrt(50000) / 2 = 111 m,
        // corners at 90° ± atan(200/100) = 90 ± 63.435 and 270 ± 63.435.
        assertEquals(1, map.getPolygons().size());
        List<LatLng> corners = map.getPolygons().get(0).getPoints();
        double[] headings = {26.565, 153.435, 206.565, 333.435, 26.565};
        for (int i = 0; i < 5; i++) {
            double[] bd = bearingAndDistance(bridge.getPosition(), corners.get(i));
            assertEquals(headings[i], bd[0], 0.01);
            assertEquals(111, bd[1], 0.01);
        }
        // The camera goes to the first drawn point, the first target.
        assertNear(BRIDGE, map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
    }

    /** The front line through its two placed points; the point without a zone is left out. */
    private static void checkFrontLine(GoogleMap map) {
        List<Polyline> front = lines(map, Color.argb(100, 20, 20, 20));
        assertEquals(1, front.size());
        List<LatLng> points = front.get(0).getPoints();
        assertEquals(2, points.size());
        assertNear(FL0, points.get(0));
        assertNear(FL1, points.get(1));
    }

    private static void checkRings(GoogleMap map, LatLng centre, double max, double min) {
        assertEquals(List.of(max, min), radii(map, centre));
        for (Circle c : map.getCircles())
            if (near(centre, c.getCenter()))
                assertEquals(c.getRadius() == max ? Color.argb(200, 255, 0, 0) : Color.argb(200, 255, 0, 255),
                        c.getStrokeColor());
    }

    /** The two edges of a sector drawn in color from centre; length 0 when not checked. */
    private static void checkSector(GoogleMap map, int color, LatLng centre, double left, double right,
                                    double length) {
        List<Polyline> edges = lines(map, color);
        assertEquals(2, edges.size());
        checkEdges(new LatLng[][]{edges.get(0).getPoints().toArray(new LatLng[0]),
                edges.get(1).getPoints().toArray(new LatLng[0])}, centre, left, right, length);
    }

    private static void checkEdges(LatLng[][] edges, LatLng centre, double left, double right, double length) {
        double[] headings = {left, right};
        for (int i = 0; i < 2; i++) {
            assertNear(centre, edges[i][0]);
            double[] bd = bearingAndDistance(edges[i][0], edges[i][1]);
            assertEquals(headings[i], bd[0], 0.01);
            if (length > 0)
                assertEquals(length, bd[1], 0.5);
        }
    }

    /**
     * Every grid line end, taken back to the grid, lies on the step's lattice, and together the
     * ends cover it from the expected first to last line in X and in Y.
     */
    private static void checkGrid(GoogleMap map, int[] c) {
        int step = c[1] * 1000;
        List<Polyline> grid = lines(map, GRID_COLOR);
        assertEquals(2 * (40 / c[1] + 1), grid.size());
        TreeSet<Integer> xs = new TreeSet<>();
        TreeSet<Integer> ys = new TreeSet<>();
        for (Polyline line : grid)
            for (LatLng p : line.getPoints()) {
                double[] g = Geodesy.geoToGrid(0, p.latitude, p.longitude, 7, 0, 0, 0);
                int x = (int) Math.round(g[0] / step) * step;
                int y = (int) Math.round(g[1] / step) * step;
                assertEquals(x, g[0], 2);
                assertEquals(y, g[1], 2);
                xs.add(x);
                ys.add(y);
            }
        assertEquals("direction " + c[0], List.of(c[2], c[3], c[4], c[5]),
                List.of(xs.first(), xs.last(), ys.first(), ys.last()));
        assertEquals(40 / c[1] + 1, xs.size());
        assertEquals(40 / c[1] + 1, ys.size());
    }

    /**
     * SysKrd 0 (WGS-84 Gauss-Krüger), 60-00 circle, 2 km grid, target outlines and stored fire
     * positions shown. Fire position Alpha looking 15-00 (90°) with a turn of 5-00 (30°) either
     * side, ranges 3000..12000 m; targets Bridge (marker 3, 200 x 100) and Hill; post Tower; a
     * front line of three points, the last without a zone; stored positions Beta, Alpha, Gamma.
     */
    private static void world() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPreferences.Editor e = Screens.prefs().edit();
        e.putInt("SysKrd", 0).putInt(app.getString(R.string.PrefBDU), 1).putInt("MapGrid", 2)
                .putBoolean("ShowTrgSize", true).putBoolean("bShowAllFP", true);
        e.putString("FP_X", "5540700").putString("FP_NZ", "07").putString("FP_Y", "512600")
                .putFloat("Lat_FP", (float) FP.latitude).putFloat("Lng_FP", (float) FP.longitude)
                .putString("FP_ON", "15").putString("FP_DOV", "500").putString("FP_Dmax", "12000")
                .putString("FP_Dmin", "3000").putString("FP_NAME", "Alpha");
        e.putInt(app.getString(R.string.Points), 2);
        target(e, 0, "11", "Bridge", "5541000", "520000", BRIDGE, 3, "200", "100");
        target(e, 1, "12", "Hill", "5538000", "521000", HILL, 0, "", "");
        e.putInt("Keep_KNP", 1).putString("KNP_NAME0", "Tower").putString("KNP_X0", "5536000")
                .putString("KNP_Z0", "07").putString("KNP_Y0", "511000")
                .putFloat("Lat_KNP0", (float) TOWER.latitude).putFloat("Lng_KNP0", (float) TOWER.longitude);
        e.putInt("FrLine", 3).putString("FL_X2", "5547000").putString("FL_Y2", "519000");
        frontPoint(e, 0, "5545000", "515000", FL0);
        frontPoint(e, 1, "5546000", "518000", FL1);
        e.putInt("Keep_FP", 3);
        storedFp(e, 0, "Beta", "5537000", "505000", BETA, "30", "300", "2000", "9000");
        storedFp(e, 1, "Alpha", "5540700", "512600", FP, "15", "500", "3000", "12000");
        storedFp(e, 2, "Gamma", "5543000", "508000", GAMMA, "", "", "1000", "");
        e.commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("ShowRangeAllFP", true).putBoolean("ShowSectorAllFP", true).commit();
    }

    private static void target(SharedPreferences.Editor e, int i, String code, String name, String x, String y,
                               LatLng at, int image, String front, String depth) {
        e.putString("N" + i, code).putString("Name" + i, name).putString("X" + i, x).putString("Z" + i, "07")
                .putString("Y" + i, y).putInt("Img" + i, image).putString("F" + i, front).putString("G" + i, depth)
                .putFloat("Lat" + i, (float) at.latitude).putFloat("Lng" + i, (float) at.longitude);
    }

    private static void frontPoint(SharedPreferences.Editor e, int i, String x, String y, LatLng at) {
        e.putString("FL_X" + i, x).putString("FL_Z" + i, "07").putString("FL_Y" + i, y)
                .putFloat("FL_Lat" + i, (float) at.latitude).putFloat("FL_Lng" + i, (float) at.longitude);
    }

    private static void storedFp(SharedPreferences.Editor e, int i, String name, String x, String y, LatLng at,
                                 String on, String dov, String dmin, String dmax) {
        e.putString("FP_Name" + i, name).putString("FP_X" + i, x).putString("FP_Z" + i, "07")
                .putString("FP_Y" + i, y).putFloat("FP_Lat" + i, (float) at.latitude)
                .putFloat("FP_Lng" + i, (float) at.longitude).putString("FP_ON" + i, on)
                .putString("FP_Dov" + i, dov).putString("FP_Dmin" + i, dmin).putString("FP_Dmax" + i, dmax);
    }

    private static GoogleMap mapOf(Activity screen, int id) {
        return ((SupportMapFragment) screen.getFragmentManager().findFragmentById(id)).getGoogleMap();
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers())
            if (title.equals(m.getTitle()))
                return m;
        throw new AssertionError("no marker " + title);
    }

    private static List<Double> radii(GoogleMap map, LatLng centre) {
        List<Double> radii = new ArrayList<>();
        for (Circle c : map.getCircles())
            if (near(centre, c.getCenter()))
                radii.add(c.getRadius());
        return radii;
    }

    private static List<Polyline> lines(GoogleMap map, int color) {
        List<Polyline> found = new ArrayList<>();
        for (Polyline p : map.getPolylines())
            if (p.getColor() == color)
                found.add(p);
        return found;
    }

    /** A grid point of zone 07 on the map (WGS-84). */
    private static LatLng place(double x, double y) {
        double[] g = Geodesy.gridToGeo(0, x, y, 7, 0, 0, 0);
        return new LatLng(g[0], g[1]);
    }

    /** Within a metre: positions kept as floats are off by up to about 0.3 m. */
    private static boolean near(LatLng a, LatLng b) {
        return bearingAndDistance(a, b)[1] <= 1;
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        assertTrue(expected + " != " + actual, near(expected, actual));
    }

    /** Initial bearing (degrees, 0..360) and great-circle distance (m) on a sphere of 6371009 m. */
    private static double[] bearingAndDistance(LatLng a, LatLng b) {
        double f1 = Math.toRadians(a.latitude);
        double f2 = Math.toRadians(b.latitude);
        double dl = Math.toRadians(b.longitude - a.longitude);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(f2),
                Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl)));
        double h = Math.pow(Math.sin((f2 - f1) / 2), 2)
                + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
        return new double[]{(bearing + 360) % 360, 2 * 6371009 * Math.asin(Math.sqrt(h))};
    }
}
