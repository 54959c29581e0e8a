// Stand-in for org.osmdroid.api.IMapController (osmdroid, served only as an Android archive).
package org.osmdroid.api;

/** Moves a map's camera. */
public interface IMapController {
    double setZoom(double zoomLevel);

    void setCenter(IGeoPoint point);
}
