package trbw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import caltaro.anote.MainTrgFire;
import caltaro.anote.Screens;
import caltaro.basenote.R;
import ndk_gate.NDK_Gate;
import tools.GaussKrugerConverter;
import tools.GridToUtmConverter;
import tools.UtmCoordinate;
import tools.UtmToLatLonConverter;

/**
 * Coordinates: typed grid points get their latitude and longitude, and a map tap, a
 * WGS-84 entry or an MGRS entry fills the grid fields. The reference figures were worked out
 * apart from the app with PROJ (cs2cs: tmerc k=1 on WGS-84 / Krassowsky with
 * towgs84=23.57,-140.95,-79.8,0,0.35,0.79,-0.22, and utm), the MGRS letters by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CoordinatesTest {

    /** About a metre in degrees of latitude (floats hold the stored positions). */
    private static final double DEG = 1.2e-5;

    // SysKrd 0: X 5590000, zone 6, Y 321000 (WGS-84 Gauss-Krüger) is 50.41462610 N 30.48146197 E.
    @Test
    public void targetTypedInWgsGaussKrugerIsSavedOnTheGrid() {
        Screens.prefs().edit().putInt("SysKrd", 0).commit();
        MainTrg screen = Screens.open(MainTrg.class);
        typeTarget(screen, "1", "5590000", "6", "321000");
        Screens.click(screen, R.id.listSave);

        SharedPreferences prefs = Screens.prefs();
        assertEquals(1, prefs.getInt(screen.getString(R.string.Points), 0));
        assertEquals(50.41462610, prefs.getFloat("Lat0", 0), DEG);
        assertEquals(30.48146197, prefs.getFloat("Lng0", 0), DEG);
    }

    // SysKrd 1, dX 100, dY -200: X 6200000, zone 7, Y 400000 is SK-42 grid 6199900 / 7400200,
    // which is 55.91092050 N 37.40218951 E on WGS-84.
    @Test
    public void knpTypedInSk42WithOffsetsIsSavedInWgs84() {
        Screens.prefs().edit().putInt("SysKrd", 1).putInt("dX", 100).putInt("dY", -200).commit();
        KnpActivity screen = Screens.open(KnpActivity.class);
        ((EditText) screen.findViewById(R.id.knp_name)).setText("K1");
        screen.knpXEdit.setText("6200000");
        screen.knpNZEdit.setText("7");
        screen.knpYEdit.setText("400000");
        Screens.click(screen, R.id.knp_BtCalculate);

        SharedPreferences prefs = Screens.prefs();
        assertEquals(1, prefs.getInt("Keep_KNP", 0));
        assertEquals("07", prefs.getString("KNP_Z0", ""));
        assertEquals(55.91092050, prefs.getFloat("Lat_KNP0", 0), DEG);
        assertEquals(37.40218951, prefs.getFloat("Lng_KNP0", 0), DEG);
    }

    // SysKrd 2, south: UTM 56 S, N 6250000, E 334000 is 33.87729106 S 151.20513728 E.
    @Test
    public void frontLinePointTypedInSouthernUtmIsSaved() {
        Screens.prefs().edit().putInt("SysKrd", 2).commit();
        KnpActivity screen = Screens.open(KnpActivity.class);
        screen.flXEdit.setText("6250000");
        screen.flNZEdit.setText("56");
        screen.flYEdit.setText("334000");
        screen.flHemiSpinner.setSelection(1);
        Screens.idle();
        Screens.click(screen, R.id.fl_BtSave);

        SharedPreferences prefs = Screens.prefs();
        assertEquals(1, prefs.getInt("FrLine", 0));
        assertEquals(-33.87729106, prefs.getFloat("FL_Lat0", 0), DEG);
        assertEquals(151.20513728, prefs.getFloat("FL_Lng0", 0), DEG);
    }

    // The fire task's own target, typed in SysKrd 0, is placed like MainTrg's (no SK-42 shift).
    @Test
    public void fireTargetTypedInWgsGaussKrugerIsPlaced() {
        Screens.prefs().edit().putInt("SysKrd", 0).putInt("TrgLocalized", 1)
                .putString("Trg_X", "5590000").putString("Trg_NZ", "06").putString("Trg_Y", "321000").commit();
        MainTrgFire screen = Screens.open(MainTrgFire.class);
        assertEquals(View.GONE, screen.findViewById(R.id.fire_MGRS).getVisibility());

        assertEquals("5590000", text(screen, R.id.fire_trg_X));
        assertEquals(50.41462610, screen.trgLatList.get(0), DEG);
        assertEquals(30.48146197, screen.trgLngList.get(0), DEG);
    }

    // Sydney Opera House, 33.8568 S 151.2153 E: UTM 56H, E 334900.570, N 6252288.753 (south).
    @Test
    public void mapTapFillsUtmFieldsWithHemisphere() {
        grantLocation();
        Screens.prefs().edit().putInt("SysKrd", 2).commit();
        MainTrg screen = Screens.open(MainTrg.class);
        googleMap(screen).performMapClick(new LatLng(-33.8568, 151.2153));

        assertEquals("UTM  N:6252289  E:334901  56H  ", screen.mapHintView.getText().toString());
        assertEquals("6252288", screen.xEdit.getText().toString());
        assertEquals("56", screen.nzEdit.getText().toString());
        assertEquals("334900", screen.yEdit.getText().toString());
        assertEquals(1, screen.hemiSpinner.getSelectedItemPosition());
        assertEquals(Color.RED, screen.xEdit.getCurrentTextColor());
    }

    // SysKrd 0 is WGS-84 Gauss-Krüger (not SK-42): the point of the first test taps back to its grid.
    @Test
    public void mapTapFillsWgsGaussKrugerFields() {
        grantLocation();
        Screens.prefs().edit().putInt("SysKrd", 0).commit();
        MainTrg screen = Screens.open(MainTrg.class);
        googleMap(screen).performMapClick(new LatLng(50.41462610, 30.48146197));

        assertEquals("WGS84  X:5590000 Y: 06 321000", screen.mapHintView.getText().toString());
        assertEquals("5590000", screen.xEdit.getText().toString());
        assertEquals("06", screen.nzEdit.getText().toString());
        assertEquals("321000", screen.yEdit.getText().toString());
    }

    // The Kremlin, 55.75 N 37.62 E: SK-42 Gauss-Krüger zone 7, X 6181691.999, Y 413462.200;
    // with dX 100 and dY -200 the grid reads 6181792 / 07 413262.
    @Test
    public void mapTapFillsSk42FieldsOfKnpAndFrontLine() {
        grantLocation();
        Screens.prefs().edit().putInt("SysKrd", 1).putInt("dX", 100).putInt("dY", -200).commit();
        KnpActivity screen = Screens.open(KnpActivity.class);
        googleMap(screen).performMapClick(new LatLng(55.75, 37.62));

        assertEquals(screen.getString(R.string.SK42_short) + "  X:6181792 Y: 07 413262",
                screen.labelText.getText().toString());
        for (EditText[] f : new EditText[][]{{screen.knpXEdit, screen.knpNZEdit, screen.knpYEdit},
                {screen.flXEdit, screen.flNZEdit, screen.flYEdit}}) {
            assertEquals("6181792", f[0].getText().toString());
            assertEquals("07", f[1].getText().toString());
            assertEquals("413262", f[2].getText().toString());
            assertEquals(Color.RED, f[0].getCurrentTextColor());
        }
    }

    // Statue of Liberty, 40.6892 N 74.0445 W, SysKrd 0: zone 48 (central meridian 75 W),
    // X 4506497.764, Y 580768.178.
    @Test
    public void wgsDialogFillsGridFieldsAndRefusesBadEntries() {
        Screens.prefs().edit().putInt("SysKrd", 0).commit();
        MainTrg screen = Screens.open(MainTrg.class);
        assertEquals(View.GONE, screen.findViewById(R.id.trg0_MGRS).getVisibility());
        screen.xEdit.setText("1");

        EditText[] in = openWgsDialog(screen);
        pressOk();
        assertNotNull(in[0].getError());
        assertEquals("1", screen.xEdit.getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        in[0].setText("91");
        in[1].setText("abc");
        pressOk();
        assertNotNull(in[0].getError());
        assertNotNull(in[1].getError());
        assertEquals("1", screen.xEdit.getText().toString());

        in[0].setText("40.6892");
        in[1].setText("-74,0445");
        pressOk();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("4506498", screen.xEdit.getText().toString());
        assertEquals("48", screen.nzEdit.getText().toString());
        assertEquals("580768", screen.yEdit.getText().toString());
    }

    // In UTM a point beyond 84 N is refused; the Opera House fills N, zone, E and the south.
    @Test
    public void wgsDialogInUtmSetsHemisphereAndRefusesPolarPoints() {
        Screens.prefs().edit().putInt("SysKrd", 2).commit();
        MainTrg screen = Screens.open(MainTrg.class);
        EditText[] in = openWgsDialog(screen);
        in[0].setText("85");
        in[1].setText("10");
        pressOk();
        assertEquals(screen.getString(R.string.wgs_out_of_utm), in[0].getError().toString());
        assertEquals("", screen.xEdit.getText().toString());

        in[0].setText("-33.8568");
        in[1].setText("151.2153");
        pressOk();
        assertEquals("6252288", screen.xEdit.getText().toString());
        assertEquals("56", screen.nzEdit.getText().toString());
        assertEquals("334900", screen.yEdit.getText().toString());
        assertEquals(1, screen.hemiSpinner.getSelectedItemPosition());
    }

    // Opera House again: 56H LH 34900 52288 (zone 56: columns J..R, L = 300 km; even zone rows
    // start at F, so H is 200 km, plus three 2000 km cycles to reach band H at 40 S).
    @Test
    public void mgrsButtonFillsUtmFieldsAndRefusesBadEntries() {
        Screens.prefs().edit().putInt("SysKrd", 2).commit();
        MainTrg screen = Screens.open(MainTrg.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trg0_MGRS).getVisibility());
        Screens.click(screen, R.id.trg0_MGRS);
        EditText in = dialogInputs()[0];

        for (String bad : new String[]{"", "56HLH349", "56ILH3490052288", "56HAH3490052288", "61HLH12"}) {
            in.setText(bad);
            pressOk();
            assertNotNull(bad, in.getError());
            assertEquals(bad, "", screen.xEdit.getText().toString());
        }
        in.setText("56H LH 34900 52288");
        pressOk();
        assertEquals("6252288", screen.xEdit.getText().toString());
        assertEquals("334900", screen.yEdit.getText().toString());
        assertEquals("56", screen.nzEdit.getText().toString());
        assertEquals(1, screen.hemiSpinner.getSelectedItemPosition());
    }

    // Eiffel Tower, 48.8584 N 2.2945 E: UTM 31U E 448252.001 N 5411954.910 = 31U DQ 48252 11954
    // (zone 31: columns A..H, D = 400 km; odd zone rows start at A, Q = 1400 km, + 4000 km).
    @Test
    public void fireMgrsButtonFillsTargetFields() {
        Screens.prefs().edit().putInt("SysKrd", 2).commit();
        MainTrgFire screen = Screens.open(MainTrgFire.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fire_MGRS).getVisibility());
        Screens.click(screen, R.id.fire_MGRS);
        dialogInputs()[0].setText("31udq482119");
        pressOk();

        assertEquals("5411900", text(screen, R.id.fire_trg_X));
        assertEquals("448200", text(screen, R.id.fire_trg_Y));
        assertEquals("31", text(screen, R.id.fire_trg_NZ));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.fire_trg_hemi2)).getSelectedItemPosition());
    }

    /** Saving refuses a zone outside 1..60 and keeps 0,0 for a point without a zone. */
    @Test
    public void targetZoneIsCheckedAndNoZoneKeepsNoPosition() {
        Screens.prefs().edit().putInt("SysKrd", 0).commit();
        MainTrg screen = Screens.open(MainTrg.class);
        typeTarget(screen, "1", "5590000", "61", "321000");
        Screens.click(screen, R.id.listSave);
        assertEquals(screen.getString(R.string.SelectNZ), ((TextView) screen.findViewById(R.id.trg0_state)).getText());
        assertEquals(0, Screens.prefs().getInt(screen.getString(R.string.Points), 0));

        typeTarget(screen, "2", "5590000", "", "321000");
        Screens.click(screen, R.id.listSave);
        assertEquals(1, Screens.prefs().getInt(screen.getString(R.string.Points), 0));
        assertEquals(0f, Screens.prefs().getFloat("Lat0", 1), 0);
        assertEquals(0f, Screens.prefs().getFloat("Lng0", 1), 0);
    }

    /** Gauss-Krüger and UTM zone edges: 36 E opens GK zone 7, 0 E opens UTM zone 31. */
    @Test
    public void zoneEdges() {
        // 50 N 35.999999 E: zone 6, X 5545162.081, Y 715070.193; 50 N 36 E: zone 7, Y 284929.735.
        GaussKrugerConverter west = new GaussKrugerConverter(50, 35.999999, true, 0, 0);
        west.convert();
        assertEquals(6, west.zone);
        assertEquals(5545162, west.x, 1);
        assertEquals(6715070, west.y, 1);
        GaussKrugerConverter east = new GaussKrugerConverter(50, 36, true, 0, 0);
        east.convert();
        assertEquals(7, east.zone);
        assertEquals(5545162, east.x, 1);
        assertEquals(7284930, east.y, 1);

        // 10 N 0 E: zone 31, E 171071.264; 10 N 0.000001 W: zone 30, E 828928.626; N 1106908.854.
        UtmCoordinate z31 = utm(10, 0);
        assertEquals(31, z31.zone);
        assertEquals(171071.264, z31.easting, 0.01);
        assertEquals(1106908.854, z31.northing, 0.01);
        UtmCoordinate z30 = utm(10, -0.000001);
        assertEquals(30, z30.zone);
        assertEquals(828928.626, z30.easting, 0.01);
        assertEquals(60, utm(10, 179.9).zone);
    }

    /** Hemispheres: just south of the equator is N 9999998.895 in the south grid, band M. */
    @Test
    public void hemispheresAndUtmLimits() {
        UtmCoordinate south = utm(-0.00001, 3);
        assertEquals(1, south.hemisphere);
        assertEquals("M", south.band);
        assertEquals(9999998.895, south.northing, 0.01);
        UtmCoordinate north = utm(0, 3);
        assertEquals(0, north.hemisphere);
        assertEquals("N", north.band);
        assertEquals(0, north.northing, 0.01);

        assertFalse(new UtmCoordinate(84.5, 10).toUtm());
        assertFalse(new UtmCoordinate(-80.5, 10).toUtm());
        float[] none = NDK_Gate.c(5000000, 500000, 0, 0);
        assertEquals(0f, none[0], 0);
        assertEquals(0f, none[1], 0);
        // The same grid figures in the north and the south hemisphere are mirror latitudes.
        float[] n = NDK_Gate.c(5000000, 500000, 31, 0);
        float[] s = NDK_Gate.c(5000000, 500000, 31, 1);
        assertTrue(n[0] > 0 && s[0] < 0);
        assertEquals(3, n[1], 1e-6);
    }

    /**
     * grid -> lat/lng -> grid gives the point back within a metre in each system, near zone
     * edges and with the SK-42 offsets, which move the grid by exactly dX/dY.
     */
    @Test
    public void roundTripsAndSk42Offsets() {
        int[][] points = {{5590000, 6, 321000}, {6200000, 7, 325000}, {7500000, 12, 620000}};
        for (int[] p : points) {
            for (int sys = 0; sys < 2; sys++) {
                GridToUtmConverter toGeo = new GridToUtmConverter(p[0], p[1], p[1] * 1_000_000 + p[2], sys == 1, 100, -200);
                toGeo.convert();
                UtmToLatLonConverter wgs = new UtmToLatLonConverter(toGeo.lat, toGeo.lng);
                if (sys == 1) wgs.convert();
                GaussKrugerConverter back = new GaussKrugerConverter(wgs.lat, wgs.lng, sys == 0, 100, -200);
                back.convert();
                assertEquals(p[1], back.zone);
                assertEquals(p[0], back.x, 1);
                assertEquals(p[1] * 1_000_000 + p[2], back.y, 1);
            }
        }
        UtmCoordinate grid = new UtmCoordinate(6250000, 334000, 56, 1);
        assertTrue(grid.toLatLng());
        UtmCoordinate back = utm(grid.lat, grid.lng);
        assertEquals(6250000, back.northing, 1);
        assertEquals(334000, back.easting, 1);

        GaussKrugerConverter plain = new GaussKrugerConverter(55.75, 37.62, false, 0, 0);
        plain.convert();
        GaussKrugerConverter shifted = new GaussKrugerConverter(55.75, 37.62, false, 100, -200);
        shifted.convert();
        assertEquals(plain.x + 100, shifted.x);
        assertEquals(plain.y - 200, shifted.y);
        // The offsets do not touch the WGS-84 Gauss-Krüger grid (SysKrd 0).
        GaussKrugerConverter wgsGrid = new GaussKrugerConverter(55.75, 37.62, true, 100, -200);
        wgsGrid.convert();
        GaussKrugerConverter wgsPlain = new GaussKrugerConverter(55.75, 37.62, true, 0, 0);
        wgsPlain.convert();
        assertEquals(wgsPlain.x, wgsGrid.x);
    }

    private static void typeTarget(MainTrg screen, String number, String x, String zone, String y) {
        ((EditText) screen.findViewById(R.id.trg_N)).setText(number);
        screen.xEdit.setText(x);
        screen.nzEdit.setText(zone);
        screen.yEdit.setText(y);
    }

    private static UtmCoordinate utm(double lat, double lng) {
        UtmCoordinate c = new UtmCoordinate(lat, lng);
        assertTrue(c.toUtm());
        return c;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static GoogleMap googleMap(androidx.fragment.app.FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map2_G)).getGoogleMap();
    }

    private static EditText[] openWgsDialog(MainTrg screen) {
        String label = screen.getString(R.string.lay_WGS);
        Button button = findButton(screen.findViewById(R.id.list_ML), label);
        button.performClick();
        Screens.idle();
        return dialogInputs();
    }

    private static Button findButton(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    /** The EditTexts of the latest dialog, in order. */
    private static EditText[] dialogInputs() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout layout = (LinearLayout) firstInput(dialog.getWindow().getDecorView()).getParent();
        EditText[] inputs = new EditText[layout.getChildCount()];
        for (int i = 0; i < inputs.length; i++) inputs[i] = (EditText) layout.getChildAt(i);
        return inputs;
    }

    private static EditText firstInput(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstInput(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }
}
