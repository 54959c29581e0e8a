// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK): a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A new target, a new zoom, or both; null keeps the map's current value.
 */
public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
