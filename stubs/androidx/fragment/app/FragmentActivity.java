// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library): a thin layer over android.app.Activity.
package androidx.fragment.app;

import android.app.Activity;

/**
 * An Activity whose support fragment manager hands on to the framework's own fragment manager, so
 * that {@code <fragment>} tags inflated through the Activity's inflater are found by id.
 */
public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
