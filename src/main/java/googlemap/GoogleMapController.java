/*
 * Draws the fire screen's Google map: a fire-position marker turned to the main direction with its
 * range rings and sector, the target markers, one observation-post marker and the front line.
 * Setters and loadTargets only store values in fields. Drawing needs the map, which is kept only
 * once onMapReady has it and a location permission is granted; until then the draw calls do
 * nothing. redraw wipes the map and rebuilds it from the stored fields, so data set before the map
 * arrived shows on the first draw. The target fields are parallel lists kept index-aligned by
 * loadTargets and clearTargetData.
 */
package googlemap;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import caltaro.anote.MainTrgFire;
import caltaro.basenote.R;
import tools.PointImageLoader;
import trbw.common.MapMainActivity;

/**
 * The Google map of the fire screen: the fire position turned to its main direction with its
 * Dmax/Dmin rings and sector, the target, the chosen observation post and the front line.
 * Whatever is set before the map arrives is kept and drawn in onMapReady. As on the other
 * screens, without a location permission the map is left as it is and nothing is drawn.
 */
public class GoogleMapController implements OnMapReadyCallback {

    private final Context context;
    private GoogleMap map;
    /** Hundreds of mils in a circle: 60 when PrefBDU is 1 (the fire screen's default), else 64. */
    private final int divisions;
    private final int mapPref;
    private final boolean showTargetNumbers;
    private final boolean largeScreen;

    private String fpName = "";
    /** Main direction in hundreds of mils, -1 when none. */
    private int mainDirection = -1;
    /** Turn either side of the main direction, in mils. */
    private int deviation;
    private int maxRange;
    private int minRange;
    private float fpLat;
    private float fpLng;

    private final ArrayList<Float> frontLats = new ArrayList<>();
    private final ArrayList<Float> frontLngs = new ArrayList<>();

    private final ArrayList<String> targetNames = new ArrayList<>();
    private final ArrayList<String> targetCodes = new ArrayList<>();
    private final ArrayList<Float> targetLats = new ArrayList<>();
    private final ArrayList<Float> targetLngs = new ArrayList<>();
    private final ArrayList<Integer> targetImages = new ArrayList<>();
    private final ArrayList<String> targetFs = new ArrayList<>();
    private final ArrayList<String> targetGs = new ArrayList<>();
    private final ArrayList<Marker> targetMarkers = new ArrayList<>();

    private String knpName;
    private float knpLat;
    private float knpLng;
    private Marker knpMarker;

    /** mode names the screen: 4 is the fire screen (MainTrgFire), whose target lists are read. */
    public GoogleMapController(Context context, int mode) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        // When PrefBDU is unset it counts as 1, which gives 60; any other stored value gives 64.
        divisions = prefs.getInt(context.getString(R.string.PrefBDU), 1) == 1 ? 60 : 64;
        mapPref = prefs.getInt(context.getString(R.string.MapPref), 0);
        showTargetNumbers = prefs.getBoolean("ShowTrgNum", false);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Large means more than 1300 pixels on either side.
        largeScreen = metrics.widthPixels > 1300 || metrics.heightPixels > 1300;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is not stored here, so every later draw call stays a no-op.
        if (googleMap == null) {
            return;
        }
        // Stops only when both fine and coarse location are denied; either one granted is enough.
        // setMyLocationEnabled below needs one of them.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map = googleMap;
        map.setMyLocationEnabled(true);
        // Terrain stays for mapPref 0 and for any value other than 1, 2 or 3.
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        if (mapPref == 1) map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        if (mapPref == 2) map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (mapPref == 3) map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Drawn before the camera moves, so everything stored earlier appears at once.
        redraw();

        // The camera goes to the target, else to the fire position, else to the fixed start 30,30.
        LatLng start = null;
        // Only the first target is checked. A zero latitude or longitude counts as no position.
        if (!targetLats.isEmpty() && targetLats.get(0) != 0 && targetLngs.get(0) != 0) {
            start = new LatLng(targetLats.get(0), targetLngs.get(0));
        } else if (fpLat != 0 && fpLng != 0) {
            start = new LatLng(fpLat, fpLng);
        }
        if (start != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15));
            // Places the camera at zoom 15, then animates out to 12 over 2000 ms.
            map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, 30), 10));
            map.animateCamera(CameraUpdateFactory.zoomTo(3), 2000, null);
        }
    }

    /** Takes the current target from the fire screen's trg* lists (index 0). */
    public void loadTargets() {
        // Any other context returns before clearing, so the target data already held stays as it
        // was.
        if (!(context instanceof MainTrgFire)) {
            return;
        }
        MainTrgFire screen = (MainTrgFire) context;
        // Clearing comes first, so missing name or latitude lists leave no targets at all.
        clearTargetData();
        if (screen.trgNameList == null || screen.trgLatList == null) {
            return;
        }
        // The loop runs to the length of trgLatList. Every other trg list is read at the same
        // index and must be at least that long.
        for (int i = 0; i < screen.trgLatList.size(); i++) {
            targetNames.add(screen.trgNameList.get(i));
            targetCodes.add(screen.trgNList.get(i));
            targetLats.add(screen.trgLatList.get(i));
            targetLngs.add(screen.trgLngList.get(i));
            targetImages.add(screen.trgImageList.get(i));
            targetFs.add(screen.trgFList.get(i));
            targetGs.add(screen.trgGList.get(i));
        }
    }

    public void setMainDirection(int direction) {
        // Only stored; drawFirePosition or a later redraw shows the change.
        mainDirection = direction;
    }

    public void setDeviation(int deviation) {
        this.deviation = deviation;
    }

    public void setRanges(int max, int min) {
        maxRange = max;
        minRange = min;
    }

    /**
     * The values are copied into this object's own lists, so the caller may reuse its lists
     * afterwards.
     */
    public void setFrontLine(ArrayList<Float> lats, ArrayList<Float> lngs) {
        frontLats.clear();
        frontLngs.clear();
        frontLats.addAll(lats);
        frontLngs.addAll(lngs);
    }

    public void setFirePosition(String name, int on, int dov, int dmax, int dmin, float lat, float lng) {
        // A null name becomes an empty marker title.
        fpName = name != null ? name : "";
        mainDirection = on;
        deviation = dov;
        maxRange = dmax;
        minRange = dmin;
        fpLat = lat;
        fpLng = lng;
    }

    /** Redraws the map, so the fire position shows its new place, direction, sector and rings. */
    public void drawFirePosition() {
        // Before the map exists this does nothing; onMapReady later draws from the stored values.
        if (map != null) {
            redraw();
        }
    }

    /** Takes the target markers off the map and forgets the target. */
    public void clearTargetMarkers() {
        // The data is cleared too, so a later redraw does not bring the targets back.
        for (Marker marker : targetMarkers) {
            marker.remove();
        }
        targetMarkers.clear();
        clearTargetData();
    }

    /** Puts the loaded targets on the map (those with a position). */
    public void drawTargets() {
        if (map == null) {
            return;
        }
        // Old markers are removed first, so repeated calls do not stack duplicates.
        for (Marker marker : targetMarkers) {
            marker.remove();
        }
        targetMarkers.clear();
        for (int i = 0; i < targetLats.size(); i++) {
            // Targets with a zero latitude or longitude are kept in the data but not drawn.
            if (targetLats.get(i) == 0 || targetLngs.get(i) == 0) {
                continue;
            }
            String snippet = targetNames.get(i);
            // Front and depth are added only when both are non-blank. For example, name T1 with 50
            // and 30 gives the snippet "T1  50x30".
            if (targetFs.get(i).trim().length() > 0 && targetGs.get(i).trim().length() > 0) {
                snippet = snippet + "  " + targetFs.get(i) + "x" + targetGs.get(i);
            }
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(targetLats.get(i), targetLngs.get(i)))
                    .title(targetCodes.get(i))
                    .snippet(snippet)
                    .icon(targetIcon(targetCodes.get(i), targetImages.get(i)));
            if (!showTargetNumbers) {
                // With numbers off, the plain icon is drawn at 0.75 opacity.
                options.alpha(0.75f);
            }
            // Each marker is kept so it can be removed on the next draw or clear.
            targetMarkers.add(map.addMarker(options));
        }
    }

    public void clearKnpMarkers() {
        if (knpMarker != null) {
            knpMarker.remove();
        }
        // A null name makes drawKnp skip the post on later redraws as well.
        knpMarker = null;
        knpName = null;
    }

    /** Shows the chosen observation post; a post without a position (0,0) is not drawn. */
    public void addKnpMarker(String name, float lat, float lng) {
        knpName = name;
        knpLat = lat;
        knpLng = lng;
        // Without a map drawKnp returns early; the post stays stored and redraw shows it once the
        // map arrives.
        drawKnp();
    }

    private void clearTargetData() {
        targetNames.clear();
        targetCodes.clear();
        targetLats.clear();
        targetLngs.clear();
        targetImages.clear();
        targetFs.clear();
        targetGs.clear();
    }

    private void redraw() {
        // map.clear removes every shape, so the stored marker references are only dropped, not
        // removed one by one.
        map.clear();
        targetMarkers.clear();
        knpMarker = null;
        drawFrontLine();
        drawFp();
        drawTargets();
        drawKnp();
    }

    private void drawFrontLine() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i < frontLats.size(); i++) {
            if (frontLats.get(i) != 0 && frontLngs.get(i) != 0) {
                points.add(new LatLng(frontLats.get(i), frontLngs.get(i)));
            }
        }
        // Points with a zero coordinate are skipped; fewer than two usable points draw no line.
        if (points.size() < 2) {
            return;
        }
        // A light line on satellite and hybrid maps (mapPref 1 or 2), a dark one otherwise.
        int color = (mapPref == 1 || mapPref == 2) ? Color.argb(140, 250, 250, 250) : Color.argb(100, 20, 20, 20);
        map.addPolyline(new PolylineOptions().addAll(points).width(6).color(color));
    }

    private void drawFp() {
        if (fpLat == 0 || fpLng == 0) {
            return;
        }
        LatLng pos = new LatLng(fpLat, fpLng);
        float lineWidth = largeScreen ? 3 : 2;
        MarkerOptions options = new MarkerOptions()
                .position(pos)
                .title(fpName)
                .icon(BitmapDescriptorFactory.fromResource(largeScreen ? R.drawable.fp_marker2 : R.drawable.fp_marker));
        // Converts hundreds of mils to degrees. For example, with 60 divisions, direction 15 gives
        // 15 * 360 / 60 = 90 degrees. A direction of -1 or one at or above divisions leaves the
        // marker unturned.
        if (mainDirection >= 0 && mainDirection < divisions) {
            options.rotation(mainDirection * 360f / divisions);
        }
        // The radius is in metres: the red ring is Dmax, the magenta ring Dmin. A zero or negative
        // range draws no ring.
        if (maxRange > 0) {
            map.addCircle(new CircleOptions().center(pos).radius(maxRange)
                    .strokeColor(Color.argb(200, 255, 0, 0)).strokeWidth(lineWidth));
        }
        if (minRange > 0) {
            map.addCircle(new CircleOptions().center(pos).radius(minRange)
                    .strokeColor(Color.argb(200, 255, 0, 255)).strokeWidth(lineWidth));
        }
        MapMainActivity.drawSector(map, divisions, maxRange, deviation, mainDirection, pos, lineWidth, true);
        // The marker is added after the rings and sector.
        map.addMarker(options);
    }

    private void drawKnp() {
        if (map == null || knpName == null || knpLat == 0 || knpLng == 0) {
            return;
        }
        // Only one post marker exists at a time; the previous one is removed before the new one is
        // added.
        if (knpMarker != null) {
            knpMarker.remove();
        }
        knpMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(knpLat, knpLng))
                .title(knpName)
                .icon(BitmapDescriptorFactory.fromResource(largeScreen ? R.drawable.knp_marker2 : R.drawable.knp_marker))
                .alpha(0.75f));
    }

    /** Marker image of a target: the numbered picture, or marker1..7 by image, else redmarker. */
    private BitmapDescriptor targetIcon(String code, int image) {
        // A numbered picture is scaled to 60 percent, so 100x80 pixels becomes 60x48. If
        // PointImageLoader returns null, marker1 is used instead.
        if (showTargetNumbers) {
            Bitmap bitmap = new PointImageLoader(context, code, image).load();
            if (bitmap != null) {
                return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap,
                        (int) (0.6 * bitmap.getWidth()), (int) (0.6 * bitmap.getHeight()), true));
            }
            return BitmapDescriptorFactory.fromResource(R.drawable.marker1);
        }
        return BitmapDescriptorFactory.fromResource(MapMainActivity.targetIcon(image));
    }
}
