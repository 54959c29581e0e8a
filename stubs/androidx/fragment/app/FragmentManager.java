// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library): hands on to android.app.FragmentManager.
package androidx.fragment.app;

/**
 * Wraps the Activity's framework fragment manager.
 */
public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** The fragment with this id (from a layout tag or a container id), or null. */
    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }
}
