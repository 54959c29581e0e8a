// Stand-in for androidx.core.content.ContextCompat (AndroidX Core library): only checkSelfPermission.
package androidx.core.content;

import android.content.Context;

/**
 * Permission check; on API 23 and up the real one hands on to the Context as well.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
