// Stand-in for org.osmdroid.views.overlay.Polyline (osmdroid, served only as an Android archive).
package org.osmdroid.views.overlay;

import android.graphics.Paint;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** A line through points; the stand-in keeps the points and the outline paint. */
public class Polyline extends Overlay {

    private final List<GeoPoint> points = new ArrayList<>();
    private final Paint outlinePaint = new Paint();

    public Polyline() {
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setPoints(List<GeoPoint> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    public List<GeoPoint> getActualPoints() {
        return points;
    }

    public Paint getOutlinePaint() {
        return outlinePaint;
    }
}
