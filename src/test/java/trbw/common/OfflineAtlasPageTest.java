package trbw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import caltaro.anote.MainTrgFire;
import caltaro.anote.Screens;
import caltaro.basenote.R;

/**
 * The offline atlas page (MapService 4) of the three screens, on a small osmdroid tile archive
 * made here: maps Sat (one tile at zoom 12) and Topo (one tile at zoom 10), both over Kyiv.
 * Expected grid values were worked out with PROJ's cs2cs, tile places with the slippy-map
 * formulas, independently of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineAtlasPageTest {

    /** 10 km on the sphere SphericalUtil uses (R 6 371 009 m), in degrees of latitude. */
    private static final double TEN_KM = Math.toDegrees(10000 / 6371009.0);

    @Test
    public void targetListAtlasPage() {
        world(0);
        atlas("kyiv.sqlite");
        MainTrg screen = Screens.open(MainTrg.class);
        MapView map = openedAtlas(screen, R.id.trg0_flipper, 2);
        assertOverlays(map, true);
        assertEquals("Bridge", marker(map, "11").getSnippet());

        // Topo's only tile, zoom 10 x 598 y 345, is centred at 50.401515 N 30.410156 E. The
        // chooser takes a pick once its page is shown.
        ((ViewFlipper) screen.findViewById(R.id.trg0_flipper)).setDisplayedChild(2);
        ((Spinner) screen.findViewById(R.id.OffAtlas_SelectMaps)).setSelection(1);
        Screens.idle();
        assertEquals("Topo", map.getTileSource().name());
        assertCentre(map, 50.401515, 30.410156, 1e-5);
        assertEquals(10, map.getZoomLevelDouble(), 0);

        // A saved target appears (5595996 / 06 326074 is 50.47 N 30.55 E) and a deleted one goes.
        type(screen, R.id.trg_N, "13");
        type(screen, R.id.trg0_X, "5595996");
        type(screen, R.id.trg0_NZ, "06");
        type(screen, R.id.trg0_Y, "326074");
        Screens.click(screen, R.id.listSave);
        assertAt(marker(map, "13"), 50.47, 30.55, 1e-5);
        rowMenu(screen, 3).clickOnItem(0);               // Delete target 13
        assertNull(marker(map, "13"));

        // A tap at 50.45 N 30.52 E: WGS-84 GK zone 6, X 5593842.08, Y 323870.04.
        map.tap(new GeoPoint(50.45, 30.52));
        assertEquals("WGS84  X:5593842 Y: 06 323870", text(screen, R.id.OffAtlas_lab));
        assertEquals(List.of("5593842", "06", "323870"),
                texts(screen, R.id.trg0_X, R.id.trg0_NZ, R.id.trg0_Y));

        // Show target 11 on the map; the page opened again keeps the map and that place.
        rowMenu(screen, 1).clickOnItem(2);
        assertCentre(map, 50.5f, 30.6f, 1e-9);
        MapView again = Screens.open(MainTrg.class).findViewById(R.id.OffAtlasMapView);
        assertEquals("Topo", again.getTileSource().name());
        assertCentre(again, 50.5f, 30.6f, 1e-6);
    }

    @Test
    public void postsAtlasPage() {
        world(1);
        Screens.prefs().edit().putInt("dX", 100).putInt("dY", -50).commit();
        // The atlas in a folder of the user's choice (MapFolder not "0").
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "maps");
        atlas(folder, "kyiv.sqlite");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MapFolder", "1").putString("SelectedAtlasFolder", folder.getPath()).commit();
        KnpActivity screen = Screens.open(KnpActivity.class);
        MapView map = openedAtlas(screen, R.id.trg0_flipper, 1);
        assertOverlays(map, true);

        // A saved post appears: SK-42 5596000 / 06 326000 less dX 100, dY -50 is
        // 50.468090 N 30.548078 E (WGS-84); a deleted (ticked) one goes.
        type(screen, R.id.knp_name, "Ridge");
        type(screen, R.id.knp_X1, "5596000");
        type(screen, R.id.knp_NZ1, "06");
        type(screen, R.id.knp_Y1, "326000");
        Screens.click(screen, R.id.knp_BtCalculate);
        assertAt(marker(map, "Ridge"), 50.468090, 30.548078, 2e-5);
        ListView list = screen.findViewById(R.id.knp_list);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.knpL_checkBox)).setChecked(true);
        Screens.click(screen, R.id.knp_BtClear);
        assertNull(marker(map, "Hill"));

        // A saved front-line point lengthens the line (SK-42 point as above).
        type(screen, R.id.fl_X1, "5596000");
        type(screen, R.id.fl_NZ1, "06");
        type(screen, R.id.fl_Y1, "326000");
        Screens.click(screen, R.id.fl_BtSave);
        List<GeoPoint> line = lines(map).get(4).getActualPoints();
        assertEquals(3, line.size());
        assertEquals(50.468090, line.get(2).getLatitude(), 2e-5);
        assertEquals(30.548078, line.get(2).getLongitude(), 2e-5);

        // A tap at 50.45 N 30.52 E: SK-42 GK zone 6 X 5593954.25, Y 323989.71, plus dX, dY;
        // it fills the post form and the front-line form.
        map.tap(new GeoPoint(50.45, 30.52));
        assertEquals("SK42  X:5594054 Y: 06 323940", text(screen, R.id.OffAtlas_lab));
        assertEquals(List.of("5594054", "06", "323940"), texts(screen, R.id.knp_X1, R.id.knp_NZ1, R.id.knp_Y1));
        assertEquals(List.of("5594054", "06", "323940"), texts(screen, R.id.fl_X1, R.id.fl_NZ1, R.id.fl_Y1));
    }

    @Test
    public void fireScreenAtlasPage() {
        world(2);
        // The fire task saved last time: target 11 and post Hill chosen. The current fire position
        // alone, and no PrefBDU: the screen's 60-00 circle.
        Screens.prefs().edit().putInt("CurTrg", 1).putInt("CurKNP", 1).putInt("Keep_FP", 0).remove("PrefBDU").commit();
        atlas("kyiv.sqlite");
        MainTrgFire screen = Screens.open(MainTrgFire.class);
        MapView map = openedAtlas(screen, R.id.trg_fire_flipper, 2);
        assertOverlays(map, false);
        assertEquals(1, markers(map, "").size());         // the chosen target, no title

        // On the map page a tap fills the current adjustment page (1, rangefinder):
        // 50.45 N 30.52 E is UTM 36U N 5591604.54 E 323940.50. From the fire position
        // (N 5586093.67 E 322333.77): dN 5511, dE 1607, 5741 m at 16.2566 deg = 2-71 of 60-00.
        screen.findViewById(R.id.trg_fireImgToRght).performClick();
        map.tap(new GeoPoint(50.45, 30.52));
        assertEquals("UTM  N:5591605  E:323940  36U  ", text(screen, R.id.OffAtlas_lab));
        assertEquals(List.of("5591604", "36", "323940"), texts(screen, R.id.Pr1_X1, R.id.Pr1_NZ1, R.id.Pr1_Y1));
        assertEquals("Range 5741  Dir 02-71", text(screen, R.id.OffAtlas_CurrData));

        // The deviation zone: rings of 100, 200 and 300 m and a cross round the target.
        int before = map.getOverlays().size();
        Screens.click(screen, R.id.OffAtlasOnDist);
        assertEquals(before + 5, map.getOverlays().size());
        Polyline ring = (Polyline) map.getOverlays().get(before);
        assertEquals(50.5f + TEN_KM / 100, ring.getActualPoints().get(0).getLatitude(), 1e-9);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.OffAtlas_TrgLoc).getVisibility());
        Screens.click(screen, R.id.OffAtlasOnDist);
        assertEquals(before, map.getOverlays().size());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.OffAtlas_TrgLoc).getVisibility());
    }

    @Test
    public void missingOrMalformedAtlasIsReported() throws Exception {
        world(0);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "OffLineMaps");
        setAtlas("none.sqlite");
        MainTrg targets = Screens.open(MainTrg.class);
        assertNothingOpened(targets, "Atlas not opened: " + new File(dir, "none.sqlite"));

        // Not a database at all; the screen is still built to its last page.
        dir.mkdirs();
        File text = new File(dir, "notes.sqlite");
        Files.write(text.toPath(), "not a tile archive\n".repeat(100).getBytes());
        setAtlas("notes.sqlite");
        KnpActivity posts = Screens.open(KnpActivity.class);
        assertNothingOpened(posts, "Atlas not opened: " + text);
        assertEquals(3, ((ViewFlipper) posts.findViewById(R.id.trg0_flipper)).getChildCount());
        assertTrue(text.isFile());

        // A database without the tiles table.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "empty.sqlite"), null);
        db.execSQL("CREATE TABLE maps (name TEXT)");
        db.close();
        setAtlas("empty.sqlite");
        MainTrgFire fire = Screens.open(MainTrgFire.class);
        assertNothingOpened(fire, "No map tiles in the atlas: " + new File(dir, "empty.sqlite"));
    }

    /**
     * The atlas page is open without an error on the flipper's map child: both maps in the
     * chooser, the first (Sat) shown at its only tile, zoom 12 x 2395 y 1381, centred at
     * 50.429518 N 30.541992 E.
     */
    private static MapView openedAtlas(Activity screen, int flipperId, int mapChild) {
        assertNull(ShadowToast.getLatestToast());
        MapView map = screen.findViewById(R.id.OffAtlasMapView);
        View page = map;
        ViewFlipper flipper = screen.findViewById(flipperId);
        while (page.getParent() != flipper) page = (View) page.getParent();
        assertSame(flipper.getChildAt(mapChild), page);
        Spinner maps = screen.findViewById(R.id.OffAtlas_SelectMaps);
        assertEquals(2, maps.getCount());
        assertEquals(List.of("Sat", "Topo"), List.of(maps.getItemAtPosition(0), maps.getItemAtPosition(1)));
        assertEquals("Sat", maps.getSelectedItem());
        assertEquals("Sat", map.getTileSource().name());
        assertCentre(map, 50.429518, 30.541992, 1e-5);
        assertEquals(12, map.getZoomLevelDouble(), 0);
        return map;
    }

    private static void assertNothingOpened(Activity screen, String label) {
        assertNull(ShadowToast.getLatestToast());
        assertEquals(label, text(screen, R.id.OffAtlas_lab));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.OffAtlas_SelectMaps)).getCount());
        assertNull(((MapView) screen.findViewById(R.id.OffAtlasMapView)).getTileSource());
    }

    /**
     * Fire position Alpha at 50.40 N 30.50 E with rings of 10 km and 2 km (each drawn from due
     * north) and, when sector, edges due north and south (15-00 +- 15-00 of 60-00); target 11 at
     * 50.50 N 30.60 E, post Hill at 50.42 N 30.45 E and the two-point front line.
     */
    private static void assertOverlays(MapView map, boolean targetList) {
        GeoPoint fp = new GeoPoint(50.40f, 30.50f);
        assertAt(marker(map, "Alpha"), fp.getLatitude(), fp.getLongitude(), 1e-9);
        assertAt(marker(map, "Hill"), 50.42f, 30.45f, 1e-9);
        if (targetList) {
            assertAt(marker(map, "11"), 50.50f, 30.60f, 1e-9);
            assertEquals(0, markers(map, "12").size());    // a target without a place
        } else {
            assertAt(markers(map, "").get(0), 50.50f, 30.60f, 1e-9);
        }
        List<Polyline> lines = lines(map);
        assertEquals(5, lines.size());
        double[] northOffsets = {TEN_KM, TEN_KM / 5, TEN_KM, -TEN_KM};
        for (int i = 0; i < 4; i++) {
            List<GeoPoint> points = lines.get(i).getActualPoints();
            assertEquals(i < 2 ? 73 : 2, points.size());
            GeoPoint far = points.get(i < 2 ? 0 : 1);
            assertEquals(fp.getLatitude() + northOffsets[i], far.getLatitude(), 1e-9);
            assertEquals(fp.getLongitude(), far.getLongitude(), 1e-9);
        }
        List<GeoPoint> front = lines.get(4).getActualPoints();
        assertEquals(50.55f, front.get(0).getLatitude(), 0);
        assertEquals(30.70f, front.get(1).getLongitude(), 0);
    }

    private static List<Polyline> lines(MapView map) {
        List<Polyline> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) out.add((Polyline) o);
        return out;
    }

    private static List<Marker> markers(MapView map, String title) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays())
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) out.add((Marker) o);
        return out;
    }

    private static Marker marker(MapView map, String title) {
        List<Marker> found = markers(map, title);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void assertAt(Marker marker, double lat, double lng, double tolerance) {
        assertNotNull(marker);
        assertEquals(lat, marker.getPosition().getLatitude(), tolerance);
        assertEquals(lng, marker.getPosition().getLongitude(), tolerance);
    }

    private static void assertCentre(MapView map, double lat, double lng, double tolerance) {
        assertEquals(lat, map.getMapCenter().getLatitude(), tolerance);
        assertEquals(lng, map.getMapCenter().getLongitude(), tolerance);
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

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity screen, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(screen, id));
        return out;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void setAtlas(String name) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Atlas", name).commit();
    }

    /**
     * An osmdroid SQLite tile archive, by default in the app's OffLineMaps folder
     * (MainActivity.appDirPath is the app's files folder), named by the default preference
     * Atlas. Keys are (((z << z) + x) << z) + y.
     */
    private static void atlas(String name) {
        atlas(new File(RuntimeEnvironment.getApplication().getFilesDir(), "OffLineMaps"), name);
    }

    private static void atlas(File dir, String name) {
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
        db.execSQL("CREATE TABLE tiles (key INTEGER PRIMARY KEY, provider TEXT, tile BLOB)");
        db.execSQL("INSERT INTO tiles VALUES (?, ?, ?)", new Object[]{tileKey(10, 598, 345), "Topo", new byte[]{1}});
        db.execSQL("INSERT INTO tiles VALUES (?, ?, ?)", new Object[]{tileKey(12, 2395, 1381), "Sat", new byte[]{2}});
        db.close();
        setAtlas(name);
    }

    private static long tileKey(int z, long x, long y) {
        return (((((long) z << z) + x) << z) + y);
    }

    /**
     * SysKrd as given, 60-00 mils, MapService 4; the fire position both as the current one and
     * as the stored one the fire screen chooses; targets 11 (placed) and 12 (no place); post Hill;
     * a front line of two points.
     */
    private static void world(int sysKrd) {
        SharedPreferences.Editor e = Screens.prefs().edit();
        e.putInt("MapService", 4).putInt("SysKrd", sysKrd).putInt("PrefBDU", 1);
        e.putString("FP_X", "5588329").putString("FP_NZ", "06").putString("FP_Y", "322263")
                .putFloat("Lat_FP", 50.40f).putFloat("Lng_FP", 30.50f).putString("FP_ON", "15")
                .putString("FP_DOV", "1500").putString("FP_Dmax", "10000").putString("FP_Dmin", "2000")
                .putString("FP_NAME", "Alpha");
        e.putInt("Keep_FP", 1).putString("FP_Name0", "Alpha").putString("FP_X0", "5588329")
                .putString("FP_Z0", "06").putString("FP_Y0", "322263").putFloat("FP_Lat0", 50.40f)
                .putFloat("FP_Lng0", 30.50f).putString("FP_ON0", "15").putString("FP_Dov0", "1500")
                .putString("FP_Dmax0", "10000").putString("FP_Dmin0", "2000");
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
