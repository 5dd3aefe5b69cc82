package com.huawei.map;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.animation.Interpolator;
import com.huawei.fastapp.tda;
import com.huawei.hms.maps.baw;
import com.huawei.hms.maps.bby;
import com.huawei.hms.maps.bes;
import com.huawei.hms.maps.bfm;
import com.huawei.hms.maps.bfn;
import com.huawei.hms.maps.bgf;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bhq;
import com.huawei.hms.maps.bhz;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bio;
import com.huawei.hms.maps.bis;
import com.huawei.hms.maps.bjx;
import com.huawei.hms.maps.bjy;
import com.huawei.hms.maps.bjz;
import com.huawei.hms.maps.model.animation.Animation;
import com.huawei.map.mapapi.HWMap;
import com.huawei.map.mapapi.model.DownloadOptions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

@SuppressWarnings("PMD")
public class MapController implements GLSurfaceView.Renderer {
    /**
     * Message codes for the main-thread handler. They must stay distinct from ON_START, ON_END,
     * FINISH, API_IDLE_MIDDLE, API_CHANGING_NEW, STOP_ANIMATION and SPHERE_CHANGE below.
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

    private static final int FINISH = 19;

    private static final int STOP_ANIMATION = 100;

    private static final int SPHERE_CHANGE = 101;

    private static final int ON_START = 17;

    private static final int ON_END = 18;

    private static final int API_CHANGING_NEW = 23;

    private static final int API_IDLE_MIDDLE = 22;

    private static final int DEFAULT_EASE_TYPE = 1;

    /**
     * Accepts a comma-separated list of decimal numbers with no spaces, e.g. "1,23,4". A trailing
     * comma or an empty string fails.
     */
    private static final String TILETYPE_REGEX = "^([0-9]{1,},){0,}([0-9]{1,})$";
    private static final Pattern TILETYPE_PATTERN = Pattern.compile(TILETYPE_REGEX);

    /**
     * Accepts an optional plus and 1 to 10 digits, e.g. "+42". Only the digit count is checked, so
     * "9999999999" matches although it is above Integer.MAX_VALUE.
     */
    private static final String INTEGER_REGEX = "^[+]?[\\d]{1,10}$";
    private static final Pattern INTEGER_PATTERN = Pattern.compile(INTEGER_REGEX);

    /**
     * Accepts an optional plus and 1 to 19 digits. The digit count alone does not keep the value
     * within long range.
     */
    private static final String LONG_REGEX = "^[+]?[\\d]{1,19}$";
    private static final Pattern LONG_PATTERN = Pattern.compile(LONG_REGEX);

    /**
     * Accepts an optional plus and 1 to 3 digits, e.g. "15" or "+120".
     */
    private static final String ZLEVEL_REGEX = "^[+]?[\\d]{1,3}$";
    private static final Pattern ZLEVEL_PATTERN = Pattern.compile(ZLEVEL_REGEX);

    /**
     * Accepts -90 to 90 with any number of decimals. 90 may carry only zero decimals, so "89.75"
     * and "-90.0" match but "90.1" does not.
     */
    private static final String LATITUDE_REGEX = "^[-+]?(90(\\.0+)?|([1-8]?\\d)(\\.\\d+)?)$";
    private static final Pattern LATITUDE_PATTERN = Pattern.compile(LATITUDE_REGEX);

    /**
     * Accepts -180 to 180 in the same way. "179.99" matches, but "180.5" and "0180" do not.
     */
    private static final String LONGITUDE_REGEX =
            "^[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$";
    private static final Pattern LONGITUDE_PATTERN = Pattern.compile(LONGITUDE_REGEX);

    /**
     * Accepts whole zoom levels 1 to 24 with no leading zero. "0", "05" and "25" fail.
     */
    private static final String ZOOM_REGEX = "^[1-9]$|^[1]\\d$|^[2][0-4]$";
    private static final Pattern ZOOM_PATTERN = Pattern.compile(ZOOM_REGEX);

    /**
     * Accepts up to 10 letters or hyphens, and the empty string matches too.
     */
    private static final String LANCODE_REGEX = "^[A-Za-z-]{0,10}$";
    private static final Pattern LANCODE_PATTERN = Pattern.compile(LANCODE_REGEX, Pattern.CASE_INSENSITIVE);

    /**
     * Requires the form LTI=<5 to 32 word characters>&&LDV=<digits>, e.g. "LTI=abc12&&LDV=3".
     */
    private static final String LEVEL_TILE_REGEX = "^LTI=(\\w{5,32})&&LDV=(\\d+)$";
    private static final Pattern LEVEL_TILE_PATTERN = Pattern.compile(LEVEL_TILE_REGEX);

    /**
     * Exactly 64 lowercase hex characters. Uppercase letters fail.
     */
    private static final String ENCRYPTION_REGEX = "^[a-f0-9]{64}$";
    private static final Pattern ENCRYPTION_PATTERN = Pattern.compile(ENCRYPTION_REGEX);

    private static final String TAG = "MapCore";

    private static final String ERROR_INIT = "地图未初始化完成。";

    private static final String ERROR_SET = " 参数设置失败。";

    private static final double LIMIT_LAT = 85.2;
    private static final double NUM_HALF_CIRCLE = 180;
    private static final double DEFAULT_LATLNG = 180;
    private static final double DEFAULT_ANCHOR = 0.5;
    public static final float MIN_AUTOZOOM_LEVEL = 10;
    public static final float MAX_AUTOZOOM_LEVEL = 20;
    public static final int MAX_ZOOM_LEVEL = 20;
    public static final int MIN_ZOOM_LEVEL = 2;
    private static final int DEFAULT_ZOOM_LEVEL = 10;

    private static final int MAX_LANG_LENGTH = 255;

    private static final int MAX_FILE_NAME_LENGTH = 255;

    private static final int MAP_NOMAL_STYLE = 0;
    private static final int MAP_NAVI_STYLE = 1;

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

    private static final Float FLOAT_DIFF = 0.000001f;

    private static final int MAX_STYLE_LENGTH = 64000;

    private static final float FLING_VELOCITY_SCALE = 0.065f;

    private static final float FLOAT_1_5 = 1.5f;

    public static final String INIT_STEP_CREATE_VIEW_START = "onCreateView start";

    public static final String INIT_STEP_CREATE_VIEW_END = "onCreateView end";

    public static final String INIT_STEP_LOAD_START = "onMapLoaded start";

    public static final String INIT_STEP_RENDER_START = "render start";

    public static final String INIT_STEP_BEFORE_READY = "before onMapReady handler";

    public static final String INIT_STEP_READY_START = "onMapReady start";

    public static final String INIT_STEP_READY_END = "onMapReady end";

    public static final String INIT_STEP_BEFORE_LOAD = "before onMapLoaded handler";

    public static final String INIT_STEP_LOAD_END = "onMapLoaded end";

    private static final int MAP_FIRST_LOADED = 395;

    private static final int MAP_FIRST_LOADED_REPORT = 397;

    private static final int STATUS_CODE_BASE = 405;

    static {
        // Every native call needs this library, so it is loaded once when the class loads, before
        // any instance exists.
        System.loadLibrary("map");
    }

    private final String offlineOceanName = "ocean";

    private int backGroundColor = -1;

    public int mapViewId = 0;

    /**
     * A value of 0 means no native map exists. Every native call first checks it and returns a
     * default instead.
     */
    volatile long mapPointer;

    private String styleDir;

    private String logFileDir;

    private Bitmap screenBmp;

    private HWMap.s onCameraMoveStartedListener;

    private HWMap.r onCameraMoveListener;

    private HWMap.p onCameraIdleListener;

    private HWMap.o onCameraChangeListener;

    private HWMap.r0 trafficDataListener;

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

    private ConcurrentHashMap<Integer, bik.baf> markerPositionUpdateListeners;

    private HWMap.a_2 cancelableCallback;

    private HWMap.a_2 cancelableCallbackCandidate;

    private HWMap.s0 cancelRequestListener;

    private bio tileOverlayListener;

    private volatile double mapLat;

    private volatile double mapLng;

    private volatile double mapZoom;

    private volatile double mapRotate;

    private volatile double mapTile;

    private volatile boolean is3DTerrainRender;

    private volatile boolean isSphereRender;

    private AtomicBoolean checkFeatureComplete;

    private bgt touchInput;

    private Context context;

    private Handler handler;

    private int screenW;

    private int screenH;

    private boolean isVersionShow;

    private boolean viewComplete;

    private boolean isInitSuccess;

    private volatile boolean mLoaded;

    private boolean firstFrame;

    private bjx snapshot;

    private tda renderCompleteCallBack;

    private bhz.baa contextFactory;

    private bgf mapView;

    private boolean liteMode;

    private bjz staticMapRequestBean;

    private String currFloorName;

    private bfn iFrameListener;

    private DownloadOptions downloadOptions;

    private boolean isDeveloper;

    private int cameraStartStatus;

    private float density;

    private float densityRatio;

    private int statusOk;

    private int statusFailed;

    private baw styleBaseManager;

    private Map<Integer, bes.baa> traceAnimationListener;

    private long liteMapStyleIndex;

    private int paddingInfoLeft;
    private int paddingInfoRight;
    private int paddingInfoTop;
    private int paddingInfoBottom;

    private bfm frameChanger;

    private boolean isScreenChanged;

    private boolean needRender;

    private AnimationMap<Animation.AnimationListener> animationListenerMap;

    private AnimationMap<Interpolator> animationInterpolatorMap;

    private bhq fenceImpl;

    private bik.baa dataBaseChangedListener;

    private Map<String, Long> recordTimes;

    private boolean hasReported;

    private bjy sphereStatusChangeListener;

    private SDCardChangeReceiver sdCardChangeReceiver;

    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private Surface surface;

    public class SDCardChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event is forwarded only when a listener is set and the intent carries a
            // non-empty path.
            if (dataBaseChangedListener != null && intent.getData() != null
                    && !TextUtils.isEmpty(intent.getData().getPath())) {
                dataBaseChangedListener.f(intent.getData().getPath());
            }
        }
    }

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

    public class DisposeRunnable implements Runnable {
        private long nativeMapView;
        private DisposePreCondition preCondition;

        DisposeRunnable(long nativeMapView, DisposePreCondition preCondition) {
            this.nativeMapView = nativeMapView;
            this.preCondition = preCondition;
        }

        @Override
        public void run() {
            // The precondition runs on the pool thread before nativeDispose and must not be null.
            // The view pointer was captured at construction, so later changes to mapPointer do not
            // change which view is freed.
            preCondition.handlePreCondition();
            bis.c("RenderTrace", "MapView destruction started. view: " + mapViewId);
            nativeDispose(nativeMapView);
            bis.c("RenderTrace", "MapView destruction started. view: " + mapViewId);
        }
    }

    private void asyncNativeDispose(long nativeMapView, DisposePreCondition preCondition) {
        // Disposal runs off the calling thread. If the pool throws OutOfMemoryError, it is only
        // logged and this dispose never runs.
        ThreadPool.execute(new DisposeRunnable(nativeMapView, preCondition));
    }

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
            @Override
            public void handleMessage(Message message) {
                Object obj = message.obj;
                // Any payload that is not a bby becomes null, and the camera callbacks below get
                // that null.
                bby cameraPosition = (obj instanceof bby) ? (bby) obj : null;
                switch (message.what) {
                    case API:
                        updateCancelableStatus();
                        moveStart();
                        cameraMove(cameraPosition);
                        return;
                    case GESTURE:
                    // GESTURE_IDLE is handled exactly like GESTURE.
                    case GESTURE_IDLE:
                        gestureStart();
                        cameraMove(cameraPosition);
                        return;
                    case API_CHANGING:
                        updateCancelableStatus();
                        cameraMove(cameraPosition);
                        return;
                    case GESTURE_CHANGING:
                    // API_CANCEL_IDLE only forwards the position, like GESTURE_CHANGING.
                    case API_CANCEL_IDLE:
                        cameraMove(cameraPosition);
                        return;
                    case API_CANCEL:
                        // The pending cancel fires before the new start, and the cancelable status
                        // is refreshed last, after the move is reported.
                        cameraCancel();
                        moveStart();
                        cameraMove(cameraPosition);
                        updateCancelableStatus();
                        return;
                    case GESTURE_CANCEL:
                        cameraCancel();
                        gestureStart();
                        callbackOnCancel();
                        cameraMove(cameraPosition);
                        return;
                    case API_IDLE:
                        // The finish callback fires before the next start is reported.
                        callbackOnFinish();
                        moveStart();
                        cameraMove(cameraPosition);
                        requestRender();
                        return;
                    case GESTURE_CANCEL_IDLE:
                        callbackOnCancel();
                        gestureStart();
                        cameraMove(cameraPosition);
                        cameraCancel();
                        return;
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
                    case IDLE:
                        callbackOnFinish();
                        cameraMove(cameraPosition);
                        requestRender();
                        return;
                    case IDLE_COMPLETE:
                        // The idle callback runs before the start status is restored.
                        cameraIdle(cameraPosition);
                        restoreStartStatus();
                        requestRender();
                        return;
                    case ON_START:
                        // Animation events carry their id as a String. Any other payload is
                        // ignored.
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
                    case ON_END:
                        if (obj instanceof String) {
                            String animationId = obj.toString();
                            Animation.AnimationListener listener =
                                    (Animation.AnimationListener) animationListenerMap.get(animationId);
                            if (listener == null) {
                                return;
                            }
                            listener.onAnimationEnd();
                            // The listener is dropped only after onAnimationEnd. ON_START keeps it
                            // so that ON_END can still find it.
                            animationListenerMap.delete(animationId);
                        }
                        return;
                    case FINISH:
                        if (tileOverlayListener != null) {
                            tileOverlayListener.a(null);
                        }
                        return;
                    case API_IDLE_MIDDLE:
                        requestRender();
                        return;
                    case API_CHANGING_NEW:
                        // The cancel and apiStart run only while isDeveloper is false. apiStart
                        // sets it back to true, so repeated API_CHANGING_NEW messages restart the
                        // camera once until isDeveloper is cleared again.
                        if (!isDeveloper) {
                            cameraCancel();
                            apiStart();
                        }
                        callbackOnCancel();
                        cameraMove(cameraPosition);
                        return;
                    case STOP_ANIMATION:
                        callbackOnCancel();
                        cameraCancel();
                        return;
                    case SPHERE_CHANGE:
                        // This is reported only while sphere rendering is on.
                        if (isSphereRender && sphereStatusChangeListener != null) {
                            sphereStatusChangeListener.a();
                        }
                        return;
                    default:
                        return;
                }
            }
        };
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
        // It starts out true, so API_CHANGING_NEW does not restart the camera until this is
        // cleared.
        this.isDeveloper = true;
        this.cameraStartStatus = 0;
        this.density = 0;
        // A ratio of 1 leaves sizes unscaled until a density is set.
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

        // A surface can stand in for the view. Without one, both mapView and context are needed.
        // On this early return contextFactory, touchInput and staticMapRequestBean stay null.
        if (surface == null && (mapView == null || context == null)) {
            isInitSuccess = false;
            return;
        }

        contextFactory = new bhz.baa();

        if (this.mapView != null) {
            mapView.setEGLContextFactory(contextFactory);
            mapView.setRenderer(this);
            // Frames are drawn only on request in this mode, which is why the idle and middle
            // camera messages call requestRender.
            mapView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // The EGL context survives onPause, so native GL resources need not be rebuilt on
            // resume.
            mapView.setPreserveEGLContextOnPause(true);
        }

        mLoaded = false;

        // Reached only when mapView is non-null, since the guard above returns when surface and
        // mapView are both null.
        if (surface == null) {
            touchInput = new bgt(this.mapView.getContext(), this.screenW, this.screenH);
            this.mapView.setOnTouchListener(this.touchInput);
        }
        setSDCardChangeListener();
        if (this.liteMode) {
            staticMapRequestBean = new bjz();
        }
        isInitSuccess = true;
    }

    private void addCameraMoveListenerFunc(HWMap.r r) {
        // Null listeners are ignored, and the contains check keeps a listener from being
        // registered twice.
        if (null == r) {
            bis.d("MapCore", "listener is null");
            return;
        }
        if (!this.innerMoveListeners.contains(r)) {
            this.innerMoveListeners.add(r);
        }
    }

    private int addCompassOverlayWithAttrImpl(int type, String attributeName, List<String> attributeValue) {
        // Returns 0, meaning nothing was added, when the native map is missing or either attribute
        // argument is null.
        if (this.mapPointer == 0 || attributeName == null || attributeValue == null) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeCompassOverlayAddWithAttr(this.mapPointer, type, attributeName, attributeValue);
        }
    }

    private int addMarkerImpl(int type) {
        // Returns 0 when the native map is missing. Otherwise the native id is returned.
        if (this.mapPointer == 0) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeMarkerAdd(this.mapPointer, type);
        }
    }

    private int addNaviLineImpl(int type) {
        // Returns 0 when the native map is missing.
        if (this.mapPointer == 0) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeNaviLineAdd(this.mapPointer, type);
        }
    }

    private int addOverlayWithAttrImpl(int type, String attributeName, String attributeValue) {
        // Returns 0 when the native map is missing. The attribute strings go to native code
        // unchecked.
        if (this.mapPointer == 0) {
            bis.d(TAG, ERROR_INIT);
            return 0;
        } else {
            return this.nativeOverlayAddWithAttr(this.mapPointer, type, attributeName, attributeValue);
        }
    }

    private void apiStart() {
        // Besides the start callback, this sets isDeveloper, which makes later API_CHANGING_NEW
        // messages skip the cancel-and-restart step.
        cameraMoveStartRecall(2);
        isDeveloper = true;
    }

    private void callbackOnCancel() {
        // The cancel callback runs before the cancelable status is refreshed.
        callbackOnCancelWithoutRenewCB();
        updateCancelableStatus();
    }

    static class ThreadPool {
        /**
         * Core and max are equal and the queue is unbounded, so there are never more than 32
         * threads and tasks queue up instead of being rejected.
         */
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
                // Lets idle core threads end after KEEP_ALIVE_SECONDS (10 s). Setting it again on
                // each call has no further effect.
                INSTANCE.allowCoreThreadTimeOut(true);
                INSTANCE.execute(command);
            } catch (OutOfMemoryError error) {
                bis.d("MapCore", "map start worker oom error.");
            }
        }
    }
}
