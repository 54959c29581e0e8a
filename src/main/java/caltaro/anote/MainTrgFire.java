/*
 * Runs one fire task on a single Android screen. It loads saved target points, KNP posts and FPs
 * from the app's preference file, computes distance and direction from the current FP to a target
 * with FireDataCalculator, and keeps a list of correction rows whose first row holds that fire
 * data. A ViewFlipper carries four children: the scheme (0), target entry (1), a map chosen by the
 * MapService preference (2) and a correction page (3), which switchPage swaps among four layouts
 * as action bar tabs change. Six parallel correction lists are shared by the calculate methods,
 * the cancel dialogs, CorrectionListAdapter and saveState, which writes them under keys starting
 * with trgKeyPrefix for restoreCurrentFire to read back. onCreate must create the lists before
 * loadPreferences fills them and build the adapter before switchPage binds it, and it leaves map
 * setup to loadMapSettings, which runs 1500 ms later.
 */
package caltaro.anote;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.util.ArrayList;

import tools.AzimuthTextWatcher;
import firetools.CorrectionListAdapter;
import tools.GridToUtmConverter;
import tools.MgrsDialog;
import tools.PlanCalculator;
import tools.SightDialog;
import tools.UtmToLatLonConverter;

import googlemap.GoogleMapController;

import mapboxproxy.ProxyMapBox;

import ndk_gate.NDK_Gate;

import caltaro.basenote.R;

import offlineatlas.OfflineAtlasFragment;

import org.osmdroid.views.MapView;

import trbw.common.DrawPlacePoints;
import trbw.common.EditXY;
import trbw.common.FireDataCalculator;
import trbw.common.InputHelper;
import trbw.common.IntersectionCalculator;

/**
 * The activity is its own listener for spinner selections, tabs, swipe touches on the scheme area
 * and the two check boxes, so onItemSelected, onTabSelected, onTouch and onClick each branch on
 * the view id or tab position.
 */
public class MainTrgFire extends FragmentActivity
        implements AdapterView.OnItemSelectedListener, ActionBar.TabListener, View.OnTouchListener, View.OnClickListener  {

    /**
     * Set to this activity in onCreate; the casts to AdapterView.OnItemSelectedListener rely on
     * that.
     */
    Context appContext;
    ViewFlipper pageFlipper;

    float touchStartX;
    LayoutInflater inflater;
    DrawPlacePoints drawView;
    /**
     * Main direction of the current FP in big units, read from FP_ON or FP_ON<i>, or -1 when that
     * text is empty. Callers multiply it by 100 to compare it with azimuths in mils, so 15 means
     * 1500.
     */
    public int fpOn;
    /**
     * Current FP strings. onCreate sets them to empty, and loadPreferences, restoreCurrentFire or
     * an FP selection fills them. Fire_Calculate refuses to run while fpX or fpY is empty, and fpF
     * with fpCanones supply the FP front and gun count for the veer.
     */
    public String fpX;
    public String fpNz;
    public String fpY;
    public String fpH;
    public String fpF;
    public String fpCanones;
    /**
     * Hemisphere position of the FP, passed to FireDataCalculator as fromHemi; position 0 is
     * written as N in correction titles.
     */
    public int fpHemi;
    public float fpLat;
    public float fpLng;
    /**
     * 60 when the PrefBDU setting is 1, otherwise 64. A full circle is milsPerCircle * 100 mils
     * (6000 or 6400), half a circle is milsPerCircle * 50 and a quarter is milsPerCircle * 25;
     * every angle test in this class scales from it.
     */
    public int milsPerCircle;
    /**
     * Coordinate system code from SysKrd, default 1. Values below 2 hide the hemisphere spinners.
     * A value of 2 shows them and the MGRS button, labels the state line with the UTM string and
     * changes how titles and lat/lng are built.
     */
    public int sysKrd;
    int bduMode;
    /**
     * 0 tints the layout and target fields and 1 makes them transparent. It is also
     * drawView.colorStyle and picks the invalid-field color in Fire_Calculate.
     */
    int colorMode;
    ImageView locationImage;
    /**
     * Parsed from FP_DOV or from the selected FP's FP_Dov entry and handed to drawView and the
     * maps. Selecting an FP whose entry is empty keeps the previous value.
     */
    public int fpDov = 0;
    public int fpDmax;
    public int fpDmin;
    /**
     * -1 until it is read from FP_OTN or from the selected FP. It is subtracted in the goniometer
     * argument when fpArt is 1.
     */
    int fpOtn = -1;
    /**
     * When 1, Fire_Calculate computes a goniometer value and skips the veer; any other value takes
     * the veer path.
     */
    int fpArt;
    public String fpName = "";

    TextView resultView;
    public TextView atlasLabel;
    TextView hintView;
    TextView stateView;
    TextView dal1View;
    TextView mapDalMinView;
    ScrollView mainScroll;
    public CheckBox offAtlasDistCheck;
    ImageButton deleteButton;
    ActionBar actionBar;

    LinearLayout mainLayout;
    LinearLayout imgLayout;
    EditText trgXEdit;
    EditText trgNzEdit;
    EditText trgYEdit;
    EditText trgHEdit;
    EditText trgNEdit;
    EditText trgFEdit;
    EditText trgGEdit;
    Spinner trgSelectSpinner;
    Spinner trgHemiSpinner;
    Spinner knpSpinner;
    Spinner fpSpinner;
    Button fireTrgPgzButton;
    Button pgzButton;

    SharedPreferences prefs = null;
    /**
     * Saved target points. pointNames starts with a placeholder, so spinner position p maps to
     * index p - 1 in the other point lists.
     */
    ArrayList<String> pointNames = null;
    ArrayList<String> pointIds = null;
    ArrayList<String> pointXs = null;
    ArrayList<String> pointZs = null;
    ArrayList<String> pointYs= null;
    ArrayList<String> pointHs = null;
    ArrayList<String> pointFs = null;
    ArrayList<String> pointGs = null;
    ArrayList<Float> pointLats = null;
    ArrayList<Float> pointLngs = null;
    ArrayList<Integer> pointHemiList = null;
    ArrayList<Integer> pointImgList = null;

    /**
     * Saved KNP posts with the same layout: knpNames has a placeholder first, so spinner position
     * p maps to index p - 1 in knpXs, knpZs, knpYs, knpHs and knpHemiList.
     */
    ArrayList<String> knpNames = null;
    ArrayList<String> knpXs = null;
    ArrayList<String> knpZs = null;
    ArrayList<String> knpYs= null;
    ArrayList<String> knpHs = null;
    ArrayList<Integer> knpHemiList = null;

    /**
     * Lists handed to drawView as the scheme's targets and points. updatePlacePoints empties and
     * refills these same objects on each call.
     */
    ArrayList<String> trgXs = null;
    ArrayList<String> trgNs = null;
    ArrayList<String> trgYs = null;
    ArrayList<String> trgCodes = null;
    ArrayList<String> ptXs = null;
    ArrayList<String> ptGs = null;
    ArrayList<String> ptYs = null;
    ArrayList<String> ptLabels = null;

    /**
     * Saved FPs, capped at 40 by loadPreferences. There is no placeholder, so fpSpinner position p
     * is index p in every fp list.
     */
    ArrayList<String> fpNames;
    ArrayList<String> fpOnList;
    ArrayList<String> fpXList;
    ArrayList<String> fpZList;
    ArrayList<String> fpYList;
    ArrayList<Integer> fpHemiList;
    ArrayList<String> fpHList;
    ArrayList<String> fpGunsList;
    ArrayList<String> fpFList;
    ArrayList<String> fpTzList;
    ArrayList<String> fpDvList;
    public ArrayList<String> fpDovList;
    ArrayList<Float> fpLatList;
    ArrayList<Float> fpLngList;
    public ArrayList<Integer> fpDminList;
    public ArrayList<Integer> fpDmaxList;
    ArrayList<Integer> fpOtnList;
    ArrayList<Integer> fpArtList;

    Spinner nzrDirSpinner;
    Spinner nzrDalSpinner;
    EditText nzrDalEdit;
    EditText nzrBduEdit;
    EditText nzrMduEdit;

    EditText bduLeftEdit;
    EditText mduLeftEdit;
    EditText bduRightEdit;
    EditText mduRightEdit;
    public Spinner hemiSpinner;
    Spinner hemiSpinnerPr2;
    Spinner knpLeftSpinner;
    Spinner knpRightSpinner;

    EditText distanceEdit;
    EditText dirBduEdit;
    EditText dirMduEdit;
    EditText umBduEdit;
    EditText umMduEdit;
    Button mgrsButton;
    Spinner leftModeSpinner;
    Spinner rightModeSpinner;
    public EditXY xRezEdit;
    public EditText nzRezEdit;
    public EditXY yRezEdit;
    public EditText h1Edit;

    public EditText otklNsEdit;
    public EditText otklWeEdit;
    public Spinner nsSpinner;
    public Spinner weSpinner;
    CheckBox fromFireDirCheck;

    /**
     * Six parallel lists with one entry per correction row. Row 0 holds the fire data from
     * Fire_Calculate, and rows 1 on hold the corrections measured against it. Every add and remove
     * touches all six together, so an index means the same row in each.
     */
    ArrayList<String> corrTitles = null;
    ArrayList<String> corrDList = null;
    ArrayList<String> corrAzList = null;
    ArrayList<String> corrSummaries = null;
    ArrayList<Integer> corrDalInts = null;
    ArrayList<Integer> corrAzInts = null;
    /**
     * Front-line grid coordinates read from FL_X and FL_Y and drawn on the scheme.
     */
    public ArrayList<String>  frLineXs = null;
    public ArrayList<String>  frLineYs = null;

    CorrectionListAdapter corrAdapter = null;
    ListView corrListView;
    public int screenWidth;
    public int screenHeight;
    Button corr1CancelButton;
    Button corr2CancelButton;
    Button corr3CancelButton;
    Button corr4CancelButton;
    Button calc1Button;
    Button calc2Button;
    Button calc3Button;
    Button calc4Button;
    Button pr1PgzButton;
    /**
     * Which correction layout, 1 to 4, sits at flipper child 3, or -1 before the first switchPage
     * call. It also gates fillTargetFields mode 2 and Pristr1_pgz.
     */
    public int currentPage;
    String pendingTag = "";

    int corrCount;

    /**
     * Starts at -1. Fire_Calculate and clearCorrections set it to -10000, and a non-negative
     * goniometer value replaces it.
     */
    int goniometerAngle = -1;
    boolean started;
    String fireResultText;
    /**
     * Time at which onCreate began. onItemSelected compares against it so selection callbacks in
     * the first 1000 to 1500 ms do not clear fields or corrections that were just restored.
     */
    long startTime;

    /**
     * True once row 0 exists, either from Fire_Calculate or from restored rows. Each correction
     * method returns at once while it is false.
     */
    boolean hasTrgData;
    int azOtnValue;
    /**
     * 1 when the measurement dialog was opened by FireTask_pgz and 2 when opened by Pristr1_pgz;
     * it decides which fields calculateFire fills.
     */
    int calcMode;
    /**
     * Direction and distance from the selected KNP to the target. Fire_Calculate sets them,
     * saveState stores them as Az_Knp_trg and D_Knp_trg, and Pr4_NZRCorrecture uses them as its
     * base.
     */
    int knpAzimuth;
    int knpRange;
    int selectedTrgIndex;
    /**
     * Passed to CorrectionListAdapter together with the correction lists.
     */
    int maxCorrRows = 25;
    /**
     * Prefix for every task key that saveState writes. It is the AddedFire id as text when that id
     * is above 0, otherwise empty, so tasks with different ids keep separate saved rows.
     */
    String trgKeyPrefix = "";

    /**
     * Read from dX and dY in loadMapSettings. They are given to GridToUtmConverter and, when
     * sysKrd is 1, to the MapBox view.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * True until the first touch on the scheme area. While it is true, tab 0 goes to switchPage
     * instead of asking to clear the task.
     */
    boolean firstRun;
    boolean russianLocale;

    ProxyMapBox mapBoxFragment = null;
    public GoogleMapController googleMapFragment = null;

    OfflineAtlasFragment offlineAtlas = null;

    /**
     * Read in onCreate to pick the map layout and reread in loadMapSettings. Values 3 and 4 have
     * their own branches throughout; every other value uses the Google map.
     */
    int mapService;
    public int mapGrid;
    public int mapPref;
    public boolean showTrgSize;
    public boolean showTrgNum;

    /**
     * Reattaches this activity as fpSpinner's selection listener when run.
     */
    final Runnable selectFpRunnable = new Runnable() {
        @Override
        public void run() {
            fpSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) appContext);
        }
    };

    /**
     * Single-entry lists that describe the current target for the map views; collectFireData
     * clears and refills entry 0.
     */
    public ArrayList<String> trgNameList = null;
    public ArrayList<String> trgNList = null;
    public ArrayList<String> trgXList = null;
    public ArrayList<String> trgNzList = null;
    public ArrayList<String> trgYList = null;
    public ArrayList<String> trgHList = null;
    public ArrayList<String> trgFList = null;
    public ArrayList<String> trgGList = null;
    public ArrayList<Float> trgLatList = null;
    public ArrayList<Float> trgLngList = null;
    public ArrayList<Integer> trgHemiList = null;
    public ArrayList<Integer> trgImageList = null;

    /**
     * Front-line lat/lng, filled once from FL_Lat and FL_Lng in loadMapSettings and passed to the
     * map views.
     */
    public ArrayList<Float> frLatList = null;
    public ArrayList<Float> frLngList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_trg_fire);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.lab_trg5));

        appContext = this;
        // startTime is taken before any spinner exists, for the guards in onItemSelected.
        startTime = System.currentTimeMillis();
        readScreenSize();

        Intent intent = getIntent();
        int curId = intent.getIntExtra("AddedFire", -1);
        // An AddedFire extra of 3 gives the prefix "3" and keys such as "3CorrNum"; a missing
        // extra or 0 gives unprefixed keys.
        trgKeyPrefix = curId > 0 ? String.format("%d", curId) : "";

        fpCanones = "";

        fpF = "";
        fpH = "";
        fpY = "";
        fpNz = "";
        fpX = "";
        firstRun = true;
        started = true;
        hasTrgData = false;
        selectedTrgIndex = -1;

        // 3 selects MapBox, 4 the offline atlas, and any other value the Google map.
        mapService = getSharedPreferences(getString(R.string.Pref_FileName), MODE_PRIVATE).getInt("MapService", 0);

        // Child order matters: 0 is the scheme, 1 target entry, 2 the map and 3 the correction
        // page. updateTitleForPage and switchPage index by these positions.
        pageFlipper = (ViewFlipper) findViewById(R.id.trg_fire_flipper);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageFlipper.addView(inflater.inflate(R.layout.trg_fire_plan, null));
        pageFlipper.addView(inflater.inflate(R.layout.trg_fire, null));
        switch (mapService) {
            case 3: {
                pageFlipper.addView(inflater.inflate(R.layout.content_mapbox_2, null));
                // hintView is bound again to the target-page hint after this switch, so this
                // binding does not last.
                atlasLabel = (TextView) findViewById(R.id.mapMB2_lab);
                hintView = (TextView) findViewById(R.id.mapMB2_lab);
                dal1View = (TextView) findViewById(R.id.mapMB2_Dal1);
                mapDalMinView = (TextView) findViewById(R.id.mapMB2_DalMin);

                mapBoxFragment = new ProxyMapBox();
                // The ProxyMapBox fragment goes into the fr_MapBox2 container and onto the
                // fragment back stack.
                getSupportFragmentManager().beginTransaction().add(R.id.fr_MapBox2, mapBoxFragment).addToBackStack(null).commit();
                break;
            }
            case 4: {
                // osmdroid is pointed at the OffLineMaps directory under the app folder before the
                // layout holding the MapView is inflated.
                org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(new File(MainActivity.appDirPath + "/OffLineMaps"));
                pageFlipper.addView(inflater.inflate(R.layout.content_offline_atlas, null));
                dal1View = (TextView) findViewById(R.id.OffAtlas_Dal1);
                mapDalMinView = (TextView) findViewById(R.id.OffAtlas_DalMin);
                atlasLabel = (TextView) findViewById(R.id.OffAtlas_lab);
                offAtlasDistCheck = (CheckBox) findViewById(R.id.OffAtlasOnDist);
                offAtlasDistCheck.setOnClickListener(this);
                offAtlasDistCheck.setVisibility(View.VISIBLE);
                offAtlasDistCheck.setText(getResources().getString(R.string.OtklRazr));
                offAtlasDistCheck.setBackgroundColor(Color.argb(200, 200, 200, 200));
                deleteButton = (ImageButton) findViewById(R.id.OffAtlasBtDelete);
                // The delete button stays hidden, and the location image appears only while the
                // distance check box is on (see onClick).
                deleteButton.setVisibility(View.INVISIBLE);
                locationImage = (ImageView) findViewById(R.id.OffAtlas_TrgLoc);

                break;
            }
            default: {
                pageFlipper.addView(inflater.inflate(R.layout.g_map_main, null));
                hintView = (TextView) findViewById(R.id.map_lab);
                dal1View = (TextView) findViewById(R.id.map_Dal1);
                mapDalMinView = (TextView) findViewById(R.id.map_DalMin);
                break;
            }
        }

        // Placeholder at child 3; switchPage(1) below inflates its own copy and removes this one.
        pageFlipper.addView(inflater.inflate(R.layout.pristrelka_dlnmr, null));
        pageFlipper.setDisplayedChild(1);

        hintView = (TextView) findViewById(R.id.trg_fire_hint);
        resultView = (TextView) findViewById(R.id.fire_trg_state);
        stateView = (TextView) findViewById(R.id.Main_trg_fire_state);
        mainLayout = (LinearLayout) findViewById(R.id.trg_fire_main_layout);
        imgLayout = (LinearLayout) findViewById(R.id.trg_fireLayoutImg);
        // Swipes on the image area go to onTouch, which flips pages.
        imgLayout.setOnTouchListener(this);

        ImageView nextButt = (ImageView) findViewById(R.id.trg_fireImgToRght);
        nextButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageFlipper.setInAnimation(AnimationUtils.loadAnimation(appContext, R.anim.go_next_in));
                pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(appContext, R.anim.go_next_out));
                pageFlipper.showNext();
                // Calling updateTitleForPage after each flip keeps the hint, action bar and map
                // mode in step with the shown child.
                updateTitleForPage();
            }
        });

        ImageView prevButt = (ImageView) findViewById(R.id.trg_fireimageImgToLeft);
        prevButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageFlipper.setInAnimation(AnimationUtils.loadAnimation(appContext, R.anim.go_prev_in));
                pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(appContext, R.anim.go_prev_out));
                pageFlipper.showPrevious();
                updateTitleForPage();

            }
        });
        mainScroll = (ScrollView) findViewById(R.id.fire_trg_sw);

        trgXEdit = (EditText) findViewById(R.id.fire_trg_X);
        trgNzEdit = (EditText) findViewById(R.id.fire_trg_NZ);
        trgYEdit = (EditText) findViewById(R.id.fire_trg_Y);
        trgHEdit = (EditText) findViewById(R.id.fire_trg_H);
        trgNEdit = (EditText) findViewById(R.id.fire_trg_N);
        trgFEdit = (EditText) findViewById(R.id.fire_trg_F);
        trgGEdit = (EditText) findViewById(R.id.fire_trg_G);

        fireTrgPgzButton = (Button)findViewById(R.id.fire_trg_pgz);
        pgzButton = (Button)findViewById(R.id.Pr1_CalculatCorr);
        // Both list sets must exist before loadPreferences fills them and before the adapter is
        // built on the correction lists.
        initTrgLists();
        initCorrLists();
        trgSelectSpinner = (Spinner)findViewById(R.id.fire_trg_Selectpoint);
        knpSpinner = (Spinner)findViewById(R.id.fire_trg_SelectKNP);
        fpSpinner = (Spinner) findViewById(R.id.fire_fp);
        // appContext is this activity, so the cast yields the same listener as this.
        fpSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) appContext);
        // Half the width left after 18 px of margins; for example, 1080 px gives (1080 - 18) / 2 =
        // 531.
        trgSelectSpinner.getLayoutParams().width = (screenWidth -5-5-8)/2;
        fireTrgPgzButton.getLayoutParams().width = (screenWidth -5-5-8)/2;
        fpSpinner.getLayoutParams().width = (screenWidth -5-5-8)/2;
        knpSpinner.getLayoutParams().width = (screenWidth -5-5-8)/2;

        // Reads SysKrd, milsPerCircle, color mode and the saved lists, and sets adapters on the
        // target and KNP spinners. stateView must already be bound because it is written here.
        loadPreferences(trgSelectSpinner, knpSpinner);
        drawView = (DrawPlacePoints)findViewById(R.id.fire_trg_img);
        hintView.setText(getResources().getString(R.string.scheme));
        stateView.setText("");

        calcMode = 0;

        actionBar = getActionBar();
        // Five tabs: position 0 clears the task, and positions 1 to 4 map to switchPage pages. The
        // bar stays hidden except on child 3.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.GRAY));

        ActionBar.Tab tabP = actionBar.newTab();
        tabP.setText(getResources().getString(R.string.ClearFireTask));
        tabP.setTabListener(this);
        actionBar.addTab(tabP);
        ActionBar.Tab tabDNM = actionBar.newTab();
        tabDNM.setText(getResources().getString(R.string.PristrDalnmr));
        tabDNM.setTabListener(this);
        actionBar.addTab(tabDNM);
        ActionBar.Tab tabSopr = actionBar.newTab();
        tabSopr.setText(getResources().getString(R.string.PristrSopr));
        tabSopr.setTabListener(this);
        actionBar.addTab(tabSopr);
        ActionBar.Tab tabOtkl = actionBar.newTab();
        tabOtkl.setText(getResources().getString(R.string.PristrOtkl));
        tabOtkl.setTabListener(this);
        actionBar.addTab(tabOtkl);
        ActionBar.Tab tabNzr = actionBar.newTab();
        tabNzr.setText(getResources().getString(R.string.PristrNZR));
        tabNzr.setTabListener(this);
        actionBar.addTab(tabNzr);
        actionBar.hide();

        hintView.setText(getResources().getString(R.string.Plan_Map));

        // создаем адаптер
        corrAdapter = new CorrectionListAdapter(this, corrTitles, corrDList, corrAzList, corrSummaries, maxCorrRows);
        // Setting -1 keeps switchPage(1) from being skipped by its equal-page check, so page 1 is
        // inflated and bound.
        currentPage = -1;
        switchPage(1);

        pageFlipper.setDisplayedChild(1);

        // Positions of the HemiS array; position 0 is shown as N in titles elsewhere in this
        // class.
        ArrayAdapter<CharSequence> hemiAdapter = ArrayAdapter.createFromResource(this, R.array.HemiS, android.R.layout.simple_spinner_item);
        hemiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trgHemiSpinner = (Spinner)findViewById(R.id.fire_trg_hemi2);
        trgHemiSpinner.setAdapter(hemiAdapter);
        trgHemiSpinner.setSelection(0);
        if (sysKrd < 2)
            trgHemiSpinner.setVisibility(View.GONE);
        else
            trgHemiSpinner.setVisibility(View.VISIBLE);
        pgzButton.getLayoutParams().width = (int)(screenWidth*0.5);

        Resources systemResources = Resources.getSystem();
        Configuration systemConfiguration = systemResources.getConfiguration();
        // A system locale starting with "ru" enables the extra KNP-to-target figures in
        // Fire_Calculate.
        String language = systemConfiguration.locale.toString();
        if (language.substring(0, 2).equals("ru"))
            russianLocale = true;

        // In portrait the X and Y fields get 30% of the width, in landscape 20%.
        if (screenHeight > screenWidth) {
            trgXEdit.getLayoutParams().width = (int) (screenWidth * 0.3);
            trgYEdit.getLayoutParams().width = (int) (screenWidth * 0.3);

            if (!MainActivity.largeScreen)
                pgzButton.getLayoutParams().width = (int) (screenWidth * 0.45);

        } else {
            trgXEdit.getLayoutParams().width = (int) (screenWidth * 0.2);
            trgYEdit.getLayoutParams().width = (int) (screenWidth * 0.2);
        }
        intent = getIntent();
        // Selects the point whose id equals the TRG extra; the spinner position is index + 1
        // because of the placeholder. Corrections are cleared first, and with duplicate ids the
        // last match is selected.
        String requestedTrgId = intent.getStringExtra("TRG");
        if (pointIds != null && !pointIds.isEmpty() && requestedTrgId != null) {
            for (int i = 0; i < pointIds.size(); i++) {
                if (pointIds.get(i).equals(requestedTrgId)) {
                    clearCorrections();
                    trgSelectSpinner.setSelection(i + 1);
                }
            }
        }
        // A target passed in by coordinates: the placeholder is selected and the fields are filled
        // from X, NZ and Y. HS sets the hemisphere only when it is 0 or 1.
        if (getIntent().getBooleanExtra("NOT_PLAN_TRG", false)) {
            clearCorrections();
            trgSelectSpinner.setSelection(0);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String X = getIntent().getStringExtra("X");
            if (X != null)
                trgXEdit.setText(X);
            trgNzEdit.setText(getIntent().getStringExtra("NZ"));
            trgYEdit.setText(getIntent().getStringExtra("Y"));
            if (getIntent().getIntExtra("HS", -1) >=0 &&
                    getIntent().getIntExtra("HS", -1) <=1)
                trgHemiSpinner.setSelection(getIntent().getIntExtra("HS", -1));
        }

        // Each watcher is given the field that follows it, so input moves on from X to zone to Y
        // to height.
        trgXEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(trgXEdit, trgNzEdit, 7));
        trgNzEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(trgNzEdit, trgYEdit, 2));
        trgYEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(trgYEdit, trgHEdit, 6));

        // Runs after the spinners have adapters and the target fields exist, because it selects
        // spinner positions and fills those fields.
        restoreCurrentFire();
        updateColors();
        mgrsButton = (Button) findViewById(R.id.fire_MGRS);
        // MGRS input is offered only when sysKrd is 2.
        if (sysKrd == 2)
            mgrsButton.setVisibility(View.VISIBLE);
        else
            mgrsButton.setVisibility(View.GONE);

        mgrsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMgrsDialog();
            }
        });

        // The map lists are created here; loadMapSettings and collectFireData fill them.
        initMapLists();

        // Map setup and the first collectFireData call run 1500 ms later on the main thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMapSettings();
            }
        }, 1500);

    }

    @Override
    public void onClick(View v) {
        // Handles the two check boxes. OffAtlasOnDist exists only in the offline-atlas layout and
        // uses offlineAtlas, which loadMapSettings creates after the delay.
        int id = v.getId();
        if (id != R.id.OffAtlasOnDist) {
            if (id == R.id.Pr3_FromFireDir) { // Задание по трассе выстрела
                // Unchecked restores the LineNS and LineWE arrays, and checked swaps in Otkl_dal
                // and NZR_dir. Pr3_CorrCalculate reads the same spinner positions either way and
                // takes its mode from the check box.
                if (!fromFireDirCheck.isChecked()) {
                    ArrayAdapter<CharSequence> NS_adapter = ArrayAdapter.createFromResource(this, R.array.LineNS, android.R.layout.simple_spinner_item);
                    NS_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    nsSpinner.setAdapter(NS_adapter);

                    ArrayAdapter<CharSequence> WE_adapter = ArrayAdapter.createFromResource(this, R.array.LineWE, android.R.layout.simple_spinner_item);
                    WE_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    weSpinner.setAdapter(WE_adapter);
                }
                if (fromFireDirCheck.isChecked()) {
                    ArrayAdapter<CharSequence> NS_adapter = ArrayAdapter.createFromResource(this, R.array.Otkl_dal, android.R.layout.simple_spinner_item);
                    NS_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    nsSpinner.setAdapter(NS_adapter);

                    ArrayAdapter<CharSequence> WE_adapter = ArrayAdapter.createFromResource(this, R.array.NZR_dir, android.R.layout.simple_spinner_item);
                    WE_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    weSpinner.setAdapter(WE_adapter);
                }
            }
        } else if (offAtlasDistCheck.isChecked()) {
            if (trgLatList != null && !trgLatList.isEmpty()) {
                locationImage.setVisibility(View.VISIBLE);
                // The zone is drawn only when the target's lat and lng are both non-zero;
                // collectFireData leaves them at 0 when it cannot derive them.
                if (trgLatList != null && !trgLatList.isEmpty() && trgLatList.get(0).floatValue() != 0 && trgLngList.get(0).floatValue() != 0)
                    offlineAtlas.showDeviationZone(trgLatList.get(0).floatValue(), trgLngList.get(0).floatValue(), currentPage);
            }
        } else {
            locationImage.setVisibility(View.INVISIBLE);
            offlineAtlas.hideDeviationZone();
        }
    }

    @Override
    public void onBackPressed() {
        // finish() closes the activity at once instead of using the default handling, which would
        // first pop the fragment transaction that the MapBox setup adds to the back stack.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the task each time the activity is destroyed, in addition to the saves made by
        // clearCorrections.
        saveState();
    }

    /**
     * Size of the default display in pixels, read before any layout width is set.
     */
    private void readScreenSize() {
        Point dispSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(dispSize);
        screenWidth = dispSize.x;
        screenHeight = dispSize.y;
    }

    /**
     * Formats the gap between a and b as a side label plus bdu-mdu text. Example at 60: a = 1500
     * and b = 1200 give the right string and " 03-00"; a = 100 and b = 5900 wrap through zero and
     * give the right string and " 02-00". Callers pass (new, base) or (row 0, other).
     */
    public String formatDirection(int a, int b) {
        String formatedRes = "";
        if (a == b)
            return "00-00";
        int az_diff = normalizeAzimuth(a, b);
        // Within half a circle the larger value decides the side: a above b is right, a below b is
        // left.
        if (a >= b && Math.abs(a - b) < milsPerCircle * 50)
            formatedRes = getResources().getString(R.string.right) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);
        else
        if (a <= b && Math.abs(a - b) < milsPerCircle * 50)
            formatedRes = getResources().getString(R.string.left) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);
        else
        if (a <= milsPerCircle * 25 && b >= milsPerCircle * 75)
            formatedRes = getResources().getString(R.string.right) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);
        else
        if (b <= milsPerCircle * 25 && a >= milsPerCircle * 75)
            formatedRes = getResources().getString(R.string.left) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);

        // A pair that fits none of the four tests, such as a = 2000 and b = 5500 at 60, returns an
        // empty string.
        return formatedRes;
    }

    /**
     * Same tests as formatDirection, but static: the circle size and Context are passed in, and
     * normalizeDeltaAzimuth supplies the gap.
     */
    public static String formatSideDeviation(Context context, int milsPerCircle, int a, int b) {
        String formatedRes = "";
        if (a == b)
            return "00-00";

        int az_diff = normalizeDeltaAzimuth(milsPerCircle, a, b);
        if (a >= b && Math.abs(a - b) < milsPerCircle * 50)
            formatedRes = context.getResources().getString(R.string.right) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);
        else if (a <= b && Math.abs(a - b) < milsPerCircle * 50)
            formatedRes = context.getResources().getString(R.string.left) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);
        else if (a <= milsPerCircle * 25 && b >= milsPerCircle * 75)
            formatedRes = context.getResources().getString(R.string.right) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);
        else if (b <= milsPerCircle * 25 && a >= milsPerCircle * 75)
            formatedRes = context.getResources().getString(R.string.left) + String.format(" %02d-%02d", az_diff / 100, az_diff % 100);

        return formatedRes;
    }

    /**
     * Unsigned difference in mils; the bounds scale with milsPerCircle. Example at 60: (100, 5900)
     * gives 100 + 6000 - 5900 = 200.
     */
    static int normalizeDeltaAzimuth(int milsPerCircle, int a, int b) {
        int az_diff = 0;

        if (a > b && a - b <= milsPerCircle * 50)
            az_diff = a - b;
        else if (b > a && b - a <= milsPerCircle * 50)
            az_diff = b - a;
        else if (a <= milsPerCircle * 25)
            az_diff = a + milsPerCircle * 100 - b;
        else if (b <= milsPerCircle * 25)
            az_diff = b + milsPerCircle * 100 - a;
        else
            az_diff = a + b - milsPerCircle * 100;

        // One full circle is subtracted when the gap reaches it; a = 0 and b = 0 give 0 + 6000 - 0
        // = 6000 at 60, which becomes 0.
        if (Math.abs(az_diff) >= milsPerCircle * 100)
            az_diff -= milsPerCircle * 100;

        return az_diff;
    }

    // *************************** Округление углa ********************************
    int normalizeAzimuth(int a, int b) {
        // Instance copy of normalizeDeltaAzimuth that uses the field milsPerCircle. Example at 60
        // crossing zero the other way: a = 5900 and b = 100 give 100 + 6000 - 5900 = 200.
        // Fire_Calculate also calls it directly for the angle between the KNP and FP directions.
        int az_diff = 0;
        if (a > b && a - b <= milsPerCircle * 50)
            az_diff = a - b;
        else if (b > a && b - a <= milsPerCircle * 50)
            az_diff = b - a;
        else if (a <= milsPerCircle * 25)
            az_diff = a + milsPerCircle * 100 - b;
        else if (b <= milsPerCircle * 25)
            az_diff = b + milsPerCircle * 100 - a;
        else
            az_diff = a + b - milsPerCircle * 100;

        if (Math.abs(az_diff) >= milsPerCircle * 100)
            az_diff -= milsPerCircle * 100;

        return az_diff;
    }

    /**
     * Button handler that starts a fire task. It checks the FP and target input, computes
     * FP-to-target data, writes row 0 of the correction lists and the result text, then repeats
     * the calculation from the KNP if one is selected. Any exception, such as a non-numeric front
     * or gun count, shows a toast and leaves resultView without the new text.
     */
    public void Fire_Calculate(View v) {
        resultView.setText("");
        goniometerAngle = -10000;
        // Clearing also saves the emptied task and resets hasTrgData, so a failed run leaves no
        // stale rows.
        clearCorrections();
        try {
            clearCorrections();
            if (fpX.equals("") || fpY.equals("")) {
                resultView.setText(getResources().getString(R.string.noFP_data));
                return;
            }
            if (trgXEdit.getText().toString().trim().length() == 0) {
                trgXEdit.requestFocus();
                // markInvalid receives the field color of the current colorMode.
                InputHelper.markInvalid(trgXEdit, colorMode == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                resultView.setText(getResources().getString(R.string.noTrg_data));
                return;
            }
            if (trgYEdit.getText().toString().trim().length() == 0) {
                trgYEdit.requestFocus();
                InputHelper.markInvalid(trgYEdit, colorMode == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                resultView.setText(getResources().getString(R.string.noTrg_data));
                return;
            }

            // FP to target. Both ends carry their zone and hemisphere, and sysKrd selects the
            // coordinate system.
            FireDataCalculator pc = new FireDataCalculator();
            pc.milsPerCircle = milsPerCircle;
            pc.fromX = fpX;
            pc.fromZone = fpNz;
            pc.fromY = fpY;
            pc.fromH = fpH;
            pc.toX = trgXEdit.getText().toString().trim();
            pc.toZone = trgNzEdit.getText().toString().trim();
            pc.toY = trgYEdit.getText().toString().trim();
            pc.toH = trgHEdit.getText().toString().trim();
            pc.fromHemi = fpHemi;
            pc.toHemi = trgHemiSpinner.getSelectedItemPosition();
            pc.coordSystem = sysKrd;
            fireResultText = "";
            int trgDistance;
            int trgAzimuth;
            // calculate() returns 0 on success; distance, direction and their text forms are read
            // from pc afterwards.
            if (pc.calculate() == 0) {
                corrTitles.clear();
                corrDList.clear();
                corrAzList.clear();
                corrSummaries.clear();
                corrDalInts.clear();
                corrAzInts.clear();
                resultView.setText("");
                // With a main direction set, the text adds the side and amount relative to it; for
                // example, direction 1650 with fpOn 15 gives the right string and " 01-50".
                if (fpOn >= 0) {
                    fireResultText = "----- " + getResources().getString(R.string.Trg_data) + " -----"
                            + System.getProperty("line.separator")
                            + getResources().getString(R.string.distanse) + pc.distanceText + "  "
                            + getResources().getString(R.string.DU) + pc.directionText + " ("
                            + getResources().getString(R.string.ON) + ", " + formatDirection(pc.direction, fpOn * 100) + ")";
                    trgAzimuth = pc.direction;
                    trgDistance = pc.distance;
                    if (fpArt == 1) {
                        // Example of the second argument at 60: fpOn 15 and fpOtn 200 give (15 +
                        // 30) * 100 - 200 = 4300. A negative result adds nothing to the text.
                        int gonio = Fireposition.computeGoniometer(trgAzimuth, (fpOn + milsPerCircle / 2) * 100 - fpOtn, milsPerCircle);
                        if (gonio >= 0) {
                            fireResultText = fireResultText + "\n" + getResources().getString(R.string.Goniometer)
                                    + String.format("%02d-%02d", gonio / 100, gonio % 100);
                            goniometerAngle = gonio;
                        }
                    }
                } else {
                    fireResultText = getResources().getString(R.string.Trg_data)
                            + System.getProperty("line.separator")
                            + getResources().getString(R.string.distanse) + pc.distanceText + "  "
                            + getResources().getString(R.string.DU) + pc.directionText;
                    // Without a main direction, the KNP figures below are skipped because
                    // trgDistance is -1.
                    trgDistance = -1;
                    trgAzimuth = -1;
                }
                if (pc.angleText.length() >= 0) {
                    fireResultText = fireResultText + System.getProperty("line.separator");
                    fireResultText = fireResultText + getResources().getString(R.string.lab_UM) + pc.angleText;
                }
                // Веер батареи по фронту цели
                if (fpArt != 1 && (trgFEdit.getText().toString().trim().length() > 0 && fpCanones.length() > 0 && fpF.length() > 0)) {
                    // Parsed only when the target front, gun count and FP front are all non-empty;
                    // a non-numeric value ends in the catch below.
                    int guns = Integer.parseInt(fpCanones.trim());
                    int fpFront = Integer.parseInt(fpF.trim());
                    int trgFront = Integer.parseInt(trgFEdit.getText().toString().trim());
                    // A gun count above 1 and a positive distance keep both divisions defined.
                    if (guns > 1 && pc.distance > 0) {
                        // The front difference per gun over the distance, turned into mils and
                        // rounded. Example at 60: fronts 300 and 100, 4 guns, distance 5000:
                        // atan(50 / 5000) = 0.0099997 rad, divided by 2π / 6000 gives 9.55, plus
                        // 0.5 truncates to 10, shown as 00-10.
                        int veer = (int) (Math.atan(Math.abs((double) (trgFront - fpFront) / guns) / pc.distance)
                                / (2 * Math.PI / (milsPerCircle * 100)) + 0.5);
                        String veerText;
                        // veer_plus is used when the target front is wider than the FP front, and
                        // veer_minus otherwise, including equal fronts.
                        if (trgFront > fpFront) {
                            fireResultText = fireResultText + System.getProperty("line.separator");
                            veerText = fireResultText + getResources().getString(R.string.veer_plus) + " "
                                    + String.format("%02d-%02d", veer / 100, veer % 100);
                        } else {
                            fireResultText = fireResultText + System.getProperty("line.separator");
                            veerText = fireResultText + getResources().getString(R.string.veer_minus) + " "
                                    + String.format("%02d-%02d", veer / 100, veer % 100);
                        }
                        fireResultText = veerText;
                    }
                }
                // Row 0 is the fire data; every correction's deltas and sums are taken against
                // corrDalInts.get(0) and corrAzInts.get(0).
                hasTrgData = true;
                corrTitles.add(getResources().getString(R.string.FireData));
                corrDList.add(String.format("D: " + pc.distanceText));
                corrAzList.add(String.format(getResources().getString(R.string.DU) + ": " + pc.directionText));
                corrSummaries.add("");
                corrAdapter.notifyDataSetChanged();
                corrDalInts.add(pc.distance);
                corrAzInts.add(pc.direction);
            } else {
                // On failure row 0 is not added, hasTrgData stays false and the correction methods
                // do nothing.
                trgDistance = -1;
                trgAzimuth = -1;
            }
            // Reuses pc with the KNP as origin and the same target; the index is the spinner
            // position minus the placeholder.
            if (knpSpinner.getSelectedItemPosition() > 0) {
                pc.fromX = knpXs.get(knpSpinner.getSelectedItemPosition() - 1);
                pc.fromZone = knpZs.get(knpSpinner.getSelectedItemPosition() - 1);
                pc.fromY = knpYs.get(knpSpinner.getSelectedItemPosition() - 1);
                pc.fromH = knpHs.get(knpSpinner.getSelectedItemPosition() - 1);
                pc.fromHemi = knpHemiList.get(knpSpinner.getSelectedItemPosition() - 1);
                if (pc.calculate() == 0) {
                    fireResultText = fireResultText + System.getProperty("line.separator") + "----- "
                            + getResources().getString(R.string.FromOCP_data) + " -----"
                            + System.getProperty("line.separator")
                            + getResources().getString(R.string.distanse) + pc.distanceText + "  "
                            + getResources().getString(R.string.DU) + pc.directionText;
                    if (pc.angleText.length() >= 0) {
                        fireResultText = fireResultText + System.getProperty("line.separator");
                        fireResultText = fireResultText + getResources().getString(R.string.lab_UM) + pc.angleText;
                    }
                }
                // These feed Pr4_NZRCorrecture and are saved by saveState.
                knpAzimuth = pc.direction;
                knpRange = pc.distance;
                // The extra PS, KU and ShU figures need the Russian locale and an FP-to-target
                // distance, which exists only when fpOn was set.
                if (russianLocale && trgDistance > 0) {
                    fireResultText = fireResultText + System.getProperty("line.separator");
                    int psAngle = normalizeAzimuth(knpAzimuth, trgAzimuth);
                    // The angle between the KNP and FP directions is folded below half a circle:
                    // 3400 at 60 becomes 400.
                    if (psAngle >= milsPerCircle * 50)
                        psAngle -= milsPerCircle * 50;
                    float knpDist = knpRange;
                    float fpDist = trgDistance;
                    // KU is the KNP distance over the FP distance; for example, 3000 / 6000 =
                    // 0.500.
                    fireResultText = fireResultText + String.format("%s = %02d-%02d  %s = %6.3f  ",
                            getResources().getString(R.string.PS), psAngle / 100, psAngle % 100,
                            getResources().getString(R.string.KU), knpDist / fpDist);
                    // ShU is PS divided by a hundredth of the FP distance, then rounded: PS 300 at
                    // 6000 gives 300 / 60 = 5, shown as 00-05.
                    int stepAngle = (int) (psAngle / (fpDist * 0.01) + 0.5);
                    fireResultText = fireResultText + String.format("%s = %02d-%02d  ",
                            getResources().getString(R.string.ShU), stepAngle / 100, stepAngle % 100);
                }
            }
            resultView.setText(fireResultText);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Adds one correction row from the point typed into the page-1 result fields. FP-to-point data
     * is computed and compared with row 0, so row 0 and both X and Y are required.
     */
    public void Pr1_Calculate(View v) {
        if (!hasTrgData)
            return;

        if (xRezEdit.getText().toString().trim().length() < 1) {
            xRezEdit.requestFocus();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.SelectX), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (yRezEdit.getText().toString().trim().length() < 1) {
            yRezEdit.requestFocus();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.SelectY), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        FireDataCalculator pc = new FireDataCalculator();
        pc.milsPerCircle = milsPerCircle;
        pc.fromX = fpX;
        pc.fromZone = fpNz;
        pc.fromY = fpY;
        pc.fromH = fpH;
        pc.toX = xRezEdit.getText().toString().trim();
        pc.toZone = nzRezEdit.getText().toString().trim();
        pc.toY = yRezEdit.getText().toString().trim();
        pc.toH = h1Edit.getText().toString().trim();
        pc.fromHemi = fpHemi;
        pc.toHemi = hemiSpinner.getSelectedItemPosition();
        pc.coordSystem = sysKrd;

        // An errorCode from 1 to FaultCod.length picks entry errorCode - 1; any other code shows a
        // fixed text. Nothing is added on failure.
        if (pc.calculate() != 0) {
            String[] fault = getResources().getStringArray(R.array.FaultCod);
            Toast t = pc.errorCode > 0 && pc.errorCode <= fault.length ?
                    Toast.makeText(getApplicationContext(), fault[pc.errorCode - 1], Toast.LENGTH_SHORT) :
                    Toast.makeText(getApplicationContext(), "Krd: Error", Toast.LENGTH_SHORT);
            t.show();
            return;
        }

        // The int lists are appended first, so corrDalInts.size() - 1 is this row's number: the
        // first correction after row 0 is 1.
        corrDalInts.add(pc.distance);
        corrAzInts.add(pc.direction);
        // sysKrd below 2 lists X, zone and Y; sysKrd 2 lists X, Y, then the zone with N for
        // hemisphere position 0 and S otherwise.
        if (sysKrd < 2) {
            corrTitles.add(pc.toX + "  " + pc.toZone + " " + pc.toY + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        if (sysKrd == 2) {
            String hemiText = pc.toHemi == 0 ? "N" : "S";
            corrTitles.add(pc.toX + "  " + pc.toY + " " + pc.toZone + hemiText + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        // The distance delta is row 0 minus this row: 5000 and 4800 give 200.
        corrDList.add(getResources().getString(R.string.deltaD) + String.format(" %d", corrDalInts.get(0) - pc.distance));
        corrAzList.add(getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), pc.direction));

        // The summary covers all rows after row 0. sumCorrections(1) returns an absolute azimuth,
        // so it is formatted against row 0 like a single row.
        corrSummaries.add(getResources().getString(R.string.SummCorr) + "  "
                + String.format("  %s %d   ", getResources().getString(R.string.deltaD), sumCorrections(0))
                + "  " + getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), sumCorrections(1)));
        corrAdapter.notifyDataSetChanged();

        // The fields are cleared so the next row needs fresh input.
        xRezEdit.setText("");
        yRezEdit.setText("");
        nzRezEdit.setText("");
        h1Edit.setText("");
    }

    /**
     * Same flow as Pr1_Calculate for the page-2 result fields, with the height taken from the
     * target height field and the hemisphere from hemiSpinnerPr2.
     */
    public void Pr2_CalculateCorrecture(View v) {
        if (!hasTrgData)
            return;

        if (xRezEdit.getText().toString().trim().length() < 1) {
            xRezEdit.requestFocus();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.SelectX), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (yRezEdit.getText().toString().trim().length() < 1) {
            yRezEdit.requestFocus();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.SelectY), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        FireDataCalculator pc = new FireDataCalculator();
        pc.milsPerCircle = milsPerCircle;
        pc.fromX = fpX;
        pc.fromZone = fpNz;
        pc.fromY = fpY;
        pc.fromH = fpH;
        pc.toX = xRezEdit.getText().toString().trim();
        pc.toZone = nzRezEdit.getText().toString().trim();
        pc.toY = yRezEdit.getText().toString().trim();
        pc.toH = trgHEdit.getText().toString().trim();
        pc.fromHemi = fpHemi;
        pc.toHemi = hemiSpinnerPr2.getSelectedItemPosition();
        pc.coordSystem = sysKrd;

        if (pc.calculate() != 0) {
            String[] fault = getResources().getStringArray(R.array.FaultCod);
            Toast t = pc.errorCode > 0 && pc.errorCode <= fault.length ?
                    Toast.makeText(getApplicationContext(), fault[pc.errorCode - 1], Toast.LENGTH_SHORT) :
                    Toast.makeText(getApplicationContext(), "Krd: Error", Toast.LENGTH_SHORT);
            t.show();
            return;
        }

        corrDalInts.add(pc.distance);
        corrAzInts.add(pc.direction);
        if (sysKrd < 2) {
            corrTitles.add(pc.toX + "  " + pc.toZone + " " + pc.toY + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        if (sysKrd == 2) {
            String hemiText = pc.toHemi == 0 ? "N" : "S";
            corrTitles.add(pc.toX + "  " + pc.toY + " " + pc.toZone + hemiText + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        corrDList.add(getResources().getString(R.string.deltaD) + String.format(" %d", corrDalInts.get(0) - pc.distance));
        corrAzList.add(getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), pc.direction));

        corrSummaries.add(getResources().getString(R.string.SummCorr) + "  "
                + String.format("  %s %d   ", getResources().getString(R.string.deltaD), sumCorrections(0))
                + "  " + getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), sumCorrections(1)));
        corrAdapter.notifyDataSetChanged();

        // Height is not cleared here because it comes from the target field.
        xRezEdit.setText("");
        yRezEdit.setText("");
        nzRezEdit.setText("");
    }

    /**
     * Fills the page-2 result fields from two KNPs and their directions through
     * IntersectionCalculator; no row is added.
     */
    public void Pr2_CalculateKrd(View v) {
        // The left check runs first, so with both spinners at the placeholder the SelectLeft
        // message wins over the equality check.
        if (knpLeftSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.SelectLeft), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (knpRightSpinner.getSelectedItemPosition() == knpLeftSpinner.getSelectedItemPosition()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.SelectDiffOCP), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (knpRightSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.SelectRight),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        int leftX = Integer.parseInt(knpXs.get(knpLeftSpinner.getSelectedItemPosition() - 1));
        int leftY = Integer.parseInt(knpYs.get(knpLeftSpinner.getSelectedItemPosition() - 1));
        int rightX = Integer.parseInt(knpXs.get(knpRightSpinner.getSelectedItemPosition() - 1));
        int rightY = Integer.parseInt(knpYs.get(knpRightSpinner.getSelectedItemPosition() - 1));
        // An empty zone string counts as zone 0.
        int leftZone;
        if (knpZs.get(knpLeftSpinner.getSelectedItemPosition() - 1).length() > 0)
            leftZone = Integer.parseInt(knpZs.get(knpLeftSpinner.getSelectedItemPosition() - 1));
        else
            leftZone = 0;
        int rightZone;
        if (knpZs.get(knpRightSpinner.getSelectedItemPosition() - 1).length() > 0)
            rightZone = Integer.parseInt(knpZs.get(knpRightSpinner.getSelectedItemPosition() - 1));
        else
            rightZone = 0;
        // Зоны пунктов должны совпадать или быть соседними
        if (rightZone != leftZone && (Math.abs(rightZone - leftZone) > 1 && leftZone >= 2 && rightZone >= 2
                || leftZone == 1 && rightZone != 60 && rightZone != 2
                || leftZone == 60 && rightZone != 1 && rightZone != 59)) {
            // Shown for zones 5 and 7 or 2 and 60. Pairs such as 1 and 60, 60 and 59, or 0 and 7
            // pass.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.SelectedWrongNZ), Toast.LENGTH_SHORT).show();
            return;
        }
        int leftBdu;
        // From here fireResultText serves as a scratch string for each field; the earlier result
        // is already in resultView.
        if ((fireResultText = bduLeftEdit.getText().toString().trim()).length() == 0)
            leftBdu = 0;
        else {
            leftBdu = Integer.parseInt(fireResultText);
            // bdu must be below milsPerCircle, which means 0 to 59 at 60.
            if (leftBdu >= milsPerCircle) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.SelectDir_Left), Toast.LENGTH_SHORT).show();
                bduLeftEdit.requestFocus();
                return;
            }
        }
        int leftMdu;
        if ((fireResultText = mduLeftEdit.getText().toString().trim()).length() == 0) {
            // An empty mdu is accepted as 00 and written back to the field, unless bdu is 0 as
            // well, which means no direction was given.
            if (leftBdu == 0) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.SelectDir_Left), Toast.LENGTH_SHORT).show();
                mduLeftEdit.requestFocus();
                return;
            }
            mduLeftEdit.setText("00");
            leftMdu = 0;
        } else
            leftMdu = Integer.parseInt(fireResultText);
        // bdu 12 and mdu 35 give 1235.
        int leftDir = leftBdu * 100 + leftMdu;
        int leftMode = leftModeSpinner.getSelectedItemPosition();
        int rightBdu;
        if ((fireResultText = bduRightEdit.getText().toString().trim()).length() == 0)
            rightBdu = 0;
        else {
            rightBdu = Integer.parseInt(fireResultText);
            if (rightBdu >= milsPerCircle) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.SelectDir_R), Toast.LENGTH_SHORT).show();
                bduRightEdit.requestFocus();
                return;
            }
        }
        int rightMdu;
        if ((fireResultText = mduRightEdit.getText().toString().trim()).length() == 0) {
            if (rightBdu == 0) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.SelectDir_R), Toast.LENGTH_SHORT).show();
                mduRightEdit.requestFocus();
                return;
            }
            mduRightEdit.setText("00");
            rightMdu = 0;
        } else
            rightMdu = Integer.parseInt(fireResultText);
        int rightDir = rightBdu * 100 + rightMdu;
        int rightMode = rightModeSpinner.getSelectedItemPosition();
        // Heights are passed as 0, and the mode positions come from the ModeSN spinners.
        IntersectionCalculator intersection = new IntersectionCalculator(leftX, leftZone, leftY, 0, 0, leftDir, leftMode,
                rightX, rightZone, rightY, 0, 0, rightDir, rightMode);
        intersection.milsPerCircle = milsPerCircle;
        intersection.coordSystem = sysKrd;
        intersection.hemisphere1 = knpHemiList.get(knpLeftSpinner.getSelectedItemPosition() - 1);
        intersection.hemisphere2 = knpHemiList.get(knpRightSpinner.getSelectedItemPosition() - 1);
        intersection.calculate();
        if (intersection.isValid()) {
            // With a zone, the X text is padded to 8 digits for sysKrd below 2 or to 7 for sysKrd
            // 2; without a zone it is padded to 5. Y gets 6 or 5. Example: X 123456 with a zone at
            // sysKrd 1 gives 00123456.
            fireResultText = intersection.resultZone > 0
                    ? sysKrd < 2 ? String.format("%08d", intersection.resultX)
                    : String.format("%07d", intersection.resultX) : String.format("%05d", intersection.resultX);
            xRezEdit.setText(fireResultText);
            int zone = intersection.resultZone;
            fireResultText = zone > 0 ? String.format("%02d", zone) : "";
            nzRezEdit.setText(fireResultText);
            fireResultText = intersection.resultZone > 0 ? String.format("%06d", intersection.resultY)
                    : String.format("%05d", intersection.resultY);
            yRezEdit.setText(fireResultText);
            int hemi = intersection.resultHemisphere;
            // Only positions 0 and 1 exist in the hemisphere spinner, so any other value leaves it
            // unchanged.
            if (hemi <= 1)
                hemiSpinnerPr2.setSelection(hemi);
        } else {
            // Codes outside FaultCod fall back to the calculator's own error text.
            String[] fault = getResources().getStringArray(R.array.FaultCod);
            Toast t = intersection.errorCode > 0 && intersection.errorCode <= fault.length ?
                    Toast.makeText(getApplicationContext(), fault[intersection.errorCode - 1], Toast.LENGTH_SHORT) :
                    Toast.makeText(getApplicationContext(), intersection.getErrorText(), Toast.LENGTH_SHORT);
            t.show();
        }
    }

    public void Pr2_Cancel(View v) {
        // A size above 1 keeps row 0, so only correction rows can be removed.
        if (corrTitles.size() > 1)
            confirmRemoveLastCorrection();
    }

    public void Pr3_Cancel(View v) {
        if (corrTitles.size() > 1)
            confirmRemoveLastCorrection();
    }

    /**
     * Adds a correction row from the deviations entered on page 3. Unchecked, the deviations shift
     * the target's grid coordinates. Checked, they shift the distance and direction of row 0, and
     * PlanCalculator turns the result back into grid coordinates from the FP.
     */
    public void Pr3_CorrCalculate(View v) {
        if (!hasTrgData)
            return;
        // nsSpinner position 1 negates the first deviation. weSpinner position 0 negates the
        // second, and any other position keeps it positive.
        int nsPosition = nsSpinner.getSelectedItemPosition();
        int weSign = -1;
        int nsSign = nsPosition == 1 ? -1 : 1;
        if (weSpinner.getSelectedItemPosition() != 0)
            weSign = 1;
        // Empty deviation fields count as 0.
        int otklNs = otklNsEdit.getText().toString().trim().length() > 0 ? Integer.parseInt(otklNsEdit.getText().toString().trim()) : 0;
        int otklWe = otklWeEdit.getText().toString().trim().length() > 0 ? Integer.parseInt(otklWeEdit.getText().toString().trim()) : 0;
        int deltaNs = otklNs * nsSign;
        int deltaWe = otklWe * weSign;
        int trgX = trgXEdit.getText().toString().trim().length() > 0 ? Integer.parseInt(trgXEdit.getText().toString().trim()) : 0;
        int trgY = trgYEdit.getText().toString().trim().length() > 0 ? Integer.parseInt(trgYEdit.getText().toString().trim()) : 0;
        if (trgNzEdit.getText().toString().trim().length() > 0)
            Integer.parseInt(trgNzEdit.getText().toString().trim());
        // Example: target X 6065000 with 100 at nsSpinner position 1 gives 6064900.
        int newX = trgX + deltaNs;
        int newY = trgY + deltaWe;
        FireDataCalculator pc = new FireDataCalculator();
        pc.milsPerCircle = milsPerCircle;
        pc.fromX = fpX;
        pc.fromZone = fpNz;
        pc.fromY = fpY;
        pc.fromH = fpH;
        String yText;
        if (!fromFireDirCheck.isChecked()) {
            pc.toX = String.format("%d", newX);
            yText = String.format("%d", newY);
        } else {
            // Отклонения заданы относительно направления стрельбы
            if (corrDalInts.isEmpty())
                return;
            // Without row 0, or with a row-0 distance of zero that the atan below would divide by,
            // nothing is added.
            if (corrDalInts.get(0).intValue() == 0)
                return;
            // The first deviation is added to the row-0 distance: 5000 with +100 gives 5100.
            int newDistance = corrDalInts.get(0).intValue() + deltaNs;
            // The second deviation becomes an angle: 50 at 5000 gives atan(0.01) / (2π / 6000) =
            // 9.55, rounded to 10 before the sign is applied. The sum with row 0's azimuth is then
            // wrapped, so 5 - 10 = -5 becomes 5995 at 60.
            int newAz = (int) (Math.atan(Math.abs((float) deltaWe) / corrDalInts.get(0)) / (2 * Math.PI / (milsPerCircle * 100))
                    + 0.5) * weSign + corrAzInts.get(0).intValue();
            if (newAz >= milsPerCircle * 100)
                newAz -= milsPerCircle * 100;
            int newDir = newAz < 0 ? newAz + milsPerCircle * 100 : newAz;
            // Polar to grid from the FP with zone and height 0; lat and lng are set to -1.0, as on
            // the other PlanCalculator uses in this class.
            PlanCalculator fireCalculator = new PlanCalculator(Integer.parseInt(fpX), 0, Integer.parseInt(fpY), 0);
            fireCalculator.lat = -1.0;
            fireCalculator.lng = -1.0;
            fireCalculator.distance = newDistance;
            fireCalculator.azimuth = newDir;
            fireCalculator.elevation = 0;
            fireCalculator.divisions = milsPerCircle;
            fireCalculator.calculate();
            pc.toX = String.format("%d", fireCalculator.resultX);
            yText = String.format("%d", fireCalculator.resultY);
        }
        pc.toY = yText;
        // The new point's zone and hemisphere come from the target fields in both modes.
        pc.toZone = trgNzEdit.getText().toString().trim();
        pc.toH = "";
        pc.fromHemi = fpHemi;
        pc.toHemi = trgHemiSpinner.getSelectedItemPosition();
        pc.coordSystem = sysKrd;

        if (pc.calculate() != 0) {
            String[] fault = getResources().getStringArray(R.array.FaultCod);
            Toast t = pc.errorCode > 0 && pc.errorCode <= fault.length ?
                    Toast.makeText(getApplicationContext(), fault[pc.errorCode - 1], Toast.LENGTH_SHORT) :
                    Toast.makeText(getApplicationContext(), "Krd: Error", Toast.LENGTH_SHORT);
            t.show();
            return;
        }

        corrDalInts.add(pc.distance);
        corrAzInts.add(pc.direction);
        if (sysKrd < 2) {
            corrTitles.add(pc.toX + "  " + pc.toZone + " " + pc.toY + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        if (sysKrd == 2) {
            String hemiText = pc.toHemi == 0 ? "N" : "S";
            corrTitles.add(pc.toX + "  " + pc.toY + " " + pc.toZone + hemiText + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        corrDList.add(getResources().getString(R.string.deltaD) + String.format(" %d", corrDalInts.get(0) - pc.distance));
        corrAzList.add(getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), pc.direction));

        corrSummaries.add(getResources().getString(R.string.SummCorr) + "  "
                + String.format("  %s %d   ", getResources().getString(R.string.deltaD), sumCorrections(0))
                + "  " + getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), sumCorrections(1)));
        corrAdapter.notifyDataSetChanged();

        // Inputs and spinners are reset after a row is added.
        otklNsEdit.setText("");
        otklWeEdit.setText("");
        nsSpinner.setSelection(0);
        weSpinner.setSelection(0);
    }

    public void Pr4_Cancel(View v) {
        if (corrTitles.size() > 1)
            confirmRemoveLastCorrection();
    }

    /**
     * Adds a correction row from the direction and distance changes entered on page 4. They are
     * applied to knpAzimuth and knpRange, PlanCalculator turns the resulting polar offset from the
     * KNP into grid coordinates, and FireDataCalculator gives the FP data for that point.
     */
    public void Pr4_NZRCorrecture(View v) {
        if (!hasTrgData)
            return;
        if (knpSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.SelectOCP), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // nzrDirSpinner position 0 makes the angle negative, and nzrDalSpinner position 2 makes
        // the distance negative; other positions keep them positive.
        int dirPosition = nzrDirSpinner.getSelectedItemPosition();
        int dalSign = -1;
        int dirSign = dirPosition == 0 ? -1 : 1;
        if (nzrDalSpinner.getSelectedItemPosition() != 2)
            dalSign = 1;
        int nzrDal;
        if (nzrDalEdit.getText().toString().trim().length() > 0)
            nzrDal = Integer.parseInt(nzrDalEdit.getText().toString().trim());
        else
            nzrDal = 0;
        int nzrBdu;
        if ((fireResultText = nzrBduEdit.getText().toString().trim()).length() == 0)
            nzrBdu = 0;
        else {
            nzrBdu = Integer.parseInt(fireResultText);
            // bdu must stay below a quarter of milsPerCircle: under 15 at 60 and under 16 at 64.
            if (nzrBdu >= milsPerCircle / 4) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.SelectDeltaAzimut), Toast.LENGTH_SHORT).show();
                nzrBduEdit.requestFocus();
                return;
            }
        }
        int nzrMdu;
        if ((fireResultText = nzrMduEdit.getText().toString().trim()).length() == 0) {
            // An empty mdu is rejected only when bdu is 0 and nzrDalSpinner is at position 0;
            // otherwise it counts as 0.
            if (nzrBdu == 0 && nzrDalSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.SelectDeltaAzimut), Toast.LENGTH_SHORT).show();
                nzrMduEdit.requestFocus();
                return;
            }
            nzrMdu = 0;
        } else
            nzrMdu = Integer.parseInt(fireResultText);
        int deltaAz = (nzrBdu * 100 + nzrMdu) * dirSign;
        // When no angle and no distance are typed but the distance spinner is not at 0, 200 is
        // used. Example: position 2, empty fields and knpRange 3000 give -200 + 3000 = 2800.
        int newDistance = (deltaAz == 0 && nzrDal == 0 && nzrDalSpinner.getSelectedItemPosition() > 0 ? 200 : nzrDal) * dalSign + knpRange;
        // Wrapped into one circle: knpAzimuth 100 with -200 gives -100, which becomes 5900 at 60.
        int newAz = deltaAz + knpAzimuth;
        if (newAz >= milsPerCircle * 100)
            newAz -= milsPerCircle * 100;
        if (newAz < 0)
            newAz += milsPerCircle * 100;
        // A missing KNP X or Y, a zone above 60 or an invalid PlanCalculator result ends the
        // method without a message.
        if ((fireResultText = knpXs.get(knpSpinner.getSelectedItemPosition() - 1)).length() == 0)
            return;
        int knpX = Integer.parseInt(fireResultText);
        if ((fireResultText = knpYs.get(knpSpinner.getSelectedItemPosition() - 1)).length() == 0)
            return;
        int knpY = Integer.parseInt(fireResultText);
        int knpZone;
        if ((fireResultText = knpZs.get(knpSpinner.getSelectedItemPosition() - 1)).length() == 0)
            knpZone = 0;
        else {
            knpZone = Integer.parseInt(fireResultText);
            if (knpZone > 60)
                return;
        }
        // Unlike the FP-based PlanCalculator in Pr3_CorrCalculate, this one also receives the KNP
        // zone, sysKrd and the KNP hemisphere.
        PlanCalculator fireCalculator = new PlanCalculator(knpX, knpZone, knpY, 0);
        fireCalculator.lat = -1.0;
        fireCalculator.lng = -1.0;
        fireCalculator.distance = newDistance;
        fireCalculator.azimuth = newAz;
        fireCalculator.elevation = 0;
        fireCalculator.divisions = milsPerCircle;
        fireCalculator.coordSystem = sysKrd;
        fireCalculator.hemisphere = knpHemiList.get(knpSpinner.getSelectedItemPosition() - 1);
        fireCalculator.calculate();
        if (!fireCalculator.isValid())
            return;

        FireDataCalculator pc = new FireDataCalculator();
        pc.milsPerCircle = milsPerCircle;
        pc.fromX = fpX;
        pc.fromZone = fpNz;
        pc.fromY = fpY;
        pc.fromH = fpH;
        pc.toX = String.format("%d", fireCalculator.resultX);
        // The point's zone is the KNP's zone string, and its hemisphere comes from
        // PlanCalculator's result.
        pc.toZone = knpZs.get(knpSpinner.getSelectedItemPosition() - 1);
        pc.toY = String.format("%d", fireCalculator.resultY);
        pc.toH = "";
        pc.fromHemi = fpHemi;
        pc.toHemi = fireCalculator.resultHemisphere;
        pc.coordSystem = sysKrd;

        if (pc.calculate() != 0) {
            String[] fault = getResources().getStringArray(R.array.FaultCod);
            Toast t = pc.errorCode > 0 && pc.errorCode <= fault.length ?
                    Toast.makeText(getApplicationContext(), fault[pc.errorCode - 1], Toast.LENGTH_SHORT) :
                    Toast.makeText(getApplicationContext(), "Krd: Error", Toast.LENGTH_SHORT);
            t.show();
            return;
        }

        corrDalInts.add(pc.distance);
        corrAzInts.add(pc.direction);
        if (sysKrd < 2) {
            corrTitles.add(pc.toX + "  " + pc.toZone + " " + pc.toY + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        if (sysKrd == 2) {
            String hemiText = pc.toHemi == 0 ? "N" : "S";
            corrTitles.add(pc.toX + "  " + pc.toY + " " + pc.toZone + hemiText + "    " + getResources().getString(R.string.FireCorr) +
                    String.format("%d", corrDalInts.size() - 1));
        }
        corrDList.add(getResources().getString(R.string.deltaD) + String.format(" %d", corrDalInts.get(0) - pc.distance));
        corrAzList.add(getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), pc.direction));

        corrSummaries.add(getResources().getString(R.string.SummCorr) + "  "
                + String.format("  %s %d   ", getResources().getString(R.string.deltaD), sumCorrections(0))
                + "  " + getResources().getString(R.string.deltaAz) + formatDirection(corrAzInts.get(0), sumCorrections(1)));
        corrAdapter.notifyDataSetChanged();

        // Inputs and spinners are reset once the row is in.
        nzrBduEdit.setText("");
        nzrMduEdit.setText("");
        nzrDalSpinner.setSelection(0);
        nzrDirSpinner.setSelection(0);
        nzrDalEdit.setText("");
    }

    /**
     * Creates the six correction lists before onCreate builds corrAdapter on them; later code
     * clears and appends to these same objects.
     */
    private void initCorrLists() {
        corrTitles = new ArrayList<String>();
        corrDList = new ArrayList<String>();
        corrAzList = new ArrayList<String>();
        corrSummaries = new ArrayList<String>();

        corrDalInts = new ArrayList<Integer>();
        corrAzInts = new ArrayList<Integer>();

        corrTitles.clear();
        corrDList.clear();
        corrAzList.clear();
        corrSummaries.clear();
        corrDalInts.clear();
        corrAzInts.clear();

        // These front-line lists replace the ones made in initTrgLists, which onCreate calls
        // first; loadPreferences fills these.
        frLineXs = new ArrayList<String>();
        frLineYs = new ArrayList<String>();
        frLineXs.clear();
        frLineYs.clear();
    }

    /**
     * Called after restoreCurrentFire in onCreate; collectFireData and loadMapSettings fill these
     * lists. frLngList made here replaces the one from initTrgLists.
     */
    void initMapLists() {
        trgNameList = new ArrayList<>();
        trgNList = new ArrayList<>();
        trgXList = new ArrayList<>();
        trgNzList = new ArrayList<>();
        trgYList = new ArrayList<>();
        trgHList = new ArrayList<>();
        trgFList = new ArrayList<>();

        trgGList = new ArrayList<>();
        trgLatList = new ArrayList<>();
        trgLngList = new ArrayList<>();
        trgHemiList = new ArrayList<>();
        trgImageList = new ArrayList<>();

        frLatList = new ArrayList<>();
        frLngList = new ArrayList<>();
    }

    /**
     * Creates the point, KNP, scheme and FP lists that loadPreferences and updatePlacePoints fill.
     */
    private void initTrgLists() {
        pointNames = new ArrayList<String>();
        pointXs = new ArrayList<String>();
        pointZs = new ArrayList<String>();
        pointYs= new ArrayList<String>();
        pointHs = new ArrayList<String>();
        pointFs = new ArrayList<String>();
        pointGs = new ArrayList<String>();
        pointIds = new ArrayList<String>();
        pointLngs = new ArrayList<Float>();
        pointLats = new ArrayList<Float>();
        pointHemiList = new ArrayList<Integer>();
        pointImgList = new ArrayList<Integer>();

        knpNames = new ArrayList<String>();
        knpXs = new ArrayList<String>();
        knpYs= new ArrayList<String>();
        knpZs = new ArrayList<String>();
        knpHs = new ArrayList<String>();
        knpHemiList = new ArrayList<Integer>();

        trgXs = new ArrayList<String>();
        trgNs = new ArrayList<String>();
        trgYs= new ArrayList<String>();
        trgCodes = new ArrayList<String>();
        ptXs = new ArrayList<String>();
        ptGs = new ArrayList<String>();
        ptYs = new ArrayList<String>();
        ptLabels = new ArrayList<String>();

        frLineXs = new ArrayList<String>();
        frLineYs = new ArrayList<String>();
        frLineXs.clear();
        frLineYs.clear();

        fpNames = new ArrayList<String>();
        fpOnList = new ArrayList<String>();
        fpXList = new ArrayList<String>();
        fpZList = new ArrayList<String>();
        fpYList = new ArrayList<String>();
        fpHemiList = new ArrayList<Integer>();
        fpHList = new ArrayList<String>();
        fpGunsList = new ArrayList<String>();
        fpFList = new ArrayList<String>();
        fpTzList = new ArrayList<String>();
        fpDvList = new ArrayList<String>();
        fpDovList = new ArrayList<String>();
        fpLatList = new ArrayList<Float>();
        fpLngList = new ArrayList<>();
        fpDminList = new ArrayList<>();
        fpDmaxList = new ArrayList<>();
        fpArtList = new ArrayList<>();
        fpOtnList = new ArrayList<>();

        frLngList = new ArrayList<>();
    }

    /**
     * Empties the target entry fields and resets the hemisphere; onItemSelected calls it when the
     * placeholder target is picked after startup.
     */
    void clearTargetFields() {
        trgXEdit.setText("");
        trgNzEdit.setText("");
        trgYEdit.setText("");
        trgHEdit.setText("");
        trgNEdit.setText("");
        trgFEdit.setText("");
        trgGEdit.setText("");
        trgHemiSpinner.setSelection(0);
    }

    /**
     * Puts the KNP spinner back on its placeholder.
     */
    void resetKnpSpinner() {
        knpSpinner.setSelection(0);
    }

    /**
     * Empties the lists that loadPreferences refills; it runs at the start of loadPreferences,
     * before any reading.
     */
    void clearAllLists() {
        pointIds.clear();
        pointNames.clear();
        pointXs.clear();
        pointZs.clear();
        pointYs.clear();
        pointHs.clear();
        pointFs.clear();
        pointGs.clear();
        pointHemiList.clear();
        pointImgList.clear();
        knpNames.clear();
        knpXs.clear();
        knpYs.clear();
        knpHs.clear();
        knpZs.clear();
        knpHemiList.clear();
        fpNames.clear();
        fpOnList.clear();
        fpXList.clear();
        fpZList.clear();
        fpYList.clear();
        fpHemiList.clear();
        fpHList.clear();
        fpGunsList.clear();
        fpFList.clear();
        fpTzList.clear();
        fpDvList.clear();
        fpDovList.clear();
        fpLatList.clear();
        fpLngList.clear();
    }

    /**
     * Empties the scheme lists in place so drawView, which holds the same objects, sees the
     * refill.
     */
    void clearSchemeLists() {
        trgCodes.clear();
        trgXs.clear();
        trgYs.clear();
        trgNs.clear();
        ptLabels.clear();
        ptXs.clear();
        ptYs.clear();
        ptGs.clear();
    }

    /**
     * Refills the scheme on page 0 with the target, the selected KNP and the FP. drawView receives
     * these same list objects, which clearSchemeLists empties and this method refills on every call.
     */
    private void updatePlacePoints() {
        try {
            // drawView receives the FP's main direction, ranges and dov with drawMode 1 before the
            // lists are rebuilt.
            drawView.owner = this;
            drawView.colorStyle = colorMode;
            drawView.azimuth = fpOn;
            drawView.divisions = milsPerCircle;
            drawView.drawMode = 1;
            drawView.maxRange = fpDmax;
            drawView.minRange = fpDmin;
            drawView.dov = fpDov;

            clearSchemeLists();
            // A target is drawn only when both X and Y are present.
            if (trgXEdit.getText().toString().length() > 0 && trgYEdit.getText().toString().length() > 0) {
                // The target number field is the target name on the scheme.
                trgCodes.add(trgNEdit.getText().toString());
                trgXs.add(trgXEdit.getText().toString());
                trgYs.add(trgYEdit.getText().toString());
            }
            // The selected KNP goes into the point lists first and the FP second, so with both
            // present the FP is the second point.
            if (knpSpinner.getSelectedItemPosition() > 0) {
                ptXs.add(knpXs.get(knpSpinner.getSelectedItemPosition() - 1));
                ptYs.add(knpYs.get(knpSpinner.getSelectedItemPosition() - 1));
                if (knpSpinner.getSelectedItemPosition() > 0)
                    ptLabels.add(knpSpinner.getSelectedItem().toString());
                else
                    ptLabels.add("");
            }
            if (!fpX.equals("") &&  !fpY.equals("")) {
                ptXs.add(fpX);
                ptYs.add(fpY);
                ptLabels.add(getResources().getString(R.string.FP_1));
            }

            drawView.targetCodes = trgCodes;
            drawView.targetXs = trgXs;
            drawView.targetYs = trgYs;
            drawView.pointNames = ptLabels;
            drawView.pointXs = ptXs;
            drawView.pointYs = ptYs;

            drawView.lineXs = frLineXs;
            drawView.lineYs = frLineYs;

            // invalidate() makes drawView draw the refilled lists.
            drawView.invalidate();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Redraws the current target on the active map from entry 0 of the map lists; onItemSelected
     * calls it right after collectFireData refills them.
     */
    private void updateMapMarkers() {
        switch (mapService) {
            case 3: {
                // MapBox needs a non-empty name list, while the offline atlas reads entry 0
                // directly.
                if (mapBoxFragment != null && !trgNameList.isEmpty()) {
                    mapBoxFragment.clearTargetMarkers();
                    mapBoxFragment.addTarget(trgNameList.get(0), trgNList.get(0), trgLatList.get(0), trgLngList.get(0), trgImageList.get(0), trgFList.get(0), trgGList.get(0));
                }
                break;
            }
            case 4: {
                if (offlineAtlas != null) {
                    offlineAtlas.clearTargetMarkers();
                    offlineAtlas.addTargetMarker(trgLatList.get(0), trgLngList.get(0));
                }
                break;
            }
            default: {
                // The Google branch acts only when Play services report SUCCESS and
                // loadMapSettings has created the controller.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && googleMapFragment != null) {
                    googleMapFragment.clearTargetMarkers();
                    googleMapFragment.loadTargets();
                    googleMapFragment.drawTargets();
                }
                break;
            }
        }
    }

    /**
     * Opens the measurement dialog in mode 2, which fills the page-1 result fields. It needs a KNP
     * and page 1 as the current correction page.
     */
    public void Pristr1_pgz(View v) {
        if (knpSpinner.getSelectedItemPosition() == 0)
            return;
        if (currentPage != 1)
            return;
        calcMode = 2;
        showCorrectionDialog(2);
    }

    /**
     * Opens the measurement dialog in mode 1, which overwrites the target entry fields; a KNP is
     * required.
     */
    public void FireTask_pgz(View v) {
        if (knpSpinner.getSelectedItemPosition() == 0)
            return;
        calcMode = 1;
        showCorrectionDialog(1);
    }

    /**
     * Runs from the delayed handler in onCreate. mapService is reread here from the app's
     * preference file, the same value that picked the layout in onCreate. Case 3 below uses
     * mapBoxFragment, which exists only when onCreate took that branch.
     */
    private void loadMapSettings() {
        // Same preference file as loadPreferences. Settings are read first, then the range labels
        // and the current target lists are filled, and only then is a map set up.
        SharedPreferences spref = getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE);
        mapGrid = spref.getInt("MapGrid", 0);
        showTrgSize = spref.getBoolean("ShowTrgSize", false);
        showTrgNum = spref.getBoolean("ShowTrgNum", false);
        mapService = spref.getInt("MapService", 0);
        mapGrid = spref.getInt("MapGrid", 0);
        mapPref = spref.getInt(getResources().getString(R.string.MapPref), 0);
        offsetX = spref.getInt("dX", 0);
        offsetY = spref.getInt("dY", 0);

        // Range labels: red shows fpDmax and magenta shows fpDmin, each 7% of the screen width.
        dal1View.setText("");
        mapDalMinView.setText("");
        dal1View.setTextColor(Color.RED);
        dal1View.setWidth((int)(screenWidth*0.07));
        mapDalMinView.setTextColor(Color.MAGENTA);
        mapDalMinView.setWidth((int)(screenWidth*0.07));

        dal1View.setText(String.format("%d", fpDmax));
        mapDalMinView.setText(String.format("%d", fpDmin));
        // collectFireData fills the single-entry target lists that the map branches read.
        collectFireData();

        // FrLine is the same count key that loadPreferences uses for the grid front line.
        for (int i = 0; i < spref.getInt("FrLine", 0); i++) {
            frLatList.add(Float.valueOf(spref.getFloat(String.format("FL_Lat%d", i), 0)));
            frLngList.add(Float.valueOf(spref.getFloat(String.format("FL_Lng%d", i), 0)));
        }

        switch (mapService) {
            case 3: {

                // Offsets are applied to MapBox only when sysKrd is 1.
                if (sysKrd == 1)
                    mapBoxFragment.setOffsets(offsetX, offsetY);
                mapBoxFragment.configure(milsPerCircle, sysKrd, MainActivity.largeScreen, atlasLabel, showTrgNum, false, showTrgSize, mapGrid, mapPref);
                pushMapData();
                // Two list slots are passed as null.
                mapBoxFragment.setTargets(trgNameList, trgNList, trgXList, trgNzList, trgYList, null, null, trgFList, trgGList, trgLatList, trgLngList, trgHemiList, trgImageList);
                mapBoxFragment.setFrontLine(frLatList, frLngList);
                mapBoxFragment.setActivity(this);
                mapBoxFragment.redraw();
                if (trgNameList != null && !trgNameList.isEmpty())
                    mapBoxFragment.addTarget(trgNameList.get(0), trgNList.get(0), trgLatList.get(0), trgLngList.get(0), trgImageList.get(0), trgFList.get(0), trgGList.get(0));
                break;
            }
            case 4: { // OffLine Maps
                // The offline atlas controller is created here, so onClick and updateMapMarkers
                // see it only after this runs.
                offlineAtlas = new OfflineAtlasFragment(appContext, 4);
                offlineAtlas.setMapView((MapView)findViewById(R.id.OffAtlasMapView));
                offlineAtlas.setLabel(atlasLabel, sysKrd);
                if (knpSpinner != null && knpSpinner.getSelectedItemPosition() > 0)
                    offlineAtlas.showKnp(knpSpinner.getSelectedItem().toString());
                offlineAtlas.currentDataView = (TextView) findViewById(R.id.OffAtlas_CurrData);
                offlineAtlas.deviation = fpDov;
                offlineAtlas.adjustmentPage = currentPage;

                // The default folder is OffLineMaps under the app directory. SelectedAtlasFolder
                // replaces it when MapFolder is not "0" and the folder name is non-empty.
                String atlasFolder = MainActivity.appDirPath + "/OffLineMaps";
                String atlasFolderAdd = PreferenceManager.getDefaultSharedPreferences(this).getString("SelectedAtlasFolder", "");
                if (!PreferenceManager.getDefaultSharedPreferences(this).getString("MapFolder", "0").equals("0") && !atlasFolderAdd.isEmpty())
                    atlasFolder = atlasFolderAdd;

                offlineAtlas.setAtlasFolder(atlasFolder);
                String currentMap = PreferenceManager.getDefaultSharedPreferences(this).getString("Atlas", "");
                // The atlas named by the Atlas setting is loaded and drawn only when that name is
                // set and openAtlas succeeds; the map spinner is set in any case.
                if (!currentMap.isEmpty())
                    if (offlineAtlas.openAtlas(atlasFolder + "/" + currentMap)) {
                        offlineAtlas.loadMaps();
                        offlineAtlas.drawFirePosition();
                        offlineAtlas.clearTargetMarkers();
                        offlineAtlas.addTargetMarker(trgLatList.get(0), trgLngList.get(0));
                        offlineAtlas.loadFrontLine();
                        offlineAtlas.loadKnps();
                        offlineAtlas.refresh();
                    }
                offlineAtlas.setMapSpinner((Spinner) findViewById(R.id.OffAtlas_SelectMaps));
                break;
            }
            default: {
                int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (playServicesStatus == ConnectionResult.SUCCESS) {
                    // With Play services present, the controller is built, given the targets, FP
                    // data and front line, and then passed to getMapAsync.
                    googleMapFragment = new GoogleMapController(appContext, 4);
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    googleMapFragment.loadTargets();
                    googleMapFragment.setMainDirection(fpOn);
                    googleMapFragment.setDeviation(fpDov);
                    googleMapFragment.setRanges(fpDmax, fpDmin);
                    googleMapFragment.setFrontLine(frLatList, frLngList);
                    googleMapFragment.setFirePosition(fpName, fpOn, fpDov, fpDmax, fpDmin, fpLat, fpLng);

                    mapFragment.getMapAsync(googleMapFragment);

                } else if (GooglePlayServicesUtil.isUserRecoverableError(playServicesStatus))
                    GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 9757).show();

                break;
            }
        }

        // The KNP marker is pushed last, after the map objects exist.
        pushKnpData();
    }

    /**
     * Looks up the selected KNP's lat/lng by name among the Keep_KNP entries and shows its marker
     * on the active map; the first entry with that name is used.
     */
    void pushKnpData() {
        float Lat = 0;
        float Lng = 0;
        String knpName = "";
        // Lat/lng are looked up only for mapService 3 or 0; otherwise they stay 0, and the offline
        // atlas is given only the name.
        if ((mapService == 3 || mapService == 0) && knpSpinner.getSelectedItemPosition() > 0) {
            knpName = knpSpinner.getSelectedItem().toString();
            Context ctx = appContext;
            SharedPreferences spref = ctx.getSharedPreferences(ctx.getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
            int knpCount = spref.getInt("Keep_KNP", 0);
            for (int i = 0; i < knpCount; i++)
                if (knpName.equals(spref.getString(String.format("KNP_NAME%d", i), ""))) {
                    Lat = spref.getFloat(String.format("Lat_KNP%d", i), 0);
                    Lng = spref.getFloat(String.format("Lng_KNP%d", i), 0);
                    break;
                }
        }

        switch (mapService) {
            case 3: {
                if (mapBoxFragment != null) {
                    if (knpSpinner != null && knpSpinner.getSelectedItemPosition() > 0) {
                        mapBoxFragment.clearKnpMarkers();
                        mapBoxFragment.addKnpMarker(knpName, Lat, Lng);
                    }
                }
                break;
            }
            case 4: {
                if (offlineAtlas != null) {
                    if (knpSpinner != null && knpSpinner.getSelectedItemPosition() > 0)
                        offlineAtlas.showKnp(knpSpinner.getSelectedItem().toString());
                }
                break;
            }
            default: {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && googleMapFragment != null) {
                    googleMapFragment.clearKnpMarkers();
                    googleMapFragment.addKnpMarker(knpName, Lat, Lng);
                }
                break;
            }
        }
    }

    /**
     * Sends the current FP's name, main direction, dov, ranges and lat/lng to whichever map exists
     * and redraws its FP.
     */
    public void pushMapData() {
        prefs.getFloat("Lat_FP", 0);
        prefs.getFloat("Lng_FP", 0);

        switch (mapService) {
            case 3: {
                if (mapBoxFragment != null) {
                    mapBoxFragment.setFirePositions(fpName, fpOn, fpDov, fpDmax, fpDmin, fpLat, fpLng);
                    mapBoxFragment.drawFirePosition();
                }
                break;
            }
            case 4: {
                if (offlineAtlas != null) {
                    offlineAtlas.deviation = fpDov;
                    offlineAtlas.drawFirePosition();
                }
                break;
            }
            default: {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && googleMapFragment != null) {
                    googleMapFragment.setFirePosition(fpName, fpOn, fpDov, fpDmax, fpDmin, fpLat, fpLng);
                    googleMapFragment.drawFirePosition();
                }
                break;
            }
        }
    }

    /**
     * Reads settings and every saved list from the preference file into fields and sets the
     * target, KNP and FP spinner adapters. Any exception shows a toast and leaves the lists filled
     * only as far as they were read.
     */
    private void loadPreferences(Spinner pristrPoint, Spinner knpListSpinner) {
        // SysKrd is read before the label and milsPerCircle are chosen, since the label depends on
        // it.
        sysKrd = getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE).getInt("SysKrd", 1);
        String krdText = getResources().getString(R.string.SK42_short);
        if (sysKrd == 2)
            krdText = getResources().getString(R.string.UTM);

        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName),
                MODE_PRIVATE);
        bduMode = prefs.getInt(getResources().getString(R.string.PrefBDU), 1);
        // PrefBDU 1, the default, gives 60, so 6000 mils per circle; any other value gives 64.
        if (bduMode == 1) {
            milsPerCircle = 60;
            stateView.setText(krdText + "  " + getResources().getString(R.string.Mil6000));
        }
        else {
            milsPerCircle = 64;
            stateView.setText(krdText + "  " + getResources().getString(R.string.Mil6400));
        }

        colorMode = prefs.getInt(getResources().getString(R.string.PrefColor), 0);
        clearAllLists();
        try {
            //Добавление точек наведения

            pointNames.add(getString(R.string.lab_trg2));
            // Points is the stored count; keys N<i>, Name<i>, X<i> and the rest are read for i
            // from 0 to count - 1.
            int cur_points = prefs.getInt(getResources().getString(R.string.Points), 0);
            for (int i = 0; i < cur_points; i++) {
                pointIds.add(prefs.getString(String.format("N%d", i), ""));
                // The spinner text is the id, a space and the name; for example, id 12 and name
                // Hill give "12 Hill".
                String name = prefs.getString(String.format("N%d", i), "") + " ";
                prefs.getString(String.format("Name%d", i), "");
                name += prefs.getString(String.format("Name%d", i), "");
                pointNames.add(name);
                pointXs.add(prefs.getString(String.format("X%d", i), ""));
                pointZs.add(prefs.getString(String.format("Z%d", i), ""));
                pointYs.add(prefs.getString(String.format("Y%d", i), ""));
                pointHs.add(prefs.getString(String.format("H%d", i), ""));
                pointFs.add(prefs.getString(String.format("F%d", i), ""));
                pointGs.add(prefs.getString(String.format("G%d", i), ""));
                pointImgList.add(Integer.valueOf(prefs.getInt(String.format("Img%d", i), 0)));
                pointHemiList.add(Integer.valueOf(prefs.getInt(String.format("Hemi%d", i), 0)));
                pointLats.add(Float.valueOf(prefs.getFloat(String.format("Lat%d", i), 0)));
                pointLngs.add(Float.valueOf(prefs.getFloat(String.format("Lng%d", i), 0)));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, pointNames);
            pristrPoint.setAdapter(adapter);
            pristrPoint.setOnItemSelectedListener(this);
            // With only the placeholder, the spinner is disabled.
            if (pointNames.size() == 1)
                pristrPoint.setEnabled(false);
            //--------------KNP ------------------
            fpOn = -1;
            // FP_ON is stored as text; an empty value leaves -1.
            String st_on = prefs.getString("FP_ON", "");
            if (st_on.length() > 0) {
                fpOn = Integer.parseInt(prefs.getString("FP_ON", ""));
            }
            fpArt = prefs.getInt("FP_Art", 0);
            fpOtn = prefs.getInt("FP_OTN", -1);

            // KNP list with a placeholder at position 0, read from the Keep_KNP entries.
            knpNames.add(getString(R.string.OCP));
            // Чтение уже указанных точек стояния
            for (int i = 0, knpCount = prefs.getInt("Keep_KNP", 0); i < knpCount ; i++) {
                String knpName = prefs.getString(String.format("KNP_NAME%d", i), "");
                knpNames.add(knpName);
                knpXs.add(prefs.getString(String.format("KNP_X%d", i), ""));
                knpZs.add(prefs.getString(String.format("KNP_Z%d", i), ""));
                knpYs.add(prefs.getString(String.format("KNP_Y%d", i), ""));
                knpHs.add(prefs.getString(String.format("KNP_H%d", i), ""));
                knpHemiList.add(Integer.valueOf(prefs.getInt(String.format("KNP_Hemi%d", i), 0)));
            }

            adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, knpNames);
            knpListSpinner.setAdapter(adapter);
            knpListSpinner.setOnItemSelectedListener(this);

            if (knpNames.size() == 1)
                knpListSpinner.setEnabled(false);

            // *** Читаем ранее выбранные координаты НП, если они сохранены в настройках****
            String fpXText = prefs.getString("FP_X", "");
            // The current FP fields are loaded only when FP_X is set; otherwise they stay empty
            // and Fire_Calculate reports missing FP data. restoreCurrentFire may replace them from
            // the FP list.
            if (fpXText.length() > 0) {
                fpX = prefs.getString("FP_X", "");
                fpNz = prefs.getString("FP_NZ", "");
                fpY = prefs.getString("FP_Y", "");
                fpH = prefs.getString("FP_H", "");
                fpF = prefs.getString("FP_F", "");
                fpCanones = prefs.getString("FP_CANONES", "");

                fpHemi = prefs.getInt("FP_Hemi", 0);
                fpName = prefs.getString("FP_NAME", "");
                fpLat = prefs.getFloat("Lat_FP", 0);
                fpLng = prefs.getFloat("Lng_FP", 0);
                // FP_DOV, FP_Dmax and FP_Dmin are text and are parsed only when non-empty.
                String textDov = prefs.getString("FP_DOV", "");
                if (textDov.trim().length() > 0)
                    fpDov = Integer.parseInt(textDov);

                String textDmax = prefs.getString("FP_Dmax", "");
                if (!textDmax.isEmpty())
                    fpDmax = Integer.parseInt(textDmax);

                String textDmin = prefs.getString("FP_Dmin", "");
                if (!textDmin.isEmpty())
                    fpDmin = Integer.parseInt(textDmin);
            }

            //===========Read Фронтальная линия ==========
            for (int i = 0; i < prefs.getInt("FrLine", 0); i++) {
                // Grid points of the front line, drawn on the scheme.
                frLineXs.add(prefs.getString(String.format("FL_X%d", i), ""));
                frLineYs.add(prefs.getString(String.format("FL_Y%d", i), ""));
            }

            /* Читаем ранее созданные НП ***/
            int fpCount = prefs.getInt("Keep_FP", 0);
            for (int i = 0; i < fpCount; i++) {
                // At most 40 FPs are read, even if Keep_FP is higher.
                if (i >= 40)
                    break;
                fpNames.add(prefs.getString(String.format("FP_Name%d", i), ""));
                fpXList.add(prefs.getString(String.format("FP_X%d", i), ""));
                fpZList.add(prefs.getString(String.format("FP_Z%d", i), ""));
                fpYList.add(prefs.getString(String.format("FP_Y%d", i), ""));
                fpHemiList.add(Integer.valueOf(prefs.getInt(String.format("FP_Hemi%d", i), 0)));
                fpHList.add(prefs.getString(String.format("FP_H%d", i), ""));
                fpFList.add(prefs.getString(String.format("FP_F%d", i), ""));
                fpOnList.add(prefs.getString(String.format("FP_ON%d", i), ""));
                fpGunsList.add(prefs.getString(String.format("FP_Guns%d", i), ""));
                fpTzList.add(prefs.getString(String.format("FP_TZ%d", i), ""));
                fpDvList.add(prefs.getString(String.format("FP_dV%d", i), ""));
                fpDovList.add(prefs.getString(String.format("FP_Dov%d", i), ""));
                fpLatList.add(Float.valueOf(prefs.getFloat(String.format("FP_Lat%d", i), 0)));
                fpLngList.add(Float.valueOf(prefs.getFloat(String.format("FP_Lng%d", i), 0)));
                fpOtnList.add(Integer.valueOf(prefs.getInt(String.format("FP_OTN%d", i), -1)));
                fpArtList.add(Integer.valueOf(prefs.getInt(String.format("FP_Art%d", i), 0)));
                // Empty range entries become 0, so the range lists keep one entry per FP read.
                String textDmin = prefs.getString(String.format("FP_Dmin%d", i), "");
                if (!textDmin.isEmpty())
                    fpDminList.add(Integer.parseInt(textDmin));
                else
                    fpDminList.add(0);
                String textDmax = prefs.getString(String.format("FP_Dmax%d", i), "");
                if (!textDmax.isEmpty())
                    fpDmaxList.add(Integer.parseInt(textDmax));
                else
                    fpDmaxList.add(0);
            }

            // The FP spinner has no placeholder.
            ArrayAdapter<String> adapterFP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, fpNames);
            fpSpinner.setAdapter(adapterFP);

        } catch (Exception ex) {
            Toast.makeText(this, "Err. BadData - ClearCash  " + ex.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a computed point into the target fields (mode 1) or the page-1 result fields (mode
     * 2). Mode 2 needs page 1 to be current because xRezEdit and the other result fields are
     * rebound whenever page 2 is set up.
     */
    void fillTargetFields(int mode, String trgXText, String NzText, String trgYText, String hText, int hemiSpPos) {
        if (mode == 1) {
            trgXEdit.setText(trgXText);
            trgNzEdit.setText(NzText);
            trgYEdit.setText(trgYText);
            trgHEdit.setText(hText);
            trgHemiSpinner.setSelection(hemiSpPos);
        }
        if (mode == 2 && currentPage == 1) {
            xRezEdit.setText(trgXText);
            nzRezEdit.setText(NzText);
            yRezEdit.setText(trgYText);
            h1Edit.setText(hText);
            hemiSpinner.setSelection(hemiSpPos);
        }
    }

    /**
     * Rebuilds the single-entry target lists for the maps from the target fields and spinner. A
     * saved point supplies its stored lat, lng and image; a typed target has them derived from its
     * grid coordinates.
     */
    private void collectFireData() {
        trgNameList.clear();
        // The placeholder gives an empty name.
        if (trgSelectSpinner.getSelectedItemPosition() == 0)
            trgNameList.add("");
        else
            trgNameList.add(trgSelectSpinner.getSelectedItem().toString());

        trgNList.clear();
        trgNList.add(trgNEdit.getText().toString());

        trgXList.clear();
        trgXList.add(trgXEdit.getText().toString());
        trgYList.clear();
        trgYList.add(trgYEdit.getText().toString());
        trgNzList.clear();
        trgNzList.add(trgNzEdit.getText().toString());
        trgHList.clear();
        trgHList.add(trgHEdit.getText().toString());
        trgFList.clear();
        trgFList.add(trgFEdit.getText().toString());
        trgGList.clear();
        trgGList.add(trgGEdit.getText().toString());
        trgHemiList.clear();
        trgHemiList.add(Integer.valueOf(trgHemiSpinner.getSelectedItemPosition()));

        trgLatList.clear();
        trgLngList.clear();
        trgImageList.clear();

        if (trgSelectSpinner.getSelectedItemPosition() == 0) {
            float latitude = 0;
            float longitude = 0;
            // For sysKrd below 2 with a zone, GridToUtmConverter receives X, zone and Y (an empty
            // field counts as 0), the sysKrd 1 flag and the map offsets. UtmToLatLonConverter's
            // convert step then runs only for sysKrd 1.
            if (!trgNzEdit.getText().toString().isEmpty() && sysKrd < 2) {
                // Высчитываем Lat Lng  в зависимости от системы координат и полушария
                GridToUtmConverter gTu;
                gTu = new GridToUtmConverter(trgXEdit.getText().toString().isEmpty() ? 0 : Integer.parseInt(trgXEdit.getText().toString()),
                        trgNzEdit.getText().toString().isEmpty() ? 0 : Integer.parseInt(trgNzEdit.getText().toString()),
                        trgYEdit.getText().toString().isEmpty() ? 0 : Integer.parseInt(trgYEdit.getText().toString()),
                        sysKrd == 1, offsetX, offsetY);

                gTu.convert();
                UtmToLatLonConverter uTl;
                uTl = new UtmToLatLonConverter(gTu.lat, gTu.lng);
                if (sysKrd == 1) uTl.convert();
                latitude = (float) uTl.lat;
                longitude = (float) uTl.lng;
            } else if (!trgNzEdit.getText().toString().isEmpty() && sysKrd == 2) {
                // For sysKrd 2 with a zone, X, Y, zone and hemisphere position are passed, and
                // elements 0 and 1 of the returned array become latitude and longitude.
                float[] newPts = NDK_Gate.c(
                        trgXEdit.getText().toString().isEmpty() ? 0.0 : Integer.parseInt(trgXEdit.getText().toString()),
                        !trgYEdit.getText().toString().isEmpty() ? Integer.parseInt(trgYEdit.getText().toString()) : 0.0,
                        trgNzEdit.getText().toString().isEmpty() ? 0 : Integer.parseInt(trgNzEdit.getText().toString()),
                        trgHemiSpinner.getSelectedItemPosition()
                );
                latitude = newPts[0];
                longitude = newPts[1];
            }

            // With an empty zone, latitude and longitude stay 0, and a typed target always stores
            // image 0.
            trgLatList.add(Float.valueOf(latitude));
            trgLngList.add(Float.valueOf(longitude));
            trgImageList.add(Integer.valueOf(0));
        } else {
            // position - 1 indexes the saved point lists.
            trgLatList.add(pointLats.get(trgSelectSpinner.getSelectedItemPosition() - 1));
            trgLngList.add(pointLngs.get(trgSelectSpinner.getSelectedItemPosition() - 1));
            trgImageList.add(pointImgList.get(trgSelectSpinner.getSelectedItemPosition() - 1));
        }

    }

    /**
     * The dialog receives the target X, Y and zone fields and the hemisphere spinner to fill;
     * orientation and width come from MainActivity's screen size.
     */
    void showMgrsDialog() {
        MgrsDialog mgrsDialog = new MgrsDialog(this, MainActivity.screenWidth < MainActivity.screenHeight, MainActivity.screenWidth);
        mgrsDialog.setFields(trgXEdit, trgYEdit, trgNzEdit, trgHemiSpinner);
        mgrsDialog.show();
    }

    /**
     * The title reads the selected KNP, so callers return first when the placeholder is selected.
     * The fields take, in order: direction big and small units, signed site big units, site
     * small units, and distance of up to 5 digits.
     */
    private void showCorrectionDialog (int flag) {
        // The dialog is built in code. Its edit fields are kept in activity fields and passed to
        // calculateFire from the positive button.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getResources().getString(R.string.meas_from) + "  " + knpSpinner.getSelectedItem().toString());

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);

        Point disp_size = new Point();
        getWindowManager().getDefaultDisplay().getSize(disp_size);
        int dispWidth = disp_size.x;
        int dispHeight = disp_size.y;

        LinearLayout azRow = new LinearLayout(this);
        azRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView az = new TextView(this);
        az.setText (getResources().getString(R.string.direction));
        // Label width is 40% of the screen in portrait and 20% in landscape.
        az.setWidth((int)(dispWidth < dispHeight ? dispWidth*0.4 : dispWidth*0.2));
        az.setGravity(Gravity.CENTER);

        TextView slash = new TextView(this);
        slash.setText (" - ");
        // The bdu and mdu fields take two digits each.
        dirBduEdit = new EditText(this);
        dirBduEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        dirBduEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(2) });

        dirBduEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        dirBduEdit.setWidth((int)(dispWidth*0.15));
        dirBduEdit.setGravity(Gravity.CENTER);
        dirMduEdit = new EditText(this);
        dirMduEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        dirMduEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(2) });
        dirMduEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        dirMduEdit.setWidth((int)(dispWidth*0.15));
        dirMduEdit.setGravity(Gravity.CENTER);
        azRow.addView(az);
        azRow.addView(dirBduEdit);
        azRow.addView(slash);
        azRow.addView(dirMduEdit);

        LinearLayout umRow = new LinearLayout(this);
        umRow.setOrientation(LinearLayout.HORIZONTAL);
        slash = new TextView(this);
        slash.setText (" - ");

        az = new TextView(this);
        az.setText(getResources().getString(R.string.lab_UM));
        az.setWidth((int)(dispWidth*(dispWidth < dispHeight ? 0.4 : 0.2)));
        az.setGravity(Gravity.CENTER);
        umBduEdit = new EditText(this);
        // Only the site bdu field accepts a minus sign.
        umBduEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
        umBduEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(2) });
        umBduEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        umBduEdit.setWidth((int)(dispWidth*0.15));
        umBduEdit.setGravity(Gravity.CENTER);
        umMduEdit = new EditText(this);
        umMduEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        umMduEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(2) });
        umMduEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        umMduEdit.setWidth((int)(dispWidth*0.15));
        umMduEdit.setGravity(Gravity.CENTER);
        umRow.addView(az);
        umRow.addView(umBduEdit);
        umRow.addView(slash);
        umRow.addView(umMduEdit);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // lp3 adds a 3 px top margin and is shared by the site and distance rows.
        lp3.setMargins(0,3,0,0);
        umRow.setLayoutParams(lp3);

        LinearLayout distRow = new LinearLayout(this);
        distRow.setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        distRow.setLayoutParams(lp3);

        az = new TextView(this);
        az.setText (getResources().getString(R.string.distanse));
        az.setWidth((int)(dispWidth*(dispWidth < dispHeight ? 0.4 : 0.2)));
        az.setGravity(Gravity.CENTER);
        distanceEdit = new EditText(this);
        distanceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Distance takes up to five digits.
        distanceEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(5) });
        distanceEdit.setBackgroundColor(Color.rgb(245, 255, 255));
        distanceEdit.setWidth((int)(dispWidth*0.25));
        distanceEdit.setGravity(Gravity.CENTER);
        distRow.addView(az);
        distRow.addView(distanceEdit);

        ImageView etalonButton = new ImageView(this); //добавляем вызов прицела
        distRow.addView(etalonButton);
        etalonButton.setBackground(getResources().getDrawable(R.drawable.dark_button));
        // The sight icon is scaled to 70 by 70 px. Tapping it opens SightDialog, which receives
        // distanceEdit and milsPerCircle.
        etalonButton.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sight), 70, 70, true));
        LinearLayout.LayoutParams etalonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etalonParams.setMargins(50, 10, 0, 0);
        etalonButton.setLayoutParams(etalonParams);
        etalonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SightDialog sd = new SightDialog(appContext, MainActivity.screenWidth, MainActivity.screenHeight, distanceEdit, milsPerCircle);
                sd.show();
            }
        });

        linear.addView(azRow);
        linear.addView(umRow);
        linear.addView(distRow);
        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ad.setView(linear);
        final AlertDialog dialog;

        // Each watcher is given the next field in this order: direction big units, small units,
        // site big units, site small units, distance.
        dirBduEdit.addTextChangedListener(new AzimuthTextWatcher(dirBduEdit, dirMduEdit));
        dirMduEdit.addTextChangedListener(new AzimuthTextWatcher(dirMduEdit, umBduEdit));
        umBduEdit.addTextChangedListener(new AzimuthTextWatcher(umBduEdit, umMduEdit));
        umMduEdit.addTextChangedListener(new AzimuthTextWatcher(umMduEdit, distanceEdit));

        // Set after setLayoutParams so the column takes 90% of the screen width.
        linear.getLayoutParams().width = (int)(dispWidth*0.9);
        ad.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });

        // An empty listener here; the real one is set on the button after show().
        ad.setPositiveButton(getResources().getString(R.string.Calculate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });

        dialog = ad.create();
        dialog.show();

        // Диалог закрывается только после успешного расчета
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton returns the button only after show(). Replacing its click listener keeps
        // AlertDialog from closing on every press.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculateFire(distanceEdit, dirBduEdit, dirMduEdit, umBduEdit, umMduEdit))
                    dialog.dismiss();
            }
        });
    }

    /**
     * Empties the target position fields in mode 1 only, before calculateFire fills them.
     */
    void clearTargetIfType1 (int mode) {
        if (mode == 1) {
            trgXEdit.setText("");
            trgNzEdit.setText("");
            trgYEdit.setText("");
            trgHEdit.setText("");
        }
    }

    /**
     * Validates the dialog input, turns distance, direction and site from the selected KNP into a
     * point with PlanCalculator, and passes it to fillTargetFields for calcMode. It returns false,
     * keeping the dialog open, on an input error. It returns true once the inputs pass, even when
     * the calculator result is not valid and no field changes.
     */
    final boolean calculateFire(
            EditText distanceEdit,
            EditText dirBduEdit,
            EditText dirMduEdit,
            EditText umBduEdit,
            EditText umMduEdit) {

        if( distanceEdit.getText().toString().trim().length() == 0)   {
            resultView.setText(getResources().getString(R.string.SelectD));
            return false;
        }
        // Distance is parsed only after the empty check above.
        int distance = Integer.parseInt(distanceEdit.getText().toString().trim());

        int xCurr = 0;
        int nzCurr = 0;
        int yCurr = 0;
        try {
            xCurr = 0;
            nzCurr = 0;
            yCurr = 0;
            // Any parse failure, or a KNP position of 0 (index -1), lands in the catch: no
            // calculation is made from a post without coordinates.
            xCurr = Integer.parseInt(knpXs.get(knpSpinner.getSelectedItemPosition()-1).trim());
            yCurr = Integer.parseInt(knpYs.get(knpSpinner.getSelectedItemPosition()-1).trim());
            // An empty zone is 0, and a zone above 60 is rejected.
            if (knpZs.get(knpSpinner.getSelectedItemPosition()-1).trim().length() == 0)
                nzCurr = 0;
            else {
                nzCurr = Integer.parseInt(knpZs.get(knpSpinner.getSelectedItemPosition()-1).trim());
                if (nzCurr > 60) {
                    resultView.setText(getResources().getString(R.string.SelectNZ));
                    return false;
                }
            }
        }catch (Exception ignored){
            resultView.setText(getResources().getString(R.string.SelectOCP));
            return false;
        }
        // h stays 9999999 when the KNP height is empty or not a number.
        int h = 9999999;
        if (knpSpinner.getSelectedItemPosition() != 0 &&
                !knpHs.get(knpSpinner.getSelectedItemPosition()-1).isEmpty())
        {
            try {
                h = Integer.parseInt(knpHs.get(knpSpinner.getSelectedItemPosition()-1).trim());
            }
            catch (Exception e) { }
        }

        // An empty site mdu counts as 0.
        int umMdu = umMduEdit.getText().toString().trim().length()==0 ? 0 :
                Integer.parseInt(umMduEdit.getText().toString().trim());
        String umText = umBduEdit.getText().toString().trim();
        // An empty site bdu is written back as 0.
        if (umText.isEmpty()) {
            umBduEdit.setText("0");
            umText = "0";
        }
        int umSign = 1;
        if (umText.startsWith("-")) {
            umSign = -1;
            // replace removes every '-', so "-" alone becomes "" and then "0".
            umText = umText.replace("-", "");
            if (umText.isEmpty())
                umText = "0";
        }
        // The site in mils is big units times 100 plus small units, both taking the sign of a
        // leading '-'. Example: "-1" and "25" give -(100 + 25) = -125.
        int um = Integer.parseInt(umText)*100 *umSign +
                umMdu * umSign;

        int dir = 0;
        if (dirBduEdit.getText().toString().trim().length()==0)
            dir = 0;
        else {
            dir = Integer.parseInt(dirBduEdit.getText().toString().trim());
            // Direction bdu must be below milsPerCircle. An empty mdu with a bdu of 0 means no
            // direction and is rejected.
            if (dir >= milsPerCircle) {
                resultView.setText(getResources().getString(R.string.SelectAzimut));
                dirBduEdit.requestFocus();
                return false;
            }
        }

        int dirMdu = 0;
        if (dirMduEdit.getText().toString().trim().length()==0) {
            if (dir == 0) {
                resultView.setText(getResources().getString(R.string.SelectAzimut));
                return false;
            }
            else
                dirMdu = 0;
        }
        else
            dirMdu = Integer.parseInt(dirMduEdit.getText().toString().trim());

        // bdu 45 and mdu 30 give 4530.
        dir = dir*100 + dirMdu;
        PlanCalculator fireCalculator = new PlanCalculator(xCurr, nzCurr, yCurr, h);
        fireCalculator.lat = -1.0;
        fireCalculator.lng = -1.0;
        fireCalculator.distance = distance;
        fireCalculator.azimuth = dir;
        fireCalculator.elevation = um;
        fireCalculator.divisions = milsPerCircle;
        fireCalculator.coordSystem = sysKrd;

        if (knpSpinner.getSelectedItemPosition()>0) {
            // The KNP position is above 0 here, because the catch above has already returned for
            // the placeholder.
            fireCalculator.hemisphere = knpHemiList.get(knpSpinner.getSelectedItemPosition() - 1);
        }
        fireCalculator.calculate();

        if (fireCalculator.isValid()) {
            clearTargetIfType1(calcMode);
            String trgXText = "";
            String NzText = "";
            String trgYText = "";
            String hText = "";
            // With a KNP zone, the X text is 8 digits for sysKrd below 2 and 7 for 2; without a
            // zone it is 5. Example: resultX 65432 without a zone gives "65432".
            if (nzCurr > 0)
                trgXText = sysKrd < 2 ? String.format("%08d", fireCalculator.resultX) : String.format("%07d", fireCalculator.resultX);
            else
                trgXText = String.format("%05d", fireCalculator.resultX);

            NzText = nzCurr > 0 ? String.format("%02d", fireCalculator.resultZone) : "";
            trgYText = nzCurr > 0 ? String.format("%06d", fireCalculator.resultY) : String.format("%05d", fireCalculator.resultY);
            // The height text is empty at 9999 or above.
            hText = fireCalculator.resultHeight < 9999 ? String.format("%d", fireCalculator.resultHeight) : "";
            fillTargetFields(calcMode, trgXText, NzText, trgYText, hText, fireCalculator.resultHemisphere);
        }

        return true;
    }

    /**
     * The cancel handler of page 1, with the same guard as the other three pages.
     */
    public void Pr1_Cancel(View v) {
        if (corrTitles.size() > 1)
            confirmRemoveLastCorrection();
    }

    /**
     * Asks before removing the newest correction row; Delete calls removeLastCorrection.
     */
    private void confirmRemoveLastCorrection() {
        AlertDialog.Builder myBuild = new AlertDialog.Builder(this);
        myBuild.setTitle(getResources().getString(R.string.AreYouSure));
        myBuild.setMessage(getResources().getString(R.string.LastCorrWillRemove));

        myBuild.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        myBuild.setPositiveButton(getResources().getString(R.string.Delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeLastCorrection();
            }
        });
        myBuild.show();
    }

    /**
     * Removes the last entry of all six lists when more rows than row 0 exist, then refreshes the
     * list view. The change is saved later by clearCorrections or onDestroy.
     */
    private void removeLastCorrection() {
        int lastIndex = 0;
        if (corrTitles.size() > 1) {
            lastIndex = corrTitles.size() - 1;
            corrTitles.remove(lastIndex);
            corrDList.remove(lastIndex);
            corrAzList.remove(lastIndex);
            corrSummaries.remove(lastIndex);
            corrDalInts.remove(lastIndex);
            // This is the same index as lastIndex while the six lists have equal length.
            corrAzInts.remove(corrAzInts.size() - 1);
            corrAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the correction rows, result text and KNP data, saves the emptied task at once and
     * resets the title to the task label.
     */
    private void clearCorrections() {
        corrTitles.clear();
        corrDList.clear();
        corrAzList.clear();
        corrSummaries.clear();
        corrDalInts.clear();
        corrAzInts.clear();
        resultView.setText("");
        goniometerAngle = -10000;
        azOtnValue = -1;
        knpRange = 0;
        knpAzimuth = 0;
        if (corrAdapter != null)
            corrAdapter.notifyDataSetChanged();
        // saveState runs while the lists are empty, so the stored CorrNum becomes 0.
        saveState();
        // With hasTrgData false, the correction methods wait for a new Fire_Calculate.
        hasTrgData = false;
        // Title example: prefix "3" gives the lab_trg5 text followed by " (3)". The FP name set by
        // restoreCurrentFire is dropped.
        setTitle(!trgKeyPrefix.isEmpty()? (getString(R.string.lab_trg5) + " (" + trgKeyPrefix + ")") : getString(R.string.lab_trg5));
    }

    /**
     * Asks before calling clearCorrections; the target fields are kept.
     */
    private void confirmClearFire() {
        AlertDialog.Builder myBuild = new AlertDialog.Builder(this);
        myBuild.setTitle(getResources().getString(R.string.AreYouSure));
        myBuild.setMessage(getResources().getString(R.string.TaskDataWillBeRemoved));

        myBuild.setNegativeButton(getResources()
                .getString(R.string.Cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        myBuild.setPositiveButton(getResources()
                .getString(R.string.Clear), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCorrections();
            }
        });
        myBuild.show();
    }

    /**
     * Mode 0 returns the summed distance deltas against row 0, and mode 1 an absolute azimuth
     * built from the summed angle deltas; any other mode returns 0.
     */
    private int sumCorrections(int mode) {
        if (mode == 0) {// sum distances
            int sumDal = 0;
            // Row 0 at 5000 with rows at 4800 and 5100 gives 200 + (-100) = 100.
            for (int i = 1; i < corrDalInts.size(); i++)
                sumDal += corrDalInts.get(0) - corrDalInts.get(i);

            return sumDal;
        }
        if (mode == 1) {//sum azimuths
            int sumAz = 0;
            for (int i = 1; i < corrDalInts.size(); i++) {
                // Each row's signed gap from row 0 is added, and the running sum is kept within
                // one circle. Example at 60: row 0 at 1000 with rows at 1020 and 980 gives 20,
                // then 0.
                sumAz += computeAngleDiff(corrAzInts.get(0), corrAzInts.get(i), milsPerCircle);
                if (sumAz >= 100 * milsPerCircle)
                    sumAz -= 100 * milsPerCircle;
                if (sumAz < 0)
                    sumAz += 100 * milsPerCircle;
            }
            if(sumAz >= 100 * milsPerCircle)
                sumAz =  100 * milsPerCircle - sumAz;

            if (sumAz < 0)
                sumAz += 100 * milsPerCircle;

            // Adding row 0 turns the sum back into an azimuth: 20 gives 1020, which
            // formatDirection(1000, 1020) shows as left 00-20.
            sumAz = sumAz + corrAzInts.get(0);
            if(sumAz >= milsPerCircle*100)
                sumAz -= milsPerCircle*100;
            if (sumAz < 0)
                sumAz += milsPerCircle*100;
            return sumAz;
        }
        return 0;
    }

    /**
     * Signed gap from a to b in mils, with mils * 100 as the full circle. Traced at 60: (1000,
     * 1020) gives 20, (1000, 980) gives -20, (5990, 10) crosses zero and gives 20, and (10, 5990)
     * gives -20. Equal angles give 0.
     */
    private int computeAngleDiff (int a, int b, int mils) {
        int az_diff = 0;
        if (a == b)
            return 0;

        if (a > b &&
                a-b <= mils*50) { // Если разница углов 0-50 гр
            // Within half a circle, the magnitude is the plain difference.
            az_diff = a - b;
        }
        else if (b > a &&
                b-a <= mils*50) { // Если разница углов 0-50 гр
            az_diff = b - a;
        }
        else if (b > a &&
                b > mils*75                && // Если пересекается точка 0 гр
                a <  mils*25    ) {

            // Crossing zero with a small and b large: 10 and 5990 give 6000 - 5990 + 10 = 20.
            az_diff = 100*mils - b + a;
        }
        else if (b < a &&
                a > mils*75                && // Если пересекается точка 0 гр
                b <  mils*25    )  {

            // Crossing zero the other way: 5990 and 10 give 6000 - 5990 + 10 = 20.
            az_diff = 100*mils - a + b;
        }
        else if(a >= 25*mils && a < 50*mils && b > 50*mils+a)
            az_diff = 100*mils - b + a;
        else {
            if (a <= b)
                az_diff = 100*mils - b + a;
            else
                az_diff = 100*mils - a + b;
        }
        if (Math.abs(az_diff) >= 100*mils)
            az_diff -= 100*mils;

        // The result is positive when b is above a by less than half a circle, or when a is below
        // b in value but at least three quarters of a circle while b is at most a quarter. All
        // other cases are negative.
        return Math.abs(az_diff) * (b >= a || a < 75*mils || b > 25*mils ? (b > a && b - a < 50*mils ? 1 : -1) : 1);
    }

    /**
     * Writes the whole task under trgKeyPrefix: result text, row count, each row's six values, KNP
     * range and azimuth, spinner positions, FP name, and the typed target when no saved point is
     * selected. Rows above the new count stay in storage, but restoreCurrentFire reads only
     * CorrNum rows.
     */
    private void saveState() {
        SharedPreferences spref = getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE);
        SharedPreferences.Editor editor = spref.edit(); //сохранение всех значений
        if (editor == null)
            return;
        // Each put is followed by commit(), which writes synchronously. Key example with prefix
        // "3": "3CorrMain0".
        editor.putString(trgKeyPrefix + "FireTrgText", resultView.getText().toString()).commit();
        editor.putInt(trgKeyPrefix + "CorrNum", corrTitles.size()).commit();
        editor.putInt(trgKeyPrefix + "AzOTN", azOtnValue).commit();

        for (int i = 0; i < corrTitles.size(); i++) {//Сохранение корректировок
            editor.putString(trgKeyPrefix + String.format("CorrMain%d", i), corrTitles.get(i)).commit();
            editor.putString(trgKeyPrefix + String.format("Corr1_%d", i), corrDList.get(i)).commit();
            editor.putString(trgKeyPrefix + String.format("Corr2_%d", i), corrAzList.get(i)).commit();
            editor.putString(trgKeyPrefix + String.format("CorrSumm_%d", i), corrSummaries.get(i)).commit();
            editor.putInt(trgKeyPrefix + String.format("IntCorrDal_%d", i), corrDalInts.get(i)).commit();
            editor.putInt(trgKeyPrefix + String.format("IntCorrAz_%d", i), corrAzInts.get(i)).commit();
        }
        editor.putInt(trgKeyPrefix + "D_Knp_trg", knpRange).commit();
        editor.putInt(trgKeyPrefix + "Az_Knp_trg", knpAzimuth).commit();
        editor.putInt(trgKeyPrefix + "CurKNP", knpSpinner.getSelectedItemPosition()).commit();
        editor.putInt(trgKeyPrefix + "CurTrg", trgSelectSpinner.getSelectedItemPosition()).commit();
        // The FP name is stored only for a valid FP spinner position; restoreCurrentFire uses it
        // to pick the FP again.
        if (fpNames.size() > 0 && fpSpinner.getSelectedItemPosition() < fpNames.size())
            editor.putString(trgKeyPrefix + "Sel_FPs_Name", fpNames.get(fpSpinner.getSelectedItemPosition())).commit();
        // Сохраним, что цель задана вручную.
        if (trgSelectSpinner.getSelectedItemPosition() == 0 && trgXEdit.getText().toString().trim().length() > 0) {
            // TrgLocalized 1 tells restoreCurrentFire to refill the typed target fields; selecting
            // a saved point or leaving X empty stores 0.
            editor.putInt(trgKeyPrefix + "TrgLocalized", 1);
            editor.commit();
            editor.putString(trgKeyPrefix + "Trg_X", trgXEdit.getText().toString()).commit();
            editor.putString(trgKeyPrefix + "Trg_Y", trgYEdit.getText().toString()).commit();
            editor.putString(trgKeyPrefix + "Trg_NZ", trgNzEdit.getText().toString()).commit();
            editor.putString(trgKeyPrefix + "Trg_H", trgHEdit.getText().toString()).commit();
            editor.putString(trgKeyPrefix + "Trg_F", trgFEdit.getText().toString()).commit();
            editor.putString(trgKeyPrefix + "Trg_G", trgGEdit.getText().toString()).commit();
        } else
            editor.putInt(trgKeyPrefix + "TrgLocalized", 0).commit();

    }

    /**
     * Applies colorMode to the layout and target fields; values other than 0 and 1 leave the
     * layout's own colors. The result text is set to red and drawView repaints with the mode.
     */
    private void updateColors() {
        switch (colorMode) {
            case 0: {
                mainLayout.setBackgroundColor(Color.argb(120, 180, 180, 120));
                mainScroll.setBackgroundColor(Color.argb(120, 180, 180, 120));
                trgXEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                trgNEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                trgYEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                trgNzEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                trgHEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                trgFEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                trgGEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                trgXEdit.setTextColor(Color.BLUE);
                trgYEdit.setTextColor(Color.BLUE);
                trgNzEdit.setTextColor(Color.BLUE);
                trgHEdit.setTextColor(Color.BLUE);
                trgNEdit.setTextColor(Color.BLUE);
                trgFEdit.setTextColor(Color.BLUE);
                trgGEdit.setTextColor(Color.BLUE);
                break;
            }
            case 1: {
                mainLayout.setBackgroundColor(Color.TRANSPARENT);
                mainScroll.setBackgroundColor(Color.TRANSPARENT);
                trgXEdit.setTextColor(Color.BLACK);
                trgYEdit.setTextColor(Color.BLACK);
                trgNzEdit.setTextColor(Color.BLACK);
                trgHEdit.setTextColor(Color.BLACK);
                trgNEdit.setTextColor(Color.BLACK);
                trgFEdit.setTextColor(Color.BLACK);
                trgGEdit.setTextColor(Color.BLACK);
                break;
            }
        }
        resultView.setTextColor(Color.RED);
        drawView.colorStyle = colorMode;
        drawView.invalidate();
    }

    /**
     * Reapplies this task's FP by name. When the task-specific name is empty it falls back to the
     * key "FP_NAME". If no FP name matches, the corrections are cleared and saved empty once the
     * rest of the task is read back, since clearing saves the whole task. Restored rows are
     * appended to the correction lists, which are still empty here from initCorrLists.
     * Any exception is logged and leaves whatever was restored so far.
     */
    void restoreCurrentFire() {
        // When no FPs are saved, fpMissing stays false and the FP spinner is disabled.
        boolean fpMissing = false;
        try {
            if (fpNames.size() != 0) {
                // Sel_FPs_Name is the per-task key that saveState writes.
                String selName = prefs.getString(trgKeyPrefix + "Sel_FPs_Name", "");
                if (selName.equals(""))
                    selName = prefs.getString("FP_NAME", "");
                int i = 0;
                for (; i < fpNames.size(); i++) {
                    if (!selName.equals(fpNames.get(i)))
                        continue;
                    fpSpinner.setSelection(i);
                    fpX = fpXList.get(i);
                    fpNz = fpZList.get(i);
                    fpY = fpYList.get(i);
                    fpH = fpHList.get(i);
                    fpF = fpFList.get(i);
                    fpCanones = fpGunsList.get(i);
                    fpHemi = fpHemiList.get(i);
                    fpName = fpNames.get(i);
                    fpArt = fpArtList.get(i);
                    fpOtn = fpOtnList.get(i);
                    setTitle(!trgKeyPrefix.isEmpty() ? getString(R.string.lab_trg5) + " (" + trgKeyPrefix + "):  " + fpName
                            : getString(R.string.lab_trg5) + ": " + fpName);
                    // fpDov is 0 when the entry is empty. fpLat, fpLng and the ranges are not set
                    // here; they come from loadPreferences and from onItemSelected when the FP
                    // spinner reports a selection.
                    fpDov = fpDovList.get(i).isEmpty() ? 0 : Integer.parseInt(fpDovList.get(i));
                    break;
                }
                // True when the loop ran past the end without finding a matching name.
                fpMissing = i >= fpNames.size();
            } else
                fpSpinner.setEnabled(false);

            Log.e("OZ", prefs.getString(trgKeyPrefix + "FireTrgText", ""));
            resultView.setText(prefs.getString(trgKeyPrefix + "FireTrgText", ""));
            // Rows are read back in order for i below CorrNum, so entry 0 becomes row 0.
            corrCount = prefs.getInt(trgKeyPrefix + "CorrNum", 0);
            for (int i = 0; i < corrCount; i++) {
                corrTitles.add(prefs.getString(trgKeyPrefix + String.format("CorrMain%d", i), ""));
                corrDList.add(prefs.getString(trgKeyPrefix + String.format("Corr1_%d", i), ""));
                corrAzList.add(prefs.getString(trgKeyPrefix + String.format("Corr2_%d", i), ""));
                corrSummaries.add(prefs.getString(trgKeyPrefix + String.format("CorrSumm_%d", i), ""));
                corrDalInts.add(Integer.valueOf(prefs.getInt(trgKeyPrefix + String.format("IntCorrDal_%d", i), 0)));
                corrAzInts.add(Integer.valueOf(prefs.getInt(trgKeyPrefix + String.format("IntCorrAz_%d", i), 0)));
            }
            // Any restored row counts as fire data and enables the correction methods.
            if (!corrDalInts.isEmpty())
                hasTrgData = true;
            // CurKNP is applied only if it is still within the KNP list.
            if (prefs.getInt(trgKeyPrefix + "CurKNP", 0) < knpNames.size())
                knpSpinner.setSelection(prefs.getInt(trgKeyPrefix + "CurKNP", 0));
            int curTrg = prefs.getInt(trgKeyPrefix + "CurTrg", 0);
            // A saved point is reselected only for positions 1 through the list size - 1; its
            // selection callback then fills the target fields.
            if (curTrg < pointNames.size() && curTrg > 0)
                trgSelectSpinner.setSelection(curTrg);
            // A typed target is restored only when position 0 was saved with TrgLocalized 1.
            if (curTrg == 0 && prefs.getInt(trgKeyPrefix + "TrgLocalized", 0) == 1) {
                trgXEdit.setText(prefs.getString(trgKeyPrefix + "Trg_X", ""));
                trgYEdit.setText(prefs.getString(trgKeyPrefix + "Trg_Y", ""));
                trgNzEdit.setText(prefs.getString(trgKeyPrefix + "Trg_NZ", ""));
                trgHEdit.setText(prefs.getString(trgKeyPrefix + "Trg_H", ""));
                trgFEdit.setText(prefs.getString(trgKeyPrefix + "Trg_F", ""));
                trgGEdit.setText(prefs.getString(trgKeyPrefix + "Trg_G", ""));
            }
            azOtnValue = prefs.getInt(trgKeyPrefix + "AzOTN", -1);
            knpAzimuth = prefs.getInt(trgKeyPrefix + "Az_Knp_trg", 0);
            knpRange = prefs.getInt(trgKeyPrefix + "D_Knp_trg", 0);
            if (fpMissing)
                clearCorrections();
        } catch (Exception e) {
            Log.e("SetCurrFireTrgData", e.toString());
        }
    }

    /**
     * Sets the hint for the shown child, shows the action bar only on child 3, turns MapBox
     * adjustment mode on only on child 2, and redraws the scheme on child 0.
     */
    private void updateTitleForPage() {
        if (pageFlipper.getDisplayedChild() == 0) {
            hintView.setText(getResources().getString(R.string.Pristr_Fire));
            actionBar.hide();
            updatePlacePoints();
            if (mapService == 3 && mapBoxFragment != null)
                mapBoxFragment.setAdjustmentMode(false);
        }
        if (pageFlipper.getDisplayedChild() == 1) {
            hintView.setText(getResources().getString(R.string.Plan_Map));
            actionBar.hide();
            if (mapService == 3 && mapBoxFragment != null)
                mapBoxFragment.setAdjustmentMode(false);
        }
        if (pageFlipper.getDisplayedChild() == 2) {
            hintView.setText(getResources().getString(R.string.Fire_Pristr));
            actionBar.hide();
            if (mapService == 3 && mapBoxFragment != null)
                mapBoxFragment.setAdjustmentMode(true);
        }
        if (pageFlipper.getDisplayedChild() == 3) {
            hintView.setText(getResources().getString(R.string.Fire_Plan));
            actionBar.show();
            if (mapService == 3 && mapBoxFragment != null)
                mapBoxFragment.setAdjustmentMode(false);
        }

        // Selecting the tab for currentPage keeps the tab bar in step; switchPage ignores the
        // resulting call because the page is unchanged.
        if (currentPage > 0)
            actionBar.setSelectedNavigationItem(currentPage);

    }

    /**
     * Replaces flipper child 3 with the layout for positions 1 to 4 and binds its views. Any other
     * position is recorded in currentPage, and the method returns without touching the views.
     */
    void switchPage(int position) {
        if (position == currentPage)
            return;
        currentPage = position;
        switch (position) {
            case 1: {
                pageFlipper.addView(inflater.inflate(R.layout.pristrelka_dlnmr, null));
                break;
            }
            case 2: {
                pageFlipper.addView(inflater.inflate(R.layout.pristrelka_sopr, null));
                break;
            }
            case 3: {
                pageFlipper.addView(inflater.inflate(R.layout.pristrelka_strsveta, null));
                break;
            }
            case 4: {
                pageFlipper.addView(inflater.inflate(R.layout.pristrelka_nzr, null));
                break;
            }
            default:
                return;
        }
        // Child 3 still holds the old page at this point, because the new one was appended as
        // child 4; after removal the new page becomes child 3.
        pageFlipper.removeViewAt(3);
        setupPageView(position);

    }

    /**
     * Binds the views of the page just inflated and wires their watchers and adapters. Every
     * page's correction ListView is bound to the same corrAdapter, so rows stay visible across
     * page swaps.
     */
    private void setupPageView(int position) {

        switch (position) {
            case 1: {

                ((LinearLayout) findViewById(R.id.pr1_ML)).setBackgroundColor(Color.argb(120, 180, 180, 120));

                // xRezEdit, nzRezEdit and yRezEdit are rebound by pages 1 and 2; h1Edit and
                // hemiSpinner are bound only by page 1.
                xRezEdit = (EditXY) findViewById(R.id.Pr1_X1);
                nzRezEdit = (EditText) findViewById(R.id.Pr1_NZ1);
                yRezEdit = (EditXY) findViewById(R.id.Pr1_Y1);
                h1Edit = (EditText) findViewById(R.id.Pr1_H1);

                xRezEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                yRezEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzRezEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                h1Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));

                xRezEdit.setTextColor(Color.BLUE);
                yRezEdit.setTextColor(Color.BLUE);
                nzRezEdit.setTextColor(Color.BLUE);
                h1Edit.setTextColor(Color.BLUE);

                // Each field is linked to the one that follows it, from X to zone to Y to height.
                xRezEdit.linkNext(7, nzRezEdit);
                nzRezEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(nzRezEdit, yRezEdit, 2));
                yRezEdit.linkNext(6, h1Edit);

                corrListView = (ListView) findViewById(R.id.Pr1_CorrList);
                corrListView.setAdapter(corrAdapter);

                pr1PgzButton = (Button) findViewById(R.id.Pr1_pgz);
                pr1PgzButton.setEnabled(true);

                ArrayAdapter<CharSequence> hemiAdapter = ArrayAdapter.createFromResource(this, R.array.HemiS, android.R.layout.simple_spinner_item);
                hemiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                hemiSpinner = (Spinner) findViewById(R.id.Pr1_hemi);
                hemiSpinner.setAdapter(hemiAdapter);
                hemiSpinner.setSelection(0);
                if (sysKrd < 2)
                    hemiSpinner.setVisibility(View.GONE);
                else
                    hemiSpinner.setVisibility(View.VISIBLE);

                break;
            }
            case 2: {
                ((LinearLayout) findViewById(R.id.Pr2_ML)).setBackgroundColor(Color.argb(120, 180, 180, 120));
                corrListView = (ListView) findViewById(R.id.Pr2_CorrList);
                corrListView.setAdapter(corrAdapter);
                // Both KNP spinners share one adapter over knpNames, so position 0 is the
                // placeholder, as in knpSpinner.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, knpNames);

                knpLeftSpinner = (Spinner) findViewById(R.id.Pr2_SelectP1);
                knpLeftSpinner.setAdapter(adapter);
                knpRightSpinner = (Spinner) findViewById(R.id.Pr2_SelectP2);
                knpRightSpinner.setAdapter(adapter);
                ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(this, R.array.ModeSN, android.R.layout.simple_spinner_item);
                modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                leftModeSpinner = (Spinner) findViewById(R.id.Pr2_Left);
                leftModeSpinner.setAdapter(modeAdapter);
                rightModeSpinner = (Spinner) findViewById(R.id.Pr2_Right);
                rightModeSpinner.setAdapter(modeAdapter);

                xRezEdit = (EditXY) findViewById(R.id.Pr2_Xrez);
                nzRezEdit = (EditText) findViewById(R.id.Pr2_NZrez);
                yRezEdit = (EditXY) findViewById(R.id.Pr2_Yrez);

                xRezEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                xRezEdit.setTextColor(Color.BLUE);
                yRezEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                yRezEdit.setTextColor(Color.BLUE);
                nzRezEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzRezEdit.setTextColor(Color.BLUE);
                xRezEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(xRezEdit, nzRezEdit, 7));
                nzRezEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(nzRezEdit, yRezEdit, 2));
                yRezEdit.addTextChangedListener(new InputHelper.CoordinateTextWatcher(yRezEdit, h1Edit, 6));

                bduLeftEdit = (EditText) findViewById(R.id.Pr2_bduLeft);
                mduLeftEdit = (EditText) findViewById(R.id.Pr2_mduLeft);
                bduRightEdit = (EditText) findViewById(R.id.Pr2_bduRight);
                mduRightEdit = (EditText) findViewById(R.id.Pr2_mduRight);

                bduLeftEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                bduLeftEdit.setTextColor(Color.BLUE);
                mduLeftEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                mduLeftEdit.setTextColor(Color.BLUE);
                bduRightEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                bduRightEdit.setTextColor(Color.BLUE);
                mduRightEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                mduRightEdit.setTextColor(Color.BLUE);

                // Each direction watcher is given the next field, from left bdu through to right
                // mdu.
                bduLeftEdit.addTextChangedListener(new AzimuthTextWatcher(bduLeftEdit, mduLeftEdit, 2));
                mduLeftEdit.addTextChangedListener(new AzimuthTextWatcher(mduLeftEdit, bduRightEdit, 2));
                bduRightEdit.addTextChangedListener(new AzimuthTextWatcher(bduRightEdit, mduRightEdit, 2));

                ArrayAdapter<CharSequence> hemiAdapter = ArrayAdapter.createFromResource(this, R.array.HemiS, android.R.layout.simple_spinner_item);
                hemiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                hemiSpinnerPr2 = (Spinner)findViewById(R.id.Pr2_hemi);
                hemiSpinnerPr2.setAdapter(hemiAdapter);
                hemiSpinnerPr2.setSelection(0);
                if (sysKrd < 2)
                    hemiSpinnerPr2.setVisibility(View.GONE);
                else
                    hemiSpinnerPr2.setVisibility(View.VISIBLE);
                break;
            }

            case 3: {
                ((LinearLayout) findViewById(R.id.pr3_ML)).setBackgroundColor(Color.argb(120, 180, 180, 120));
                corrListView = (ListView) findViewById(R.id.Pr3_CorrList);
                corrListView.setAdapter(corrAdapter);

                // The page starts with the LineNS and LineWE arrays; onClick swaps them when the
                // check box changes.
                ArrayAdapter<CharSequence> NS_adapter = ArrayAdapter.createFromResource(this, R.array.LineNS, android.R.layout.simple_spinner_item);
                NS_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                nsSpinner = (Spinner) findViewById(R.id.Pr3_NS);
                nsSpinner.setAdapter(NS_adapter);

                ArrayAdapter<CharSequence> WE_adapter = ArrayAdapter.createFromResource(this, R.array.LineWE, android.R.layout.simple_spinner_item);
                WE_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                weSpinner = (Spinner) findViewById(R.id.Pr3_WE);
                weSpinner.setAdapter(WE_adapter);

                otklNsEdit = (EditText) findViewById(R.id.Pr3_otklNS);
                otklNsEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                otklNsEdit.setTextColor(Color.BLUE);
                otklWeEdit = (EditText) findViewById(R.id.Pr3_otklWE);
                otklWeEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                otklWeEdit.setTextColor(Color.BLUE);

                // The spinners take a third of the screen width and the fields a fifth.
                nsSpinner.getLayoutParams().width = (int)(screenWidth*0.33);
                otklNsEdit.getLayoutParams().width = (int)(screenWidth*0.20);
                weSpinner.getLayoutParams().width = (int)(screenWidth*0.33);
                otklWeEdit.getLayoutParams().width = (int)(screenWidth*0.20);

                otklNsEdit.invalidate();
                nsSpinner.invalidate();
                otklWeEdit.invalidate();
                weSpinner.invalidate();
                otklNsEdit.addTextChangedListener(new AzimuthTextWatcher(otklNsEdit, otklWeEdit, 3));

                fromFireDirCheck = (CheckBox)findViewById(R.id.Pr3_FromFireDir); // Задание по трассе выстрела
                // Clicks reach onClick, which swaps the spinner arrays.
                fromFireDirCheck.setOnClickListener(this);
                break;
            }
            case 4: {
                ((LinearLayout) findViewById(R.id.Pr4_ML)).setBackgroundColor(Color.argb(120, 180, 180, 120));
                corrListView = (ListView) findViewById(R.id.Pr4_CorrList);
                corrListView.setAdapter(corrAdapter);

                // Position meanings used by Pr4_NZRCorrecture: nzrDirSpinner 0 is negative and
                // nzrDalSpinner 2 is negative.
                nzrDirSpinner = (Spinner) findViewById(R.id.Pr4_NZR_Dir);
                ArrayAdapter<CharSequence> NZRdir_adapter = ArrayAdapter.createFromResource(this, R.array.NZR_dir, android.R.layout.simple_spinner_item);
                NZRdir_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                nzrDirSpinner.setAdapter(NZRdir_adapter);

                nzrDalSpinner = (Spinner) findViewById(R.id.Pr4_NZR_Dal);
                ArrayAdapter<CharSequence> NZRdal_adapter = ArrayAdapter.createFromResource(this, R.array.NZR_dal, android.R.layout.simple_spinner_item);
                NZRdal_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                nzrDalSpinner.setAdapter(NZRdal_adapter);

                nzrDalEdit = (EditText) findViewById(R.id.Pr4_nzrdal);
                nzrDalEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzrDalEdit.setTextColor(Color.BLUE);

                nzrBduEdit = (EditText) findViewById(R.id.Pr4_nzrbdu);
                nzrBduEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzrBduEdit.setTextColor(Color.BLUE);

                nzrMduEdit = (EditText) findViewById(R.id.Pr4_nzrmdu);
                nzrMduEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzrMduEdit.setTextColor(Color.BLUE);

                nzrBduEdit.addTextChangedListener(new AzimuthTextWatcher(nzrBduEdit, nzrMduEdit, 2));
                nzrMduEdit.addTextChangedListener(new AzimuthTextWatcher(nzrMduEdit, nzrDalEdit, 2));
                break;
            }
        }
        // Buttons are sized after the page's views are bound, because applyButtonWidths reads
        // those views.
        applyButtonWidths(position);

        // The offline atlas is told the current page if it already exists; loadMapSettings sets
        // this when it creates the atlas.
        if (mapService == 4 && offlineAtlas != null)
            offlineAtlas.adjustmentPage = position;
    }

    /**
     * Sets the widths of the page's cancel and calculate buttons and, for pages 1 and 2, sets the
     * input widths by orientation.
     */
    private void applyButtonWidths(int page) {
        // The screen counts as portrait when its width does not exceed its height.
        boolean portrait = screenWidth <= screenHeight;
        switch (page) {
            case 1: {
                corr1CancelButton = (Button) findViewById(R.id.Corr1Cancel);
                calc1Button = (Button) findViewById(R.id.Pr1_CalculatCorr);

                // Cancel and calculate share 92% of the width: 1080 px gives 993 / 2 = 496 each.
                corr1CancelButton.getLayoutParams().width = (int) (screenWidth * 0.92) / 2;
                calc1Button.getLayoutParams().width = (int) (screenWidth * 0.92) / 2;

                ViewGroup.LayoutParams spParams = xRezEdit.getLayoutParams();

                if (portrait) {
                    spParams.width = (int) (screenWidth * 0.3);

                    yRezEdit.getLayoutParams().width = (int) (screenWidth * 0.3);
                    h1Edit.getLayoutParams().width = (int) (screenWidth*0.2);
                    if (!MainActivity.largeScreen) // Чтобы надпись влезла.
                        pr1PgzButton.getLayoutParams().width = (int) (screenWidth*0.45);
                } else {
                    spParams.width = (int) (screenWidth * 0.225);
                    yRezEdit.getLayoutParams().width = (int) (screenWidth * 0.225);
                    h1Edit.getLayoutParams().width = (int) (screenWidth * 0.15);
                    pr1PgzButton.getLayoutParams().width = (int) (screenWidth * 0.3);
                }

                break;
            }
            case 2: {
                corr2CancelButton = (Button) findViewById(R.id.Corr2Cancel);
                calc2Button = (Button) findViewById(R.id.Pr2_CalculatCorr);

                corr2CancelButton.getLayoutParams().width = (int) (screenWidth * 0.92) / 2;
                calc2Button.getLayoutParams().width = (int) (screenWidth * 0.92) / 2;

                ViewGroup.LayoutParams spParams = knpLeftSpinner.getLayoutParams();

                if (portrait) {
                    spParams.width = (int) (screenWidth * 0.5);
                    knpRightSpinner.getLayoutParams().width = (int) (screenWidth * 0.5);
                    leftModeSpinner.getLayoutParams().width = (int) (screenWidth * 0.25);
                    rightModeSpinner.getLayoutParams().width = (int) (screenWidth * 0.25);

                    xRezEdit.getLayoutParams().width = (int) (screenWidth * 0.3);
                    yRezEdit.getLayoutParams().width = (int) (screenWidth * 0.3);
                    h1Edit.getLayoutParams().width = (int) (screenWidth * 0.15);
                } else {
                    spParams.width = (int) (screenWidth * 0.40);
                    knpRightSpinner.getLayoutParams().width = (int) (screenWidth * 0.40);
                    leftModeSpinner.getLayoutParams().width = (int) (screenWidth * 0.3);
                    rightModeSpinner.getLayoutParams().width = (int) (screenWidth * 0.3);

                    xRezEdit.getLayoutParams().width = (int) (screenWidth * 0.2);
                    yRezEdit.getLayoutParams().width = (int) (screenWidth * 0.2);
                    h1Edit.getLayoutParams().width = (int) (screenWidth * 0.1);
                }

                break;
            }
            case 3: {
                corr3CancelButton = (Button) findViewById(R.id.Corr3Cancel);
                calc3Button = (Button) findViewById(R.id.Pr3_CalculatCorr);

                corr3CancelButton.getLayoutParams().width = (int) (screenWidth * 0.92) / 2;
                calc3Button.getLayoutParams().width = (int) (screenWidth * 0.92) / 2;

                break;
            }
            case 4: {
                corr4CancelButton = (Button) findViewById(R.id.Corr4Cancel);
                calc4Button = (Button)findViewById(R.id.Pr4_CalculatCorr);

                corr4CancelButton.getLayoutParams().width = (int)(screenWidth*0.92)/2;
                calc4Button.getLayoutParams().width = (int)(screenWidth*0.92)/2;

                break;
            }
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab 0 asks to clear the task only after the first swipe touch. Before that it goes to
        // switchPage, which records position 0 and changes nothing else.
        if (tab.getPosition() == 0 && !firstRun) {
            confirmClearFire();
        }
        else
            switchPage(tab.getPosition());

    }

    /**
     * Same handling as onTabReselected.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (tab.getPosition() == 0 && !firstRun) {
            confirmClearFire();
        }
        else
            switchPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Turns a horizontal swipe on the scheme image into a page flip by comparing the X at
     * ACTION_DOWN with the X at ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float currentX = event.getX();
                    // A finger moving left shows the next child and one moving right shows the
                    // previous; an unchanged X flips nothing.
                    if (touchStartX > currentX) {
                        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
                        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_out));
                        pageFlipper.showNext();
                    } else if (touchStartX < currentX) {
                        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
                        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_out));
                        pageFlipper.showPrevious();
                    }
                    break;
            }
            // Runs on every event passed here, not only on flips.
            updateTitleForPage();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
        // The first touch ends firstRun, after which tab 0 asks to clear the task.
        firstRun = false;
        // Returning true keeps the events of the gesture coming, up to ACTION_UP.
        return true;
    }

    /**
     * One handler serves the target, KNP and FP spinners, told apart by view id.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position,
                               long id) {

        final Spinner s = (Spinner)adapter;

        int selection = 0;
        if (s.getId() == R.id.fire_trg_Selectpoint) {
            selection = position - 1;
            // The placeholder clears the target fields only after 1500 ms from startTime, so the
            // first callback does not wipe fields restored or passed in during onCreate.
            if (position == 0) {
                if (trgXEdit != null) {
                    long tpass = System.currentTimeMillis();
                    if (tpass - startTime > 1500)
                        clearTargetFields();
                 }
            }
            else {
                // A saved point fills every target field from index position - 1, then refreshes
                // the map lists and markers.
                trgXEdit.setText(pointXs.get(selection));
                trgNzEdit.setText(pointZs.get(selection));
                trgYEdit.setText(pointYs.get(selection));
                trgHEdit.setText(pointHs.get(selection));
                trgHemiSpinner.setSelection(pointHemiList.get(selection));
                trgNEdit.setText(pointIds.get(selection));
                trgFEdit.setText(pointFs.get(selection));
                trgGEdit.setText(pointGs.get(selection));
                // selectedTrgIndex holds the spinner position, not the list index.
                selectedTrgIndex = position;
                collectFireData();
                updateMapMarkers();
            }
        }
        else if (s.getId() == R.id.fire_trg_SelectKNP) {
            // The placeholder disables the dialog button, since showCorrectionDialog reads the
            // selected KNP's name and coordinates.
            if (position == 0) {
                resetKnpSpinner();
                fireTrgPgzButton.setEnabled(false);
            }
            else
                fireTrgPgzButton.setEnabled(true);
            fireTrgPgzButton.invalidate();
            // The map marker follows the KNP choice.
            pushKnpData();
        }
        else if (s.getId() == R.id.fire_fp) {
            // FP spinner positions equal list indexes, and every current FP field is replaced from
            // the lists.
            selection = position;
            fpX = fpXList.get(selection);
            fpNz = fpZList.get(selection);
            fpY = fpYList.get(selection);
            fpH = fpHList.get(selection);
            fpF = fpFList.get(selection);
            fpCanones = fpGunsList.get(selection);

            fpName = fpNames.get(selection);
            fpLat = fpLatList.get(selection);
            fpLng = fpLngList.get(selection);
            fpDmax = fpDmaxList.get(selection);
            fpDmin = fpDminList.get(selection);

            dal1View.setText("" + fpDmax);
            mapDalMinView.setText("" + fpDmin);

            // An empty dov entry keeps the previous fpDov.
            String tempStr = fpDovList.get(selection);
            if (tempStr.trim().length() > 0)
                fpDov = Integer.parseInt(tempStr.trim());
            fpHemi = fpHemiList.get(selection);
            // An empty FP_ON<i> gives -1, which Fire_Calculate treats as unset.
            fpOn = fpOnList.get(selection).trim().length() > 0 ? Integer.parseInt(fpOnList.get(selection).trim()) : -1;
            fpArt = fpArtList.get(selection);
            fpOtn = fpOtnList.get(selection);
            fpName = fpNames.get(selection);
            long passTime = System.currentTimeMillis();
            // After 1000 ms from startTime, choosing an FP clears the rows, which were computed
            // from the previous FP. Earlier calls, such as the one that follows
            // restoreCurrentFire, keep the restored rows.
            if (passTime - startTime > 1000)
                clearCorrections();
            // The active map redraws the newly chosen FP.
            pushMapData();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * No menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
