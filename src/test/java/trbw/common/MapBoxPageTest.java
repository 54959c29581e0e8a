package trbw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import caltaro.anote.MainTrgFire;
import caltaro.anote.Screens;
import caltaro.basenote.R;
import mapboxproxy.ProxyMapBox;
import mapboxstub.MapBoxView;
import tools.Geodesy;

/**
 * The MapBox map page (MapService 3) of the three screens: what ProxyMapBox puts on the map,
 * markers of saved and deleted targets and posts, and a tap written into the screen's fields.
 * Expected grid values were worked out with PROJ's cs2cs, independently of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MapBoxPageTest {

    /** 10 km on the sphere SphericalUtil uses (R 6 371 009 m), in degrees of latitude. */
    private static final double TEN_KM = Math.toDegrees(10000 / 6371009.0);

    @Test
    public void targetListMapPage() {
        world(0);
        MainTrg screen = Screens.open(MainTrg.class);
        MapBoxView map = openedMap(screen, R.id.trg0_flipper, 2);
        assertCommonShapes(map);
        assertEquals("Bridge", marker(map, "11").snippet);
        assertNull(marker(map, "12"));                    // a target without a place
        assertAt(marker(map, "Bravo"), 50.35f, 30.40f, 1e-9); // the other stored fire position
        assertEquals(new LatLng(50.5f, 30.6f), map.getCameraTarget());

        // A saved target gets its marker under its stored code (spaces become "_"):
        // 5595996 / 06 326074 (WGS-84 GK) is 50.47 N 30.55 E.
        type(screen, R.id.trg_N, "T 13");
        type(screen, R.id.trg0_name, "Depot");
        type(screen, R.id.trg0_X, "5595996");
        type(screen, R.id.trg0_NZ, "06");
        type(screen, R.id.trg0_Y, "326074");
        Screens.click(screen, R.id.listSave);
        assertAt(marker(map, "T_13"), 50.47, 30.55, 1e-5);
        assertEquals("Depot", marker(map, "T_13").snippet);

        // Show on the map opens the map page there; a deleted target's marker goes (row 3,
        // after the header and 11, 12), and a cleared list leaves none.
        rowMenu(screen, 3).clickOnItem(2);
        assertEquals(2, ((ViewFlipper) screen.findViewById(R.id.trg0_flipper)).getDisplayedChild());
        assertEquals(50.47, map.getCameraTarget().latitude, 1e-5);
        assertEquals(30.55, map.getCameraTarget().longitude, 1e-5);
        rowMenu(screen, 3).clickOnItem(0);
        assertNull(marker(map, "T_13"));
        assertNotNull(marker(map, "11"));
        Screens.click(screen, R.id.trg_btClean);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertNull(marker(map, "11"));

        // A tap on the map page at 50.45 N 30.52 E: WGS-84 GK zone 6, X 5593842.08, Y 323870.04.
        map.tap(new LatLng(50.45, 30.52));
        assertFields(screen, "5593842", "06", "323870", R.id.trg0_X, R.id.trg0_NZ, R.id.trg0_Y);
        assertEquals("WGS84  X:5593842 Y: 06 323870", text(screen, R.id.mapMB2_lab));
        assertNotNull(marker(map, "WGS84  X:5593842 Y: 06 323870"));   // the tapped place
    }

    @Test
    public void postsMapPage() {
        world(1);
        Screens.prefs().edit().putInt("dX", 100).putInt("dY", -50).commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ShowRangeAllFP", true).commit();
        KnpActivity screen = Screens.open(KnpActivity.class);
        MapBoxView map = openedMap(screen, R.id.trg0_flipper, 1);
        assertCommonShapes(map);
        assertEquals("Bridge", marker(map, "11").snippet);
        // The other stored fire position, with its own rings (Dmax 8 km, Dmin 1 km).
        assertAt(marker(map, "Bravo"), 50.35f, 30.40f, 1e-9);
        assertEquals("OH:30-00", marker(map, "Bravo").snippet);
        List<Double> radii = new ArrayList<>();
        for (MapBoxView.Shape s : map.getShapes())
            if (s.kind == MapBoxView.Shape.CIRCLE && s.points.get(0).equals(new LatLng(50.35f, 30.40f)))
                radii.add(s.radius);
        assertEquals(List.of(8000.0, 1000.0), radii);

        // A saved post gets its marker under its stored name: SK-42 5596000 / 06 326000 less
        // dX 100, dY -50 is 50.468090 N 30.548078 E (WGS-84).
        type(screen, R.id.knp_name, "Ridge top");
        type(screen, R.id.knp_X1, "5596000");
        type(screen, R.id.knp_NZ1, "06");
        type(screen, R.id.knp_Y1, "326000");
        Screens.click(screen, R.id.knp_BtCalculate);
        assertAt(marker(map, "Ridge_top"), 50.468090, 30.548078, 2e-5);

        // A corrected post's marker takes its new name; a deleted (ticked) post's marker goes.
        tick(screen, 1);
        Screens.click(screen, R.id.bt_knpCorr);
        type(screen, R.id.knp_name, "Summit");
        Screens.click(screen, R.id.knp_BtCalculate);
        assertNull(marker(map, "Ridge_top"));
        assertAt(marker(map, "Summit"), 50.468090, 30.548078, 2e-5);
        tick(screen, 0);
        Screens.click(screen, R.id.knp_BtClear);
        assertNull(marker(map, "Hill"));
        assertNotNull(marker(map, "Summit"));

        // A saved front-line point lengthens the line (SK-42 point as above).
        type(screen, R.id.fl_X1, "5596000");
        type(screen, R.id.fl_NZ1, "06");
        type(screen, R.id.fl_Y1, "326000");
        Screens.click(screen, R.id.fl_BtSave);
        List<LatLng> line = map.getShapes().get(map.getShapes().size() - 1).points;
        assertEquals(3, line.size());
        assertEquals(50.468090, line.get(2).latitude, 2e-5);
        assertEquals(30.548078, line.get(2).longitude, 2e-5);

        // A tap at 50.45 N 30.52 E: SK-42 GK zone 6 X 5593954.25, Y 323989.71, plus dX, dY;
        // it fills the post form and the front-line form.
        swipeNext(screen);         // posts -> map
        map.tap(new LatLng(50.45, 30.52));
        assertFields(screen, "5594054", "06", "323940", R.id.knp_X1, R.id.knp_NZ1, R.id.knp_Y1);
        assertFields(screen, "5594054", "06", "323940", R.id.fl_X1, R.id.fl_NZ1, R.id.fl_Y1);
        assertEquals("SK42  X:5594054 Y: 06 323940", text(screen, R.id.mapMB2_lab));

        // Off its page the map takes no taps.
        swipeNext(screen);         // map -> front line
        map.tap(new LatLng(50.5, 30.6));
        assertEquals("5594054", text(screen, R.id.knp_X1));
    }

    @Test
    public void fireScreenMapPage() {
        world(2);
        Screens.prefs().edit().putInt("Keep_FP", 0).commit();   // the current fire position alone
        MainTrgFire screen = Screens.open(MainTrgFire.class);
        MapBoxView map = openedMap(screen, R.id.trg_fire_flipper, 2);
        // The chosen target and post are put on the map.
        ((Spinner) screen.findViewById(R.id.fire_trg_Selectpoint)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.fire_trg_SelectKNP)).setSelection(1);
        Screens.idle();
        assertCommonShapes(map);
        assertEquals("11 Bridge", marker(map, "11").snippet);

        // On the map page a tap fills the current adjustment page (1, rangefinder):
        // 50.45 N 30.52 E is UTM 36U N 5591604.54 E 323940.50.
        screen.findViewById(R.id.trg_fireImgToRght).performClick();
        map.tap(new LatLng(50.45, 30.52));
        assertFields(screen, "5591604", "36", "323940", R.id.Pr1_X1, R.id.Pr1_NZ1, R.id.Pr1_Y1);
        assertEquals(0, ((Spinner) screen.findViewById(R.id.Pr1_hemi)).getSelectedItemPosition());
        assertEquals("UTM  N:5591605  E:323940  36U  ", text(screen, R.id.mapMB2_lab));

        // Page 3 (deviations) gets the offsets from the target (UTM N 5596976.72 E 329798.93):
        // 5372 m south, 5858 m west.
        screen.getActionBar().setSelectedNavigationItem(3);
        map.tap(new LatLng(50.45, 30.52));
        assertEquals("5372", text(screen, R.id.Pr3_otklNS));
        assertEquals(1, ((Spinner) screen.findViewById(R.id.Pr3_NS)).getSelectedItemPosition());
        assertEquals("5858", text(screen, R.id.Pr3_otklWE));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.Pr3_WE)).getSelectedItemPosition());
    }

    /** MapGrid 1 and 2 draw the Google page's km grid around the fire position; 0 none. */
    @Test
    public void kmGridAsOnGooglePage() {
        int dark = Color.argb(160, 0, 0, 0);
        for (int grid = 0; grid <= 2; grid++) {
            gridWorld(0, grid, false);
            List<List<LatLng>> google = new ArrayList<>();
            for (Polyline line : googleMap(Screens.open(KnpActivity.class)).getPolylines())
                if (line.getColor() == dark) google.add(line.getPoints());
            gridWorld(3, grid, false);
            List<List<LatLng>> lines = lines(openedMap(Screens.open(MainTrg.class), R.id.trg0_flipper, 2), dark);
            assertEquals(grid == 0 ? 0 : 2 * (40 / grid + 1), lines.size());
            assertNear(google, lines);
        }
    }

    /** ShowTrgSize draws target 21's 300 x 150 outline as the Google page does; off, none. */
    @Test
    public void targetOutlineAsOnGooglePage() {
        gridWorld(0, 0, true);
        List<LatLng> google = googleMap(Screens.open(KnpActivity.class)).getPolygons().get(0).getPoints();
        gridWorld(3, 0, true);
        MainTrgFire fire = Screens.open(MainTrgFire.class);
        ((Spinner) fire.findViewById(R.id.fire_trg_Selectpoint)).setSelection(1);
        Screens.idle();
        assertNear(List.of(google), lines(openedMap(fire, R.id.trg_fire_flipper, 2), Color.WHITE));
        gridWorld(3, 0, false);
        assertTrue(lines(openedMap(Screens.open(KnpActivity.class), R.id.trg0_flipper, 1), Color.WHITE).isEmpty());
    }

    /** The page is open without an error: ProxyMapBox in fr_MapBox2 on the flipper's map child. */
    private static MapBoxView openedMap(Activity screen, int flipperId, int mapChild) {
        assertNull(ShadowToast.getLatestToast());
        Fragment fragment = screen.getFragmentManager().findFragmentById(R.id.fr_MapBox2);
        assertTrue(fragment instanceof ProxyMapBox);
        ViewFlipper flipper = screen.findViewById(flipperId);
        assertSame(flipper.getChildAt(mapChild), ancestorIn(flipper, fragment.getView()));
        return (MapBoxView) fragment.getView();
    }

    private static View ancestorIn(ViewFlipper flipper, View view) {
        while (view.getParent() != flipper) view = (View) view.getParent();
        return view;
    }

    /**
     * Fire position Alpha at 50.40 N 30.50 E with Dmax 10 km, Dmin 2 km and a sector edge due
     * north and due south (main direction 15-00 of 60-00 = 90 degrees, turn 15-00 either side);
     * target 11 at 50.50 N 30.60 E, post Hill at 50.42 N 30.45 E, a two-point front line.
     */
    private static void assertCommonShapes(MapBoxView map) {
        LatLng fp = new LatLng(50.40f, 30.50f);
        assertAt(marker(map, "Alpha"), fp.latitude, fp.longitude, 1e-9);
        assertAt(marker(map, "11"), 50.50f, 30.60f, 1e-9);
        assertAt(marker(map, "Hill"), 50.42f, 30.45f, 1e-9);
        List<Double> radii = new ArrayList<>();
        List<List<LatLng>> lines = new ArrayList<>();
        for (MapBoxView.Shape s : map.getShapes()) {
            if (s.kind == MapBoxView.Shape.CIRCLE) {
                if (fp.equals(s.points.get(0))) radii.add(s.radius);
            } else if (s.kind == MapBoxView.Shape.LINE) {
                lines.add(s.points);
            }
        }
        assertEquals(List.of(10000.0, 2000.0), radii);
        assertEquals(3, lines.size());
        assertEquals(List.of(new LatLng(50.55f, 30.40f), new LatLng(50.60f, 30.70f)), lines.get(0));
        List<Double> ends = new ArrayList<>();
        for (List<LatLng> line : lines.subList(1, 3)) {
            assertEquals(fp, line.get(0));
            assertEquals(fp.longitude, line.get(1).longitude, 1e-9);
            ends.add(line.get(1).latitude - fp.latitude);
        }
        ends.sort(null);
        assertEquals(-TEN_KM, ends.get(0), 1e-9);
        assertEquals(TEN_KM, ends.get(1), 1e-9);
    }

    private static GoogleMap googleMap(Activity screen) {
        return ((SupportMapFragment) screen.getFragmentManager().findFragmentById(R.id.map2_G)).getGoogleMap();
    }

    private static List<List<LatLng>> lines(MapBoxView map, int color) {
        List<List<LatLng>> lines = new ArrayList<>();
        for (MapBoxView.Shape s : map.getShapes())
            if (s.kind == MapBoxView.Shape.LINE && s.color == color) lines.add(s.points);
        return lines;
    }

    /** The same lines in the same order, each point within a metre. */
    private static void assertNear(List<List<LatLng>> expected, List<List<LatLng>> actual) {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).size(), actual.get(i).size());
            for (int j = 0; j < expected.get(i).size(); j++) {
                LatLng a = expected.get(i).get(j), b = actual.get(i).get(j);
                assertEquals(0, Math.hypot(a.latitude - b.latitude,
                        (a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude))) * 111195, 1);
            }
        }
    }

    /** Long-press on a target row (0 is the header): its context menu. */
    private static ShadowAlertDialog rowMenu(MainTrg screen, int row) {
        ListView list = screen.findViewById(R.id.trg_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Ticks a row of the post list. */
    private static void tick(KnpActivity screen, int row) {
        ListView list = screen.findViewById(R.id.knp_list);
        View view = list.getAdapter().getView(row, null, list);
        ((CheckBox) view.findViewById(R.id.knpL_checkBox)).setChecked(true);
    }

    private static MapBoxView.Shape marker(MapBoxView map, String title) {
        for (MapBoxView.Shape s : map.getShapes())
            if (s.kind == MapBoxView.Shape.MARKER && title.equals(s.title)) return s;
        return null;
    }

    private static void assertAt(MapBoxView.Shape marker, double lat, double lng, double tolerance) {
        assertNotNull(marker);
        assertEquals(lat, marker.points.get(0).latitude, tolerance);
        assertEquals(lng, marker.points.get(0).longitude, tolerance);
    }

    private static void assertFields(Activity screen, String x, String zone, String y, int xId, int zoneId, int yId) {
        assertEquals(List.of(x, zone, y), List.of(text(screen, xId), text(screen, zoneId), text(screen, yId)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A right-to-left swipe on the page area: the next page. */
    private static void swipeNext(KnpActivity screen) {
        View layout = screen.findViewById(R.id.trg0_main_layout);
        screen.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        screen.onTouch(layout, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /**
     * SK-42, 60-00 mils, fire position Alpha 5612300 / 07 418600 looking 12-00
     * (current and stored), target 21 at 5618450 / 07 424700, front 300 and depth 150.
     */
    private static void gridWorld(int mapService, int mapGrid, boolean showTrgSize) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        double[] fp = Geodesy.gridToGeo(1, 5612300, 418600, 7, 0, 0, 0);
        fp = Geodesy.sk42ToWgs84(fp[0], fp[1]);
        double[] trg = Geodesy.gridToGeo(1, 5618450, 424700, 7, 0, 0, 0);
        trg = Geodesy.sk42ToWgs84(trg[0], trg[1]);
        Screens.prefs().edit().putInt("MapService", mapService).putInt("SysKrd", 1).putInt("PrefBDU", 1)
                .putInt("MapGrid", mapGrid).putBoolean("ShowTrgSize", showTrgSize)
                .putString("FP_X", "5612300").putString("FP_NZ", "07").putString("FP_Y", "418600")
                .putFloat("Lat_FP", (float) fp[0]).putFloat("Lng_FP", (float) fp[1]).putString("FP_ON", "12")
                .putInt("Keep_FP", 1).putString("FP_Name0", "Alpha").putString("FP_X0", "5612300")
                .putString("FP_Z0", "07").putString("FP_Y0", "418600").putString("FP_ON0", "12")
                .putFloat("FP_Lat0", (float) fp[0]).putFloat("FP_Lng0", (float) fp[1])
                .putInt("Points", 1).putString("N0", "21").putString("X0", "5618450").putString("Z0", "07")
                .putString("Y0", "424700").putString("F0", "300").putString("G0", "150")
                .putFloat("Lat0", (float) trg[0]).putFloat("Lng0", (float) trg[1]).commit();
    }

    /**
     * SysKrd as given, 60-00 mils, MapService 3; the fire position both as the current one and as
     * the stored one the fire screen chooses, and another stored one (Bravo, main direction 30-00)
     * shown with "all fire positions"; targets 11 (placed) and 12 (no place); post Hill; a front
     * line of two points.
     */
    private static void world(int sysKrd) {
        SharedPreferences.Editor e = Screens.prefs().edit();
        e.putInt("MapService", 3).putInt("SysKrd", sysKrd).putInt("PrefBDU", 1);
        e.putString("FP_X", "5588329").putString("FP_NZ", "06").putString("FP_Y", "322263")
                .putFloat("Lat_FP", 50.40f).putFloat("Lng_FP", 30.50f).putString("FP_ON", "15")
                .putString("FP_DOV", "1500").putString("FP_Dmax", "10000").putString("FP_Dmin", "2000")
                .putString("FP_NAME", "Alpha");
        e.putInt("Keep_FP", 2).putString("FP_Name0", "Alpha").putString("FP_X0", "5588329")
                .putString("FP_Z0", "06").putString("FP_Y0", "322263").putFloat("FP_Lat0", 50.40f)
                .putFloat("FP_Lng0", 30.50f).putString("FP_ON0", "15").putString("FP_Dov0", "1500")
                .putString("FP_Dmax0", "10000").putString("FP_Dmin0", "2000");
        e.putBoolean("bShowAllFP", true).putString("FP_Name1", "Bravo").putString("FP_X1", "5582000")
                .putString("FP_Z1", "06").putString("FP_Y1", "315000").putFloat("FP_Lat1", 50.35f)
                .putFloat("FP_Lng1", 30.40f).putString("FP_ON1", "30").putString("FP_Dmax1", "8000")
                .putString("FP_Dmin1", "1000");
        e.putInt("Points", 2);
        e.putString("Name0", "Bridge").putString("N0", "11").putString("X0", "5599216").putString("Z0", "06")
                .putString("Y0", "329731").putFloat("Lat0", 50.50f).putFloat("Lng0", 30.60f).putInt("Img0", 2);
        e.putString("Name1", "Nowhere").putString("N1", "12").putString("X1", "5599216").putString("Y1", "329731");
        e.putInt("Keep_KNP", 1).putString("KNP_NAME0", "Hill").putString("KNP_X0", "5590674")
                .putString("KNP_Z0", "06").putString("KNP_Y0", "318785")
                .putFloat("Lat_KNP0", 50.42f).putFloat("Lng_KNP0", 30.45f);
        e.putInt("FrLine", 2).putString("FL_X0", "5605255").putString("FL_Z0", "06").putString("FL_Y0", "315738")
                .putFloat("FL_Lat0", 50.55f).putFloat("FL_Lng0", 30.40f)
                .putString("FL_X1", "5610114").putString("FL_Z1", "06").putString("FL_Y1", "337170")
                .putFloat("FL_Lat1", 50.60f).putFloat("FL_Lng1", 30.70f);
        e.commit();
    }
}
