package mapboxproxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import caltaro.anote.MainActivity;
import caltaro.anote.MainTrgFire;
import caltaro.basenote.R;
import mapboxstub.MapBoxView;
import trbw.common.MapMainActivity;

/**
 * The MapBox map page of the screens: markers for the targets, the observation posts (KNP) and
 * the fire positions, the current fire position's Dmax/Dmin rings, sector and km grid (MapGrid),
 * the targets' size outlines (ShowTrgSize) and the front line.
 * A tap writes the place in the current coordinate system into the label and the bound fields;
 * on the fire screen in adjustment mode it fills the current adjustment page instead. Data set
 * before the view exists is kept and drawn when it is created. The map is shown only while
 * active.
 */
public class ProxyMapBox extends Fragment {

    /** A target or a post on the map. */
    private static class Point {
        String name;
        String code;
        float lat;
        float lng;
        int image;
        String f = "";
        String g = "";
        MapBoxView.Shape marker;
        MapBoxView.Shape outline;
    }

    /** A stored fire position other than the current one. */
    private static class FirePosition {
        String name;
        float lat;
        float lng;
        int azimuth;
        int dov;
        int dMin;
        int dMax;
    }

    private MapBoxView mapView;
    private boolean active = true;
    private boolean adjustmentMode;
    private Activity activity;

    /** Hundreds of mils in a circle, 60 or 64. */
    private int divisions = 60;
    private int coordSystem;
    private boolean largeScreen;
    private TextView label;
    private boolean showAllFp;
    private boolean showTrgSize;
    /** Grid step in km: only 1 and 2 draw. */
    private int mapGrid;
    private int mapPref;
    private int offsetX;
    private int offsetY;

    private EditText xEdit;
    private EditText nzEdit;
    private EditText yEdit;
    private Spinner hemiSpinner;
    private EditText lineXEdit;
    private EditText lineNzEdit;
    private EditText lineYEdit;

    private String fpName = "";
    private double fpLat;
    private double fpLng;
    /** Main direction in hundreds of mils, -1 when none. */
    private int fpAzimuth = -1;
    private int fpDov;
    private int fpDmax;
    private int fpDmin;
    private final ArrayList<FirePosition> otherFps = new ArrayList<>();

    private final ArrayList<Point> targets = new ArrayList<>();
    private final ArrayList<Point> knps = new ArrayList<>();
    private final ArrayList<Float> lineLats = new ArrayList<>();
    private final ArrayList<Float> lineLngs = new ArrayList<>();

    private final ArrayList<MapBoxView.Shape> fpShapes = new ArrayList<>();
    private MapBoxView.Shape lineShape;
    private MapBoxView.Shape placeMarker;
    private LatLng pendingCamera;

    public ProxyMapBox() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapBoxView(inflater.getContext());
        mapView.setOnMapClickListener(this::onMapTap);
        mapView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        redraw();
        if (pendingCamera != null) {
            mapView.setCamera(pendingCamera, 12);
        } else {
            LatLng first = firstPlace();
            if (first != null) {
                mapView.setCamera(first, 12);
            } else {
                mapView.setCamera(new LatLng(30, 30), 3);
            }
        }
        return mapView;
    }

    /** The fields a tap fills (MainTrg's target form, KnpActivity's post form). */
    public void setCoordinateFields(EditText x, EditText nz, EditText y, Spinner hemi) {
        xEdit = x;
        nzEdit = nz;
        yEdit = y;
        hemiSpinner = hemi;
    }

    /** Further fields a tap fills: KnpActivity's front-line form. */
    public void bindFrontLineFields(EditText x, EditText nz, EditText y) {
        lineXEdit = x;
        lineNzEdit = nz;
        lineYEdit = y;
    }

    /** SK-42 offsets dX/dY. */
    public void setOffsets(int dX, int dY) {
        offsetX = dX;
        offsetY = dY;
    }

    /**
     * showTrgNum is taken for the screens' sake; this map shows the markers' codes in their titles.
     * showTrgSize draws the targets' front x depth outlines, mapGrid the km grid.
     */
    public void configure(int divisions, int coordSystem, boolean largeScreen, TextView label,
                          boolean showTrgNum, boolean showAllFp, boolean showTrgSize, int mapGrid,
                          int mapPref) {
        this.divisions = divisions;
        this.coordSystem = coordSystem;
        this.largeScreen = largeScreen;
        this.label = label;
        this.showAllFp = showAllFp;
        this.showTrgSize = showTrgSize;
        this.mapGrid = mapGrid;
        this.mapPref = mapPref;
    }

    /** The current fire position and the other stored ones (lists in the same order). */
    public void setFirePositions(String fpName, double lat, double lng, int azimuth, int dov,
                                 int dMax, int dMin, ArrayList<String> names,
                                 ArrayList<Float> lats, ArrayList<Float> lngs,
                                 ArrayList<Integer> azimuths, ArrayList<Integer> dovs,
                                 ArrayList<Integer> dMins, ArrayList<Integer> dMaxs) {
        setCurrentFp(fpName, azimuth, dov, dMax, dMin, lat, lng);
        otherFps.clear();
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                FirePosition fp = new FirePosition();
                fp.name = names.get(i);
                fp.lat = lats.get(i);
                fp.lng = lngs.get(i);
                fp.azimuth = azimuths.get(i);
                fp.dov = dovs.get(i);
                fp.dMin = dMins.get(i);
                fp.dMax = dMaxs.get(i);
                otherFps.add(fp);
            }
        }
    }

    /** The current fire position alone (the fire screen); drawFirePosition shows it. */
    public void setFirePositions(String name, int on, int dov, int dmax, int dmin, float lat, float lng) {
        setCurrentFp(name, on, dov, dmax, dmin, lat, lng);
    }

    /** The observation posts; xs, ys and zones are not needed for the markers. */
    public void setKnownPoints(ArrayList<String> names, ArrayList<String> xs, ArrayList<String> ys,
                               ArrayList<String> zs, ArrayList<Integer> hemis,
                               ArrayList<Float> lats, ArrayList<Float> lngs) {
        knps.clear();
        for (int i = 0; i < names.size(); i++) {
            Point p = new Point();
            p.name = names.get(i);
            p.lat = lats.get(i);
            p.lng = lngs.get(i);
            knps.add(p);
        }
    }

    /** The front line; updateTrackLine or redraw shows it. */
    public void setFrontLine(ArrayList<Float> lats, ArrayList<Float> lngs) {
        lineLats.clear();
        lineLngs.clear();
        lineLats.addAll(lats);
        lineLngs.addAll(lngs);
    }

    /**
     * The targets (parallel lists). Grid coordinates, the two unused lists and the hemispheres
     * are not needed for the markers.
     */
    public void setTargets(ArrayList<String> names, ArrayList<String> codes, ArrayList<String> xs,
                           ArrayList<String> nzs, ArrayList<String> ys, ArrayList<String> unused1,
                           ArrayList<String> unused2, ArrayList<String> fs, ArrayList<String> gs,
                           ArrayList<Float> lats, ArrayList<Float> lngs, ArrayList<Integer> hemis,
                           ArrayList<Integer> images) {
        targets.clear();
        for (int i = 0; i < names.size(); i++) {
            Point p = new Point();
            p.name = names.get(i);
            p.code = codes.get(i);
            p.lat = lats.get(i);
            p.lng = lngs.get(i);
            p.image = images.get(i);
            p.f = fs.get(i);
            p.g = gs.get(i);
            targets.add(p);
        }
    }

    /** Adds a target and its marker; a target with the same code is replaced. */
    public void addTarget(String name, String code, float lat, float lng, int image, String f, String g) {
        removeTarget(code);
        Point p = new Point();
        p.name = name;
        p.code = code;
        p.lat = lat;
        p.lng = lng;
        p.image = image;
        p.f = f != null ? f : "";
        p.g = g != null ? g : "";
        targets.add(p);
        drawTarget(p);
    }

    /** Removes the target with this code and its marker. */
    public void removeTarget(String code) {
        for (int i = targets.size() - 1; i >= 0; i--) {
            if (targets.get(i).code.equals(code)) {
                removeShape(targets.get(i).marker);
                removeShape(targets.get(i).outline);
                targets.remove(i);
            }
        }
    }

    public void clearTargetMarkers() {
        for (Point p : targets) {
            removeShape(p.marker);
            removeShape(p.outline);
        }
        targets.clear();
    }

    /** Adds a post and its marker; a post with the same name is replaced. */
    public void addKnpMarker(String name, float lat, float lng) {
        removeKnpMarker(name);
        Point p = new Point();
        p.name = name;
        p.lat = lat;
        p.lng = lng;
        knps.add(p);
        drawKnp(p);
    }

    /** Removes the post with this name and its marker. */
    public void removeKnpMarker(String name) {
        for (int i = knps.size() - 1; i >= 0; i--) {
            if (knps.get(i).name.equals(name)) {
                removeShape(knps.get(i).marker);
                knps.remove(i);
            }
        }
    }

    public void clearKnpMarkers() {
        for (Point p : knps) {
            removeShape(p.marker);
        }
        knps.clear();
    }

    /** Redraws the front line from the last setFrontLine. */
    public void updateTrackLine() {
        if (mapView == null) {
            return;
        }
        removeShape(lineShape);
        lineShape = null;
        drawFrontLine();
    }

    /** Redraws the fire positions with their rings, sectors and grid, and the targets' outlines. */
    public void drawFirePosition() {
        if (mapView == null) {
            return;
        }
        for (MapBoxView.Shape shape : fpShapes) {
            mapView.remove(shape);
        }
        fpShapes.clear();
        drawFirePositions();
        for (Point p : targets) {
            drawOutline(p);
        }
    }

    /** Draws everything anew. */
    public void redraw() {
        if (mapView == null) {
            return;
        }
        mapView.clear();
        fpShapes.clear();
        lineShape = null;
        placeMarker = null;
        drawFrontLine();
        drawFirePositions();
        for (Point p : targets) {
            drawTarget(p);
        }
        for (Point p : knps) {
            drawKnp(p);
        }
    }

    public void moveTo(double lat, double lng) {
        pendingCamera = new LatLng(lat, lng);
        if (mapView != null) {
            mapView.setCamera(pendingCamera, 12);
        }
    }

    /** The map is shown (and takes taps) only while active. */
    public void setActive(boolean active) {
        this.active = active;
        if (mapView != null) {
            mapView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The fire screen whose adjustment pages a tap fills. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** On: a tap fills the fire screen's current adjustment page. */
    public void setAdjustmentMode(boolean on) {
        adjustmentMode = on;
    }

    private void setCurrentFp(String name, int azimuth, int dov, int dMax, int dMin, double lat, double lng) {
        fpName = name != null ? name : "";
        fpAzimuth = azimuth;
        fpDov = dov;
        fpDmax = dMax;
        fpDmin = dMin;
        fpLat = lat;
        fpLng = lng;
    }

    private void removeShape(MapBoxView.Shape shape) {
        if (mapView != null && shape != null) {
            mapView.remove(shape);
        }
    }

    private float lineWidth() {
        return largeScreen ? 3 : 2;
    }

    private void drawFrontLine() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i < lineLats.size(); i++) {
            if (lineLats.get(i) != 0 && lineLngs.get(i) != 0) {
                points.add(new LatLng(lineLats.get(i), lineLngs.get(i)));
            }
        }
        if (points.size() > 1) {
            int color = (mapPref == 1 || mapPref == 2) ? Color.argb(140, 250, 250, 250) : Color.argb(100, 20, 20, 20);
            lineShape = mapView.addLine(points, color, 6);
        }
    }

    private void drawFirePositions() {
        if (fpLat != 0 && fpLng != 0) {
            LatLng pos = new LatLng(fpLat, fpLng);
            drawRing(pos, fpDmax, Color.argb(200, 255, 0, 0), lineWidth());
            drawRing(pos, fpDmin, Color.argb(200, 255, 0, 255), lineWidth());
            drawSector(pos, fpDmax, fpDov, fpAzimuth, Color.argb(200, 255, 0, 0));
            drawGrid();
            fpShapes.add(mapView.addMarker(pos, fpName, "",
                    largeScreen ? R.drawable.fp_marker2 : R.drawable.fp_marker, rotation(fpAzimuth)));
        }
        if (!showAllFp) {
            return;
        }
        Context context = mapView.getContext();
        boolean rings = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ShowRangeAllFP", false);
        boolean sectors = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ShowSectorAllFP", false);
        for (FirePosition fp : otherFps) {
            if (fp.lat == 0 || fp.lng == 0) {
                continue;
            }
            LatLng pos = new LatLng(fp.lat, fp.lng);
            if (rings) {
                drawRing(pos, fp.dMax, Color.argb(160, 255, 0, 0), lineWidth() - 0.5f);
                drawRing(pos, fp.dMin, Color.argb(160, 255, 0, 255), lineWidth() - 0.5f);
            }
            if (sectors) {
                drawSector(pos, fp.dMax > 0 ? fp.dMax : fpDmax, fp.dov, fp.azimuth, Color.argb(160, 255, 140, 0));
            }
            String snippet = fp.azimuth >= 0 && fp.azimuth <= divisions ? "OH:" + fp.azimuth + "-00" : "";
            fpShapes.add(mapView.addMarker(pos, fp.name, snippet, R.drawable.fp_marker_add, rotation(fp.azimuth)));
        }
    }

    private void drawRing(LatLng centre, int radius, int color, float width) {
        if (radius > 0) {
            fpShapes.add(mapView.addCircle(centre, radius, color, width));
        }
    }

    private void drawSector(LatLng centre, int range, int dov, int azimuth, int color) {
        if (azimuth > divisions) {
            return;
        }
        LatLng[][] lines = MapMainActivity.sectorLines(divisions, range, dov, azimuth, centre);
        if (lines != null) {
            for (LatLng[] line : lines) {
                fpShapes.add(mapView.addLine(Arrays.asList(line), color, lineWidth()));
            }
        }
    }

    /** The km grid 20 km around the current fire position, its place taken back to the grid. */
    private void drawGrid() {
        MapMainActivity.GridPlace fp = MapMainActivity.toGrid(mapView.getContext(), fpLat, fpLng,
                coordSystem, offsetX, offsetY);
        if (!fp.valid) {
            return;
        }
        boolean light = mapPref != 0 && mapPref != 3;
        float width = MainActivity.screenWidth > 2000 || MainActivity.screenHeight > 2000 ? 2 : 1;
        for (LatLng[] row : MapMainActivity.gridLines(coordSystem, mapGrid, fpAzimuth, 20000, fp.x,
                fp.zone, fp.y, fp.hemisphere, offsetX, offsetY)) {
            fpShapes.add(mapView.addLine(Arrays.asList(row[0], row[1]),
                    light ? Color.argb(120, 240, 240, 240) : Color.argb(160, 0, 0, 0), width));
            fpShapes.add(mapView.addLine(Arrays.asList(row[2], row[3]),
                    light ? Color.argb(160, 240, 240, 240) : Color.argb(160, 0, 0, 0), width));
        }
    }

    /** Marker rotation in degrees for a main direction, 0 when there is none. */
    private float rotation(int azimuth) {
        return azimuth >= 0 && azimuth <= divisions ? azimuth * 360f / divisions : 0;
    }

    private void drawTarget(Point p) {
        if (mapView == null || p.lat == 0 || p.lng == 0) {
            return;
        }
        String snippet = p.name;
        if (p.f.trim().length() > 0 && p.g.trim().length() > 0) {
            snippet = snippet + "  " + p.f + "x" + p.g;
        }
        p.marker = mapView.addMarker(new LatLng(p.lat, p.lng), p.code, snippet,
                MapMainActivity.targetIcon(p.image), 0);
        drawOutline(p);
    }

    /** A placed target's front x depth outline turned to the main direction (0 to divisions - 1). */
    private void drawOutline(Point p) {
        removeShape(p.outline);
        p.outline = null;
        if (!showTrgSize || fpAzimuth < 0 || fpAzimuth >= divisions || p.lat == 0 || p.lng == 0) {
            return;
        }
        int front = p.f.trim().isEmpty() ? 0 : Integer.parseInt(p.f.trim());
        int depth = p.g.trim().isEmpty() ? 0 : Integer.parseInt(p.g.trim());
        if (front != 0 && depth != 0) {
            p.outline = mapView.addLine(Arrays.asList(MapMainActivity.sizeOutline(new LatLng(p.lat, p.lng),
                    front, depth, fpAzimuth, divisions)), Color.WHITE, 2);
        }
    }

    private void drawKnp(Point p) {
        if (mapView == null || p.lat == 0 || p.lng == 0) {
            return;
        }
        p.marker = mapView.addMarker(new LatLng(p.lat, p.lng), p.name, "",
                largeScreen ? R.drawable.knp_marker2 : R.drawable.knp_marker, 0);
    }

    /** The first target, post or fire position with a place, for the first camera. */
    private LatLng firstPlace() {
        for (Point p : targets) {
            if (p.lat != 0 && p.lng != 0) return new LatLng(p.lat, p.lng);
        }
        if (fpLat != 0 && fpLng != 0) return new LatLng(fpLat, fpLng);
        for (Point p : knps) {
            if (p.lat != 0 && p.lng != 0) return new LatLng(p.lat, p.lng);
        }
        return null;
    }

    private void onMapTap(LatLng point) {
        if (!active) {
            return;
        }
        Context context = mapView.getContext();
        MapMainActivity.GridPlace place = MapMainActivity.toGrid(context, point.latitude,
                point.longitude, coordSystem, offsetX, offsetY);
        if (!place.valid) {
            return;
        }
        if (label != null) {
            label.setText(place.label);
        }
        if (adjustmentMode && activity instanceof MainTrgFire) {
            MainTrgFire screen = (MainTrgFire) activity;
            MapMainActivity.fillAdjustmentPage(context, screen, screen.currentPage, place,
                    coordSystem, offsetX, offsetY);
        } else {
            MapMainActivity.fillFields(xEdit, nzEdit, yEdit, hemiSpinner, place);
            MapMainActivity.fillFields(lineXEdit, lineNzEdit, lineYEdit, null, place);
        }
        removeShape(placeMarker);
        placeMarker = mapView.addMarker(point, place.label,
                String.format("%s:%06f   %s:%06f", context.getString(R.string.Lat), point.latitude,
                        context.getString(R.string.Lng), point.longitude),
                R.drawable.curr_place, 0);
    }
}
