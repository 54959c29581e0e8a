// Stand-in for org.osmdroid.views.MapController (osmdroid, served only as an Android archive).
package org.osmdroid.views;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;

/** Moves its map view's centre and zoom at once. */
public class MapController implements IMapController {

    private final MapView mapView;

    public MapController(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public double setZoom(double zoomLevel) {
        return mapView.setZoomLevel(zoomLevel);
    }

    @Override
    public void setCenter(IGeoPoint point) {
        mapView.setCenter(point);
    }
}
