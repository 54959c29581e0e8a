package caltaro.anote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import caltaro.basenote.R;
import trbw.common.KnpActivity;
import trbw.common.MainTrg;

/** Test driver: opens a screen the way a user does, from the launcher's button. */
public final class Screens {

    private Screens() {
    }

    /** The app's shared preferences file, where tests put what the larger program writes. */
    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
    }

    /** Starts MainActivity, clicks the screen's button and starts the activity it asked for. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = screen == MainTrg.class ? main.targetsButton
                : screen == KnpActivity.class ? main.postsButton : main.fireButton;
        button.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null || !screen.getName().equals(started.getComponent().getClassName()))
            throw new AssertionError("the launcher did not start " + screen.getName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        idle();
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return launch(screen).get();
    }

    /** Runs what is posted on the main looper now (delayed runnables included). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Saves a PNG of what the window (a screen's or a dialog's) shows under target/screens/. */
    public static File savePicture(Window window, String name) throws Exception {
        View decor = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
