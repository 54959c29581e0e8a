/*
 * Keeps a list of target points and shows it three ways. Each point sits at the same index across
 * parallel lists: code, name, X, zone, Y, height, F, G, latitude, longitude, hemisphere and image
 * index. The lists are saved in a named SharedPreferences file under indexed keys. They are shown
 * on flipper pages: a scheme drawn by DrawPlacePoints, the editable list, and a map page picked by
 * mapService (3 gives ProxyMapBox, 4 the osmdroid offline atlas, any other value a Google map).
 * onCreate runs initLists, then loadPreferences (which appends into those lists), then binds
 * views, fills the localize spinner with known points and builds the map page. onClickWrite
 * validates the form, converts coordinates, appends or updates a point, saves and refreshes the
 * scheme, list header and map; map taps and the measure dialog fill the same coordinate fields.
 */
package trbw.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import offlineatlas.OfflineAtlasFragment;
import mapboxproxy.ProxyMapBox;
import ndk_gate.NDK_Gate;
import caltaro.anote.Fireposition;
import caltaro.anote.MainActivity;
import caltaro.basenote.R;

import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;

import tools.AzimuthTextWatcher;
import tools.GaussKrugerConverter;
import tools.GridToUtmConverter;
import tools.ImageSpinnerAdapter;
import tools.MgrsDialog;
import tools.PlanCalculator;
import tools.PointImageLoader;
import tools.SightDialog;
import tools.UtmCoordinate;
import tools.UtmToLatLonConverter;
import tools.WgsInputDialog;

/**
 * The activity is its own listener for swipes on the main layout, Google map taps, the localize
 * spinner and map readiness, so all of these callbacks share the fields below.
 */
public class MainTrg extends FragmentActivity implements View.OnTouchListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        AdapterView.OnItemSelectedListener, OnMapReadyCallback, OnMapsSdkInitializedCallback {

    /**
     * The allFp lists are parallel: one index is one stored entry. loadPreferences fills them only
     * when showAllFp is set, and skips the entry whose X and Y text equal the current fpXText and
     * fpYText.
     */
    public ArrayList<String> allFpNames;
    public ArrayList<Float> allFpLats;
    public ArrayList<Float> allFpLngs;
    public ArrayList<Integer> allFpDov;

    /**
     * A missing stored value gets a default. Azimuth becomes 1000, which fails the sector test in
     * addPointMarker. Dov becomes -1, and Dmin and Dmax become 0, so a missing Dmax draws no outer
     * circle.
     */
    public ArrayList<Integer> allFpAzimuths;
    public ArrayList<Integer> allFpDmin;
    public ArrayList<Integer> allFpDmax;

    /**
     * Read from the "bShowAllFP" preference. It decides both whether the allFp lists are loaded
     * and whether redrawMap adds their markers.
     */
    public boolean showAllFp;

    /**
     * Read from "ShowTrgSize". A target outline polygon is drawn only when this is set and the
     * target has both F and G text.
     */
    public boolean showTargetSize;

    TextView dalMinView;
    /**
     * Read from "MapGrid" and passed to MapMainActivity.gridLines when the km grid is drawn around
     * the fp marker.
     */
    public int mapGrid;
    /**
     * Map style from preferences. 1 is satellite, 2 hybrid and 3 normal; 0 keeps terrain. Values 1
     * and 2 also select the light colours for the track, grid and outlines.
     */
    public int mapPref;
    /**
     * Ring radii for the fp marker. CircleOptions takes them in metres. Stored FP_Dmin and FP_Dmax
     * text replaces these defaults when it is not empty.
     */
    public int fpMinRange = Fireposition.defaultMinRange;
    public int fpMaxRange = Fireposition.defaultMaxRange;
    /**
     * In units of bduDivisions per full turn. The marker turns by fpAzimuth / bduDivisions * 360
     * degrees, so 16 of 64 gives 90. It is -1 when FP_ON is stored empty, which turns off target
     * outlines.
     */
    public int fpAzimuth;
    public int fpHemi;
    public int fpDov = 0;
    public String fpName;
    public boolean showTargetNumbers;
    /**
     * Chooses the grid. 0 is labelled WGS84 and 1 SK42; both go through the Gauss-Kruger path. 2
     * is UTM, through the UTM converter and NDK_Gate. Defaults to 1 from "SysKrd".
     */
    public int coordSystem;
    /**
     * 60 when bduMode is 1, otherwise 64. Azimuth input, marker rotation and sector drawing all
     * divide a full turn by this count.
     */
    public int bduDivisions;
    public String fpXText;
    public String fpYText;
    public String fpNzText;
    /**
     * 0 gives tinted backgrounds and blue text, 1 gives transparent backgrounds and black text. It
     * also picks the colour passed to InputHelper.markInvalid.
     */
    int colorStyle;
    /**
     * Read from "dX" and "dY". They are passed to every grid converter, so grid text and map
     * positions stay consistent.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public int unusedCounter;
    boolean portrait;
    /**
     * Set by redrawMap to the index of the first entry with non-zero latitude and longitude, or -1
     * when there is none. onMapReady uses it to pick the starting camera.
     */
    public int firstIndex;
    /**
     * Display size in pixels from onCreate. Marker icons and stroke widths switch at 1300 and line
     * widths at 2000.
     */
    public int screenWidth;
    public int screenHeight;

    public EditText xEdit;
    public EditText yEdit;
    public EditText nzEdit;
    public Spinner hemiSpinner;
    public TextView hintView;
    public TextView mapHintView;

    /**
     * The fp lists hold the current entry loaded from FP_X and related keys. redrawMap draws them
     * and refreshDrawView copies them into the scheme.
     */
    public ArrayList<String> fpNames = null;
    ArrayList<String> fpXs = null;
    ArrayList<String> fpYs = null;
    public ArrayList<Float> fpLats = null;
    public ArrayList<Float> fpLngs = null;
    public ArrayList<Float> trackLats = null;
    public ArrayList<Float> trackLngs = null;

    /**
     * Parallel target lists: the same index in every list describes one point. Every add, set,
     * remove and clear touches all twelve lists together, so their sizes stay equal.
     */
    public ArrayList<String> pointNames = null;
    public ArrayList<String> pointCodes = null;
    public ArrayList<String> pointFs = null;
    public ArrayList<String> pointGs = null;
    public ArrayList<String> pointXs = null;
    public ArrayList<String> pointYs = null;
    public ArrayList<String> pointNzs = null;

    ViewFlipper flipper;
    LinearLayout mainLayout;
    LinearLayout listLayout;
    TextView stateView;
    TextView dalView;
    EditText nameEdit;
    EditText heightEdit;
    EditText pointNoEdit;
    EditText fEdit;
    EditText gEdit;
    Spinner localizeSpinner;
    EditText azimuthDegEdit;
    EditText azimuthMinEdit;
    EditText umEdit;
    EditText umExtraEdit;
    EditText distanceEdit;
    Button mgrsButton;
    /**
     * Hemisphere spinner position stored per point. NDK_Gate uses it for UTM conversion.
     */
    public ArrayList<Integer> pointHemis = null;
    ArrayList<Integer> spareIndices = null;
    public ArrayList<Float> pointLats = null;
    public ArrayList<Float> pointLngs = null;
    public ArrayList<String> pointHs = null;
    public ArrayList<Integer> pointImages = null;
    Spinner imageSpinner;
    /**
     * Built from markerIcons in onCreate and used by the image spinner when target numbers are
     * off.
     */
    ArrayList<Integer> imageResIds;
    int zoneNumber;
    LatLng cameraTarget;
    /**
     * Rebuilt by refreshDrawView on each call: fp entries first, then known points.
     */
    ArrayList<String> drawXs = null;
    ArrayList<String> drawYs = null;
    ArrayList<String> drawNames = null;
    /**
     * Grid text for the track line loaded from the "FL_" keys. The scheme draws it as lineXs and
     * lineYs.
     */
    ArrayList<String> trackXs = null;
    ArrayList<String> trackYs = null;
    /**
     * Index into the point lists of the row the context menu was opened on. The list header makes
     * it one less than the adapter position.
     */
    int contextIndex = -1;

    /**
     * Scheme view from the layout. refreshDrawView and applyColorScheme push data and colour into
     * it and call invalidate.
     */
    DrawPlacePoints drawView;

    /**
     * Icons offered by the image spinner when target numbers are hidden. The chosen spinner
     * position is saved as the point's image index, which addPointMarker maps to a drawable.
     */
    public static Integer[] markerIcons = {R.drawable.redmarker2,
            R.drawable.marker1,
            R.drawable.marker2,
            R.drawable.marker3,
            R.drawable.marker4,
            R.drawable.marker5,
            R.drawable.marker6,
            R.drawable.marker7
    };
    /**
     * Colours offered by the image spinner when "ShowTrgNum" is set. The position is saved as the
     * image index and given to PointImageLoader.
     */
    public static int[] imageColors = {Color.argb(140, 255, 0, 0),    //0 красный
            Color.argb(150, 255, 96, 32),    //1 оранжевый
            Color.argb(150, 255, 144, 0),    // 2 желтый
            Color.argb(140, 205, 7, 159),    // 3 розовый
            Color.argb(150, 112, 58, 183),
            Color.argb(140, 0, 0, 255),     // 5 синий
            Color.argb(140, 3, 107, 189),};

    /**
     * Built in onCreate over the point lists themselves, so list changes show after
     * notifyDataSetChanged.
     */
    PointListAdapter pointAdapter = null;
    ListView pointList;

    int pointCount;

    /**
     * Null until onMapReady delivers it. Only the Google map page sets it, so every map call in
     * this class depends on that page.
     */
    private GoogleMap map;
    /** страница с оффлайн атлассом*/
    OfflineAtlasFragment offlineAtlas;
    /**
     * Created only when mapService is 3. Every use checks it for null.
     */
    ProxyMapBox proxyMap;
    /**
     * From "MapService". 3 gives the ProxyMapBox page, 4 the offline atlas, and any other value
     * the Google page. After edits, only 0 triggers redrawMap.
     */
    int mapService;

    /**
     * When neither fine nor coarse location permission is granted, it returns before the listeners
     * and redrawMap, so the map shows no points and taps do nothing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map == null) {
            hintView.setText("ERROP : map loading");
            drawKnpMarkers();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Terrain is set first and the mapPref checks below may replace it.
        map.setMyLocationEnabled(true);
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        map.setOnMapClickListener(this);
        map.setOnMapLongClickListener(this);
        map.setBuildingsEnabled(true);
        map.setIndoorEnabled(true);

        // Zoom buttons and compass are on; the map toolbar is off.
        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(false);
        // mapPref 1, 2 and 3 replace the value passed to map.setMapType above; 0 keeps it.
        if (mapPref == 1)
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        if (mapPref == 2)
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (mapPref == 3)
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        // redrawMap runs before the camera code because it sets firstIndex, firstLat and firstLng.
        redrawMap();
        // With a drawn point, the camera jumps to it at zoom 15 and animates out to 12 over 2000
        // ms. With none, it starts at 30,30 zoom 10 and animates to zoom 3.
        if (firstIndex >= 0) {
            cameraTarget = new LatLng(firstLat, firstLng);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
        } else {
            cameraTarget = new LatLng(30, 30);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, 10));
            map.animateCamera(CameraUpdateFactory.zoomTo(3), 2000, null);
        }
    }

    /**
     * A tap and a long tap do the same thing: fill the coordinate fields and move the tap marker.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        showCoordinates(latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        showCoordinates(latLng);
    }

    /**
     * Required by OnMapsSdkInitializedCallback; nothing is done with the renderer.
     */
    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) { }

    String fpHText;
    /**
     * Stay null when no FP_X is stored. The ProxyMapBox setup passes 0 in that case.
     */
    Float fpLatObj;
    Float fpLngObj;
    String intentX;
    String intentY;

    /**
     * From the PrefBDU preference. 1 selects 60 divisions, anything else 64.
     */
    int bduMode;
    /**
     * Count stored under "Keep_KNP". loadKnpList reads at most maxKnp entries however large it is.
     */
    int knpCount;
    ArrayList<String> knpXs = null;
    ArrayList<String> knpYs = null;
    ArrayList<String> knpZs = null;

    ArrayList<String> knpNames = null;
    ArrayList<Float> knpLats = null;
    ArrayList<Float> knpLngs = null;
    ArrayList<Integer> knpHemis = null;
    ArrayList<String> knpHs = null;
    /**
     * Markers added by drawKnpMarkers. redrawMap empties it after map.clear because those markers
     * are gone.
     */
    ArrayList<Marker> knpMarkers = null;

    ImageView saveButton;
    ImageView sortButton;
    ImageView cleanButton;

    /**
     * Spinner position of the chosen known point. Position 0 is the "meas" item, so the
     * known-point lists are read at selectedIndex - 1.
     */
    int selectedIndex;

    /**
     * Set in onCreate. Dialogs and the context menu use it as their Context and resource source.
     */
    static MainTrg instance;

    /** список целей не должен превышать некоторое значение*/
    static int MAX_POINTS = 500;

    /**
     * The activity finishes straight away, skipping the default back handling, including the back
     * stack the ProxyMapBox fragment was added to.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Validation stops at the first bad field, writes a message to stateView and marks that field;
     * nothing is stored until every check passes.
     */
    public void onClickWrite(View view) {

        // No new point is written once the list holds MAX_POINTS.
        if (pointCodes.size() >= MAX_POINTS) {return;}

        // lat and lng stay 0 when no zone is given. redrawMap skips points at 0, so such points
        // show only in the list and scheme.
        double lat = 0;
        double lng = 0;

        // The code is required. It is also the key that matches rows when editing.
        if (pointNoEdit.getText().toString().trim().length() < 1) {
            stateView.setText(getResources().getString(R.string.SelectN));
            // The colour passed is the same field background applyColorScheme gives for style 0,
            // and transparent for other styles.
            InputHelper.markInvalid(pointNoEdit, colorStyle == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }

        // уникальность номера
        if (!editing)
            for (int index = 0; index < pointCodes.size(); index++) {
                // The code is compared after trimming and turning spaces into underscores, the
                // form it is stored in. "A 1" therefore clashes with a stored "A_1". The check is
                // skipped when editing because the row's own code must be accepted.
                if (pointCodes.get(index).equals(pointNoEdit.getText().toString().trim().replace(" ", "_"))) {
                    pointNoEdit.requestFocus();
                    stateView.setText(getResources().getString(R.string.SelectNewN));
                    InputHelper.markInvalid(pointNoEdit,
                            colorStyle == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                    return;
                }
            }

        // An empty X or a lone "-" is rejected before Integer.parseInt, which would throw on
        // either.
        if (xEdit.getText().toString().trim().length() < 1) {
            stateView.setText(getResources().getString(R.string.SelectX));
            InputHelper.markInvalid(xEdit, colorStyle == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        if (xEdit.getText().toString().trim().equals("-")) {
            stateView.setText(getResources().getString(R.string.SelectX));
            InputHelper.markInvalid(xEdit, colorStyle == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        int iX = Integer.parseInt(xEdit.getText().toString().trim());
        if (iX > 100000000) {
            String modx = String.format("%d", iX % 100000000 * (-1));
            xEdit.setText(modx);
        }

        // Y uses the same empty and "-" rules as X.
        if (yEdit.getText().toString().trim().length() < 1 || yEdit.getText().toString().trim().equals("-")) {
            stateView.setText(getResources().getString(R.string.SelectY));
            InputHelper.markInvalid(yEdit, colorStyle == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }

        int iNZ = 0;
        // The zone is optional. When given it must be non-zero and at most 60.
        if (nzEdit.getText().toString().trim().length() > 0) {
            if (Integer.parseInt(nzEdit.getText().toString().trim()) > 60
                    || Integer.parseInt(nzEdit.getText().toString().trim()) == 0) {
                stateView.setText(getResources().getString(R.string.SelectNZ));
                InputHelper.markInvalid(nzEdit, colorStyle == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                return;
            }
            iNZ = Integer.parseInt(nzEdit.getText().toString().trim());
            // One-digit zones are padded to two digits, so 7 is written back as "07".
            if (iNZ < 10 && iNZ > 0) {
                String modNZ = String.format("%02d", iNZ);
                nzEdit.setText(modNZ);
            }
        }
        // X is read again here because the field may have been rewritten above.
        int iY = Integer.parseInt(yEdit.getText().toString().trim());
        int iXX = Integer.parseInt(xEdit.getText().toString().trim());

        // For coordSystem 0 or 1 the grid goes through GridToUtmConverter and then
        // UtmToLatLonConverter. The second convert runs only for 1, so for 0 the values are taken
        // from uConv without that call.
        if (iNZ > 0 && coordSystem < 2) {
            GridToUtmConverter conv = new GridToUtmConverter(iXX, iNZ, iY, coordSystem == 1, offsetX,
                    offsetY);
            conv.convert();
            UtmToLatLonConverter uConv = new UtmToLatLonConverter(conv.lat, conv.lng);
            if (coordSystem == 1) uConv.convert();
            lat = (float) uConv.lat;
            lng = (float) uConv.lng;
        }

        // For UTM, NDK_Gate.c is given X, Y, zone and hemisphere position, and returns latitude at
        // [0] and longitude at [1].
        if (iNZ > 0 && coordSystem == 2) {
            float[] vars = NDK_Gate.c(iXX, iY, iNZ, hemiSpinner.getSelectedItemPosition());
            lat = vars[0];
            lng = vars[1];
        }

        // снять отметки со всех строк списка
        try {
            pointAdapter.resetChecks();
            if (pointAdapter.getCount() > 0) {
                int index = 0;
                while (index < pointAdapter.getCount()) {
                    index++;
                    ((CheckBox) pointList.getChildAt(index).findViewById(R.id.PointL_checkBox))
                            .setChecked(false);
                }
            }
        } catch (Exception ex) {
        }

        // In edit mode the row with the same code is overwritten. If the code was changed so no
        // row matches, the loop ends at size, edit mode drops and the point is appended as new
        // below.
        if (editing) {
            int index;
            for (index = 0; index < pointCodes.size(); index++) {
                if (pointCodes.get(index).equals(pointNoEdit.getText().toString().trim().replace(" ", "_"))) {
                    updatePoint(index, (float) lat, (float) lng);
                    break;
                }
            }
            if (index >= pointCodes.size()) editing = false;
        }

        // One element goes into each of the twelve lists in one step so that indices stay aligned.
        if (!editing) {
            pointCodes.add(
                    pointNoEdit.getText().toString().trim().replace(" ", "_"));  // код точки
            String name = nameEdit.getText().toString().trim().replace(" ", "_");
            pointNames.add(name);
            pointXs.add(xEdit.getText().toString());
            pointNzs.add(nzEdit.getText().toString());
            pointYs.add(yEdit.getText().toString());
            pointFs.add(fEdit.getText().toString());
            pointGs.add(gEdit.getText().toString());
            pointHs.add(heightEdit.getText().toString());
            pointHemis.add(hemiSpinner.getSelectedItemPosition());
            pointLats.add((float) lat);
            pointLngs.add((float) lng);
            pointImages.add(imageSpinner.getSelectedItemPosition());
        }
        // applyColorScheme resets text colours, which clears the red set by setCoordinateTextRed
        // and the marks from markInvalid. The list is then saved and the scheme, header count and
        // map are refreshed.
        pointAdapter.notifyDataSetChanged();
        applyColorScheme();
        editing = false;
        savePreferences();
        refreshDrawView();
        updatePointCount();

        // Google gets a full redraw. ProxyMapBox gets just this target through addTarget, which
        // reads the form fields. The atlas refreshes.
        if (mapService == 0) {
            redrawMap();
        } else if (mapService == 3) {
            if (proxyMap != null)
                proxyMap.addTarget(nameEdit.getText().toString().trim() // целеуказание
                        , pointNoEdit.getText().toString().trim().replace(" ", "_")
                        , (float) lat, (float) lng,
                        imageSpinner.getSelectedItemPosition(),
                        fEdit.getText().toString(),
                        gEdit.getText().toString());

        } else if (mapService == 4) {
            if (offlineAtlas != null)
                offlineAtlas.refresh();
        }
        // The form is cleared last because the addTarget call above still reads the fields.
        clearInputs();

    } // целеуказание

    /**
     * Gives every fp, point and track list a new empty instance. It must run before
     * loadPreferences, which appends into these lists. Known-point lists are created in
     * loadKnpList and allFp lists in loadPreferences.
     */
    void initLists() {
        fpNames = new ArrayList<>();

        fpXs = new ArrayList<>();
        fpYs = new ArrayList<>();
        fpLngs = new ArrayList<>();
        fpLats = new ArrayList<>();

        // These clear calls act on lists that are already empty.
        fpNames.clear();
        fpXs.clear();
        fpYs.clear();
        fpLngs.clear();
        fpLats.clear();

        pointNames = new ArrayList<>();
        pointXs = new ArrayList<>();
        pointNzs = new ArrayList<>();
        pointYs = new ArrayList<>();
        pointHs = new ArrayList<>();

        pointFs = new ArrayList<>();
        pointGs = new ArrayList<>();

        pointCodes = new ArrayList<>();

        pointLngs = new ArrayList<>();
        pointLats = new ArrayList<>();

        pointNames.clear();

        pointXs.clear();
        pointNzs.clear();
        pointYs.clear();
        pointHs.clear();
        pointFs.clear();
        pointGs.clear();

        pointCodes.clear();

        pointLngs.clear();
        pointLats.clear();

        pointHemis = new ArrayList<>();
        pointHemis.clear();

        spareIndices = new ArrayList<>();
        spareIndices.clear();

        pointImages = new ArrayList<>();
        pointImages.clear();

        trackLats = new ArrayList<>();
        trackLngs = new ArrayList<>();
        trackXs = new ArrayList<>();
        trackYs = new ArrayList<>();

        trackLats.clear();
        trackLngs.clear();
        trackXs.clear();
        trackYs.clear();

    }//initLists

    // redraw all markers and lines on the Google map
    void redrawMap() {
        // visiblePointCount and firstIndex are recounted from zero on each redraw.
        visiblePointCount = 0;
        firstIndex = -1;
        firstLng = 0;
        firstLat = 0;
        // Removes the tap marker too, along with all circles, polylines and polygons, because
        // everything below is drawn again.
        map.clear(); // clean all elements
        // The old references are emptied before drawKnpMarkers adds the new markers.
        knpMarkers.clear();
        drawKnpMarkers();

        // A track needs at least two entries. Entries with latitude or longitude 0 are skipped, so
        // 4 entries with one zero give a 3-vertex line.
        if (trackLats.size() > 1) {
            LatLng[] tr = new LatLng[trackLats.size()];
            int tPoint = 0;
            for (int index = 0; index < trackLats.size(); index++) {
                if (trackLats.get(index) == 0 || trackLngs.get(index) == 0) {
                    continue;    // points in track
                }
                tr[tPoint] = new LatLng(trackLats.get(index), trackLngs.get(index));
                tPoint++;
            }
            tr = Arrays.copyOf(tr, tPoint);    // no empty slots for the skipped points
            // A light line is used for satellite and hybrid maps (1 and 2) and a dark one
            // otherwise.
            if (mapPref == 1 || mapPref == 2)
                map.addPolyline(new PolylineOptions()
                        .add(tr)
                        .width(6)
                        .color(Color.argb(140, 250, 250, 250)));
            else
                map.addPolyline(new PolylineOptions()
                        .add(tr)
                        .width(6)
                        .color(Color.argb(100, 20, 20, 20)));
        }

        int index;
        // Targets are drawn in mode 0, titled by code with the name as snippet.
        for (index = 0; index < pointNames.size(); index++) {
            if (pointLats.get(index) == 0 || pointLngs.get(index) == 0) {
                continue;    // points with coordinates 0,0 not included
            }
            visiblePointCount++;

            // The first drawable entry gives the camera start. Later lists in this method only set
            // it when no target was drawable.
            if (firstIndex == -1) {
                firstIndex = index;
                firstLat = pointLats.get(index);
                firstLng = pointLngs.get(index);
            }

            LatLng position = new LatLng(pointLats.get(index), pointLngs.get(index));
            addPointMarker(position, pointCodes.get(index), pointNames.get(index), 0, index);
        }

        // The entry named with the FP_1 string, the one loadPreferences adds, is drawn in mode 1
        // with rings, sector and grid. Other names get plain mode 2 markers.
        for (index = 0; index < fpNames.size(); index++) {
            if (fpLats.get(index) == 0 || fpLngs.get(index) == 0) {
                continue;    // points with coordinates 0,0 are not included
            }
            visiblePointCount++;

            if (firstIndex == -1) {
                firstIndex = index;
                firstLat = fpLats.get(index);
                firstLng = fpLngs.get(index);
            }

            LatLng pos = new LatLng(fpLats.get(index), fpLngs.get(index));

            if (fpNames.get(index).equals(getResources().getString(R.string.FP_1))) {
                addPointMarker(pos, fpNames.get(index), fpName, 1, index);
            } else {
                addPointMarker(pos, fpNames.get(index), "", 2, index);
            }
        }
        // -------------     ------------------------------------------------
        if (showAllFp)
            for (index = 0; index < allFpNames.size(); index++) {
                // Entries at 0,0 are skipped like targets, so they get neither a marker nor rings.
                if (allFpLats.get(index) == 0 || allFpLngs.get(index) == 0) {
                    continue;    // points with coordinates 0,0 are not included
                }
                visiblePointCount++;

                if (firstIndex == -1) {
                    firstIndex = index;
                    firstLat = allFpLats.get(index);
                    firstLng = allFpLngs.get(index);
                }
                LatLng pos = new LatLng(allFpLats.get(index), allFpLngs.get(index));

                // The snippet shows the stored azimuth when it is not negative; 15 gives
                // "OH:15-00".
                String sinfo = allFpAzimuths.get(index) >= 0 ?
                        "OH:" + String.valueOf(allFpAzimuths.get(index)) + "-00" : "";

                addPointMarker(pos, allFpNames.get(index), sinfo, 3, index);
            }
    }// redrawMap()

    /**
     * mode selects what is drawn: 0 a target, 1 the current fp with its rings, sector and grid, 2
     * another fp-list entry, 3 an allFp entry. index points into the list that mode belongs to.
     */
    private void addPointMarker(LatLng pos, String title, String snippet, int mode, int index) {
        // k is the stroke width for rings and sectors: 3 when either screen side is over 1300 px,
        // else 2.
        float k = 2;
        if (screenWidth > 1300 || screenHeight > 1300) k = 3;

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(pos);
        markerOptions.title(title);
        markerOptions.snippet(snippet);

        // A target icon comes from one of two sources. With target numbers on, PointImageLoader
        // builds a bitmap from the code and image index. With them off, the image index picks a
        // drawable.
        if (mode == 0) {
            if (showTargetNumbers) {
                PointImageLoader loader = new PointImageLoader(this, pointCodes.get(index), pointImages.get(index));
                Bitmap bitmap = loader.load();
                if (bitmap != null) {
                    // The bitmap is scaled to 60%, so 100x50 becomes 60x30. If the loader returns
                    // null, marker1 is used instead.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (0.6 * bitmap.getWidth()),
                            (int) (0.6 * bitmap.getHeight()), true);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                } else
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker1));
            } else {
                BitmapDescriptor descriptor;

                // Image indices 1 to 7 pick marker1 to marker7. 0 and any other value give
                // redmarker.
                switch (pointImages.get(index)) {
                    case 1:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker1);
                        break;
                    case 2:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker2);
                        break;
                    case 3:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker3);
                        break;
                    case 4:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker4);
                        break;
                    case 5:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker5);
                        break;
                    case 6:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker6);
                        break;
                    case 7:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker7);
                        break;
                    default:
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.redmarker);
                }
                markerOptions.icon(descriptor);

                markerOptions.alpha(0.75f);
            }
        } // mode = target

        // With both F and G set, a target's snippet becomes name, two spaces and FxG; "Hill", 40
        // and 20 give "Hill  40x20".
        if (mode == 0 && pointFs.get(index).trim().length() > 0 && pointGs.get(index).trim().length() > 0) {
            markerOptions.snippet(snippet + "  " + pointFs.get(index) + "x" + pointGs.get(index));

            // The outline needs fpAzimuth in 0 up to bduDivisions, because sizeOutline turns the
            // shape by that azimuth.
            if (showTargetSize && fpAzimuth < bduDivisions && fpAzimuth >= 0) {
                drawTargetOutline(index);
            }
        } else
            markerOptions.snippet(snippet);

        // CURPOINTS ---------------------------------------------------------------------
        if (mode == 1) {
            // A larger icon is used when either screen side is over 1300 px.
            BitmapDescriptor descriptor;
            if (screenWidth > 1300 || screenHeight > 1300) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.fp_marker2);
            } else {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.fp_marker);
            }
            // The rotation set below turns the icon with fpAzimuth; with 64 divisions, 32 points
            // the icon to 180 degrees.
            markerOptions.icon(descriptor);

            // развернуть маркер по азимуту
            markerOptions.rotation(
                    (int) ((float) fpAzimuth / bduDivisions * 360f));

            // Red ring at fpMaxRange. The magenta inner ring at fpMinRange is added only when it
            // is above 0.
            map.addCircle(new CircleOptions().center(
                    new LatLng(pos.latitude, pos.longitude))
                    .radius(fpMaxRange)
                    .strokeColor(Color.argb(200, 255, 0, 0))
                    .strokeWidth(k));

            if (fpMinRange > 0)
                map.addCircle(new CircleOptions().center(
                        new LatLng(pos.latitude, pos.longitude))
                        .radius(fpMinRange)
                        .strokeColor(Color.argb(200, 255, 0, 255))
                        .strokeWidth(k));
            // The range labels on the map page are refreshed from the same values.
            dalView.setText(String.format("%d", fpMaxRange));
            dalMinView.setText(String.format("%d", fpMinRange));

            // The sector uses fpDov as its width and fpAzimuth as its direction. The grid is then
            // drawn out to 20000 from the fp grid text.
            MapMainActivity.drawSector(map,
                    bduDivisions,
                    fpMaxRange,
                    fpDov,
                    fpAzimuth,
                    pos, k, true);
            drawFpGrid(
                    fpAzimuth,
                    20000,
                    fpXText,
                    fpNzText,
                    fpYText,
                    fpHemi,
                    coordSystem,
                    mapGrid,
                    mapPref,
                    map);
        }

        // Entries other than the current fp get the plain icon only, with no rings or sector.
        if (mode == 2) {    // known points
            BitmapDescriptor descriptor;
            if (screenWidth > 1300 || screenHeight > 1300) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.knp_marker2);
            } else {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.knp_marker);
            }
            markerOptions.icon(descriptor);
        }

        // The range and sector options are read from the default shared preferences, not the named
        // file the points are kept in.
        if (mode == 3) { // all FP
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.fp_marker_add));

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ShowRangeAllFP", false)) {
                float rangeWidth;
                if (screenWidth > 1300 || screenHeight > 1300) rangeWidth = 2;
                else rangeWidth = 1.5f;

                // The inner ring is drawn even when Dmin is 0. The outer ring needs Dmax above 0.
                map.addCircle(new CircleOptions().center(
                        new LatLng(pos.latitude, pos.longitude))
                        .radius(allFpDmin.get(index).intValue())
                        .strokeColor(Color.argb(160, 255, 0, 255))
                        .strokeWidth(rangeWidth));

                if (allFpDmax.get(index) > 0)
                    map.addCircle(new CircleOptions().center(
                            new LatLng(pos.latitude, pos.longitude))
                            .radius(allFpDmax.get(index).intValue())
                            .strokeColor(Color.argb(160, 255, 0, 0))
                            .strokeWidth(rangeWidth));
            }

            // A sector is drawn only when the entry's azimuth is within 0 to bduDivisions and its
            // dov is above 0. The default azimuth of 1000 fails this. The radius passed is
            // fpMaxRange.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ShowSectorAllFP", false)) {
                if (fpAzimuth < bduDivisions &&
                        allFpAzimuths.get(index).intValue() >= 0 &&
                        allFpAzimuths.get(index).intValue() <= bduDivisions &&
                        allFpDov.get(index).intValue() > 0) {

                    MapMainActivity.drawSector(map,
                            bduDivisions,
                            fpMaxRange,
                            allFpDov.get(index).intValue(),
                            allFpAzimuths.get(index).intValue(),
                            pos, k, false);

                    // развернуть маркер по азимуту
                    markerOptions.rotation(
                            (int) ((float) allFpAzimuths.get(index).intValue() / bduDivisions * 360f));
                }
            }
        }

        // The marker is added once at the end, so icon, snippet and rotation set in any branch
        // above all apply.
        map.addMarker(markerOptions);
    }// addPointmarker

    // km grid around the fire position, lines laid out towards the azimuth sector
    private void drawFpGrid(int azimuth, int range, String xText, String nzText, String yText, int hemi,
                            int system, int grid, int pref, GoogleMap googleMap) {
        // gridLines returns one row per grid line, each holding two segments: ends [0] to [1] and
        // [2] to [3].
        try {
            LatLng[][] ends = MapMainActivity.gridLines(coordSystem, grid, azimuth, range, xText, nzText, yText,
                    hemi, offsetX, offsetY);
            float lineWidth;
            // Lines are 1 px wide unless a screen side is over 2000 px.
            if (screenWidth <= 2000 && screenHeight <= 2000) {
                lineWidth = 1;
            } else {
                lineWidth = 2;
            }
            for (int line = 0; line < ends.length; line++) {
                // Light lines are used when pref is not 0 or 3, which matches the satellite and
                // hybrid styles; the others use dark lines.
                if (pref != 0 && pref != 3) {
                    googleMap.addPolyline(new PolylineOptions().add(ends[line][0], ends[line][1]).width(lineWidth)
                            .color(Color.argb(120, 240, 240, 240)));
                    googleMap.addPolyline(new PolylineOptions().add(ends[line][2], ends[line][3]).width(lineWidth)
                            .color(Color.argb(160, 240, 240, 240)));
                } else {
                    googleMap.addPolyline(new PolylineOptions().add(ends[line][0], ends[line][1]).width(lineWidth)
                            .color(Color.argb(160, 0, 0, 0)));
                    googleMap.addPolyline(new PolylineOptions().add(ends[line][2], ends[line][3]).width(lineWidth)
                            .color(Color.argb(160, 0, 0, 0)));
                }
            }
        } catch (Exception ex) {
            // Any failure in building the grid is shown as a toast and the other map items stay.
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }// drawFpGrid

    // outline of the target by its front and depth, turned by the fire position azimuth
    private void drawTargetOutline(int index) {
        // Empty F or G text counts as 0, and a 0 in either skips the outline.
        int front;
        if (pointFs.get(index).trim().length() > 0) {
            front = Integer.parseInt(pointFs.get(index).trim());
        } else {
            front = 0;
        }
        int depth;
        if (pointGs.get(index).trim().length() > 0) {
            depth = Integer.parseInt(pointGs.get(index).trim());
        } else {
            depth = 0;
        }
        if (front != 0 && depth != 0) {
            LatLng center = new LatLng(pointLats.get(index).floatValue(), pointLngs.get(index).floatValue());
            try {
                // sizeOutline returns the corners of a front by depth shape around the target,
                // turned by fpAzimuth in bduDivisions units.
                LatLng[] corners = MapMainActivity.sizeOutline(center, front, depth, fpAzimuth, bduDivisions);
                PolygonOptions polygon;
                if (mapPref != 1 && mapPref != 2) {
                    // The paler argb value is taken for mapPref 1 and 2, the same values that get
                    // the light track colour in redrawMap.
                    polygon = new PolygonOptions().add(corners).strokeColor(Color.WHITE).strokeWidth(2.0F)
                            .fillColor(Color.argb(100, 220, 220, 220));
                } else {
                    polygon = new PolygonOptions().add(corners).strokeColor(Color.WHITE).strokeWidth(2.0F)
                            .fillColor(Color.argb(64, 220, 220, 220));
                }
                // A sizeOutline or drawing failure is shown as a toast.
                map.addPolygon(polygon);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }// drawTargetOutline

    /**
     * Moves to the map page and centres the point on whichever map service is active. A null
     * position just switches pages.
     */
    public void showPointOnMap(LatLng pos) {
        // Child 2 is the map page, added after the scheme and list views in onCreate.
        flipper.setDisplayedChild(2);
        hintView.setText(getResources().getString(R.string.List_Plan));
        stateView.setText("");

        // ProxyMapBox and the atlas have their own move calls and return here. ProxyMapBox is also
        // marked active, as onTouch does for page 2.
        if (mapService == 3) {
            if (proxyMap != null && pos != null) {
                proxyMap.moveTo(pos.latitude, pos.longitude);
                proxyMap.setActive(true);
            }
            return;
        }
        if (mapService == 4) {
            if (offlineAtlas != null && pos != null)
                offlineAtlas.moveTo(
                        pos.latitude, pos.longitude);
            return;
        }

        // Same camera motion as onMapReady: zoom 15, then an animation out to 12 over 2000 ms.
        if (map != null && pos != null) {
            cameraTarget = new LatLng(firstLat, firstLng);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
        }
    } //showPointOnMap(LatLng pos)

    // выделить поля координат красным
    public void setCoordinateTextRed() {
        // Marks the coordinate fields as filled from a map tap. applyColorScheme after a write
        // sets their colour back.
        xEdit.setTextColor(Color.RED);
        yEdit.setTextColor(Color.RED);
        nzEdit.setTextColor(Color.RED);
    }

    private void showCoordinates(LatLng pos) {
        // The label defaults to SK42, with WGS84 for system 0 and UTM for system 2.
        String strGrid = getResources().getString(R.string.SK42_short);
        if (coordSystem == 0) strGrid = getResources().getString(R.string.WGS84);

        if (coordSystem == 2) {
            strGrid = getResources().getString(R.string.UTM);
        }

        // Systems 0 and 1 use GaussKrugerConverter with the ellipsoid flag and offsets.
        if (coordSystem < 2) {
            final boolean useWgs84 = coordSystem == 0;
            double longitude = pos.longitude;

            // normalize longitude to 0..360
            if (longitude < 0) longitude += 360;

            // Negative longitudes are shifted into 0 to 360 first, so -10 becomes 350.
            GaussKrugerConverter converter = new GaussKrugerConverter(pos.latitude,
                    longitude,
                    useWgs84,
                    offsetX,
                    offsetY);

            converter.convert();

            // Y is shown as its last six digits beside the two-digit zone: y 7512345 in zone 7
            // appears as "07 512345". The same split fills the nz and Y fields below.
            mapHintView.setText(String.format("%s  X:%07d Y: %02d %06d"
                    , strGrid
                    , converter.x
                    , converter.zone
                    , converter.y % 1_000_000));

            xEdit.setText(String.format("%07d", converter.x));
            nzEdit.setText(String.format("%02d", converter.zone));
            yEdit.setText(String.format("%06d", converter.y % 1_000_000));
            setCoordinateTextRed();

            // Only one tap marker exists: the previous one is removed before the new one is added.
            if (currentMarker != null) currentMarker.remove();
            MarkerOptions options = new MarkerOptions();
            options.position(pos);

            options.title(String.format("%s%07d  %s %02d %06d",
                    getResources().getString(R.string.lab_X), converter.x,
                    getResources().getString(R.string.lab_Y), converter.zone, converter.y % 1_000_000));

            options.snippet(String.format("%s:%06f   %s:%06f",
                    getResources().getString(R.string.Lat), converter.lat,
                    getResources().getString(R.string.Lng), converter.lng));

            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.curr_place));

            options.alpha(0.6f);
            currentMarker = map.addMarker(options);
        }

        // UTM taps use UtmCoordinate. The fields and hemisphere spinner change only when toUtm
        // returns true.
        if (coordSystem == 2) { // UTM
            UtmCoordinate converter = new UtmCoordinate(pos.latitude, pos.longitude);
            if (converter.toUtm()) {

                // The hint and marker title round to the nearest metre, while the fields truncate.
                // Northing 5123456.7 shows 5123457 in the hint but 5123456 in X.
                mapHintView.setText(String.format("UTM"
                                + "  N:%07d"
                                + "  E:%06d"
                                + "  %02d%s  "
                        , ((int) (converter.northing + 0.5))
                        , ((int) (converter.easting + 0.5))
                        , converter.zone
                        , converter.band));

                xEdit.setText(String.format("%07d", ((int) converter.northing)));
                nzEdit.setText(String.format("%02d", converter.zone));
                yEdit.setText(String.format("%06d", ((int) converter.easting)));
                hemiSpinner.setSelection(converter.hemisphere);
                setCoordinateTextRed();
            }

            // The tap marker is replaced whatever toUtm returned. Its snippet shows the tapped
            // latitude and longitude.
            if (currentMarker != null) currentMarker.remove();
            MarkerOptions options = new MarkerOptions();
            options.position(pos);

            options.title(String.format(
                    "UTM"
                            + "  N:%07d"
                            + "    E:%06d"
                            + "  %02d%s  "
                    , ((int) (converter.northing + 0.5))
                    , ((int) (converter.easting + 0.5))
                    , converter.zone
                    , converter.band));

            options.snippet(String.format("%s:%06f   %s:%06f",
                    getResources().getString(R.string.Lat), pos.latitude,
                    getResources().getString(R.string.Lng), pos.longitude));

            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.curr_place));

            options.alpha(0.6f);
            currentMarker = map.addMarker(options);
        }
    }// showCoordinates

    /**
     * Empties the twelve point lists together. The fp, known-point and track lists are left as
     * they are.
     */
    void clearPointLists() {
        pointNames.clear();
        pointCodes.clear();
        pointXs.clear();
        pointNzs.clear();
        pointYs.clear();
        pointHs.clear();
        pointFs.clear();
        pointGs.clear();
        pointLats.clear();
        pointLngs.clear();
        pointHemis.clear();
        pointImages.clear();
    }

    /**
     * Opened for the target list. Item ids 0 to 3 (delete, correct, show, cancel) are handled in
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // найти в списке отмеченную запись
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Adapter position 0 is the header row, so it opens no menu.
        if (info.position < 1) return;
        // Row position n maps to list index n - 1; the third data row, position 3, is index 2.
        if (pointCodes != null) {
            if (pointCodes.size() > info.position - 1) {
                contextIndex = info.position - 1;
            }
        }

        if (v.getId() == R.id.trg_list) {
            menu.setHeaderTitle(Html.fromHtml(String.format("<font color='#0000ff'>%s %s</font>"
                    , pointCodes.get(contextIndex)
                    , pointNames.get(contextIndex))));

            menu.add(0, 0, 0, instance.getResources().getString(R.string.Delete));
            menu.add(0, 1, 0, instance.getResources().getString(R.string.Correct));
            menu.add(0, 2, 0, instance.getResources().getString(R.string.Show));
            menu.add(0, 3, 0, instance.getResources().getString(R.string.Cancel));
        }
    }

    /**
     * Acts on contextIndex from onCreateContextMenu. Id 3, cancel, matches no branch and just
     * returns.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Delete removes index pos from all twelve lists, then saves and refreshes like a write.
        if (item.getItemId() == 0) {    // delete record from array
            int pos = contextIndex;
            // deleting from Map
            if (mapService == 3)
                if (proxyMap != null) {
                    // The target is removed from ProxyMapBox before the lists change because it is
                    // found by its code.
                    proxyMap.removeTarget(pointCodes.get(pos));
                }
            pointNames.remove(pos);
            pointCodes.remove(pos);
            pointXs.remove(pos);
            pointNzs.remove(pos);
            pointYs.remove(pos);
            pointHs.remove(pos);
            pointFs.remove(pos);
            pointGs.remove(pos);
            pointLats.remove(pos);
            pointLngs.remove(pos);
            pointHemis.remove(pos);
            pointImages.remove(pos);

            pointAdapter.notifyDataSetChanged();
            pointAdapter.resetChecks();
            savePreferences();
            refreshDrawView();
            updatePointCount();
            if (mapService == 0) {
                redrawMap();
            } else if (mapService == 4) {
                if (offlineAtlas != null)
                    offlineAtlas.refresh();
            }
            stateView.setText("");
            editing = false;
        }

        // Correct copies the row into the form and sets edit mode. The next write then overwrites
        // the row with the same code instead of rejecting it as a duplicate.
        if (item.getItemId() == 1) { // correct
            int posi = contextIndex;
            nameEdit.setText(pointNames.get(posi));
            pointNoEdit.setText(pointCodes.get(posi));
            xEdit.setText(pointXs.get(posi));
            yEdit.setText(pointYs.get(posi));
            nzEdit.setText(pointNzs.get(posi));
            heightEdit.setText(pointHs.get(posi));
            fEdit.setText(pointFs.get(posi));
            gEdit.setText(pointGs.get(posi));
            hemiSpinner.setSelection(pointHemis.get(posi));
            imageSpinner.setSelection(pointImages.get(posi));
            editing = true;
        }
        // Show needs a valid index and non-zero coordinates; points without them stay where they
        // are.
        if (item.getItemId() == 2) {    // show item on google map
            int pos = contextIndex;
            if (pos >= 0)
                if (pointLats != null)
                    if (pos < pointLats.size())
                        if ((pointLats.get(contextIndex) != 0)
                                && pointLngs.get(contextIndex) != 0) {
                            LatLng targetPoint = new LatLng(
                                    pointLats.get(contextIndex),
                                    pointLngs.get(contextIndex));
                            showPointOnMap(targetPoint);
                        }
        }

        // The index is reset only after show.
        if (item.getItemId() == 2) contextIndex = -1;
        // Returning true marks the menu item as handled.
        return true;
    }

    /**
     * The WGS input dialog gets the X, NZ and Y fields and the hemisphere spinner to fill. Its
     * orientation flag comes from this activity's screen size.
     */
    public void list_onClickinputWGS(View view) {
        WgsInputDialog dialog = new WgsInputDialog(instance, screenWidth < screenHeight, screenWidth);
        dialog.setFields(xEdit, nzEdit, yEdit,
                hemiSpinner);
        dialog.show();
    }

    /**
     * Uses the screen size held in MainActivity rather than this activity's own fields.
     */
    void openMgrsDialog() {
        MgrsDialog dialog = new MgrsDialog(this, (MainActivity.screenWidth < MainActivity.screenHeight), MainActivity.screenWidth);
        // This dialog receives the fields as X, Y, NZ, while WgsInputDialog.setFields above
        // receives X, NZ, Y.
        dialog.setFields(xEdit, yEdit, nzEdit, hemiSpinner);
        dialog.show();
    }

    /**
     * Overwrites every list at index from the form. Code and name are normalised the same way as
     * on append, so later matching by code still works.
     */
    private void updatePoint(int index, float lat, float lng) {
        pointCodes.set(index, pointNoEdit.getText().toString().trim().replace(" ", "_"));
        pointNames.set(index, nameEdit.getText().toString().trim().replace(" ", "_"));
        pointXs.set(index, xEdit.getText().toString());
        pointNzs.set(index, nzEdit.getText().toString());
        pointYs.set(index, yEdit.getText().toString());
        pointHs.set(index, heightEdit.getText().toString());
        pointFs.set(index, fEdit.getText().toString());
        pointGs.set(index, gEdit.getText().toString());
        pointHemis.set(index, hemiSpinner.getSelectedItemPosition());
        pointLats.set(index, lat);
        pointLngs.set(index, lng);
        pointImages.set(index, imageSpinner.getSelectedItemPosition());
    }

    /**
     * Because a header view was added, the ListView wraps the adapter in a HeaderViewListAdapter.
     * Position 0 of that wrapper is the header TextView made in onCreate, so this must run after
     * setAdapter.
     */
    private void updatePointCount() {
        TextView mTitle = (TextView) ((HeaderViewListAdapter) pointList.getAdapter()).getView(0, null, null);
        if (mTitle == null) return;

        // The header reads the label, a dash and the point count, with 0 for an empty or null
        // list.
        if (pointNames == null || pointNames.isEmpty())
            mTitle.setText(String.format("%s - 0", getResources().getString(R.string.lab_trg2)));
        else
            mTitle.setText(String.format("%s - %d", getResources().getString(R.string.lab_trg2),
                    pointNames.size()));
    }

    /**
     * Both spinners go back to their first item, which is image index 0 and the first hemisphere.
     */
    void clearInputs() {
        nameEdit.setText("");
        xEdit.setText("");
        yEdit.setText("");
        nzEdit.setText("");
        heightEdit.setText("");
        pointNoEdit.setText("");

        stateView.setText("");
        fEdit.setText("");
        gEdit.setText("");
        hemiSpinner.setSelection(0);
        imageSpinner.setSelection(0);
    }

    /**
     * Upper limit on known points read by loadKnpList, whatever "Keep_KNP" holds.
     */
    int maxKnp = 200;

    /**
     * Rebuilds the known-point lists from the named preferences and fills the localize spinner. It
     * must run after localizeSpinner is found and before refreshDrawView, which reads knpNames.
     */
    void loadKnpList() {
        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName),
                Context.MODE_PRIVATE);
        // ----------------- KNP
        knpMarkers = new ArrayList<>();

        knpNames = new ArrayList<>();
        knpXs = new ArrayList<>();
        knpYs = new ArrayList<>();
        knpZs = new ArrayList<>();
        knpHs = new ArrayList<>();
        knpLngs = new ArrayList<>();
        knpLats = new ArrayList<>();
        knpHemis = new ArrayList<>();

        knpMarkers.clear();

        knpNames.clear();
        knpXs.clear();
        knpYs.clear();
        knpZs.clear();
        knpHs.clear();
        knpLngs.clear();
        knpLats.clear();
        knpHemis.clear();

        localizeSpinner.setEnabled(false);

        // With "Keep_KNP" at 250, only indices 0 to 199 are read.
        knpCount = prefs.getInt("Keep_KNP", 0);

        for (int index = 0; index < knpCount; index++) {
            if (index >= maxKnp) break;

            knpNames.add(prefs.getString(String.format("KNP_NAME%d", index), ""));
            knpXs.add(prefs.getString(String.format("KNP_X%d", index), ""));
            knpZs.add(prefs.getString(String.format("KNP_Z%d", index), ""));
            knpYs.add(prefs.getString(String.format("KNP_Y%d", index), ""));
            knpHs.add(prefs.getString(String.format("KNP_H%d", index), ""));

            knpLats.add(prefs.getFloat(String.format("Lat_KNP%d", index), 0f));
            knpLngs.add(prefs.getFloat(String.format("Lng_KNP%d", index), 0f));
            knpHemis.add(prefs.getInt(String.format("KNP_Hemi%d", index), 0));
        }
        // ------------------- KNP list ------------------------------------------
        ArrayList<String> knpArr = new ArrayList<>();
        knpArr.clear();
        // The first spinner item is the "meas" prompt, so known point i sits at position i + 1.
        // That is why selectedIndex - 1 is used elsewhere.
        knpArr.add(getResources().getString(R.string.meas));
        for (int i = 0; i < knpNames.size(); i++) {
            knpArr.add(knpNames.get(i));
        }
        // Создаем адаптер
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, knpArr);
        // Setting the adapter may fire onItemSelected for position 0, which the position > 0 check
        // ignores.
        localizeSpinner.setAdapter(adapter);
        localizeSpinner.setOnItemSelectedListener(this);

        // The spinner stays disabled when there are no known points and only the prompt is listed.
        if (knpArr.size() > 1)
            localizeSpinner.setEnabled(true);
    }

    //-----------------------------------------------------------------------------------------------------
    private LatLng toLatLng(int coordSystem, int X, int NZ, int Y, int hemi) {
        // Passes the stored offsets along with the coordinates to MapMainActivity.toLatLng.
        return MapMainActivity.toLatLng(coordSystem, X, NZ, Y, hemi, offsetX, offsetY);
    } //toLatLng

    /**
     * Resets colours after a write or reset. Style 0 and style 1 each set their own scheme; other
     * values change only stateView and the scheme view.
     */
    private void applyColorScheme() {

        switch (colorStyle) {
            case 0: {
                mainLayout.setBackgroundColor(Color.argb(120, 180, 180, 120));
                listLayout.setBackgroundColor(Color.argb(120, 180, 180, 120));

                nameEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                xEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                pointNoEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                yEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                heightEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                fEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                gEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                pointList.setBackgroundColor(Color.argb(121, 180, 180, 120));

                nameEdit.setTextColor(Color.BLUE);
                xEdit.setTextColor(Color.BLUE);
                yEdit.setTextColor(Color.BLUE);
                nzEdit.setTextColor(Color.BLUE);
                heightEdit.setTextColor(Color.BLUE);
                pointNoEdit.setTextColor(Color.BLUE);
                fEdit.setTextColor(Color.BLUE);
                gEdit.setTextColor(Color.BLUE);

            }
            break;
            case 1: {
                mainLayout.setBackgroundColor(Color.TRANSPARENT);
                listLayout.setBackgroundColor(Color.TRANSPARENT);

                nameEdit.setTextColor(Color.BLACK);
                xEdit.setTextColor(Color.BLACK);
                yEdit.setTextColor(Color.BLACK);
                nzEdit.setTextColor(Color.BLACK);
                heightEdit.setTextColor(Color.BLACK);
                pointNoEdit.setTextColor(Color.BLACK);
                fEdit.setTextColor(Color.BLACK);
                gEdit.setTextColor(Color.BLACK);

            }
            break;
        }
        // stateView carries validation messages and is kept red in every style.
        stateView.setTextColor(Color.RED);

        // The scheme view gets the same style and is redrawn.
        drawView.colorStyle = colorStyle;
        drawView.invalidate();
    }// applyColorScheme()

    /** ask and clear the whole target list*/
    private void confirmClear() {
        // Nothing is removed unless the positive button is pressed; cancel only closes the dialog.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getResources().getString(R.string.AreYouSure));
        adb.setMessage(
                getResources().getString(R.string.lab_trg2) + " - "
                        + getResources().getString(R.string.DataWillBeRemoved));
        adb.setIcon(R.drawable.my_error);

        adb.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Clearing follows the same refresh order as a delete, but ProxyMapBox drops all target
        // markers at once.
        adb.setPositiveButton(getResources().getString(R.string.Clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearInputs();
                clearPointLists();
                pointAdapter.notifyDataSetChanged();
                editing = false;
                // The saved count becomes 0. Older indexed keys stay in the file, but
                // loadPreferences reads only up to the count.
                savePreferences();
                refreshDrawView(); // перерисовать диаграммы
                updatePointCount(); // обновить индекс списка целей

                if (mapService == 0) redrawMap();
                else if (mapService == 3) {
                    if (proxyMap != null) proxyMap.clearTargetMarkers();
                }
                else if (mapService == 4) {
                    if (offlineAtlas != null) offlineAtlas.refresh();
                }
            }
        });
        adb.show();
    } // confirmClear()

    //-----------------------------------------------------------------------------------------------------
    //Calculating coordinates of new point from a known point
    //---------------------------------------------------------------------------------------------
    final boolean calculateTarget(EditText distEdit,
                                  EditText aDeg,
                                  EditText aMin,
                                  EditText uEdit,
                                  EditText uExtra) {

        // calculating new point coordinates with Azimuth and other basic info

        double azimuth = -1;

        // This returns false, which keeps the measure dialog open, only for input errors. Once the
        // inputs pass it returns true, even when the calculator reports an invalid result; in that
        // case no field is filled.
        if (distEdit.getText().toString().trim().length() == 0) {
            stateView.setText(getResources().getString(R.string.SelectD));
            return false;
        }

        // Distance is required. The known point comes from the lists at selectedIndex - 1, and its
        // X and Y must not be empty.
        int dist = Integer.parseInt(distEdit.getText().toString().trim());

        if (knpXs.get(selectedIndex - 1).trim().length() == 0) {
            return false;
        }
        int X = Integer.parseInt(knpXs.get(selectedIndex - 1).trim());

        if (knpYs.get(selectedIndex - 1).trim().length() == 0) {
            return false;
        }
        int Y = Integer.parseInt(knpYs.get(selectedIndex - 1).trim());
        int NZ;

        // An empty zone gives 0, which formats the result as a short 5-digit X and Y. A zone over
        // 60 is rejected.
        if (knpZs.get(selectedIndex - 1).trim().length() == 0) NZ = 0;
        else {
            NZ = Integer.parseInt(knpZs.get(selectedIndex - 1).trim());
            if (NZ > 60) return false;
        }
        int H;
        // An empty height becomes 9999999. The result height is written only when it is below
        // 9999, so a point with no height leaves the height field empty.
        if (knpHs.get(selectedIndex - 1).trim().length() == 0) H = 9999999;
        else H = Integer.parseInt(knpHs.get(selectedIndex - 1).trim());

        // The extra field defaults to 0 when empty.
        int umE = uExtra.getText().toString().trim().length() == 0 ? 0 :
                Integer.parseInt(uExtra.getText().toString().trim());

        String uStr = uEdit.getText().toString().trim();
        if (uStr.isEmpty()) {
            uEdit.setText("0");
            uStr = "0";
        }
        // A leading minus makes the whole value negative, including the extra part. A lone "-"
        // counts as 0.
        int Sign = 1;
        if (uStr.startsWith("-")) {
            Sign = -1;
            uStr = uStr.replace("-", "");
            if (uStr.isEmpty()) uStr = "0";
        }

        // Hundreds come from the main field and units from the extra field: "-1" and "25" give
        // -1*100 - 25 = -125.
        int U = Integer.parseInt(uStr) * 100 * Sign + umE * Sign;

        // An empty degree field means 0. A degree value must be below bduDivisions, so 64 is
        // rejected when there are 64 divisions.
        if (aDeg.getText().toString().trim().length() == 0) {
            azimuth = 0;
        } else {
            azimuth = Integer.parseInt(aDeg.getText().toString().trim());
            if (azimuth >= bduDivisions) {
                stateView.setText(getResources().getString(R.string.SelectAzimut));
                aDeg.requestFocus();
                return false;
            }
        }

        int aMinValue;
        // If both azimuth fields are empty or zero, the input is refused; a zero degree needs
        // explicit minutes.
        if (aMin.getText().toString().trim().length() == 0) {
            // значение минут азимута не задано
            if (azimuth == 0) {
                stateView.setText(getResources().getString(R.string.SelectAzimut));
                return false;
            }
            aMinValue = 0;
        } else {
            aMinValue = Integer.parseInt(aMin.getText().toString().trim());
        }
        // Degrees and minutes are packed as deg * 100 + min: 15 and 30 give 1530.
        azimuth = azimuth * 100 + aMinValue;

        //---------------------------------------------------------------------------------------------
        PlanCalculator planCalculator = new PlanCalculator(X, NZ, Y, H);
        // lat and lng are preset to -1 before the input values and the known point's hemisphere
        // are set.
        planCalculator.lat = -1;
        planCalculator.lng = -1;
        planCalculator.distance = dist;
        planCalculator.azimuth = (int) azimuth;
        planCalculator.elevation = U;
        planCalculator.divisions = bduDivisions;
        planCalculator.coordSystem = coordSystem;
        planCalculator.zone = NZ;
        planCalculator.hemisphere = knpHemis.get(selectedIndex - 1);

        planCalculator.calculate();
        // Only a valid result clears the form and fills the coordinate fields. An invalid one
        // still returns true and closes the dialog.
        if (planCalculator.isValid()) {
            clearInputs();

            String x;
            // With a zone, X has 8 digits for grid systems 0 and 1 and 7 for UTM. Without a zone,
            // X and Y have 5 digits.
            if (NZ > 0) {
                x = coordSystem < 2 ?
                        String.format("%08d", planCalculator.resultX) :
                        String.format("%07d", planCalculator.resultX);
            } else x = String.format("%05d", planCalculator.resultX);
            String z = (NZ > 0) ? String.format("%02d", planCalculator.resultZone) : "";
            String y = (NZ > 0) ? String.format("%06d", planCalculator.resultY) : String.format("%05d", planCalculator.resultY);

            String h = planCalculator.resultHeight < 9999 ? String.format("%d", planCalculator.resultHeight) : "";
            hemiSpinner.setSelection(planCalculator.resultHemisphere);

            // The index argument is passed as 0.
            fillCoordinateFields(0, x, z, y, h);
        }
        return true;
    }

    void showMeasureDialog(int position) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getResources().getString(R.string.meas_from) + ": " + knpNames.get(selectedIndex - 1));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Point point = new Point();
        this.getWindowManager()
                .getDefaultDisplay().getSize(point);
        // Dialog widths come from the current display size: labels take 40% of the width in
        // portrait and 20% otherwise.
        int width = point.x;
        int height = point.y;

        LinearLayout azRow = new LinearLayout(this);
        azRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView azLabel = new TextView(this);
        azLabel.setText(getResources().getString(R.string.direction));
        azLabel.setWidth((int) (width < height ? width * 0.4 : width * 0.2));
        azLabel.setGravity(Gravity.CENTER);

        TextView azSlash = new TextView(this);
        azSlash.setText(" - ");

        // The dialog fields are stored in fields of this class, so calculateTarget and the button
        // listeners read the same instances.
        azimuthDegEdit = new EditText(this);
        azimuthDegEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Azimuth and um fields take at most two digits each; the distance field takes five.
        azimuthDegEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        azimuthDegEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        azimuthDegEdit.setWidth((int) (width * 0.15));
        azimuthDegEdit.setGravity(Gravity.CENTER);

        azimuthMinEdit = new EditText(this);
        azimuthMinEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        azimuthMinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        azimuthMinEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        azimuthMinEdit.setWidth((int) (width * 0.15));
        azimuthMinEdit.setGravity(Gravity.CENTER);

        azRow.addView(azLabel);
        azRow.addView(azimuthDegEdit);
        azRow.addView(azSlash);
        azRow.addView(azimuthMinEdit);

        LinearLayout umRow = new LinearLayout(this);
        umRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView umSlash = new TextView(this);
        umSlash.setText(" - ");

        TextView umLabel = new TextView(this);
        umLabel.setText(getResources().getString(R.string.lab_UM));
        umLabel.setWidth((int) (width * (width < height ? 0.4 : 0.2)));
        umLabel.setGravity(Gravity.CENTER);

        umEdit = new EditText(this);
        umEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        umEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        umEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        umEdit.setWidth((int) (width * 0.15));
        umEdit.setGravity(Gravity.CENTER);

        umExtraEdit = new EditText(this);
        umExtraEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        umExtraEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        umExtraEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        umExtraEdit.setWidth((int) (width * 0.15));
        umExtraEdit.setGravity(Gravity.CENTER);

        umRow.addView(umLabel);
        umRow.addView(umEdit);
        umRow.addView(umSlash);
        umRow.addView(umExtraEdit);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 3, 0, 0);
        umRow.setLayoutParams(params);

        LinearLayout distRow = new LinearLayout(this);
        distRow.setOrientation(LinearLayout.HORIZONTAL);

        distRow.setLayoutParams(params);

        TextView distLabel = new TextView(this);
        distLabel.setText(getResources().getString(R.string.distanse));
        distLabel.setWidth((int) (width * (width < height ? 0.4 : 0.2)));
        distLabel.setGravity(Gravity.CENTER);

        distanceEdit = new EditText(this);
        distanceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        distanceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        distanceEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        distanceEdit.setWidth((int) (width * 0.25));
        distanceEdit.setGravity(Gravity.CENTER);
        distRow.addView(distLabel);
        distRow.addView(distanceEdit);

        // The sight button opens SightDialog on distanceEdit.
        ImageView sightButton = new ImageView(this);
        distRow.addView(sightButton);

        // The sight image is scaled to 70x70 px.
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.sight), 70, 70, true);

        sightButton.setBackground(getResources().getDrawable(R.drawable.dark_button));
        sightButton.setImageBitmap(bitmap);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(50, 10, 0, 0);
        sightButton.setLayoutParams(params2);
        sightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SightDialog dialog = new SightDialog(instance, MainActivity.screenWidth
                        , MainActivity.screenHeight, distanceEdit, bduDivisions);
                dialog.show();
            }
        });

        layout.addView(azRow);
        layout.addView(umRow);
        layout.addView(distRow);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(linearLayoutParams);

        adb.setView(layout);

        // Each watcher is given its field and the next one in the chain: degrees, minutes, um, um
        // extra, distance.
        azimuthDegEdit.addTextChangedListener(new AzimuthTextWatcher(azimuthDegEdit, azimuthMinEdit));
        azimuthMinEdit.addTextChangedListener(new AzimuthTextWatcher(azimuthMinEdit, umEdit));
        umEdit.addTextChangedListener(new AzimuthTextWatcher(umEdit, umExtraEdit));
        umExtraEdit.addTextChangedListener(new AzimuthTextWatcher(umExtraEdit, distanceEdit));

        // The content layout takes 90% of the screen width.
        layout.getLayoutParams().width = (int) (width * 0.9);

        adb.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // An empty listener is set here and replaced after show below. The default button handler
        // would close the dialog even when the input is refused.
        adb.setPositiveButton(getResources().getString(R.string.Calculate),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        final AlertDialog dialog = adb.create();
        dialog.show();

        // getButton returns the button only after show, so the listener is swapped in here.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // The dialog closes only when calculateTarget returns true. On an input error it stays
        // open, and the message is in stateView.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calculateTarget(distanceEdit, azimuthDegEdit, azimuthMinEdit, umEdit, umExtraEdit))
                    dialog.dismiss();

            }
        });

    } //showMeasureDialog(position)

    /**
     * Count of drawn entries, recounted by redrawMap.
     */
    int visiblePointCount; // number of markers on the map

    /**
     * Appends into the lists created by initLists, so it must run after it and only once per
     * initLists call. It does not touch views, which is why onCreate can call it before
     * setContentView.
     */
    void loadPreferences() {
        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName),
                Context.MODE_PRIVATE);

        bduMode = prefs.getInt(getResources().getString(R.string.PrefBDU), 0);
        // Computed the same way as in refreshDrawView, so both give the same division count.
        bduDivisions = bduMode == 1 ? 60 : 64;
        showTargetNumbers = prefs.getBoolean("ShowTrgNum", false);

        mapService = prefs.getInt("MapService", 0);
        mapGrid = prefs.getInt("MapGrid", 0);

        // Each setting has a default, so a fresh install starts with SK42 (1), terrain and colour
        // style 0.
        coordSystem = prefs.getInt("SysKrd", 1);
        mapPref = prefs.getInt(getResources().getString(R.string.MapPref), 0);

        colorStyle = prefs.getInt(getResources().getString(R.string.PrefColor), 0);

        fpXText = "";
        fpYText = "";
        fpNzText = "";
        fpHText = "";
        // The current fp is loaded only when FP_X is not empty; otherwise the fp lists stay empty.
        if (prefs.getString("FP_X", "").length() > 0) {
            fpXText = prefs.getString("FP_X", "");
            fpNzText = prefs.getString("FP_NZ", "");
            fpYText = prefs.getString("FP_Y", "");
            fpHText = prefs.getString("FP_H", "");
            fpXs.add(prefs.getString("FP_X", ""));
            fpYs.add(prefs.getString("FP_Y", ""));
            // This name is what redrawMap compares against to draw the entry in mode 1.
            fpNames.add(getResources().getString(R.string.FP_1));
            fpLatObj = prefs.getFloat("Lat_FP", 0);
            fpLats.add(fpLatObj);
            fpLngObj = prefs.getFloat("Lng_FP", 0);
            fpLngs.add(fpLngObj);
            // fpAzimuth becomes -1 when FP_ON is empty, so target outlines are off.
            fpAzimuth = -1;
            if (prefs.getString("FP_ON", "").length() > 0) {
                fpAzimuth = Integer.parseInt(prefs.getString("FP_ON", ""));
            }

            fpHemi = prefs.getInt("FP_Hemi", 0);
            fpName = prefs.getString("FP_NAME", "");

            // Ranges keep their defaults unless non-empty text is stored.
            String ds = prefs.getString("FP_Dmax", "");
            if (!ds.isEmpty())
                fpMaxRange = Integer.parseInt(ds);

            ds = prefs.getString("FP_Dmin", "");
            if (!ds.isEmpty())
                fpMinRange = Integer.parseInt(ds);
        }

        // At most MAX_POINTS points are read, so a stored count of 600 loads indices 0 to 499.
        pointCount = prefs.getInt(getResources().getString(R.string.Points), 0);
        for (int index = 0; index < pointCount; index++) {
            if (index >= MAX_POINTS) break;

            pointNames.add(prefs.getString(String.format("Name%d", index), ""));
            pointCodes.add(prefs.getString(String.format("N%d", index), ""));

            pointXs.add(prefs.getString(String.format("X%d", index), ""));
            pointNzs.add(prefs.getString(String.format("Z%d", index), ""));
            pointYs.add(prefs.getString(String.format("Y%d", index), ""));
            pointHs.add(prefs.getString(String.format("H%d", index), ""));

            pointFs.add(prefs.getString(String.format("F%d", index), ""));
            pointGs.add(prefs.getString(String.format("G%d", index), ""));

            pointLats.add(prefs.getFloat(String.format("Lat%d", index), 0));
            pointLngs.add(prefs.getFloat(String.format("Lng%d", index), 0));
            pointHemis.add(prefs.getInt(String.format("Hemi%d", index), 0));
            pointImages.add(prefs.getInt(String.format("Img%d", index), 0));
        }

        // FP_DOV is read whether or not an fp was loaded.
        String ds = prefs.getString("FP_DOV", "");
        if (ds.trim().length() > 0) {
            fpDov = Integer.parseInt(ds);
        }

        // The allFp lists are recreated on each load, so the extra entries from earlier loads are
        // dropped.
        showTargetSize = prefs.getBoolean("ShowTrgSize", false);
        showAllFp = prefs.getBoolean("bShowAllFP", false);
        allFpNames = new ArrayList<>();
        allFpLats = new ArrayList<>();
        allFpLngs = new ArrayList<>();

        allFpAzimuths = new ArrayList<>();
        allFpDov = new ArrayList<>();
        allFpDmin = new ArrayList<>();
        allFpDmax = new ArrayList<>();

        allFpNames.clear();
        allFpLats.clear();
        allFpLngs.clear();

        if (showAllFp) {
            // load all points without current FP
            int count = prefs.getInt("Keep_FP", 0);
            // Entries are matched on both X and Y text. If no fp is loaded, only entries with
            // empty FP_X and FP_Y text are skipped.
            for (int index = 0; index < count; index++) {
                if (fpXText.equals(prefs.getString(String.format("FP_X%d", index), ""))
                        && fpYText.equals(prefs.getString(String.format("FP_Y%d", index), ""))) {
                    continue;
                }
                allFpNames.add(prefs.getString(String.format("FP_Name%d", index), ""));
                allFpLats.add(prefs.getFloat(String.format("FP_Lat%d", index), 0));
                allFpLngs.add(prefs.getFloat(String.format("FP_Lng%d", index), 0));

                // Each missing value gets the default that addPointMarker checks for: azimuth
                // 1000, dov -1, ranges 0.
                ds = prefs.getString(String.format("FP_ON%d", index), "");
                if (!ds.isEmpty())
                    allFpAzimuths.add(Integer.parseInt(ds));
                else
                    allFpAzimuths.add(1000);

                ds = prefs.getString(String.format("FP_Dov%d", index), "");
                if (!ds.isEmpty())
                    allFpDov.add(Integer.parseInt(ds));
                else
                    allFpDov.add(-1);

                ds = prefs.getString(String.format("FP_Dmin%d", index), "");
                if (!ds.isEmpty())
                    allFpDmin.add(Integer.parseInt(ds));
                else
                    allFpDmin.add(0);
                ds = prefs.getString(String.format("FP_Dmax%d", index), "");
                if (!ds.isEmpty())
                    allFpDmax.add(Integer.parseInt(ds));
                else
                    allFpDmax.add(0);
            }
        }

        // Offsets are read after the point loop; nothing in this method uses them, so the order
        // does not matter here.
        offsetX = prefs.getInt("dX", 0);
        offsetY = prefs.getInt("dY", 0);

        // The track comes from the "FrLine" count with latitude, longitude and grid text per
        // index.
        int count = prefs.getInt("FrLine", 0);
        for (int index = 0; index < count; index++) {
            trackLats.add(prefs.getFloat(String.format("FL_Lat%d", index), 0));
            trackLngs.add(prefs.getFloat(String.format("FL_Lng%d", index), 0));
            trackXs.add(prefs.getString(String.format("FL_X%d", index), ""));
            trackYs.add(prefs.getString(String.format("FL_Y%d", index), ""));
        }
    }

    /**
     * Position of the entry that redrawMap found first, used by the start camera.
     */
    float firstLat;
    float firstLng;

    /**
     * Handle to the named preferences file. loadPreferences, loadKnpList and savePreferences each
     * reopen it; drawKnpMarkers reads it.
     */
    SharedPreferences prefs = null;
    /**
     * True between "correct" in the context menu and the next write, reset or clear. While it is
     * set, writes update by code instead of appending.
     */
    boolean editing;

    /**
     * X of the last ACTION_DOWN; onTouch compares it with ACTION_UP to tell the swipe direction.
     */
    float touchStartX;

    /**
     * Only tap markers go here; showCoordinates removes the old one before adding a new one.
     */
    Marker currentMarker; // точку нажатия на карте

    /**
     * The sort runs in the adapter, which holds the point lists; savePreferences then writes the
     * lists in their current order.
     */
    private void refreshPointList() {
        if (pointAdapter != null) {
            pointAdapter.sort();
            savePreferences();
        }
    }

    /**
     * Clears the form and leaves edit mode without touching stored points.
     */
    public void BtDelClicked(View view) {
        clearInputs();
        applyColorScheme();
        stateView.setText("");
        editing = false;
    }

    /**
     * Writes each point under keys indexed by its position and then the count. loadPreferences
     * reads the same key names up to that count.
     */
    void savePreferences() {
        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName),
                Context.MODE_PRIVATE);
        if (prefs == null) return;

        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            // Every value is committed as soon as it is put.
            for (int index = 0; index < pointNames.size(); index++) {
                editor.putString(String.format("Name%d", index), pointNames.get(index));
                editor.commit();
                editor.putString(String.format("N%d", index), pointCodes.get(index));
                editor.commit();
                editor.putString(String.format("X%d", index), pointXs.get(index));
                editor.commit();
                editor.putString(String.format("Z%d", index), pointNzs.get(index));
                editor.commit();
                editor.putString(String.format("Y%d", index), pointYs.get(index));
                editor.commit();
                editor.putString(String.format("H%d", index), pointHs.get(index));
                editor.commit();
                editor.putString(String.format("F%d", index), pointFs.get(index));
                editor.commit();
                editor.putString(String.format("G%d", index), pointGs.get(index));
                editor.commit();

                editor.putFloat(String.format("Lat%d", index), pointLats.get(index)); // lat
                editor.commit();
                editor.putFloat(String.format("Lng%d", index), pointLngs.get(index)); // lng
                editor.commit();
                editor.putInt(String.format("Hemi%d", index), pointHemis.get(index));
                editor.commit();

                editor.putInt(String.format("Img%d", index), pointImages.get(index));
                editor.commit();
            }
        }
        // The count is written last under the Points key, after all indexed entries.
        editor.putInt(getResources().getString(R.string.Points), pointNames.size());
        editor.commit();
    }

    /**
     * Writes computed coordinates and height into the form; index is not used.
     */
    void fillCoordinateFields(int index, String x, String z, String y, String h) {
        xEdit.setText(x);
        nzEdit.setText(z);
        yEdit.setText(y);
        heightEdit.setText(h);
    }

    /**
     * Hands the scheme view the point lists and current fp settings. The point lists are passed as
     * the same objects, so later changes show on the next invalidate.
     */
    private void refreshDrawView() {
        drawView.colorStyle = colorStyle;
        drawView.azimuth = fpAzimuth;
        drawView.owner = MainTrg.this;

        drawView.targetXs = pointXs;
        drawView.targetYs = pointYs;
        drawView.targetCodes = pointCodes;

        drawView.maxRange = fpMaxRange;
        drawView.minRange = fpMinRange;
        drawView.dov = fpDov;
        // The combined name and position lists are new on every call: fp entries first, then known
        // points.
        drawXs = new ArrayList<>();
        drawYs = new ArrayList<>();
        drawNames = new ArrayList<>();
        drawXs.clear();
        drawYs.clear();
        drawNames.clear();

        for (int index = 0; index < fpNames.size(); index++) {
            drawNames.add(fpNames.get(index));
            drawXs.add(fpXs.get(index));
            drawYs.add(fpYs.get(index));
        }

        for (int index = 0; index < knpNames.size(); index++) {
            drawNames.add(knpNames.get(index));
            drawXs.add(knpXs.get(index));
            drawYs.add(knpYs.get(index));
        }

        drawView.pointXs = drawXs;
        drawView.pointYs = drawYs;
        drawView.pointNames = drawNames;

        drawView.lineXs = trackXs;
        drawView.lineYs = trackYs;

        // Same rule as bduDivisions: 60 for bduMode 1, else 64.
        drawView.divisions = bduMode == 1 ? 60 : 64;
        try {
            drawView.invalidate();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One marker per known point, titled 1-based. With three points the titles are 1, 2, 3 and the
     * snippet is the name.
     */
    private void drawKnpMarkers() {
        for (int index = 0; index < knpNames.size(); index++) {
            // Positions are read again from the Lat_KNP and Lng_KNP keys of prefs rather than from
            // knpLats and knpLngs.
            LatLng pos = new LatLng(prefs.getFloat(String.format("Lat_KNP%d", index), 0),
                    prefs.getFloat(String.format("Lng_KNP%d", index), 0));
            MarkerOptions options = new MarkerOptions();
            options.position(pos);
            options.title(String.format("%d", index + 1));
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.knp_marker));
            options.snippet(knpNames.get(index));
            options.alpha(0.75f);

            // Markers are kept so redrawMap can empty the list after clearing the map.
            Marker marker = map.addMarker(options);
            knpMarkers.add(marker);
        }
    }

    /**
     * Only the localize spinner acts here; its position 0 is the prompt and is ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.List_Localize) {
            if (position > 0) {
                selectedIndex = position;
                // The spinner is set back to the prompt before the dialog opens, so the same known
                // point can be picked again next time.
                localizeSpinner.setSelection(0);
                showMeasureDialog(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Order matters: lists, then preferences, then views, then known points, then adapter, then
     * the scheme, then the map page. The layout size code after the try block needs the edit
     * fields found inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature and full-screen flags are requested before setContentView, as Window
        // requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // prevent keyboard display for input fields on activity start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Forced portrait; the portrait test below still uses the measured size.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set before any dialog or menu code that reads instance.
        instance = this;

        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);

        screenWidth = point.x;
        screenHeight = point.y;

        try {
            initLists();

            // Reads all stored settings and lists before any view exists; the views built below
            // take their colours, system and lists from here.
            loadPreferences();
            // LOAD ALL INTERFACE
            this.setContentView(R.layout.main_trg);

            // The scheme and list views are added to the flipper here. The map page is added
            // later, so it ends up after them.
            this.flipper = (ViewFlipper) findViewById(R.id.trg0_flipper);

            LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            flipper.addView(inflator.inflate(R.layout.scheme, null));
            flipper.addView(inflator.inflate(R.layout.list, null));


            // Swipes are detected only on the main layout, which has this activity as its touch
            // listener.
            mainLayout = (LinearLayout) findViewById(R.id.trg0_main_layout);
            mainLayout.setOnTouchListener(this);
            hintView = (TextView) findViewById(R.id.trg0_hint);
            listLayout = (LinearLayout) findViewById(R.id.list_ML);
            stateView = (TextView) findViewById(R.id.trg0_state);
            nameEdit = (EditText) findViewById(R.id.trg0_name);
            xEdit = (EditText) findViewById(R.id.trg0_X);
            yEdit = (EditText) findViewById(R.id.trg0_Y);
            nzEdit = (EditText) findViewById(R.id.trg0_NZ);
            heightEdit = (EditText) findViewById(R.id.trg0_H);
            pointNoEdit = (EditText) findViewById(R.id.trg_N);
            fEdit = (EditText) findViewById(R.id.trg_F);
            gEdit = (EditText) findViewById(R.id.trg_G);

            // установка ограничений длины координат и наведение фокуса на следующее поле координат
            xEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(xEdit, nzEdit, 7));
            nzEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(nzEdit, yEdit, 2));
            yEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(yEdit, heightEdit, 6));

            // Found before loadKnpList, which sets this spinner's adapter and listener.
            localizeSpinner = (Spinner) findViewById(R.id.List_Localize);

            loadKnpList();

            pointList = (ListView) findViewById(R.id.trg_list);

            // The adapter holds the point lists themselves, plus style, system, the point limit
            // and the number flag.
            pointAdapter = new PointListAdapter(this,
                    pointNames,
                    pointCodes,
                    pointXs,
                    pointNzs,
                    pointYs,
                    pointHs,
                    pointFs,
                    pointGs,
                    pointImages,
                    pointHemis,
                    pointLats,
                    pointLngs,
                    colorStyle,
                    MAX_POINTS,
                    coordSystem,
                    showTargetNumbers);
            // The header is added before setAdapter. This is what shifts context menu positions by
            // one and makes getAdapter return the HeaderViewListAdapter used by updatePointCount.
            TextView headerView = new TextView(this);
            pointList.addHeaderView(headerView);

            pointList.setAdapter(pointAdapter);
            pointAdapter.colorStyle = colorStyle;
            pointAdapter.coordSystem = coordSystem;

            updatePointCount();

            this.hemiSpinner = (Spinner) findViewById(R.id.trg0_hemi);
            ArrayAdapter<CharSequence> hemiAdapter = ArrayAdapter.createFromResource(
                    this, R.array.HemiS, android.R.layout.simple_spinner_item);
            hemiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            hemiSpinner.setAdapter(hemiAdapter);
            hemiSpinner.setSelection(0);
            // The hemisphere spinner is shown only for UTM (system 2).
            if (coordSystem < 2) hemiSpinner.setVisibility(View.GONE);
            else hemiSpinner.setVisibility(View.VISIBLE);

            imageResIds = new ArrayList<>();
            imageResIds.clear();
            for (int index = 0; index < markerIcons.length; index++) {
                imageResIds.add(markerIcons[index]);
            }
            imageSpinner = (Spinner) findViewById(R.id.Sel_TrgImg);

            // With "ShowTrgNum" the image spinner offers the colours, otherwise the marker icons.
            // The chosen position is stored as the point's image index either way.
            ImageSpinnerAdapter imageAdapter = prefs.getBoolean("ShowTrgNum", false)
                    ? new ImageSpinnerAdapter(this,
                    R.layout.img_spinner_item,
                    imageColors, true)
                    : new ImageSpinnerAdapter(this,
                    R.layout.img_spinner_item,
                    imageResIds);
            imageSpinner.setAdapter(imageAdapter);

            // Clears the form before the intent values below are put in.
            clearInputs();

            drawView = (DrawPlacePoints) findViewById(R.id.trg0_img);

            hintView.setText(getResources().getString(R.string.Plan_Map));
            editing = false;

            stateView.setText("");

            // ввели данные через интент
            intentX = getIntent().getStringExtra("X_to_List");
            // When both X and Y extras are not empty, the rest of the form is filled from the
            // intent, so a point can be written straight away.
            intentY = getIntent().getStringExtra("Y_to_List");

            if (intentX.length() > 0 && intentY.length() > 0) { // что-то было передано через интент
                xEdit.setText(intentX);
                yEdit.setText(intentY);
                nzEdit.setText(getIntent().getStringExtra("NZ_to_List"));
                heightEdit.setText(getIntent().getStringExtra("H_to_List"));
                fEdit.setText(getIntent().getStringExtra("F_to_List"));
                gEdit.setText(getIntent().getStringExtra("G_to_List"));
                hemiSpinner.setSelection(getIntent().getIntExtra("Hemi_to_List", 0));
            }

            // Run after loadKnpList and after drawView is found, since it reads knpNames and sets
            // fields on drawView.
            refreshDrawView();
            // The list page is shown first.
            flipper.setDisplayedChild(1);

            ///////////// add panels from different libraries

            if (mapService == 4) {
                // The osmdroid base path is set before the atlas map view is created.
                Configuration.getInstance().setOsmdroidBasePath(new File(MainActivity.appDirPath + "/OffLineMaps"));
                flipper.addView(inflator.inflate(R.layout.content_offline_atlas, null));
                ((ImageButton) findViewById(R.id.OffAtlasBtDelete)).setVisibility(View.INVISIBLE);
                ((CheckBox) findViewById(R.id.OffAtlasOnDist)).setVisibility(View.INVISIBLE);
                dalView = (TextView) findViewById(R.id.OffAtlas_Dal1);
                dalMinView = (TextView) findViewById(R.id.OffAtlas_DalMin);
                mapHintView = (TextView) findViewById(R.id.OffAtlas_lab);
                // The range and hint views come from the atlas layout, so the code after this
                // branch can update them.
                offlineAtlas = new OfflineAtlasFragment(this, 0);
                offlineAtlas.setMapView((MapView) findViewById(R.id.OffAtlasMapView));
                offlineAtlas.setLabel(mapHintView,
                        coordSystem);
                // get root dir with atlas folders
                String mapRoot = MainActivity.appDirPath + "/OffLineMaps";
                // The selected folder replaces the default root only when "MapFolder" is not "0"
                // and a folder is stored.
                String selectedAtlasFolder = PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("SelectedAtlasFolder", "");

                // Example: with "MapFolder" set to "1" and a stored folder, maps are looked for
                // under that folder; with "0" the OffLineMaps folder under appDirPath is used.
                if ((!PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("MapFolder", "0").equals("0")) && !selectedAtlasFolder.isEmpty()) {
                    mapRoot = selectedAtlasFolder;
                }
                // The folder is set before openAtlas below, which gets the root joined with the
                // stored atlas name.
                offlineAtlas.setAtlasFolder(mapRoot);

                String offlineAtlasRoot = PreferenceManager.getDefaultSharedPreferences(this).getString(
                        "Atlas", "");

                // The atlas is prepared and shown only when an atlas name is stored and openAtlas
                // succeeds.
                if (!offlineAtlasRoot.isEmpty()) {
                    if (offlineAtlas.openAtlas(
                            mapRoot + "/" + offlineAtlasRoot)) {
                        offlineAtlas.loadMaps();
                        offlineAtlas.restorePosition();
                        offlineAtlas.refresh();
                    }
                }
                // atlas folder spinner
                Spinner atlasSelectionSpinner = (Spinner) findViewById(R.id.OffAtlas_SelectMaps);
                // The map spinner is handed over whether or not an atlas was opened.
                offlineAtlas.setMapSpinner(atlasSelectionSpinner);


            } else if (mapService == 3) {
                // LOAD MAP FRAGMENT
                flipper.addView(inflator.inflate(R.layout.content_mapbox_2, null));
                mapHintView = (TextView) findViewById(R.id.mapMB2_lab);
                dalView = (TextView) findViewById(R.id.mapMB2_Dal1);
                dalMinView = (TextView) findViewById(R.id.mapMB2_DalMin);
                // The proxy gets the coordinate fields and hemisphere spinner so it can fill them
                // from its own map. Offsets are passed only for system 1.
                proxyMap = new ProxyMapBox();
                proxyMap.setCoordinateFields(
                        xEdit,
                        nzEdit,
                        yEdit,
                        hemiSpinner);
                if (coordSystem == 1)
                    proxyMap.setOffsets(offsetX, offsetY);

                // Receives the same display settings the Google path uses: division count, system,
                // number and size flags, grid and style.
                proxyMap.configure(bduDivisions, coordSystem,
                        MainActivity.largeScreen, mapHintView,
                        showTargetNumbers, showAllFp, showTargetSize,
                        mapGrid, mapPref);

                // The lists passed below are the activity's own objects. The two null arguments
                // are passed in the positions after pointYs.
                proxyMap.setFirePositions(fpName,
                        fpLatObj != null ? fpLatObj.doubleValue() : 0,
                        fpLngObj != null ? fpLngObj.doubleValue() : 0,
                        fpAzimuth,
                        fpDov,
                        fpMaxRange,
                        fpMinRange,
                        allFpNames,
                        allFpLats,
                        allFpLngs,
                        allFpAzimuths,
                        allFpDov,
                        allFpDmin, allFpDmax);
                // pass KNP
                proxyMap.setKnownPoints(knpNames, knpXs, knpYs, knpZs, knpHemis, knpLats, knpLngs);

                proxyMap.setFrontLine(
                        trackLats, trackLngs);

                // Targets are handed over as the same list objects the adapter uses.
                proxyMap.setTargets(
                        pointNames,
                        pointCodes,
                        pointXs,
                        pointNzs,
                        pointYs,
                        null, null, pointFs, pointGs, pointLats, pointLngs,
                        pointHemis, pointImages);

                // The fragment goes into the fr_MapBox2 container and onto the back stack.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fr_MapBox2, proxyMap)
                        .addToBackStack(null)
                        .commit();
            } else {
                // Google map
                flipper.addView(inflator.inflate(R.layout.map_2g, null));
                dalView = (TextView) findViewById(R.id.trgG_Dal1);
                dalMinView = (TextView) findViewById(R.id.trgG_DalMin);
                mapHintView = (TextView) findViewById(R.id.mapG_trg_hint);
                // Any value of mapService other than 3 and 4 gets this page.
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                // The map is requested only when Play services report success. Otherwise a
                // recovery dialog may be shown and onMapReady is not requested, so map stays null.
                if (status != ConnectionResult.SUCCESS) {
                    if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                        GooglePlayServicesUtil.getErrorDialog(status, this, 9757).show();
                    }
                } else {
                    ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map2_G)).getMapAsync(this);
                }
            }
            // The adapter is refreshed after the lists were loaded and the map page built.
            pointAdapter.notifyDataSetChanged();

            // Colours are applied once every form view is found.
            applyColorScheme();
            // These views come from whichever map page was inflated above, so every map layout
            // must provide the hint view and both range views. A message the atlas put there stays.
            if (mapHintView.getText().length() == 0)
                mapHintView.setText(getResources().getString(R.string.Map));
            // The hint views are styled for every map service in the same way.
            hintView.setTextSize(11);
            mapHintView.setWidth((int) (screenWidth * 0.93));
            dalView.setText("");
            dalMinView.setText("");
            dalView.setTextColor(Color.RED);
            dalView.setWidth((int) (screenWidth * 0.07));
            dalMinView.setTextColor(Color.MAGENTA);
            dalMinView.setWidth((int) (screenWidth * 0.07));
            // The range labels show the loaded ranges before any map is drawn.
            dalView.setText(String.format("%d", fpMaxRange));
            dalMinView.setText(String.format("%d", fpMinRange));
        } catch (Exception e) {
            // Any failure while building the screen is logged instead of stopping the activity.
            Log.e("MainTrg", e.toString());
        }// try

        // Portrait when the width does not exceed the height.
        this.portrait = screenWidth <= screenHeight;

        // Field widths are fractions of the screen width: X and Y take 30% in portrait and 20%
        // otherwise, F, G and height 15% or 10%.
        if (portrait) {
            // вертикаль
            xEdit.getLayoutParams().width = (int) (screenWidth * 0.3);
            yEdit.getLayoutParams().width = (int) (screenWidth * 0.3);
            fEdit.getLayoutParams().width = (int) (screenWidth * 0.15);
            gEdit.getLayoutParams().width = (int) (screenWidth * 0.15);
            heightEdit.getLayoutParams().width = (int) (screenWidth * 0.15);
        } else {
            xEdit.getLayoutParams().width = (int) (screenWidth * 0.2);
            yEdit.getLayoutParams().width = (int) (screenWidth * 0.2);
            fEdit.getLayoutParams().width = (int) (screenWidth * 0.1);
            gEdit.getLayoutParams().width = (int) (screenWidth * 0.1);
            heightEdit.getLayoutParams().width = (int) (screenWidth * 0.1);
        }

        saveButton = (ImageView) findViewById(R.id.listSave);
        // The three list buttons are squares at 75% of MainActivity.buttonHeight.
        saveButton.getLayoutParams().width = (int) (MainActivity.buttonHeight * 0.75);
        saveButton.getLayoutParams().height = (int) (MainActivity.buttonHeight * 0.75);

        sortButton = (ImageView) findViewById(R.id.trg_btSort);
        sortButton.getLayoutParams().width = (int) (MainActivity.buttonHeight * 0.75);
        sortButton.getLayoutParams().height = (int) (MainActivity.buttonHeight * 0.75);
        // Sort reorders and saves through refreshPointList.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPointList();
            }
        });
        cleanButton = (ImageView) findViewById(R.id.trg_btClean);
        cleanButton.getLayoutParams().width = (int) (MainActivity.buttonHeight * 0.75);
        cleanButton.getLayoutParams().height = (int) (MainActivity.buttonHeight * 0.75);
        // Clean asks for confirmation before emptying the list.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClear();
            }
        });

        mgrsButton = (Button) findViewById(R.id.trg0_MGRS);
        // The MGRS button is shown only for UTM.
        mgrsButton.setVisibility(coordSystem == 2 ? View.VISIBLE : View.GONE);
        mgrsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMgrsDialog();
            }
        });

        // Long-pressing a list row opens the menu built in onCreateContextMenu.
        registerForContextMenu(this.pointList);
        // end of onCreate
    }

    /**
     * A horizontal swipe pages the flipper. Every event then updates the hint for the shown page
     * and tells ProxyMapBox whether its page is visible.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down and up are handled; move events fall through to the page checks.
        int motionType = event.getAction();

        switch (motionType) {
            case MotionEvent.ACTION_DOWN: {
                this.touchStartX = event.getX();
            }
            break;
            case MotionEvent.ACTION_UP: {
                float currentX = event.getX();

                // if finger was move from right to left go to next screen in flipper
                if (this.touchStartX > currentX) {
                    // A right-to-left swipe goes to the next page and a left-to-right swipe to the
                    // previous one; equal X moves nothing.
                    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_out));
                    flipper.showNext();
                }
                // if finger was move from left to right go back in flipper
                if (this.touchStartX < currentX) {
                    // Uses the reverse animations from the forward case.
                    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_out));
                    flipper.showPrevious();
                }
            }
            break;
        }

        // ProxyMapBox is active only while page 2, the map, is shown.
        if (flipper.getDisplayedChild() == 0) {
            hintView.setText(getResources().getString(R.string.Map_List));
            if (mapService == 3)
                if (proxyMap != null)
                    proxyMap.setActive(false);
        }
        if (flipper.getDisplayedChild() == 1) {
            hintView.setText(getResources().getString(R.string.Plan_Map));
            stateView.setText("");
            if (mapService == 3)
                if (proxyMap != null)
                    proxyMap.setActive(false);
        }
        // Page 2 is the map, where the proxy is made active.
        if (flipper.getDisplayedChild() == 2) {
            hintView.setText(getResources().getString(R.string.List_Plan));
            stateView.setText("");
            if (mapService == 3)
                if (proxyMap != null)
                    proxyMap.setActive(true);
        }
        // Returning true consumes the event, so the layout receives the later events of the
        // gesture.
        return true;
    }

    /**
     * Returns true with no items added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
