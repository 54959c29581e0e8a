// Stand-in for org.osmdroid.views.overlay.Overlay (osmdroid, served only as an Android archive).
package org.osmdroid.views.overlay;

import org.osmdroid.util.GeoPoint;

/** Something drawn over the map; the stand-in draws nothing. */
public abstract class Overlay {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Stand-in hook for a single tap at p (the real overlay gets a MotionEvent); true if used. */
    public boolean onSingleTap(GeoPoint p) {
        return false;
    }
}
