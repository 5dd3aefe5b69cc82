package com.huawei.map;

import android.animation.TimeInterpolator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.animation.Interpolator;
import com.google.gson.Gson;
import com.huawei.fastapp.sda;
import com.huawei.fastapp.tda;
import com.huawei.hms.maps.adv.model.animation.FontSizeAnimation;
import com.huawei.hms.maps.adv.model.animation.LineAlphaAnimation;
import com.huawei.hms.maps.adv.model.animation.LineAnimation;
import com.huawei.hms.maps.baw;
import com.huawei.hms.maps.bax;
import com.huawei.hms.maps.bbf;
import com.huawei.hms.maps.bbi;
import com.huawei.hms.maps.bby;
import com.huawei.hms.maps.bcv;
import com.huawei.hms.maps.bde;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bdh;
import com.huawei.hms.maps.bdk;
import com.huawei.hms.maps.bdo;
import com.huawei.hms.maps.beg;
import com.huawei.hms.maps.bej;
import com.huawei.hms.maps.bel;
import com.huawei.hms.maps.beq;
import com.huawei.hms.maps.bes;
import com.huawei.hms.maps.bet;
import com.huawei.hms.maps.beu;
import com.huawei.hms.maps.bev;
import com.huawei.hms.maps.bew;
import com.huawei.hms.maps.bex;
import com.huawei.hms.maps.bey;
import com.huawei.hms.maps.bez;
import com.huawei.hms.maps.bfc;
import com.huawei.hms.maps.bfm;
import com.huawei.hms.maps.bfn;
import com.huawei.hms.maps.bgf;
import com.huawei.hms.maps.bgk;
import com.huawei.hms.maps.bgl;
import com.huawei.hms.maps.bgm;
import com.huawei.hms.maps.bgn;
import com.huawei.hms.maps.bgo;
import com.huawei.hms.maps.bgp;
import com.huawei.hms.maps.bgq;
import com.huawei.hms.maps.bgr;
import com.huawei.hms.maps.bgs;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bgu;
import com.huawei.hms.maps.bhe;
import com.huawei.hms.maps.bhm;
import com.huawei.hms.maps.bhq;
import com.huawei.hms.maps.bhr;
import com.huawei.hms.maps.bhz;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bio;
import com.huawei.hms.maps.bip;
import com.huawei.hms.maps.bis;
import com.huawei.hms.maps.bjx;
import com.huawei.hms.maps.bjy;
import com.huawei.hms.maps.bjz;
import com.huawei.hms.maps.bkb;
import com.huawei.hms.maps.model.animation.AlphaAnimation;
import com.huawei.hms.maps.model.animation.Animation;
import com.huawei.hms.maps.model.animation.RotateAnimation;
import com.huawei.hms.maps.model.animation.ScaleAnimation;
import com.huawei.map.mapapi.HWMap;
import com.huawei.map.mapapi.model.DownloadOptions;
import com.huawei.map.mapapi.model.LaneGuideOptions;
import com.huawei.map.maplayer.ColorParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapController implements GLSurfaceView.Renderer {
    /**
     * Message codes carried in Message.what to the main-thread handler built in the constructor.
     * cameraCallback posts any nonzero code with a camera snapshot, and the handler's switch turns
     * codes 1 to 16 into a fixed sequence of move-started, move, cancel, finish and idle calls.
     * The names pair an API-driven move with a gesture-driven one, and the order of calls in each
     * case is what listeners observe, so changing a case changes the callback order callers see.
     */
    private static final int API = 1;


    private static final int GESTURE = 2;


    private static final int API_CHANGING = 3;


    private static final int GESTURE_CHANGING = 4;


    private static final int API_CANCEL = 5;


    private static final int GESTURE_CANCEL = 6;


    private static final int API_IDLE = 7;


    private static final int GESTURE_IDLE = 8;


    private static final int API_CANCEL_IDLE = 9;


    private static final int GESTURE_CANCEL_IDLE = 10;


    private static final int API_GESTURE = 11;


    private static final int GESTURE_API = 12;


    private static final int API_GESTURE_IDLE = 13;


    private static final int GESTURE_API_IDLE = 14;


    private static final int IDLE = 15;


    private static final int IDLE_COMPLETE = 16;


    /**
     * FINISH shares the value 19 with TILE_OVERLAY, so the messages posted by tileOverlayCallback
     * land in the FINISH branch, which calls tileOverlayListener.a(null).
     */
    private static final int FINISH = 19;


    /**
     * Posted as the literal 100 by stopAnimation after the native animation has stopped; the
     * handler then cancels the active callback and notifies the cancel listener.
     */
    private static final int STOP_ANIMATION = 100;


    /**
     * Posted as the literal 101 by isSphere(boolean), and only when the sphere flag actually
     * changes; the handler calls the sphere listener only when the new state is on.
     */
    private static final int SPHERE_CHANGE = 101;


    /**
     * ON_START and ON_END are posted as the literals 17 and 18 by onAnimationStart and
     * onAnimationEnd, with the animation listener key as the message obj.
     */
    private static final int ON_START = 17;


    private static final int ON_END = 18;


    /**
     * API_CHANGING_NEW and API_IDLE_MIDDLE lie outside the 1 to 16 range but go through the same
     * switch; the middle idle code only requests a render.
     */
    private static final int API_CHANGING_NEW = 23;


    private static final int API_IDLE_MIDDLE = 22;


    private static final int DEFAULT_EASE_TYPE = 1;


    /**
     * A comma-separated list of decimal numbers with no spaces and no empty items: "1,2,10"
     * matches, while "1,,2" and "1, 2" do not. parseOptionalUrl accepts a tiletype value only if
     * it matches.
     */
    private static final String TILETYPE_REGEX = "^([0-9]{1,},){0,}([0-9]{1,})$";

    private static final Pattern TILETYPE_PATTERN = Pattern.compile(TILETYPE_REGEX);


    /**
     * An optional plus sign and 1 to 10 digits. A ten-digit value such as "9999999999" matches yet
     * lies outside int range; in deleteTiles the NumberFormatException that parseInt then throws
     * is an IllegalArgumentException and is caught there.
     */
    private static final String INTEGER_REGEX = "^[+]?[\\d]{1,10}$";

    private static final Pattern INTEGER_PATTERN = Pattern.compile(INTEGER_REGEX);


    /**
     * An optional plus sign and 1 to 19 digits; isNumeric applies it to x, y and indoor floor
     * values before Long.parseLong.
     */
    private static final String LONG_REGEX = "^[+]?[\\d]{1,19}$";

    private static final Pattern LONG_PATTERN = Pattern.compile(LONG_REGEX);


    /**
     * An optional plus sign and 1 to 3 digits, so any match, even "999", fits the short that
     * parseRequiredUrl parses for z.
     */
    private static final String ZLEVEL_REGEX = "^[+]?[\\d]{1,3}$";

    private static final Pattern ZLEVEL_PATTERN = Pattern.compile(ZLEVEL_REGEX);


    /**
     * A signed latitude from 0 to 90 with optional decimals: "-45.5" and "90.000" match, while
     * "90.5" and "91" do not.
     */
    private static final String LATITUDE_REGEX = "^[-+]?(90(\\.0+)?|([1-8]?\\d)(\\.\\d+)?)$";

    private static final Pattern LATITUDE_PATTERN = Pattern.compile(LATITUDE_REGEX);


    /**
     * A signed longitude up to 180 with optional decimals: "179.99" and "-180" match, while
     * "180.1", "181" and the leading-zero form "0179" do not.
     */
    private static final String LONGITUDE_REGEX =
            "^[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$";

    private static final Pattern LONGITUDE_PATTERN = Pattern.compile(LONGITUDE_REGEX);


    /**
     * Whole zoom levels 1 to 24 with no sign or leading zero: "9", "17" and "24" match, while "0",
     * "05" and "25" do not.
     */
    private static final String ZOOM_REGEX = "^[1-9]$|^[1]\\d$|^[2][0-4]$";

    private static final Pattern ZOOM_PATTERN = Pattern.compile(ZOOM_REGEX);


    /**
     * Up to ten letters or hyphens, such as "en" or "zh-Hans"; checkLang applies it to lang and
     * language values from request URLs.
     */
    private static final String LANCODE_REGEX = "^[A-Za-z-]{0,10}$";

    private static final Pattern LANCODE_PATTERN = Pattern.compile(LANCODE_REGEX, Pattern.CASE_INSENSITIVE);


    /**
     * One level-tile entry of the form LTI=<5 to 32 word characters>&&LDV=<digits>. Group 1 is the
     * id and group 2 the version, so "LTI=abc12&&LDV=7" yields "abc12" and 7.
     */
    private static final String LEVEL_TILE_REGEX = "^LTI=(\\w{5,32})&&LDV=(\\d+)$";

    private static final Pattern LEVEL_TILE_PATTERN = Pattern.compile(LEVEL_TILE_REGEX);


    /**
     * Exactly 64 lowercase hexadecimal characters; uppercase letters or any other length fail the
     * check in parseRequiredUrl.
     */
    private static final String ENCRYPTION_REGEX = "^[a-f0-9]{64}$";

    private static final Pattern ENCRYPTION_PATTERN = Pattern.compile(ENCRYPTION_REGEX);


    private static final String TAG = "MapCore";


    private static final String ERROR_INIT = "地图未初始化完成。";


    private static final String ERROR_SET = " 参数设置失败。";


    /**
     * The latitude limit that addGuideArrow and buildFence write as the literal 85.2: -85.2 and
     * 85.2 are accepted, 85.3 is rejected.
     */
    private static final double LIMIT_LAT = 85.2;

    private static final double NUM_HALF_CIRCLE = 180;

    /**
     * screenPositionToLngLat and getPosition return a point with 180 in both fields when they
     * cannot convert; a latitude of 180 lies outside the valid range, so callers can tell it from
     * a real result.
     */
    private static final double DEFAULT_LATLNG = 180;

    private static final double DEFAULT_ANCHOR = 0.5;

    /**
     * Public zoom limits for callers; setMinZoomLevel and setMaxZoomLevel pass their values to
     * native without clamping to them.
     */
    public static final float MIN_AUTOZOOM_LEVEL = 10;

    public static final float MAX_AUTOZOOM_LEVEL = 20;

    public static final int MAX_ZOOM_LEVEL = 20;

    public static final int MIN_ZOOM_LEVEL = 2;

    /**
     * getZoom returns 10, written there as a literal, while the native object does not exist.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 10;


    /**
     * setLangType and setViewType ignore strings longer than 255 characters, written there as
     * literals, without any report.
     */
    private static final int MAX_LANG_LENGTH = 255;


    private static final int MAX_FILE_NAME_LENGTH = 255;


    private static final int MAP_NOMAL_STYLE = 0;

    private static final int MAP_NAVI_STYLE = 1;


    /**
     * Overlay type codes. Most add, remove, style and visibility helpers pass one of these numbers
     * as a literal type argument to native, e.g. removeCircle passes 4 and the navi line setters
     * pass 6, so these values and the native side have to agree.
     */
    public static final int OVERLAY_MARKER = 0;

    public static final int OVERLAY_POLYLINE = 1;

    public static final int OVERLAY_POLYGON = 2;

    public static final int OVERLAY_GROUND_OVERLAY = 3;

    public static final int OVERLAY_CIRCLE = 4;

    public static final int OVERLAY_TILEOVERLAY = 5;

    public static final int OVERLAY_NAVILINE = 6;

    public static final int OVERLAY_NAVIARROW = 7;

    public static final int OVERLAY_CUSTOM_POI = 8;

    public static final int OVERLAY_COMPASSMARKER = 9;

    public static final int OVERLAY_LANEGUIDE = 10;

    public static final int OVERLAY_MY_LOCATION = 11;

    public static final int OVERLAY_CUSTOM_BUILDING = 12;

    public static final int OVERLAY_ARC = 13;


    public static final int LITE_MAX_ZOOM_LEVEL = 18;


    public static final int LANE_MAX_ZOOM_LEVEL = 22;


    public static final int INDOORVIEW_MIN_ZOOM = 17;


    /**
     * getLaneBubblePositions treats its start and end angles as equal when they differ by less
     * than this, and then asks native for a single position instead of a range.
     */
    private static final Float FLOAT_DIFF = 0.000001f;


    /**
     * setOverlayStyle returns false for style JSON longer than this many characters, checked there
     * against the literal 64000.
     */
    private static final int MAX_STYLE_LENGTH = 64000;


    /**
     * setPanResponder multiplies fling velocities by 0.065 and negates the y part, so a velocity
     * of (1000, 2000) reaches native as (65, -130).
     */
    private static final float FLING_VELOCITY_SCALE = 0.065f;


    /**
     * setRotateResponder divides each rotation delta by 1.5 before passing it to native, so a
     * delta of 3 arrives as 2.
     */
    private static final float FLOAT_1_5 = 1.5f;


    /**
     * Step labels used as keys in recordTimes through recordStep; reportStepTime later sends every
     * recorded key with its epoch milliseconds in one JSON object.
     */
    public static final String INIT_STEP_CREATE_VIEW_START = "onCreateView start";


    public static final String INIT_STEP_CREATE_VIEW_END = "onCreateView end";


    public static final String INIT_STEP_LOAD_START = "onMapLoaded start";


    public static final String INIT_STEP_RENDER_START = "render start";


    public static final String INIT_STEP_BEFORE_READY = "before onMapReady handler";


    public static final String INIT_STEP_READY_START = "onMapReady start";


    public static final String INIT_STEP_READY_END = "onMapReady end";


    public static final String INIT_STEP_BEFORE_LOAD = "before onMapLoaded handler";


    public static final String INIT_STEP_LOAD_END = "onMapLoaded end";


    /**
     * A native error code: onErrorReport adds 405 to its argument, so 395 becomes 800 and matches
     * ParseFailed.MAP_FIRST_LOADED.
     */
    private static final int MAP_FIRST_LOADED = 395;


    /**
     * reportStepTime reports with 397, which onErrorReport turns into 802; no ParseFailed entry
     * has 802, so the description suffix is empty and only the JSON text is delivered.
     */
    private static final int MAP_FIRST_LOADED_REPORT = 397;


    /**
     * The offset onErrorReport adds to native codes, written there as the literal 405: native code
     * 0 becomes 405, TILE, and 1 becomes 406, TRAFFIC.
     */
    private static final int STATUS_CODE_BASE = 405;


    static {
        // Runs once when the class is first loaded; if the library cannot be loaded the class
        // fails to initialize and no instance can be created, so the native methods below are only
        // reached with the library present.
        System.loadLibrary("map");
    }


    /**
     * getOfflineTile compares the version against the same word as a literal and sends such
     * requests to listener.d instead of listener.c.
     */
    private final String offlineOceanName = "ocean";


    /**
     * Packed color given to ColorParser in onSurfaceCreated; a value set with setBackGroundColor
     * after that takes effect only when the GL surface is created again.
     */
    private int backGroundColor = -1;


    /**
     * Set by init and passed to nativeInit; it also appears in trace messages so that several map
     * views can be told apart.
     */
    public int mapViewId = 0;


    /**
     * Handle of the native map object. Zero means init has not succeeded or dispose has run; most
     * methods test it first and either return a default or throw through checkPointer. It is
     * volatile because the GL thread, the main thread, pool threads and the report timer all read
     * it.
     */
    volatile long mapPointer;


    /**
     * styleDir and logFileDir are kept so that clearStyleDir and clearLogFileDir can hand them to
     * bhr.a; setStyleDir and setLogFileDir update them.
     */
    private String styleDir;


    private String logFileDir;


    /**
     * Bitmap handed to snapshot together with frameChanger on the next drawn frame; set by
     * setFrameCallBack.
     */
    private Bitmap screenBmp;


    /**
     * Camera listeners set from outside; the handler calls them on the main thread in the order
     * its switch gives.
     */
    private HWMap.s onCameraMoveStartedListener;


    private HWMap.r onCameraMoveListener;


    private HWMap.p onCameraIdleListener;


    private HWMap.o onCameraChangeListener;


    private HWMap.r0 trafficDataListener;


    /**
     * Extra move listeners called after onCameraMoveListener. Adds and removes are posted to the
     * main looper, where innerCamera iterates the list, so the list is changed on the thread that
     * reads it; dispose clears it directly.
     */
    private ArrayList<HWMap.r> innerMoveListeners;


    private HWMap.w onFeatureCompleteListener;


    private HWMap.q onCameraMoveCanceledListener;


    private HWMap.u0 requestListener;


    private HWMap.v0 vmpChangedListener;


    private HWMap.k indoorViewLinstener;


    private HWMap.t onCameraTouchListener;


    private HWMap.m onAddLaneGuideListener;


    private HWMap.n onAppendLaneGuideListener;


    private FeaturePickListener featurePickListener;


    private HWMap.b failedListener;


    /**
     * Listeners keyed by marker callback id; updateMarkerPosition looks one up for each position
     * update, and removeMarker drops it.
     */
    private ConcurrentHashMap<Integer, bik.baf> markerPositionUpdateListeners;


    /**
     * The callback of the camera move in progress. It receives onFinish when the move ends,
     * through callbackOnFinish or cameraIdle, or onCancel when it is cancelled, and is cleared in
     * each case so it is called once.
     */
    private HWMap.a_2 cancelableCallback;


    /**
     * A callback registered by setCancelableCallback that waits for its move to start.
     * updateCancelableStatus moves it into cancelableCallback on API, API_CHANGING and API_CANCEL
     * and on every code routed through callbackOnCancel; registering a new one cancels both the
     * old candidate and the active callback.
     */
    private HWMap.a_2 cancelableCallbackCandidate;


    private HWMap.s0 cancelRequestListener;


    private bio tileOverlayListener;


    /**
     * Last camera snapshot written by cameraCallback. mapLat and mapLng come from the [longitude,
     * latitude] array filled by nativeGetPosition, and mapTile holds the value of nativeGetTilt.
     */
    private volatile double mapLat;


    private volatile double mapLng;


    private volatile double mapZoom;


    private volatile double mapRotate;


    private volatile double mapTile;


    /**
     * Set by render3DTerrain before its native call; parseUrl reads it to pick builder.a(1) over
     * builder.a(0) for requests whose builder.c() is "6".
     */
    private volatile boolean is3DTerrainRender;


    /**
     * Sphere state as last reported through isSphere(boolean); volatile because it is written
     * there and read by the handler and by isSphere().
     */
    private volatile boolean isSphereRender;


    /**
     * Armed by setFeatureCompleteListener; onDrawFrame clears it and calls onFeatureComplete on
     * the first frame whose nativeUpdate reports the view complete.
     */
    private AtomicBoolean checkFeatureComplete;


    /**
     * Touch dispatcher, created only when rendering into a view rather than an external Surface.
     * Every set...Responder and listener setter that uses it returns early while it is null, and
     * dispose clears it.
     */
    private bgt touchInput;


    private Context context;


    private Handler handler;


    /**
     * Size given to the constructor or setSurfaceSize; getWidth and getHeight report it when
     * rendering to a Surface and before the first frame.
     */
    private int screenW;


    private int screenH;


    private boolean isVersionShow;


    /**
     * Result of the last nativeUpdate; getFrameLoaded and the feature-complete check act only
     * while it is true.
     */
    private boolean viewComplete;


    private boolean isInitSuccess;


    /**
     * Until setMLoaded(true), onDrawFrame only clears the color buffer and runs no native update
     * or render.
     */
    private volatile boolean mLoaded;


    /**
     * True until the first onDrawFrame; while it is true getWidth and getHeight return the stored
     * size instead of the view's size.
     */
    private boolean firstFrame;


    private bjx snapshot;


    /**
     * One-shot callback; getFrameLoaded calls it once the view is complete and then sets it to
     * null.
     */
    private tda renderCompleteCallBack;


    private bhz.baa contextFactory;


    private bgf mapView;


    private boolean liteMode;


    /**
     * Created only in lite mode; parseLiteModeUrl takes the style from it and loadRawResourceStyle
     * stores the parsed style in it.
     */
    private bjz staticMapRequestBean;


    /**
     * Name of the focused indoor floor, or "CLOSE" when none is focused; onIndoorFocus and
     * onIndoorLeave change it only while an indoor listener is set.
     */
    private String currFloorName;


    private bfn iFrameListener;


    private DownloadOptions downloadOptions;


    /**
     * Selects the move-started reason in moveStart: 3 while true, otherwise 2 through apiStart,
     * which sets it back to true. setDeveloper changes it, and API_CHANGING_NEW with it false
     * cancels the current move first.
     */
    private boolean isDeveloper;


    /**
     * Last reason handed to the move-started listener, reset to 0 by IDLE_COMPLETE;
     * cameraMoveStartRecall skips a reason equal to it.
     */
    private int cameraStartStatus;


    /**
     * The density given to native is density times densityRatio, e.g. 3.0 times 0.5 gives 1.5;
     * init, setDensity, setDensityRatio and getDensity all use this product.
     */
    private float density;


    private float densityRatio;


    /**
     * Return codes of the database methods: statusOk is 0, and statusFailed is 1, returned when an
     * argument is empty or no database listener is set.
     */
    private int statusOk;


    private int statusFailed;


    private baw styleBaseManager;


    /**
     * Trace listeners keyed by trace overlay pointer; onTraceUpdatePosition forwards progress to
     * them, and dispose clears them.
     */
    private Map<Integer, bes.baa> traceAnimationListener;


    /**
     * Incremented on each lite-mode style load and passed to native, so each load carries a new
     * index, e.g. the third load sends 3.
     */
    private long liteMapStyleIndex;


    /**
     * Padding in pixels. getPadding returns it in the order left, top, right, bottom, and
     * nativeSetPadding takes the same order.
     */
    private int paddingInfoLeft;

    private int paddingInfoRight;

    private int paddingInfoTop;

    private int paddingInfoBottom;


    /**
     * One-shot frame capture target; getFrameCapture calls it with the snapshot bitmap after a
     * render and then clears it.
     */
    private bfm frameChanger;


    /**
     * Set by onSurfaceChanged so that the setPadding call right after a resize reaches native even
     * when the padding values have not changed.
     */
    private boolean isScreenChanged;


    /**
     * Gate for requestRender; setRequestRenderEnabled(false) stops the redraw requests from every
     * method of this class until it is enabled again.
     */
    private boolean needRender;


    /**
     * Listener and interpolator registries. Their string keys are passed to native when an
     * animation starts, and the same keys come back in onAnimationStart, onAnimationEnd and
     * animationInterpolator.
     */
    private AnimationMap<Animation.AnimationListener> animationListenerMap;


    private AnimationMap<Interpolator> animationInterpolatorMap;


    private bhq fenceImpl;


    private bik.baa dataBaseChangedListener;


    /**
     * Step name to epoch milliseconds, filled by recordStep and copied by the report timer thread,
     * hence a concurrent map.
     */
    private Map<String, Long> recordTimes;


    /**
     * Lets reportStepTime schedule its report at most once per controller.
     */
    private boolean hasReported;


    private bjy sphereStatusChangeListener;


    /**
     * Registered in the constructor through setSDCardChangeListener and unregistered in dispose.
     */
    private SDCardChangeReceiver sdCardChangeReceiver;


    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private Surface surface;


    /**
     * Receives the media removal actions registered in setSDCardChangeListener and passes the
     * affected path to dataBaseChangedListener.f; an intent without data or with an empty path is
     * ignored, as is any intent while no listener is set.
     */
    public class SDCardChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dataBaseChangedListener != null && intent.getData() != null
                    && !TextUtils.isEmpty(intent.getData().getPath())) {
                dataBaseChangedListener.f(intent.getData().getPath());
            }
        }
    }


    /**
     * Work the caller wants done on the pool thread just before the native object is freed.
     */
    public interface DisposePreCondition {
        void handlePreCondition();
    }


    /**
     * Callbacks for picks of map features and overlays.
     */
    public interface FeaturePickListener {
        void onFeaturePick(Map<String, String> extras, float pixelX, float pixelY, float screenX, float screenY);

        void onCustomPoiPick(int groupId);

        void onFeatureLaneGuidePick(int groupId);

        void onNothingPick(float screenX, float screenY);

        void onFeaturePickMarker(Map<String, String> extras, float screenX, float screenY);

        void onGpsPick(float screenX, float screenY);

        void onPolygonPick(int groupId);

        void onGroundOverlayPick(int groupId);

        void onNaviLinePick(int groupId, boolean isSelectColorLine);
    }


    /**
     * Frees the native map object on a pool thread. It keeps its own copy of the pointer because
     * dispose has already set mapPointer to 0 by the time this runs.
     */
    public class DisposeRunnable implements Runnable {
        private long nativeMapView;
        private DisposePreCondition preCondition;

        DisposeRunnable(long nativeMapView, DisposePreCondition preCondition) {
            this.nativeMapView = nativeMapView;
            this.preCondition = preCondition;
        }

        @Override
        public void run() {
            // The precondition runs before nativeDispose; if it throws, run ends and the native
            // object is not freed.
            preCondition.handlePreCondition();
            bis.c("RenderTrace", "MapView destruction started. view: " + mapViewId);
            nativeDispose(nativeMapView);
            bis.c("RenderTrace", "MapView destruction started. view: " + mapViewId);
        }
    }


    /**
     * The work goes to ThreadPool, so dispose returns before the native object is freed.
     */
    private void asyncNativeDispose(long nativeMapView, DisposePreCondition preCondition) {
        ThreadPool.execute(new DisposeRunnable(nativeMapView, preCondition));
    }


    /**
     * Private; callers go through getInstance and must check isInitSuccess, because without a
     * render target the controller is left without a context factory, touch input or receiver.
     */
    private MapController(
            bgf mapView,
            Context context,
            int screenW,
            int screenH,
            boolean liteMode,
            Surface surface
    ) {
        // dispatches camera state changes and animation events on the main thread
        this.handler = new Handler(Looper.getMainLooper()) {
            // Runs on the main thread. Inside each camera case the order matters: a candidate
            // promoted after cameraCancel becomes the new move's callback, while one promoted
            // before it would be cancelled at once, and each start reason goes through
            // cameraMoveStartRecall, which drops repeats.
            @Override
            public void handleMessage(Message message) {
                Object obj = message.obj;
                // obj is a bby snapshot for the camera codes and a String key for ON_START and
                // ON_END; for any other obj cameraPosition is null, which cameraMove ignores and
                // cameraIdle passes on to the change listener.
                bby cameraPosition = (obj instanceof bby) ? (bby) obj : null;
                switch (message.what) {
                    // An API move starts: the waiting callback becomes active first, so it belongs
                    // to this move, then the start reason (3 or 2 through moveStart) and a move
                    // are reported.
                    case API:
                        updateCancelableStatus();
                        moveStart();
                        cameraMove(cameraPosition);
                        return;
                    // A gesture move, with or without idle: reason 1 is reported, and the start
                    // listener sees it only if the last reported reason was different.
                    case GESTURE:
                    case GESTURE_IDLE:
                        gestureStart();
                        cameraMove(cameraPosition);
                        return;
                    // An API move continues; a callback set meanwhile is promoted so it is
                    // attached to this move.
                    case API_CHANGING:
                        updateCancelableStatus();
                        cameraMove(cameraPosition);
                        return;
                    case GESTURE_CHANGING:
                    case API_CANCEL_IDLE:
                        cameraMove(cameraPosition);
                        return;
                    // The current move is cancelled before the new one starts, and the candidate
                    // is promoted last, so it attaches to the new move instead of being cancelled
                    // with the old one.
                    case API_CANCEL:
                        cameraCancel();
                        moveStart();
                        cameraMove(cameraPosition);
                        updateCancelableStatus();
                        return;
                    // A gesture interrupts: cameraCancel cancels the active callback and notifies
                    // the cancel listener, then callbackOnCancel promotes any waiting callback
                    // before the move is reported.
                    case GESTURE_CANCEL:
                        cameraCancel();
                        gestureStart();
                        callbackOnCancel();
                        cameraMove(cameraPosition);
                        return;
                    // An API move ends and another begins: the current callback gets onFinish
                    // before the new start is reported, and a render is requested to draw the
                    // result.
                    case API_IDLE:
                        callbackOnFinish();
                        moveStart();
                        cameraMove(cameraPosition);
                        requestRender();
                        return;
                    // A cancelled gesture going idle: a waiting callback is promoted, reason 1 and
                    // a move are reported, and cameraCancel cancels the promoted callback and
                    // notifies the cancel listener.
                    case GESTURE_CANCEL_IDLE:
                        callbackOnCancel();
                        gestureStart();
                        cameraMove(cameraPosition);
                        cameraCancel();
                        return;
                    // The four mixed codes report cancel and start steps for both kinds of move in
                    // the order of their names; cameraStartStatus ends at whichever reason was
                    // reported last.
                    case API_GESTURE:
                        moveStart();
                        callbackOnCancel();
                        cameraMove(cameraPosition);
                        cameraCancel();
                        gestureStart();
                        return;
                    case GESTURE_API:
                        callbackOnCancel();
                        gestureStart();
                        cameraMove(cameraPosition);
                        cameraCancel();
                        moveStart();
                        return;
                    case API_GESTURE_IDLE:
                        callbackOnCancel();
                        callbackOnFinish();
                        moveStart();
                        cameraMove(cameraPosition);
                        cameraCancel();
                        gestureStart();
                        return;
                    case GESTURE_API_IDLE:
                        callbackOnCancel();
                        callbackOnFinish();
                        gestureStart();
                        cameraMove(cameraPosition);
                        cameraCancel();
                        moveStart();
                        return;
                    // A move reaches idle before completing: the active callback finishes, a final
                    // move is reported and a render requested.
                    case IDLE:
                        callbackOnFinish();
                        cameraMove(cameraPosition);
                        requestRender();
                        return;
                    // The move is complete: change and idle listeners run, the callback finishes,
                    // and the start status resets to 0 so the next move's reason is reported even
                    // if it equals the previous one.
                    case IDLE_COMPLETE:
                        cameraIdle(cameraPosition);
                        restoreStartStatus();
                        requestRender();
                        return;
                    // An unknown key does nothing; the listener stays registered at start, and
                    // only ON_END removes one reference to it.
                    case ON_START:
                        if (obj instanceof String) {
                            String animationId = obj.toString();
                            Animation.AnimationListener listener =
                                    (Animation.AnimationListener) animationListenerMap.get(animationId);
                            if (listener == null) {
                                return;
                            }
                            listener.onAnimationStart();
                        }
                        return;
                    // After onAnimationEnd the listener's count in animationListenerMap drops by
                    // one, so a listener shared by two running animations stays registered until
                    // both have ended.
                    case ON_END:
                        if (obj instanceof String) {
                            String animationId = obj.toString();
                            Animation.AnimationListener listener =
                                    (Animation.AnimationListener) animationListenerMap.get(animationId);
                            if (listener == null) {
                                return;
                            }
                            listener.onAnimationEnd();
                            animationListenerMap.delete(animationId);
                        }
                        return;
                    // Also reached by tileOverlayCallback, whose TILE_OVERLAY code is 19 as well.
                    case FINISH:
                        if (tileOverlayListener != null) {
                            tileOverlayListener.a(null);
                        }
                        return;
                    case API_IDLE_MIDDLE:
                        requestRender();
                        return;
                    // Unless isDeveloper is set, the current move is cancelled and reason 2
                    // reported, which also sets isDeveloper; in both cases a waiting callback is
                    // promoted and a move reported.
                    case API_CHANGING_NEW:
                        if (!isDeveloper) {
                            cameraCancel();
                            apiStart();
                        }
                        callbackOnCancel();
                        cameraMove(cameraPosition);
                        return;
                    // Sent by stopAnimation after the native stop, so the active callback is
                    // cancelled and the cancel listener notified.
                    case STOP_ANIMATION:
                        callbackOnCancel();
                        cameraCancel();
                        return;
                    // Sent by isSphere(boolean) on each change; the listener runs only when sphere
                    // rendering has just been switched on.
                    case SPHERE_CHANGE:
                        if (isSphereRender && sphereStatusChangeListener != null) {
                            sphereStatusChangeListener.a();
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        // Defaults before the arguments are stored; isDeveloper starts true, so the first API move
        // reports reason 3.
        this.markerPositionUpdateListeners = new ConcurrentHashMap<>();
        this.innerMoveListeners = new ArrayList<>();
        this.mapLat = 0;
        this.mapLng = 0;
        this.mapZoom = 0;
        this.mapRotate = 0;
        this.mapTile = 0;
        this.is3DTerrainRender = false;
        this.isSphereRender = false;
        this.checkFeatureComplete = new AtomicBoolean(false);
        this.isVersionShow = true;
        this.viewComplete = false;
        this.firstFrame = true;
        this.snapshot = new bjx();
        this.currFloorName = "CLOSE";
        this.downloadOptions = new DownloadOptions();
        this.isDeveloper = true;
        this.cameraStartStatus = 0;
        this.density = 0;
        this.densityRatio = 1.0f;
        this.statusOk = 0;
        this.statusFailed = 1;
        this.styleBaseManager = new baw();
        this.traceAnimationListener = new ConcurrentHashMap<>();
        this.liteMapStyleIndex = 0L;
        this.paddingInfoLeft = 0;
        this.paddingInfoRight = 0;
        this.paddingInfoTop = 0;
        this.paddingInfoBottom = 0;
        this.isScreenChanged = false;
        this.needRender = true;
        this.animationListenerMap = new AnimationMap<>();
        this.animationInterpolatorMap = new AnimationMap<>();
        this.fenceImpl = new bhq();
        this.recordTimes = new ConcurrentHashMap<>();
        this.hasReported = false;

        this.mapView = mapView;
        this.surface = surface;
        this.screenW = screenW;
        this.screenH = screenH;
        this.liteMode = liteMode;
        this.context = context;

        // Rendering needs either an external Surface or both a view and a context; otherwise the
        // controller stays uninitialized and the rest of the setup is skipped.
        if (surface == null && (mapView == null || context == null)) {
            isInitSuccess = false;
            return;
        }

        contextFactory = new bhz.baa();

        // The view then renders only when requestRender is called, and the EGL context is kept
        // across pause so GL resources survive onPause and onResume.
        if (this.mapView != null) {
            mapView.setEGLContextFactory(contextFactory);
            mapView.setRenderer(this);
            mapView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mapView.setPreserveEGLContextOnPause(true);
        }

        mLoaded = false;

        // Touch input is created only in view mode; with an external Surface this class delivers
        // no gestures.
        if (surface == null) {
            touchInput = new bgt(this.mapView.getContext(), this.screenW, this.screenH);
            this.mapView.setOnTouchListener(this.touchInput);
        }
        setSDCardChangeListener();
        // Lite mode needs a request bean for static map parameters and the style string.
        if (this.liteMode) {
            staticMapRequestBean = new bjz();
        }
        isInitSuccess = true;
    }


    /**
     * Null and duplicates are ignored, so a listener added twice is still called once per move.
     */
    private void addCameraMoveListenerFunc(HWMap.r r) {
        if (null == r) {
            bis.d("MapCore", "listener is null");
            return;
        }
        if (!this.innerMoveListeners.contains(r)) {
            this.innerMoveListeners.add(r);
        }
    }


    /**
     * Returns 0 when the map is not ready or either argument is null, otherwise the id native
     * assigns; the add helpers all use 0 as the failure id.
     */
    private int addCompassOverlayWithAttrImpl(int type, String attributeName, List<String> attributeValue) {
        if (this.mapPointer == 0 || attributeName == null || attributeValue == null) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeCompassOverlayAddWithAttr(this.mapPointer, type, attributeName, attributeValue);
        }
    }


    /**
     * Creates an overlay of the given type code from the OVERLAY_ constants and returns its native
     * id, or 0 before init.
     */
    private int addMarkerImpl(int type) {
        if (this.mapPointer == 0) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeMarkerAdd(this.mapPointer, type);
        }
    }


    /**
     * Navi lines use their own native add call with the caller's type; 0 again means the map was
     * not ready.
     */
    private int addNaviLineImpl(int type) {
        if (this.mapPointer == 0) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeNaviLineAdd(this.mapPointer, type);
        }
    }


    private int addOverlayWithAttrImpl(int type, String attributeName, String attributeValue) {
        if (this.mapPointer == 0) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeOverlayAddWithAttr(this.mapPointer, type, attributeName, attributeValue);
        }
    }


    /**
     * Reports reason 2 and sets isDeveloper, so a later moveStart reports reason 3 until
     * setDeveloper(false) is called again.
     */
    private void apiStart() {
        cameraMoveStartRecall(2);
        isDeveloper = true;
    }


    /**
     * Cancels the active callback, then promotes a waiting one; in this order the newly promoted
     * callback is not the one cancelled.
     */
    private void callbackOnCancel() {
        callbackOnCancelWithoutRenewCB();
        updateCancelableStatus();
    }


    /**
     * Shared by all controllers. It has 32 core and 32 maximum threads with an unbounded queue, so
     * at most 32 tasks run at once and the rest wait in line; all its threads carry the same name.
     */
    static class ThreadPool {
        private static final int CORE_THREADS = 32;
        private static final int MAX_THREADS = 32;
        private static final int KEEP_ALIVE_SECONDS = 10;
        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(
                CORE_THREADS,
                MAX_THREADS,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "Dispose|Cancel");
                    }
                }
        );

        private ThreadPool() {}

        static void execute(final Runnable command) {
            try {
                // Lets idle threads, core ones included, end after the 10-second keep-alive;
                // setting it again on each call changes nothing further.
                INSTANCE.allowCoreThreadTimeOut(true);
                INSTANCE.execute(command);
            } catch (OutOfMemoryError error) {
                bis.d("MapCore", "map start worker oom error.");
            }
        }
    }


    /**
     * Cancels without promoting the candidate. If onCancel starts another camera move that
     * re-enters this path until the stack overflows, the StackOverflowError is rethrown as bax
     * with a message.
     */
    private void callbackOnCancelWithoutRenewCB() {
        try {
            if (cancelableCallback != null) {
                cancelableCallback.onCancel();
                cancelableCallback = null;
            }
        } catch (StackOverflowError stackOverflowError) {
            throw new bax("Camera moved during a cancellation in onCancel() !");
        }
    }


    /**
     * The field is cleared before onFinish runs, so a re-entrant call finds no callback and
     * onFinish is called once.
     */
    private void callbackOnFinish() {
        if (this.cancelableCallback != null) {
            HWMap.a_2 callback = this.cancelableCallback;
            this.cancelableCallback = null;
            callback.onFinish();
        }
    }


    /**
     * Cancels the active callback, then notifies the cancel listener, which is called even when no
     * callback was active.
     */
    private void cameraCancel() {
        if (this.cancelableCallback != null) {
            this.cancelableCallback.onCancel();
            this.cancelableCallback = null;
        }
        if (this.onCameraMoveCanceledListener != null) {
            this.onCameraMoveCanceledListener.onCameraMoveCanceled();
        }
    }


    private void cameraChange(bby cameraPosition) {
        if (this.onCameraChangeListener != null) {
            this.onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }


    /**
     * Order: the change listener with the final snapshot, then the idle listener, then the active
     * callback's onFinish.
     */
    private void cameraIdle(bby cameraPosition) {
        cameraChange(cameraPosition);
        if (this.onCameraIdleListener != null) {
            this.onCameraIdleListener.onCameraIdle();
        }
        if (this.cancelableCallback != null) {
            this.cancelableCallback.onFinish();
            this.cancelableCallback = null;
        }
    }


    /**
     * The snapshot is not passed on; the main move listener runs first, then each inner listener
     * in the order added.
     */
    private void cameraMove(bby cameraPosition) {
        if (this.onCameraMoveListener != null) {
            this.onCameraMoveListener.onCameraMove();
        }
        innerCamera();
    }


    // Notifies the listener only when the start reason differs from the last reported one.
    private void cameraMoveStartRecall(int key) {
        if (this.onCameraMoveStartedListener != null && this.cameraStartStatus != key) {
            // Example: a gesture reports 1; a second gesture before IDLE_COMPLETE is not reported;
            // an API move then reports 3 and the status becomes 3. With no listener set the status
            // stays unchanged.
            this.cameraStartStatus = key;
            this.onCameraMoveStartedListener.onCameraMoveStarted(key);
        }
    }


    /**
     * The checks below apply the precompiled patterns to the whole string through matches(), so a
     * partial match fails; a null argument throws.
     */
    private boolean checkEncryption(String key) {
        return ENCRYPTION_PATTERN.matcher(key).matches();
    }


    private boolean checkLang(String str) {
        return LANCODE_PATTERN.matcher(str).matches();
    }


    private boolean checkLatitude(String lat) {
        return LATITUDE_PATTERN.matcher(lat).matches();
    }


    private boolean checkLongitude(String lon) {
        return LONGITUDE_PATTERN.matcher(lon).matches();
    }


    /**
     * Callers of this throw IllegalArgumentException before init or after dispose, while most
     * other methods report and return a default instead.
     */
    private void checkPointer(long pointer) {
        if (pointer == 0) {
            throw new IllegalArgumentException(
                    "Tried to perform an operation on an invalid pointer! This means you may have used an object that has "
                            + "been disposed and is no longer valid.");
        }
    }


    private boolean checkTileType(String tileType) {
        return TILETYPE_PATTERN.matcher(tileType).matches();
    }


    private boolean checkZoom(String zom) {
        return ZOOM_PATTERN.matcher(zom).matches();
    }


    private void developerStart() {
        cameraMoveStartRecall(3);
    }


    private void gestureStart() {
        cameraMoveStartRecall(1);
    }


    /**
     * Native writes two values into the array; callers multiply them by width and height, so they
     * act as fractions of the view, e.g. 0.5 and 0.5 for the centre. Throws before init.
     */
    private double[] getAnchor(double[] anchor) {
        checkPointer(this.mapPointer);
        nativeGetAnchor(this.mapPointer, anchor);
        return anchor;
    }


    /**
     * Callback for startUrlRequestAsync. Both methods drop the result once mapPointer is 0, so
     * native is not called for a disposed map; a null buffer becomes onFailure with the same code,
     * while an empty buffer is passed through.
     */
    private HWMap.t0 getAsyncCallback(long callbackPtr) {
        return new HWMap.t0() {
            @Override
            public void onResponse(byte[] buff, int errCode) {
                if (mapPointer == 0) {
                    return;
                }
                if (buff == null) {
                    bis.d("HWMap", "getCallback invalid buff size!");
                    onFailure(errCode);
                    return;
                }
                MapController.this.nativeOnAsyncUrlSuccess(mapPointer, buff, errCode, callbackPtr);
            }

            @Override
            public void onFailure(int response) {
                if (mapPointer == 0) {
                    return;
                }
                MapController.this.nativeOnAsyncUrlFailure(mapPointer, response, callbackPtr);
            }
        };
    }


    /**
     * Callback for startUrlRequest and vmpChangedRequest. A null or empty buffer becomes a failure
     * carrying the response code; the native entry points here take only the callback pointer, so
     * no map pointer check is made.
     */
    private HWMap.t0 getCallback(long callbackPtr, String url) {
        return new HWMap.t0() {
            public void onResponse(byte[] buff, int errCode) {
                if (buff == null || buff.length == 0) {
                    bis.d("HWMap", "getCallback invalid buff size!");
                    onFailure(errCode);
                    return;
                }
                MapController.this.nativeOnUrlSuccess(buff, errCode, callbackPtr);
            }

            public void onFailure(int response) {
                MapController.this.nativeOnUrlFailure(response, callbackPtr);
            }
        };
    }


    /**
     * Database callback that routes each kind of result to the native entry keyed by callbackPtr;
     * null or empty data counts as a failure, and a data version is passed on unchecked.
     */
    private bik.bab getDatabseCallback(long callbackPtr) {
        return new bik.bab() {
            public void onResponse(byte[] buff) {
                if (buff == null || buff.length == 0) {
                    bis.d("MapCore", "getCallback invalid buff size!");
                    onFailure();
                    return;
                }
                MapController.this.nativeOnGetTileSuccess(buff, callbackPtr);
            }

            public void onResponseInt(int[] buff) {
                if (buff == null || buff.length == 0) {
                    bis.d("MapCore", "getCallback invalid buff size!");
                    onFailure();
                    return;
                }
                MapController.this.nativeOnPutTileSuccess(buff, callbackPtr);
            }

            public void onResponseIntToCreate(int[] buff) {
                if (buff == null || buff.length == 0) {
                    bis.d("MapCore", "getCallback invalid buff size!");
                    onFailure();
                    return;
                }
                MapController.this.nativeOnCreateDBSuccess(buff, callbackPtr);
            }

            public void onFailure() {
                MapController.this.nativeOnGetTileFailure(callbackPtr);
            }

            public void onDataVersion(String traceId, String dataVersion) {
                MapController.this.nativeOnGetDataVersion(traceId, dataVersion, callbackPtr);
            }
        };
    }


    /**
     * Runs on the GL thread after nativeRender, so snapshot reads the frame just drawn; the
     * capture is one-shot because frameChanger is cleared after use.
     */
    private void getFrameCapture(GL10 gl) {
        Bitmap bitmap;
        if ((this.frameChanger != null) && (this.mapView != null)) {
            bitmap = this.snapshot.a(gl, this.mapView, this.screenBmp, this.context, this.getPadding());
            this.frameChanger.a(bitmap);
            this.frameChanger = null;
        }
    }


    /**
     * Called after every update and from setRenderCompleteCallBack; once a frame is complete it
     * fires the one-shot render callback and starts the once-only step report.
     */
    private void getFrameLoaded() {
        if (this.viewComplete) {
            if (this.renderCompleteCallBack != null) {
                this.renderCompleteCallBack.a();
                this.renderCompleteCallBack = null;
            }
            this.reportStepTime();
        }
    }


    /**
     * Each call builds a new controller; check isInitSuccess before calling init on it.
     */
    public static MapController getInstance(bgf mapView, Context context, int width, int height, boolean liteMode,
            Surface surface) {
        MapController controller = new MapController(mapView, context, width, height, liteMode, surface);
        return controller;
    }


    /**
     * Hands the cached language and political view from the database to native; results arriving
     * after dispose are dropped.
     */
    private bik.bad getLangAndPoliticCacheCallback(long callbackPtr) {
        return new bik.bad() {
            @Override
            public void getLangAndPoliticalCache(String lang, String politic) {
                if (MapController.this.mapPointer == 0) {
                    bis.d("MapCore", "地图未初始化完成。");
                    return;
                }
                MapController.this.nativeInitLangAndPoliticFromDB(lang, politic, callbackPtr);
            }
        };
    }


    /**
     * Anchor fraction times view size, multiplied in BigDecimal and narrowed to float: anchor
     * (0.5, 0.5) on a 1080 by 1920 view gives (540, 960). Throws through getAnchor before init.
     */
    private float[] getScreenAnchor() {
        double[] anchor = this.getAnchor(new double[2]);
        double anchorX = anchor[0];
        double anchorY = anchor[1];
        return new float[]{new BigDecimal(this.getWidth()).multiply(new BigDecimal(anchorX)).floatValue(),
                new BigDecimal(this.getHeight()).multiply(new BigDecimal(anchorY)).floatValue()};
    }


    private String getSoVersion() {
        return this.nativeGetVersion();
    }


    /**
     * Reported once per controller, on the first successful init.
     */
    private void getVersion() {
        if (this.isVersionShow) {
            this.isVersionShow = false;
            bis.a("version", this.getSoVersion() + "-SDK-20190816");
        }
    }


    /**
     * Iterates on the main thread, where add and remove of this list are posted.
     */
    private void innerCamera() {
        for (HWMap.r innerListener : this.innerMoveListeners) {
            innerListener.onCameraMove();
        }
    }


    /**
     * True when either coordinate changed; a pan from (100, 200) to (100, 200) is not a drag and
     * so does not notify the touch listener.
     */
    private boolean isDrag(float lastMotionX, float lastMotionY, float eventX, float moveY) {
        boolean flag = lastMotionX - eventX != 0f || lastMotionY - moveY != 0f ? true : false;
        return flag;
    }


    private boolean isNumeric(String key) {
        return MapController.LONG_PATTERN.matcher(key).matches();
    }


    private boolean isNumericInt(String key) {
        return MapController.INTEGER_PATTERN.matcher(key).matches();
    }


    private boolean isNumericShort(String key) {
        return MapController.ZLEVEL_PATTERN.matcher(key).matches();
    }


    /**
     * Only NaN is rejected; out-of-range values such as latitude 95 pass this check.
     */
    private boolean isValidLatLng(bdg latLng) {
        boolean flag = !Double.isNaN(latLng.latitude) && !Double.isNaN(latLng.longitude) ? true : false;
        return flag;
    }


    /**
     * Orders navi color segments by a(); a null entry compares as equal to anything, so sorting a
     * list that holds null does not fail in the comparator.
     */
    private static int _lambda$setNaviColoredFrag$0(beu left, beu right) {
        int result = 0;
        if ((left != null) && (right != null)) {
            result = Float.compare(left.a(), right.a());
        }
        return result;
    }


    /**
     * Chooses the start reason for an API move: 3 while isDeveloper is set, otherwise 2 through
     * apiStart.
     */
    private void moveStart() {
        if (this.isDeveloper) {
            this.developerStart();
        } else {
            this.apiStart();
        }
    }


    /**
     * Splits on "#" and keeps each entry that matches LEVEL_TILE_PATTERN: "LTI=abcde&&LDV=3#bad"
     * gives one bew with id "abcde" and version 3, and "bad" is reported and skipped. The list is
     * returned even when empty.
     */
    private List<bew> parseLevelTiles(String levelTiles) {
        String[] levelTileArr = levelTiles.split("#");
        bis.a("VmpChanged", "parseLevelTiles: levelTiles: " + levelTiles);
        List<bew> tileList = new ArrayList<>();
        int levelTilesLen = levelTileArr.length;
        for (int index = 0; index < levelTilesLen; ++index) {
            String levelTile = levelTileArr[index];
            Matcher matcher = MapController.LEVEL_TILE_PATTERN.matcher(levelTile);
            if (matcher.find() && matcher.groupCount() == 2 && matcher.group(2) != null) {
                long ldv = Long.parseLong(Objects.requireNonNull(matcher.group(2)));
                tileList.add(new bew(matcher.group(1), ldv));
                bis.a("VmpChanged", "parseLevelTiles:LTI: " + matcher.group(1) + ", LDV: " + ldv);
            } else {
                bis.d("VmpChanged", "parseLevelTiles fail, levelTile:" + levelTile);
            }
        }
        return tileList;
    }


    /**
     * Lite-mode keys are found by substring containment, tested in a fixed order, so the first key
     * whose text appears in the pair wins. A value that fails its pattern is dropped without a
     * report; style ignores the URL value and takes the one stored in staticMapRequestBean.
     */
    private void parseLiteModeUrl(beg builder, String pair, String value) {
        if (!pair.contains("latitude=")) {
            if (!pair.contains("longitude=")) {
                if (!pair.contains("zoom=")) {
                    if (!pair.contains("width=")) {
                        if (!pair.contains("height=")) {
                            if (!pair.contains("language=")) {
                                if (!pair.contains("political=")) {
                                    if (!pair.contains("maptype=")) {
                                        if (!pair.contains("style=")) {
                                        } else {
                                            builder.e(this.staticMapRequestBean.a());
                                        }
                                    } else {
                                        builder.e(Integer.parseInt(value));
                                    }
                                } else {
                                    builder.a(value);
                                }
                            } else if (this.checkLang(value)) {
                                builder.b(value);
                            }
                        } else if (this.isNumericInt(value)) {
                            builder.d(Integer.parseInt(value));
                        }
                    } else if (this.isNumericInt(value)) {
                        builder.c(Integer.parseInt(value));
                    }
                } else if (this.checkZoom(value)) {
                    builder.b(Integer.parseInt(value));
                }
            } else if (this.checkLongitude(value)) {
                builder.b(Double.parseDouble(value));
            }
        } else if (this.checkLatitude(value)) {
            builder.a(Double.parseDouble(value));
        }
    }


    /**
     * Applied to every pair in both modes after the mode parser: lang must pass checkLang and
     * tiletype checkTileType, while view and dataKey values are taken as given.
     */
    private void parseOptionalUrl(beg builder, String pair, String value) {
        if (!pair.contains("tiletype=")) {
            if (!pair.contains("lang=")) {
                if (!pair.contains("view=")) {
                    if (!pair.contains("dataKey=")) {
                    } else {
                        builder.f(value);
                    }
                } else {
                    builder.a(value);
                }
            } else if (this.checkLang(value)) {
                builder.b(value);
            }
        } else if (this.checkTileType(value)) {
            builder.c(value);
        }
    }


    /**
     * Tile coordinates for the normal map: x and y must be numeric and become longs, z becomes a
     * short after the 3-digit check, zoom must be 1 to 24, and encryption must be 64 lowercase hex
     * characters. Keys are matched by substring in this order, so the x= branch is tried first.
     */
    private void parseRequiredUrl(beg builder, String pair, String value) {
        if (!pair.contains("x=")) {
            if (!pair.contains("y=")) {
                if (!pair.contains("z=")) {
                    if (!pair.contains("zoom=")) {
                        if (!pair.contains("encryption=")) {
                        } else if (this.checkEncryption(value)) {
                            builder.d(value);
                        }
                    } else if (this.checkZoom(value)) {
                        builder.b(Integer.parseInt(value));
                    }
                } else if (this.isNumericShort(value)) {
                    builder.a((short) (Short.parseShort(value)));
                }
            } else if (this.isNumeric(value)) {
                builder.b(Long.parseLong(value));
            }
        } else if (this.isNumeric(value)) {
            builder.a(Long.parseLong(value));
        }
    }


    /**
     * Splits the query on "&" and each pair on "=", taking the text between the first and second
     * "="; "x=3&y=5&z=10&lang=en" sets a(3L), b(5L), a((short) 10) and b("en"). A pair with no
     * value, such as "x=", is skipped.
     */
    private beg parseUrl(String param) {
        beg builder = new beg();
        for (String pair : param.split("&")) {
            String[] keyValue = pair.split("=");
            if (keyValue.length > 1) {
                if (this.liteMode) {
                    parseLiteModeUrl(builder, pair, keyValue[1]);
                } else {
                    parseRequiredUrl(builder, pair, keyValue[1]);
                }
                parseOptionalUrl(builder, pair, keyValue[1]);
            }
        }
        // For requests whose builder.c() is "6", outside lite mode, builder.a is set to 0, or to 1
        // while 3D terrain rendering is on.
        if (builder.c().equals("6") && !this.liteMode) {
            builder.a(0);
            if (this.is3DTerrainRender) {
                builder.a(1);
            }
        }
        return builder;
    }


    /**
     * Static so it can be called with a null controller, which does nothing. A null date means now
     * and also writes a trace line; recording the same step again overwrites its earlier time.
     */
    public static void recordStep(MapController controller, String step, Date currentDate) {
        if (currentDate == null && controller != null) {
            bis.c("RenderTrace", step + " view: " + controller.mapViewId);
        }
        if (controller != null) {
            Date date;
            Map<String, Long> recordTimes = controller.recordTimes;
            if (currentDate == null) {
                date = new Date();
            } else {
                date = currentDate;
            }
            recordTimes.put(step, date.getTime());
        }
    }


    /**
     * key is the overlay id and overLayId the type code; when the map is ready the removal is
     * followed by a render request so the overlay disappears from view.
     */
    private boolean removeOverlayImpl(int key, int overLayId) {
        boolean flag = mapPointer != 0 ? true : false;
        if (!flag) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        this.nativeMarkerRemove(mapPointer, key, overLayId);
        requestRender();
        return true;
    }


    private void restoreStartStatus() {
        this.cameraStartStatus = 0;
    }


    /**
     * Runs on the main looper through setCancelableCallback. A waiting candidate and the active
     * callback both get onCancel, then the new callback waits as candidate until the next API
     * message promotes it. A null callback is rejected and changes nothing.
     */
    private void setCancelablCB(HWMap.a_2 callback) {
        if (callback == null) {
            bis.d("MapCore", "callback cannot be null");
            return;
        }
        try {
            if (cancelableCallbackCandidate != null) {
                cancelableCallbackCandidate.onCancel();
                cancelableCallbackCandidate = null;
            }
            if (cancelableCallback != null) {
                cancelableCallback.onCancel();
                cancelableCallback = null;
            }
            cancelableCallbackCandidate = callback;
        } catch (StackOverflowError stackOverflowError) {
            throw new bax("Camera moved during a cancellation in onCancel() !");
        }
    }


    /**
     * The values array goes to native as given; the type code selects circle, polygon or navi
     * arrow handling.
     */
    private boolean setMarkerFillAndLineImpl(int key, double[] values, int overLayId) {
        if (!(this.mapPointer != 0)) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return this.nativeMarkerSetFillAndLine(this.mapPointer, key, values, overLayId);
    }


    /**
     * A null style, or one over 64000 characters such as 64001, returns false without a report;
     * inClipper is passed straight to native.
     */
    private boolean setOverlayStyle(int id, String styleJson, int overlayId, boolean inClipper) {
        boolean flag = this.mapPointer != 0 ? true : false;
        if (!flag) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        flag = styleJson != null && styleJson.length() <= 64000 ? true : false;
        if (!flag) {
            return false;
        }
        return this.nativeMarkerSetStyling(this.mapPointer, id, styleJson, overlayId, inClipper);
    }


    private boolean setOverlayVisibleImpl(int id, boolean show, int overlayId) {
        boolean flag = mapPointer != 0 ? true : false;
        if (!flag) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetVisible(mapPointer, id, show, overlayId);
    }


    /**
     * The "file" data scheme is required because these media intents carry a file URI; a filter
     * with actions alone would not match them.
     */
    private void setSDCardChangeListener() {
        this.sdCardChangeReceiver = new SDCardChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_EJECT");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
        intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
        intentFilter.addDataScheme("file");
        this.context.registerReceiver(this.sdCardChangeReceiver, intentFilter);
    }


    /**
     * Orientation comes from the display metrics, not from the given size: a 1920 by 1080 display
     * reports 1, landscape, while a square or portrait one keeps 2. touchInput learns the new size
     * first.
     */
    private void setScreenOrientationConfig(int width, int height) {
        // 1 = landscape, 2 = portrait
        int screenType = 2;
        if (this.touchInput != null) {
            this.touchInput.a(this.context, width, height);
        }
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        if ((displayMetrics != null) && (displayMetrics.widthPixels > displayMetrics.heightPixels)) {
            screenType = 1;
        }
        this.updateScreenType(screenType);
    }


    /**
     * Moves the waiting callback into the active slot; with none waiting the active callback is
     * kept.
     */
    private void updateCancelableStatus() {
        if (this.cancelableCallbackCandidate == null) {
            return;
        }
        this.cancelableCallback = this.cancelableCallbackCandidate;
        this.cancelableCallbackCandidate = null;
    }


    /**
     * Posted to the main looper, where the handler reads the list, so the listener takes effect
     * after messages already queued.
     */
    public void addCameraMoveListenerByController(HWMap.r listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MapController.this.addCameraMoveListenerFunc(listener);
            }
        });
    }


    /**
     * Type 4 is OVERLAY_CIRCLE; returns the native id, or 0 before init.
     */
    public int addCircle() {
        return addMarkerImpl(4);
    }


    /**
     * Type 13 is OVERLAY_ARC; the three arc points are set afterwards through setCircleArc.
     */
    public int addCircleArc() {
        return addMarkerImpl(13);
    }


    /**
     * Compass markers are added with type 0 through the compass native call; the attribute name
     * and value list go to native as given.
     */
    public int addCompassMarkerWithAttr(String attributes, List<String> values) {
        return addCompassOverlayWithAttrImpl(0, attributes, values);
    }


    /**
     * Type 12 is OVERLAY_CUSTOM_BUILDING.
     */
    public int addCustomBuildingWithOptions(String options, String extra) {
        return addOverlayWithAttrImpl(12, options, extra);
    }


    /**
     * Type 8 is OVERLAY_CUSTOM_POI; the custom POI setters below pass the same 8.
     */
    public int addCustomPoiWithOptions(String options, String extra) {
        return addOverlayWithAttrImpl(8, options, extra);
    }


    /**
     * Type 3 is OVERLAY_GROUND_OVERLAY; position, bearing and transparency are set afterwards with
     * the ground overlay setters.
     */
    public int addGroundOverlay() {
        return addMarkerImpl(3);
    }


    public boolean addGuideArrow(double longitude, double latitude, double direction) {
        if (mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        // Accepts longitude from -180 inclusive to 180 exclusive and latitude within plus or minus
        // 85.2; for example (180, 10) returns false without reaching native.
        if (!(longitude < -180.0) && !(longitude >= 180.0) && !(latitude < -85.2) && !(latitude > 85.2)) {
            return nativeAddGuideArrow(mapPointer, longitude, latitude, direction);
        }
        return false;
    }


    /**
     * Nothing is added before init; the id, data and style strings go to native unchanged.
     */
    public void addHeatMap(String id, String data, String style) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        } else {
            nativeAddHeatMap(this.mapPointer, id, data, style);
        }
    }


    /**
     * The listener replaces any earlier one and receives the outcome later through onAddLaneGuide;
     * the return value is the native lane id, or 0 before init.
     */
    public int addLaneGuide(com.huawei.map.mapapi.model.LaneGuideOptions laneGuideOptions, HWMap.m onAddLaneGuideListener) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return 0;
        }
        this.onAddLaneGuideListener = onAddLaneGuideListener;
        return nativeAddLaneWithOptions(this.mapPointer, laneGuideOptions);
    }


    /**
     * Type 7 is OVERLAY_NAVIARROW.
     */
    public int addNaviArrow() {
        return addMarkerImpl(7);
    }


    /**
     * Type 0 is OVERLAY_MARKER.
     */
    public int addMarker() {
        return addMarkerImpl(0);
    }


    /**
     * count is passed as given and is not checked against the length of points.
     */
    public boolean addMarkerPolyline(int markerId, double[] points, int count) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetPolyline(this.mapPointer, markerId, points, count);
    }


    /**
     * Type 2 is OVERLAY_POLYGON.
     */
    public int addPolygon() {
        return addMarkerImpl(2);
    }


    /**
     * Markers created from attributes use type 0 through the attribute add call.
     */
    public int addMarkerWithAttr(String name, String attributes) {
        return addOverlayWithAttrImpl(0, name, attributes);
    }


    public void addMvtOverlayLayerStyles(int overlayId, String styles) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        nativeAddMvtOverlayLayerStyles(this.mapPointer, overlayId, styles);
    }


    public int addMvtoverlay(float opacity, boolean isRasterized) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        return nativeAddMvtoverlay(this.mapPointer, opacity, isRasterized);
    }


    public int addNaviLine(int type) {
        return addNaviLineImpl(type);
    }


    /**
     * Type 1 is OVERLAY_POLYLINE.
     */
    public int addPolyline() {
        return addMarkerImpl(1);
    }


    public void addSubMarkerToCompassMarker(int markerId, int subMarkerId) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "addSubMarkerToMarker mapPoiter has not initialized!");
            return;
        }
        nativeAddSubMarkerToCompassMarker(this.mapPointer, markerId, subMarkerId);
    }


    public void addSubMarkerToMarker(int markerId, int subMarkerId) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "addSubMarkerToMarker mapPoiter has not initialized!");
        } else {
            nativeAddSubMarkerToMarker(this.mapPointer, markerId, subMarkerId);
        }
    }


    /**
     * Only one tile overlay listener is kept; it is called with null from the FINISH branch of the
     * handler.
     */
    public void addTileOverlayListener(bio tileOverlayListener) {
        this.tileOverlayListener = tileOverlayListener;
    }


    /**
     * Returns an empty list before init or when native returns null; longitude is passed before
     * latitude, and an odd trailing value is dropped, so 5 values give 2 entries.
     */
    public List<bfc> animateBindPositions(bdg position, int laneId) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return new ArrayList();
        }
        double[] animatePositions = nativeMarkerLaneGuideAnimatePos(this.mapPointer, position.longitude, position.latitude, laneId);
        List<bfc> arrayList = new ArrayList();
        if (animatePositions == null) {
            return arrayList;
        }
        // positions come back as flat pairs
        for (int index = 0; index < animatePositions.length / 2; index++) {
            arrayList.add(new bfc(animatePositions[index * 2], animatePositions[(index * 2) + 1]));
        }
        return arrayList;
    }


    /**
     * Clamps to 0..1 before the lookup, so 1.3 becomes 1.0 and -0.2 becomes 0; an unknown key
     * returns the clamped fraction unchanged, which is linear timing.
     */
    float animationInterpolator(float fraction, String key) {
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        TimeInterpolator interpolator = (Interpolator) this.animationInterpolatorMap.get(key);
        if (interpolator == null) {
            return fraction;
        }
        return interpolator.getInterpolation(fraction);
    }


    /**
     * The listener replaces any earlier one and receives the outcome later through
     * onAppendLaneGuide.
     */
    public void appendLaneSegment(int id, LaneGuideOptions laneGuideOptions, HWMap.n onAppendLaneGuideListener) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        this.onAppendLaneGuideListener = onAppendLaneGuideListener;
        nativeAppendLaneWithOptions(this.mapPointer, id, laneGuideOptions);
    }


    /**
     * Needs at least two points; one point outside longitude [-180, 180) or latitude plus or minus
     * 85.2 rejects the whole fence. Points are packed as longitude, latitude pairs, so 3 points
     * make a 6-element array.
     */
    public boolean buildFence(List<bdg> points, int type, double width, int mode, int color, double tolerance) {
        if (this.mapPointer != 0 && points.size() > 1) {
            double[] coordinates = new double[(points.size() * 2)];
            for (int index = 0; index < points.size(); index++) {
                double longitude = points.get(index).longitude;
                double latitude = points.get(index).latitude;
                if (longitude < -180.0d || longitude >= 180.0d || latitude < -85.2d || latitude > 85.2d) {
                    return false;
                }
                coordinates[index * 2] = longitude;
                coordinates[(index * 2) + 1] = latitude;
            }
            return nativeBuildFence(this.mapPointer, coordinates, type, width, mode, color, tolerance);
        }
        bis.d("MapCore", " Initialize fence failed!");
        return false;
    }


    /**
     * Reads position, zoom, rotation and tilt from native into the snapshot fields and posts the
     * code with a bby built from them; code 0 refreshes the fields without posting. It needs a
     * live mapPointer because the native reads are not guarded here.
     */
    void cameraCallback(int what) {
        double[] position = new double[]{0.0d, 0.0d};
        nativeGetPosition(this.mapPointer, position);
        this.mapLat = position[1];
        this.mapLng = position[0];
        this.mapZoom = nativeGetZoom(this.mapPointer);
        this.mapRotate = nativeGetRotation(this.mapPointer);
        this.mapTile = nativeGetTilt(this.mapPointer);
        bby cameraPosition = new bby(new bdg(this.mapLat, this.mapLng), (float) this.mapZoom, (float) this.mapTile, (float) this.mapRotate);
        if (what != 0) {
            Message.obtain(this.handler, what, cameraPosition).sendToTarget();
        }
    }


    /**
     * Parsing and the listener call run on a pool thread, so the cancel listener is called off the
     * main thread.
     */
    void cancelUrlRequest(final String parameters) {
        if (parameters != null && this.cancelRequestListener != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cancelRequestListener.a(parseUrl(parameters));
                }
            });
        }
    }


    /**
     * The returned handle is what fromScreenLocation and toScreenLocation take, and
     * disposeCameraCapture releases it.
     */
    public long captureCamera() {
        return nativeCameraCapture(this.mapPointer);
    }


    /**
     * Keys equal to "", which AnimationMap.put returns for a null listener or interpolator, are
     * skipped; each delete lowers that entry's count by one.
     */
    void clearAnimation(String listenerKey, String interpolatorKey) {
        if (!interpolatorKey.equals("")) {
            this.animationInterpolatorMap.delete(interpolatorKey);
        }
        if (!listenerKey.equals("")) {
            this.animationListenerMap.delete(listenerKey);
        }
    }


    public void clearGuideArrow() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        nativeClearGuideArrow(this.mapPointer);
    }


    public void clearLogFileDir() {
        bhr.a(this.logFileDir);
    }


    public boolean clearOverlayAnimation(int overlayId, int animationType) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "updateMapStyle mapPoiter has not initialized!");
            return false;
        }
        return nativeClearOverlayAnimation(this.mapPointer, overlayId, animationType);
    }


    public void clearStyleDir() {
        bhr.a(this.styleDir);
    }


    /**
     * statusFailed (1) for an empty path or when no database listener is set; otherwise the
     * listener's own result.
     */
    public int createDbMng(String path) {
        if (TextUtils.isEmpty(path)) {
            return this.statusFailed;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.a(path);
        }
        return this.statusFailed;
    }


    /**
     * Same checks as createDbMng; the listener reports back to native through a database callback
     * bound to callbackPtr.
     */
    public int createTileOverlayDbMng(String path, long callbackPtr) {
        if (TextUtils.isEmpty(path)) {
            return this.statusFailed;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.a(path, getDatabseCallback(callbackPtr));
        }
        return this.statusFailed;
    }


    public boolean cutTileRenderArea(int left, int top, int right, int bottom) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCutTileRenderArea(this.mapPointer, left, top, right, bottom);
    }


    public void delDataBase() {
        nativeDelDataBase(this.mapPointer);
    }


    /**
     * Returns statusFailed for an empty table name or without a listener.
     */
    int delTileTable(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return this.statusFailed;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.e(tableName);
        }
        return this.statusFailed;
    }


    /**
     * All three arguments must be non-empty; otherwise the call is reported and statusFailed
     * returned.
     */
    public int deleteBatch(String filePath, String tableName, String tileId) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(tileId)) {
            bis.d("MapCore", "VmpChanged deleteBatch: input filePath = " + filePath + ", tableName = " + tableName + ", tileId = " + tileId + ", error !");
            return this.statusFailed;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.b(filePath, tableName, tileId);
        }
        return this.statusFailed;
    }


    public int deleteDataBase(String path) {
        if (TextUtils.isEmpty(path)) {
            return this.statusFailed;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.c(path);
        }
        return this.statusFailed;
    }


    /**
     * Returns false for an empty argument or without a listener, instead of a status code.
     */
    public boolean deleteOfflineTile(String filePath, String tableName, String tileId) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(tileId)) {
            return false;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.c(filePath, tableName, tileId);
        }
        return false;
    }


    /**
     * Each comma-separated entry must have three numeric parts; bad entries are reported and
     * skipped while good ones are still sent, so "1_2_3,4_5" sends one tile. A part too large for
     * int throws NumberFormatException, caught as IllegalArgumentException, and the call returns
     * false.
     */
    public boolean deleteTiles(String tileIds, int type) {
        List<int[]> arrayList = new ArrayList<>();
        try {
            // tile ids are comma separated, each in the form x_y_z
            for (String tileId : tileIds.split(",")) {
                String[] split = tileId.split("_");
                if (split.length != 3) {
                    bis.d("MapCore", "deleteTiles: invalid tileId string: " + tileIds);
                } else if (isNumericInt(split[0]) && isNumericInt(split[1]) && isNumericInt(split[2])) {
                    arrayList.add(new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])});
                } else {
                    bis.d("MapCore", "deleteTiles: invalid tileId string: " + tileIds);
                }
            }
        } catch (IllegalArgumentException e) {
            bis.d("MapCore", "deleteTiles: exception");
            return false;
        }
        bis.b("MapCore", "deleteTiles: tileId string: " + tileIds);
        return nativeDeleteTiles(this.mapPointer, arrayList, type);
    }


    /**
     * Native is called even when mapPointer is 0; the check only reports it.
     */
    public void disasterRecoveryEnable(boolean enable) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "disasterRecoveryEnable mapPoiter has not initialized!");
        }
        nativeDisasterRecoveryEnable(this.mapPointer, enable);
    }


    /**
     * Teardown order: the frame listener and pending handler messages go first so no queued
     * callback runs during teardown, then the receiver, listeners, context factory, database and
     * style managers, and last the native object.
     */
    public void dispose(final DisposePreCondition disposePreCondition) {
        if (this.iFrameListener != null) {
            this.iFrameListener.b();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (!(this.context == null || this.sdCardChangeReceiver == null)) {
            this.context.unregisterReceiver(this.sdCardChangeReceiver);
            this.sdCardChangeReceiver = null;
        }
        this.innerMoveListeners.clear();
        if (!this.traceAnimationListener.isEmpty()) {
            this.traceAnimationListener.clear();
        }
        if (!this.markerPositionUpdateListeners.isEmpty()) {
            this.markerPositionUpdateListeners.clear();
        }
        this.iFrameListener = null;
        this.touchInput = null;
        this.featurePickListener = null;
        this.renderCompleteCallBack = null;
        if (this.contextFactory != null) {
            this.contextFactory.a();
        }
        if (this.dataBaseChangedListener != null) {
            this.dataBaseChangedListener.a();
        }
        if (this.styleBaseManager != null) {
            this.styleBaseManager.a();
        }
        this.mapView = null;
        // The pointer is copied and the field zeroed before freeing, so calls arriving meanwhile
        // see 0 and back off. In view mode the native surface is destroyed now; the object itself
        // is freed later on the pool.
        long pointer = this.mapPointer;
        this.mapPointer = 0;
        if (this.surface == null) {
            nativeSurfaceDestroyed(pointer);
        }
        this.onCameraIdleListener = null;
        this.sphereStatusChangeListener = null;
        asyncNativeDispose(pointer, disposePreCondition);
    }


    /**
     * Releases a handle from captureCamera; it does not touch mapPointer.
     */
    public void disposeCameraCapture(long capturePointer) {
        nativeCameraCaptureDispose(capturePointer);
    }


    /**
     * The scene is filled by native into the given bcv.
     */
    public boolean dumpScene(bcv scene) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        }
        return nativeDumpScene(this.mapPointer, scene);
    }


    public void enableGrow(boolean enable) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        } else {
            nativeEnableGrow(this.mapPointer, enable);
        }
    }


    /**
     * False for an empty name or when no style manager is set.
     */
    public boolean existBaseStyle(String styleName) {
        if (TextUtils.isEmpty(styleName)) {
            return false;
        }
        if (this.styleBaseManager != null) {
            return this.styleBaseManager.b(styleName);
        }
        return false;
    }


    /**
     * Converts a pixel through a camera capture from captureCamera. The point is shifted by +0.5
     * in x and -0.5 in y, and native writes longitude then latitude, which bdg receives in
     * latitude, longitude order.
     */
    public bdg fromScreenLocation(long capturePointer, Point point) {
        if (point == null) {
            return null;
        }
        double[] lngLat = new double[]{point.x + 0.5, point.y - 0.5};
        nativeCameraCaptureScreenPositionToLngLat(capturePointer, lngLat);
        return new bdg(lngLat[1], lngLat[0]);
    }


    /**
     * Returns null without a context; a null AssetManager is reported but still returned.
     */
    AssetManager getAssetManager() {
        if (this.context == null) {
            return null;
        }
        AssetManager assets = this.context.getAssets();
        if (assets == null) {
            bis.d("MapCore", "assetManager is null");
        }
        return assets;
    }


    /**
     * Empty string for an empty name or without a style manager; otherwise the manager's style
     * text.
     */
    public String getBaseStyle(String styleName) {
        if (TextUtils.isEmpty(styleName)) {
            return "";
        }
        if (this.styleBaseManager != null) {
            return this.styleBaseManager.c(styleName);
        }
        return "";
    }


    public String getBaseStyleById(String styleId) {
        if (TextUtils.isEmpty(styleId)) {
            return "";
        }
        if (this.styleBaseManager != null) {
            return this.styleBaseManager.d(styleId);
        }
        return "";
    }


    /**
     * Three zeros before init, the same size as a normal result.
     */
    public float[] getBitmapInfoFromCache(String key, int type) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return new float[]{0.0f, 0.0f, 0.0f};
        }
        return nativeGetBitmapInfoFromCache(this.mapPointer, key, type);
    }


    public String getCurrFloorName() {
        bis.b("MapCore", "getCurrFloorName: " + this.currFloorName);
        return this.currFloorName;
    }


    public int getCurrentMapStyle() {
        return nativeGetCurrMapStyle(this.mapPointer);
    }


    public int getCurrentNaviStyle() {
        return nativeGetCurrNaviStyle(this.mapPointer);
    }


    /**
     * Returns null before init, unlike the list getters that return an empty list; trailing values
     * that do not fill a triple are ignored.
     */
    public List<bel> getCurrentScreenTileIds() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return null;
        }
        int[] tileIds = nativeGetCurrentScreenTileIds(this.mapPointer);
        List<bel> arrayList = new ArrayList<>();
        int i = 0;
        // tile ids come back as flat triples
        while (i + 2 < tileIds.length) {
            arrayList.add(new bel(tileIds[i], tileIds[i + 1], tileIds[i + 2]));
            i += 3;
        }
        return arrayList;
    }


    /**
     * Needs a non-empty path and table and a nonzero callback pointer; the version comes back
     * through onDataVersion of the database callback.
     */
    public boolean getDataVersion(String filePath, String tableName, long callbackPtr) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tableName) || callbackPtr == 0) {
            return false;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.a(filePath, tableName, getDatabseCallback(callbackPtr));
        }
        return false;
    }


    /**
     * The same product that native receives, e.g. 3.0 times 0.5 gives 1.5.
     */
    public float getDensity() {
        return this.density * this.densityRatio;
    }


    public String getDirbyType(int type) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "CommonRootDir mapPoiter has not initialized!");
        }
        return nativeGetDirbyType(this.mapPointer, type);
    }


    public double getDistancePerPixel() {
        checkPointer(this.mapPointer);
        return nativeDistancePerPixel(this.mapPointer);
    }


    public DownloadOptions getDownloadOptions() {
        return this.downloadOptions;
    }


    public void getFileLock() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "getFileLock mapPointer has not initialized!");
        }
        nativeGetFileLock(this.mapPointer);
    }


    /**
     * Lists entry names that contain ".db" anywhere, so both "a.db" and "a.db-journal" qualify,
     * keeping the part after the last "/". A missing or unreadable directory gives an empty array.
     */
    String[] getFilesInDir(String dirPath) {
        List<String> arrayList = new ArrayList<>();
        File file = new File(dirPath);
        if (!file.exists()) {
            return new String[0];
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return new String[0];
        }
        for (int i = 0; i < listFiles.length; i++) {
            String filePath = listFiles[i].toString();
            if (filePath.contains(".db")) {
                arrayList.add(filePath.substring(filePath.lastIndexOf("/") + 1));
            }
        }
        return (String[]) arrayList.toArray(new String[0]);
    }


    String[] getFontFallbacks() {
        return sda.i().p();
    }


    public interface LatLngBoundsListener {
        void getResult(double zoom, bdg target);
    }


    String getFontFile(String fileName) {
        return sda.i().a(fileName);
    }


    /**
     * Lite mode reports 0 without a native call.
     */
    public int getFrameTime() {
        if (this.liteMode) {
            return 0;
        }
        return nativeGetFrameTime(this.mapPointer);
    }


    /**
     * A Surface reports the stored height; otherwise 0 without a view, the stored height until the
     * first frame has been drawn, and the view's height after that.
     */
    public int getHeight() {
        if (this.surface != null) {
            return this.screenH;
        }
        bgf currentView = this.mapView;
        if (currentView == null) {
            return 0;
        }
        return !this.firstFrame ? currentView.getHeight() : this.screenH;
    }


    /**
     * Decodes twice: the first pass reads only the bounds so bhe.a can pick a sample size from
     * them and 2048, and the second decodes unpremultiplied. imageInfo, which needs at least three
     * slots, receives width, height and row bytes divided by width, e.g. 4 for a 4-byte-per-pixel
     * row.
     */
    public int[] getImagePixel(byte[] src, int length, int[] imageInfo) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(src, 0, length, options);
            options.inSampleSize = bhe.a(options, 2048);
            options.inJustDecodeBounds = false;
            options.inPremultiplied = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, length, options);
            if (bitmap == null) {
                return new int[0];
            }
            imageInfo[0] = bitmap.getWidth();
            imageInfo[1] = bitmap.getHeight();
            imageInfo[2] = bitmap.getRowBytes() / imageInfo[0];
            int[] colorPixels = new int[(imageInfo[0] * imageInfo[1])];
            bitmap.copyPixelsToBuffer(IntBuffer.wrap(colorPixels));
            // The bitmap is recycled once its pixels have been copied; an undecodable image or an
            // OutOfMemoryError gives an empty array instead.
            bitmap.recycle();
            return colorPixels;
        } catch (OutOfMemoryError e) {
            bis.d("MapCore", "get imagepixel error");
            return new int[0];
        }
    }


    /**
     * -1 before init; otherwise the native state for the lane.
     */
    public int getLaneAnimateState(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return -1;
        }
        return nativeGetLaneAnimateState(pointer, laneMapInfoId);
    }


    /**
     * A NaN point before init or when native returns null; the two native values are used in the
     * order written.
     */
    public bdg getLaneBubblePosition(int laneMapInfoId, float gndAngle, int bubblePosType) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new bdg(Double.NaN, Double.NaN);
        }
        double[] laneBubblePosition = nativeGetLaneBubblePosition(pointer, laneMapInfoId, gndAngle, bubblePosType);
        if (laneBubblePosition == null) {
            return new bdg(Double.NaN, Double.NaN);
        }
        return new bdg(laneBubblePosition[0], laneBubblePosition[1]);
    }


    /**
     * Four outcomes: a single NaN point before init, when start is after end, or when native
     * returns null; one native position when the angles differ by less than FLOAT_DIFF, such as
     * 10.0 and 10.0000005; otherwise the range call, with one point per returned row.
     */
    public List<bdg> getLaneBubblePositions(int laneMapInfoId, float startGndAngle, float endGndAngle, int bubblePosType) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new ArrayList<bdg>() {
                {
                    add(new bdg(Double.NaN, Double.NaN));
                }
            };
        } else if (startGndAngle > endGndAngle) {
            return new ArrayList<bdg>() {
                {
                    add(new bdg(Double.NaN, Double.NaN));
                }
            };
        } else if (Math.abs(startGndAngle - endGndAngle) < FLOAT_DIFF.floatValue()) {
            final double[] firstBubblePosition = nativeGetLaneBubblePosition(pointer, laneMapInfoId, startGndAngle, bubblePosType);
            if (firstBubblePosition == null) {
                return new ArrayList<bdg>() {
                    {
                        add(new bdg(Double.NaN, Double.NaN));
                    }
                };
            }
            return new ArrayList<bdg>() {
                {
                    add(new bdg(firstBubblePosition[0], firstBubblePosition[1]));
                }
            };
        } else {
            double[][] bubblePosition = nativeGetLaneBubblePositions(this.mapPointer, laneMapInfoId, startGndAngle, endGndAngle, bubblePosType);
            if (bubblePosition == null) {
                return new ArrayList<bdg>() {
                    {
                        add(new bdg(Double.NaN, Double.NaN));
                    }
                };
            }
            List<bdg> bubblePositionList = new ArrayList<>();
            for (int i = 0; i < bubblePosition.length; i++) {
                bdg point = new bdg(bubblePosition[i][0], bubblePosition[i][1]);
                bubblePositionList.add(point);
            }
            return bubblePositionList;
        }
    }


    /**
     * Empty list before init or on a null native result; a trailing group of fewer than three
     * values is dropped.
     */
    public List<Pair<bdg, Float>> getLaneDynArrowsInfo(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new ArrayList<>();
        }
        double[] laneDynArrows = nativeGetLaneDynArrowsInfo(pointer, laneMapInfoId);
        List<Pair<bdg, Float>> laneDynArrowsInfoList = new ArrayList<>();
        if (laneDynArrows == null) {
            return laneDynArrowsInfoList;
        }
        // Each arrow is stored as three values: longitude, latitude and angle.
        for (int i = 0; i < laneDynArrows.length / 3; i++) {
            laneDynArrowsInfoList.add(new Pair<>(new bdg(laneDynArrows[i * 3], laneDynArrows[(i * 3) + 1]), new Float((float) laneDynArrows[(i * 3) + 2])));
        }
        return laneDynArrowsInfoList;
    }


    /**
     * NaN before init.
     */
    public double getLaneEntranceAngle(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return Double.NaN;
        }
        return nativeGetLaneEntranceAngle(pointer, laneMapInfoId);
    }


    /**
     * A NaN point before init or on a null native result.
     */
    public bdg getLaneEntrancePosition(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new bdg(Double.NaN, Double.NaN);
        }
        double[] entranceLocation = nativeGetLaneEntrancePosition(pointer, laneMapInfoId);
        if (entranceLocation == null) {
            return new bdg(Double.NaN, Double.NaN);
        }
        return new bdg(entranceLocation[0], entranceLocation[1]);
    }


    /**
     * One list per native row; each row holds flat coordinate pairs, so a row of 6 values gives 3
     * points and an odd trailing value is dropped.
     */
    public List<List<bdg>> getLaneFenceLines(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new ArrayList<>();
        }
        double[][] fenceLines = nativeGetLaneFenceLines(pointer, laneMapInfoId);
        List<List<bdg>> laneLineInfoList = new ArrayList<>();
        if (fenceLines == null) {
            return laneLineInfoList;
        }
        for (int i = 0; i < fenceLines.length; i++) {
            List<bdg> lineList = new ArrayList<>();
            for (int pointIndex = 0; pointIndex < fenceLines[i].length / 2; pointIndex++) {
                bdg point = new bdg(fenceLines[i][pointIndex * 2], fenceLines[i][(pointIndex * 2) + 1]);
                lineList.add(point);
            }
            laneLineInfoList.add(lineList);
        }
        return laneLineInfoList;
    }


    /**
     * Copies each native row of raw doubles unchanged into its own list.
     */
    public List<List<Double>> getLaneMidPoints(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new ArrayList<>();
        }
        double[][] midPoints = nativeGetLaneMidPoints(pointer, laneMapInfoId);
        List<List<Double>> laneMidPointsInfoList = new ArrayList<>();
        if (midPoints == null) {
            return laneMidPointsInfoList;
        }
        for (int i = 0; i < midPoints.length; i++) {
            List<Double> lineList = new ArrayList<>();
            int valueIndex = 0;
            while (valueIndex < midPoints[i].length) {
                lineList.add(Double.valueOf(midPoints[i][valueIndex]));
                valueIndex++;
            }
            laneMidPointsInfoList.add(lineList);
        }
        return laneMidPointsInfoList;
    }


    /**
     * Same shape as getLaneFenceLines: one list per row, built from flat pairs.
     */
    public List<List<bdg>> getLaneTurningPoints(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new ArrayList<>();
        }
        double[][] turningPoints = nativeGetLaneTurningPoints(pointer, laneMapInfoId);
        List<List<bdg>> laneTurningPointList = new ArrayList<>();
        if (turningPoints == null) {
            return laneTurningPointList;
        }
        for (int i = 0; i < turningPoints.length; i++) {
            List<bdg> turningPointList = new ArrayList<>();
            for (int pointIndex = 0; pointIndex < turningPoints[i].length / 2; pointIndex++) {
                bdg point = new bdg(turningPoints[i][pointIndex * 2], turningPoints[i][(pointIndex * 2) + 1]);
                turningPointList.add(point);
            }
            laneTurningPointList.add(turningPointList);
        }
        return laneTurningPointList;
    }


    /**
     * Needs a URL, a nonzero callback address and a database listener; the cache comes back
     * through getLangAndPoliticCacheCallback.
     */
    public boolean getLangAndPoliticalFromDB(String url, long callbackAddress) {
        bik.baa listener;
        if (TextUtils.isEmpty(url) || callbackAddress == 0 || (listener = this.dataBaseChangedListener) == null) {
            return false;
        }
        return listener.a(url, getLangAndPoliticCacheCallback(callbackAddress));
    }


    /**
     * The northeast corner goes to native as the first [longitude, latitude] array and the
     * southwest as the second; native fills newTargetLatLngOut, which starts at -1. Lite mode
     * rounds the zoom, e.g. 12.6 to 13. Throws before init.
     */
    public boolean getLatLngBounds(bdh northeastSouthwest, double tmpTarget, double tmpTilt, double[] camera, LatLngBoundsListener result) {
        checkPointer(this.mapPointer);
        if (northeastSouthwest == null) {
            return false;
        }
        bdg southwest = northeastSouthwest.b;
        if (southwest == null) {
            return false;
        }
        bdg northeast = northeastSouthwest.a;
        if (northeast == null) {
            return false;
        }
        double[] targetLatLng = {northeast.longitude, northeast.latitude};
        double[] newTargetLatLng = {southwest.longitude, southwest.latitude};
        double[] newTargetLatLngOut = {-1.0d, -1.0d};
        double newZoom = nativeSetupLatLngBounds(this.mapPointer, targetLatLng, newTargetLatLng, tmpTarget, tmpTilt, camera, newTargetLatLngOut);
        if (this.liteMode) {
            newZoom = (double) Math.round(newZoom);
        }
        // The listener gets the zoom and the target only when b.b(newZoom) is true and the zoom is
        // not exactly -1; otherwise, or for a missing corner, the call returns false.
        if (result == null || !b.b(newZoom) || Double.doubleToLongBits(newZoom) == Double.doubleToLongBits(-1.0d)) {
            return false;
        }
        result.getResult(newZoom, new bdg(newTargetLatLngOut[1], newTargetLatLngOut[0]));
        return true;
    }


    /**
     * All four arguments are required; ocean versions go to listener.d and all others to
     * listener.c.
     */
    public boolean getOfflineTile(String url, String version, String mapType, long callbackAddress) {
        bik.baa listener;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mapType) || TextUtils.isEmpty(version) || callbackAddress == 0 || (listener = this.dataBaseChangedListener) == null) {
            return false;
        }
        if (version.equals("ocean")) {
            return listener.d(url, version, mapType, getDatabseCallback(callbackAddress));
        }
        return listener.c(url, version, mapType, getDatabseCallback(callbackAddress));
    }


    public double getOverlayAltitude(int objectId, int mapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return Double.NaN;
        }
        return nativeGetOverlayAltitude(pointer, objectId, mapInfoId);
    }


    /**
     * (0, 0) before init or when native fails; otherwise the two native values in the order they
     * were written.
     */
    public bdg getOverlayPosition(int objectId, int mapInfoId) {
        double[] position = {0.0d, 0.0d};
        bdg point = new bdg(0.0d, 0.0d);
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return point;
        } else if (!nativeGetOverlayPosition(pointer, objectId, mapInfoId, position)) {
            return point;
        } else {
            return new bdg(position[0], position[1]);
        }
    }


    public int[] getPadding() {
        return new int[]{this.paddingInfoLeft, this.paddingInfoTop, this.paddingInfoRight, this.paddingInfoBottom};
    }


    /**
     * Converts the screen point at the anchor fractions times the view size; returns (180, 180)
     * before init.
     */
    public bdg getPosition() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new bdg(180.0d, 180.0d);
        }
        double[] center = getAnchor(new double[2]);
        double[] xy = {center[0] * ((double) getWidth()), center[1] * ((double) getHeight())};
        nativeScreenPositionToLngLat(this.mapPointer, xy);
        return new bdg(xy[1], xy[0]);
    }


    /**
     * In lite mode the call is only noted and the native rotation is still returned, unlike
     * getTilt, which returns 0 there.
     */
    public double getRotation() {
        if (this.liteMode) {
            bis.a("MapCore", "Skip getRotation in liteMode!");
        }
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return 0.0d;
        }
        return nativeGetRotation(this.mapPointer);
    }


    public bjx getSnapshot() {
        return this.snapshot;
    }


    public int[] getSurfaceSize(Surface mSurface) {
        return nativeGetSurfaceSize(mSurface);
    }


    public String getSystemModel() {
        return bkb.a();
    }


    public boolean getTile(String url, String mapType, String version, long callbackAddress) {
        bik.baa listener;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mapType) || TextUtils.isEmpty(version) || callbackAddress == 0 || (listener = this.dataBaseChangedListener) == null) {
            return false;
        }
        return listener.a(url, mapType, version, getDatabseCallback(callbackAddress));
    }


    /**
     * Computed in Java from the coordinates, yet it still throws before init because of
     * checkPointer; the pixel offsets are truncated to int.
     */
    public bel getTileIdFromLonLat(double longitude, double latitude, int zoom, float pixelX, float pixelY) {
        checkPointer(this.mapPointer);
        return beq.a(bhm.a(longitude, latitude), zoom, (int) pixelX, (int) pixelY);
    }


    public boolean getTileOverlayTile(String url, String mapType, String language, long callbackAddress) {
        bik.baa listener;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mapType) || TextUtils.isEmpty(language) || callbackAddress == 0 || (listener = this.dataBaseChangedListener) == null) {
            return false;
        }
        return listener.b(url, mapType, language, getDatabseCallback(callbackAddress));
    }


    public String getTileVersion(String version) {
        bik.baa listener;
        if (TextUtils.isEmpty(version) || (listener = this.dataBaseChangedListener) == null) {
            return "";
        }
        return listener.d(version);
    }


    public double getTilt() {
        if (this.liteMode) {
            bis.a("MapCore", "Skip getTilt in liteMode!");
            return 0.0d;
        } else if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return 0.0d;
        } else {
            return nativeGetTilt(this.mapPointer);
        }
    }


    /**
     * Converts the four padded corners. The upper pair uses y equal to height minus top padding
     * and the lower pair the bottom padding, so a 1920-pixel view with top 100 and bottom 50 uses
     * 1820 and 50. bev takes the lower pair, the upper pair, and bounds from b.a and b.c over the
     * corner values.
     */
    public bev getVisibleRegion() {
        int width = getWidth();
        int height = getHeight();
        bdg point1 = screenPositionToLngLat(new PointF((float) this.paddingInfoLeft, (float) (height - this.paddingInfoTop)));
        bdg point2 = screenPositionToLngLat(new PointF((float) (width - this.paddingInfoRight), (float) (height - this.paddingInfoTop)));
        bdg point3 = screenPositionToLngLat(new PointF((float) this.paddingInfoLeft, (float) this.paddingInfoBottom));
        bdg point4 = screenPositionToLngLat(new PointF((float) (width - this.paddingInfoRight), (float) this.paddingInfoBottom));
        double[] arrayLat = {point1.latitude, point2.latitude, point3.latitude, point4.latitude};
        double[] arrayLon = {point1.longitude, point2.longitude, point3.longitude, point4.longitude};
        return new bev(point3, point4, point1, point2, new bdh(new bdg(b.a(arrayLat), b.a(arrayLon)), new bdg(b.c(arrayLat), b.c(arrayLon))));
    }


    String getVmpState(String engineName, String mapType) {
        bik.baa listener;
        if (TextUtils.isEmpty(engineName) || (listener = this.dataBaseChangedListener) == null) {
            return "";
        }
        return listener.b(engineName, mapType);
    }


    /**
     * Same rules as getHeight: stored width for a Surface or before the first frame, 0 without a
     * view, the view's width afterwards.
     */
    public int getWidth() {
        if (this.surface != null) {
            return this.screenW;
        }
        bgf currentView = this.mapView;
        if (currentView == null) {
            return 0;
        }
        return !this.firstFrame ? currentView.getWidth() : this.screenW;
    }


    /**
     * 10 before init.
     */
    public double getZoom() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return 10.0d;
        }
        return nativeGetZoom(this.mapPointer);
    }


    /**
     * No pointer check; the distance is converted to a zoom by native.
     */
    public double getZoomByDistanceToCenter(double distanceToCenter) {
        return nativeGetZoomByDistanceToCenter(this.mapPointer, distanceToCenter);
    }


    public void hideFence() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        nativeHideFence(this.mapPointer);
    }


    /**
     * Needs a context and a render target; otherwise it returns silently and mapPointer stays 0.
     * The native object is created with the stored size, density times densityRatio, the mode, the
     * folders, the Surface and the view id.
     */
    public void init(String newStyleDir, String newLogFileDir, float mapDensity, int mapType, int id) {
        if (this.context == null) {
            return;
        }
        if (this.surface != null || this.mapView != null) {
            this.mapViewId = id;
            AssetManager assetManager = this.context.getAssets();
            this.density = mapDensity;
            this.styleDir = newStyleDir;
            this.logFileDir = newLogFileDir;
            this.mapPointer = nativeInit(this, assetManager, this.screenW, this.screenH, this.density * this.densityRatio, this.liteMode, newStyleDir, newLogFileDir, mapType, this.surface, this.mapViewId);
            // A zero handle throws IllegalArgumentException; a nonzero one reports the library
            // version once.
            if (this.mapPointer != 0) {
                getVersion();
                return;
            }
            throw new IllegalArgumentException("Unable to create a native Map object! There may be insufficient memory available.");
        }
    }


    public void initFontContext() {
        nativeInitFontManager(this.mapPointer);
    }


    /**
     * Returns 0 before init; otherwise the id native gives the layer.
     */
    public int initMapLayer(int layerId, String geoData, String style, List<Integer> layerIds) {
        long pointer = this.mapPointer;
        if (pointer != 0) {
            return nativeAddMapLayer(pointer, layerId, geoData, style, layerIds);
        }
        bis.d("MapCore", "maplayer mapPointer has not initialized!");
        return 0;
    }


    /**
     * ON_OVERLAY is sent as 0 and any other display type, null included, as 1.
     */
    public int initMapLayerString(int layerId, String layerName, String geoData, String sourceType, String mapType, List<Integer> layerIds, bbf.baa displayType) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "maplayer mapPointer has not initialized!");
            return 0;
        }
        int mDisplayType = 1;
        if (displayType == bbf.baa.ON_OVERLAY) {
            mDisplayType = 0;
        }
        return nativeAddMapLayerString(this.mapPointer, layerId, layerName, geoData, sourceType, mapType, layerIds, mDisplayType);
    }


    public boolean isConstructBuilding() {
        long pointer = this.mapPointer;
        if (pointer != 0) {
            return nativeIsConstructBuilding(pointer);
        }
        bis.d("MapCore", "The pointer of map is not initialized!");
        return false;
    }


    public boolean isInitSuccess() {
        return this.isInitSuccess;
    }


    public boolean isLiteMode() {
        return this.liteMode;
    }


    /**
     * Posts SPHERE_CHANGE only when the state flips, so repeated reports of the same state produce
     * no listener call.
     */
    void isSphere(boolean sphereChanged) {
        if (sphereChanged != this.isSphereRender) {
            this.isSphereRender = sphereChanged;
            Message.obtain(this.handler, 101).sendToTarget();
        }
    }


    /**
     * Throws before init; otherwise jumps the camera to the tile.
     */
    public void jumpToTile(int x, int y, int zoom) {
        checkPointer(this.mapPointer);
        nativeJumpToTile(this.mapPointer, x, y, zoom);
    }


    public void laneGuideSetNaviLocation(int laneMapInfoId, float gndAngle) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
        } else {
            nativeLaneGuideSetNaviLocation(pointer, laneMapInfoId, gndAngle);
        }
    }


    /**
     * The array carries longitude, latitude and the avoidance offset in, and native writes x and y
     * back into its first two slots; failure, a null position or an uninitialized map give (0, 0).
     */
    public PointF lngLatToScreenPosition(bdg position, double screenAvoidanceY) {
        if (this.mapPointer == 0 || position == null) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new PointF(0.0f, 0.0f);
        }
        double[] xy = {position.longitude, position.latitude, screenAvoidanceY};
        return nativeLngLatToScreenPosition(this.mapPointer, xy) ? new PointF(Double.valueOf(xy[0]).floatValue(), Double.valueOf(xy[1]).floatValue()) : new PointF(0.0f, 0.0f);
    }


    /**
     * Three zeros before init, the same shape as a native result.
     */
    public float[] loadBitmap(String nameArrayStr, int[] idsArray, int bitmapMaxPx, int minPx, int scaleWithResNu) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new float[]{0.0f, 0.0f, 0.0f};
        }
        return nativeLoadBitmap(this.mapPointer, nameArrayStr, idsArray, bitmapMaxPx, minPx, scaleWithResNu);
    }


    /**
     * Null options mean an empty style with the error flag true. Outside lite mode the JSON goes
     * to native; in lite mode the parsed style is stored in the request bean and native gets only
     * the next style index.
     */
    public boolean loadRawResourceStyle(bdk styleOptions) {
        String styleContent;
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return false;
        }
        boolean hasError = true;
        if (styleOptions != null) {
            styleContent = styleOptions.a;
        } else {
            styleContent = "";
        }
        if (styleOptions != null) {
            hasError = styleOptions.b;
        }
        if (!this.liteMode) {
            return nativeLoadRawResourceStyle(this.mapPointer, styleContent, hasError);
        }
        this.staticMapRequestBean.a(bip.a(styleContent));
        this.liteMapStyleIndex++;
        return nativeLoadRawResourceLiteStyle(this.mapPointer, this.liteMapStyleIndex);
    }


    /**
     * Scrolls the map by the given offset over the given duration in milliseconds.
     */
    public void mapScrollBy(float x, float y, int durationMs) {
        checkPointer(mapPointer);
        // Milliseconds become seconds rounded half up to two decimals: 1234 gives 1.23 and 4 gives
        // 0.00. Throws before init; a render is requested after the move.
        BigDecimal bigDecimal = new BigDecimal(durationMs);
        float time = bigDecimal.divide(new BigDecimal(1000.0), 2, BigDecimal.ROUND_HALF_UP).floatValue();
        nativeMapMoveBy(mapPointer, x, y, time);
        requestRender();
    }


    /**
     * Move the camera.
     */
    public void moveCameraFrame(bdo cameraFrame) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        // The frame's fields go to native in declaration order with its target as [longitude,
        // latitude]; a null cameraFrame is not handled here.
        nativeMoveCameraFrame(mapPointer, cameraFrame.a, cameraFrame.b, cameraFrame.c, cameraFrame.d,
                cameraFrame.e, cameraFrame.f, cameraFrame.g, cameraFrame.h,
                new double[]{cameraFrame.i.longitude, cameraFrame.i.latitude});
    }


    /**
     * Delete an offline map file.
     */
    public boolean offlineFileDelete(String filePathName) {
        if (mapPointer == 0) {
            bis.d("MapCore", "offlineFileDelete mapPoiter has not initialized!");
            return false;
        }
        return nativeOfflineFileDelete(mapPointer, filePathName);
    }


    /**
     * Refresh an offline map file.
     */
    public void offlineFileReady(String filePathName) {
        if (mapPointer == 0) {
            bis.d("MapCore", "offlineFileReady mapPoiter has not initialized!");
        }
        nativeOfflineFileReady(mapPointer, filePathName);
    }


    /**
     * Set offlineMapEnabled status.
     */
    public void offlineMapEnabled(boolean enabled) {
        if (mapPointer == 0) {
            bis.d("MapCore", "offlineMapEnabled mapPoiter has not initialized!");
        }
        bis.b("MapCore", "offlineMapEnabled:" + enabled);
        nativeOfflineMapEnabled(mapPointer, enabled);
    }


    /**
     * The callback of onAddLaneGuide.
     */
    public void onAddLaneGuide(boolean isAdd) {
        if (onAddLaneGuideListener != null) {
            onAddLaneGuideListener.onAddLaneGuide(isAdd);
        }
    }


    /**
     * The interpolator is removed here, the listener on the main thread after its onAnimationEnd,
     * so the end callback still finds it; empty keys are skipped.
     */
    void onAnimationEnd(String animation, String taskId) {
        if (!taskId.equals("")) {
            animationInterpolatorMap.delete(taskId);
        }
        if (!animation.equals("")) {
            Message.obtain(handler, 18, animation).sendToTarget();
        }
    }


    /**
     * Posts the start to the main thread, where an unknown key is ignored.
     */
    void onAnimationStart(String result) {
        Message.obtain(handler, 17, result).sendToTarget();
    }


    /**
     * Called when application is paused to stop the renderer and free internal resources.
     */
    public void onAppPause() {
        // The native object is kept; onAppResume later resumes it.
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeOnAppPause(mapPointer);
    }


    /**
     * Called when application is started and initialises the renderer.
     */
    public void onAppResume() {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        // Reattaches touch input in view mode before the native resume.
        if (mapView != null && touchInput != null) {
            // touch listener
            mapView.setOnTouchListener(touchInput);
        }
        nativeOnAppResume(mapPointer);
    }


    /**
     * The callback of onAppendLaneGuide.
     */
    public void onAppendLaneGuide(boolean isAdd) {
        if (onAppendLaneGuideListener != null) {
            onAppendLaneGuideListener.onAppendLaneGuide(isAdd);
        }
    }


    /**
     * GL thread. checkComplete is read before the frame, so a listener armed while this frame is
     * drawing waits for the next complete frame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        boolean checkComplete = checkFeatureComplete.get();
        // The first call flips firstFrame, after which getWidth and getHeight report the view's
        // size.
        if (firstFrame) {
            firstFrame = false;
            recordStep(this, "first onDrawFrame", null);
        }

        if (mapPointer == 0) {
            return;
        }

        // Update & Render a frame.
        if (mLoaded) {
            // Update runs before render, and getFrameLoaded between them sees this frame's
            // completion flag; frames over 40 ms are traced, and capture and the frame listener
            // run after the render so they see the finished frame.
            long beginTime = System.currentTimeMillis();
            viewComplete = nativeUpdate(mapPointer);
            getFrameLoaded();
            nativeRender(mapPointer);
            long useTime = System.currentTimeMillis() - beginTime;
            if (useTime > 40) {
                bis.c("MapCore", "frame time limit exceed: " + useTime + "ms");
            }
            getFrameCapture(gl);
            if (iFrameListener != null) {
                iFrameListener.a();
            }
        } else {
            // Not loaded yet: the frame is cleared to the background color set in
            // onSurfaceCreated.
            gl.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        }

        // Fires once per arming; the flag is cleared before the completion is posted.
        if (checkComplete && viewComplete) {
            checkFeatureComplete.set(false);
            onFeatureComplete();
        }
    }


    /**
     * Runs on a pool thread, so failedListener is called off the main thread. The message gets the
     * matching ParseFailed description appended: native code 1 gives status 406 and " traffic
     * parse failed".
     */
    void onErrorReport(int errorCode, final String errorMessage) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (failedListener != null) {
                    // Native error types are offset by 405 to form the reported status code.
                    int statusCode = errorCode + 405;
                    failedListener.onErrorReport(statusCode, errorMessage + ParseFailed.getDescription(statusCode));
                }
            }
        });
    }


    /**
     * The callback of onFeatureComplete.
     */
    public void onFeatureComplete() {
        // Posts to the main looper and then drops the listener, so each setFeatureCompleteListener
        // call leads to at most one onFeatureComplete.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        bis.b("MapCore", "onFeatureComplete");
                        if (null != onFeatureCompleteListener) {
                            onFeatureCompleteListener.onFeatureComplete();
                        }
                        // clearFeatureCompleteListeners
                        onFeatureCompleteListener = null;
                    }
                }
        );
    }


    /**
     * The floor name is updated only while an indoor listener is set, and after that listener has
     * run.
     */
    void onIndoorFocus(final String buildingId, final String floor, final String levelId, final String name) {
        if (indoorViewLinstener != null) {
            indoorViewLinstener.onIndoorFocus(buildingId, floor, levelId, name);
            currFloorName = name;
        }
    }


    /**
     * Resets the floor name to "CLOSE" only while an indoor listener is set.
     */
    void onIndoorLeave() {
        if (indoorViewLinstener != null) {
            indoorViewLinstener.onIndoorLeave();
            currFloorName = "CLOSE";
        }
    }


    /**
     * Call to notify the map that the viewport's size has changed.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Order matters: native resize first, then isScreenChanged so that the following
        // setPadding re-sends the padding for the new size, then the orientation update.
        if (mapPointer == 0) {
            return;
        }
        nativeResize(mapPointer, width, height);
        isScreenChanged = true;
        setPadding(paddingInfoLeft, paddingInfoTop, paddingInfoRight, paddingInfoBottom);
        setScreenOrientationConfig(width, height);
    }


    /**
     * Called when a new GL surface is created.
     */
    @Override
    public void onSurfaceCreated(GL10 ignored, EGLConfig config) {
        // Thread priority 7 is set on the GL thread. Without a GL object the method returns before
        // nativeSetup; otherwise the clear color comes from backGroundColor as split by
        // ColorParser.
        bis.d("fxx", "MapController.java onSurfaceCreated: ");
        Thread.currentThread().setPriority(7);
        if (ignored == null) {
            return;
        }
        ColorParser colorParser = new ColorParser();
        colorParser.setmComponents(backGroundColor);
        bis.c("MapCore",
                "background color = " + colorParser.getColorR() + " " + colorParser.getColorG() + " "
                        + colorParser.getColorB() + " " + colorParser.getColorA());
        ignored.glClearColor(colorParser.getColorR(), colorParser.getColorG(), colorParser.getColorB(),
                colorParser.getColorA());
        ignored.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        nativeSetup(mapPointer);
    }


    /**
     * Update trace overlay.
     */
    public void onTraceUpdatePosition(int pointer, int index) {
        // Forwards the index to the listener registered for this trace pointer; the pointer check
        // only reports.
        if (mapPointer == 0) {
            bis.d("MapCore", "onTraceUpdatePosition mapPointer has not initialized!");
        }
        if (traceAnimationListener.containsKey(pointer)) {
            traceAnimationListener.get(pointer).a(index);
        }
    }


    /**
     * The callback of onTrafficData.
     */

    public void onTrafficData(boolean loadDataSuccess) {
        if (null == trafficDataListener) {
            return;
        }
        // Nothing happens while no traffic listener is set.
        trafficDataListener.onTrafficData(loadDataSuccess);
    }


    /**
      * Set onlineMapEnabled status.
      */
    public void onlineMapEnabled(boolean enabled) {
        if (mapPointer == 0) {
            bis.d("MapCore", "onlineMapEnabled mapPoiter has not initialized!");
        }
        bis.b("MapCore", "onlineMapEnabled:" + enabled);
        // Native is called even when mapPointer is 0; the check only reports it.
        nativeOnlineMapEnabled(mapPointer, enabled);
    }


    /**
     * Picks a feature based on a touch position, the result is returned asynchronously via a {@link
     * FeaturePickListener} interface.
     */
    public void pickFeature(float x, float y) {
        // Runs only while a pick listener is set; y is flipped to count from the bottom, so y 100
        // on a 1920-pixel view becomes 1820. Results come back through the listener.
        if (featurePickListener != null) {
            checkPointer(mapPointer);
            nativePickFeature(mapPointer, x, getHeight() - y, featurePickListener);
        }
    }


    /**
     * Picks marker.
     */
    public int pickMarker(float x, float y, boolean checkFirst) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return 0;
        }
        // Same y flip as pickFeature; returns 0 before init.
        return nativePickMarker(mapPointer, x, getHeight() - y, checkFirst);
    }


    /**
     * Print the render debug log.
     */
    public void printRenderDebugLog(boolean isPrint) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativePrintRenderDebugLog(mapPointer, isPrint);
    }


    /**
     * Print Update and Render time cost and  time interval.
     */
    public void printRenderTimeCostLog(boolean print, int time) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativePrintTimeCostLog(mapPointer, print, time);
    }


    /**
     * Puts a tile into the database.
     *
     * <p>Returns statusFailed when an argument is missing or no listener is set.
     */
    public int putTile(String tileId, String type, String options, byte[] rawTile) {
        if (TextUtils.isEmpty(tileId) || TextUtils.isEmpty(type) || TextUtils.isEmpty(options) || rawTile == null) {
            return statusFailed;
        }
        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(tileId, type, options, rawTile);
        }
        return statusFailed;
    }


    /**
     * Puts a tile overlay tile into the database.
     *
     * @param pointer native callback pointer of the pending tile.
     */
    public int putTileOverlayTile(String tileId, String type, String options, byte[] rawTile, double scale,
            long pointer) {
        if (TextUtils.isEmpty(tileId) || TextUtils.isEmpty(type) || TextUtils.isEmpty(options) || rawTile == null) {
            return statusFailed;
        }
        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(tileId, type, options, rawTile, scale, getDatabseCallback(pointer));
        }
        return statusFailed;
    }


    /**
     * Reads with one read call; a missing file, or a read returning fewer bytes than the file
     * length, gives null. The try-with-resources block closes the stream on every path.
     */
    public byte[] readBinaryFile(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            Log.e("MapCore", "MapRender file isnot exist tile:" + filePath);
            return null;
        }

        try (FileInputStream fis = new FileInputStream(file)) {
            int fileSize = (int) file.length();
            byte[] buffer = new byte[fileSize];

            int bytesRead = fis.read(buffer);

            if (bytesRead != fileSize) {
                Log.e("MapCore", "MapRender Partial read: " + bytesRead + "/" + fileSize);
                return null;
            }
            return buffer;
        } catch (IOException e) {
            Log.e("MapCore", "MapRender Error reading file: " + e.getMessage());
            return null;
        }
    }


    /**
     * The release of io buffer.
     */
    public void releaseFileLock() {
        // Native is called even when mapPointer is 0; the check only reports it.
        if (mapPointer == 0) {
            bis.d("MapCore", "releaseFileLock mapPointer has not initialized!");
        }
        nativeReleaseFileLock(mapPointer);
    }


    /**
     * Remove the subMarker.
     */
    public void removeAllCompassSubMarker(int id) {
        if (mapPointer == 0) {
            bis.d("MapCore", "removeAllSubMarker mapPoiter has not initialized!");
            return;
        }
        nativeRemoveAllCompassSubMarker(mapPointer, id);
    }


    /**
     * Remove the subMarker.
     */
    public void removeAllSubMarker(int id) {
        if (mapPointer == 0) {
            bis.d("MapCore", "removeAllSubMarker mapPoiter has not initialized!");
            return;
        }
        nativeRemoveAllSubMarker(mapPointer, id);
    }


    /**
     * remove the camera movelistener notifed by mapcontroller.
     */
    public void removeCameraMoveListenerByController(final HWMap.r listener) {
        // Posted to the main looper like the matching add, so removal follows messages already
        // queued.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        innerMoveListeners.remove(listener);
                    }
                }
        );
    }


    /**
     * Removes a circle from the map.
     */
    public boolean removeCircle(int id) {
        // Type 4, circle; the remaining remove methods differ only in the type code they pass.
        return removeOverlayImpl(id, 4);
    }


    /**
     * Removes a circle arc from the map.
     */
    public boolean removeCircleArc(int id) {
        return removeOverlayImpl(id, 13);
    }


    /**
     * Removes a compass marker from the map.
     */
    public boolean removeCompassMarker(int id) {
        return removeOverlayImpl(id, 9);
    }


    /**
     * Removes a custom building from the map.
     */
    public boolean removeCustomBuilding(int id) {
        return removeOverlayImpl(id, 12);
    }


    /**
     * Removes a custom poi from the map.
     */
    public boolean removeCustomPoi(int id) {
        return removeOverlayImpl(id, 8);
    }


    /**
     * Removes a ground overlay from the map.
     */
    public boolean removeGroundOverlay(int id) {
        return removeOverlayImpl(id, 3);
    }


    /**
     * Removes the heatmap.
     */
    public boolean removeHeatMap(String heatMapInfo) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeRemoveHeatMap(mapPointer, heatMapInfo);
    }


    /**
     * Removes a map layer by its index.
     */
    public void removeLayer(int layer) {
        if (mapPointer == 0) {
            bis.d("MapCore", "removeLayer mapPointer has not initialized!");
            return;
        }
        nativeRemoveLayer(mapPointer, layer);
    }


    /**
     * Removes a marker from the map.
     */
    public boolean removeMarker(int id) {
        // The position listener for this id is dropped first, even when the map is not ready and
        // the removal itself fails.
        if (markerPositionUpdateListeners.containsKey(id)) {
            markerPositionUpdateListeners.remove(Integer.valueOf(id));
        }
        return removeOverlayImpl(id, 0);
    }


    /**
     * remove MvtOverlay.
     *
     */
    public void removeMvtOverlay(int id) {
        if (mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        nativeRemoveMvtOverlay(mapPointer, id);
    }


    /**
     * remove layer from mvtOverlay.
     *
     */
    public void removeMvtOverlayLayer(int id, String layerName) {
        if (mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        nativeRemoveMvtOverlayLayer(mapPointer, id, layerName);
    }


    /**
     * Removes a navi arrow from the map.
     */
    public boolean removeNaviArrow(int id) {
        return removeOverlayImpl(id, 7);
    }


    /**
     * Removes a navi line from the map.
     */
    public boolean removeNaviLine(int id) {
        return removeOverlayImpl(id, 6);
    }


    /**
     * Removes a polygon from the map.
     */
    public boolean removePolygon(int id) {
        return removeOverlayImpl(id, 2);
    }


    /**
     * Removes a polyline from the map.
     */
    public boolean removePolyline(int id) {
        return removeOverlayImpl(id, 1);
    }


    /**
     * Removing an unregistered pointer does nothing.
     */
    public void removeTraceListener(int pointer) {
        if (traceAnimationListener.containsKey(pointer)) {
            traceAnimationListener.remove(Integer.valueOf(pointer));
            Log.w("MapCore", "traceOverlay: " + pointer + " removeListener, size is " + traceAnimationListener.size());
        }
    }


    /**
     * Enables or disables 3D terrain rendering.
     */
    public boolean render3DTerrain(boolean isRender) {
        if (mapPointer == 0) {
            bis.d("MapCore", "render3DTerrain mapPoiter has not initialized!");
            return false;
        }
        // The flag is stored before the native call, so parseUrl uses it even when native returns
        // false.
        this.is3DTerrainRender = isRender;
        return nativeRender3DTerrain(mapPointer, isRender);
    }


    /**
     * synchronized, so calls from the GL thread and from setRenderCompleteCallBack lead to one
     * report. Five seconds later a Timer thread copies recordTimes into JSON and sends it through
     * onErrorReport with 397, then cancels the timer so its thread ends.
     */
    synchronized void reportStepTime() {
        if (hasReported) {
            return;
        }
        hasReported = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Gson gson = new Gson();
                Map<String, Long> map = new HashMap<>();
                map.putAll(recordTimes);
                String result = gson.toJson(map);
                onErrorReport(397, result);
                timer.cancel();
            }
        }, 5000);
    }


    /**
     * On a pool thread, reads the tile file named z_x_y.pbf from a fixed local directory, e.g. z
     * 12, x 3, y 5 gives "12_3_5.pbf". A missing or unreadable file sends an empty buffer, so
     * native gets a reply for each taskId; both paths pass the literal 200.
     */
    void requestMvtOverlayData(int overlayId, int x, int y, int z, int taskId) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String filePath = "/data/local/tmp/"+ String.valueOf(z)+"_"+ String.valueOf(x)+"_"+ String.valueOf(y)+".pbf";
                byte[] buffer = readBinaryFile(filePath);
                if (buffer != null) {
                    nativeSetMvtOverlayData(mapPointer, overlayId, buffer, 200, taskId);
                } else {
                    byte[] emptyBuffer = new byte[0];
                    nativeSetMvtOverlayData(mapPointer, overlayId, emptyBuffer, 200, taskId);
                }
            }
        });
    }


    /**
     * Does nothing while rendering is disabled or in Surface mode, where mapView is null.
     */
    public void requestRender() {
        if (!needRender) {
            return;
        }
        if (this.mapView != null) {
            mapView.requestRender();
        }
    }


    /**
     * reset zoomLevel if the preference is changed.
     */
    public void resetZoomLevel() {
        // Restores the native default zoom range set aside by setMinZoomLevel and setMaxZoomLevel.
        if (mapPointer != 0) {
            nativeresetMinMaxZoomPreference(mapPointer);
        } else {
            bis.d("MapCore", "地图未初始化完成。");
        }
    }


    /**
     * Returns the geographic location that corresponds to a screen location.
     */
    public bdg screenPositionToLngLat(PointF location) {
        // Uses height 0 for the conversion.
        return screenPositionToLngLat(location, 0d);
    }


    /**
     * Set 3D Landmark display priority.
     */
    public void set3DLandmarkDisplayPriority(int priority) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSet3DLandmarkDisplayPriority(mapPointer, priority);
    }


    /**
     * set enabled of 3dBuilding 2D/3D.
     *
     */
    public void set3dBuildingEnabled(boolean isDisplay) {
        bis.a("MapCore", "set3DBuildingEnabled: " + isDisplay);
        // No pointer check; native is called in every case.
        nativeSet3dBuildingIsDisplay(mapPointer, isDisplay);
    }


    /**
     * update naviArrow location.
     */
    public boolean setArrowIndex(int drawId, int index, int indexType) {
        // Navi arrows use type 7.
        return setArrowIndex(drawId, index, indexType, 7);
    }


    /**
     * set the length of naviArrow base length.
     */
    public boolean setArrowLength(int drawId, float displayLength) {
        // Navi arrows use type 7.
        return setArrowLength(drawId, displayLength, 7);
    }


    /**
     * set auto zoom.
     *
     */
    public void setAutoZoom(boolean isAutoZoom) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetAutoZoom(mapPointer, isAutoZoom);
    }


    /**
     * set the auto zoom bound.
     *
     */
    public void setAutoZoomControlArea(int deflectionAngle, int zoomGrade, int offset, int fixedGrade) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetAutoZoomControlArea(mapPointer, deflectionAngle, zoomGrade, offset, fixedGrade);
    }


    /**
     * Status codes with descriptions appended by onErrorReport. 800 and 801 correspond to native
     * codes 395 and 396 after the 405 offset.
     */
    enum ParseFailed {
        TILE(405, " tile parse failed"),
        TRAFFIC(406, " traffic parse failed"),
        MAP_NET_TIMEOUT(409, " map network request interrupt"),
        MAP_GESTURE_BREAK(410, " map gesture interrupt"),
        MAP_FIRST_LOADED(800," map loaded first"),
        MAP_FIRST_NODE_LOADED(801, " The first tile of the map is loaded.");

        private int statusCode;

        private String description;

        ParseFailed(int errorCode, String errorDescribe) {
            statusCode = errorCode;
            description = errorDescribe;
        }

        /**
         * Scans all values; an unknown code such as 802 gives "", so the reported message is just
         * the text passed in.
         */
        public static String getDescription(int code) {
            for (ParseFailed parseFailed : values()) {
                if (parseFailed.getStatusCode() == code) {
                    return parseFailed.description;
                }
            }
            return "";
        }

        public int getStatusCode() {
            return statusCode;
        }
    }


    /**
     * Null or NaN positions and an uninitialized map do nothing; longitude is passed before
     * latitude.
     */
    public void setAutoZoomCrossingPointsWithType(int palfId, bdg laneLatLng, int crossingType) {
        if (laneLatLng == null) {
            return;
        }

        if (!isValidLatLng(laneLatLng)) {
            return;
        }

        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }

        nativeSetAutoZoomCrossingPointsWithType(mapPointer, palfId, laneLatLng.longitude, laneLatLng.latitude, crossingType);
    }


    /**
     * Ignored in lite mode, like every tilt setter of this class.
     */
    public void setAutoZoomFixedTilt(double fixedTilt) {
        if (liteMode) {
            bis.a("MapCore", "Skip setFixedTilt in liteMode!");
            return;
        }

        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }

        nativeSetAutoZoomFixedTilt(mapPointer, fixedTilt);
    }


    public boolean setAutoZoomLevel(int palfId, float minZoom, float maxZoom) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetAutoZoomLevel(mapPointer, palfId, minZoom, maxZoom);
    }


    public boolean setAutoZoomLevelTime(int duration) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetAutoZoomLevelTime(mapPointer, duration);
    }


    /**
     * Null or NaN positions and an uninitialized map do nothing; longitude is passed before
     * latitude.
     */
    public void setAutoZoomLocatePosition(bdg position) {
        if (position == null) {
            return;
        }

        if (!isValidLatLng(position)) {
            return;
        }

        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }

        nativeSetAutoZoomLocatePosition(mapPointer, position.longitude, position.latitude);
    }


    public void setAutoZoomMarkerScreenPosition(int x, int y) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetAutoZoomMarkerScreenPosition(mapPointer, x, y);
    }


    public boolean setAutoZoomMinTilt(int palfId, float mintilt) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetAutoZoomMinTilt(mapPointer, palfId, mintilt);
    }


    public boolean setAutoZoomTargetTilt(int palfId, float targetTilt) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetAutoZoomTargetTilt(mapPointer, palfId, targetTilt);
    }


    public boolean setAutoZoomTiltTime(int duration) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetAutoZoomTiltTime(mapPointer, duration);
    }

    /**
     * Read in onSurfaceCreated, so set it before the surface is created.
     */
    public void setBackGroundColor(int color) {
        backGroundColor = color;
    }

    /**
     * Null bounds still reach native, as zeroed arrays with the flag false; a render is requested
     * only when bounds were given.
     */
    public void setBoundsForCamera(bdh latLngBounds) {
        double[] northEastCoords = new double[2];
        double[] southWestCoords = new double[2];
        boolean hasBounds = setBoundsForCamera(latLngBounds, northEastCoords, southWestCoords);
        nativeSetLatLngBoundsForCameraTarget(mapPointer, northEastCoords, southWestCoords, hasBounds);
        if (latLngBounds != null) {
            requestRender();
        }
    }


    /**
     * Bubble positions are tied to type 8 overlays.
     */
    public boolean setBubblePoiPosGroup(int palfId, List<List<bdg>> boundLatLngGroup) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetBubblePoiPosGroup(mapPointer, palfId, 8, boundLatLngGroup);
    }


    public boolean setBubblePoiPositions(int palfId, double[] boundPoiPositions) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetBubblePoiPositions(mapPointer, palfId, 8, boundPoiPositions);
    }


    public void setBubbleViewArea(int width, int height, int scrollX, int scrollY) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetBubbleViewArea(mapPointer, width, height, scrollX, scrollY);
    }


    public void setBubbleViewAreaRects(List<List<Integer>> boundLatLngGroup) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetBubbleViewAreaRects(mapPointer, boundLatLngGroup);
    }


    public void setBuildingAnimationEnabled(boolean isEnabled) {
        if (mapPointer == 0) {
            bis.d("MapCore", "setBuildingAnimationEnabled mapPoiter has not initialized!");
            return;
        }
        nativeSetBuildingAnimationEnabled(mapPointer, isEnabled);
    }


    public boolean setBuildingRounding(boolean isEnabled) {
        if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return false;
        }
        return nativeSetBuildingRounding(mapPointer, isEnabled);
    }


    public boolean setBuildingsEnabled(boolean buildingEnabled) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        nativeSetBuildingsEnabled(mapPointer, buildingEnabled);

        requestRender();
        return true;
    }


    /**
     * Posted to the main looper, where setCancelablCB cancels earlier callbacks and parks this one
     * as the candidate.
     */
    public void setCancelableCallback(final HWMap.a_2 cancelableCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setCancelablCB(cancelableCallback);
            }
        });
    }


    /**
     * Exactly three points are required; there is no pointer check.
     */
    public boolean setCircleArc(int palfId, List<bdg> points) {
        if (points.size() != 3) {
            return false;
        }
        return nativeMarkerSetArcPoints(mapPointer, palfId, points.get(0), points.get(1), points.get(2));
    }


    public boolean setCircleArcStyle(int palfId, String options, boolean isAppend) {
        return setOverlayStyle(palfId, options, 13, isAppend);
    }


    public boolean setCircleArcVisible(int palfId, boolean isVisible) {
        return setOverlayVisibleImpl(palfId, isVisible, 13);
    }


    /**
     * Circles use type 4 with the fill and line helper.
     */
    public boolean setCircleFillAndLine(int markerId, double[] run) {
        return setMarkerFillAndLineImpl(markerId, run, 4);
    }


    public boolean setCircleStyle(int palfId, String styleJsonObject, boolean isAppend) {
        return setOverlayStyle(palfId, styleJsonObject, 4, isAppend);
    }


    public boolean setCircleVisible(int id, boolean isVisible) {
        return setOverlayVisibleImpl(id, isVisible, 4);
    }


    public void setCommonDir(int dirType, String dirName) {
        if (mapPointer == 0) {
            bis.d("MapCore", "setStyleDir mapPoiter has not initialized!");
        }
        nativeSetCommonDir(mapPointer, dirType, dirName);
    }


    public void setCommonRootDir(String dirName) {
        if (mapPointer == 0) {
            bis.d("MapCore", "CommonRootDir mapPoiter has not initialized!");
        }
        nativeSetCommonRootDir(mapPointer, dirName);
    }


    public boolean setCompassMarkerFlat(int markerid, boolean isFlat) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCompassMarkerSetFlat(mapPointer, markerid, isFlat);
    }


    public void setCompassMarkerOffset(int markerId, int x, int y) {
        if (mapPointer == 0) {
            bis.d("MapCore", "updateMapStyle mapPoiter has not initialized!");
            return;
        }
        nativeSetCompassMarkerOffset(mapPointer, markerId, x, y);
    }


    public boolean setCompassMarkerOrder(long palfId, float order) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCompassMarkerSetDrawOrder(mapPointer, palfId, order);
    }


    public void setCompassMarkerScale(int markerId, int width, float kx, float ky) {
        if (mapPointer == 0) {
            bis.d("MapCore", "updateMapStyle mapPoiter has not initialized!");
            return;
        }
        nativeSetCompassMarkerScale(mapPointer, markerId, width, kx, ky);
    }


    public boolean setCompassMarkerVisible(int id, boolean isVisible) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // The pointer is checked twice here; compass markers use type 9.
        return setOverlayVisibleImpl(id, isVisible, 9);
    }


    public boolean setContourEnabled(boolean isEnable) {
        bis.a("MapCore", "setContourEnabled: " + isEnable);
        return nativeSetContourEnabled(mapPointer, isEnable);
    }


    public void setCurrentLocation(double x, double y, double z, double accuracy, double zAngle) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }

        // Position, accuracy and heading go to native in that order, then a render is requested.
        nativeSetGpsPosition(mapPointer, x, y, z);
        nativeSetGpsAccuracy(mapPointer, accuracy);
        nativeSetPhoneDirectionAngle(mapPointer, zAngle);
        requestRender();
    }


    public boolean setCustomBuildingFloor(int palfId, int floorNum) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetCustomBuildingFloor(mapPointer, palfId, floorNum);
    }

    public void setCustomLayerFrame(int palfId, float frame, int zOrder) {
        if (mapPointer == 0) {
            bis.d("MapCore", "removeLayer mapPointer has not initialized!");
            return;
        }
        nativeSetCustomLayerFrame(mapPointer, palfId, frame, zOrder);
    }


    public void setCustomLayerVisiable(int palfId, boolean isVisible) {
        if (mapPointer == 0) {
            bis.d("MapCore", "maplayer mapPointer has not initialized!");
            return;
        }
        nativeSetCustomLayerVisiable(mapPointer, palfId, isVisible);
    }


    public boolean setCustomPoiOrder(int id, int order) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // Custom POI setters pass type 8 with the id.
        return nativeCustomPoiSetOrder(mapPointer, id, 8, order);
    }


    public boolean setCustomPoiPriority(int id, float priority) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCustomPoiSetPriority(mapPointer, id, 8, priority);
    }


    public boolean setCustomPoiStrokeWidth(int id, int strokeWidth) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCustomPoiSetTitleStrokeWidth(mapPointer, id, 8, strokeWidth);
    }


    public boolean setCustomPoiTitleColor(int id, int titleColor) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCustomPoiSetTitleColor(mapPointer, id, 8, titleColor);
    }


    public boolean setCustomPoiTitleSize(int id, int titleSize) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCustomPoiSetTitleSize(mapPointer, id, 8, titleSize);
    }


    public boolean setCustomPoiTitleStrokeColor(int id, int titleStrokeColor) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCustomPoiSetTitleStrokeColor(mapPointer, id, 8, titleStrokeColor);
    }


    public boolean setCustomPoiTitleStyle(int id, int style) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCustomPoiSetTitleStyle(mapPointer, id, 8, style);
    }


    public boolean setCustomPoiVisible(int id, boolean isVisible) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return setOverlayVisibleImpl(id, isVisible, 8);
    }


    public boolean setCustomPoiZoom(int id, float minZoom, float maxZoom) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeCustomPoiSetZoom(mapPointer, id, 8, minZoom, maxZoom);
    }


    /**
     * The database methods of this class forward to this listener and return statusFailed or false
     * while it is null.
     */
    public void setDataBaseChangedListener(bik.baa dataBaseChangedListener) {
        this.dataBaseChangedListener = dataBaseChangedListener;
    }


    public void setDataBaseState(boolean isAttach) {
        nativeSetDataBaseState(mapPointer, isAttach);
    }


    public boolean setDataReuse(int palfId, List<Integer> dataKind) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // A render is requested whatever native returns.
        boolean result = nativeSetDataReuse(mapPointer, palfId, dataKind);
        requestRender();
        return result;
    }


    public void setDebugFlag(int index, boolean value) {
        if (mapPointer == 0) {
            return;
        }

        // Only indexes 0 to 7 are passed on, so 8 is ignored.
        if ((index < 0) || (index >= 8)) {
            return;
        }

        nativeSetDebugFlag(mapPointer, index, value);
    }


    public void setDensity(float density) {
        // Stored even before init, but init then replaces it with its mapDensity argument; native
        // always receives density times densityRatio.
        this.density = density;

        if (mapPointer == 0) {
            return;
        }

        nativeSetDensity(mapPointer, this.density * densityRatio);

        requestRender();
    }


    public void setDensityRatio(float densityRatio) {
        // Stored before init as well, and init uses it in the density product.
        this.densityRatio = densityRatio;

        if (mapPointer == 0) {
            return;
        }

        nativeSetDensity(mapPointer, this.density * this.densityRatio);

        requestRender();
    }


    public void setDeveloper(boolean isDeveloper) {
        this.isDeveloper = isDeveloper;
    }


    public void setDisplayOrder(List<Integer> eleTypes) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetDisplayOrder(mapPointer, eleTypes);
    }


    public void setDoubleTapEnabled(boolean isEnabled) {
        if (liteMode) {
            return;
        }
        checkPointer(mapPointer);
        nativeSetDoubleTapEnable(mapPointer, isEnabled);
    }


    /**
     * The tap point's y is flipped from the bottom, touchInput's focus values are passed with
     * their y flipped too, the touch listener is notified and a render requested. The wrapper
     * returns true even before init.
     */
    public void setDoubleTapResponder() {
        if (touchInput == null) {
            return;
        }
        touchInput.a(new bgk() {
            @Override
            public boolean onDoubleTap(float x, float y) {
                if (mapPointer != 0) {
                    // y values are passed measured from the bottom edge of the view
                    nativeHandleDoubleTapGesture(mapPointer, x, getHeight() - y, touchInput.a(), getHeight() - touchInput.b(), touchInput.c());
                    if (onCameraTouchListener != null) {
                        onCameraTouchListener.onCameraTouch();
                    }
                    requestRender();
                }
                return true;
            }
        });
    }


    public void setDownloadOptions(DownloadOptions downloadOptions) {
        this.downloadOptions = downloadOptions;
    }


    public void setDumpSceneSize(int size) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        }
        nativeSetDumpSceneSize(mapPointer, size);
    }


    public void setErrorReportListener(HWMap.b listener) {
        this.failedListener = listener;
    }


    public void setExploreMode(boolean isEnabled) {
        if (mapPointer == 0) {
            bis.d("MapCore", "setExploreMode mapPoiter has not initialized!");
            return;
        }
        nativeSetExploreMode(mapPointer, isEnabled);
    }


    /**
     * The listener is assigned on the main looper later while the flag is armed now; negative
     * sizes become 0, so (-5, 300) resizes native to (0, 300).
     */
    public void setFeatureCompleteListener(final HWMap.w l, int width, int height) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bis.b("MapCore", "setFeatureComplete listener");
                onFeatureCompleteListener = l;
            }
        });
        checkFeatureComplete.set(true);
        width = Math.max(width, 0);
        height = Math.max(height, 0);
        nativeResize(mapPointer, width, height);
        requestRender();
    }


    public void setFeaturePickListener(FeaturePickListener l) {
        this.featurePickListener = l;
    }


    /**
     * An empty direction list is treated like an uninitialized map and ignored.
     */
    public void setFitTextureIndex(int palfId, int fitTextureIndex, List<Integer> direction) {
        if (mapPointer == 0 || direction.isEmpty()) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetFitTextureIndex(mapPointer, palfId, fitTextureIndex, direction);
        requestRender();
    }


    public boolean setFloorVisible(int palfId, boolean isVisible) {
        if (mapPointer == 0) {
            return false;
        }
        return nativeSetFloorVisible(mapPointer, palfId, isVisible);
    }


    /**
     * No pointer check; longitude is passed before latitude.
     */
    public void setFlyAnimate(bdg position, float zoom, double tilt, double bearing, float timeConsumption) {
        nativeSetFlyAnimate(mapPointer, position.longitude, position.latitude, zoom, tilt, bearing, timeConsumption);
    }


    public void setFogUse(boolean isFogUse) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        }
        nativeSetFogUse(mapPointer, isFogUse);
        requestRender();
    }


    /**
     * Stored for the next frame, and the render request makes that frame happen.
     */
    public void setFrameCallBack(final Bitmap screenBitmap, bfm frameChanger) {
        this.frameChanger = frameChanger;
        screenBmp = screenBitmap;
        requestRender();
    }


    public void setFrameListener(bfn callback) {
        this.iFrameListener = callback;
    }


    /**
     * Ignored in lite mode; there is no pointer check.
     */
    public void setFrameTime(int mFrameTime) {
        if (liteMode) {
            return;
        }
        nativeSetFrameTime(mapPointer, mFrameTime);
    }


    public void setGolfCourseEnabled(boolean isEnable) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetGolfCourseEnabled(mapPointer, isEnable);
    }


    public boolean setGroundOverlayBearing(int overlayId, float bearing) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // Ground overlays use type 3.
        return nativeMarkerSetRotation(mapPointer, overlayId, bearing, 3);
    }


    public boolean setGroundOverlayPosition(int overlayId, double[] pointinfos, double[] extraInfos) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }

        return nativeMarkerSetGroundOverlay(mapPointer, overlayId, pointinfos, 3, extraInfos);
    }


    public boolean setGroundOverlayStyle(int overlayId, String options, boolean isAppend) {
        return setOverlayStyle(overlayId, options, 3, isAppend);
    }


    /**
     * 设置GroundOverlay的透明度，底层接收的是不透明度(1 - 透明度)
     */
    public void setGroundOverlayTransparency(int id, float transparency) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        // Native receives opacity: transparency 0.3 becomes about 0.7 before narrowing to float,
        // and transparency 0 gives full opacity 1.
        float alpha = BigDecimal.valueOf(1.0d).subtract(BigDecimal.valueOf(transparency)).floatValue();
        nativeMarkerSetAlpha(pointer, id, alpha, 3);
    }


    public boolean setGroundOverlayVisible(int id, boolean visible) {
        return setOverlayVisibleImpl(id, visible, 3);
    }


    public boolean setHeatMapColor(String heatMapId, String color) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeHeatMapSetColor(pointer, heatMapId, color);
    }


    public boolean setHeatMapData(String heatMapId, String data) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        nativeHeatMapSetData(pointer, heatMapId, data);
        return true;
    }


    public boolean setHeatMapIntensity(String heatMapId, String intensity) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeHeatMapSetIntensity(pointer, heatMapId, intensity);
    }


    public boolean setHeatMapOpacity(String heatMapId, String opacity) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeHeatMapSetOpacity(pointer, heatMapId, opacity);
    }


    public boolean setHeatMapRadius(String heatMapId, String radius) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeHeatMapSetRadius(pointer, heatMapId, radius);
    }


    /**
     * The unit is sent as its enum ordinal, so reordering bde.baa changes the value native
     * receives.
     */
    public boolean setHeatMapRadiusUnit(String heatMapId, bde.baa unit) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeHeatMapSetRadiusUnit(pointer, heatMapId, unit.ordinal());
    }


    public boolean setHeatMapVisible(String heatMapId, boolean visible) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeHeatMapSetVisible(pointer, heatMapId, visible);
    }


    public void setHybricDataBaseState(int index, boolean state) {
        nativeSetHybricDataBaseState(this.mapPointer, index, state);
    }


    public void setHybricDbVersion(int index, String version) {
        nativeSetHybricDbVersion(this.mapPointer, index, version);
    }


    public void setIndoorFirstEnabled(boolean enabled) {
        // Throws before init.
        checkPointer(this.mapPointer);
        nativeSetIndoorFirstEnabled(this.mapPointer, enabled);
    }


    public void setIndoorViewListener(HWMap.k indoorViewLinstener) {
        this.indoorViewLinstener = indoorViewLinstener;
    }


    public void setLampDisabled(boolean disabled) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetLampDisabled(pointer, disabled);
    }


    public boolean setLaneEnabled(boolean enabled, int index) {
        bis.a("MapCore", "CrossZoom: setLaneEnabled: " + enabled);
        // No pointer check; the index is passed to native as given.
        return nativeSetLaneDisplay(this.mapPointer, enabled, index);
    }


    public void setLaneFenceAutoDisplay(int id, boolean enabled, double value, int mode) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeSetLaneFenceAutoDisplay(pointer, id, enabled, value, mode);
    }


    public void setLangType(String langType) {
        // A null, too long or pre-init language string is ignored without a report.
        if (this.mapPointer != 0 && langType != null && langType.length() <= 255) {
            nativeSetLangType(this.mapPointer, langType);
        }
    }


    /**
     * 以指定中心点显示经纬度范围，底层计算出缩放级别后保持当前俯仰角和旋转角
     */
    public boolean setLatLngBoundsCenter(bdh bounds, bdg center, int duration) {
        checkPointer(this.mapPointer);
        if (center != null && isValidLatLng(center) && bounds != null) {
            bdg boundB = bounds.b;
            if (boundB != null) {
                bdg boundA = bounds.a;
                if (boundA != null) {
                    double[] pointA = {boundA.longitude, boundA.latitude};
                    double[] pointB = {boundB.longitude, boundB.latitude};
                    // The bounds corners go to native as [longitude, latitude] arrays with the
                    // center; tilt and rotation are read back and re-applied with the new zoom.
                    // Lite mode jumps, a nonzero duration eases all four values, and zero sets
                    // them at once.
                    double zoom = nativeSetLatLngBoundsCenter(this.mapPointer, pointA, pointB,
                            center.longitude, center.latitude);
                    double tilt = getTilt();
                    double rotation = getRotation();
                    if (this.liteMode) {
                        setZoom(zoom);
                        setPosition(center);
                    } else if (duration != 0) {
                        setZoomEased(zoom, duration);
                        setTiltEased(tilt, duration);
                        setRotationEased(rotation, duration);
                        setPositionEased(center, duration);
                    } else {
                        setZoom(zoom);
                        setTilt(tilt);
                        setRotation(rotation);
                        setPosition(center);
                    }
                    requestRender();
                    return true;
                }
            }
        }
        return false;
    }


    public void setLayerDataKey(int layerId, String dataKey) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "maplayer mapPointer has not initialized!");
            return;
        }
        nativeSetLayerDataKey(pointer, layerId, dataKey);
    }


    public void setLayerDataReuse(int layerId, List<Integer> reuseList) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "maplayer mapPointer has not initialized!");
            return;
        }
        nativeSetLayerDataReuse(pointer, layerId, reuseList);
    }


    public void setLayerStylePath(int layerId, String stylePath) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "maplayer mapPointer has not initialized!");
            return;
        }
        nativeSetLayerStylePath(pointer, layerId, stylePath);
    }


    public boolean setLodinNavi(boolean enabled, double firstValue, double secondValue, int level) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetLodinNavi(pointer, enabled, firstValue, secondValue, level);
    }


    public void setLogFileDir(String logFileDir) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "setLogFileDir mapPoiter has not initialized!");
        }
        this.logFileDir = logFileDir;
        nativeSetLogFileDir(this.mapPointer, logFileDir);
        bis.a("MapCore", "logFileDir: " + this.logFileDir);
    }


    public void setLogPrintConsoles(boolean enabled) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "SetLogPrintConsoles mapPoiter has not initialized!");
        }
        nativeSetLogPrintConsoles(this.mapPointer, enabled);
    }


    public void setLongPressResponder(bgm responder) {
        bgt input = this.touchInput;
        if (input == null) {
            return;
        }
        input.a(responder);
    }


    /**
     * Once set to true the next frame runs native update and render; the render request draws it
     * at once.
     */
    public void setMLoaded(boolean mLoaded) {
        this.mLoaded = mLoaded;
        requestRender();
    }


    public void setMapLayerFilter(int layerId, List<List<String>> filters) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "maplayer mapPointer has not initialized!");
            return;
        }
        nativeSetLayerFrameFilter(pointer, layerId, filters);
    }


    /**
     * 设置Marker的透明度
     */
    public boolean setMarkerAlpha(int id, float alpha) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // Markers use type 0 here, while setGroundOverlayTransparency reaches the same native call
        // with type 3.
        return nativeMarkerSetAlpha(pointer, id, alpha, 0);
    }


    /**
     * 设置Marker的锚点
     */
    public boolean setMarkerAnchor(int id, float anchorX, float anchorY) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetAnchor(pointer, id, anchorX, anchorY);
    }


    public void setMarkerDragListener(bgl listener) {
        bgt input = this.touchInput;
        if (input == null) {
            return;
        }
        input.a(listener);
    }


    /**
     * 设置Marker是否可拖拽
     */
    public boolean setMarkerDraggable(int id, boolean draggable) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetDraggable(pointer, id, draggable);
    }


    /**
     * 设置Marker是否贴地绘制
     */
    public boolean setMarkerFlat(int id, boolean flat) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetFlat(pointer, id, flat);
    }


    /**
     * 设置Marker是否强制可见
     */
    public void setMarkerForcedVisible(int id, boolean visible) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        nativeMarkerSetForcedVisible(pointer, id, visible);
    }


    /**
     * marker文本背景是否绘制
     */
    public boolean setMarkerIconTitleEnabled(int id, boolean enabled) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetIconTitleEnabled(pointer, id, 0, enabled);
    }


    /**
     * 设置Marker是否参与碰撞避让
     */
    public boolean setMarkerIsCollision(int id, boolean collision) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetIsCollision(pointer, id, collision);
    }


    /**
     * 设置Marker是否为车标
     */
    public boolean setMarkerIsVehicleLogo(int id, boolean vehicleLogo) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetIsVehicleLogo(pointer, id, vehicleLogo);
    }


    /**
     * 设置Marker绘制顺序
     */
    public boolean setMarkerOrder(long markerId, float order) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetDrawOrder(pointer, markerId, order);
    }


    /**
     * 设置Marker位置
     */
    public boolean setMarkerPoint(int id, double first, double second, double third) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // The three values and type 0 go to native as given.
        return nativeMarkerSetPoint(pointer, id, first, second, third, 0);
    }


    /**
     * 添加Marker位置更新回调
     */
    public void setMarkerPositionUpdateListener(int id, bik.baf listener) {
        // A second listener for the same id replaces the first.
        ConcurrentHashMap<Integer, bik.baf> listeners = this.markerPositionUpdateListeners;
        if (listeners != null) {
            listeners.put(id, listener);
        }
    }


    /**
     * 设置Marker的绘制优先级
     */
    public boolean setMarkerPriority(int id, float priority) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetPriority(pointer, id, priority);
    }


    /**
     * 设置Marker旋转角度
     */
    public boolean setMarkerRotation(int id, float rotation) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetRotation(pointer, id, rotation, 0);
    }


    public void setMarkerScale(int id, float scaleX, float scaleY) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "updateMapStyle mapPoiter has not initialized!");
        } else {
            nativeSetMarkerScale(pointer, id, scaleX, scaleY);
        }
    }


    public boolean setMarkerSet3dIcon(int id, String icon) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // Uses scale 1 and zero offsets; a render is requested after the call.
        nativeMarkerSet3dIcon(pointer, id, icon, 1.0d, new double[]{0.0d, 0.0d, 0.0d});
        requestRender();
        return true;
    }


    /**
     * 设置Marker标题描边宽度
     */
    public boolean setMarkerStrokeWidth(int id, int width) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetTitleStrokeWidth(pointer, id, 0, width);
    }


    /**
     * 设置Marker标题颜色
     */
    public boolean setMarkerTitleColor(int id, int color) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetTitleColor(pointer, id, 0, color);
    }


    /**
     * 设置Marker标题大小
     */
    public boolean setMarkerTitleSize(int id, int size) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetTitleSize(pointer, id, 0, size);
    }


    /**
     * 设置Marker标题描边颜色
     */
    public boolean setMarkerTitleStrokeColor(int id, int color) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetTitleStrokeColor(pointer, id, 0, color);
    }


    /**
     * 设置Marker标题样式
     */
    public boolean setMarkerTitleStyle(int id, int style) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetTitleStyle(pointer, id, 0, style);
    }


    /**
     * 设置Marker标题是否绘制
     */
    public boolean setMarkerTitlesEnabled(int id, boolean enabled) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetTitlesEnabled(pointer, id, 0, enabled);
    }


    /**
     * 设置车标随航绘制标志位
     */
    public boolean setMarkerVehicleNavi(long markerId, boolean enabled) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetVehicleNavi(pointer, markerId, enabled);
    }


    /**
     * 设置Marker可见性
     */
    public boolean setMarkerVisible(int id, boolean visible) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return setOverlayVisibleImpl(id, visible, 0);
    }


    /**
     * 设置Marker与车道引导关联
     */
    public boolean setMarkerWithLaneGuide(int id, int type, long lineId, float value) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetMarkerWithLaneGuide(pointer, id, type, lineId, value);
    }


    /**
     * 设置Marker位置和RouteLine关联
     */
    public boolean setMarkerWithNaviLineLocation(long markerId, long lineId, bez location, int mode) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // A missing location or zero duration returns false.
        if (location == null || location.getDuration() == 0) {
            return false;
        }
        bdg position = location.a();
        // Latitude is passed before longitude here.
        return nativeSetMarkerWithNaviLineLocation(this.mapPointer, markerId, lineId, position.latitude, position.longitude, location.getDuration(), mode);
    }


    public void setMaxZoomLevel(float zoomLevel) {
        long pointer = this.mapPointer;
        if (pointer != 0) {
            nativeSetMaxZoomLevel(pointer, zoomLevel);
        } else {
            bis.d("MapCore", "地图未初始化完成。");
        }
    }


    /**
     * 设置地图的最小缩放级别
     */
    public void setMinZoomLevel(float zoomLevel) {
        long pointer = this.mapPointer;
        if (pointer != 0) {
            nativeSetMinZoomLevel(pointer, zoomLevel);
        } else {
            bis.d("MapCore", "地图未初始化完成。");
        }
    }


    public void setMultPointerTapEnabled(boolean enabled) {
        if (this.liteMode) {
            return;
        }
        checkPointer(this.mapPointer);
        nativeSetMultPointerTapEnable(this.mapPointer, enabled);
    }


    public void setMultPointerTapResponder() {
        bgt input = this.touchInput;
        if (input != null) {
            input.a(new bgn() {
                @Override
                public void onTapUp() {
                    if (MapController.this.mapPointer != 0) {
                        BigDecimal two = new BigDecimal(2);
                        // Uses the touch focus when touchInput.c() is true, otherwise the view
                        // centre rounded half up to two decimals (rounding mode 4), so a width of
                        // 1081 gives 540.50; the focus y is flipped from the bottom.
                        double x = MapController.this.touchInput.c() ? MapController.this.touchInput.a() : new BigDecimal(MapController.this.getWidth()).divide(two, 2, 4).doubleValue();
                        double y = MapController.this.touchInput.c() ? MapController.this.getHeight() - MapController.this.touchInput.b() : new BigDecimal(MapController.this.getHeight()).divide(two, 2, 4).doubleValue();
                        MapController mapController = MapController.this;
                        mapController.nativeHandleMultPointerTapGesture(mapController.mapPointer, x, y);
                        if (MapController.this.onCameraTouchListener != null) {
                            MapController.this.onCameraTouchListener.onCameraTouch();
                        }
                        MapController.this.requestRender();
                    }
                }
            });
        }
    }


    public void setMvtOverlayZIndex(int id, float zIndex) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            Log.e("MapCore", "setMvtOverlayZIndex: mController is null!");
        } else {
            nativeSetMvtOverlayZIndex(pointer, id, zIndex);
        }
    }


    public void setMyLocationStyle(String style) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        }
        nativeSetMyLocationStyle(this.mapPointer, style);
    }


    public boolean setNaviArrow(int id, double[] points) {
        // Navi arrows use type 7 with the fill and line helper.
        return setMarkerFillAndLineImpl(id, points, 7);
    }


    public boolean setNaviArrowStyle(int id, String style, boolean enabled) {
        return setOverlayStyle(id, style, 7, enabled);
    }


    public boolean setNaviArrowVisible(int id, boolean visible) {
        return setOverlayVisibleImpl(id, visible, 7);
    }


    public boolean setNaviBypassWeakenEnable(boolean enabled) {
        bis.a("MapCore", "SetNaviBypassWeakenEnable: " + enabled);
        return nativesetNaviBypassWeakenEnable(this.mapPointer, enabled);
    }


    public void setNaviChangeRule(int rule, float value) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        } else {
            nativeSetNaviChangeRule(this.mapPointer, rule, value);
        }
    }


    public boolean setNaviColoredFrag(int id, int first, int second, int third, int fourth, boolean enabled) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // Type 6 is inserted as the fifth argument.
        return nativeSetNaviColoredFrag(this.mapPointer, id, first, second, third, 6, fourth, enabled);
    }


    public void setNaviDynamicFPS(boolean enabled, int fps) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        } else {
            nativeSetNaviDynamicFPS(this.mapPointer, enabled, fps);
        }
    }


    public boolean setNaviGuideboards(int id, List<String> texts, List<Integer> firstValues, List<Integer> secondValues, boolean enabled) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeSetNaviGuideboards(this.mapPointer, id, texts, firstValues, secondValues, enabled);
    }


    public boolean setNaviLineStyle(int id, String style, boolean enabled) {
        return setOverlayStyle(id, style, 6, enabled);
    }




	public boolean setNaviLineVisible(int id,boolean visible){
		return setOverlayVisibleImpl(id,visible,6);
	}

	public boolean setNaviLocation(int markerId, int locationId, bdg point, boolean rotatable) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeSetNaviLocation(mapPointer, markerId,locationId,point.longitude, point.latitude, 6,rotatable);
	}


	public boolean setNaviTextStyle(int naviLineId, int[] textStyle){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeSetNaviTextStyle(mapPointer, naviLineId, 6, textStyle);
	}

	public void setNaviType(int naviType){
		nativeSetNaviType(mapPointer, naviType);
	}

	public boolean setNavilineArrowRendered(int naviLineId,boolean rendered){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}

		return nativesetNavilineArrowRendered(mapPointer, naviLineId,rendered);
	}

	public boolean setNavilineLabels(int naviLineId, List<String> labels, List<Integer> labelColors, String padding, String textType, boolean repeated) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeSetNavilineLabels(mapPointer,naviLineId,labels,labelColors,padding,textType,repeated);
	}

	
	public void setOfflineAgentEnabled(boolean enabled){
		if (mapPointer == 0) {
            bis.d("MapCore", "SetLevelReuseEnabled mapPoiter has not initialized!");
            return;
        }
        nativeSetOfflineAgentEnabled(mapPointer , enabled);
	}

		
	public void setOnCameraChangeListener(HWMap.o onCameraChangeListener) {
		this.onCameraChangeListener = onCameraChangeListener;
	}


	public void setOnCameraIdleListener(HWMap.p onCameraIdleListener) {
		this.onCameraIdleListener = onCameraIdleListener;
	}


	public void setOnCameraMoveCanceledListener(HWMap.q onCameraMoveCanceledListener) {
		this.onCameraMoveCanceledListener = onCameraMoveCanceledListener;
	}


	public void setOnCameraMoveListener(HWMap.r onCameraMoveListener) {
		this.onCameraMoveListener = onCameraMoveListener;
	}


	public void setOnCameraMoveStartedListener(HWMap.s onCameraMoveStartedListener) {
		this.onCameraMoveStartedListener = onCameraMoveStartedListener;
	}


	public void setOnCameraTouchListener(HWMap.t onCameraTouchListener) {
		this.onCameraTouchListener = onCameraTouchListener;
	}

	
	public void setOnMapTouchListener(final HWMap.f0 onMapTouchListener) {
		if (touchInput == null) return ;
		touchInput.a(onMapTouchListener);
	}

	
	public void setOnTrafficDataListener(HWMap.r0 listener) {
		trafficDataListener = listener;
	}

	
	public void setOverlayClickable(int overlayId,boolean Clickable,int type){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}

		// Failure is only reported; the call returns nothing.
		if (!nativeOverlaySetClickable(mapPointer, overlayId,Clickable,type)){
			bis.d("MapCore"," 参数设置失败。");
		}
	}

	public void setOverlayGeodesic(int overlayId,boolean enabled,int type){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		if (!nativeOverlaySetGeodesic(mapPointer,overlayId,enabled,type)){
			bis.d("MapCore"," 参数设置失败。");
		}
	}

	
	public boolean setOverlayIcon(int id, int type, String iconPath, int frameIndex) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeSetOverlayIcon(mapPointer, id, iconPath, type, frameIndex);
	}

	
	public void setOverlayPause(int id, int type,boolean paused) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}

		nativeSetOverlayPause(mapPointer,id,type,paused);
	}

	
	public boolean setPadding(int left, int top, int right, int bottom) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			bis.d("MapCore","setPadding failed, mapPointer is 0");
			return false;
		}
        // Sends padding only when a value changed or a resize is pending, and clears the resize
        // flag; a second identical call returns false.
        if ((paddingInfoLeft != left) || (paddingInfoTop != top) || (paddingInfoRight != right) || (paddingInfoBottom != bottom) || isScreenChanged){
			paddingInfoLeft = left;
			paddingInfoTop = top;
			paddingInfoRight = right;
			paddingInfoBottom = bottom;
            isScreenChanged = false;
            nativeSetPadding(mapPointer, left, top, right, bottom);
			requestRender();
			return true;
		}
		bis.d("MapCore","setPadding failed, info all equal");
		return false;
	}


	public void setPanResponder(final bgo panResponder) {
		if (touchInput == null) return ;
		// Wraps the caller's responder: each gesture goes to it first, and only when it is null or
		// returns false does the map pan or fling. y is flipped from the bottom, and the wrapper
		// returns true in each case.
		touchInput.a(new bgo() {
			@Override
			public boolean onFling(float focusX, float focusY, float velocityX, float velocityY) {
				if (panResponder == null || !panResponder.onFling(focusX, focusY, velocityX, velocityY)) {
					if (mapPointer == 0) return true;
					nativeHandleFlingGesture(mapPointer, focusX, getHeight() - focusY, velocityX*0.065f, -velocityY*0.065f);
					requestRender();
					if (onCameraTouchListener != null) {
						onCameraTouchListener.onCameraTouch();
					}
				}
				return true;
			}
			@Override
			public boolean onPan(float fromX, float fromY, float toX, float toY) {
				if (panResponder == null || !panResponder.onPan(fromX, fromY, toX, toY)) {
					if (mapPointer == 0) return true;
					nativeHandlePanGesture(mapPointer, fromX, getHeight() - fromY, toX, getHeight() - toY);
					requestRender();
					// Only a pan that actually moved notifies the touch listener, while a fling
					// notifies it every time.
					if (isDrag(fromX, fromY, toX, toY) && onCameraTouchListener != null) {
						onCameraTouchListener.onCameraTouch();
					}
				}
				return true;
			}
		});
	}


	public boolean setPolygon(int id, double[] polygon) {
		return setMarkerFillAndLineImpl(id, polygon, 2);
	}


	public boolean setPolygonHoles(int id, List<List<bdg>> holes) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeMarkerSetPolygonHoles(mapPointer, id, holes, 2);
	}


	public boolean setPolygonStyle(int id, String style, boolean zoomStyle) {
		return setOverlayStyle(id, style, 2, zoomStyle);
	}


	public boolean setPolygonVisible(int id, boolean visible) {
		return setOverlayVisibleImpl(id, visible, 2);
	}


	public boolean setPolylineStyle(int id, String style, boolean zoomStyle) {
		return setOverlayStyle(id, style, 1, zoomStyle);
	}

	
	public boolean setPolylineVisible(int id, boolean visible) {
		return setOverlayVisibleImpl(id, visible, 1);
	}

	

	public void setPosition(bdg latLngFrom) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
        // Places the coordinate at the anchor point, the anchor fractions times the view size;
        // null or NaN positions are ignored.
        if (latLngFrom != null && isValidLatLng(latLngFrom)) {
			double[] anchor = new double[2];
			nativeGetAnchor(mapPointer, anchor);
			nativeSetPositionToScreen(mapPointer,  new double[]{latLngFrom.longitude, latLngFrom.latitude},
			new double[]{anchor[0] * getWidth(), anchor[1] * getHeight()});
        	bis.a("MapCore", "setPosition: lan:" + latLngFrom.latitude + " lon:" + latLngFrom.longitude);
		}
	}


	public void setPositionEased(int id, int type, double ratio, List<bfc> params) {
		// Flattens the points into a(), b() pairs; a null or empty list is ignored.
		if (params == null || params.isEmpty()) return ;
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		double[] points = new double[2 * params.size()];
		int i = 0;
		for (bfc point : params) {
			points[i++] = point.a;
			points[i++] = point.b;
		}
		nativeSetPositionEasedBoundToLine(mapPointer,id,type, ratio, points);
	}

	
	public void setPositionEasedByFly(bdg latLng, int duration) {
		if (latLng != null && isValidLatLng(latLng)) {
			if (mapPointer == 0) {
				bis.d("MapCore", "地图未初始化完成。");
				return;
			}
			nativeSetPositionEasedByFly(mapPointer, latLng.longitude, latLng.latitude, duration, 1);
		}
	}

	
	/**
	 * Navi arrows use type 7.
	 */
	public boolean setPositionRatio(int id, float ratio) {
		return setPositionRatio(id, ratio, 7);
	}

	
	public boolean setRelatedNaviLineId(int naviId, int naviLineId) {
		return setRelatedNaviLineId(naviId, naviLineId, 7);
	}

	
	public void setRenderCompleteCallBack(tda renderCompleteCallBack) {
        this.renderCompleteCallBack = renderCompleteCallBack;
        // Checks completion at once on the caller's thread, so a callback set after a complete
        // frame fires immediately.
        getFrameLoaded();
	}

	
	void setRenderMode(int renderMode) {
		if (mapView != null)mapView.setRenderMode(renderMode);
	}

	
	public void setRequestRenderEnabled(boolean enabled) {
		bis.a("MapCore", "SetRequestRenderEnabled: " + enabled);
		// Re-enabling requests a render at once so changes made while disabled are drawn.
		needRender = enabled;
		if (needRender) {
			requestRender();
		}
	}

	
	public boolean setRotate(int overlayId, double angle, double anchorx, double anchory) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetRotate(mapPointer, overlayId, angle, anchorx, anchory);
	}

	
	public void setRotateGestureEnable(boolean enabled) {
		if (liteMode) return;
		checkPointer(mapPointer);
		nativeSetRotateEnable(mapPointer,enabled);
	}

	
	public void setRotateResponder() {
		if (touchInput == null) return ;
		touchInput.a(new bgp() {
			@Override
			public void onRotate(float focusX, float focusY, float angle, float rotationDelta) {
				if (mapPointer == 0) return;
				// The focus y is flipped from the bottom and the touch listener is notified before
				// the render request.
				nativeHandleRotateGesture(mapPointer, focusX, getHeight() - focusY, angle, rotationDelta/1.5f);
				if (onCameraTouchListener != null) {
					onCameraTouchListener.onCameraTouch();
				}
				requestRender();
			}
		});
	}

	
	public void setRotation(double rotation) {
		if (liteMode) {
			bis.a("MapCore", "Skip setRotation in liteMode!");
			return;
		}

		if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
		    return ;
        }
        nativeSetRotation(mapPointer, rotation);
	}

	
	public void setRotationEased(double rotation, int duration) {
		if (liteMode) {
			bis.a("MapCore", "Skip setRotationEased in liteMode!");
			return;
		}

		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		nativeSetRotationEased(mapPointer, rotation, duration, 1);
	}

	
	public boolean setScale(int id, double scale) {
		if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetScale(mapPointer, id, scale);
	}

	
	public void setScaleGestureEnable(boolean enabled) {
		if (liteMode) return;
		// Pinch, double tap, multi-pointer tap and single-finger scale are switched together.
		checkPointer(mapPointer);
		nativeSetPinchEnable(mapPointer,enabled);
		nativeSetDoubleTapEnable(mapPointer,enabled);
		nativeSetMultPointerTapEnable(mapPointer,enabled);
		nativeSetSingleFingerScaleEnable(mapPointer,enabled);
	}

	
	public void setScaleResponder(final bgq scaleResponder) {
		if (touchInput == null) return ;
		// Same pattern as the pan wrapper: the caller's responder first, native pinch only when it
		// is null or declines.
		touchInput.a(new bgq() {
			@Override
			public boolean onScale(float focusX, float focusY, float changePercent, float rate) {
				if (scaleResponder == null || !scaleResponder.onScale(focusX, focusY, changePercent, rate)) {
					if (mapPointer == 0) return true;
					nativeHandlePinchGesture(mapPointer, focusX, getHeight() - focusY, changePercent, rate);
					requestRender();
					if (onCameraTouchListener != null) {
						onCameraTouchListener.onCameraTouch();
					}
				}
				return true;
			}
		});
	}

	
	public void setScrollGestureEnable(boolean enabled) {
		if (liteMode) return;
		checkPointer(mapPointer);
		nativeSetPanEnable(mapPointer,enabled);
	}

	
	public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
		if (liteMode) return;

		if (touchInput == null) return ;
		touchInput.a(enabled);
	}


	public void setShadowAlpha(float alpha){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowAlpha(mapPointer, alpha);
	}


	public void setShadowAmbient(float ambient){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowAmbient(mapPointer, ambient);
	}


	public void setShadowFactor(float factor){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowFactor(mapPointer, factor);
	}


	public void setShadowMapOffset(float mapOffset){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowMapOffset(mapPointer, mapOffset);
	}


	public void setShadowPitch(float pitch){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowPitch(mapPointer, pitch);
	}


	public void setShadowSwitch(boolean enabled){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowSwitch(mapPointer, enabled);
	}


	public void setShadowSwitchTilt(boolean enabled){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowSwitchTilt(mapPointer, enabled);
	}


	public void setShadowYaw(float yaw){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowYaw(mapPointer, yaw);
	}


	/**
	 * Only the two y values are flipped; cx and cy are passed as given.
	 */
	public void setShoveResponder() {
		if (touchInput == null) return ;
		touchInput.a(new bgr() {
			@Override
			public boolean onShove(float cx, float cy, float oldY, float changePercent, float newY) {
				if (mapPointer == 0) return true;
				nativeHandleShoveGesture(mapPointer, cx, cy, getHeight() - oldY, changePercent, getHeight() - newY);
				if (onCameraTouchListener != null) {
					onCameraTouchListener.onCameraTouch();
				}
				requestRender();
				return true;
			}
		});
	}

	
	public void setShowIndoorState(boolean isShow) {
		checkPointer(mapPointer);
		nativeSetShowIndoorState(mapPointer,isShow);
	}


	public boolean setSideVisible(int overlayId, boolean visible) {
		if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
		return nativeSetSideVisible(mapPointer, overlayId, visible);
	}


	public void setSkyImage(String skyboxImage){
		if (mapPointer == 0) {
			bis.d("MapCore", "setSkyImage mapPoiter has not initialized!");
			return;
		}
		nativeSetSkyImage(mapPointer, skyboxImage);
	}


	public boolean setSphere(boolean sphere, boolean showSkyBox, boolean showMoon, int skyPitch) {
		if (mapPointer == 0) {
			bis.d("MapCore", "mapPointer has not initialized!");
			return false;
		}
		nativeSetSphere(mapPointer, sphere, showSkyBox, showMoon, skyPitch);
		requestRender();
		return true;
	}


	public void setSphereStatusChangeListener(bjy sphereStatusChangeListener) {
		this.sphereStatusChangeListener = sphereStatusChangeListener;
	}


	public void setStatus(boolean useSidebar, boolean useDirection) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		nativeShowCircleLocation(mapPointer,useSidebar);
		nativeShowPhoneDirectionLocation(mapPointer,useDirection);

		requestRender();
	}

	
	public boolean setStyleChangeAnimationEnable(boolean enabled) {
		bis.a("MapCore", "setStyleChangeAnimationEnable: " + enabled);
		return nativeSetStyleChangeAnimationEnable(mapPointer, enabled);
	}

	
	public void setStyleDir(String styleDir) {
		if (mapPointer == 0) {
            bis.d("MapCore", "setStyleDir mapPoiter has not initialized!");
        }
		this.styleDir = styleDir;
        nativeSetStyleDir(mapPointer, styleDir);
	}


	public void setSurfaceSize(int surfaceW,int surfaceH){
		screenW = surfaceW;
		screenH = surfaceH;
	}

	
	public void setTapResponder(final bgs tapResponder) {
		if (touchInput == null) return ;
		// Single taps go straight to native with y flipped and request a render; confirmation is
		// left to the caller's responder and is false without one.
		touchInput.a(new bgs() {
			@Override
			public boolean onTapUp(float focusX, float focusY) {
				if (mapPointer == 0) return true;
				nativeHandleSingleTapGesture(mapPointer, focusX, getHeight() - focusY);
				requestRender();
				return true;
			}
			
			@Override
			public boolean onTapConfirmed(float focusX, float focusY) {
				if (tapResponder != null) {
					return tapResponder.onTapConfirmed(focusX, focusY);
				}
				return false;
			}
		});
	}


	public void setTerminalGrade(int grade){
		// Clamps to 0 to 2, so -1 gives 0 and 5 gives 2; there is no pointer check.
		if (grade < 0){
			grade = 0;
		}
		else if (grade > 2){
			grade = 2;
		}
		nativeSetTerminalGrade(mapPointer, grade);
	}


	public boolean setTile(int layerId, bej tile) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return true;
	}

	
	public boolean setTileOverlayVisible(int layerId, boolean visible) {
		return setOverlayVisibleImpl(layerId, visible, 5);
	}


    /**
     * Same value as FINISH; tileOverlayCallback posts it.
     */
    private static final int TILE_OVERLAY = 19;

    /**
     * Font size animations clamp both sizes into 0 to 100.
     */
    private static final float MAX_FONT_SZ = 100;

    private static final float MIN_FONT_SZ = 0;


    /**
     * set the map in tilt.
     *
     * @param paramDouble tilt degree
     */
    public void setTilt(final double paramDouble) {
        if (liteMode) {
            bis.a(TAG, "Skip setTilt in liteMode!");
            return;
        }
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        nativeSetTilt(mapPointer, paramDouble);
        requestRender();
    }


    public void setTiltEased(final double tilt, final int duration) {
        if (liteMode) {
            bis.a(TAG, "Skip setTiltEased in liteMode!");
            return;
        }
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        nativeSetTiltEased(mapPointer, tilt, duration, 1);
        requestRender();
    }


    public void setTiltGestureEnable(boolean enable) {
        if (liteMode) {
            return;
        }
        checkPointer(mapPointer);
        nativeSetShoveEnable(mapPointer, enable);
    }


    /**
     * Unlike setTiltGestureEnable, this one reports and returns before init instead of throwing.
     */
    public void setTiltGesturesEnabled(boolean enabled) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        if (liteMode) {
            return;
        }
        nativeSetShoveEnable(mapPointer, enabled);
    }


    public void setTiltUpdate(boolean enable) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

        nativeSetTiltUpdate(mapPointer, enable);
    }


    public void setTouchResponder() {
        if (touchInput == null) {
            return;
        }

        // Raw touch events go to native with touchInput's focus values, focus y flipped from the
        // bottom; an IllegalArgumentException is caught and noted.
        touchInput.a(new bgu() {
            @Override
            public void onTouch(MotionEvent paramMotionEvent) {
                try {
                    if (mapPointer != 0) {
                        int type = paramMotionEvent.getAction();
                        float x = paramMotionEvent.getX();
                        float y = paramMotionEvent.getY();
                        nativeTouchEvent(mapPointer, type, x, y,
                                touchInput.a(), getHeight() - touchInput.b(),
                                touchInput.c());
                        requestRender();
                    }
                } catch (IllegalArgumentException e) {
                    bis.a(TAG, "e :" + e);
                }
            }
        });

    }


    /**
     * The first listener for an index is kept and later ones are ignored until removeTraceListener
     * removes it.
     */
    public void setTraceListener(int index, bes.baa listener) {
        if (!traceAnimationListener.containsKey(index)) {
            traceAnimationListener.put(index, listener);
            Log.w(TAG, "traceOverlay: " + index + " setListener, size is " + traceAnimationListener
                    .size());
        }
    }


    public void setTrafficDisabled() {
        // The traffic calls below have no pointer check.
        nativeDisableTraffic(mapPointer);
    }


    public void setTrafficEnabled() {
        nativeEnableTraffic(mapPointer);
    }


    public void setTrafficIncidentDisplay(int[] eventCodes, boolean flag) {
        nativeSetTrafficIncidentDisplay(mapPointer, eventCodes, flag);

    }


    public void setTrafficIncidentDisplayByEventCode(int eventCode, int[] eventLevels, boolean flag) {
        nativeSetTrafficIncidentDisplayByEventCode(mapPointer, eventCode, eventLevels, flag);
    }


    public void setTrafficStateDisplay(int[] states, boolean flag) {
        nativeSetTrafficStateDisplay(mapPointer, states, flag);
    }


    public void setUrlCancelListener(HWMap.s0 cancelRequestListener) {
        this.cancelRequestListener = cancelRequestListener;
    }


    public void setUrlRequestListener(HWMap.u0 requestListener) {
        this.requestListener = requestListener;
    }


    public void setUseOpenGLES3(boolean enable) {
        if (mapPointer == 0) {
            bis.d(TAG, "disasterRecoveryEnable mapPoiter has not initialized!");
        }
        nativeSetOpenGLVersion(mapPointer, enable);
    }


    /**
     * A render follows the native call.
     */
    public boolean setViewPoint(int paramInt) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        } else {
            nativeSetViewPoint(mapPointer, paramInt);
            requestRender();
            return true;
        }

    }


    public void setViewType(String paramString) {
        // A null, too long or pre-init view type is ignored without a report.
        if (mapPointer == 0 || paramString == null || paramString
                .length() > 255) {
            return;
        }
        nativeSetViewType(mapPointer, paramString);
    }


    public void setVmpChangedRequestListener(HWMap.v0 vmpChangedRequestListener) {
        this.vmpChangedListener = vmpChangedRequestListener;
    }


    public void setZoom(final double paramDouble) {
        // Zooms about the anchor point; throws before init through getScreenAnchor.
        setZoom(paramDouble, getScreenAnchor());
    }


    public void setZoomByFixedPoint(final boolean isFix, final float x, final float y){
        if(touchInput == null){
            return;
        }
        float paramX = x;
        float paramY = y;
        // With isFix false the fixed point becomes the view centre, rounded half up to two
        // decimals.
        if(!isFix){
            BigDecimal num = new BigDecimal(2);
            paramX = new BigDecimal(getWidth()).divide(num,2,4).floatValue();
            paramY = new BigDecimal(getHeight()).divide(num,2,4).floatValue();
        }
        touchInput.a(isFix, paramX, paramY);
    }


    public void setZoomEased(double zoom, int duration) {
        setZoomEased(zoom, getScreenAnchor(), duration);
    }


    public void setZoomEasedByController(final double paramDouble, final int paramInt) {
        setZoomEasedByController(paramDouble, getScreenAnchor(), paramInt);
    }


    public void setZoomEasedByFly(final double paramDouble, final int paramInt) {
        setZoomEasedByFly(paramDouble, getScreenAnchor(), paramInt);
    }


    public boolean startAlphaAnimation(long taskId, AlphaAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // A null animation or zero duration returns false before anything is registered; otherwise
        // the listener and interpolator keys go to native, which reports start and end through
        // onAnimationStart and onAnimationEnd.
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());

        return nativeStartAlphaAnimation(mapPointer, taskId, animation.getFromAlpha(),
                animation.getToAlpha(), animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }


    public boolean startFontSizeAnimation(long taskId, FontSizeAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        // Clamps both sizes, so 150 becomes 100 and -3 becomes 0.
        float fromSize = Math.min(Math.max(MIN_FONT_SZ, animation.getStartFontSz()), MAX_FONT_SZ);
        float toSize = Math.min(Math.max(MIN_FONT_SZ, animation.getEndFontSz()), MAX_FONT_SZ);
        return nativeStartFontSizeAnimation(mapPointer, taskId, fromSize,
                toSize, animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }


    public boolean startMarkerFontSizeAnimation(long taskId, FontSizeAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        float startFontSz = Math.min(Math.max(MIN_FONT_SZ, animation.getStartFontSz()), MAX_FONT_SZ);
        float endFontSz = Math.min(Math.max(MIN_FONT_SZ, animation.getEndFontSz()), MAX_FONT_SZ);
        return nativeStartMarkerFontSizeAnimation(mapPointer, taskId, startFontSz,
                endFontSz, animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }


    public boolean startNaviLineAlphaAnimation(int taskId, LineAnimation animation) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // Type 6; the duration in milliseconds becomes seconds, 1500 giving 1.5, and the start
        // alpha is 0 unless the animation is a LineAlphaAnimation.
        if (animation == null) {
            bis.d(TAG, "animation cannot be null");
            return false;
        }

        float fromAlpha = 0.0f;
        if (animation instanceof LineAlphaAnimation) {
            fromAlpha = ((LineAlphaAnimation) animation).getBeginAlpha();
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInnerInterpolator());
        return nativeStartNaviLineAlphaAnimation(mapPointer, taskId,  listenerKey,
                interpolatorKey, fromAlpha, (float)(animation.getDuration() / 1000.0), 6);
    }


    public boolean startNaviLineExtendAnimation(int taskId, LineAnimation animation) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        // Registers the keys, converts the duration to seconds and uses type 6, as the alpha
        // animation does.
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInnerInterpolator());
        return nativeStartNaviLineExtendAnimation(mapPointer, taskId,  listenerKey,
                interpolatorKey, (float)(animation.getDuration() / 1000.0), 6);
    }


    public boolean startPlayImageAnimation(long taskId, bex animation, int stopOptions) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // A null animation, zero duration or empty a() list returns false.
        if (animation == null || animation.getDuration() == 0L || animation.a().size() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        List<String> paths = animation.b();
        return nativeStartPlayImageAnimation(mapPointer, taskId, paths,
                animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, stopOptions);
    }


    public boolean startRotateAnimation(long taskId, RotateAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        return nativeStartRotateAnimation(mapPointer, taskId, animation.getFromDegree(),
                animation.getToDegree(), animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);

    }


    public boolean startScaleAnimation(long taskId, ScaleAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        return nativeStartScaleAnimation(mapPointer, taskId, animation.getFromX(),
                animation.getToX(), animation.getFromY(), animation.getToY(),
                animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }


    public boolean startTraceAnimation(int mTraceOverlayIndex, bey trace, int reatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        // A null trace, zero duration or no points returns false.
        if (trace == null || trace.getDuration() == 0 || trace.b().size() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(trace.getListener());
        String interpolatorKey = animationInterpolatorMap.put(trace.getInterpolator());
        // Points are flattened into longitude, latitude pairs; the bitmap is identified to native
        // by its hash code, or 0 when absent.
        List<bdg> points = trace.b();
        double[] lskPoints = new double[points.size() * 2];
        int i = 0;
        for (bdg latLng : points) {
            lskPoints[i++] = latLng.longitude;
            lskPoints[i++] = latLng.latitude;
        }
        int bitmapIdHash = trace.a() == null ? 0 : trace.a().hashCode();
        return nativeStartTraceAnimation(mapPointer, mTraceOverlayIndex, lskPoints, trace.c(), trace.getDuration(), trace.getFillMode(), trace.getRepeatMode(), trace.getRepeatCount(), listenerKey, interpolatorKey, reatCount, bitmapIdHash);
    }


    public boolean startTranslateAnimation(long taskId, bez animation, int reatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // Latitude is passed before longitude.
        if (animation == null || animation.getDuration() == 0 || animation.a() == null) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        return nativeStartTranslateAnimation(mapPointer, taskId, animation.a().latitude,
                animation.a().longitude, animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, reatCount);

    }


    /**
     * Parses the URL into request parameters and hands them over with a callback bound to
     * callbackPointer; false without a URL, a nonzero pointer or a request listener.
     */
    boolean startUrlRequest(String url, long callbackPointer) {
        if (url == null || callbackPointer == 0 || requestListener == null) {
            return false;
        }

        beg parameter = parseUrl(url);
        return requestListener.a(parameter, getCallback(callbackPointer, parameter.c()));
    }


    /**
     * Same checks; the result comes back through getAsyncCallback, which drops it after dispose.
     */
    boolean startUrlRequestAsync(String url, long callbackPointer) {
        if (url == null || callbackPointer == 0 || requestListener == null) {
            return false;
        }

        beg parameter = parseUrl(url);
        bis.c(TAG, "load tile step3-3 startUrlRequestAsync: parameters = " + url + ", task taskId " + callbackPointer);
        return requestListener.b(parameter, getAsyncCallback(callbackPointer));
    }


    public void stopAnimation() {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

        // Native stops first, then the main thread cancels the active callback through
        // STOP_ANIMATION.
        nativeStopAnimation(mapPointer);
        Message.obtain(handler, 100).sendToTarget();

    }


    public void switchIndoorFloor(String floorLevel, String displayName) {
        // The floor level must be up to 19 digits, so "3F" is ignored; throws before init.
        if (TextUtils.isEmpty(floorLevel) || TextUtils.isEmpty(displayName) || !isNumeric(floorLevel)) {
            return;
        }
        checkPointer(mapPointer);
        nativeSwitchIndoorFloor(mapPointer, Long.parseLong(floorLevel), displayName);
        requestRender();

    }


    public boolean switchMapStyle(int styleId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // Style type 0 selects the map style set, while switchNaviStyle passes 1.
        return nativeSwitchStyle(mapPointer, styleId, 0);
    }


    public boolean switchMapType(int mapType) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        boolean result = nativeSwitchMapType(mapPointer, mapType);
        return result;
    }


    public boolean switchNaviStyle(int styleId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeSwitchStyle(mapPointer, styleId, 1);
    }


    /**
     * Sets the magnification for 3D terrain in map area.
     *
     * @param scale Magnification
     */
    public void terrain3DScale(float scale) {

        if (mapPointer == 0) {
            bis.d(TAG, "terrain3DScale mapPoiter has not initialized!");
            return;
        }
        nativeTerrain3DScale(mapPointer, scale);
    }


    // notify the main thread to refresh the tile overlay
    void tileOverlayCallback() {
        // Posts code 19, which the FINISH branch turns into tileOverlayListener.a(null); nothing
        // is posted without a listener.
        if (tileOverlayListener != null) {
            Message.obtain(handler, TILE_OVERLAY).sendToTarget();
        }
    }


    /**
     * Converts through a capture handle rather than mapPointer; results are floored, so 10.7 gives
     * 10 and -0.2 gives -1. A null coordinate gives null.
     */
    public Point toScreenLocation(final long mapPointer, final bdg latLng) {
        if (latLng == null) {
            return null;
        }
        double[] lskCenter = new double[2];
        lskCenter[0] = latLng.longitude;
        lskCenter[1] = latLng.latitude;
        nativeLngLatToCameraCaptureScreenPosition(mapPointer, lskCenter);
        return new Point((int) Math.floor(lskCenter[0]), (int) Math.floor(lskCenter[1]));
    }


    public void updateAnimationMarker(int callBackId, int dataType, int progress) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        nativeUpdateAnimationMarker(mapPointer, callBackId, dataType, progress);
    }


    public int updateDataVersion(String oldVersion, String newVersion, String status, String baseVmp) {
        int statusValue = statusFailed;
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(status) || TextUtils.isEmpty(baseVmp)) {
            return statusValue;
        }
        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(oldVersion, newVersion, status, baseVmp);
        }
        return statusValue;
    }


    public boolean updateLaneGuideAttr(String paramString) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeUpdateLaneGuideAttr(mapPointer, paramString);
    }


    /**
     * 通知NDK层刷新地图样式
     */
    public void updateMapStyle() {
        if (mapPointer == 0) {
            bis.d(TAG, "updateMapStyle mapPoiter has not initialized!");
        }
        nativeUpdateMapStyle(mapPointer);
    }


    /**
     * 用于实例化monitorMarkerOnMap时，更新MarkerOnMap坐标信息.
     *
     * @param callBackId marker对应callbackID
     * @param lonInfo    经度
     * @param latInfo    纬度
     */
    public void updateMarkerPosition(int callBackId, double lonInfo, double latInfo) {
        // The listener is looked up by callBackId; an unknown id does nothing. The new position is
        // built from latInfo then lonInfo.
        if (markerPositionUpdateListeners != null) {
            // Ignores unknown ids.
            bdg latLng = new bdg(latInfo, lonInfo);
            bik.baf listener = markerPositionUpdateListeners.get(callBackId);
            if (listener != null) {
                listener.a(latLng);
            }
        }
    }


    public void updateNaviBypassWeaken(
            List<String> linkIds, List<String> states,
            List<Pair<String, bdg[]>> relatedLinks) {
        // Nulls, or both lists empty, do nothing. Each related link with exactly two points is
        // split into parallel lists of id, first point and second point; others are reported and
        // skipped, so the three lists stay aligned.
        if (linkIds == null || states == null ||
                relatedLinks == null) {
            return;
        }
        if (linkIds.isEmpty() && relatedLinks.isEmpty()) {
            bis.d(TAG, "UpdateNaviBypassWeaken all status empty, failed to update");
            return;
        }
        List<String> linkIdList = new ArrayList<>();
        List<bdg> firstPointList = new ArrayList<>();
        List<bdg> secondPointList = new ArrayList<>();
        for (int i = 0; i < relatedLinks.size(); i++) {
            if (relatedLinks.get(i) != null && relatedLinks.get(i).second != null && relatedLinks.get(i).second.length == 2) {
                linkIdList.add(relatedLinks.get(i).first);
                firstPointList.add(relatedLinks.get(i).second[0]);
                secondPointList.add(relatedLinks.get(i).second[1]);
            } else {
                bis.d(TAG, "UpdateNaviBypassWeaken invalid relatedLinks");
            }
        }
        nativeupdateNaviBypassWeaken(mapPointer, linkIds, states, linkIdList, firstPointList, secondPointList);
    }


    public void updateScreenType(int screenType) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

        nativeUpdateScreenType(mapPointer, screenType);
    }


    public int updateTileVersion(String oldVersion, String newVersion) {
        int statusValue = statusFailed;
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return statusValue;
        }
        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(oldVersion, newVersion);
        }
        return statusValue;
    }


    /**
     * statusFailed for an empty argument or without a listener.
     */
    int updateVmpState(String style, String mapType, String oldVersion) {
        int statusValue = statusFailed;
        if (TextUtils.isEmpty(style) || TextUtils.isEmpty(mapType) || TextUtils.isEmpty(oldVersion)) {
            return statusValue;
        }

        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(style, mapType, oldVersion);
        }
        return statusValue;
    }


    private static final String VMP_CHANGED_TAG = "VmpChanged";


    public void vectorTerrianLayerEnabled(boolean enable) {
        if (mapPointer == 0) {
            bis.d(TAG, "vectorTerrianLayerEnabled mapPoiter has not initialized!");
        }
        nativeVectorTerrianLayerEnabled(mapPointer, enable);
    }


    boolean vmpChangedRequest(String input, long outputPointer) {
        bis.a(VMP_CHANGED_TAG, "MapController vmpChangedRequest in.");
        if (input != null && outputPointer != 0 && vmpChangedListener != null) {
            // Parsed entries and a callback bound to outputPointer go to the listener; false
            // without input, pointer or listener.
            List<bew> levelTileList = parseLevelTiles(input);
            return vmpChangedListener.a(levelTileList, getCallback(outputPointer, ""));
        }

        return false;
    }


    private boolean setArrowIndex(int polylineId, int arrowFrom, int arrowTo, int textureId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeSetArrowIndex(mapPointer, polylineId, arrowFrom, arrowTo, textureId);
    }


    /**
     * Fills the first array from bounds.a and the second from bounds.b as [longitude, latitude];
     * null bounds give zeros and false, and a NaN gives false with the arrays already filled.
     */
    private boolean setBoundsForCamera(bdh latLngBounds, double[] southwest, double[] northeast) {
        if (null == latLngBounds) {
            southwest[0] = 0;
            southwest[1] = 0;
            northeast[0] = 0;
            northeast[1] = 0;
            return false;
        } else {
            southwest[0] = latLngBounds.a.longitude;
            southwest[1] = latLngBounds.a.latitude;
            northeast[0] = latLngBounds.b.longitude;
            northeast[1] = latLngBounds.b.latitude;
            if (Double.isNaN(southwest[0])
                    || Double.isNaN(latLngBounds.a.latitude)
                    || Double.isNaN(latLngBounds.b.longitude)
                    || Double.isNaN(latLngBounds.b.latitude)) {
                return false;
            }
        }

        return true;
    }


    private boolean setRelatedNaviLineId(int polylineId, int singleLineIndex, int relatedId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeSetRelatedNaviLineId(mapPointer, polylineId, singleLineIndex, relatedId);
    }


    public boolean isSphere() {
        if (mapPointer == 0) {
            bis.d(TAG, "mapPointer has not initialized!");
            return false;
        }
        // Returns the value last reported through isSphere(boolean), or false before init.
        return isSphereRender;
    }


    public bdg screenPositionToLngLat(PointF pointF, double height) {
        if (pointF == null || mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return new bdg(180, 180);
        }
        // The array carries x, y and height in and longitude, latitude back; a failed conversion
        // gives (180, 180).
        double[] lonlat = new double[]{pointF.x, pointF.y, height};
        if (nativeScreenPositionToLngLat(mapPointer, lonlat)) {
            return new bdg(lonlat[1], lonlat[0]);
        }
        return new bdg(180, 180);
    }


    public boolean setArrowLength(int polylineId, float arrowLength, int textureId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeSetArrowLength(mapPointer, polylineId, arrowLength, textureId);
    }


    public void setCustomLayerFrame(int mapDpMonitor,int viewId,bbi frame) {
        if (mapPointer == 0) {
            bis.d(TAG,"removeLayer mapPointer has not initialized!");
            return;
        }
        int x, y;
        // A null frame sends (0, 0).
        if (frame != null) {
            x = frame.a();
            y = frame.b();
        } else {
            x = 0;
            y = 0;
        }

        nativeSetCustomLayerFrame(mapPointer, mapDpMonitor, viewId, x, y);
    }


    public boolean setMarkerSet3dIcon(int id, String path, double scale, double[] information) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        nativeMarkerSet3dIcon(mapPointer, id, path, scale, information);
        requestRender();
        return true;
    }


    public boolean setNaviColoredFrag(int startTextureId, int endTextureId, List<beu> dataList, List<bet> textureDataList) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        // Sorts by a() before the null check in the loop, so a null entry makes the call return
        // false.
        Collections.sort(dataList, (beu1, beu2) -> _lambda$setNaviColoredFrag$0(beu1, beu2));

        float startX[] = new float[dataList.size()];
        float endX[] = new float[dataList.size()];
        int color1[] = new int[dataList.size()];
        int color2[] = new int[dataList.size()];
        float tempEndX = -1;
        for (int i = 0; i < dataList.size(); i++) {
            beu singleColoredFragData = dataList.get(i);
            if (null == singleColoredFragData) {
                return false;
            }
            float right = singleColoredFragData.a();
            float left = singleColoredFragData.b();
            // Each segment needs a() below b(), and neither may be below the largest b() seen so
            // far: [0.1, 0.3] then [0.3, 0.5] passes, [0.1, 0.4] then [0.3, 0.5] fails because 0.3
            // is below 0.4.
            if (right >= left || right < tempEndX || left < tempEndX) {
                bis.d(TAG, "error navi color data");
                return false;
            }
            if (left > tempEndX) {
                tempEndX = left;
            }
            startX[i] = singleColoredFragData.a();
            endX[i] = singleColoredFragData.b();
            color1[i] = singleColoredFragData.c();
            color2[i] = singleColoredFragData.d();
        }

        int[] textureData = null;
        if (textureDataList != null && !textureDataList.isEmpty()) {
            // three ints per texture entry
            textureData = new int[textureDataList.size() * 3];
            for (int index = 0; index < textureDataList.size(); index++) {
                int j = index * 3;
                textureData[j] = textureDataList.get(index).a();
                textureData[j + 1] = textureDataList.get(index).b();
                textureData[j + 2] = textureDataList.get(index).c();
            }
        }

        // Native receives the end texture id before the start one; textureData stays null when no
        // texture list is given.
        nativeSetNaviColoredFragNew(mapPointer, endTextureId, startTextureId, startX, endX,
                color1, color2, textureData);
        return true;
    }


    public void setPosition(bdg position, int zIndex) {
        // Moves the camera, then moves overlay zIndex to the same point at its current altitude;
        // there is no pointer check for the second half.
        setPosition(position);
        double height = nativeGetOverlayAltitude(mapPointer, zIndex, 0);
        nativeMarkerSetPoint(mapPointer,zIndex,position.longitude,position.latitude,height,0);
    }


    public void setPositionEased(int zIndex, int singleLineIndex, int textureId, float positionRatio) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        nativeSetPosionEasedMarkerAndLaneGuide(mapPointer, zIndex, singleLineIndex, textureId, positionRatio);
    }


    public boolean setPositionRatio(int zIndex, float position, int textureId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeSetPositionRatio(mapPointer, zIndex, position, textureId);
    }


    public void setZoom(double zoomLevel, float[] postionXY) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

        // A null position hands over to setZoom(double), which computes the anchor and calls back
        // here with it.
        if (null == postionXY) {
            setZoom(zoomLevel);
        } else {
            nativeSetZoom(mapPointer, zoomLevel, postionXY);
        }
    }


    public void setZoomEased(double zoomLevel, float[] postionXY, int timeMs) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        // A null position hands over to the anchor-based overload, which calls back here with the
        // anchor.
        if (null == postionXY) {
            setZoomEased(zoomLevel, timeMs);
        } else {
            nativeSetZoomEased(mapPointer, zoomLevel, timeMs, postionXY);
        }
    }



    public void setZoomEasedByController(double zoomLevel, float[] postionXY, int timeMs) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        if (null == postionXY) {
            setZoomEasedByController(zoomLevel, timeMs);
        } else {
            nativeSetZoomEasedByController(mapPointer, zoomLevel, timeMs, postionXY);
        }
    }


    public void setZoomEasedByFly(double zoomLevel, float[] postionXY, int timeMs) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        // A null position falls back to the plain eased zoom, not the fly variant.
        if (null == postionXY) {
            setZoomEased(zoomLevel, timeMs);
        } else {
            nativeSetZoomEasedByFly(mapPointer, zoomLevel, timeMs, postionXY);
        }
    }


    public void setPositionEased(bdg position, int timeMs) {
        if (position != null && isValidLatLng(position)) {
            if (mapPointer == 0) {
                bis.d(TAG, "地图未初始化完成。");
                return;
            }
            // Eased camera move with longitude first and the literal 1 as the last argument.
            nativeSetPositionEased(mapPointer, position.longitude, position.latitude, timeMs, 1);
        }
    }


    public void setPositionEased(bdg position, int zIndex, int timeMs) {
        if (position != null && isValidLatLng(position)) {
            if (mapPointer == 0) {
                bis.d(TAG, "地图未初始化完成。");
                return;
            }
            // Eased marker move followed by a render request.
            nativeSetPositionEasedMarker(mapPointer,
                    position.longitude, position.latitude, zIndex, timeMs);
            requestRender();
        }
    }


    public void setPositionEased(bdg position, int zIndex, int line, int timeMs, int usedJQZX) {
        if (position != null && isValidLatLng(position)) {
            if (mapPointer == 0) {
                bis.d(TAG, "地图未初始化完成。");
                return;
            }
            nativeSetPositionEasedMarkerAndNaviline(mapPointer,
                    position.longitude, position.latitude, zIndex, line, timeMs, usedJQZX);
            requestRender();
        }
    }


    /**
     * Native entry points. Declarations marked synchronized lock this controller, so they run one
     * at a time with each other and with reportStepTime; unmarked ones take no Java lock.
     */
    private native boolean nativeCustomPoiSetOrder(long mapPointer, int id, int singleLineIndex, int orderNumber);


    private native boolean nativeCustomPoiSetPriority(long mapPointer, int id, int singleLineIndex, float priority);


    private native boolean nativeCustomPoiSetTitleColor(long mapPointer, int id, int singleLineIndex, int color);


    private native boolean nativeCustomPoiSetTitleSize(long mapPointer, int id, int singleLineIndex, int fontSize);


    private native boolean nativeCustomPoiSetTitleStrokeColor(long mapPointer, int id, int singleLineIndex,
                                                              int titleStrokeColor);


    private native boolean nativeCustomPoiSetTitleStrokeWidth(long mapPointer, int id, int singleLineIndex,
                                                              int strokeWidth);


    private native boolean nativeCustomPoiSetTitleStyle(long mapPointer, int id, int singleLineIndex,
                                                        int bold_weight);


    private native boolean nativeCustomPoiSetZoom(long mapPointer, int id, int singleLineIndex, float minZoom,
                                                  float maxZoom);


    private native boolean nativeCutTileRenderArea(long mapPointer, int left, int top, int right, int bottom);


    private synchronized native void nativeDelDataBase(long mapPointer);


    private synchronized native boolean nativeDeleteTiles(long mapPointer, List<int[]> tileList, int level);


    private native void nativeDisableTraffic(long mapPointer);


    private native void nativeDisasterRecoveryEnable(long mapPointer, boolean enable);


    /**
     * synchronized, so nativeDispose on the pool thread waits while the GL thread is inside
     * nativeUpdate or nativeRender, which lock the same controller.
     */
    private synchronized native void nativeDispose(long mapPointer);


    private native double nativeDistancePerPixel(long mapPointer);


    private native void nativeEnableTraffic(long mapPointer);


    private native void nativeGetAnchor(long mapPointer, double[] anchorXY);


    private native float[] nativeGetBitmapInfoFromCache(long mapPointer, String markerpath, int idx);


    private synchronized native int nativeGetCurrMapStyle(long mapPointer);


    private synchronized native int nativeGetCurrNaviStyle(long mapPointer);


    private synchronized native String nativeGetDirbyType(long mapPointer, int type);


    private native void nativeGetPosition(long mapPointer, double[] latLng);


    private native double nativeGetRotation(long mapPointer);


    private native int[] nativeGetSurfaceSize(Surface surface);


    private native double nativeGetTilt(long mapPointer);


    private native String nativeGetVersion();


    private native double  nativeGetZoom(long mapPointer);


    private native void nativeHandleDoubleTapGesture(long mapPointer, double dValueX, double dValueY, float fValueX,
                                                     float fValueY, boolean bFlag);


    private native void nativeHandleFlingGesture(long mapPointer, double moveDistX, double moveDistY,
                                                 double angleIncrement, double panAdjustThreshold);


    private native void nativeHandleMultPointerTapGesture(long mapPointer, double dValueX, double dValueY);


    private native void nativeHandlePanGesture(long mapPointer, double x, double y, double deltaX, double deltaY);


    private native void nativeHandlePinchGesture(long mapPointer, double x, double y, double scale, double velocity);


    private native void nativeHandleRotateGesture(long mapPointer, double x, double y, double deltaX, double deltaY);


    private native void nativeHandleShoveGesture(long mapPointer, double prevY, double prevX, double curY, double curX,
                                                 double scaleMetric);


    private native void nativeHandleSingleTapGesture(long mapPointer, double x, double y);


    /**
     * Receives this controller and returns the handle stored in mapPointer, or 0 on failure, which
     * init turns into an exception.
     */
    private synchronized native long nativeInit(MapController mapController, AssetManager assetManager,
                                                int reserveLevel, int startLevel, float lineWidth,
                                                boolean isSphere, String cacheFolderPath, String providerFolderPath,
                                                int heightType,Surface surface,int lineID);


    private native void nativeInitFontManager(long mapPointer);


    private native void nativeInitLangAndPoliticFromDB(String resourcePath, String fileName, long mapPointer);


    private synchronized native boolean nativeIsConstructBuilding(long mapPointer);


    private native void nativeJumpToTile(long mapPointer, int x, int y, int sourceId);


    private native boolean nativeLngLatToScreenPosition(long mapPointer, double[] info);


    private native float[] nativeLoadBitmap(long mapPointer, String bitmappath, int[] textureIds, int previousID,
                                            int laneGuideDataType,int shTileLevel);


    private synchronized native boolean nativeLoadRawResourceLiteStyle(long mapPointer, long pointer);


    private synchronized native boolean nativeLoadRawResourceStyle(long mapPointer, String jsonString,
                                                                   boolean backExec);


    private native void nativeMapMoveBy(long mapPointer, float changeX, float changeY, float durationMs);


    private native boolean nativeMarkerSetIconTitleEnabled(long mapPointer, int id, int anchor, boolean hideExtraContent);


    private native boolean nativeMarkerSetOrder(long mapPointer, int singleLineIndex, int orderType, int priority);


    private native boolean nativeMarkerSetPriority(long mapPointer, int id, float priority);


    private native boolean nativeMarkerSetTitleColor(long mapPointer, int singleLineIndex, int orderType,
                                                     int anchorPoint);


    private native boolean nativeMarkerSetTitleSize(long mapPointer, int singleLineIndex, int orderType,
                                                    int length);


    private native boolean nativeMarkerSetTitleStrokeColor(long mapPointer, int singleLineIndex, int orderType,
                                                           int order);


    private native boolean nativeMarkerSetTitleStrokeWidth(long mapPointer, int singleLineIndex, int orderType,
                                                           int count);


    private native boolean nativeMarkerSetTitleStyle(long mapPointer, int id, int singleLineIndex, int priority);


    private native boolean nativeMarkerSetTitlesEnabled(long mapPointer, int id, int anchor, boolean isHidden);


    private native void nativeMoveCameraFrame(long mapPointer, int type, int left, int top, int right, int bottom,
                                              float width, float height, float zoomLevel,
                                              double[] latLng);


    private synchronized native boolean nativeOfflineFileDelete(long mapPointer, String filePath);


    private synchronized native void nativeOfflineFileReady(long mapPointer, String cityCode);


    private synchronized native void nativeOfflineMapEnabled(long mapPointer, boolean isDownloaded);


    private synchronized native void nativeOnAppPause(long mapPointer);


    private synchronized native void nativeOnAppResume(long mapPointer);


    private native void nativeOnAsyncUrlFailure(long mapPointer, int resultType, long callbackId);


    private native void nativeOnAsyncUrlSuccess(long mapPointer, byte[] renderId, int bodyLength, long callbackId);


    private native void nativeOnCreateDBSuccess(int[] textureId, long callbackId);


    private native void nativeOnGetDataVersion(String versionNumber, String distributorType, long callbackId);


    private native void nativeOnGetTileFailure(long callbackId);


    private native void nativeOnGetTileSuccess(byte[] data, long callbackId);


    private native void nativeOnPutTileSuccess(int[] angles, long callbackId);


    private native void nativeOnUrlFailure(int statusCode, long callbackId);


    private native void nativeOnUrlSuccess(byte[] outData, int currentTileZoom, long callbackId);


    private synchronized native void nativeOnlineMapEnabled(long mapPointer, boolean enable);


    private synchronized native void nativePickFeature(long mapPointer, float x, float y,
                                                       FeaturePickListener featurePickListener);


    private synchronized native int nativePickMarker(long mapPointer, float x, float y, boolean farestOne);


    private native void nativePrintRenderDebugLog(long mapPointer, boolean enable);


    private native void nativePrintTimeCostLog(long mapPointer, boolean trackSelection, int direction);


    private synchronized native void nativeRender(long mapPointer);


    private synchronized native boolean nativeRender3DTerrain(long mapPointer, boolean enable);


    private synchronized native void nativeResize(long mapPointer, int width, int height);


    private native boolean nativeScreenPositionToLngLat(long mapPointer, double[] info);


    private native void nativeSet3dBuildingIsDisplay(long mapPointer, boolean enable);


    private native void nativeSetAnchor(long mapPointer, double x, double y);


    private native void nativeSetAutoZoomFixedTilt(long mapPointer, double tilt);


    private synchronized native void nativeSetAutoZoomLocatePosition(long mapPointer, double lng, double lat);


    private native void nativeSetBuildingAnimationEnabled(long mapPointer, boolean enable);


    private synchronized native boolean nativeSetBuildingRounding(long mapPointer, boolean enable);


    private native void nativeSetBuildingsEnabled(long mapPointer, boolean isDisplay);


    private synchronized native void nativeSetCommonDir(long mapPointer, int type, String dirName);


    private synchronized native void nativeSetCommonRootDir(long mapPointer, String path);


    private synchronized native boolean nativeSetContourEnabled(long mapPointer, boolean isDisplay);


    private synchronized native void nativeSetDataBaseState(long mapPointer, boolean disableDb);


    private native void nativeSetDebugFlag(long mapPointer, int pitchRange, boolean yawDelta);


    private native void nativeSetDensity(long mapPointer, float density);


    private synchronized native void nativeSetDoubleTapEnable(long mapPointer, boolean enableDoubleTap);


    public static native boolean nativeSetDownload(DownloadOptions options);


    private native void nativeSetExploreMode(long mapPointer, boolean enabled);


    private native void nativeSetFitTextureIndex(long mapPointer, int id, int optType, List<Integer> indices);


    private native void nativeSetFlyAnimate(long mapPointer, double startX, double startY, float endX, double endY,
                                            double severity, float radian);


    private native void nativeSetFogUse(long mapPointer, boolean enableFog);


    private synchronized native void nativeSetGpsAccuracy(long mapPointer, double lon);


    private synchronized native void nativeSetGpsPosition(long mapPointer, double latitude, double longitude,
                                                          double altitude);


    private synchronized native void nativeSetHybricDataBaseState(long mapPointer, int storagePath, boolean disable);


    private synchronized native void nativeSetHybricDbVersion(long mapPointer, int storagePath, String sourcePath);


    private synchronized native boolean nativeSetLaneDisplay(long mapPointer, boolean display, int textureId);


    private synchronized native void nativeSetLangType(long mapPointer, String langType);


    private native boolean nativeSetLodinNavi(long mapPointer, boolean state, double startX, double startY,
                                              int processGradeId);


    private synchronized native void nativeSetMultPointerTapEnable(long mapPointer, boolean enableMultPointerTap);


    private synchronized native void nativeSetOfflineAgentEnabled(long mapPointer, boolean enableOffline);


    private synchronized native void nativeSetOpenGLVersion(long mapPointer, boolean requestedVersion);


    private native boolean nativeSetOverlayIcon(long mapPointer, int id, String iconPath, int type, int mode);


    private native void nativeSetPadding(long mapPointer, int leftPadding, int topPadding, int rightPadding,
                                         int bottomPadding);


    private synchronized native void nativeSetPanEnable(long mapPointer, boolean enablePan);


    private synchronized native void nativeSetPhoneDirectionAngle(long mapPointer, double angle);


    private synchronized native void nativeSetPinchEnable(long mapPointer, boolean enablePinch);


    private native void nativeSetPosionEasedMarkerAndLaneGuide(long mapPointer, int zIndex, int index,
                                                               int textureId, float positionRatio);


    private native void nativeSetPositionEased(long mapPointer, double lon, double lat, int duration, int option);


    private native void nativeSetPositionEasedBoundToLine(long mapPointer, int  bottomRightY,
                                                          int textureId, double startRatio, double[] startPoint);


    private native void nativeSetPositionEasedByFly(long mapPointer, double lon, double lat, int duration,
                                                    int option);


    private native void nativeSetPositionEasedMarker(long mapPointer, double lon, double lat,
                                                     int zIndex, int timeMs);


    private native void nativeSetPositionEasedMarkerAndNaviline(long mapPointer, double lon, double lat,
                                                                int zIndex, int singleLineIndex,
                                                                int timeMs, int jqzx);


    private native void nativeSetPositionToScreen(long mapPointer, double[] info, double[] info2);


    private synchronized native void nativeSetRotateEnable(long mapPointer, boolean enableRotate);


    private native void nativeSetRotation(long mapPointer, double rotation);



    private native void nativeSetRotationEased(long mapPointer, double rotation, int timeMs, int jqzx);


    private native void nativeSetShadowAlpha(long mapPointer, float shadowAlpha);


    private native void nativeSetShadowAmbient(long mapPointer, float shadowAmbient);


    private native void nativeSetShadowFactor(long mapPointer, float shadowFactor);


    private native void nativeSetShadowMapOffset(long mapPointer, float shadowMapOffset);


    private native void nativeSetShadowPitch(long mapPointer, float pitch);


    private native void nativeSetShadowSwitch(long mapPointer, boolean shadowSwitch);


    private native void nativeSetShadowSwitchTilt(long mapPointer, boolean fitTilt);


    private native void nativeSetShadowYaw(long mapPointer, float yaw);


    private synchronized native void nativeSetShoveEnable(long mapPointer, boolean enableShove);


    private synchronized native void nativeSetSingleFingerScaleEnable(long mapPointer,
                                                                      boolean enableSingleFingerScale);


    private synchronized native void nativeSetSkyImage(long mapPointer, String cacheFolderPath);


    private native void nativeSetSphere(long mapPointer, boolean enableSphere, boolean isDebugOpen,
                                        boolean faceVisible, int crossFadeEnabled);


    private synchronized native boolean nativeSetStyleChangeAnimationEnable(long mapPointer, boolean isStateChanged);


    private native void nativeSetTerminalGrade(long mapPointer, int terminalGrade);


    private native void nativeSetTilt(long mapPointer, double pitchAngle);


    private native void nativeSetTiltEased(long mapPointer, double tilt, int timeMs, int jqzx);


    private native void nativeSetTrafficIncidentDisplay(long mapPointer, int[] incidentDataList, boolean enable);


    private native void nativeSetTrafficIncidentDisplayByEventCode(long mapPointer, int eventLevel,
                                                                   int[] incidentList, boolean display);


    private native void nativeSetTrafficStateDisplay(long mapPointer, int[] trafficLevelList, boolean enable);


    /**
     * Called from onSurfaceCreated after the first clear.
     */
    private synchronized native void nativeSetup(long nativeMapView);


    private native void nativeSurfaceCreated(long nativeMapView, Surface surface);


    private synchronized native boolean nativeUpdate(long nativeMapView);


    private native void nativeSurfaceChanged(long nativeMapView, Surface surface);


    private native void nativeSurfaceDestroyed(long nativeMapView);


    private native void nativeTouchEvent(long nativeMapView, int touchType, double screenX, double screenY,
        float arg1, float arg2, boolean isMultiTouch);


    private native boolean nativeSwitchMapType(long nativeMapView, int mapType);


    private synchronized native void nativeStopAnimation(long nativeMapView);


    private native void nativeSetZoom(long nativemapscene, double zoom, float[] centerPoint);


    private native void nativeSetZoomEased(long nativeMapView, double zoom, int duration, float[] centerPoint);


    private native void nativeSetZoomEasedByController(long nativeMapView, double zoom, int duration,
                                                      float[] centerPoint);


    private native void nativeSetZoomEasedByFly(long nativeMapView, double zoom, int duration, float[] centerPoint);


    private native void nativeSetViewPoint(long nativeMapView, int markerId);


    private synchronized native boolean nativeSwitchStyle(long nativeMapView, int styleId, int styleType);


    native void nativeUpdateAnimationMarker(long nativeMapView, int markerId, int styleId, int styleType);


    native void nativeEnableGrow(long nativeMapView, boolean flag);


    private synchronized native void nativeSetViewType(long nativeMapView, String viewType);


    native void nativeGetFileLock(long nativeMapView);


    native void nativeReleaseFileLock(long nativeMapView);


    private synchronized native void nativeShowCircleLocation(long nativeMapView, boolean bShowCircleLocation);


    private synchronized native void nativeShowPhoneDirectionLocation(long nativeMapView, boolean bShowDirection);


    native int nativeAddMapLayer(long nativemapscene, int layerId, String someName,
        String someStyle, List<Integer> layerids);


    native int nativeAddMapLayerString(long nativemapscene, int layerId,
        String someName, String someStyle, String someZIndex,String someFilter, List<Integer> layerids, int displayFlag);


    native void nativeRemoveLayer(long nativemapscene, int layerId);


    native void nativeSetLayerDataReuse(long nativeMapView, int layerId, List<Integer> sourceLayers);


    native void nativeSet3DLandmarkDisplayPriority(long nativeMapView, int layerId);


    synchronized native void nativeUpdateMapStyle(long nativeMapView);


    native void nativeUpdateScreenType(long nativeMapView, int screenType);


    native void nativeSetTiltUpdate(long nativeMapView, boolean bTiltUpdate);



    native int[] nativeGetCurrentScreenTileIds(long nativeMapView);

    native void nativeSetLayerDataKey(long nativeMapView, int layerId, String uniqueStr);


    native int nativeNaviLineAdd(long nativeMapView, int type);


    native boolean nativeSetNaviLocation(long nativeMapView, int naviType, int index1, double longitude, double latitude,
                                                 int index2, boolean bSet);


    native void nativeLaneGuideSetNaviLocation(long nativeMapView, int naviId, float progress);


    native boolean nativeSetNaviColoredFrag(long nativeMapView, int naviType, int index, int startColorIndex,
        int endColorIndex, int color1, int color2, boolean bSet);


    native void nativeSetNaviColoredFragNew(long nativeMapView, int naviType, int naviGradientType,
        float[] startIndexs, float[] endIndexs, int[] startColors, int[] endColors, int[] gradientTypes);


    native void nativeSetNaviType(long nativeMapView, int naviType);


    native boolean nativeStartPlayImageAnimation(long nativeMapView, long markerId, List<String> images,
        long simpleAnimatorId, int duration, int repeatCount, int colorOffset, String easing, String fillColor,
        int marker);


    native boolean nativeStartAlphaAnimation(long nativeMapView, long markerId, float alpha, float easing,
        long simpleAnimatorId, int duration, int repeatCount, int ba, String fillColor, String strokeColor,
        int marker);


    native boolean nativeStartFontSizeAnimation(long nativeMapView, long markerId, float fromSize, float toSize,
        long simpleAnimatorId, int duration, int repeatCount, int ba, String fillColor, String strokeColor,
        int marker);


    native boolean nativeStartMarkerFontSizeAnimation(long nativeMapView, long markerId, float fromSize,
        float toSize, long simpleAnimatorId, int duration, int repeatCount, int ba, String fillColor,
        String strokeColor, int marker);


    native boolean nativeStartRotateAnimation(long nativeMapView, long markerId, float fromDegree, float toDegree,
        long simpleAnimatorId, int duration, int repeatCount, int ba, String fillColor, String strokeColor,
        int marker);


    native boolean nativeStartTranslateAnimation(long nativeMapView, long markerId, double longitude,
        double latitude, long simpleAnimatorId, int duration, int repeatCount, int ba, String fillColor,
        String strokeColor, int marker);


    native boolean nativeStartScaleAnimation(long nativeMapView, long markerId, float scale, float easing,
        float offsetX, float offsetY, long simpleAnimatorId, int duration, int repeatCount, int ba, String fillColor,
        String strokeColor, int marker);


    native boolean nativeStartTraceAnimation(long nativeMapView, int markerId, double[] points,
        boolean animatorId, long duration, int repeatCount, int lineWidth, int ba,
        String fillColor, String strokeColor, int marker, int cap);


    native boolean nativeStartNaviLineAlphaAnimation(long nativeMapView, int ba, String strokeColor,
                                                             String fillColor, float alpha, float easing, int duration);


    native boolean nativeStartNaviLineExtendAnimation(long nativeMapView, int ba, String strokeColor,
                                                              String fillColor, float alpha, int easing);


    native void nativeSetLayerStylePath(long nativeMapView, int layerId, String stylePath);


    native void nativeAddMvtOverlayLayerStyles(long nativeMapView, int overlayId, String styles);


    native void nativeAddMvtOverlayMinMaxZoom(long nativeMapView, int overlayId, int min, int max);


    native void nativeRemoveMvtOverlay(long nativeMapView, int overlayId);


    native void nativeRemoveMvtOverlayLayer(long nativeMapView, int overlayId, String layername);


    native void nativeSetCustomLayerVisiable(long nativeMapView, int layerId, boolean visiable);


    native void nativeSetCustomLayerFrame(long nativeMapView, int layerId, float alpha, int duration);


    native void nativeSetCustomLayerFrame(long nativeMapView, int layerId, int style, int left, int top);


    native void nativeSetLayerFrameFilter(long nativeMapView, int layerId, List<List<String>> filters);


    native boolean nativeSetMarkerWithLaneGuide(long nativeMapView, int markerId, int laneId, long progress,
        float bSet);


    native boolean nativeSetMarkerWithNaviLineLocation(long nativeMapView, long markerId, long naviLineId,
        double longitude, double latitude, long startIndex, long endIndex);


    native double[] nativeMarkerLaneGuideAnimatePos(long nativeMapView, double frameTime, double naviType,
        int index);


    native int nativeMarkerAdd(long nativeMapView, int markerType);


    native void nativeMarkerRemove(long nativeMapView, int markerId, int markerType);


    native boolean nativeMarkerSetIsCollision(long nativeMapView, int markerId, boolean isCollidable);


    native boolean nativeMarkerSetIsVehicleLogo(long nativeMapView, int markerId, boolean isVehicleLogo);


    native void nativeAddSubMarkerToMarker(long nativeMapView, int markerId, int subMarkerId);


    native void nativeRemoveAllSubMarker(long nativeMapView, int markerId);



    native void nativeAddSubMarkerToCompassMarker(long nativeMapView, int compassMarkerId, int subMarkerId);


    native void nativeRemoveAllCompassSubMarker(long nativeMapView, int compassMarkerId);


    native void nativeSetMarkerScale(long nativeMapView, int markerId, float scaleX, float scaleY);


    native void nativeSetCompassMarkerScale(long nativeMapView, int markerId, int screenHeight, float bottomBarHeight, float topBarInScreen);


    native void nativeSetCompassMarkerOffset(long nativeMapView, int markerId, int x, int y);


    native double nativeGetOverlayAltitude(long nativeMapView, int markerId, int heightSet);


    native boolean nativeGetOverlayPosition(long nativeMapView, int markerId, int arg1, double[] arg2);


    native boolean nativeMarkerSetScale(long nativeMapView, int markerId, double scale);


    private synchronized native void nativeTerrain3DScale(long nativeMapView, float scale);


    native boolean nativeMarkerSetAnchor(long nativeMapView, int markerId, float scale, float anchorPoint);


    native boolean nativeCompassMarkerSetFlat(long nativeMapView, int markerId, boolean isFlat);


    native boolean nativeMarkerSetFlat(long nativeMapView, int markerId, boolean isFlat);


    native boolean nativeCompassMarkerSetDrawOrder(long nativeMapView, long markerId, float order);


    native boolean nativeMarkerSetDrawOrder(long nativeMapView, long markerId, float order);


    native void nativeMarkerSetForcedVisible(long nativeMapView, int markerId, boolean isForcedVisible);


    native boolean nativeMarkerSetVisible(long nativeMapView, int markerId, boolean isVisible, int duration);


    native boolean nativeMarkerSetDraggable(long nativeMapView, int markerId, boolean isDraggable);


    native boolean nativeMarkerSetRotate(long nativeMapView, int markerId, double angle, double x, double y);


    native boolean nativeMarkerSetRotation(long nativeMapView, int markerId, float rotation, int duration);


    native boolean nativeMarkerSetAlpha(long nativeMapView, int markerId, float alpha, int duration);


    native boolean nativeMarkerSetArcPoints(long nativeMapView, int markerId, bdg first, bdg next,
        bdg arc);


    native double nativeSetupLatLngBounds(long nativeMapView, double[] bounds, double[] tiltBounds, double offset,
        double offsetTopFix, double[] mapPadding, double[] mapPaddingFix);


    native double nativeSetLatLngBoundsCenter(long nativeMapView, double[] latBoundsCenterList,
        double[] latBoundsCenterFixList, double bounds, double zoom);


    native void nativeSetLatLngBoundsForCameraTarget(long nativeMapView, double[] bounds, double[] cameraTarget,
        boolean bUpdate);


    native boolean nativeMarkerSetStyling(long nativeMapView, int markerId, String icon, int way,
        boolean isStyling);


    native void nativeMarkerSet3dIcon(long nativeMapView, int markerId, String pClazz, double text,
        double[] icon);


    private synchronized native boolean nativesetNaviBypassWeakenEnable(long nativeMapView, boolean bEnable);


    native boolean nativeMarkerSetPoint(long nativeMapView, int markerId, double longitude, double latitude,
        double altitude, int type);


    native boolean nativeMarkerSetPolyline(long nativeMapView, int markerId, double[] points, int length);


    native boolean nativeMarkerSetFillAndLine(long nativeMapView, int markerId, double[] points, int length);


    native boolean nativeMarkerSetPolygonHoles(long nativeMapView, int markerId, List<List<bdg>> holes, int length);


    native boolean nativeMarkerSetGroundOverlay(long nativeMapView, int markerId, double[] points, int length,
        double[] matrix);


    native boolean nativeMarkerSetVehicleNavi(long nativeMapView, long markerId, boolean bNavi);


    native void nativeClearGuideArrow(long nativeMapView);


    synchronized native boolean nativeAddGuideArrow(long nativeMapView, double longitude, double latitude, double altitude);


    native boolean nativesetNavilineArrowRendered(long nativeMapView, int naviId, boolean bRendered);


    native boolean nativeSetPositionRatio(long nativeMapView, int naviType, float naviId, int validPoints);


    native double nativeGetLaneEntranceAngle(long nativeMapView, int laneId);


    private synchronized native void nativeupdateNaviBypassWeaken(long nativeMapView, List<String> totalWeights, List<String> subWeights,
                                                     List<String> coefficients, List<bdg> points, List<bdg> idealTime);


    native double[] nativeGetLaneDynArrowsInfo(long nativeMapView, int laneId);


    native double[] nativeGetLaneEntrancePosition(long nativeMapView, int laneId);


    native double[][] nativeGetLaneTurningPoints(long nativeMapView, int laneId);


    native double[][] nativeGetLaneFenceLines(long nativeMapView, int laneId);


    native double[][] nativeGetLaneMidPoints(long nativeMapView, int laneId);


    native void nativeSetLaneFenceAutoDisplay(long nativeMapView, int laneId, boolean show, double zoom,
        int animate);


    native int nativeGetLaneAnimateState(long nativeMapView, int laneId);


    native double[] nativeGetLaneBubblePosition(long nativeMapView, int laneId, float arg, int ndx);


    native int nativeAddLaneWithOptions(long nativeMapView, LaneGuideOptions options);


    native void nativeAppendLaneWithOptions(long nativeMapView, int laneId, LaneGuideOptions options);


    native boolean nativeUpdateLaneGuideAttr(long nativeMapView, String attr);



    native double[][] nativeGetLaneBubblePositions(long nativeMapView, int laneId, float arg1, float arg2,
        int ndx);


    native int nativeCompassOverlayAddWithAttr(long nativeMapView, int op2, String keys, List<String> values);


    native int nativeOverlayAddWithAttr(long nativeMapView, int op2, String keys, String value);


    native boolean nativeOverlaySetClickable(long nativeMapView, int markerId, boolean clickable, int marker);


    native boolean nativeOverlaySetGeodesic(long nativeMapView, int markerId, boolean geodesic, int marker);


    native void nativeSetOverlayPause(long nativeMapView, int markerId, int operatorType, boolean paused);


    native boolean nativeClearOverlayAnimation(long nativeMapView, long markerId, int operatorType);


    native void nativeSetFrameTime(long nativeMapView, int time);


    native int nativeGetFrameTime(long nativeMapView);


    native void nativeSetMinZoomLevel(long nativeMapView, float minzoomLevel);


    native void nativeSetMaxZoomLevel(long nativeMapView, float maxzoomLevel);


    native void nativeresetMinMaxZoomPreference(long nativeMapView);


    native void nativeSetAutoZoom(long nativeMapView, boolean bAuto);


    native void nativeSetAutoZoomControlArea(long nativeMapView, int left, int top, int right, int bottom);


    native void nativeSetAutoZoomCrossingPointsWithType(long nativeMapView, int index, double x1, double y1,
                                                                int type);


    native boolean nativeSetAutoZoomLevel(long nativeMapView, int autoZoomLevel, float zoomLevel, float zoomWeight);


    native boolean nativeSetAutoZoomLevelTime(long nativeMapView, int animationDuration);


    native void nativeSetAutoZoomMarkerScreenPosition(long nativeMapView, int markerId, int direction);


    native boolean nativeSetAutoZoomMinTilt(long nativeMapView, int autoZoomLevel, float zoomLevel);


    native boolean nativeSetAutoZoomTargetTilt(long nativeMapView, int autoZoomLevel, float zoomLevel);


    native boolean nativeSetAutoZoomTiltTime(long nativeMapView, int animationDuration);


    native void nativeSetBubbleViewArea(long nativeMapView, int left, int top, int right, int bottom);


    native void nativeSetBubbleViewAreaRects(long nativeMapView, List<List<Integer>> rects);


    native boolean nativeSetBubblePoiPositions(long nativeMapView, int bubbleId, int type, double[] positions);


    native boolean nativeSetBubblePoiPosGroup(long nativeMapView, int bubbleId, int type, List<List<bdg>> groups);


    synchronized native long nativeCameraCapture(long nativeMapView);


    synchronized native void nativeCameraCaptureDispose(long nativeMapView);


    synchronized native double nativeGetZoomByDistanceToCenter(long nativeMapView, double distance);


    synchronized native boolean nativeLngLatToCameraCaptureScreenPosition(long nativeMapView, double[] lngLat);


    synchronized native boolean nativeCameraCaptureScreenPositionToLngLat(long nativeMapView, double[] lngLat);


    synchronized native boolean nativeTileOverlayAddTile(long nativeMapView, int offsize, byte[] addCount, int addSize,
        int type, int pos);


    synchronized native int[] nativeTileOverlayGetLoadTiles(long nativeMapView, int tileOverlayId);


    synchronized native boolean nativeTileOverlaySetVisibility(long nativeMapView, int retCount, boolean getCount);


    synchronized native boolean nativeTileOverlaySetFadeIn(long nativeMapView, int retCount, boolean getCount);


    synchronized native boolean nativeTileOverlaySetAlpha(long nativeMapView, int retCount, float pos);


    synchronized native boolean nativeTileOverlaySetZIndex(long nativeMapView, int retCount, float pos);


    native void nativeSetIndoorFirstEnabled(long nativeMapView, boolean bFirstEnabled);


    synchronized native boolean nativeSetSideVisible(long nativeMapView, int layerClass, boolean show);


    synchronized native boolean nativeSetCustomBuildingFloor(long nativeMapView, int objectId, int isInstanceOfBoolean);


    synchronized native boolean nativeSetFloorVisible(long nativeMapView, int assistType, boolean ea);


    native void nativeSwitchIndoorFloor(long nativeMapView, long sideId, String assistType);


    native boolean nativeSetNavilineLabels(long nativeMapView, int naviId, List<String> labels,
        List<Integer> color, String layerId, String markerId, boolean markerName);


    native boolean nativeSetNaviGuideboards(long nativeMapView, int naviId, List<String> labels,
        List<Integer> indexes, List<Integer> types, boolean show);


    native boolean nativeSetArrowIndex(long nativeMapView, int naviId, int index1, int index2,
        int index);


    native boolean nativeSetArrowLength(long nativeMapView, int naviId, float option, int duration);


    private synchronized native void nativeVectorTerrianLayerEnabled(long nativeMapView, boolean enable);


    native boolean nativeSetRelatedNaviLineId(long nativeMapView, int naviId, int naviType, int index);


    synchronized native int nativeAddTileOverlay(long nativeMapView, float alpha, float zoom, boolean lod,
        boolean showLoadingBackground, boolean skipParentTiles, String tileUrl, int round);


    native boolean nativeSetDataReuse(long nativeMapView, int markerId, List<Integer> layerIds);


    native void nativeSetLogFileDir(long nativeMapView, String logDir);


    synchronized native void nativeSetLogPrintConsoles(long nativeMapView, boolean printConsoles);


    native void nativeSetDisplayOrder(long nativeMapView, List<Integer> layerIds);


    native boolean nativeSetNaviTextStyle(long nativeMapView, int naviId, int styleId, int[] styleIntToIndex);


    synchronized native boolean nativeRemoveTileOverlay(long nativeMapView, int retCount);


    synchronized native boolean nativeBuildFence(long nativeMapView, double[] relativePos, int routeId, double arScale,
                                            int naviType, int flags, double width);


    synchronized native void nativeHideFence(long nativeMapView);


    native int nativeAddMvtoverlay(long nativeMapView, float zoom, boolean lod);


    native void nativeSetMvtOverlayData(long nativeMapView, int overlayId, byte[] data, int x, int y);


    native void nativeAddHeatMap(long nativeMapView, String heatMapId, String heatMapName, String dl);


    native void nativeHeatMapSetData(long nativeMapView, String heatMapId, String dl);


    native boolean nativeHeatMapSetColor(long nativeMapView, String heatMapId, String dh);


    native boolean nativeHeatMapSetOpacity(long nativeMapView, String heatMapId, String dj);


    native boolean nativeHeatMapSetRadius(long nativeMapView, String heatMapId, String dk);


    native boolean nativeHeatMapSetRadiusUnit(long nativeMapView, String heatMapId, int dm);


    native boolean nativeHeatMapSetIntensity(long nativeMapView, String heatMapId, String dn);


    native boolean nativeHeatMapSetVisible(long nativeMapView, String heatMapId, boolean dp);


    native boolean nativeRemoveHeatMap(long nativeMapView, String heatMapId);


    native void nativeSetMvtOverlayZIndex(long nativeMapView, int retCount, float posX);


    synchronized native void nativeClearTileOverlayCache(long nativeMapView, int retCount);


    synchronized native void nativeClearTileOverlayDiskCache(long nativeMapView, int tileOverlayId);


    native boolean nativeDumpScene(long nativeMapView, bcv dumpScene);


    native void nativeSetDumpSceneSize(long nativeMapView, int size);


    native void nativeSetGolfCourseEnabled(long nativeMapView, boolean enabled);


    native void nativeSetLampDisabled(long nativeMapView, boolean disabled);


    native void nativeSetMyLocationStyle(long nativeMapView, String style);


    native void nativeSetNaviChangeRule(long nativeMapView, int rule, float value);


    native void nativeSetNaviDynamicFPS(long nativeMapView, boolean enabled, int fps);


    native void nativeSetShowIndoorState(long nativeMapView, boolean show);


    synchronized native void nativeSetStyleDir(long nativeMapView, String styleDir);


    /**
     * Reference-counted registry keyed by the object's hashCode as a string. Putting the same
     * object twice returns the same key and raises its count to 2; each delete lowers it and the
     * entry goes at zero. All methods are synchronized because puts come from caller threads and
     * deletes from the handler and other threads.
     */
    static class AnimationMap<T> {
        private Map<String, T> animationTMap = new HashMap<>();

        private Map<String, Integer> animationTCount = new HashMap<>();

        private AnimationMap() {
        }

        public synchronized String put(T animate) {
            // A null object gets the key "", which callers skip when clearing.
            if (animate == null) {
                return "";
            }
            String animateId = String.valueOf(animate.hashCode());
            int animateCount = 1;
            if (animationTMap.containsKey(animateId)) {
                if (animationTCount.get(animateId) != null) {
                    animateCount = animationTCount.get(animateId) + 1;
                }
                animationTCount.put(animateId, animateCount);
            } else {
                animationTMap.put(animateId, animate);
                animationTCount.put(animateId, animateCount);
            }
            return animateId;
        }

        public synchronized T get(String animateId) {
            return animationTMap.get(animateId);
        }

        public synchronized void delete(String animateId) {
            // Unknown keys are ignored; after put(x) twice, one delete leaves x in place and the
            // second removes it.
            if (!animationTMap.containsKey(animateId)) {
                return;
            }
            Integer animateCount = animationTCount.get(animateId);
            if (animateCount == null) {
                return;
            }
            if (animateCount == 1) {
                animationTMap.remove(animateId);
                animationTCount.remove(animateId);
            } else {
                int count = animateCount - 1;
                animationTCount.put(animateId, count);
            }
        }
    }
}
