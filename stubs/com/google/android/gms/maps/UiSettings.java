// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK): takes the switches and keeps none.
package com.google.android.gms.maps;

/**
 * The map's on-screen controls; the stand-in draws none, so it keeps no switch.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
