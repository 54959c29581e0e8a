// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library): the framework's android.app.Fragment under the AndroidX name.
package androidx.fragment.app;

/**
 * A fragment as the framework knows it, so that {@code <fragment>} tags and
 * {@link FragmentTransaction#add(int, Fragment)} work through the framework's fragment manager.
 */
public class Fragment extends android.app.Fragment {
}
