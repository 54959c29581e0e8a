package caltaro.anote;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import caltaro.basenote.R;
import trbw.common.KnpActivity;
import trbw.common.MainTrg;

/**
 * The launcher. It sets the statics the screens read (app folder, screen size, text and button
 * sizes) and opens the target list, the observation posts and the fire screen, one button each.
 */
public class MainActivity extends Activity {

    /** Folder of the app's own files (getFilesDir()). */
    public static String appDirPath;
    /** True on a large or extra-large screen. */
    public static boolean largeScreen;
    /** Text size in sp for labels, edits and buttons on a large screen. */
    public static float baseTextSize;
    /** Button and edit height in pixels. */
    public static int buttonHeight;
    /** Screen size in pixels. */
    public static int screenWidth;
    public static int screenHeight;

    public Button targetsButton;
    public Button postsButton;
    public Button fireButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appDirPath = getFilesDir().getPath();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int sizeClass = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        largeScreen = sizeClass >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        baseTextSize = largeScreen ? 20f : 16f;
        buttonHeight = (int) ((largeScreen ? 64 : 48) * metrics.density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        targetsButton = addButton(layout, R.string.lab_trg2, MainTrg.class);
        postsButton = addButton(layout, R.string.lab_trg1, KnpActivity.class);
        fireButton = addButton(layout, R.string.lab_trg5, MainTrgFire.class);

        setContentView(layout);
    }

    private Button addButton(LinearLayout layout, int textId, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, screen);
                // MainTrg reads these two without a null check (empty: nothing passed); the
                // other screens ignore them.
                intent.putExtra("X_to_List", "");
                intent.putExtra("Y_to_List", "");
                startActivity(intent);
            }
        });
        layout.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight));
        return button;
    }
}
