// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): only the result code SUCCESS.
package com.google.android.gms.common;

/**
 * Result codes of Google Play services.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
