// Stand-in for com.google.android.gms.maps.OnMapsSdkInitializedCallback (Google Maps SDK).
package com.google.android.gms.maps;

/**
 * Told which renderer the Maps SDK started with.
 */
public interface OnMapsSdkInitializedCallback {

    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
