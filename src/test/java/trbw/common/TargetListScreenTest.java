/*
 * Robolectric tests drive the target list screen through its form, buttons, row context menu,
 * measure dialog and sight dialog. They check the results in shared preferences, the list rows,
 * the scheme view's fields and drawn pixels, and the Google map markers. Each test seeds
 * preferences with world, and commits them before Screens.open builds the screen, because the
 * screen reads those preferences. Helpers type the eight FORM fields and press Save (write), read
 * stored targets back by index (stored, column, points), and open a row's menu by long-press.
 * Native graphics and a 400 x 800 dp screen let the scheme be rasterised and the list rows be laid
 * out.
 */
package trbw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caltaro.anote.Screens;
import caltaro.basenote.R;

/**
 * The target list screen (MainTrg): write, correct, delete, sort, clear and place
 * targets, and a target from an observation post. Figures are worked out by hand in comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class TargetListScreenTest {

    /**
     * Refused fields are checked against this exact ARGB value, so a new mark colour must be
     * copied here.
     */
    private static final int FLAGGED = Color.argb(160, 255, 60, 60);   // InputHelper.markInvalid
    /**
     * One blank per FORM field: what form returns once Save or New has cleared the form.
     */
    private static final List<String> EMPTY = Arrays.asList("", "", "", "", "", "", "", "");
    /**
     * Same order as the keys in stored (N, Name, X, Z, Y, H, F, G), so a form list and a stored
     * list compare one to one; fill takes its values in this order.
     */
    private static final int[] FORM = {R.id.trg_N, R.id.trg0_name, R.id.trg0_X, R.id.trg0_NZ,
            R.id.trg0_Y, R.id.trg0_H, R.id.trg_F, R.id.trg_G};

    /** SK-42; FP 5432000 / 07 412000 looking east (15-00), sector +-300 mils, ranges 500..1500 m;
     *  posts OP1, OP2 2 km west and east; front line 1 km north. */
    private static void world(int bdu) {
        SharedPreferences.Editor e = Screens.prefs().edit();
        // The PrefBDU key comes from a string resource, the others are literals; 1 gives the 60-00
        // circle and 0 the 64-00 one, as the tests below rely on.
        e.putInt(string(R.string.PrefBDU), bdu).putInt("SysKrd", 1);
        // schemeDrawsFirePositionPostsTargetsAndFrontLine reads these back as azimuth 15, dov 300,
        // maxRange 1500 and minRange 500.
        e.putString("FP_X", "5432000").putString("FP_NZ", "07").putString("FP_Y", "412000")
                .putString("FP_ON", "15").putString("FP_DOV", "300")
                .putString("FP_Dmax", "1500").putString("FP_Dmin", "500");
        // Post count: only indices 0 and 1 are written below.
        e.putInt("Keep_KNP", 2);
        // OP1 is 2000 m west of the FP (410000 against 412000), and its height 150 feeds the polar
        // height sum.
        post(e, 0, "OP1", "5432000", "07", "410000", "150", 0);
        // OP2 has no height, so a polar result from it leaves H empty.
        post(e, 1, "OP2", "5432000", "07", "414000", "", 0);
        // Only X and Y are given for the two front-line points, both 1000 m north of the FP; the
        // scheme test expects exactly these Ys.
        e.putInt("FrLine", 2).putString("FL_X0", "5433000").putString("FL_Y0", "411000")
                .putString("FL_X1", "5433000").putString("FL_Y1", "413000");
        // commit writes synchronously, so the values are in place before the screen opens.
        e.commit();
    }

    /**
     * Writes one post's keys with index i appended; hemi 1 is the southern hemisphere, as
     * polarRulesAndErrors uses it.
     */
    private static void post(SharedPreferences.Editor e, int i, String name, String x, String z,
                             String y, String h, int hemi) {
        e.putString("KNP_NAME" + i, name).putString("KNP_X" + i, x).putString("KNP_Z" + i, z)
                .putString("KNP_Y" + i, y).putString("KNP_H" + i, h).putInt("KNP_Hemi" + i, hemi);
    }

    /** 60-00 circle; target 1 two km north of the FP, target 2 two km south. */
    private static MainTrg twoTargets() {
        world(1);
        MainTrg a = Screens.open(MainTrg.class);
        // A one-digit zone "7" tests padding to "07"; image 3, with height, front and depth filled
        // in.
        write(a, 3, "1", "tank col", "5434000", "7", "412000", "120", "200", "100");
        // Image 0, and only the number and coordinates, so H, F and G are stored as empty strings.
        write(a, 0, "2", "", "5430000", "07", "412000");
        return a;
    }

    @Test
    public void writeListsStoresAndDrawsTargets() {
        MainTrg a = twoTargets();
        SharedPreferences p = Screens.prefs();
        // Spaces become "_", a one-digit zone gets its leading 0.
        assertEquals(Arrays.asList("1", "tank_col", "5434000", "07", "412000", "120", "200", "100"), stored(0));
        assertEquals(Arrays.asList("2", "", "5430000", "07", "412000", "", "", ""), stored(1));
        assertEquals(2, points());
        // The image index chosen for target 1 is stored with the target.
        assertEquals(3, p.getInt("Img0", -1));
        // Zone 7, central meridian 39 E: 88 km west at 49 N is 88 / (6390 cos 49) rad = 1.20 deg;
        // the meridian arc to 49 N is about 5430.3 km there, so 5434 km is 49.03 N.
        assertEquals(49.03, p.getFloat("Lat0", 0), 0.01);
        // Continuing the sum above: 39 - 1.20 = 37.80 E.
        assertEquals(37.80, p.getFloat("Lng0", 0), 0.01);

        ListView list = a.findViewById(R.id.trg_list);
        assertEquals(3, list.getCount());   // header and two rows
        assertEquals("Targets - 2", rowText(list, 0));
        // Row format: number and name, then X, zone, Y, height and front x depth.
        assertTrue(rowText(list, 1).startsWith("1  tank_col\n5434000  07 412000  H 120  200x100"));
        // The scheme's lists follow list order: target 1 at index 0, target 2 at index 1.
        assertEquals(Arrays.asList("1", "2"), a.drawView.targetCodes);
        assertEquals(Arrays.asList("5434000", "5430000"), a.drawView.targetXs);
        assertEquals(EMPTY, form(a));   // ready for the next
    }

    @Test
    public void writeRefusesBadInputWithMessageAndMark() {
        world(1);
        MainTrg a = Screens.open(MainTrg.class);
        // Stores "1_2", which the second case below then collides with.
        write(a, 0, "1 2", "", "5434000", "07", "412000");
        // Each row holds the field expected to be marked, the message resource, then number, X,
        // zone and Y; number "5" is unused, so only the named field fails. Zones 61 and 0 are
        // refused, while 06, 07 and 36 pass in other tests.
        Object[][] cases = {
                {R.id.trg_N, R.string.SelectN, "", "5434000", "07", "412000"},
                // "1 2" is stored as "1_2": typed again, it is a used number.
                {R.id.trg_N, R.string.SelectNewN, "1 2", "5434000", "07", "412000"},
                {R.id.trg0_X, R.string.SelectX, "5", "", "07", "412000"},
                {R.id.trg0_X, R.string.SelectX, "5", "-", "07", "412000"},
                {R.id.trg0_Y, R.string.SelectY, "5", "5434000", "07", ""},
                {R.id.trg0_Y, R.string.SelectY, "5", "5434000", "07", "-"},
                {R.id.trg0_NZ, R.string.SelectNZ, "5", "5434000", "61", "412000"},
                {R.id.trg0_NZ, R.string.SelectNZ, "5", "5434000", "0", "412000"},
        };
        for (Object[] c : cases) {
            write(a, 0, (String) c[2], "", (String) c[3], (String) c[4], (String) c[5]);
            assertEquals(string((Integer) c[1]), text(a, R.id.trg0_state));
            assertEquals(FLAGGED, ((ColorDrawable) a.findViewById((Integer) c[0]).getBackground()).getColor());
            // After every refusal only the first target is stored: nothing was written.
            assertEquals(Arrays.asList("1_2"), column("N"));
        }

        // The list holds MAX_POINTS targets (500; 3 here to keep the file small): with one
        // stored, the 2nd and 3rd are written, the 4th is not (the list header does not count).
        int max = MainTrg.MAX_POINTS;
        // MAX_POINTS is a mutable static; the finally block restores the previous value even if a
        // write fails.
        MainTrg.MAX_POINTS = 3;
        try {
            for (String n : new String[]{"2", "3", "4"}) write(a, 0, n, "", "5434000", "07", "412000");
        } finally {
            MainTrg.MAX_POINTS = max;
        }
        // Limit 3 with "1_2" stored: "2" and "3" fill the list, and "4" is dropped silently.
        assertEquals(Arrays.asList("1_2", "2", "3"), column("N"));
    }

    @Test
    public void newButtonClearsTheFormAndEndsACorrection() {
        world(1);
        MainTrg a = Screens.open(MainTrg.class);
        // Filled but not saved, with image 2, to show that New clears unsaved input as well.
        fill(a, 2, "7", "gun", "5434000", "07", "412000", "120", "50", "20");
        newButton(a).performClick();
        assertEquals(EMPTY, form(a));
        assertEquals(0, ((Spinner) a.findViewById(R.id.Sel_TrgImg)).getSelectedItemPosition());

        write(a, 0, "7", "gun", "5434000", "07", "412000");
        // Row 1 is target "7", loaded for correction.
        shadowOf(rowMenu(a, 1)).clickOnItem(1);   // Correct
        newButton(a).performClick();
        // After New the write is a fresh entry, so the number "7" counts as used and is refused;
        // the stored name stays "gun".
        write(a, 0, "7", "other", "5431000", "07", "411000");
        assertEquals(string(R.string.SelectNewN), text(a, R.id.trg0_state));
        assertEquals(Arrays.asList("gun"), column("Name"));
    }

    @Test
    public void sortOrdersEveryColumnAndSaves() {
        world(1);
        MainTrg a = Screens.open(MainTrg.class);
        // Codes 10, b and 2 are written with images 1, 2 and 3.
        write(a, 1, "10", "ten", "5431000", "07", "411000");
        write(a, 2, "b", "bee", "5432500", "07", "412500");
        write(a, 3, "2", "two", "5433000", "07", "413000");
        Screens.click(a, R.id.trg_btSort);
        // Numbers first in numeric order, then the other codes.
        assertEquals(Arrays.asList("2", "10", "b"), column("N"));
        assertEquals(Arrays.asList("two", "ten", "bee"), column("Name"));
        // Every column moves with its number, not only N.
        assertEquals(Arrays.asList("5433000", "5431000", "5432500"), column("X"));
        // Target "10" had image 1 at index 0; after the sort it sits at index 1 and its image went
        // with it.
        assertEquals(1, Screens.prefs().getInt("Img1", 0));
        assertTrue(rowText((ListView) a.findViewById(R.id.trg_list), 1).startsWith("2  two"));
    }

    @Test
    public void cleanAsksThenRemovesAllTargetsButKeepsTheFirePosition() {
        MainTrg a = twoTargets();
        Screens.click(a, R.id.trg_btClean);
        // Cancelling the question leaves both targets.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, points());

        Screens.click(a, R.id.trg_btClean);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.AreYouSure), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the confirmation run before the checks.
        Screens.idle();
        assertEquals(0, points());
        ListView list = a.findViewById(R.id.trg_list);
        // Only the header row is left.
        assertEquals(1, list.getCount());
        assertEquals("Targets - 0", rowText(list, 0));
        assertTrue(a.drawView.targetCodes.isEmpty());
        assertEquals(Arrays.asList("FP", "OP1", "OP2"), a.drawView.pointNames);   // FP stays
    }

    @Test
    public void rowMenuDeletes() {
        MainTrg a = twoTargets();
        AlertDialog menu = rowMenu(a, 1);
        // Four items; these tests use 0 Delete, 1 Correct and 2 Show.
        assertEquals(4, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(0);   // Delete
        // Lets the list and scheme refresh after the delete.
        Screens.idle();
        // Target "1" goes, and "2" shifts down to index 0.
        assertEquals(Arrays.asList("2"), column("N"));
        assertEquals(Arrays.asList("2"), a.drawView.targetCodes);
        assertEquals("Targets - 1", rowText((ListView) a.findViewById(R.id.trg_list), 0));
    }

    @Test
    public void rowMenuCorrectLoadsTheRowAndTheNextWriteOverwritesIt() {
        MainTrg a = twoTargets();
        // Row 1 is target "1" (row 0 is the header).
        shadowOf(rowMenu(a, 1)).clickOnItem(1);   // Correct
        // The stored name comes back with its underscore.
        assertEquals(Arrays.asList("1", "tank_col", "5434000", "07", "412000", "120", "200", "100"), form(a));
        assertEquals(3, ((Spinner) a.findViewById(R.id.Sel_TrgImg)).getSelectedItemPosition());
        type(a, R.id.trg0_name, "tank col 2");
        type(a, R.id.trg0_X, "5434500");
        Screens.click(a, R.id.listSave);
        assertEquals(Arrays.asList("1", "tank_col_2", "5434500", "07", "412000", "120", "200", "100"), stored(0));
        // Saving during a correction overwrites index 0: the count stays 2.
        assertEquals(2, points());

        // A number with a space, corrected, is overwritten too, not added again.
        write(a, 0, "3 4", "", "5431000", "07", "411000");
        // "3 4" is the third target, so it is row 3 and stored index 2.
        shadowOf(rowMenu(a, 3)).clickOnItem(1);
        // Typed with a space again; it still matches the stored "3_4" being corrected.
        type(a, R.id.trg_N, "3 4");
        type(a, R.id.trg0_Y, "411500");
        Screens.click(a, R.id.listSave);
        assertEquals(Arrays.asList("1", "2", "3_4"), column("N"));
        // Y of index 2 now holds the corrected value.
        assertEquals("411500", Screens.prefs().getString("Y2", null));
    }

    @Test
    public void rowMenuShowsTheTargetOnTheMapAndHeaderGivesNoMenu() {
        MainTrg a = twoTargets();
        // Row 2 is target 2; Show flips to child 2, the map page, and centres on Lat1/Lng1.
        shadowOf(rowMenu(a, 2)).clickOnItem(2);   // Show
        assertEquals(2, ((ViewFlipper) a.findViewById(R.id.trg0_flipper)).getDisplayedChild());
        LatLng centre = map(a).getCameraPosition().target;
        assertEquals(Screens.prefs().getFloat("Lat1", 0), centre.latitude, 1e-6);
        assertEquals(Screens.prefs().getFloat("Lng1", 0), centre.longitude, 1e-6);

        // A long-press on the header must open no new dialog, so the latest dialog stays the same
        // object.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = a.findViewById(R.id.trg_list);
        list.showContextMenuForChild(list.getChildAt(0));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void polarFromPostFillsTheForm() {
        world(1);
        MainTrg a = Screens.open(MainTrg.class);
        // X must have focus for the auto-advance to be seen.
        a.xEdit.requestFocus();
        type(a, R.id.trg0_X, "5434000");
        assertTrue(a.nzEdit.isFocused());   // a full X moves on to the zone

        // Spinner position 1 is post 0 (OP1); position 2 picks post 1 (OP2) in
        // polarRulesAndErrors.
        AlertDialog dialog = measure(a, 1, "10", "00", "-0", "25", "2000");
        // OP1 5432000 / 07 410000, H 150; 10-00 of 60-00 is 60 degrees, 2000 m, site -0-25:
        // X = 5432000 + 2000 cos 60 = 5433000; Y = 410000 + 2000 sin 60 = 411732.05;
        // H = 150 - 2000 tan(25 * 2pi / 6000) = 150 - 52.37 = 98.
        assertFalse(dialog.isShowing());
        // X comes back with a leading zero as 05433000; Y 411732.05 and H 97.63 give 411732 and
        // 98.
        assertEquals(Arrays.asList("05433000", "07", "411732", "98"), form(a).subList(2, 6));
    }

    @Test
    public void polarRulesAndErrors() {
        world(0);   // 64-00 circle; OP2 in local coordinates (no zone, no height)
        SharedPreferences.Editor e = Screens.prefs().edit();
        post(e, 1, "OP2", "30000", "", "20000", "", 0);
        e.commit();
        MainTrg a = Screens.open(MainTrg.class);
        // With no distance the dialog stays open with SelectD.
        assertTrue(measure(a, 2, "08", "00", "", "", "").isShowing());
        assertEquals(string(R.string.SelectD), text(a, R.id.trg0_state));
        // 64-00 is a full turn on the 64-00 circle, so it is refused as an azimuth.
        assertTrue(measure(a, 2, "64", "00", "", "", "1000").isShowing());
        assertEquals(string(R.string.SelectAzimut), text(a, R.id.trg0_state));
        // Cleared so the next check proves SelectAzimut is set again by the empty-azimuth case.
        a.stateView.setText("");
        assertTrue(measure(a, 2, "", "", "", "", "1000").isShowing());
        assertEquals(string(R.string.SelectAzimut), text(a, R.id.trg0_state));

        // 08-00 of 64-00 is 45 degrees: 30000 + 1000 cos 45 = 30707, 20000 + 707 = 20707.
        assertFalse(measure(a, 2, "08", "00", "", "", "1000").isShowing());
        // OP2 has no zone or height, so both stay empty.
        assertEquals(Arrays.asList("30707", "", "20707", ""), form(a).subList(2, 6));

        // UTM, a post in the southern hemisphere: 30-00 of 60-00 is due south, 1000 m.
        e = Screens.prefs().edit().putInt("SysKrd", 2).putInt(string(R.string.PrefBDU), 1);
        // Post 0 is rewritten as OP1 with hemi 1, the southern hemisphere.
        post(e, 0, "OP1", "6200000", "36", "500000", "10", 1);
        e.commit();
        a = Screens.open(MainTrg.class);
        measure(a, 1, "30", "00", "", "", "1000");
        // 30-00 of 60-00 is 180 degrees: X = 6200000 - 1000 = 6199000, and Y is unchanged.
        assertEquals(Arrays.asList("6199000", "36", "500000", "10"), form(a).subList(2, 6));
        // The hemisphere spinner follows the post's hemisphere.
        assertEquals(1, ((Spinner) a.findViewById(R.id.trg0_hemi)).getSelectedItemPosition());
    }

    @Test
    public void sightTurnsSizeAndMilsIntoTheDistance() {
        world(1);
        MainTrg a = Screens.open(MainTrg.class);
        ((Spinner) a.findViewById(R.id.List_Localize)).setSelection(1);
        Screens.idle();
        // A size of 0 is refused with a toast, and the distance stays empty.
        sight(a, "0", "6");
        assertEquals(string(R.string.Sight_noData), ShadowToast.getTextOfLatestToast());
        assertEquals("", a.distanceEdit.getText().toString());
        sight(a, "3", "6");   // D = 1000 * size / mils: 3 m seen as 6 mils is 500 m off
        assertEquals("500", a.distanceEdit.getText().toString());
    }

    @Test
    public void schemeDrawsFirePositionPostsTargetsAndFrontLine() {
        MainTrg a = twoTargets();
        DrawPlacePoints s = a.drawView;
        // All five values come from world's FP strings and its 60-00 circle.
        assertEquals(Arrays.asList(15, 60, 1500, 500, 300),
                Arrays.asList(s.azimuth, s.divisions, s.maxRange, s.minRange, s.dov));
        assertEquals(Arrays.asList("FP", "OP1", "OP2"), s.pointNames);
        assertEquals(Arrays.asList("411000", "413000"), s.lineYs);

        // All lies in 5430000..5434000 x 410000..414000, centred on the FP. On 400 x 400 px with
        // a 39 px margin (3 x 13 px text) a metre is 322 / 4000 = 0.0805 px: 2 km is 161 px.
        s.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Layout gives the view its 400 x 400 size before draw.
        s.layout(0, 0, 400, 400);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        // The FP at the centre of the 400 px square.
        assertEquals(Color.rgb(160, 0, 0), b.getPixel(200, 200));   // FP
        // 200 - 161 = 39 px for 2 km north.
        assertEquals(Color.RED, b.getPixel(200, 39));               // target 1, north
        // 200 + 161 = 361 px for 2 km south.
        assertEquals(Color.RED, b.getPixel(200, 361));              // target 2, south
        assertEquals(Color.rgb(0, 0, 160), b.getPixel(39, 200));    // OP1, west
        assertEquals(Color.rgb(0, 0, 160), b.getPixel(361, 200));   // OP2, east
        // Main direction east, out to 1500 m = 121 px.
        assertEquals(Color.rgb(0, 120, 0), b.getPixel(280, 200));
        // 330 is 130 px east, past the 121 px end of the main direction.
        assertFalse(Color.rgb(0, 120, 0) == b.getPixel(330, 200));
        // Max range ring 121 px north of the FP, the front line 80 px north.
        assertTrue(Color.red(b.getPixel(200, 79)) > 150 && Color.green(b.getPixel(200, 79)) < 120);
        // The front line is 1000 m x 0.0805 = 80.5 px north, near y 120; x 150 lies between its
        // ends at 411000 and 413000.
        assertTrue(Color.red(b.getPixel(150, 120)) >= 190 && Color.blue(b.getPixel(150, 120)) < 60);
    }

    @Test
    public void imageSpinnerOffersMarkersOrColours() {
        MainTrg a = twoTargets();
        Spinner images = a.findViewById(R.id.Sel_TrgImg);
        // Eight marker images while ShowTrgNum is off.
        assertEquals(8, images.getAdapter().getCount());
        assertEquals(R.drawable.marker3, images.getAdapter().getItem(3));
        // Target 1's map marker uses the image chosen at write time, marker3.
        assertEquals(R.drawable.marker3, marker(a, "1").getIcon().getResourceId());

        // With ShowTrgNum on, the screen is opened again so the spinner offers 7 colours.
        Screens.prefs().edit().putBoolean("ShowTrgNum", true).commit();
        a = Screens.open(MainTrg.class);
        assertEquals(7, ((Spinner) a.findViewById(R.id.Sel_TrgImg)).getAdapter().getCount());
        write(a, 2, "9", "", "5433000", "07", "413000");
        assertEquals(2, Screens.prefs().getInt("Img2", -1));
        // The marker: a 100 x 50 bitmap at 60 %, in colour 2 (orange 255, 144, 0) with the number.
        Bitmap icon = marker(a, "9").getIcon().getBitmap();
        // 100 x 50 at 60 % is 60 x 30.
        assertEquals(Arrays.asList(60, 30), Arrays.asList(icon.getWidth(), icon.getHeight()));
        // A pixel inside the coloured part; green 144 is orange's, within 4.
        assertEquals(144, Color.green(icon.getPixel(18, 15)), 4);
    }

    // ------------------------------------------------------------------------------ helpers

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(MainTrg a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(MainTrg a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the form: number, name, X, zone, Y, H, front, depth (missing ones empty), image. */
    private static void fill(MainTrg a, int image, String... values) {
        // Missing values are typed as "", clearing text left from earlier writes.
        for (int i = 0; i < FORM.length; i++) type(a, FORM[i], i < values.length ? values[i] : "");
        ((Spinner) a.findViewById(R.id.Sel_TrgImg)).setSelection(image);
        // Lets the spinner's queued selection work run before Save is pressed.
        Screens.idle();
    }

    private static void write(MainTrg a, int image, String... values) {
        fill(a, image, values);
        a.findViewById(R.id.listSave).performClick();
    }

    private static List<String> form(MainTrg a) {
        List<String> out = new ArrayList<>();
        for (int id : FORM) out.add(text(a, id));
        return out;
    }

    private static int points() {
        // -1 when the count was never stored.
        return Screens.prefs().getInt(string(R.string.Points), -1);
    }

    private static List<String> column(String key) {
        List<String> out = new ArrayList<>();
        // Reads keys 0 to count - 1; a missing key gives null.
        for (int i = 0; i < points(); i++) out.add(Screens.prefs().getString(key + i, null));
        return out;
    }

    /** Target i as stored, in the order of the form. */
    private static List<String> stored(int i) {
        List<String> out = new ArrayList<>();
        for (String key : new String[]{"N", "Name", "X", "Z", "Y", "H", "F", "G"})
            out.add(Screens.prefs().getString(key + i, null));
        return out;
    }

    /** 0 is the header. */
    private static String rowText(ListView list, int position) {
        // A fresh row from the adapter, independent of what is laid out on screen.
        View row = list.getAdapter().getView(position, null, list);
        // The header row is itself the TextView; target rows hold the text in PointL_text.
        return ((TextView) (position == 0 ? row : row.findViewById(R.id.PointL_text))).getText().toString();
    }

    /** Long-press on a list position: the context menu dialog. */
    private static AlertDialog rowMenu(MainTrg a, int position) {
        ListView list = a.findViewById(R.id.trg_list);
        // Lets the list lay out its children so getChildAt finds the row.
        Screens.idle();
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static View newButton(MainTrg a) {
        ArrayList<View> found = new ArrayList<>();
        // The New button is found by its label inside list_ML; the first match is taken.
        a.findViewById(R.id.list_ML).findViewsWithText(found, string(R.string.lay_New), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Picks a post in List_Localize, fills the measure dialog and presses Calculate. */
    private static AlertDialog measure(MainTrg a, int post, String big, String small, String site,
                                       String siteSmall, String distance) {
        ((Spinner) a.findViewById(R.id.List_Localize)).setSelection(post);
        // The selection opens the measure dialog; idle lets it show.
        Screens.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Focus on the first azimuth field so the two-digit auto-advance can be checked.
        a.azimuthDegEdit.requestFocus();
        a.azimuthDegEdit.setText(big);
        assertEquals(big.length() == 2, a.azimuthMinEdit.isFocused());   // 2 digits move on
        a.azimuthMinEdit.setText(small);
        a.umEdit.setText(site);
        a.umExtraEdit.setText(siteSmall);
        a.distanceEdit.setText(distance);
        // The positive button is Calculate.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The sight button of the measure dialog, then size and mils in the sight dialog. */
    private static void sight(MainTrg a, String size, String mils) {
        ((ViewGroup) a.distanceEdit.getParent()).getChildAt(2).performClick();
        AlertDialog sight = ShadowAlertDialog.getLatestAlertDialog();
        // The custom view's first child holds the rows; in each row the second child is the edit,
        // size in row 0 and mils in row 1.
        ViewGroup rows = (ViewGroup) ((ViewGroup) sight.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).setText(size);
        ((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setText(mils);
        sight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** The target marker with this title (posts are numbered too). */
    private static Marker marker(MainTrg a, String title) {
        // Post markers carry the knp_marker icon and are skipped; null when no target has this
        // title.
        for (Marker m : map(a).getMarkers())
            if (title.equals(m.getTitle()) && m.getIcon().getResourceId() != R.drawable.knp_marker) return m;
        return null;
    }

    private static GoogleMap map(MainTrg a) {
        // The Google map of the fragment map2_G, which the target markers and the Show camera use.
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map2_G)).getGoogleMap();
    }
}
