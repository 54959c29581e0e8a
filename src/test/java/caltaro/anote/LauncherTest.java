/*
 * Opens the targets, posts and fire screens through the launcher's buttons, one after another, via
 * Screens.open. For each screen it checks that no toast was shown and which flipper page is
 * showing (or, for fire, how many pages there are), then saves a picture of its window. The
 * preference values are committed before the first open, so every screen reads them at start.
 */
package caltaro.anote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import caltaro.basenote.R;
import trbw.common.KnpActivity;
import trbw.common.MainTrg;

/**
 * The start: the launcher opens each screen on its first page, and a picture of each is saved, with
 * one of the targets screen's polar dialog (from a stored post).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class LauncherTest {

    @Test
    public void launcherOpensEachScreen() throws Exception {
        // commit writes synchronously, so the values are stored before the activity reads them.
        Screens.prefs().edit().putInt("Keep_KNP", 1).putString("KNP_NAME0", "OP").commit();
        MainTrg targets = Screens.open(MainTrg.class);
        // A null latest toast means the screen started without showing any toast.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, ((ViewFlipper) targets.findViewById(R.id.trg0_flipper)).getDisplayedChild());
        picture(targets.getWindow(), "targets");
        ((Spinner) targets.findViewById(R.id.List_Localize)).setSelection(1);
        // Running the looper lets the selection's listener open its dialog before
        // getLatestAlertDialog is read.
        Screens.idle();
        picture(ShadowAlertDialog.getLatestAlertDialog().getWindow(), "polar");

        KnpActivity posts = Screens.open(KnpActivity.class);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, ((ViewFlipper) posts.findViewById(R.id.trg0_flipper)).getDisplayedChild());
        picture(posts.getWindow(), "posts");

        MainTrgFire fire = Screens.open(MainTrgFire.class);
        assertNull(ShadowToast.getLatestToast());
        // Checks the page count here rather than the page shown.
        assertEquals(4, ((ViewFlipper) fire.findViewById(R.id.trg_fire_flipper)).getChildCount());
        picture(fire.getWindow(), "fire");
    }

    private static void picture(Window window, String name) throws Exception {
        // savePicture draws at least a 1x1 bitmap, so a non-empty file shows the PNG was written.
        assertTrue(Screens.savePicture(window, name).length() > 0);
    }
}
