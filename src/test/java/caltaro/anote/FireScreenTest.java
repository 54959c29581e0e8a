package caltaro.anote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import caltaro.basenote.R;
import trbw.common.DrawPlacePoints;
import trbw.common.FireDataCalculator;
import trbw.common.IntersectionCalculator;

/**
 * The fire screen (MainTrgFire) from the launcher. Expected figures are worked out apart
 * from the app: plane geometry by hand, zones and hemispheres with PROJ. Data (SK-42, zone 07): FP-A X 6000000 Y 500000 H 200, main direction 10-00, 6 guns on
 * a 150 m front; targets 101 (6003000, 504000, H 230, front 300) and 102 (6004000, 500000); posts
 * OP-1 (6000000, 503000, H 250) and OP-2 (6002000, 506000). FP-A to 101: 3000 N, 4000 E, D 5000,
 * 0.9273 rad = 08-86 of 60-00.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class FireScreenTest {

    /** Puts "key=value" pairs into the app's preferences; a key starting with # is an int. */
    private static void put(String pairs) {
        SharedPreferences.Editor e = Screens.prefs().edit();
        for (String kv : pairs.trim().split("\\s+")) {
            String[] p = kv.split("=", -1);
            if (p[0].startsWith("#")) e.putInt(p[0].substring(1), Integer.parseInt(p[1]));
            else e.putString(p[0], p[1]);
        }
        e.commit();
    }

    /** Settings, the current FP, the FP list (FP-A; FP-B with a goniometer), posts, targets, front. */
    private static void putData(int bdu, String fpBOn) {
        put("#SysKrd=1 #PrefBDU=" + bdu + " #MapService=0 FP_X=6000000 FP_NZ=07 FP_Y=500000 FP_H=200"
                + " FP_ON=10 FP_DOV=10 FP_Dmax=9000 FP_Dmin=1500 FP_NAME=FP-A #FP_Art=0 #FP_OTN=-1 FP_F=150"
                + " FP_CANONES=6 #Keep_FP=2 #Keep_KNP=2 #Points=2 #FrLine=2");
        String fp = " FP_X%1$d=6000000 FP_Z%1$d=07 FP_Y%1$d=500000 FP_H%1$d=200 #FP_OTN%1$d=0 FP_Dov%1$d=10"
                + " FP_Dmin%1$d=1500 FP_Dmax%1$d=9000";
        put(String.format(fp, 0) + " FP_Name0=FP-A FP_ON0=10 #FP_Art0=0 FP_F0=150 FP_Guns0=6"
                + String.format(fp, 1) + " FP_Name1=FP-B FP_ON1=" + fpBOn + " #FP_Art1=1");
        put("KNP_NAME0=OP-1 KNP_X0=6000000 KNP_Z0=07 KNP_Y0=503000 KNP_H0=250"
                + " KNP_NAME1=OP-2 KNP_X1=6002000 KNP_Z1=07 KNP_Y1=506000 KNP_H1="
                + " N0=101 Name0=Bunker X0=6003000 Z0=07 Y0=504000 H0=230 F0=300"
                + " N1=102 Name1=Mortar X1=6004000 Z1=07 Y1=500000 H1="
                + " FL_X0=6005000 FL_Y0=498000 FL_X1=6005500 FL_Y1=506000");
    }

    /** Opens the screen and picks an FP (unless negative), a target and a post in the spinners. */
    private static MainTrgFire open(int target, int post, int fp) {
        MainTrgFire fire = Screens.open(MainTrgFire.class);
        if (fp >= 0) pick(fire, R.id.fire_fp, fp);
        pick(fire, R.id.fire_trg_Selectpoint, target);
        pick(fire, R.id.fire_trg_SelectKNP, post);
        return fire;
    }

    private static void pick(MainTrgFire fire, int spinnerId, int position) {
        ((Spinner) fire.findViewById(spinnerId)).setSelection(position);
        Screens.idle();
    }

    /** Every view of a type under root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** Clicks the button with this text under the view id (the screen's id-less buttons). */
    private static void press(MainTrgFire fire, int parentId, int textId) {
        for (Button b : views(fire.findViewById(parentId), Button.class))
            if (fire.getString(textId).contentEquals(b.getText())) b.performClick();
        Screens.idle();
    }

    private static void calculate(MainTrgFire fire) {
        press(fire, R.id.trg_fire_main_layout, R.string.Calculate);
    }

    private static void click(MainTrgFire fire, int id) {
        fire.findViewById(id).performClick();
    }

    /** A swipe over the page header: to the left shows the next page, to the right the previous. */
    private static void swipe(MainTrgFire fire, int fromX, int toX) {
        View area = fire.findViewById(R.id.trg_fireLayoutImg);
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        Screens.idle();
    }

    /** Swipes on to the adjustment page and picks its action-bar tab. */
    private static void tab(MainTrgFire fire, int tab) {
        while (((ViewFlipper) fire.findViewById(R.id.trg_fire_flipper)).getDisplayedChild() != 3)
            swipe(fire, 300, 50);
        fire.getActionBar().setSelectedNavigationItem(tab);
        Screens.idle();
    }

    /** Types into fields: id, text, id, text ... */
    private static void type(MainTrgFire fire, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) fire.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    private static String result(MainTrgFire fire) {
        return text(fire, R.id.fire_trg_state);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Screens.idle();
    }

    /** Row i of a correction list: dD | dDir | summary. */
    private static String row(MainTrgFire fire, int listId, int i) {
        ListView list = fire.findViewById(listId);
        View r = list.getAdapter().getView(i, null, list);
        return text(r, R.id.corr_dText) + " | " + text(r, R.id.corr_azText) + " | " + text(r, R.id.corr_summary);
    }

    private static String text(Object parent, int id) {
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((MainTrgFire) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int rows(MainTrgFire fire, int listId) {
        return ((ListView) fire.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * Page 4, from OP-1 (03-07, 3162 to 101) 10 right and 100 farther: 03-17 at 3262 is 6003083.9,
     * 504063.4; from FP-A D 5100.9 at 08-80.
     */
    private static void fromPost(MainTrgFire fire) {
        pick(fire, R.id.Pr4_NZR_Dir, 1);
        pick(fire, R.id.Pr4_NZR_Dal, 1);
        type(fire, R.id.Pr4_nzrbdu, "00", R.id.Pr4_nzrmdu, "10", R.id.Pr4_nzrdal, "100");
        click(fire, R.id.Pr4_CalculatCorr);
    }

    /** A burst typed on page 1 (a grid point): its correction row. */
    private static void burst(MainTrgFire fire, String x, String y) {
        type(fire, R.id.Pr1_X1, x, R.id.Pr1_NZ1, "07", R.id.Pr1_Y1, y);
        click(fire, R.id.Pr1_CalculatCorr);
    }

    /** Target 101, OP-1, FP-A and Calculate: firing data, then PS/KU/ShU for a Russian locale. */
    @Test
    @Config(qualifiers = "ru-w400dp-h800dp")
    public void calculateGivesFiringDataFromTheFirePositionAndThePost() {
        putData(1, "59");
        MainTrgFire fire = open(1, 1, 0);
        assertEquals("6003000 07 504000", text(fire, R.id.fire_trg_X) + " " + text(fire, R.id.fire_trg_NZ)
                + " " + text(fire, R.id.fire_trg_Y));
        calculate(fire);
        // FP-A: 01-14 left of 10-00; site atan(30 / 5000) = 5.7; fan atan(150 / 6 / 5000) = 4.8.
        // OP-1: 3000 N, 1000 E: D 3162, 0.3218 rad = 03-07, site atan(-20 / 3162) = -6.0.
        // PS = 08-86 - 03-07 = 05-79, KU = 3162 / 5000, ShU = 579 / 50 = 11.6.
        assertEquals("----- Target data -----\nRange 5000  Dir 08-86 (from MD, left 01-14)\nSite +0-06\n"
                + "Fan + 00-05\n----- From OCP -----\nRange 3162  Dir 03-07\nSite -0-06\n"
                + "PS = 05-79  KU =  0,632  ShU = 00-12  ", result(fire));
        tab(fire, 1);
        assertEquals(1, rows(fire, R.id.Pr1_CorrList));
        assertEquals("D: 5000 | Dir : 08-86 | ", row(fire, R.id.Pr1_CorrList, 0));
    }

    /**
     * Circles of 6000 and 6400 with the FP chosen in its spinner: FP-B looks at 59-00 (63-00) with
     * a goniometer; target 102 lies due north, one big unit right of that across 0. Goniometer:
     * reverse main direction less the target's: 59 + 30 = 89 -> 29-00; 63 + 32 = 95 -> 31-00.
     */
    @Test
    public void bothCirclesAndTheChosenFirePosition() {
        String[] gonio = {"29-00", "31-00"};
        for (int bdu = 1; bdu <= 2; bdu++) {
            putData(bdu, bdu == 1 ? "59" : "63");
            MainTrgFire fire = open(2, 0, 1);
            calculate(fire);
            assertEquals("----- Target data -----\nRange 4000  Dir 00-00 (from MD, right 01-00)\n"
                    + "Goniometer " + gonio[bdu - 1] + "\nSite ", result(fire));
            assertEquals("9000 1500", text(fire, R.id.map_Dal1) + " " + text(fire, R.id.map_DalMin));
        }
        // 6400: FP-A to 101 is 0.9273 rad = 09-45, 00-55 left of 10-00; site 6.1.
        MainTrgFire fire = open(1, 0, 0);
        calculate(fire);
        assertTrue(result(fire), result(fire).startsWith("----- Target data -----\n"
                + "Range 5000  Dir 09-45 (from MD, left 00-55)\nSite +0-06\n"));
    }

    /** UTM: FP N 2211 E 500000 zone 33 north, target typed in: N 9996684 E 503338 zone 33 south. */
    @Test
    public void fireDataAcrossTheEquatorInUtm() {
        putData(1, "59");
        put("#SysKrd=2 #Keep_FP=0 FP_X=2211 FP_NZ=33 FP_H=");
        MainTrgFire fire = Screens.open(MainTrgFire.class);
        type(fire, R.id.fire_trg_X, "9996684", R.id.fire_trg_NZ, "33", R.id.fire_trg_Y, "503338");
        pick(fire, R.id.fire_trg_hemi2, 1);
        calculate(fire);
        // PROJ: 6456.8 m at 24-81 of 60-00.
        assertTrue(result(fire), result(fire).startsWith("----- Target data -----\nRange 6457  Dir 24-81 "));
    }

    @Test
    public void emptyTargetOrNoFirePositionShowsItsMessage() {
        putData(1, "59");
        Screens.prefs().edit().remove("FP_X").putInt("Keep_FP", 0).commit();
        MainTrgFire fire = open(1, 1, -1);
        calculate(fire);
        assertEquals(fire.getString(R.string.noFP_data), result(fire));

        putData(1, "59");
        fire = open(0, 1, 0);
        type(fire, R.id.fire_trg_Y, "504000");
        calculate(fire);
        assertEquals(fire.getString(R.string.noTrg_data), result(fire));
        assertTrue(fire.findViewById(R.id.fire_trg_X).isFocused());
    }

    /** The polar dialog from OP-1 (the sight gives its range) fills the target, then page 1's burst. */
    @Test
    public void polarDialogsFillTheTargetAndTheBurst() {
        putData(1, "59");
        MainTrgFire fire = open(0, 1, 0);
        click(fire, R.id.fire_trg_pgz);
        AlertDialog polar = ShadowAlertDialog.getLatestAlertDialog();
        fire.dirBduEdit.setText("03");
        fire.dirMduEdit.setText("07");
        fire.umBduEdit.setText("-0");
        fire.umMduEdit.setText("06");
        // The sight: 3.162 m seen under 1 mil is 3162 m away.
        views((View) fire.distanceEdit.getParent(), ImageView.class).get(0).performClick();
        List<EditText> sight = views(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom),
                EditText.class);
        sight.get(0).setText("3.162");
        sight.get(1).setText("1");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3162", fire.distanceEdit.getText().toString());
        polar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // 6000000 + 3162 cos(307 mils) = 6003000.0, 503000 + 3162 sin = 503999.1, 250 + 3162 tan(-6) = 230.1.
        assertEquals("06003000 07 503999 230", text(fire, R.id.fire_trg_X) + " " + text(fire, R.id.fire_trg_NZ)
                + " " + text(fire, R.id.fire_trg_Y) + " " + text(fire, R.id.fire_trg_H));
        assertFalse(polar.isShowing());

        tab(fire, 1);
        click(fire, R.id.Pr1_pgz);
        fire.dirBduEdit.setText("03");
        fire.dirMduEdit.setText("10");
        fire.distanceEdit.setText("3262");
        answer(DialogInterface.BUTTON_POSITIVE);
        // 310 mils over 3262 m: 6003091.6, 504040.4, no site: the post's height.
        assertEquals("06003092 504040 250", text(fire, R.id.Pr1_X1) + " " + text(fire, R.id.Pr1_Y1)
                + " " + text(fire, R.id.Pr1_H1));
        assertEquals("06003000", text(fire, R.id.fire_trg_X));
    }

    /** Page 1: the burst's grid point; page 2: the burst from two posts' directions. */
    @Test
    public void adjustByBurstPointAndByIntersection() {
        putData(1, "59");
        MainTrgFire fire = open(1, 1, 0);
        calculate(fire);
        tab(fire, 1);
        burst(fire, "6003100", "504000");
        // 3100 N, 4000 E: D 5060.6, 0.9111 rad = 08-70, so 16 mils right of 08-86.
        assertEquals("dD -61 | dDir right 00-16 | Total:    dD -61     dDir right 00-16",
                row(fire, R.id.Pr1_CorrList, 1));
        assertEquals("", text(fire, R.id.Pr1_X1));

        tab(fire, 2);
        pick(fire, R.id.Pr2_SelectP1, 1);
        pick(fire, R.id.Pr2_SelectP2, 1);
        press(fire, R.id.Pr2_ML, R.string.lay_Intersect);
        assertEquals(fire.getString(R.string.SelectDiffOCP), ShadowToast.getTextOfLatestToast());
        pick(fire, R.id.Pr2_SelectP2, 0);
        press(fire, R.id.Pr2_ML, R.string.lay_Intersect);
        assertEquals(fire.getString(R.string.SelectRight), ShadowToast.getTextOfLatestToast());
        pick(fire, R.id.Pr2_SelectP2, 2);
        // Parallel directions do not meet.
        type(fire, R.id.Pr2_bduLeft, "10", R.id.Pr2_mduLeft, "00", R.id.Pr2_bduRight, "10", R.id.Pr2_mduRight, "00");
        press(fire, R.id.Pr2_ML, R.string.lay_Intersect);
        assertEquals(fire.getResources().getStringArray(R.array.FaultCod)[4], ShadowToast.getTextOfLatestToast());
        assertEquals("", text(fire, R.id.Pr2_Xrez));
        // OP-1 at 03-07 and OP-2 at 49-43 meet at 6003000.9, 503999.4 (solved by hand).
        type(fire, R.id.Pr2_bduLeft, "03", R.id.Pr2_mduLeft, "07", R.id.Pr2_bduRight, "49", R.id.Pr2_mduRight, "43");
        press(fire, R.id.Pr2_ML, R.string.lay_Intersect);
        assertEquals("06003001 07 503999", text(fire, R.id.Pr2_Xrez) + " " + text(fire, R.id.Pr2_NZrez)
                + " " + text(fire, R.id.Pr2_Yrez));
        click(fire, R.id.Pr2_CalculatCorr);
        // 3001 N, 3999 E: D 4999.8 at 08-85. Sums: -61 + 0; 16 + 1 right.
        assertEquals("dD 0 | dDir right 00-01 | Total:    dD -61     dDir right 00-17",
                row(fire, R.id.Pr2_CorrList, 2));
    }

    /** Page 3: deviations north/east, then along and across the line of fire; page 4: from the post. */
    @Test
    public void adjustByDeviationsAndFromThePost() {
        putData(1, "59");
        MainTrgFire fire = open(1, 1, 0);
        calculate(fire);
        tab(fire, 3);
        // 50 N and 30 W of 101: 3050 N, 3970 E, D 5006.3 at 08-74.
        type(fire, R.id.Pr3_otklNS, "50", R.id.Pr3_otklWE, "30");
        click(fire, R.id.Pr3_CalculatCorr);
        assertEquals("dD -6 | dDir right 00-12 | Total:    dD -6     dDir right 00-12",
                row(fire, R.id.Pr3_CorrList, 1));
        // 100 over and 20 right at 5000 m: atan(20 / 5000) = 3.8 -> 4 mils, so D 5100 at 08-90.
        click(fire, R.id.Pr3_FromFireDir);
        assertEquals(fire.getResources().getStringArray(R.array.Otkl_dal)[0],
                ((Spinner) fire.findViewById(R.id.Pr3_NS)).getSelectedItem());
        type(fire, R.id.Pr3_otklNS, "100", R.id.Pr3_otklWE, "20");
        pick(fire, R.id.Pr3_WE, 1);
        click(fire, R.id.Pr3_CalculatCorr);
        assertEquals("dD -100 | dDir left 00-04 | Total:    dD -106     dDir right 00-08",
                row(fire, R.id.Pr3_CorrList, 2));

        tab(fire, 4);
        fromPost(fire);
        assertEquals("dD -101 | dDir right 00-06 | Total:    dD -207     dDir right 00-14",
                row(fire, R.id.Pr4_CorrList, 3));
        pick(fire, R.id.fire_trg_SelectKNP, 0);
        click(fire, R.id.Pr4_CalculatCorr);
        assertEquals(fire.getString(R.string.SelectOCP), ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(fire, R.id.Pr4_CorrList));
    }

    /** Cancel removes the last row after its dialog (row 0 stays); tab 0 clears the task after its own. */
    @Test
    public void cancelRemovesTheLastRowAndTabZeroClearsTheTask() {
        putData(1, "59");
        MainTrgFire fire = open(1, 1, 0);
        calculate(fire);
        tab(fire, 1);
        burst(fire, "6003100", "504000");
        burst(fire, "6002900", "504000");
        click(fire, R.id.Corr1Cancel);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(fire, R.id.Pr1_CorrList));
        assertTrue(row(fire, R.id.Pr1_CorrList, 1).startsWith("dD -61 "));
        click(fire, R.id.Corr1Cancel);
        answer(DialogInterface.BUTTON_POSITIVE);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        click(fire, R.id.Corr1Cancel);
        assertTrue(last == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, rows(fire, R.id.Pr1_CorrList));

        fire.getActionBar().setSelectedNavigationItem(0);
        Screens.idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(fire, R.id.Pr1_CorrList));
        assertEquals("", result(fire));
        // With no base the adjustment buttons do nothing.
        burst(fire, "6003100", "504000");
        assertEquals(0, rows(fire, R.id.Pr1_CorrList));
    }

    @Test
    public void planPageShowsTargetPostAndFirePosition() {
        putData(1, "59");
        MainTrgFire fire = open(1, 1, 0);
        swipe(fire, 50, 300);
        assertEquals(0, ((ViewFlipper) fire.findViewById(R.id.trg_fire_flipper)).getDisplayedChild());
        assertEquals(fire.getString(R.string.Pristr_Fire), text(fire, R.id.trg_fire_hint));
        DrawPlacePoints plan = fire.findViewById(R.id.fire_trg_img);
        assertEquals("[101] [6003000] [504000]", plan.targetCodes + " " + plan.targetXs + " " + plan.targetYs);
        assertEquals("[OP-1, FP] [6000000, 6000000] [503000, 500000]",
                plan.pointNames + " " + plan.pointXs + " " + plan.pointYs);
        assertEquals("10 10 9000 1500 60", plan.azimuth + " " + plan.dov + " " + plan.maxRange + " "
                + plan.minRange + " " + plan.divisions);
        assertEquals("[6005000, 6005500] [498000, 506000]", plan.lineXs + " " + plan.lineYs);
    }

    /** The task is saved on leaving and restored on the next start; another task id keeps its own. */
    @Test
    public void taskIsSavedOnLeavingAndRestoredOnTheNextStart() {
        putData(1, "59");
        ActivityController<MainTrgFire> controller = Screens.launch(MainTrgFire.class);
        MainTrgFire fire = controller.get();
        pick(fire, R.id.fire_trg_SelectKNP, 2);
        type(fire, R.id.fire_trg_X, "6003000", R.id.fire_trg_NZ, "07", R.id.fire_trg_Y, "504000", R.id.fire_trg_H, "230");
        calculate(fire);
        String text = result(fire);
        tab(fire, 1);
        burst(fire, "6003100", "504000");
        controller.pause().stop().destroy();

        Intent other = new Intent(RuntimeEnvironment.getApplication(), MainTrgFire.class).putExtra("AddedFire", 3);
        MainTrgFire third = Robolectric.buildActivity(MainTrgFire.class, other).setup().get();
        Screens.idle();
        assertEquals("", result(third));
        assertTrue(third.getTitle().toString().contains("(3)"));

        fire = Screens.open(MainTrgFire.class);
        assertEquals(text, result(fire));
        assertEquals("6003000 07 504000 230", text(fire, R.id.fire_trg_X) + " " + text(fire, R.id.fire_trg_NZ)
                + " " + text(fire, R.id.fire_trg_Y) + " " + text(fire, R.id.fire_trg_H));
        assertEquals("OP-2", ((Spinner) fire.findViewById(R.id.fire_trg_SelectKNP)).getSelectedItem());
        assertEquals("FP-A", ((Spinner) fire.findViewById(R.id.fire_fp)).getSelectedItem());
        tab(fire, 1);
        assertTrue(row(fire, R.id.Pr1_CorrList, 1).startsWith("dD -61 "));
        // The restored base takes more rows: 0.98 of the way to 101 is 100 short, on its line.
        burst(fire, "6002940", "503920");
        assertEquals("dD 100 | dDir 00-00 | Total:    dD 39     dDir right 00-16",
                row(fire, R.id.Pr1_CorrList, 2));
    }

    /** A restored task with a list target keeps its post's data: an adjustment from the post. */
    @Test
    public void restoredListTargetTakesAnAdjustmentFromThePost() {
        putData(1, "59");
        ActivityController<MainTrgFire> controller = Screens.launch(MainTrgFire.class);
        pick(controller.get(), R.id.fire_trg_Selectpoint, 1);
        pick(controller.get(), R.id.fire_trg_SelectKNP, 1);
        calculate(controller.get());
        controller.pause().stop().destroy();

        MainTrgFire fire = Screens.open(MainTrgFire.class);
        tab(fire, 4);
        fromPost(fire);
        assertEquals("dD -101 | dDir right 00-06 | Total:    dD -101     dDir right 00-06",
                row(fire, R.id.Pr4_CorrList, 1));
    }

    /** SK-42 inverse problem from 6000000 / 07 / 500000 unless a from point is given (fx fz fy tx tz ty). */
    private static FireDataCalculator inverse(int circle, String... p) {
        FireDataCalculator pc = new FireDataCalculator();
        pc.milsPerCircle = circle;
        pc.coordSystem = 1;
        String[] a = p.length == 6 ? p : new String[]{"6000000", "07", "500000", p[0], p[1], p[2]};
        pc.fromX = a[0];
        pc.fromZone = a[1];
        pc.fromY = a[2];
        pc.toX = a[3];
        pc.toZone = a[4];
        pc.toY = a[5];
        pc.calculate();
        return pc;
    }

    /**
     * The inverse problem across SK-42 zones 7 and 8 (PROJ, EPSG 28407/28408: 7220.2 m at 999.6 of
     * 6000 and 1066.3 of 6400 in zone 7's grid) and its error codes into R.array.FaultCod.
     */
    @Test
    public void inverseProblemAcrossZonesAndItsErrors() {
        FireDataCalculator pc = inverse(60, "6101319", "07", "7688757", "6104657", "08", "8311384");
        assertEquals("0 7220 10-00", pc.errorCode + " " + pc.distanceText + " " + pc.directionText);
        pc = inverse(64, "6101319", "07", "7688757", "6104657", "08", "8311384");
        assertEquals("0 7220 10-66", pc.errorCode + " " + pc.distanceText + " " + pc.directionText);
        assertEquals(1, inverse(60, "", "07", "500000").errorCode);
        assertEquals(2, inverse(60, "6001000", "61", "500000").errorCode);
        assertEquals(3, inverse(60, "1000", "", "2000").errorCode);
        assertEquals(4, inverse(60, "6000000", "07", "500000").errorCode);
    }

    /** Forward intersection from OP-1 and OP-2: a circle of 6400, a back bearing, diverging rays. */
    @Test
    public void intersectionModesAndErrors() {
        // 6400: OP-1 at 03-28 and OP-2 at 52-72 meet at 6002999.1, 504000.6.
        IntersectionCalculator ic = new IntersectionCalculator(6000000, 7, 503000, 0, 0, 328, 0,
                6002000, 7, 506000, 0, 0, 5272, 0);
        ic.milsPerCircle = 64;
        ic.calculate();
        assertEquals("true 6002999 504001 7", ic.isValid() + " " + ic.resultX + " " + ic.resultY + " " + ic.resultZone);
        // 19-43 read from the burst back to OP-2 (mode 1) is OP-2's 49-43.
        ic = new IntersectionCalculator(6000000, 7, 503000, 0, 0, 307, 0, 6002000, 7, 506000, 0, 0, 1943, 1);
        ic.calculate();
        assertEquals("true 6003001 503999", ic.isValid() + " " + ic.resultX + " " + ic.resultY);
        // The same 19-43 taken from OP-2 (mode 0) points away from OP-1's ray.
        ic = new IntersectionCalculator(6000000, 7, 503000, 0, 0, 307, 0, 6002000, 7, 506000, 0, 0, 1943, 0);
        ic.calculate();
        assertEquals("false 5", ic.isValid() + " " + ic.errorCode);
    }
}
