package trbw.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ndk_gate.NDK_Gate;

import caltaro.anote.Fireposition;
import caltaro.anote.MainActivity;
import caltaro.basenote.R;

import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;

import tools.GaussKrugerConverter;
import tools.GridToUtmConverter;
import tools.PointImageLoader;
import tools.UtmCoordinate;
import tools.UtmToLatLonConverter;
import mapboxproxy.ProxyMapBox;
import offlineatlas.OfflineAtlasFragment;

public class KnpActivity extends FragmentActivity implements View.OnTouchListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, OnMapReadyCallback, OnMapsSdkInitializedCallback {

    /**
     * File of the Pref_FileName name; loadPreferences, loadKnpPreferences and savePreferences each
     * fetch it again before use.
     */
    SharedPreferences prefs = null;
    /**
     * Set by FL_Correct when a ticked front-line row is loaded into the form; while true, FL_Save
     * overwrites that row instead of appending, and it is cleared after each save or clear.
     */
    boolean flEditing;
    /**
     * Number of stored target points, read from the Points key; loadPreferences reads that many
     * indexed entries.
     */
    int pointCount;
    /**
     * When this is 1, bduDivisions becomes 60; any other value gives 64.
     */
    int bduMode;
    /**
     * Number of direction units in a full circle. Degrees are fpDirection * 360 / bduDivisions, so
     * 16 of 64 gives 90°.
     */
    public int bduDivisions;
    /**
     * Counted by redrawMap over targets, fire positions and saved fire positions that have both
     * coordinates non-zero.
     */
    public int visiblePointCount;
    /**
     * Stays -1 when redrawMap finds no placed point; onMapReady then centres the camera on a fixed
     * default instead of on firstLat and firstLng.
     */
    int firstValidIndex;
    float firstLat, firstLng;
    /**
     * 3 selects the Mapbox proxy, 4 the offline atlas, and any other value the Google map layout;
     * the save and clear handlers redraw the Google map only when the value is 0.
     */
    int mapService;
    /**
     * mapGrid is the grid step in km handed to drawFpGrid, which draws only for 1 or 2.
     * coordSystem picks the conversion: 0 and 1 use the Gauss-Krüger converters (0 with WGS84
     * set), 2 uses UTM.
     */
    public int mapGrid, coordSystem;
    /**
     * Read by onMapReady: 1 satellite, 2 hybrid, 3 normal, anything else terrain. The drawing code
     * uses lighter colours for 1 and 2.
     */
    public int mapPref;
    /**
     * Grid text of the current fire position, left empty when FP_X is not stored; drawFpGrid
     * parses them, and loadPreferences compares them against saved positions.
     */
    public String fpX, fpNZ, fpY;
    /**
     * dX and dY preferences, passed to every Gauss-Krüger conversion in this class and to the
     * Mapbox proxy when coordSystem is 1.
     */
    public int offsetX = 0, offsetY = 0;
    /**
     * True unless the measured width exceeds the height; selects 30% or 20% of the width for the X
     * and Y fields.
     */
    boolean isPortrait;

    /**
     * ShowTrgNum preference; when set, target markers use images from PointImageLoader instead of
     * the numbered marker drawables.
     */
    public boolean showTargetNumber;
    /**
     * Measured once in onCreate; sizes above 1300 pick larger markers and thicker rings, and sizes
     * above 2000 thicker grid lines.
     */
    public int screenWidth, screenHeight;
    /**
     * X position at ACTION_DOWN, compared with the ACTION_UP position in onTouch to decide the
     * swipe direction.
     */
    float touchStartX;
    ViewFlipper viewFlipper;
    LinearLayout mainLayout;
    ListView knpListView, frontLineListView;
    LinearLayout buttonBarLayout;
    public TextView hintText, labelText;
    TextView stateText, trgStateText;
    public Spinner knpHemiSpinner, flHemiSpinner;
    /**
     * Boxed, so they stay null unless FP_X is stored; onCreate passes 0.0 to the Mapbox proxy in
     * that case.
     */
    Float fpLatValue, fpLngValue;
    String emptyText;
    public String fpName;

    /**
     * Null until onMapReady; every method that draws through it only works after the Google map
     * has arrived.
     */
    private GoogleMap mapHandle;
    /**
     * Camera target chosen in onMapReady: the first placed point, or the fixed default.
     */
    LatLng fpLatLng;
    Button knpClearButton, knpCorrectButton, knpCalculateButton;
    LinearLayout knpButtonLayout;
    Button flClearButton, flCorrectButton, flSaveButton;
    LinearLayout frontLineSwitchLayout;

    EditText knpNameEdit, knpHEdit;
    public EditText knpXEdit, knpNZEdit, knpYEdit;
    public EditText flXEdit, flNZEdit, flYEdit;
    /**
     * Parallel lists of saved fire positions other than the current one, filled only when
     * bShowAllFP is set; index i in each list describes the same position.
     */
    public ArrayList<String> savedFpNames;
    public ArrayList<Float> savedFpLats;
    public ArrayList<Float> savedFpLngs;
    /**
     * Missing values are stored as sentinels: direction 1000, Dov -1, Dmin and Dmax 0, which
     * addMapMarker option 3 reads as "not given".
     */
    public  ArrayList<Integer> savedFpDirectionList, savedFpDovList, savedFpDminList, savedFpDmaxList;
    /**
     * bShowAllFP and ShowTrgSize preferences.
     */
    public boolean showAllFp, showTargetSize;
    /**
     * keepFpCount comes from Keep_FP and knpCount from Keep_KNP; drawKnpMarkers loops knpCount
     * times.
     */
    int keepFpCount, knpCount;
    /**
     * Set by onClickCorrect so that KNP_Save overwrites the ticked row and lets it keep its own
     * name.
     */
    boolean isEditingKnp;
    /**
     * Show fpDmax and fpDmin of the current fire position next to the map.
     */
    TextView dalText, dalMinText;
    public int extraValue;
    final int defaultRange = 50;

    /**
     * fpDirection is -1 when FP_ON is not stored. addMapMarker only accepts values from 0 to
     * bduDivisions - 1 as a direction.
     */
    public int fpDirection, fpDmax = Fireposition.defaultMaxRange, fpDmin = Fireposition.defaultMinRange;
    /**
     * From FP_DOV, 0 when it is empty; passed to drawSector with the fire direction.
     */
    public int fpDov = 0;
    public int fpHemisphere;

    /**
     * The one marker for the last clicked map point; each click, save and clear removes it before
     * a new one is placed.
     */
    Marker currentMarker;
    /**
     * Target point lists, parallel by index and filled from the Name%d, N%d, X%d, Z%d, Y%d, F%d,
     * G%d, Lat%d, Lng%d, Hemi%d and Img%d keys.
     */
    public ArrayList<String> pointNames = null;
    public ArrayList<String> pointCodes = null;
    public ArrayList<String> pointXs = null;
    public ArrayList<String> pointNzs = null;
    public ArrayList<String> pointYs = null;
    public ArrayList<String> knpUnused = null;
    public ArrayList<String> pointFs = null;
    public ArrayList<String> pointGs = null;
    public ArrayList<Float> pointLats = null;
    public ArrayList<Float> pointLngs = null;
    public ArrayList<Integer> pointHemis = null;
    public ArrayList<Integer> pointImages = null;

    /**
     * The front line drawn on the Google map; drawFrontLine removes the previous one before adding
     * a new one.
     */
    Polyline routePolyline;
    /**
     * Hold at most one entry, the current fire position, which loadPreferences adds under the FP_1
     * name.
     */
    ArrayList<String> fpXs = null, fpYs = null;
    public ArrayList<String> fpNames = null;
    public ArrayList<Float> fpLats = null;
    public ArrayList<Float> fpLngs = null;

    /**
     * KNP lists, parallel by index; knpMarkers holds the Google markers in the same order, so
     * marker i belongs to entry i.
     */
    ArrayList<Integer> knpIntList = null;
    ArrayList<String> knpNameList = null, knpXList = null, knpYList = null, knpZList = null, knpHList = null;
    ArrayList<Integer> knpHemiList = null;
    ArrayList<Float> knpLatList = null, knpLngList = null;
    ArrayList<Marker> knpMarkers = null;
    KnpListAdapter knpAdapter = null;

    /**
     * Front-line lists, parallel by index and capped at 50 entries by FL_Save and loadPreferences.
     */
    ArrayList<String> flXList = null;
    ArrayList<String> flZList = null;
    ArrayList<String> flYList = null;
    public ArrayList<Float> flLats = null;
    public ArrayList<Float> flLngs = null;
    ArrayList<Integer> flHemis = null;
    /**
     * 0 gives tinted backgrounds and blue text, 1 transparent bars and black text; see
     * applyColorScheme.
     */
    int colorScheme;
    FrontLineAdapter frontLineAdapter = null;
    ProxyMapBox mapBoxFragment;
    OfflineAtlasFragment offlineMapFragment;

    // Grid lines around the fire position, laid out according to the direction sector
    private void drawFpGrid(int fpDirection, int range, String xText, String nzText, String yText, int hemisphere, int fpCoordSystem, int gridKm, int mapType, GoogleMap googleMap) {
        // 0 turns the grid off, and steps over 2 km are not drawn.
        if ( gridKm == 0 || gridKm > 2 )
            return;
        // Each of the gridcount + 1 rows holds two lines: entries 0 to 1 make one line and entries
        // 2 to 3 make the crossing line. Together they cover a square 2 * range on a side.
        int grid = gridKm * 1000, gridcount = 2 * range / grid;
        // With the range of 20000 m used by addMapMarker, a 1 km grid gives gridcount 40 and 41
        // rows, and a 2 km grid gives gridcount 20 and 21 rows.
        LatLng[][] latLngs = new LatLng[gridcount + 1][4];
        int x = 0, zone = 0, y = 0, x1 = 0, y1 = 0;
        try {
            x = Integer.parseInt(xText);
            zone = Integer.parseInt(nzText);
            y = Integer.parseInt(yText);
            // Rounds to the nearest whole kilometre: x = 5432612 gives (5433112) / 1000 = 5433, so
            // 5433000. For a 2 km grid an odd kilometre is lowered to the even one, 5433 becomes
            // 5432, so lines fall on even kilometres.
            x1 = (x + 500) / 1000;
            y1 = (y + 500) / 1000;
            if( gridKm == 2 ) {
                if( x1%2 == 1 )
                    x1--;
                if( y1%2 == 1 )
                    y1--;
            }
            x1 *= 1000;
            y1 *= 1000;
            // Every int direction falls into exactly one of the four branches: below 8 or above
            // 53, 8 to 22, 23 to 37, and 38 to 53. In this first case the square runs from x1
            // towards growing X and is centred on y1 across Y.
            if (fpDirection > 53 || fpDirection < 8) {
                int startY = y1 - (gridcount / 2) * grid;
                for (int i = 0; i < gridcount + 1; i++) {
                    int k = i * gridKm * 1000;
                    latLngs[i][0] = convertToLatLng(coordSystem, x1, zone, startY + k, hemisphere);
                    latLngs[i][1] = convertToLatLng(coordSystem, x1 + gridcount * grid, zone, startY + k, hemisphere);
                    latLngs[i][2] = convertToLatLng(coordSystem, x1 + k, zone, startY, hemisphere);
                    latLngs[i][3] = convertToLatLng(coordSystem, x1 + k, zone, startY + gridcount * grid, hemisphere);
                }
            }
            // Square centred on x1 across X and running from one grid step before y1 towards
            // growing Y.
            if( fpDirection >= 8 && fpDirection < 23 ) {
                int startX = x1 + (gridcount / 2) * grid;
                int startY = y1 - grid;
                for (int i = 0; i < gridcount + 1; i++) {
                    int k = i * grid;
                    latLngs[i][0] = convertToLatLng(coordSystem, startX - k, zone, startY , hemisphere);
                    latLngs[i][1] = convertToLatLng(coordSystem, startX - k, zone, startY + gridcount * grid, hemisphere);
                    latLngs[i][2] = convertToLatLng(coordSystem, startX, zone, startY + k, hemisphere);
                    latLngs[i][3] = convertToLatLng(coordSystem, startX - gridcount * grid, zone, startY + k, hemisphere);
                }
            }
            // Square starting one grid step past x1 and running towards falling X, centred on y1
            // across Y.
            if( (fpDirection >= 23) && (fpDirection < 38) ) {
                int startX = x1 + 1 * grid;
                int startY = y1 + (gridcount / 2) * grid;
                for (int i = 0; i < gridcount + 1; i++) {
                    int k = i * grid;
                    latLngs[i][0] = convertToLatLng(coordSystem, startX , zone, startY - k, hemisphere);
                    latLngs[i][1] = convertToLatLng(coordSystem, startX  - gridcount*grid, zone, startY - k, hemisphere);
                    latLngs[i][2] = convertToLatLng(coordSystem, startX - k, zone, startY , hemisphere);
                    latLngs[i][3] = convertToLatLng(coordSystem, startX - k, zone, startY - gridcount*grid , hemisphere);
                }
            }
            // Square centred on x1 across X and starting one grid step past y1, running towards
            // falling Y.
            if( (fpDirection >= 38) && (fpDirection <= 53) ) {
                int startX = x1 - (gridcount / 2) * grid;
                int startY = y1 + 1 * grid;
                for (int i = 0; i < gridcount + 1; i++) {
                    int k = i * grid;
                    latLngs[i][0] = convertToLatLng(coordSystem, startX + k, zone, startY, hemisphere);
                    latLngs[i][1] = convertToLatLng(coordSystem, startX + k, zone, startY - gridcount * grid, hemisphere);
                    latLngs[i][2] = convertToLatLng(coordSystem, startX, zone, startY - k, hemisphere);
                    latLngs[i][3] = convertToLatLng(coordSystem, startX + gridcount * grid, zone, startY - k , hemisphere);
                }
            }
            // Thicker lines on screens above 2000 pixels on either side.
            int lineWidth = 1;
            if (screenWidth > 2000 || screenHeight > 2000)
                lineWidth = 2;
            for (int i = 0; i < gridcount + 1; i++) {
                // Map types 0 and 3 have light backgrounds and get dark lines; other types get
                // light lines that stay visible on imagery.
                if (mapType == 0 || mapType == 3)
                     {
                     googleMap.addPolyline(new PolylineOptions()
                            .add(latLngs[i][0], latLngs[i][1])
                            .width(lineWidth)
                            .color(Color.argb(160, 0, 0, 0)));
                    googleMap.addPolyline(new PolylineOptions()
                            .add(latLngs[i][2], latLngs[i][3])
                            .width(lineWidth)
                            .color(Color.argb(160, 0, 0, 0)));
                } else {
                    googleMap.addPolyline(new PolylineOptions()
                            .add(latLngs[i][0], latLngs[i][1])
                            .width(lineWidth)
                            .color(Color.argb(120, 240, 240, 240)));
                    googleMap.addPolyline(new PolylineOptions()
                            .add(latLngs[i][2], latLngs[i][3])
                            .width(lineWidth)
                            .color(Color.argb(160, 240, 240, 240)));
                }
            }
        } catch ( Exception ex) {
            // A parse or conversion failure happens before any line is added, so the toast
            // replaces the whole grid.
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }
    // Target rectangle of size F x G, turned by the fire direction
    private void drawTargetOutline(int i) {
        // F and G come from pointFs and pointGs at index i. An empty or zero value on either side
        // skips the drawing.
        int front, depth;
        front = depth = 0;
        // A non-empty text is parsed directly, so F and G must hold plain integers.
        if (pointFs.get(i).trim().length() > 0)
            front = Integer.parseInt(pointFs.get(i).trim());
        if (pointGs.get(i).trim().length() > 0)
            depth = Integer.parseInt(pointGs.get(i).trim());
        if (front == 0 || depth == 0)
            return;
        // Centre of the rectangle is the target's stored position, not its grid text.
        LatLng center = new LatLng(pointLats.get(i), pointLngs.get(i));
        try {
            // angle0 is the half angle between two corners seen from the centre. For F = 300 and G
            // = 400, atan(0.75) gives 36.87° and halfDiagonal is (int)500 / 2 = 250 m.
            double angle0 = Math.atan((float) front / depth) / (Math.PI * 2) * 360, angle;
            int halfDiagonal = (int)Math.sqrt(front * front + depth * depth)/2;

            // Two corners lie at the fire direction ± angle0 and two at the opposite direction ±
            // angle0. With 64 divisions and fpDirection 16 (90°) the headings are 53.13°, 126.87°,
            // 233.13° and 306.87°; the first two are 2 × 250 × sin 36.87° = 300 m apart, so F is
            // the side across the fire direction and G runs along it.
            angle = fpDirection* 360f/bduDivisions - angle0;
            if (angle < 0)
                angle += 360;
            LatLng Corner1 = SphericalUtil.computeOffset(center, halfDiagonal, angle);

            angle = fpDirection* 360f/bduDivisions + angle0;
            if (angle >= 360)
                angle -= 360;
            LatLng Corner2 = SphericalUtil.computeOffset(center, halfDiagonal, angle);

            // Subtracting half a circle of units points back along the fire direction, and the
            // result can go below zero, hence the wrap.
            angle = (fpDirection - bduDivisions /2)* 360f/bduDivisions - angle0;
            if (angle < 0)
                    angle += 360;
            LatLng Corner3 = SphericalUtil.computeOffset(center, halfDiagonal, angle);

            // This heading can land on either side of the range, so it is wrapped both ways.
            angle = (fpDirection - bduDivisions /2) * 360f/bduDivisions + angle0;
            if (angle > 360 )
                angle -= 360;
            else
            if (angle < 0)
                angle += 360;
            LatLng Corner4 = SphericalUtil.computeOffset(center, halfDiagonal, angle);

            // Map types 1 and 2 (satellite and hybrid) get a lower argb alpha of 64; the others
            // get 100. Corner1 is repeated to close the outline.
            if( mapPref == 1 || mapPref == 2 )
                mapHandle.addPolygon(new PolygonOptions()
                        .add(Corner1, Corner2, Corner3, Corner4, Corner1)
                        .strokeColor(Color.WHITE).strokeWidth(2)
                        .fillColor(Color.argb(64, 220, 220, 220)));
            else
                mapHandle.addPolygon(new PolygonOptions()
                        .add(Corner1, Corner2, Corner3, Corner4, Corner1)
                        .strokeColor(Color.WHITE)
                        .strokeWidth(2)
                        .fillColor(Color.argb(100, 220, 220, 220)));
        } catch (Exception ex)        {
            // Any failure while computing or adding the polygon is shown as a toast and nothing is
            // drawn.
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();        }
    }

    private void updateCoordinateDisplay(LatLng latLng) {
        // Stays empty for a coordSystem outside 0 to 2, and then neither branch below runs.
        String hint = "";
        if (coordSystem == 0)
            hint = getResources().getString(R.string.WGS84);
        if (coordSystem == 1)
            hint = getResources().getString(R.string.SK42_short);
        if (coordSystem == 2)
            hint = getResources().getString(R.string.UTM);
        if (coordSystem < 2)
        {
            // Only 0 asks the converter for WGS84; 1 uses the other datum.
            boolean useWgs84 = coordSystem != 1;
            int x, zone, y;
            double longitude = latLng.longitude;
            // Longitudes west of Greenwich are moved into 0 to 360 before conversion, so -3.5
            // becomes 356.5.
            longitude = longitude < 0 ? longitude + 360 : longitude;
            GaussKrugerConverter lat2gauss = new GaussKrugerConverter(latLng.latitude, longitude, useWgs84, offsetX, offsetY);
            lat2gauss.convert();
            x = lat2gauss.x;
            zone = lat2gauss.zone;
            y = lat2gauss.y;
            // y % 1000000 keeps the last six digits because the zone is printed in its own field;
            // y = 7412345 shows zone 07 and 412345.
            labelText.setText(String.format("%s  X:%07d Y: %02d %06d", hint, x, zone, y % 1000000));
            // Both the KNP form and the front-line form get the clicked point, so either page can
            // save it.
            knpXEdit.setText(String.format("%07d", x));
            knpNZEdit.setText(String.format("%02d", zone));
            knpYEdit.setText(String.format("%06d", y % 1000000));
            flXEdit.setText(String.format("%07d", x));
            flNZEdit.setText(String.format("%02d", zone));
            flYEdit.setText(String.format("%06d", y % 1000000));
            // Red marks values that came from the map rather than from typing; applyColorScheme
            // restores the normal colours.
            setCoordinateTextRed();
            if( currentMarker != null )
                currentMarker.remove();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(String.format("%s%07d  %s %02d %06d", getResources().getString(R.string.lab_X), x,
                     getResources().getString(R.string.lab_Y), zone, y % 1000000));
            markerOptions.snippet(String.format("%s:%06f   %s:%06f", getResources().getString(R.string.Lat),lat2gauss.lat,
                                              getResources().getString(R.string.Lng),lat2gauss.lng));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.curr_place));
            markerOptions.alpha(0.6f);
            currentMarker = mapHandle.addMarker(markerOptions);
        }
        // UTM writes northing to X and easting to Y, the same order the grid forms use.
        if (coordSystem == 2)
        {
            UtmCoordinate utmCoordinate = new UtmCoordinate(latLng.latitude, latLng.longitude);
            // When toUtm fails the fields keep their old text, while the marker below is still
            // placed.
            if (utmCoordinate.toUtm()) {
                labelText.setText(String.format("UTM  N:%07d  E:%06d  %02d%s  ", (int) (utmCoordinate.northing + 0.5),
                        (int) (utmCoordinate.easting + 0.5), utmCoordinate.zone, utmCoordinate.band));
                // The fields truncate while the label rounds: northing 5432100.7 shows 5432101 in
                // the label and 5432100 in the field.
                knpXEdit.setText(String.format("%07d", (int)utmCoordinate.northing));
                knpNZEdit.setText(String.format("%02d", utmCoordinate.zone));
                knpYEdit.setText(String.format("%06d", (int)utmCoordinate.easting));
                knpHemiSpinner.setSelection(utmCoordinate.hemisphere);
                flXEdit.setText(String.format("%07d", (int)utmCoordinate.northing));
                flNZEdit.setText(String.format("%02d", utmCoordinate.zone));
                flYEdit.setText(String.format("%06d", (int)utmCoordinate.easting));
                flHemiSpinner.setSelection(utmCoordinate.hemisphere);
                setCoordinateTextRed();
            }
            if( currentMarker != null )
                currentMarker.remove();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(String.format("UTM  N:%07d    E:%06d  %02d%s  ", (int) (utmCoordinate.northing + 0.5),
                    (int) (utmCoordinate.easting + 0.5), utmCoordinate.zone, utmCoordinate.band));
            markerOptions.snippet( String.format("%s:%06f   %s:%06f", getResources().getString(R.string.Lat),latLng.latitude, getResources().getString(R.string.Lng), latLng.longitude));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.curr_place));
            markerOptions.alpha(0.6f);
            currentMarker = mapHandle.addMarker(markerOptions);
        }
    }
    /**
     * Run after saves, clears and Correct to undo the red text set by setCoordinateTextRed and by
     * InputHelper.markInvalid.
     */
    private void applyColorScheme() {
        if( colorScheme == 0 ) {
            buttonBarLayout.setBackgroundColor(Color.argb(120, 180, 180, 120));
            knpNameEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
            knpXEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
            knpNZEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
            knpYEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
            knpHEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
            knpNameEdit.setTextColor(Color.BLUE);
            knpXEdit.setTextColor(Color.BLUE);
            knpNZEdit.setTextColor(Color.BLUE);
            knpYEdit.setTextColor(Color.BLUE);
            knpHEdit.setTextColor(Color.BLUE);
            frontLineSwitchLayout.setBackgroundColor(Color.argb(120, 180, 180, 120));
            flXEdit.setTextColor(Color.BLUE);
            flNZEdit.setTextColor(Color.BLUE);
            flYEdit.setTextColor(Color.BLUE);
            flXEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
            flNZEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
            flYEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
        }
        // Scheme 1 changes text colours and bar backgrounds only; the field backgrounds set by
        // scheme 0 are not reset here.
        if( colorScheme == 1 ) {
            buttonBarLayout.setBackgroundColor(Color.TRANSPARENT);
            knpNameEdit.setTextColor(Color.BLACK);
            knpXEdit.setTextColor(Color.BLACK);
            knpNZEdit.setTextColor(Color.BLACK);
            knpYEdit.setTextColor(Color.BLACK);
            knpHEdit.setTextColor(Color.BLACK);
            frontLineSwitchLayout.setBackgroundColor(Color.TRANSPARENT);
            flXEdit.setTextColor(Color.BLACK);
            flNZEdit.setTextColor(Color.BLACK);
            flYEdit.setTextColor(Color.BLACK);
        }
        // The status line is red in every scheme.
        stateText.setTextColor(Color.RED);
    }
    /**
     * Reads positions from the Lat_KNP and Lng_KNP keys rather than from knpLatList, titles each
     * marker with its 1-based index, and appends to knpMarkers in index order so the clear and
     * save handlers can find marker i. It must run after redrawMap, because that clears the map.
     */
    private void drawKnpMarkers() {
        for (int k = 0; k < knpCount; k++) {
            LatLng newlatlng = new LatLng(  prefs.getFloat(String.format("Lat_KNP%d", k), 0), prefs.getFloat(String.format("Lng_KNP%d", k), 0) );
            MarkerOptions knpOptions = new MarkerOptions();
            knpOptions.position(newlatlng);
            knpOptions.title(String.format("%d", k + 1));
            knpOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.knp_marker));
            knpOptions.snippet(knpNameList.get(k));
            knpOptions.alpha(0.75f);
            Marker knpmarker = mapHandle.addMarker(knpOptions);
            knpMarkers.add(knpmarker);
        }
    }
    /**
     * Returns (0, 0) when the zone is not positive or the conversion fails, which the drawing code
     * treats as an unplaced point.
     */
    private LatLng convertToLatLng(int coordSystem, int x, int zone, int y, int hemisphere)
    {
        float latitude = 0, longitude = 0;
        if (zone > 0 && coordSystem < 2) {
            // The flag says whether the input is in system 1; for system 0 the converter's output
            // is already latitude and longitude, and for 1 it goes through UtmToLatLonConverter as
            // a second step.
            GridToUtmConverter ptGridToUtm = new GridToUtmConverter(x, zone, y, coordSystem == 1, offsetX, offsetY);
            ptGridToUtm.convert();
            if (coordSystem == 0) {
                latitude = (float) ptGridToUtm.lat;
                longitude = (float) ptGridToUtm.lng;
            } else {
                UtmToLatLonConverter ptUtmToLatLon = new UtmToLatLonConverter(ptGridToUtm.lat, ptGridToUtm.lng);
                ptUtmToLatLon.convert();
                latitude = (float) ptUtmToLatLon.lat;
                longitude = (float) ptUtmToLatLon.lng;
            }

        }
        if (zone > 0 && coordSystem== 2) {
            UtmCoordinate utmCoordinate;
                utmCoordinate = new UtmCoordinate(x, y, zone, hemisphere);
                if (utmCoordinate.toLatLng()) {
                    latitude = (float) utmCoordinate.lat;
                    longitude = (float) utmCoordinate.lng;
                }
        }
        return new LatLng(latitude, longitude);
    }
    private void drawFrontLine()
    {
        // Removes the previous line first, so each call leaves exactly one front line or none.
        if (routePolyline != null)
            routePolyline.remove();
        // A line needs at least two stored entries; with fewer, the old line is removed and
        // nothing is drawn.
        if (flLats.size() > 1) {
            LatLng[] LL = new LatLng[flLats.size()];
            int cnt = 0;
            for (int i = 0; i < flLats.size(); i++) {
                // Entries saved without a zone have latitude and longitude 0 and are left out; of
                // four entries with the second at 0, three vertices remain.
                if (flLats.get(i) != 0.0f && flLngs.get(i) != 0.0f) {
                    LL[cnt] = new LatLng(flLats.get(i), flLngs.get(i));
                    cnt++;
                }
            }
            LL = Arrays.copyOf(LL, cnt);    // no empty slots for the skipped points
            // Light line on satellite and hybrid, dark line on other map types.
            if( mapPref == 1 || mapPref == 2 )
                routePolyline = mapHandle.addPolyline(new PolylineOptions().add(LL).width(6)
                        .color(Color.argb(140, 250, 250, 250)));
            else
                routePolyline = mapHandle.addPolyline(new PolylineOptions().add(LL).width(6)
                        .color(Color.argb(100, 20, 20, 20)));

        }
    }
    /**
     * option selects the kind: 0 is a target point from the point lists at index i, 1 the current
     * fire position, 2 another fire-position entry, and 3 a saved fire position from the savedFp
     * lists at index i.
     */
    private void addMapMarker(LatLng newlatlng, String title, String snippet, int option, int i) {
        MarkerOptions Options;
        // Ring stroke width for the fire position circles and sectors, 3 on large screens.
        float scale = 2.0f;
        if (screenWidth > 1300 || screenHeight > 1300)
            scale = 3.0f;
        Options = new MarkerOptions();
        Options.position(newlatlng);
        Options.title(title);
        BitmapDescriptor bitmapDescriptor;
        Options.snippet(snippet);
        if( option == 0 ) {
            if (showTargetNumber) {
                // Image chosen by the point's code and image index, scaled to 60%; a null bitmap
                // falls back to marker1.
                Bitmap bitmap = new PointImageLoader(this, pointCodes.get(i), pointImages.get(i)).load();
                if (bitmap != null)
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap
                            .createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.6), (int) (bitmap.getHeight() * 0.6), true));
                else
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker1);
                Options.icon(bitmapDescriptor);
            }
            else
            {
            // Image indexes 1 to 7 pick their numbered marker; 0 and any other value get the red
            // marker.
            switch (pointImages.get(i)) {
                case 1: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker1);
                    break;
                case 2: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker2);
                    break;
                case 3: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker3);
                    break;
                case 4: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker4);
                    break;
                case 5: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker5);
                    break;
                case 6: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker6);
                    break;
                case 7: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker7);
                    break;
                default: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.redmarker);
            }
            Options.icon(bitmapDescriptor);
            Options.alpha(0.75f);
            }
        }

        // The FxG size is appended to the snippet only when both values are given. The rectangle
        // is drawn only with ShowTrgSize on and a direction from 0 to bduDivisions - 1, so
        // -1 draws none.
        if( option == 0 && pointFs.get(i).trim().length() > 0 && pointGs.get(i).trim().length() > 0 ) {
            Options.snippet(snippet + "  " + pointFs.get(i) + "x" + pointGs.get(i));
            if (showTargetSize)
                if (fpDirection < bduDivisions && fpDirection >= 0)
                    drawTargetOutline(i);
        }
        else
            Options.snippet(snippet);

        // The current fire position: its icon is rotated by the fire direction, so 48 of 64 units
        // gives 270°.
        if( option == 1 ) {
            if ( screenWidth <= 1300 && screenHeight <= 1300)
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.fp_marker);
            else
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.fp_marker2);
            Options.icon(bitmapDescriptor);
            Options.rotation((int)((float)fpDirection / bduDivisions * 360.0f) );
            // Dmax ring in red; the Dmin ring in magenta follows only for a positive Dmin.
            mapHandle.addCircle(new CircleOptions()
                    .center( new LatLng(newlatlng.latitude, newlatlng.longitude))
                    .radius(fpDmax)
                    .strokeColor(Color.argb(200, 255, 0, 0))
                    .strokeWidth(scale));
            if( fpDmin > 0 ) {
                mapHandle.addCircle(new CircleOptions()
                        .center(new LatLng(newlatlng.latitude, newlatlng.longitude))
                        .radius(fpDmin)
                        .strokeColor(Color.argb(200, 255, 0, 255))
                        .strokeWidth(scale));
            }
            // Keeps the side labels in step with the values just drawn.
            dalText.setText(String.format("%d",fpDmax));
            dalMinText.setText(String.format("%d",fpDmin));

            // Sector and grid are drawn only for the current position, the grid with a 20 km half
            // size and the mapGrid step.
            MapMainActivity.drawSector(mapHandle, bduDivisions, fpDmax, fpDov, fpDirection, newlatlng, scale, true);
            drawFpGrid(fpDirection, 20*1000, fpX, fpNZ, fpY, fpHemisphere, coordSystem, mapGrid, mapPref, mapHandle);
        }
        // Other entries of the fire-position list get the KNP marker icon, larger on big screens.
        if( option == 2 ) {
            if ( screenWidth <= 1300 && screenHeight <= 1300)
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.knp_marker);
            else
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.knp_marker2);
            Options.icon(bitmapDescriptor);
        }
        // Saved fire position at index i of the savedFp lists.
        if( option == 3 ) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.fp_marker_add);
            Options.icon(bitmapDescriptor);
            // Read from the default shared preferences, not from the Pref_FileName file that holds
            // the lists.
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ShowRangeAllFP", false) ) {
                float scale2 = 2.0f;
                if ( screenWidth <= 1300 && screenHeight <= 1300)
                    scale2 = 1.5f;
                mapHandle.addCircle(new CircleOptions()
                        .center(new LatLng(newlatlng.latitude, newlatlng.longitude))
                        .radius(savedFpDminList.get(i))
                        .strokeColor(Color.argb(160, 255, 0, 255))
                        .strokeWidth(scale2));
                // A saved position's FP_Dmax of 0 means it was not stored, and no ring is drawn.
                if (savedFpDmaxList.get(i) > 0)
                    mapHandle.addCircle(new CircleOptions()
                        .center(new LatLng(newlatlng.latitude, newlatlng.longitude))
                        .radius(savedFpDmaxList.get(i))
                        .strokeColor(Color.argb(160, 255, 0, 0))
                        .strokeWidth(scale2));
            }
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ShowSectorAllFP", false) ) {
                // A missing FP_ON direction was stored as 1000, which fails the upper bound. A
                // missing FP_Dov was stored as -1 and also draws no sector.
                if (fpDirection < bduDivisions
                        && savedFpDirectionList.get(i) >= 0
                        && savedFpDirectionList.get(i) <= bduDivisions) {
                    // Saved sectors use the current position's fpDmax as their radius and the
                    // saved direction and Dov.
                    if (savedFpDovList.get(i) > 0) {
                        MapMainActivity.drawSector(mapHandle, bduDivisions, fpDmax, savedFpDovList.get(i), savedFpDirectionList.get(i), newlatlng, scale, false);
                        Options.rotation((int) ((float) savedFpDirectionList.get(i) / bduDivisions * 360.0f));
                    }
                }
            }
        }
        // The marker is added last so the icon and rotation set by any option apply to it.
        mapHandle.addMarker(Options);
    }
    /**
     * Empties the KNP form and puts the hemisphere back to its first entry.
     */
    void clearKnpInputs() {
        knpNameEdit.setText("");
        knpXEdit.setText("");
        knpYEdit.setText("");
        knpNZEdit.setText("");
        knpHEdit.setText("");
        knpHemiSpinner.setSelection(0);
    }

    /**
     * Empties the front-line form and puts the hemisphere back to its first entry.
     */
    void clearFlInputs() {
        flXEdit.setText("");
        flYEdit.setText("");
        flNZEdit.setText("");
        flHemiSpinner.setSelection(0);
    }
    /**
     * Deletes every ticked front-line row, saves, and redraws the front line on the active map.
     */
    public void FL_Clear(View view) {
        int k = frontLineListView.getCount();
        if( k < 1 )
            return;
        boolean isChecked = false;
        // Runs from the last index down, so each removal leaves the indexes still to be visited
        // unchanged: with rows 1 and 3 of five ticked, removing 3 first keeps row 1 at index 1.
        for( int i=k-1; i>=0;i--) {
            if( frontLineAdapter.checkStates.get(i) == 1 ) {
                flXList.remove(i);
                flZList.remove(i);
                flYList.remove(i);
                flLats.remove(i);
                flLngs.remove(i);
                flHemis.remove(i);
                isChecked = true;
            }
        }
        if( isChecked ) {
            frontLineAdapter.notifyDataSetChanged();
            frontLineAdapter.resetChecks();
            // Only rows currently on screen have views, so just their check boxes are unticked
            // here.
            for (int i = 0; i < frontLineListView.getChildCount(); i++) {
                final View row = frontLineListView.getChildAt(i);
                CheckBox cb = (CheckBox) row.findViewById(R.id.FL_checkBox);
                if (cb.isChecked())
                    cb.setChecked(false);
            }
            // Preferences are written only when something was removed.
            savePreferences();
        }
        // The form is cleared and edit mode ends even when nothing was ticked.
        clearFlInputs();
        applyColorScheme();
        stateText.setText("");
        flEditing = false;
        // Removing the click marker and redrawing the line is enough on the Google map; the other
        // back ends reload or receive the new lists.
        if (mapService == 0) {
            if (currentMarker != null)
                currentMarker.remove();
            drawFrontLine();
        }
        else if (mapService == 4 && offlineMapFragment != null)
                offlineMapFragment.loadFrontLine();
        else if (mapService == 3 && mapBoxFragment != null) {
            mapBoxFragment.setFrontLine(flLats, flLngs);
            mapBoxFragment.updateTrackLine();
        }
    }
    /**
     * Loads the first ticked front-line row into the form and sets flEditing, so the next FL_Save
     * overwrites that row.
     */
    public void FL_Correct(View view) {
        for (int i = 0; i < frontLineListView.getCount(); i++) {
            if( frontLineAdapter.checkStates.get(i) == 1 ) {
                flXEdit.setText(flXList.get(i));
                flYEdit.setText(flYList.get(i));
                flNZEdit.setText(flZList.get(i));
                flHemiSpinner.setSelection(flHemis.get(i));
                flEditing = true;
                applyColorScheme();
                break;
            }
        }
    }
    /**
     * Validates the front-line form, converts it to latitude and longitude, appends or overwrites
     * an entry and persists the list.
     */
    public void FL_Save(View view) {
        float Lat = 0, Lng = 0;
        // The list is capped at 50, the same limit loadPreferences and the adapter use; a full
        // list ignores the save silently.
        if (frontLineListView.getCount() >= 50)
            return;
        // An empty field or a lone minus sign is refused before parsing.
        if( flXEdit.getText().toString().trim().length() < 1 ) {
            stateText.setText(getResources().getString(R.string.SelectX));
            InputHelper.markInvalid(flXEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        if( flXEdit.getText().toString().trim().equals("-") ) {
            stateText.setText(getResources().getString(R.string.SelectX));
            InputHelper.markInvalid(flXEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        int Xd=Integer.parseInt(flXEdit.getText().toString().trim());
        // Values above 100000000 are folded: the remainder is taken and the sign flipped, so
        // 100001234 becomes -1234. The field is rewritten before x is read from it.
        if( Xd > 100000000 ) {
            Xd %= 100000000;
            Xd *= -1;
            flXEdit.setText(String.format("%d", Xd));
        }
        if( flYEdit.getText().toString().trim().length() < 1 || flYEdit.getText().toString().trim().equals("-") ) {
            stateText.setText(getResources().getString(R.string.SelectY));
            InputHelper.markInvalid(flYEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        // A zone is optional; when given it must be 1 to 60.
        int zone = 0;
        if( flNZEdit.getText().toString().trim().length() > 0 ) {
            if (Integer.parseInt(flNZEdit.getText().toString().trim()) > 60 || Integer.parseInt(flNZEdit.getText().toString().trim()) == 0) {
                stateText.setText(getResources().getString(R.string.SelectNZ));
                InputHelper.markInvalid(flNZEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                return;
            }

            zone = Integer.parseInt(flNZEdit.getText().toString().trim());
            // Single-digit zones are padded, so 7 is stored as "07".
            if( zone < 10 && zone > 0 )
                flNZEdit.setText(String.format("%02d", zone));
        }
        // With no zone, or a negative one, Lat and Lng stay 0. The point is stored but is then
        // skipped when drawing.
        int y = Integer.parseInt(flYEdit.getText().toString().trim());
        int x = Integer.parseInt(flXEdit.getText().toString().trim());
        // Same two-step conversion as convertToLatLng for systems 0 and 1.
        if( zone > 0 && coordSystem < 2 ) {
            GridToUtmConverter ptGridToUtm= new GridToUtmConverter( x,  zone,  y, coordSystem == 1,  offsetX,  offsetY);
            ptGridToUtm.convert();
            if( coordSystem==0 ) {
                Lat = (float) ptGridToUtm.lat;
                Lng = (float) ptGridToUtm.lng;
            } else {
                UtmToLatLonConverter ptUtmToLatLon= new UtmToLatLonConverter( ptGridToUtm.lat, ptGridToUtm.lng);
                ptUtmToLatLon.convert();
                Lat = (float) ptUtmToLatLon.lat;
                Lng = (float) ptUtmToLatLon.lng;
            }
        }
        if( zone > 0 && coordSystem == 2 ) {
            float[] llUtm = NDK_Gate.c(x, y, zone, flHemiSpinner.getSelectedItemPosition());
            Lat = llUtm[0];
            Lng = llUtm[1];
        }

        // A new entry stores the field text as shown, including the padded zone.
        if( !flEditing ) {
            flXList.add(flXEdit.getText().toString());
            flZList.add(flNZEdit.getText().toString());
            flYList.add(flYEdit.getText().toString());
            flHemis.add(flHemiSpinner.getSelectedItemPosition());
            flLats.add(Lat);
            flLngs.add(Lng);
        }
        // Overwrites the first ticked row; if the row was unticked after FL_Correct, no row
        // matches and nothing is stored.
        if( flEditing ) {
            for (int i = 0; i < frontLineListView.getCount(); i++) {
                if( frontLineAdapter.checkStates.get(i) == 1 ) {
                    flXList.set(i, flXEdit.getText().toString());
                    flZList.set(i, flNZEdit.getText().toString());
                    flYList.set(i, flYEdit.getText().toString());
                    flHemis.set(i, flHemiSpinner.getSelectedItemPosition());
                    flLats.set(i, Lat);
                    flLngs.set(i, Lng);
                    break;
                }
            }
        }
        clearFlInputs();
        applyColorScheme();
        flEditing = false;
        // Checks are reset before the redraw so the next Correct starts from an unticked list.
        frontLineAdapter.resetChecks();
        frontLineAdapter.notifyDataSetChanged();
        for (int i = 0; i < frontLineListView.getChildCount(); i++) {
            final View row = frontLineListView.getChildAt(i);
            CheckBox cb = (CheckBox) row.findViewById(R.id.FL_checkBox);
            cb.setChecked(false);
        }
        savePreferences();
        // The map is refreshed after the lists have been persisted.
        if (mapService == 0) {
            if (currentMarker != null) currentMarker.remove();
            drawFrontLine();
        }
        else if( mapService == 3 && mapBoxFragment != null ) {
            mapBoxFragment.setFrontLine(flLats, flLngs);
            mapBoxFragment.updateTrackLine();
        }
        else if( mapService == 4 && offlineMapFragment != null )
            offlineMapFragment.loadFrontLine();
    }
    /**
     * Must run after initLists, because it adds into the fire-position, point and front-line lists
     * that initLists creates.
     */
    void loadPreferences()
    {
        prefs = this.getSharedPreferences(getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        bduMode = prefs.getInt(getResources().getString(R.string.PrefBDU), 0);
        // 64 units per circle, or 60 when PrefBDU is 1.
        bduDivisions = 64;
        if (bduMode == 1)
            bduDivisions = 60;

        showTargetNumber = prefs.getBoolean("ShowTrgNum", false);
        mapService = prefs.getInt("MapService", 0);
        mapGrid = prefs.getInt("MapGrid", 0);
        coordSystem = prefs.getInt("SysKrd", 1);

        mapPref = prefs.getInt(getResources().getString(R.string.MapPref), 0);

        colorScheme = prefs.getInt(getResources().getString(R.string.PrefColor), 0);

        emptyText = "";
        fpY = "";
        fpNZ = "";
        fpX = "";
        // The whole fire-position block is skipped when FP_X is empty, leaving fpX, fpNZ and fpY
        // empty and the fp lists empty.
        if (prefs.getString("FP_X", "").length() > 0) {
            fpX = prefs.getString("FP_X", "");
            fpNZ = prefs.getString("FP_NZ", "");
            fpY = prefs.getString("FP_Y", "");
            fpXs.add(prefs.getString("FP_X", ""));
            fpYs.add(prefs.getString("FP_Y", ""));
            // The FP_1 name marks this entry as the current position; redrawMap compares against
            // the same string to draw it with option 1.
            fpNames.add(getResources().getString(R.string.FP_1));
            fpLats.add(prefs.getFloat("Lat_FP", 0));
            fpLngs.add(prefs.getFloat("Lng_FP", 0));
            fpLatValue = prefs.getFloat("Lat_FP", 0);
            fpLngValue = prefs.getFloat("Lng_FP", 0);
            // -1 means no direction; addMapMarker accepts only 0 to bduDivisions - 1.
            fpDirection = -1;
            if (prefs.getString("FP_ON", "").length() > 0) {
                fpDirection = Integer.parseInt(prefs.getString("FP_ON", ""));
            }
            fpHemisphere = prefs.getInt("FP_Hemi", 0);
            fpName = prefs.getString("FP_NAME", "");
            // Dmax and Dmin keep the Fireposition defaults when their keys are empty.
            String fp1 = prefs.getString("FP_Dmax", "");
            if( !fp1.isEmpty() )
                fpDmax = Integer.parseInt(fp1);
            fp1 = prefs.getString("FP_Dmin", "");
            if( !fp1.isEmpty() )
                fpDmin = Integer.parseInt(fp1);
        }
        pointCount =  prefs.getInt(getResources().getString(R.string.Points), 0);
        // Entries 0 to pointCount - 1 are read; missing keys give empty strings, 0 coordinates and
        // image 0.
        for (int i = 0; i < pointCount; i++) {
            pointNames.add(prefs.getString(String.format("Name%d", i), ""));
            pointCodes.add(prefs.getString(String.format("N%d", i), ""));
            pointXs.add(prefs.getString(String.format("X%d", i), ""));
            pointNzs.add(prefs.getString(String.format("Z%d", i), ""));
            pointYs.add(prefs.getString(String.format("Y%d", i), ""));
            pointFs.add(prefs.getString(String.format("F%d", i), ""));
            pointGs.add(prefs.getString(String.format("G%d", i), ""));
            pointLats.add(prefs.getFloat(String.format("Lat%d", i), 0));
            pointLngs.add(prefs.getFloat(String.format("Lng%d", i), 0));
            pointHemis.add(prefs.getInt(String.format("Hemi%d", i), 0));
            pointImages.add(prefs.getInt(String.format("Img%d", i), 0));
        }
        String sectorString ="";

        // Read for every load, whether or not a current fire position exists.
        fpDov = 0;
        sectorString = prefs.getString("FP_DOV","");
        if( !sectorString.trim().isEmpty() )
            fpDov = Integer.parseInt(sectorString);

        showTargetSize = prefs.getBoolean("ShowTrgSize", false);
        showAllFp = prefs.getBoolean("bShowAllFP", false);
        savedFpNames = new ArrayList<>();
        savedFpLats = new ArrayList<>();
        savedFpLngs = new ArrayList<>();
        savedFpDirectionList = new ArrayList<>();
        savedFpDovList = new ArrayList<>();
        savedFpDminList = new ArrayList<>();
        savedFpDmaxList = new ArrayList<>();
        savedFpNames.clear();
        savedFpLats.clear();
        savedFpLngs.clear();
        // Saved positions are read only when they are to be shown, so the lists stay empty
        // otherwise.
        if( showAllFp ) {
            keepFpCount = prefs.getInt("Keep_FP", 0);
            for (int i = 0; i < keepFpCount; i++) {
                // Skip the current fire position, which is drawn separately
                if ((!fpX.equals(prefs.getString(String.format("FP_X%d", i), "")))
                        || (!fpY.equals(prefs.getString(String.format("FP_Y%d", i), "")))) {
                    savedFpNames.add(prefs.getString(String.format("FP_Name%d", i), ""));
                    savedFpLats.add(prefs.getFloat(String.format("FP_Lat%d", i), 0));
                    savedFpLngs.add(prefs.getFloat(String.format("FP_Lng%d", i), 0));
                    // All four value lists are filled inside the same test as the names, so they
                    // stay parallel to savedFpNames.
                    sectorString = prefs.getString(String.format("FP_ON%d", i), "");
                    if( !sectorString.isEmpty() )
                        savedFpDirectionList.add(Integer.parseInt(sectorString));
                    else
                        savedFpDirectionList.add(1000);
                    sectorString = prefs.getString(String.format("FP_Dov%d", i), "");
                    if( !sectorString.isEmpty() )
                        savedFpDovList.add(Integer.parseInt(sectorString));
                    else
                        savedFpDovList.add(-1);
                    sectorString = prefs.getString(String.format("FP_Dmin%d", i), "");
                    if( !sectorString.isEmpty() )
                        savedFpDminList.add(Integer.parseInt(sectorString));
                    else
                        savedFpDminList.add(0);
                    sectorString = prefs.getString(String.format("FP_Dmax%d", i), "");
                    if( !sectorString.isEmpty() )
                        savedFpDmaxList.add(Integer.parseInt(sectorString));
                    else
                        savedFpDmaxList.add(0);
                }
            }
        }
        // Offsets are read after the lists but before any conversion uses them, since none happens
        // during loading.
        offsetX = prefs.getInt("dX", 0);
        offsetY = prefs.getInt("dY", 0);


        // FrLine is the stored count; entries past 50 are ignored.
        int n = prefs.getInt("FrLine", 0);

        for (int i = 0; i < n; i++) {
            if( i >= 50 )
               break;
            flXList.add(prefs.getString(String.format("FL_X%d", i), ""));
            flZList.add(prefs.getString(String.format("FL_Z%d", i), ""));
            flYList.add(prefs.getString(String.format("FL_Y%d", i), ""));
            flLats.add(prefs.getFloat(String.format("FL_Lat%d", i), 0));
            flLngs.add(prefs.getFloat(String.format("FL_Lng%d", i), 0));
            flHemis.add(prefs.getInt(String.format("FL_Hemi%d", i), 0));
        }
    }
    /**
     * Creates every list the loaders and adapters use; onCreate calls it first, and
     * loadKnpPreferences later replaces the KNP lists with new ones.
     */
    void initLists() {
        fpNames = new ArrayList<>();
        fpXs = new ArrayList<>();
        fpYs = new ArrayList<>();
        fpLngs = new ArrayList<>();
        fpLats = new ArrayList<>();
        fpNames.clear();
        fpXs.clear();
        fpYs.clear();
        fpLngs.clear();
        fpLats.clear();

        knpMarkers  = new ArrayList<>();
        knpNameList = new ArrayList<>();
        knpXList = new ArrayList<>();
        knpYList = new ArrayList<>();
        knpHList = new ArrayList<>();
        knpZList = new ArrayList<>();
        knpLngList = new ArrayList<>();
        knpLatList = new ArrayList<>();
        knpHemiList = new ArrayList<>();
        knpMarkers.clear();
        knpNameList.clear();
        knpXList.clear();
        knpYList.clear();
        knpHList.clear();
        knpZList.clear();
        knpLngList.clear();
        knpLatList.clear();
        knpHemiList.clear();

        pointNames = new ArrayList<>();
        pointXs = new ArrayList<>();
        pointNzs = new ArrayList<>();
        pointYs = new ArrayList<>();
        knpUnused = new ArrayList<>();
        pointFs = new ArrayList<>();
        pointGs = new ArrayList<>();
        pointCodes = new ArrayList<>();
        pointLngs = new ArrayList<>();
        pointLats = new ArrayList<>();
        pointNames.clear();
        pointXs.clear();
        pointNzs.clear();
        pointYs.clear();
        knpUnused.clear();
        pointFs.clear();
        pointGs.clear();
        pointCodes.clear();
        pointLngs.clear();
        pointLats.clear();
        pointHemis = new ArrayList<>();
        pointHemis.clear();
        knpIntList = new ArrayList<>();
        knpIntList.clear();
        pointImages = new ArrayList<>();
        pointImages.clear();

        flXList = new ArrayList<>();
        flZList = new ArrayList<>();
        flYList = new ArrayList<>();
        flLats = new ArrayList<>();
        flLngs = new ArrayList<>();
        flHemis = new ArrayList<>();
        flXList.clear();
        flZList.clear();
        flYList.clear();
        flLats.clear();
        flLngs.clear();
        flHemis.clear();
    }
    /**
     * Deletes every ticked KNP row along with its marker on the active map, then saves.
     */
    public void KNP_Clear(View view) {
        int k = knpListView.getCount();
        if( k < 1 )
            return;
        boolean isChecked = false;
        // Runs from the last index down so removing a row does not move rows still to be checked.
        for( int i=k-1; i>=0;i--) {
            if( knpAdapter.checkStates.get(i) == 1 ) {
                // The Mapbox marker is found by name, so it is removed before the name leaves the
                // list.
                if( mapService == 3 && mapBoxFragment != null )
                    mapBoxFragment.removeKnpMarker(knpNameList.get(i));
                knpNameList.remove(i);
                knpXList.remove(i);
                knpZList.remove(i);
                knpYList.remove(i);
                knpHList.remove(i);
                knpLatList.remove(i);
                knpLngList.remove(i);
                knpHemiList.remove(i);
                // Google markers exist only after onMapReady, so the index is checked against
                // knpMarkers first.
                if( mapService == 0 && knpMarkers != null && knpMarkers.size() > i ) {
                    knpMarkers.get(i).remove();
                    knpMarkers.remove(i);
                }
                isChecked = true;
            }
        }
        if( isChecked ) {
            knpAdapter.notifyDataSetChanged();
            knpAdapter.resetChecks();
            for (int i = 0; i < knpListView.getChildCount(); i++) {
                final View row = knpListView.getChildAt(i);
                CheckBox cb = (CheckBox) row.findViewById(R.id.knpL_checkBox);
                if (cb.isChecked())
                    cb.setChecked(false);
            }
            savePreferences();
        }
        clearKnpInputs();
        applyColorScheme();
        stateText.setText("");
        isEditingKnp = false;
        // The offline atlas reloads its KNP layer from the stored data 250 ms after the click.
        if (mapService == 4 && offlineMapFragment != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    offlineMapFragment.loadKnps();
                }
            }, 250);
        }
    }
    /**
     * Validates the KNP form, converts it, appends or overwrites an entry, saves and places its
     * marker on the active map.
     */
    public void KNP_Save(View view) {
        float Lat = 0, Lng = 0;
        // Capped at 200 entries, matching loadKnpPreferences and the adapter; a full list ignores
        // the save silently.
        if( knpListView.getCount() >= 200 )
            return;
        if( knpNameEdit.getText().toString().trim().length() < 1 ) {
            stateText.setText(getResources().getString(R.string.SelectName));
            InputHelper.markInvalid(knpNameEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }

        // The FP_1 name is kept for the current fire position and cannot be used for a KNP.
        if( knpNameEdit.getText().toString().trim().equals(getResources().getString(R.string.FP_1)) ) {
            stateText.setText(getResources().getString(R.string.SelectNewNameOP));
            InputHelper.markInvalid(knpNameEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }

        // Duplicate names are refused. In edit mode the ticked row is the one to overwrite, so it
        // may keep its own name.
        {
            // The form name is compared with spaces turned into underscores, the way names are
            // stored, so "Hill 5" clashes with a stored "Hill_5".
            for (int i = 0; i < knpNameList.size(); i++)
                if (knpNameList.get(i).equals(knpNameEdit.getText().toString().trim().replace(" ", "_"))
                        && !(isEditingKnp && knpAdapter.checkStates.get(i) == 1))
                    {
                    stateText.setText(getResources().getString(R.string.SelectNewNameOP));
                    InputHelper.markInvalid(knpNameEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                    return;
                }
        }

        // X must be present and not just a minus sign.
        if( knpXEdit.getText().toString().trim().length() < 1 ) {
            stateText.setText(getResources().getString(R.string.SelectX));
            InputHelper.markInvalid(knpXEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        if( knpXEdit.getText().toString().trim().equals("-") ) {
            stateText.setText(getResources().getString(R.string.SelectX));
            InputHelper.markInvalid(knpXEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        int Xd=Integer.parseInt(knpXEdit.getText().toString().trim());
        // Values above 100000000 are folded: the remainder is taken and the sign flipped, so
        // 100001234 becomes -1234. The field is rewritten before x is read from it.
        if( Xd > 100000000 ) {
            Xd %= 100000000;
            Xd *= -1;
            knpXEdit.setText(String.format("%d", Xd));
        }

        // Y is checked after X may have been rewritten by the folding step above.
        if( knpYEdit.getText().toString().trim().length() < 1 || knpYEdit.getText().toString().trim().equals("-") ) {
            stateText.setText(getResources().getString(R.string.SelectY));
            InputHelper.markInvalid(knpYEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }

        // A zone is optional; when given it must be 1 to 60, and single digits are padded to two.
        int zone = 0;
        if( knpNZEdit.getText().toString().trim().length() > 0 ) {
            if (Integer.parseInt(knpNZEdit.getText().toString().trim()) > 60 || Integer.parseInt(knpNZEdit.getText().toString().trim()) == 0) {
                stateText.setText(getResources().getString(R.string.SelectNZ));
                InputHelper.markInvalid(knpNZEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                return;
            }

            zone = Integer.parseInt(knpNZEdit.getText().toString().trim());
            if( zone < 10 && zone > 0 )
                knpNZEdit.setText(String.format("%02d", zone));
        }
        // Without a positive zone, Lat and Lng stay 0.
        int y = Integer.parseInt(knpYEdit.getText().toString().trim());
        int x = Integer.parseInt(knpXEdit.getText().toString().trim());
        // Same two-step conversion as convertToLatLng for systems 0 and 1.
        if( zone > 0 && coordSystem < 2 ) {
            GridToUtmConverter ptGridToUtm= new GridToUtmConverter( x,  zone,  y, coordSystem == 1,  offsetX,  offsetY);
            ptGridToUtm.convert();
            if( coordSystem ==0 ) {
                Lat = (float) ptGridToUtm.lat;
                Lng = (float) ptGridToUtm.lng;
            } else {
                UtmToLatLonConverter ptUtmToLatLon= new UtmToLatLonConverter( ptGridToUtm.lat, ptGridToUtm.lng);
                ptUtmToLatLon.convert();
                Lat = (float) ptUtmToLatLon.lat;
                Lng = (float) ptUtmToLatLon.lng;
            }
        }
        if( zone > 0 && coordSystem == 2 ) {
            float[] llUtm = NDK_Gate.c(x, y, zone, knpHemiSpinner.getSelectedItemPosition());
            Lat = llUtm[0];
            Lng = llUtm[1];
        }
        // 1-based position of the saved point in the list
        int size = 0;
        // A new entry goes at the end, and size becomes the new count, so a fourth entry gets
        // title 4.
        if (!isEditingKnp) {
            String KnpName = knpNameEdit.getText().toString().trim().replace(" ", "_");
            knpNameList.add(KnpName);
            knpXList.add(knpXEdit.getText().toString());
            knpZList.add(knpNZEdit.getText().toString());
            knpYList.add(knpYEdit.getText().toString());
            knpHList.add(knpHEdit.getText().toString());
            knpHemiList.add(knpHemiSpinner.getSelectedItemPosition());
            knpLatList.add(Lat);
            knpLngList.add(Lng);
            size = knpNameList.size();
        }
        // Overwrites the first ticked row. Its Mapbox marker is removed by the old name before
        // renaming, and its Google marker is removed here and replaced below in the same slot.
        if (isEditingKnp)
            for (int i = 0; i < knpNameList.size(); i++) {
                if (knpAdapter.checkStates.get(i) == 1) {
                    if (mapService == 3 && mapBoxFragment != null)
                        mapBoxFragment.removeKnpMarker(knpNameList.get(i));
                    knpNameList.set(i, knpNameEdit.getText().toString().trim().replace(" ", "_"));
                    knpXList.set(i, knpXEdit.getText().toString());
                    knpZList.set(i, knpNZEdit.getText().toString());
                    knpYList.set(i, knpYEdit.getText().toString());
                    knpHList.set(i, knpHEdit.getText().toString());
                    knpHemiList.set(i, knpHemiSpinner.getSelectedItemPosition());
                    knpLatList.set(i, Lat);
                    knpLngList.set(i, Lng);
                    size = i + 1;
                    if (mapService == 0 && knpMarkers.size() > i)
                        knpMarkers.get(i).remove();
                    break;
                }
            }

        // The edit flag is cleared before the marker step, so its value is kept to choose between
        // adding and replacing the marker.
        boolean wasEditing = isEditingKnp;
        isEditingKnp = false;
        knpAdapter.resetChecks();
        knpAdapter.notifyDataSetChanged();
        for (int i = 0; i < knpListView.getChildCount(); i++) {
            final View row = knpListView.getChildAt(i);
            CheckBox cb = (CheckBox) row.findViewById(R.id.knpL_checkBox);
            if (cb.isChecked())
                cb.setChecked(false);
        }
        applyColorScheme();
        // The count shown is taken from the list view after the adapter has been notified.
        stateText.setText(getResources().getString(R.string.DataSaved) +
                          String.format("  (%d)", knpListView.getCount()));

        savePreferences();
        // size stays 0 when the ticked row was unticked after onClickCorrect: nothing was saved.
        if (mapService == 0 && size > 0) {
            if( currentMarker != null )
                currentMarker.remove();
            LatLng point = new LatLng(Lat, Lng);
            MarkerOptions knpOptions = new MarkerOptions();
            knpOptions.position(point);
            knpOptions.title(String.format("%d", size));
            knpOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.knp_marker));
            knpOptions.snippet( String.format("%s", knpNameList.get(size-1)));
            knpOptions.alpha(0.8f);
            Marker knpmarker = mapHandle.addMarker(knpOptions);
            // A new marker is appended so index order matches knpNameList; an edited one replaces
            // slot size - 1.
            if (!wasEditing)
                knpMarkers.add(knpmarker);
            else if (knpMarkers.size() >= size)
                knpMarkers.set(size-1, knpmarker);
        }
        else if( mapService == 3 && mapBoxFragment != null && size > 0 )
            mapBoxFragment.addKnpMarker(knpNameList.get(size-1), Lat, Lng);
        else if( mapService == 4 && offlineMapFragment != null ) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    offlineMapFragment.loadKnps();
                }
            }, 250);
        }
        // The form is cleared last, after its values have been stored and drawn.
        clearKnpInputs();
    }
    /**
     * Finds both rows of buttons and gives each button 32% of the screen width, three to a row.
     */
    void initButtons() {
        knpButtonLayout = (LinearLayout) findViewById(R.id.knp_L1);
        knpClearButton = (Button) findViewById(R.id.knp_BtClear);
        knpCorrectButton = (Button) findViewById(R.id.bt_knpCorr);
        knpCalculateButton = (Button) findViewById(R.id.knp_BtCalculate);

        knpClearButton.getLayoutParams().width = (int) (screenWidth * 0.32);
        knpCorrectButton.getLayoutParams().width = (int) (screenWidth * 0.32);
        knpCalculateButton.getLayoutParams().width = (int) (screenWidth * 0.32);

        knpClearButton.invalidate();
        knpCorrectButton.invalidate();
        knpCalculateButton.invalidate();
        knpButtonLayout.invalidate();

        flClearButton = (Button) findViewById(R.id.fl_BtClear);
        flCorrectButton = (Button) findViewById(R.id.fl_btCorr);
        flSaveButton = (Button) findViewById(R.id.fl_BtSave);
        flClearButton.getLayoutParams().width = (int) (screenWidth * 0.32);
        flCorrectButton.getLayoutParams().width = (int) (screenWidth * 0.32);
        flSaveButton.getLayoutParams().width = (int) (screenWidth * 0.32);
    }
    /**
     * Clears the whole Google map and draws, in order, the front line, targets, fire positions and
     * saved fire positions; points with a zero latitude or longitude are skipped and not counted.
     * Because clear also removes KNP markers, drawKnpMarkers has to follow.
     */
    void redrawMap() {
        visiblePointCount = 0;
        firstValidIndex = -1;
        firstLng = firstLat = 0;
        mapHandle.clear();
        drawFrontLine();

        for (int i = 0; i < pointNames.size(); i++) {
            if( pointLats.get(i) != 0.0f &&
                pointLngs.get(i) != 0.0f) {
                visiblePointCount++;
                // The first placed point found, in list order, becomes the camera start.
                if (firstValidIndex == -1) {
                    firstValidIndex = i;
                    firstLat = pointLats.get(firstValidIndex);
                    firstLng = pointLngs.get(firstValidIndex);
                }
                addMapMarker(new LatLng(pointLats.get(i), pointLngs.get(i)), pointCodes.get(i), pointNames.get(i), 0, i);
            }
        }
        for (int i = 0; i < fpNames.size(); i++) {
            if( fpLats.get(i) != 0.0f &&
                fpLngs.get(i) != 0.0f) {
                visiblePointCount++;
                if (firstValidIndex == -1) {
                    firstValidIndex = i;
                    firstLat = fpLats.get(firstValidIndex);
                    firstLng = fpLngs.get(firstValidIndex);
                }
                String fpTitle = "";
                // Only the entry named FP_1 is drawn as the current position with rings, sector
                // and grid; the index argument is used only by options 0 and 3.
                int option = 2;
                if (fpNames.get(i).equals(getResources().getString(R.string.FP_1))) {
                    fpTitle = fpName;
                    option = 1;
                }
                addMapMarker(new LatLng(fpLats.get(i), fpLngs.get(i)), fpNames.get(i), fpTitle, option, 0);
            }
        }
        // Saved positions are drawn only when the list was loaded.
        if( showAllFp ) {
            for (int i = 0; i < savedFpNames.size(); i++) {
                if (savedFpLats.get(i) != 0.0f &&
                    savedFpLngs.get(i) != 0.0f) {
                    visiblePointCount++;
                    if (firstValidIndex == -1) {
                        firstValidIndex = i;
                        firstLat = savedFpLats.get(firstValidIndex);
                        firstLng = savedFpLngs.get(firstValidIndex);
                    }
                    addMapMarker(new LatLng(savedFpLats.get(i), savedFpLngs.get(i)), savedFpNames.get(i), "", 3, i);
                }
            }
        }
    }
    /**
     * Replaces the KNP lists with new ones and fills them from Keep_KNP entries, reading at most
     * 200.
     */
    void loadKnpPreferences() {
        prefs = this.getSharedPreferences(getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        knpMarkers  = new ArrayList<>();
        knpNameList = new ArrayList<>();
        knpXList = new ArrayList<>();
        knpYList = new ArrayList<>();
        knpHList = new ArrayList<>();
        knpZList = new ArrayList<>();
        knpLngList = new ArrayList<>();
        knpLatList = new ArrayList<>();
        knpHemiList = new ArrayList<>();
        knpMarkers.clear();
        knpNameList.clear();
        knpXList.clear();
        knpYList.clear();
        knpHList.clear();
        knpZList.clear();
        knpLngList.clear();
        knpLatList.clear();
        knpHemiList.clear();
        knpCount = prefs.getInt("Keep_KNP", 0);

        for (int k = 0; k < knpCount; k++) {
            if (k >= 200 )
                break;
            knpNameList.add(prefs.getString(String.format("KNP_NAME%d", k), ""));
            knpXList.add(prefs.getString(String.format("KNP_X%d", k), ""));
            knpZList.add(prefs.getString(String.format("KNP_Z%d", k), ""));
            knpYList.add(prefs.getString(String.format("KNP_Y%d", k), ""));
            knpHList.add(prefs.getString(String.format("KNP_H%d", k), ""));
            knpLatList.add(prefs.getFloat(String.format("Lat_KNP%d", k), 0));
            knpLngList.add(prefs.getFloat(String.format("Lng_KNP%d", k), 0));
            knpHemiList.add(prefs.getInt(String.format("KNP_Hemi%d", k), 0));
        }
    }
    /**
     * Writes every KNP and front-line entry under its index, then the counts Keep_KNP and FrLine.
     * Keys past a shrunk count stay in the file, but loading reads only up to the stored count, so
     * deleting from five entries to three leaves KNP_NAME3 and KNP_NAME4 unread.
     */
    void savePreferences() {
        int i;
        prefs = this.getSharedPreferences(getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        if( prefs == null )
            return;
        SharedPreferences.Editor editor = prefs.edit();

        // The KNP count comes from the list view's adapter, which must match knpNameList.
        for (i = 0; i < knpListView.getCount(); i++) {
            editor.putString(String.format("KNP_NAME%d", i), knpNameList.get(i));
            editor.commit();
            editor.putString(String.format("KNP_X%d", i), knpXList.get(i));
            editor.commit();
            editor.putString(String.format("KNP_Z%d", i), knpZList.get(i));
            editor.commit();
            editor.putString(String.format("KNP_Y%d", i), knpYList.get(i));
            editor.commit();
            editor.putString(String.format("KNP_H%d", i), knpHList.get(i));
            editor.commit();
            editor.putInt(String.format("KNP_Hemi%d", i), knpHemiList.get(i));
            editor.commit();
            editor.putFloat(String.format("Lat_KNP%d", i), knpLatList.get(i));
            editor.commit();
            editor.putFloat(String.format("Lng_KNP%d", i), knpLngList.get(i));
            editor.commit();
        }
        editor.putInt("Keep_KNP", knpListView.getCount());
        editor.commit();

        for (i = 0; i < flXList.size(); i++) {
            editor.putString(String.format("FL_X%d", i), flXList.get(i));
            editor.commit();
            editor.putString(String.format("FL_Z%d", i), flZList.get(i));
            editor.commit();
            editor.putString(String.format("FL_Y%d", i), flYList.get(i));
            editor.commit();
            editor.putInt(String.format("FL_Hemi%d", i), flHemis.get(i));
            editor.commit();
            editor.putFloat(String.format("FL_Lat%d", i), flLats.get(i));
            editor.commit();
            editor.putFloat(String.format("FL_Lng%d", i), flLngs.get(i));
            editor.commit();
        }
        editor.putInt("FrLine", flXList.size());
        editor.commit();
    }
    /**
     * Red marks coordinate fields filled from the map rather than typed; applyColorScheme sets
     * them back.
     */
    public void setCoordinateTextRed() {
        knpXEdit.setTextColor(Color.RED);
        knpYEdit.setTextColor(Color.RED);
        knpNZEdit.setTextColor(Color.RED);
        flXEdit.setTextColor(Color.RED);
        flYEdit.setTextColor(Color.RED);
        flNZEdit.setTextColor(Color.RED);
    }
    /**
     * The parameter has the same name as the field, so the field is assigned through this first.
     */
    @Override
    public void onMapReady(GoogleMap mapHandle) {
        this.mapHandle = mapHandle;
        if (mapHandle == null) {
            hintText.setText("ERROP : map loading");
            return;
        }
        // Without fine or coarse location permission the method stops here, and no listeners, map
        // type or drawing are set up.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        this.mapHandle.setMyLocationEnabled(true);
        this.mapHandle.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        this.mapHandle.setOnMapClickListener(this);
        this.mapHandle.setOnMapLongClickListener(this);
        this.mapHandle.setBuildingsEnabled(true);
        this.mapHandle.setIndoorEnabled(true);
        UiSettings settings = this.mapHandle.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(false);

        // Terrain set above stays for any mapPref other than 1, 2 and 3.
        if( mapPref == 1) this.mapHandle.setMapType( GoogleMap.MAP_TYPE_SATELLITE );
        if( mapPref == 2) this.mapHandle.setMapType( GoogleMap.MAP_TYPE_HYBRID );
        if( mapPref == 3) this.mapHandle.setMapType( GoogleMap.MAP_TYPE_NORMAL );

        redrawMap();

        // Starts close at zoom 15, then zooms out to 12 over two seconds; with no placed point it
        // uses the fixed default at zoom 10 going out to 3.
        if(firstValidIndex >= 0 ) {
            LatLng firstCoord = new LatLng(firstLat, firstLng);
            fpLatLng = firstCoord;
            this.mapHandle.moveCamera(CameraUpdateFactory.newLatLngZoom(firstCoord, 15f));
            this.mapHandle.animateCamera(CameraUpdateFactory.zoomTo(12f), 2000, null);
        }
        else {
            LatLng newlatlng = new LatLng(30.0, 30.0);
            fpLatLng = newlatlng;
            this.mapHandle.moveCamera(CameraUpdateFactory.newLatLngZoom(newlatlng, 10f));
            this.mapHandle.animateCamera(CameraUpdateFactory.zoomTo(3f), 2000, null);
        }
        // KNP markers come last because redrawMap clears the map.
        drawKnpMarkers();
    }
    @Override
    public void onMapClick(LatLng latLng) {
        updateCoordinateDisplay(latLng);
    }
    @Override
    public void onMapLongClick(LatLng latLng) {
        updateCoordinateDisplay(latLng);
    }
    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer event) {
    }
    @Override
    public void onBackPressed()
    {
        // Closes the screen directly instead of popping the fragment back stack that the Mapbox
        // setup adds to.
        finish();
    }
    /**
     * Loads the first ticked KNP row into the form and sets isEditingKnp, so KNP_Save overwrites
     * that row and lets it keep its name.
     */
    public void onClickCorrect(View view) {
        int k = knpListView.getCount();
        for (int i = 0; i < k; i++) {
            if( knpAdapter.checkStates.get(i) == 1 ) {
                knpNameEdit.setText(knpNameList.get(i));
                knpXEdit.setText(knpXList.get(i));
                knpYEdit.setText(knpYList.get(i));
                knpNZEdit.setText(knpZList.get(i));
                knpHEdit.setText(knpHList.get(i));
                knpHemiSpinner.setSelection(knpHemiList.get(i));
                isEditingKnp = true;
                applyColorScheme();
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lab_trg1));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Portrait is requested here, while isPortrait is still worked out from the measured size
        // below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Any failure in setup shows the exception as a toast, and the code after the try block
        // still runs.
        try {
            // The lists must exist and be filled before the adapters below are built on them.
            initLists();
            loadPreferences();
            loadKnpPreferences();
            setContentView(R.layout.main_trg);
            viewFlipper = (ViewFlipper) this.findViewById(R.id.trg0_flipper);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Page 0 is the KNP form and list.
            viewFlipper.addView(inflater.inflate(R.layout.activity_knp, null));
            mainLayout = (LinearLayout) findViewById(R.id.trg0_main_layout);
            mainLayout.setOnTouchListener(this);
            hintText = (TextView) findViewById(R.id.trg0_hint);
            hintText.setText("");
            trgStateText = (TextView) findViewById(R.id.trg0_state);
            trgStateText.setText("");
            stateText = (TextView) findViewById(R.id.knp_state);
            stateText.setText("");
            buttonBarLayout = (LinearLayout) findViewById(R.id.knp_sw);

            knpNameEdit = (EditText) findViewById(R.id.knp_name);
            knpXEdit = (EditText) findViewById(R.id.knp_X1);
            knpNZEdit = (EditText) findViewById(R.id.knp_NZ1);
            knpYEdit = (EditText) findViewById(R.id.knp_Y1);
            knpHEdit = (EditText) findViewById(R.id.knp_H1);
            // Each watcher gets its field, the next field and a length of 7, 2 or 6, the widths of
            // the %07d, %02d and %06d formats used when a map click fills them.
            knpXEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(knpXEdit, knpNZEdit, 7));
            knpNZEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(knpNZEdit, knpYEdit, 2));
            knpYEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(knpYEdit, knpHEdit, 6));
            // One adapter serves both hemisphere spinners.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.HemiS, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            knpHemiSpinner = (Spinner) findViewById(R.id.knp_hemi1);
            knpHemiSpinner.setAdapter(adapter);
            knpHemiSpinner.setSelection(0);

            knpListView = (ListView) findViewById(R.id.knp_list);
            knpAdapter = new KnpListAdapter(this, knpNameList, knpXList, knpZList, knpYList, knpHList, knpHemiList, colorScheme, 200, coordSystem);
            knpListView.setAdapter(knpAdapter);

            knpAdapter.colorScheme = colorScheme;
            knpAdapter.notifyDataSetChanged();
            // The hemisphere is needed only for UTM input.
            if (coordSystem < 2)
                knpHemiSpinner.setVisibility(View.GONE);
            else
                knpHemiSpinner.setVisibility(View.VISIBLE);

                // Page 1 is the map. The Mapbox path gives the proxy the form fields, settings and
                // every data list before its fragment is committed.
                if( mapService == 3) {
                    viewFlipper.addView(inflater.inflate(R.layout.content_mapbox_2, null));
                    labelText = (TextView) findViewById(R.id.mapMB2_lab);
                    dalText = (TextView) findViewById(R.id.mapMB2_Dal1);
                    dalMinText = (TextView) findViewById(R.id.mapMB2_DalMin);
                    mapBoxFragment = new ProxyMapBox();
                    mapBoxFragment.setCoordinateFields(knpXEdit, knpNZEdit, knpYEdit, knpHemiSpinner);
                    // Offsets are passed only for system 1.
                    if( coordSystem == 1 )
                        mapBoxFragment.setOffsets(offsetX, offsetY);
                    mapBoxFragment.configure(bduDivisions, coordSystem, MainActivity.largeScreen, labelText, showTargetNumber, showAllFp, showTargetSize, mapGrid, mapPref);
                    mapBoxFragment.setFirePositions(fpName,
                            fpLatValue != null ? fpLatValue.floatValue() : 0.0,
                            fpLngValue != null ? fpLngValue.floatValue() : 0.0,
                            fpDirection, fpDov, fpDmax, fpDmin,
                            savedFpNames, savedFpLats, savedFpLngs,
                            savedFpDirectionList, savedFpDovList, savedFpDminList, savedFpDmaxList);
                    mapBoxFragment.setKnownPoints(knpNameList, knpXList, knpYList, knpZList, knpHemiList, knpLatList, knpLngList);
                    mapBoxFragment.setFrontLine(flLats, flLngs);
                    mapBoxFragment.setTargets(pointNames, pointCodes, pointXs, pointNzs, pointYs,
                            null, null, pointFs, pointGs, pointLats, pointLngs, pointHemis, pointImages);
                    this.getSupportFragmentManager().beginTransaction()
                            .add(R.id.fr_MapBox2, mapBoxFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    // Google map: getMapAsync later calls onMapReady when Play Services are
                    // present; a recoverable error shows Google's dialog, and any other result
                    // leaves the map empty.
                    if( mapService != 4 ) {
                        viewFlipper.addView(inflater.inflate(R.layout.map_2g, null));
                        dalText = (TextView) findViewById(R.id.trgG_Dal1);
                        dalMinText = (TextView) findViewById(R.id.trgG_DalMin);
                        labelText = (TextView) findViewById(R.id.mapG_trg_hint);
                        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                        if (result == ConnectionResult.SUCCESS) {
                            SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map2_G);
                            mapFragment.getMapAsync(this);
                        } else if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                            GooglePlayServicesUtil.getErrorDialog(result, this, 9757).show();
                        }
                    } else {
                        // Offline atlas: osmdroid keeps its files under the app directory, and the
                        // two atlas controls are hidden on this screen.
                        Configuration.getInstance().setOsmdroidBasePath(new File(MainActivity.appDirPath + "/OffLineMaps"));
                        viewFlipper.addView(inflater.inflate(R.layout.content_offline_atlas, null));
                        ((ImageButton) findViewById(R.id.OffAtlasBtDelete)).setVisibility(View.INVISIBLE);
                        ((CheckBox) findViewById(R.id.OffAtlasOnDist)).setVisibility(View.INVISIBLE);
                        dalText = (TextView) findViewById(R.id.OffAtlas_Dal1);
                        dalMinText = (TextView) findViewById(R.id.OffAtlas_DalMin);
                        labelText = (TextView) findViewById(R.id.OffAtlas_lab);
                        offlineMapFragment = new OfflineAtlasFragment(this, 1);
                        offlineMapFragment.setMapView((MapView) findViewById(R.id.OffAtlasMapView));
                        offlineMapFragment.setLabel(labelText, coordSystem);

                        // The default folder is used unless MapFolder is not "0" and a folder has
                        // been selected.
                        String filePath = MainActivity.appDirPath+"/OffLineMaps";
                        String selectedAtlasFolder = PreferenceManager.
                                getDefaultSharedPreferences(this).
                                getString("SelectedAtlasFolder", "");
                        if (!PreferenceManager.
                                getDefaultSharedPreferences(this).
                                getString("MapFolder", "0").equals("0") && !selectedAtlasFolder.isEmpty())
                                filePath = selectedAtlasFolder;
                        offlineMapFragment.setAtlasFolder(filePath);
                        String sFileName = PreferenceManager.
                                getDefaultSharedPreferences(this).
                                getString("Atlas", "");
                        // Maps are loaded and the position restored only when the stored atlas
                        // file opens.
                        if (!sFileName.isEmpty())
                            if (offlineMapFragment.openAtlas(filePath +"/"+ sFileName)) {
                                offlineMapFragment.loadMaps();
                                offlineMapFragment.restorePosition();
                                offlineMapFragment.refresh();
                            }
                        offlineMapFragment.setMapSpinner((Spinner) findViewById(R.id.OffAtlas_SelectMaps));
                    }
                }

            // Page 2 is the front-line form and list.
            viewFlipper.addView(inflater.inflate(R.layout.frontline_list, null));

            viewFlipper.setDisplayedChild(0);
            frontLineSwitchLayout = (LinearLayout) findViewById(R.id.fl_sw);
            flXEdit = (EditText) findViewById(R.id.fl_X1);
            flNZEdit = (EditText) findViewById(R.id.fl_NZ1);
            flYEdit = (EditText) findViewById(R.id.fl_Y1);

            flHemiSpinner = (Spinner) findViewById(R.id.fl_hemi1);
            flHemiSpinner.setAdapter(adapter);
            flHemiSpinner.setSelection(0);
            if (coordSystem < 2)
                flHemiSpinner.setVisibility(View.GONE);
            else
                flHemiSpinner.setVisibility(View.VISIBLE);

            // Only X and the zone have watchers; Y has none on this form.
            flXEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(flXEdit, flNZEdit, 7));
            flNZEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(flNZEdit, flYEdit, 2));
            frontLineAdapter = new FrontLineAdapter(this, flXList, flZList, flYList, flHemis, colorScheme, 50, coordSystem );
            frontLineListView = (ListView) findViewById(R.id.fl_list);
            frontLineListView.setAdapter(frontLineAdapter);
            frontLineAdapter.colorScheme = colorScheme;
            frontLineAdapter.notifyDataSetChanged();

            // The Mapbox proxy gets the front-line fields only now, after they have been found.
            if( mapService == 3)
                mapBoxFragment.bindFrontLineFields(flXEdit, flNZEdit, flYEdit);

            dalText.setText("");
            dalMinText.setText("");

            labelText.setWidth((int)(screenWidth * 0.93));
            // A message the atlas put there stays.
            if( mapService != 4 )
                labelText.setText("");
            hintText.setTextSize(11);
            dalText.setTextColor(Color.RED);
            dalText.setWidth((int)(screenWidth * 0.07));
            dalMinText.setTextColor(Color.MAGENTA);
            dalMinText.setWidth((int)(screenWidth * 0.07));
            // Shows the current fire position's Dmax and Dmin, overwriting the empty texts set
            // just above.
            dalText.setText(String.format("%d",fpDmax));
            dalMinText.setText(String.format("%d", fpDmin));
            initButtons();

                clearKnpInputs();
                isEditingKnp = false;
            hintText.setText(getResources().getString(R.string.FrontLine) + "      " +
                                getResources().getString(R.string.Map));
            applyColorScheme();
            isEditingKnp = false;
            flEditing = false;
        } catch ( Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        // Decided from the measured size taken before the orientation request takes effect.
        isPortrait = true;
        if( screenWidth > screenHeight )
            isPortrait = false;

        knpXEdit.getLayoutParams().width = (int) (screenWidth * (isPortrait ? 0.3 : 0.2));
        knpYEdit.getLayoutParams().width = (int) (screenWidth * (isPortrait ? 0.3 : 0.2));
        flXEdit.getLayoutParams().width = (int) (screenWidth * (isPortrait ? 0.3 : 0.2));
        flYEdit.getLayoutParams().width = (int) (screenWidth * (isPortrait ? 0.3 : 0.2));
        // Large screens get the shared button height and text size from MainActivity.
        if( MainActivity.largeScreen ) {
            ((TextView)findViewById(R.id.knp_lab)).setTextSize(MainActivity.baseTextSize-2);
            ((Button)findViewById(R.id.fl_BtClear)).getLayoutParams().height = MainActivity.buttonHeight;
            ((Button)findViewById(R.id.fl_BtClear)).setTextSize(MainActivity.baseTextSize);
            ((Button)findViewById(R.id.fl_BtSave)).getLayoutParams().height = MainActivity.buttonHeight;
            ((Button)findViewById(R.id.fl_BtSave)).setTextSize(MainActivity.baseTextSize );
            ((Button)findViewById(R.id.fl_btCorr)).getLayoutParams().height = MainActivity.buttonHeight;
            ((Button)findViewById(R.id.fl_btCorr)).setTextSize(MainActivity.baseTextSize );
            ((Button)findViewById(R.id.knp_BtClear)).getLayoutParams().height = MainActivity.buttonHeight;
            ((Button)findViewById(R.id.knp_BtClear)).setTextSize(MainActivity.baseTextSize );
            ((Button)findViewById(R.id.knp_BtCalculate)).getLayoutParams().height = MainActivity.buttonHeight;
            ((Button)findViewById(R.id.knp_BtCalculate)).setTextSize(MainActivity.baseTextSize );
            ((Button)findViewById(R.id.bt_knpCorr)).getLayoutParams().height = MainActivity.buttonHeight;
            ((Button)findViewById(R.id.bt_knpCorr)).setTextSize(MainActivity.baseTextSize );
            ((TextView)findViewById(R.id.knp_state)).setTextSize(MainActivity.baseTextSize-2);
            knpNameEdit.getLayoutParams().height = MainActivity.buttonHeight;
            knpNameEdit.setTextSize(MainActivity.baseTextSize);
            knpXEdit.getLayoutParams().height = MainActivity.buttonHeight;
            knpXEdit.setTextSize(MainActivity.baseTextSize);
            knpYEdit.getLayoutParams().height = MainActivity.buttonHeight;
            knpYEdit.setTextSize(MainActivity.baseTextSize);
            knpNZEdit.getLayoutParams().height = MainActivity.buttonHeight;
            knpNZEdit.setTextSize(MainActivity.baseTextSize);
            knpHEdit.getLayoutParams().height = MainActivity.buttonHeight;
            knpHEdit.setTextSize(MainActivity.baseTextSize);
            ((TextView)findViewById(R.id.frl_lab)).setTextSize(MainActivity.baseTextSize - 2);
            flXEdit.getLayoutParams().height = MainActivity.buttonHeight;
            flXEdit.setTextSize(MainActivity.baseTextSize);
            flYEdit.getLayoutParams().height = MainActivity.buttonHeight;
            flYEdit.setTextSize(MainActivity.baseTextSize);
            flNZEdit.getLayoutParams().height = MainActivity.buttonHeight;
            flNZEdit.setTextSize(MainActivity.baseTextSize);
        }
// Coordinates passed in as X_gps, NZ_gps, Y_gps and H_gps fill the KNP form 700 ms later in red;
// each extra is checked on its own, and nothing happens unless X_gps is non-empty.
if( getIntent().getStringExtra("X_gps") != null && !getIntent().getStringExtra("X_gps").isEmpty())
    new Handler().postDelayed(new Runnable() {
    @Override
    public void run() {
        if( getIntent().getStringExtra("X_gps") != null ) {
            knpXEdit.setText(getIntent().getStringExtra("X_gps"));
            knpXEdit.setTextColor(Color.RED);
        }
        if( getIntent().getStringExtra("NZ_gps") != null ) {
            knpNZEdit.setText(getIntent().getStringExtra("NZ_gps"));
            knpNZEdit.setTextColor(Color.RED);
        }
        if( getIntent().getStringExtra("Y_gps") != null ) {
            knpYEdit.setText(getIntent().getStringExtra("Y_gps"));
            knpYEdit.setTextColor(Color.RED);
        }
        if( getIntent().getStringExtra("H_gps") != null ) {
            knpHEdit.setText(getIntent().getStringExtra("H_gps"));
            knpHEdit.setTextColor(Color.RED);
        }
    }
    }, 700 );
    }
    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Swipes on the main layout flip pages: ending left of the start shows the next page, ending
     * right shows the previous one, and an equal position does nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();

                break;

            case MotionEvent.ACTION_UP:
                float currentX = event.getX();
                if (touchStartX > currentX) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_out));
                    viewFlipper.showNext();
                }
                else if (touchStartX < currentX) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_out));
                    viewFlipper.showPrevious();
                }
                break;
        }
        // After each touch the hint names the neighbouring pages, and the Mapbox proxy is made
        // active only while page 1, the map, is shown.
        if( viewFlipper.getDisplayedChild() == 0 ) {
            hintText.setText(getResources().getString(R.string.FrontLine) + "      " +
                             getResources().getString(R.string.Map));
            if( mapService == 3 && mapBoxFragment != null )
                mapBoxFragment.setActive(false);
        }

        if( viewFlipper.getDisplayedChild() == 1 ) {
            hintText.setText(getResources().getString(R.string.OCP) + "      " +
                             getResources().getString(R.string.FrontLine));
            if( mapService == 3 && mapBoxFragment != null )
                mapBoxFragment.setActive(true);
        }
        if( viewFlipper.getDisplayedChild() == 2 ) {
            hintText.setText(getResources().getString(R.string.Map) + "      " +
                             getResources().getString(R.string.OCP));
            if( mapService == 3 && mapBoxFragment != null )
                mapBoxFragment.setActive(false);
        }
        // Any touch clears the status line, and returning true consumes the event.
        stateText.setText("");
        return true;
    }
}
