// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK): only the Renderer enum.
package com.google.android.gms.maps;

/**
 * Maps SDK start-up; the stand-in carries only the renderer kinds.
 */
public final class MapsInitializer {

    public enum Renderer { LEGACY, LATEST }

    private MapsInitializer() {
    }
}
