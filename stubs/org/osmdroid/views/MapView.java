// Stand-in for org.osmdroid.views.MapView (osmdroid, served only as an Android archive): a plain View that keeps its tile source, centre, zoom and overlays and draws no tiles.
package org.osmdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view without tiles. {@link #tap(GeoPoint)} stands for a single tap on the map: it goes
 * to the overlays, last added first, until one uses it.
 */
public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private ITileSource tileSource;
    private IGeoPoint center = new GeoPoint(0, 0);
    private double zoom = 0;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTileSource(ITileSource tileSource) {
        this.tileSource = tileSource;
    }

    /** Stand-in accessor: the tile source last set. */
    public ITileSource getTileSource() {
        return tileSource;
    }

    public IMapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public IGeoPoint getMapCenter() {
        return center;
    }

    public double getZoomLevelDouble() {
        return zoom;
    }

    double setZoomLevel(double zoomLevel) {
        zoom = zoomLevel;
        return zoom;
    }

    void setCenter(IGeoPoint point) {
        center = point;
    }

    /** Stand-in hook: a single tap at p. */
    public void tap(GeoPoint p) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay.isEnabled() && overlay.onSingleTap(p)) {
                return;
            }
        }
    }
}
