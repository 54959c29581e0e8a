/*
 * Drives the posts-and-front-line screen through its own form fields, buttons and lists, then
 * reads back the shared preferences under keys such as Keep_KNP, KNP_NAMEi, FrLine and FL_Xi, and
 * checks that the targets and fire screens offer what was stored. The helpers build the starting
 * state: open commits grid system 0 before launching, and openWithTwoPosts and openWithThreePoints
 * save entries through the form rather than writing preferences directly. box and tick scroll a
 * list row into view before touching its check box. swipe feeds a down/up pair straight to the
 * layout's touch listener, so page turns happen without a real gesture.
 */
package trbw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caltaro.anote.MainActivity;
import caltaro.anote.MainTrgFire;
import caltaro.anote.Screens;
import caltaro.basenote.R;

/**
 * The observation posts and front line screen. Posts and front-line points are made
 * through the form; grid SysKrd 0 (Gauss-Krüger on WGS-84). Expected latitudes come from the
 * meridian arc worked out separately: X 6000000 m is 54.12653°, 6001000 m is 54.13552°, and
 * 1000 m east of the zone 7 meridian (39°) at that latitude is 39.01530°.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class KnpScreenTest {

    /**
     * The zone field is expected to be back on this background once pending main-thread work has
     * run after an error mark.
     */
    private static final int FORM_BACKGROUND = Color.argb(120, 230, 230, 230);

    private static KnpActivity open() {
        // Committed before the activity is built, so the screen created next already sees grid
        // system 0; every expected latitude in these tests assumes it.
        Screens.prefs().edit().putInt("SysKrd", 0).commit();
        return Screens.open(KnpActivity.class);
    }

    private static EditText field(KnpActivity a, int id) {
        return a.findViewById(id);
    }

    private static String text(KnpActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * An empty string leaves a field blank, which is how the South post gets no zone and no
     * height.
     */
    private static void fillPost(KnpActivity a, String name, String x, String zone, String y, String h) {
        field(a, R.id.knp_name).setText(name);
        field(a, R.id.knp_X1).setText(x);
        field(a, R.id.knp_NZ1).setText(zone);
        field(a, R.id.knp_Y1).setText(y);
        field(a, R.id.knp_H1).setText(h);
    }

    /** The two posts most tests start from: one with a zone, one without (so no lat/lng). */
    private static KnpActivity openWithTwoPosts() {
        KnpActivity a = open();
        fillPost(a, "North post", "6000000", "7", "500000", "150");
        Screens.click(a, R.id.knp_BtCalculate);
        // Without a zone, this post's latitude and longitude are expected to be stored as 0.
        fillPost(a, "South", "5990000", "", "510000", "");
        Screens.click(a, R.id.knp_BtCalculate);
        return a;
    }

    /**
     * After a good save, the X field is expected to be cleared, so the next call can start from
     * empty fields.
     */
    private static void savePoint(KnpActivity a, String x, String zone, String y) {
        field(a, R.id.fl_X1).setText(x);
        field(a, R.id.fl_NZ1).setText(zone);
        field(a, R.id.fl_Y1).setText(y);
        Screens.click(a, R.id.fl_BtSave);
    }

    private static KnpActivity openWithThreePoints() {
        KnpActivity a = open();
        swipe(a, 100, 300);     // back from the posts page to the front-line page
        savePoint(a, "6000000", "7", "500000");
        savePoint(a, "6001000", "7", "501000");
        savePoint(a, "6002000", "7", "502000");
        return a;
    }

    /** The row's check box as the list lays it out, after scrolling the row into view. */
    private static CheckBox box(KnpActivity a, int listId, int boxId, int position) {
        // A ListView only has child views for the rows on screen, so the row is scrolled in with
        // setSelection, laid out by Screens.idle, and then found by its offset from the first
        // visible position. For row 13 with the first visible row at 5, that is child 8.
        ListView list = a.findViewById(listId);
        list.setSelection(position);
        Screens.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(boxId);
    }

    private static void tick(KnpActivity a, int listId, int boxId, int position) {
        box(a, listId, boxId, position).performClick();
    }

    /**
     * Copies the spinner's items in order so they can be compared with a plain list.
     */
    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            items.add(adapter.getItem(i));
        return items;
    }

    private static void swipe(KnpActivity a, float fromX, float toX) {
        // A press at fromX and a release at toX 10 ms later, both at y 300. Going from 300 to 100
        // turns to the next page, and from 100 to 300 turns back.
        LinearLayout layout = a.findViewById(R.id.trg0_main_layout);
        View.OnTouchListener listener = shadowOf(layout).getOnTouchListener();
        listener.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(layout, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void savedPostsAreListedStoredAndOfferedByTheOtherScreens() {
        KnpActivity a = openWithTwoPosts();
        // The state line shows the saved message followed by the number of stored posts, and the
        // name field is cleared for the next post.
        assertEquals(a.getString(R.string.DataSaved) + "  (2)", text(a, R.id.knp_state));
        assertEquals("", text(a, R.id.knp_name));
        assertEquals(2, ((ListView) a.findViewById(R.id.knp_list)).getCount());

        SharedPreferences p = Screens.prefs();
        assertEquals(2, p.getInt("Keep_KNP", 0));
        // The space in the typed name is stored as an underscore, and zone "7" is stored as "07".
        assertEquals("North_post", p.getString("KNP_NAME0", null));
        assertEquals("6000000", p.getString("KNP_X0", null));
        assertEquals("07", p.getString("KNP_Z0", null));
        assertEquals("500000", p.getString("KNP_Y0", null));
        assertEquals("150", p.getString("KNP_H0", null));
        assertEquals(0, p.getInt("KNP_Hemi0", -1));
        assertEquals(54.12653, p.getFloat("Lat_KNP0", 0), 1e-4);
        // Y 500000 lies on the zone 7 meridian, so the longitude is exactly 39°.
        assertEquals(39.0, p.getFloat("Lng_KNP0", 0), 1e-4);
        assertEquals("South", p.getString("KNP_NAME1", null));
        assertEquals("", p.getString("KNP_Z1", null));
        // The default of -1 shows that 0 was actually written for the post without a zone.
        assertEquals(0f, p.getFloat("Lat_KNP1", -1), 0);

        MainTrg targets = Screens.open(MainTrg.class);
        // The first item of each spinner is a fixed label, followed by the stored names in saved
        // order.
        assertEquals(Arrays.asList(targets.getString(R.string.meas), "North_post", "South"),
                items(((Spinner) targets.findViewById(R.id.List_Localize)).getAdapter()));
        MainTrgFire fire = Screens.open(MainTrgFire.class);
        assertEquals(Arrays.asList(fire.getString(R.string.OCP), "North_post", "South"),
                items(((Spinner) fire.findViewById(R.id.fire_trg_SelectKNP)).getAdapter()));
    }

    @Test
    public void correctingAPostOverwritesTheTickedRow() {
        openWithTwoPosts();
        // Opened again, the posts come from the preferences and the map holds no markers yet.
        KnpActivity a = Screens.open(KnpActivity.class);
        // Ticking row 1 and pressing Correct loads that post into the form. The following Save
        // overwrites it in place, so the count stays at 2 and the tick is cleared.
        tick(a, R.id.knp_list, R.id.knpL_checkBox, 1);
        Screens.click(a, R.id.bt_knpCorr);
        assertEquals("South", text(a, R.id.knp_name));
        assertEquals("5990000", text(a, R.id.knp_X1));
        assertEquals("510000", text(a, R.id.knp_Y1));

        field(a, R.id.knp_name).setText("South hill");
        field(a, R.id.knp_X1).setText("5991000");
        Screens.click(a, R.id.knp_BtCalculate);
        assertEquals(a.getString(R.string.DataSaved) + "  (2)", text(a, R.id.knp_state));
        SharedPreferences p = Screens.prefs();
        assertEquals(2, p.getInt("Keep_KNP", 0));
        assertEquals("North_post", p.getString("KNP_NAME0", null));
        assertEquals("South_hill", p.getString("KNP_NAME1", null));
        assertEquals("5991000", p.getString("KNP_X1", null));
        assertFalse(box(a, R.id.knp_list, R.id.knpL_checkBox, 1).isChecked());
    }

    @Test
    public void deleteRemovesTheTickedPosts() {
        // The third post, West, sits at index 2. Ticking rows 0 and 2 leaves only South, which
        // moves down to index 0.
        KnpActivity a = openWithTwoPosts();
        fillPost(a, "West", "6000500", "7", "499000", "");
        Screens.click(a, R.id.knp_BtCalculate);
        tick(a, R.id.knp_list, R.id.knpL_checkBox, 0);
        tick(a, R.id.knp_list, R.id.knpL_checkBox, 2);
        Screens.click(a, R.id.knp_BtClear);

        assertEquals(1, ((ListView) a.findViewById(R.id.knp_list)).getCount());
        assertEquals("", text(a, R.id.knp_state));
        SharedPreferences p = Screens.prefs();
        assertEquals(1, p.getInt("Keep_KNP", 0));
        assertEquals("South", p.getString("KNP_NAME0", null));
        assertEquals("5990000", p.getString("KNP_X0", null));
        // The row that moved up into a ticked place is not ticked.
        assertFalse(box(a, R.id.knp_list, R.id.knpL_checkBox, 0).isChecked());
    }

    @Test
    public void postErrorsShowTheirMessageMarkTheFieldAndSaveNothing() {
        KnpActivity a = openWithTwoPosts();
        // Each row holds name, X, zone, Y, the expected message and the field that gets marked. A
        // name with extra spaces still clashes with North post. The reserved FP_1 string is
        // refused as a name. Zones 0 and 61 are refused, while 7 is accepted elsewhere.
        Object[][] cases = {
                {"", "6000000", "7", "500000", R.string.SelectName, R.id.knp_name},
                {a.getString(R.string.FP_1), "6000000", "7", "500000", R.string.SelectNewNameOP, R.id.knp_name},
                {" North post ", "6000000", "7", "500000", R.string.SelectNewNameOP, R.id.knp_name},
                {"East", "", "7", "500000", R.string.SelectX, R.id.knp_X1},
                {"East", "-", "7", "500000", R.string.SelectX, R.id.knp_X1},
                {"East", "6000000", "7", "", R.string.SelectY, R.id.knp_Y1},
                {"East", "6000000", "7", "-", R.string.SelectY, R.id.knp_Y1},
                {"East", "6000000", "0", "500000", R.string.SelectNZ, R.id.knp_NZ1},
                {"East", "6000000", "61", "500000", R.string.SelectNZ, R.id.knp_NZ1}};
        for (Object[] c : cases) {
            fillPost(a, (String) c[0], (String) c[1], (String) c[2], (String) c[3], "");
            // Clicked directly, not through Screens.click, so the red mark is read before
            // Screens.idle later runs pending main-thread work.
            a.findViewById(R.id.knp_BtCalculate).performClick();
            assertEquals(a.getString((Integer) c[4]), text(a, R.id.knp_state));
            assertEquals(InputHelper.INVALID_COLOR, ((ColorDrawable) field(a, (Integer) c[5]).getBackground()).getColor());
            // A refused post is not saved, so the count stays at the two earlier posts.
            assertEquals(2, Screens.prefs().getInt("Keep_KNP", 0));
        }
        Screens.idle();
        assertEquals(FORM_BACKGROUND, ((ColorDrawable) field(a, R.id.knp_NZ1).getBackground()).getColor());

        // While correcting, another post's name is refused but the row's own name is kept.
        tick(a, R.id.knp_list, R.id.knpL_checkBox, 1);
        // Correcting row 1 and typing another post's name is refused. Keeping the row's own name
        // and changing only the height is accepted.
        Screens.click(a, R.id.bt_knpCorr);
        field(a, R.id.knp_name).setText("North post");
        Screens.click(a, R.id.knp_BtCalculate);
        assertEquals(a.getString(R.string.SelectNewNameOP), text(a, R.id.knp_state));
        field(a, R.id.knp_name).setText("South");
        field(a, R.id.knp_H1).setText("90");
        Screens.click(a, R.id.knp_BtCalculate);
        SharedPreferences p = Screens.prefs();
        assertEquals("South", p.getString("KNP_NAME1", null));
        assertEquals("90", p.getString("KNP_H1", null));

        // A row unticked after Correct: Save overwrites nothing.
        tick(a, R.id.knp_list, R.id.knpL_checkBox, 0);
        Screens.click(a, R.id.bt_knpCorr);
        // Besides nothing being overwritten, the count stays at 2, so no new row is added either.
        tick(a, R.id.knp_list, R.id.knpL_checkBox, 0);
        field(a, R.id.knp_name).setText("Other");
        Screens.click(a, R.id.knp_BtCalculate);
        assertEquals(2, p.getInt("Keep_KNP", 0));
        assertEquals("North_post", p.getString("KNP_NAME0", null));
        assertEquals("South", p.getString("KNP_NAME1", null));
    }

    @Test
    public void savedFrontLinePointsAreStoredAndReadByTheFireScreen() {
        KnpActivity a = openWithThreePoints();
        assertEquals(3, ((ListView) a.findViewById(R.id.fl_list)).getCount());
        assertEquals("", text(a, R.id.fl_X1));
        SharedPreferences p = Screens.prefs();
        assertEquals(3, p.getInt("FrLine", 0));
        // Index 1 is the second saved point. X 6001000 gives latitude 54.13552, and Y 501000 is
        // 1000 m east of the meridian, giving 39.01530.
        assertEquals("6001000", p.getString("FL_X1", null));
        assertEquals("07", p.getString("FL_Z1", null));
        assertEquals("501000", p.getString("FL_Y1", null));
        assertEquals(0, p.getInt("FL_Hemi1", -1));
        assertEquals(54.13552, p.getFloat("FL_Lat1", 0), 1e-4);
        assertEquals(39.01530, p.getFloat("FL_Lng1", 0), 1e-4);

        MainTrgFire fire = Screens.open(MainTrgFire.class);
        // The fire screen reads the stored points back in their saved order.
        assertEquals(Arrays.asList("6000000", "6001000", "6002000"), fire.frLineXs);
        assertEquals(54.13552f, fire.frLatList.get(1), 1e-4);
    }

    @Test
    public void correctingAFrontLinePointBelowTheShownRowsOverwritesIt() {
        KnpActivity a = open();
        swipe(a, 100, 300);
        // This saves 14 points with X = 6000000 + 1000k, so point 13 has X 6013000.
        for (int k = 0; k < 14; k++)
            savePoint(a, String.valueOf(6000000 + 1000 * k), "7", "500000");
        ListView list = a.findViewById(R.id.fl_list);
        // At 400 x 800 dp, fewer than 14 rows are laid out, so row 13 has to be scrolled into view
        // before it can be ticked.
        assertTrue(list.getChildCount() < 14);

        tick(a, R.id.fl_list, R.id.FL_checkBox, 13);
        Screens.click(a, R.id.fl_btCorr);
        assertEquals("6013000", text(a, R.id.fl_X1));
        field(a, R.id.fl_X1).setText("6011000");
        Screens.click(a, R.id.fl_BtSave);

        SharedPreferences p = Screens.prefs();
        assertEquals(14, p.getInt("FrLine", 0));
        assertEquals("6011000", p.getString("FL_X13", null));
        // The latitude is computed again from the new X of 6011000.
        assertEquals(54.22536, p.getFloat("FL_Lat13", 0), 1e-4);
        // The neighbouring point keeps its value, which shows that only index 13 was replaced.
        assertEquals("6012000", p.getString("FL_X12", null));
        assertFalse(box(a, R.id.fl_list, R.id.FL_checkBox, 13).isChecked());
    }

    @Test
    public void deleteRemovesTheTickedFrontLinePoints() {
        KnpActivity a = openWithThreePoints();
        tick(a, R.id.fl_list, R.id.FL_checkBox, 0);
        tick(a, R.id.fl_list, R.id.FL_checkBox, 2);
        Screens.click(a, R.id.fl_BtClear);
        assertEquals(1, ((ListView) a.findViewById(R.id.fl_list)).getCount());
        SharedPreferences p = Screens.prefs();
        assertEquals(1, p.getInt("FrLine", 0));
        // The surviving point moves to index 0 together with its stored latitude.
        assertEquals("6001000", p.getString("FL_X0", null));
        assertEquals(54.13552, p.getFloat("FL_Lat0", 0), 1e-4);
    }

    @Test
    public void frontLineErrorsShowTheirMessageAndSaveNothing() {
        KnpActivity a = openWithThreePoints();
        Object[][] cases = {
                {"", "7", "500000", R.string.SelectX, R.id.fl_X1},
                {"-", "7", "500000", R.string.SelectX, R.id.fl_X1},
                {"6000000", "7", "", R.string.SelectY, R.id.fl_Y1},
                {"6000000", "7", "-", R.string.SelectY, R.id.fl_Y1},
                {"6000000", "0", "500000", R.string.SelectNZ, R.id.fl_NZ1},
                {"6000000", "61", "500000", R.string.SelectNZ, R.id.fl_NZ1}};
        for (Object[] c : cases) {
            field(a, R.id.fl_X1).setText((String) c[0]);
            field(a, R.id.fl_NZ1).setText((String) c[1]);
            field(a, R.id.fl_Y1).setText((String) c[2]);
            a.findViewById(R.id.fl_BtSave).performClick();
            // Front-line errors use the same state line as the posts page, and it must be visible
            // on the front-line page too.
            assertEquals(a.getString((Integer) c[3]), text(a, R.id.knp_state));
            assertTrue(a.findViewById(R.id.knp_state).isShown());
            assertEquals(InputHelper.INVALID_COLOR, ((ColorDrawable) field(a, (Integer) c[4]).getBackground()).getColor());
            assertEquals(3, Screens.prefs().getInt("FrLine", 0));
        }
    }

    @Test
    public void swipesTurnThePagesAndNameTheNeighbours() {
        KnpActivity a = open();
        ViewFlipper flipper = a.findViewById(R.id.trg0_flipper);
        String sep = "      ";
        // Pages are 0 for posts, 1 for map and 2 for front line. The hint names the previous page,
        // six spaces, then the next page, wrapping at both ends.
        String posts = a.getString(R.string.OCP), map = a.getString(R.string.Map), line = a.getString(R.string.FrontLine);
        field(a, R.id.knp_name).setText("");
        // Saving with a blank name puts an error in the state line, and the first page turn is
        // expected to clear it.
        a.findViewById(R.id.knp_BtCalculate).performClick();

        swipe(a, 300, 100);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(posts + sep + line, text(a, R.id.trg0_hint));
        assertEquals("", text(a, R.id.knp_state));
        swipe(a, 300, 100);
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(map + sep + posts, text(a, R.id.trg0_hint));
        swipe(a, 300, 100);
        // Going left from page 2 wraps round to page 0.
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(line + sep + map, text(a, R.id.trg0_hint));
        swipe(a, 100, 300);
        assertEquals(2, flipper.getDisplayedChild());
        swipe(a, 100, 300);
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void gpsExtrasFillThePostFields() {
        Screens.prefs().edit().putInt("SysKrd", 0).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.postsButton.performClick();
        // The posts button starts the screen with an intent. The test takes that intent and adds
        // GPS extras before building the screen with it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        intent.putExtra("X_gps", "6000000").putExtra("NZ_gps", "07")
                .putExtra("Y_gps", "500000").putExtra("H_gps", "152");
        KnpActivity a = Robolectric.buildActivity(KnpActivity.class, intent).setup().get();
        // Advancing the main looper by 700 ms runs the main-thread work posted with delays up to
        // that long, and the fields are read after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("6000000", text(a, R.id.knp_X1));
        assertEquals("07", text(a, R.id.knp_NZ1));
        assertEquals("500000", text(a, R.id.knp_Y1));
        assertEquals("152", text(a, R.id.knp_H1));
        // Fields filled from the GPS extras are shown in red.
        assertEquals(Color.RED, field(a, R.id.knp_X1).getCurrentTextColor());

        field(a, R.id.knp_name).setText("Here");
        Screens.click(a, R.id.knp_BtCalculate);
        // The GPS height is saved with the post, and the latitude is the same as for the typed
        // 6000000.
        assertEquals("152", Screens.prefs().getString("KNP_H0", null));
        assertEquals(54.12653, Screens.prefs().getFloat("Lat_KNP0", 0), 1e-4);
    }

    @Test
    public void aCoordinateWithAllItsDigitsMovesTheCursorOn() {
        KnpActivity a = open();
        EditText x = field(a, R.id.knp_X1);
        x.requestFocus();
        // Six digits keep the focus in X, and the seventh moves it on. In the same way, two zone
        // digits move the focus to Y, and six Y digits move it to the height field.
        x.setText("600000");
        assertTrue(x.isFocused());
        x.setText("6000000");
        assertTrue(field(a, R.id.knp_NZ1).isFocused());
        field(a, R.id.knp_NZ1).setText("07");
        assertTrue(field(a, R.id.knp_Y1).isFocused());
        field(a, R.id.knp_Y1).setText("500000");
        assertTrue(field(a, R.id.knp_H1).isFocused());
    }
}
