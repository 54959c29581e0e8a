// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment library): hands on to android.app.FragmentTransaction.
package androidx.fragment.app;

/**
 * Wraps a framework transaction. {@link #commit()} schedules it on the main looper, as the real
 * one does.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
