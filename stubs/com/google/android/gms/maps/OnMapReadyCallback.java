// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK).
package com.google.android.gms.maps;

/**
 * Receives the map from {@link SupportMapFragment#getMapAsync(OnMapReadyCallback)}.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
