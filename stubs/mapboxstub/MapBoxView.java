// Stand-in for the MapBox map view (the MapBox SDK cannot be had in this build): keeps markers, lines, circles, camera and a tap listener; draws nothing.
package mapboxstub;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map view without a renderer. What is put on it stays in a list until removed or cleared;
 * {@link #tap(LatLng)} stands for a tap on the map and calls the click listener.
 */
public class MapBoxView extends View {

    /** Called on a tap on the map. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** One thing on the map: a marker, a line or a circle. */
    public static class Shape {
        public static final int MARKER = 0;
        public static final int LINE = 1;
        public static final int CIRCLE = 2;

        public final int kind;
        /** The marker's place, the line's points or the circle's centre. */
        public final List<LatLng> points;
        public String title;
        public String snippet;
        /** Drawable resource of a marker. */
        public int icon;
        /** Marker rotation in degrees. */
        public float rotation;
        /** Circle radius in metres. */
        public double radius;
        public int color;
        public float width;

        Shape(int kind, List<LatLng> points) {
            this.kind = kind;
            this.points = points;
        }
    }

    private final List<Shape> shapes = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private OnMapClickListener clickListener;

    public MapBoxView(Context context) {
        super(context);
    }

    public Shape addMarker(LatLng position, String title, String snippet, int icon, float rotation) {
        Shape shape = new Shape(Shape.MARKER, Collections.singletonList(position));
        shape.title = title;
        shape.snippet = snippet;
        shape.icon = icon;
        shape.rotation = rotation;
        shapes.add(shape);
        return shape;
    }

    public Shape addLine(List<LatLng> points, int color, float width) {
        Shape shape = new Shape(Shape.LINE, new ArrayList<>(points));
        shape.color = color;
        shape.width = width;
        shapes.add(shape);
        return shape;
    }

    public Shape addCircle(LatLng centre, double radius, int color, float width) {
        Shape shape = new Shape(Shape.CIRCLE, Collections.singletonList(centre));
        shape.radius = radius;
        shape.color = color;
        shape.width = width;
        shapes.add(shape);
        return shape;
    }

    public void remove(Shape shape) {
        shapes.remove(shape);
    }

    public void clear() {
        shapes.clear();
    }

    /** What is on the map now, oldest first. */
    public List<Shape> getShapes() {
        return Collections.unmodifiableList(shapes);
    }

    public void setCamera(LatLng target, double zoom) {
        this.cameraTarget = target;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** A tap on the map at this point; nothing happens without a listener. */
    public void tap(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }
}
