package offlineatlas;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import caltaro.anote.Fireposition;
import caltaro.anote.MainTrgFire;
import caltaro.basenote.R;
import trbw.common.KnpActivity;
import trbw.common.MainTrg;
import trbw.common.MapMainActivity;

/**
 * The offline atlas page of the screens, a controller of the osmdroid MapView (not an added
 * fragment). An atlas is a SQLite tile archive of the kind osmdroid reads, table
 * tiles(key, provider, tile); its maps are the providers. Over the map it draws the fire position
 * with its rings and sector, the targets, the observation posts and the front line, read from
 * the shared preferences file or, on the fire screen, from the screen. A tap writes the place
 * in the current coordinate system into the label and the screen's fields.
 * mode: 0 MainTrg, 1 KnpActivity, 4 MainTrgFire.
 */
public class OfflineAtlasFragment {

    /** Default-preference keys of the last map and place shown. */
    private static final String PREF_MAP = "AtlasLastMap";
    private static final String PREF_LAT = "AtlasLastLat";
    private static final String PREF_LNG = "AtlasLastLng";
    private static final String PREF_ZOOM = "AtlasLastZoom";

    /** The fire screen's data view: range and direction from the fire position to a tap. */
    public TextView currentDataView;
    /** Turn either side of the main direction in mils (the fire screen sets it). */
    public int deviation;
    /** The fire screen's current adjustment page (1-4), whose fields a tap fills; 0 none. */
    public int adjustmentPage;

    private final Context context;
    private final int mode;
    private final SharedPreferences prefs;
    private final SharedPreferences defaultPrefs;
    /** Hundreds of mils in a circle, 60 or 64. */
    private final int divisions;
    private final int mapPref;
    private final boolean largeScreen;
    private final int offsetX;
    private final int offsetY;

    private MapView mapView;
    private TextView label;
    private int coordSystem;
    private String atlasFolder;
    private SQLiteDatabase atlas;
    private final ArrayList<String> maps = new ArrayList<>();
    private String currentMap;

    private final ArrayList<Overlay> fpOverlays = new ArrayList<>();
    private final ArrayList<Overlay> targetOverlays = new ArrayList<>();
    private final ArrayList<Overlay> knpOverlays = new ArrayList<>();
    private final ArrayList<Overlay> lineOverlays = new ArrayList<>();
    private final ArrayList<Overlay> zoneOverlays = new ArrayList<>();
    private Marker placeMarker;
    /** The post the fire screen shows; null for none. */
    private String shownKnp;

    public OfflineAtlasFragment(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        prefs = context.getSharedPreferences(context.getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no PrefBDU stored each screen's own default holds: 60 on the fire screen (mode 4).
        divisions = prefs.getInt(context.getString(R.string.PrefBDU), mode == 4 ? 1 : 0) == 1 ? 60 : 64;
        mapPref = prefs.getInt(context.getString(R.string.MapPref), 0);
        offsetX = prefs.getInt("dX", 0);
        offsetY = prefs.getInt("dY", 0);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        largeScreen = metrics.widthPixels > 1300 || metrics.heightPixels > 1300;
    }

    /** The map view; its taps come here. */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
        mapView.getOverlays().add(new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                onTap(p);
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                onTap(p);
                return true;
            }
        }));
    }

    /** The label for messages and tapped places, and the coordinate system (SysKrd). */
    public void setLabel(TextView label, int coordSystem) {
        this.label = label;
        this.coordSystem = coordSystem;
    }

    /** The folder a relative atlas path is taken from. */
    public void setAtlasFolder(String folder) {
        atlasFolder = folder;
    }

    /**
     * Opens the atlas read-only. A missing file, one that is not a database or one without the
     * tiles table gives false and a message in the label.
     */
    public boolean openAtlas(String path) {
        closeAtlas();
        File file = new File(path);
        if (!file.isAbsolute() && atlasFolder != null) {
            file = new File(atlasFolder, path);
        }
        if (!file.isFile()) {
            showMessage(R.string.AtlasNotOpened, file.getPath());
            return false;
        }
        boolean hasTiles;
        // A file that is not a database at all fails only at its first query. The atlas is the
        // user's file: a handler that does nothing keeps the framework from deleting it then.
        try {
            atlas = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY,
                    new DatabaseErrorHandler() {
                        @Override
                        public void onCorruption(SQLiteDatabase dbObj) {
                        }
                    });
            try (Cursor c = atlas.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{"tiles"})) {
                hasTiles = c.moveToFirst();
            }
        } catch (SQLiteException e) {
            closeAtlas();
            showMessage(R.string.AtlasNotOpened, file.getPath());
            return false;
        }
        if (!hasTiles) {
            closeAtlas();
            showMessage(R.string.AtlasNoTiles, file.getPath());
            return false;
        }
        return true;
    }

    /**
     * Reads the atlas's maps and shows the one last used (or the first): it becomes the tile
     * source and the map goes to its last place.
     */
    public void loadMaps() {
        maps.clear();
        if (atlas == null) {
            return;
        }
        try (Cursor c = atlas.rawQuery("SELECT DISTINCT provider FROM tiles ORDER BY provider", null)) {
            while (c.moveToNext()) {
                maps.add(c.getString(0));
            }
        }
        if (maps.isEmpty()) {
            return;
        }
        String last = defaultPrefs.getString(PREF_MAP, "");
        selectMap(maps.contains(last) ? last : maps.get(0));
    }

    /**
     * Goes to the last place shown on the current map, or else to the centre of its first tile at
     * that tile's zoom.
     */
    public void restorePosition() {
        if (currentMap == null) {
            return;
        }
        if (currentMap.equals(defaultPrefs.getString(PREF_MAP, "")) && defaultPrefs.contains(PREF_LAT)) {
            mapView.getController().setZoom(defaultPrefs.getFloat(PREF_ZOOM, 12));
            mapView.getController().setCenter(new GeoPoint(defaultPrefs.getFloat(PREF_LAT, 0),
                    defaultPrefs.getFloat(PREF_LNG, 0)));
            return;
        }
        if (atlas == null) {
            return;
        }
        try (Cursor c = atlas.rawQuery("SELECT key FROM tiles WHERE provider = ? LIMIT 1",
                new String[]{currentMap})) {
            if (c.moveToFirst()) {
                long key = c.getLong(0);
                int z = tileZoom(key);
                long x = (key >> z) & ((1L << z) - 1);
                long y = key & ((1L << z) - 1);
                double n = 1L << z;
                double lng = (x + 0.5) / n * 360.0 - 180.0;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / n))));
                mapView.getController().setZoom(z);
                mapView.getController().setCenter(new GeoPoint(lat, lng));
            }
        }
    }

    /** The map chooser: the atlas's maps; choosing one shows it. */
    public void setMapSpinner(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, maps);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (currentMap != null) {
            spinner.setSelection(maps.indexOf(currentMap));
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!maps.get(position).equals(currentMap)) {
                    selectMap(maps.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Draws every overlay anew from the screen and the preferences. */
    public void refresh() {
        drawFirePosition();
        if (mode != 4) {
            drawTargets();
        }
        loadFrontLine();
        loadKnps();
        mapView.invalidate();
    }

    /** The fire position with its Dmax/Dmin rings and sector. */
    public void drawFirePosition() {
        removeAll(fpOverlays);
        String name;
        float lat;
        float lng;
        int azimuth;
        int dMax;
        int dMin;
        if (mode == 4 && context instanceof MainTrgFire) {
            MainTrgFire screen = (MainTrgFire) context;
            name = screen.fpName;
            lat = screen.fpLat;
            lng = screen.fpLng;
            azimuth = screen.fpOn;
            dMax = screen.fpDmax;
            dMin = screen.fpDmin;
        } else {
            name = prefs.getString("FP_NAME", "");
            lat = prefs.getFloat("Lat_FP", 0);
            lng = prefs.getFloat("Lng_FP", 0);
            azimuth = parse(prefs.getString("FP_ON", ""), -1);
            deviation = parse(prefs.getString("FP_DOV", ""), 0);
            dMax = parse(prefs.getString("FP_Dmax", ""), Fireposition.defaultMaxRange);
            dMin = parse(prefs.getString("FP_Dmin", ""), Fireposition.defaultMinRange);
        }
        if (lat == 0 || lng == 0) {
            return;
        }
        GeoPoint pos = new GeoPoint(lat, lng);
        if (dMax > 0) {
            add(fpOverlays, ring(pos, dMax, Color.argb(200, 255, 0, 0)));
        }
        if (dMin > 0) {
            add(fpOverlays, ring(pos, dMin, Color.argb(200, 255, 0, 255)));
        }
        LatLng[][] sector = MapMainActivity.sectorLines(divisions, dMax, deviation, azimuth, new LatLng(lat, lng));
        if (sector != null) {
            for (LatLng[] line : sector) {
                add(fpOverlays, line(toGeo(line), Color.argb(200, 255, 0, 0), lineWidth()));
            }
        }
        Marker marker = marker(pos, name, largeScreen ? R.drawable.fp_marker2 : R.drawable.fp_marker);
        if (azimuth >= 0 && azimuth < divisions) {
            marker.setRotation(azimuth * 360f / divisions);
        }
        add(fpOverlays, marker);
    }

    public void clearTargetMarkers() {
        removeAll(targetOverlays);
    }

    /** The fire screen's target. */
    public void addTargetMarker(float lat, float lng) {
        if (lat == 0 || lng == 0) {
            return;
        }
        add(targetOverlays, marker(new GeoPoint(lat, lng), "", R.drawable.redmarker));
    }

    /** Reads the front line from the preferences and draws it. */
    public void loadFrontLine() {
        removeAll(lineOverlays);
        ArrayList<GeoPoint> points = new ArrayList<>();
        int count = prefs.getInt("FrLine", 0);
        for (int i = 0; i < count; i++) {
            float lat = prefs.getFloat(String.format("FL_Lat%d", i), 0);
            float lng = prefs.getFloat(String.format("FL_Lng%d", i), 0);
            if (lat != 0 && lng != 0) {
                points.add(new GeoPoint(lat, lng));
            }
        }
        if (points.size() > 1) {
            int color = (mapPref == 1 || mapPref == 2) ? Color.argb(140, 250, 250, 250) : Color.argb(100, 20, 20, 20);
            add(lineOverlays, line(points, color, 6));
        }
    }

    /**
     * Reads the observation posts from the preferences and draws them; the fire screen shows only
     * the post chosen with showKnp.
     */
    public void loadKnps() {
        removeAll(knpOverlays);
        int count = prefs.getInt("Keep_KNP", 0);
        for (int i = 0; i < count; i++) {
            String name = prefs.getString(String.format("KNP_NAME%d", i), "");
            float lat = prefs.getFloat(String.format("Lat_KNP%d", i), 0);
            float lng = prefs.getFloat(String.format("Lng_KNP%d", i), 0);
            if (lat == 0 || lng == 0 || (mode == 4 && !name.equals(shownKnp))) {
                continue;
            }
            add(knpOverlays, marker(new GeoPoint(lat, lng), name,
                    largeScreen ? R.drawable.knp_marker2 : R.drawable.knp_marker));
        }
    }

    /** The fire screen's chosen post. */
    public void showKnp(String name) {
        shownKnp = name;
        if (mapView != null) {
            loadKnps();
        }
    }

    public void moveTo(double lat, double lng) {
        mapView.getController().setCenter(new GeoPoint(lat, lng));
        savePosition();
    }

    /**
     * Rings of 100, 200 and 300 m round the target and a cross through it, 300 m each way: north
     * to south and west to east on page 3 (deviations in those directions), else along and across
     * the line from the fire position. The map goes to the target.
     */
    public void showDeviationZone(float lat, float lng, int page) {
        hideDeviationZone();
        GeoPoint target = new GeoPoint(lat, lng);
        for (int radius = 100; radius <= 300; radius += 100) {
            add(zoneOverlays, ring(target, radius, Color.argb(160, 0, 0, 255)));
        }
        double heading = 0;
        if (page != 3 && context instanceof MainTrgFire) {
            MainTrgFire screen = (MainTrgFire) context;
            if (screen.fpLat != 0 && screen.fpLng != 0) {
                heading = gridHeading(screen.fpLat, screen.fpLng, lat, lng);
            }
        }
        LatLng centre = new LatLng(lat, lng);
        for (int turn = 0; turn < 180; turn += 90) {
            List<GeoPoint> cross = new ArrayList<>();
            cross.add(toGeo(SphericalUtil.computeOffset(centre, 300, heading + turn)));
            cross.add(toGeo(SphericalUtil.computeOffset(centre, 300, heading + turn + 180)));
            add(zoneOverlays, line(cross, Color.argb(160, 0, 0, 255), lineWidth()));
        }
        mapView.getController().setCenter(target);
        mapView.invalidate();
    }

    public void hideDeviationZone() {
        removeAll(zoneOverlays);
        mapView.invalidate();
    }

    private void selectMap(String map) {
        currentMap = map;
        mapView.setTileSource(new XYTileSource(map, 0, 22, 256, ".png", new String[0]));
        restorePosition();
        defaultPrefs.edit().putString(PREF_MAP, map).apply();
        savePosition();
        mapView.invalidate();
    }

    private void closeAtlas() {
        if (atlas != null) {
            atlas.close();
            atlas = null;
        }
    }

    /** The zoom z of an osmdroid tile key ((z << z) + x << z) + y. */
    private static int tileZoom(long key) {
        for (int z = 0; z < 30; z++) {
            if ((key >> (2 * z)) == z) {
                return z;
            }
        }
        return 0;
    }

    private void showMessage(int resId, String path) {
        if (label != null) {
            label.setText(context.getString(resId, path));
        }
    }

    private void savePosition() {
        defaultPrefs.edit()
                .putFloat(PREF_LAT, (float) mapView.getMapCenter().getLatitude())
                .putFloat(PREF_LNG, (float) mapView.getMapCenter().getLongitude())
                .putFloat(PREF_ZOOM, (float) mapView.getZoomLevelDouble())
                .apply();
    }

    /** Targets from the preferences (MainTrg writes them). */
    private void drawTargets() {
        removeAll(targetOverlays);
        int count = prefs.getInt(context.getString(R.string.Points), 0);
        for (int i = 0; i < count; i++) {
            float lat = prefs.getFloat(String.format("Lat%d", i), 0);
            float lng = prefs.getFloat(String.format("Lng%d", i), 0);
            if (lat == 0 || lng == 0) {
                continue;
            }
            Marker marker = marker(new GeoPoint(lat, lng), prefs.getString(String.format("N%d", i), ""),
                    MapMainActivity.targetIcon(prefs.getInt(String.format("Img%d", i), 0)));
            marker.setSnippet(prefs.getString(String.format("Name%d", i), ""));
            add(targetOverlays, marker);
        }
    }

    private void onTap(GeoPoint p) {
        boolean sk42 = coordSystem == 1;
        MapMainActivity.GridPlace place = MapMainActivity.toGrid(context, p.getLatitude(), p.getLongitude(),
                coordSystem, sk42 ? offsetX : 0, sk42 ? offsetY : 0);
        if (!place.valid) {
            return;
        }
        if (label != null) {
            label.setText(place.label);
        }
        if (mode == 0 && context instanceof MainTrg) {
            MainTrg screen = (MainTrg) context;
            MapMainActivity.fillFields(screen.xEdit, screen.nzEdit, screen.yEdit, screen.hemiSpinner, place);
        } else if (mode == 1 && context instanceof KnpActivity) {
            KnpActivity screen = (KnpActivity) context;
            MapMainActivity.fillFields(screen.knpXEdit, screen.knpNZEdit, screen.knpYEdit, screen.knpHemiSpinner, place);
            MapMainActivity.fillFields(screen.flXEdit, screen.flNZEdit, screen.flYEdit, screen.flHemiSpinner, place);
        } else if (mode == 4 && context instanceof MainTrgFire) {
            MainTrgFire screen = (MainTrgFire) context;
            MapMainActivity.fillAdjustmentPage(context, screen, adjustmentPage, place, coordSystem,
                    sk42 ? offsetX : 0, sk42 ? offsetY : 0);
            showCurrentData(screen, place);
        }
        if (placeMarker != null) {
            mapView.getOverlays().remove(placeMarker);
        }
        placeMarker = marker(p, place.label, R.drawable.curr_place);
        mapView.getOverlays().add(placeMarker);
        savePosition();
        mapView.invalidate();
    }

    /** Range and direction (big-small units) from the fire position to the tapped place. */
    private void showCurrentData(MainTrgFire screen, MapMainActivity.GridPlace place) {
        if (currentDataView == null || screen.fpLat == 0 || screen.fpLng == 0) {
            return;
        }
        boolean sk42 = coordSystem == 1;
        MapMainActivity.GridPlace fp = MapMainActivity.toGrid(context, screen.fpLat, screen.fpLng,
                coordSystem, sk42 ? offsetX : 0, sk42 ? offsetY : 0);
        double dx = place.gridX - fp.gridX;
        double dy = place.gridY - fp.gridY;
        int circle = divisions * 100;
        int mils = (int) Math.round(gridAngle(dx, dy) * circle / 360.0) % circle;
        currentDataView.setText(String.format("%s%d  %s%02d-%02d", context.getString(R.string.distanse),
                (int) Math.round(Math.hypot(dx, dy)), context.getString(R.string.DU), mils / 100, mils % 100));
    }

    /** Grid direction in degrees from one place to another (X north, Y east). */
    private double gridHeading(double fromLat, double fromLng, double toLat, double toLng) {
        boolean sk42 = coordSystem == 1;
        MapMainActivity.GridPlace from = MapMainActivity.toGrid(context, fromLat, fromLng, coordSystem,
                sk42 ? offsetX : 0, sk42 ? offsetY : 0);
        MapMainActivity.GridPlace to = MapMainActivity.toGrid(context, toLat, toLng, coordSystem,
                sk42 ? offsetX : 0, sk42 ? offsetY : 0);
        return gridAngle(to.gridX - from.gridX, to.gridY - from.gridY);
    }

    private static double gridAngle(double dx, double dy) {
        double degrees = Math.toDegrees(Math.atan2(dy, dx));
        return degrees < 0 ? degrees + 360 : degrees;
    }

    private static int parse(String text, int fallback) {
        return text.trim().isEmpty() ? fallback : Integer.parseInt(text.trim());
    }

    private float lineWidth() {
        return largeScreen ? 3 : 2;
    }

    private void add(List<Overlay> group, Overlay overlay) {
        group.add(overlay);
        mapView.getOverlays().add(overlay);
    }

    private void removeAll(List<Overlay> group) {
        mapView.getOverlays().removeAll(group);
        group.clear();
    }

    private Marker marker(GeoPoint pos, String title, int icon) {
        Marker marker = new Marker(mapView);
        marker.setPosition(pos);
        marker.setTitle(title);
        marker.setIcon(context.getDrawable(icon));
        return marker;
    }

    private static Polyline line(List<GeoPoint> points, int color, float width) {
        Polyline line = new Polyline();
        line.setPoints(points);
        line.getOutlinePaint().setColor(color);
        line.getOutlinePaint().setStrokeWidth(width);
        return line;
    }

    /** A circle of radius metres as a closed line of 72 points. */
    private Polyline ring(GeoPoint centre, int radius, int color) {
        LatLng c = new LatLng(centre.getLatitude(), centre.getLongitude());
        List<GeoPoint> points = new ArrayList<>();
        for (int heading = 0; heading <= 360; heading += 5) {
            points.add(toGeo(SphericalUtil.computeOffset(c, radius, heading)));
        }
        return line(points, color, lineWidth());
    }

    private static GeoPoint toGeo(LatLng p) {
        return new GeoPoint(p.latitude, p.longitude);
    }

    private static List<GeoPoint> toGeo(LatLng[] line) {
        List<GeoPoint> points = new ArrayList<>();
        for (LatLng p : line) {
            points.add(toGeo(p));
        }
        return points;
    }
}
