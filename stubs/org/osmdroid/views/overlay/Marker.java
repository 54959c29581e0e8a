// Stand-in for org.osmdroid.views.overlay.Marker (osmdroid, served only as an Android archive).
package org.osmdroid.views.overlay;

import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/** A marker at a point; the stand-in keeps its place, texts, icon and rotation. */
public class Marker extends Overlay {

    private GeoPoint position = new GeoPoint(0, 0);
    private String title;
    private String snippet;
    private Drawable icon;
    private float rotation;

    public Marker(MapView mapView) {
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public GeoPoint getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }
}
