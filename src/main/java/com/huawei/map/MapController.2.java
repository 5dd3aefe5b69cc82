package com.huawei.map;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import com.huawei.fastapp.tda;
import com.huawei.hms.maps.bax;
import com.huawei.hms.maps.bby;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.beg;
import com.huawei.hms.maps.beu;
import com.huawei.hms.maps.bew;
import com.huawei.hms.maps.bfm;
import com.huawei.hms.maps.bgf;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bis;
import com.huawei.hms.maps.bjx;
import com.huawei.hms.maps.bjz;
import com.huawei.map.mapapi.HWMap;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.microedition.khronos.opengles.GL10;

public class MapController implements GLSurfaceView.Renderer {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. Accepts up to 10 letters or hyphens, so "zh-CN" passes
     * and so does the empty string.
     */
    private static final Pattern LANCODE_PATTERN = Pattern.compile("^[A-Za-z-]{0,10}$", 2);
    /**
     * Comma-separated digit groups such as "1,2,6". Spaces, empty groups and a trailing comma are
     * rejected.
     */
    private static final Pattern TILETYPE_PATTERN = Pattern.compile("^([0-9]{1,},){0,}([0-9]{1,})$");
    /**
     * Allows up to 10 digits, so "9999999999" matches but Integer.parseInt throws
     * NumberFormatException for anything above 2147483647.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("^[+]?[\\d]{1,10}$");
    /**
     * Allows up to 19 digits, the length of Long.MAX_VALUE. Longer 19-digit values still match and
     * make Long.parseLong throw.
     */
    private static final Pattern LONG_PATTERN = Pattern.compile("^[+]?[\\d]{1,19}$");
    /**
     * Allows 1 to 3 digits, at most 999, which always fits Short.parseShort.
     */
    private static final Pattern ZLEVEL_PATTERN = Pattern.compile("^[+]?[\\d]{1,3}$");
    /**
     * Accepts -90 to 90. 90 may only carry a zero fraction, so "90.0" passes and "90.5" fails.
     */
    private static final Pattern LATITUDE_PATTERN = Pattern.compile("^[-+]?(90(\\.0+)?|([1-8]?\\d)(\\.\\d+)?)$");
    /**
     * Accepts -180 to 180. 180 may only carry a zero fraction, and leading zeros such as "080"
     * fail.
     */
    private static final Pattern LONGITUDE_PATTERN = Pattern.compile("^[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$");
    /**
     * Accepts zoom 1 to 24 with no leading zero. "0" and "25" fail.
     */
    private static final Pattern ZOOM_PATTERN = Pattern.compile("^[1-9]$|^[1]\\d$|^[2][0-4]$");
    /**
     * Matches one entry such as "LTI=abc12&&LDV=3": 5 to 32 word characters, then a decimal
     * version.
     */
    private static final Pattern LEVEL_TILE_PATTERN = Pattern.compile("^LTI=(\\w{5,32})&&LDV=(\\d+)$");
    /**
     * Requires exactly 64 lowercase hex characters. Uppercase input fails.
     */
    private static final Pattern ENCRYPTION_PATTERN = Pattern.compile("^[a-f0-9]{64}$");

    public int mapViewId;

    private bgf mapView;

    private Context context;

    private bjz staticMapRequestBean;

    /**
     * 0 means no native map exists. Async callbacks read this field off the render thread, which
     * is why it is volatile.
     */
    volatile long mapPointer;

    private bfm frameChanger;

    private bgt touchInput;

    private boolean liteMode;

    /**
     * Read inside parseUrl when the tile type is "6".
     */
    private volatile boolean is3DTerrainRender = false;

    private HWMap.r onCameraMoveListener;

    /**
     * innerCamera iterates this list. Additions go through the main looper.
     */
    private ArrayList<HWMap.r> innerMoveListeners = new ArrayList<>();

    private HWMap.s onCameraMoveStartedListener;

    private HWMap.o onCameraChangeListener;

    private HWMap.p onCameraIdleListener;

    private HWMap.q onCameraMoveCanceledListener;

    private HWMap.a_2 cancelableCallback;

    private HWMap.a_2 cancelableCallbackCandidate;

    private tda renderCompleteCallBack;

    private SDCardChangeReceiver sdCardChangeReceiver;

    private Bitmap screenBmp;

    private boolean viewComplete = false;

    private bjx snapshot = new bjx();

    private boolean isVersionShow = true;

    private boolean isDeveloper = true;

    /**
     * 0 means no start reason has been reported yet. restoreStartStatus resets it so the next move
     * start is reported again even if its reason is the same.
     */
    private int cameraStartStatus = 0;

    /**
     * Keyed by step name. Recording the same step again overwrites the earlier time.
     */
    private Map<String, Long> recordTimes = new ConcurrentHashMap<>();

    /**
     * Forwards the path of a media eject, unmount or removal broadcast to dataBaseChangedListener.
     * It does nothing when there is no listener or the intent carries no path.
     */
    public class SDCardChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(dataBaseChangedListener == null || intent.getData() == null || TextUtils.isEmpty(intent
                    .getData().getPath()))) {
                dataBaseChangedListener.f(intent.getData().getPath());
            }
        }
    }

    /**
     * If onCancel() moves the camera and so cancels again, the recursion ends in
     * StackOverflowError. That error is rethrown as bax.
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
     * The field is cleared before onFinish() runs. A callback installed during onFinish() is
     * therefore not wiped afterwards.
     */
    private void callbackOnFinish() {
        if (this.cancelableCallback != null) {
            HWMap.a_2 callback = this.cancelableCallback;
            this.cancelableCallback = null;
            callback.onFinish();
        }
    }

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
     * Order: the change listener runs first, then the idle listener, then the pending callback's
     * onFinish().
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

    private void cameraMove(bby cameraPosition) {
        if (this.onCameraMoveListener != null) {
            this.onCameraMoveListener.onCameraMove();
        }
        innerCamera();
    }

    // Notifies the listener only when the start reason differs from the last reported one.
    private void cameraMoveStartRecall(int key) {
        if (this.onCameraMoveStartedListener != null && this.cameraStartStatus != key) {
            this.cameraStartStatus = key;
            this.onCameraMoveStartedListener.onCameraMoveStarted(key);
        }
    }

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
     * A 0 pointer means the native map was never created or has already been released.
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

    private double[] getAnchor(double[] anchor) {
        checkPointer(this.mapPointer);
        nativeGetAnchor(this.mapPointer, anchor);
        return anchor;
    }

    /**
     * mapPointer is read again on every response, so results arriving after release are dropped. A
     * null buffer counts as failure, but an empty one is passed to native.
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
     * Unlike the async variant, this does not check mapPointer and treats an empty buffer as
     * failure too.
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
     * Every success path turns a null or empty buffer into onFailure().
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
     * One-shot. frameChanger is cleared after delivery, so only the first frame drawn after a
     * request is captured.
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
     * Does nothing until viewComplete is set. The completion callback fires at most once, but
     * reportStepTime runs on every call after that.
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

    public static MapController getInstance(bgf mapView, Context context, int width, int height, boolean liteMode,
            Surface surface) {
        MapController controller = new MapController(mapView, context, width, height, liteMode, surface);
        return controller;
    }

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
     * Converts anchor fractions to pixels. For example, anchor (0.5, 0.5) on a 1080x1920 view
     * gives (540, 960).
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
     * Logs the native and SDK version only once per controller.
     */
    private void getVersion() {
        if (this.isVersionShow) {
            this.isVersionShow = false;
            bis.a("version", this.getSoVersion() + "-SDK-20190816");
        }
    }

    private void innerCamera() {
        for (HWMap.r innerListener : this.innerMoveListeners) {
            innerListener.onCameraMove();
        }
    }

    /**
     * Any nonzero movement on either axis counts as a drag. There is no threshold.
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
     * Rejects only NaN. Infinite values pass, and a null latLng throws NullPointerException.
     */
    private boolean isValidLatLng(bdg latLng) {
        boolean flag = !Double.isNaN(latLng.latitude) && !Double.isNaN(latLng.longitude) ? true : false;
        return flag;
    }

    /**
     * Orders by a() ascending. If either side is null the pair compares as equal.
     */
    private static int _lambda$setNaviColoredFrag$0(beu left, beu right) {
        int result = 0;
        if ((left != null) && (right != null)) {
            result = Float.compare(left.a(), right.a());
        }
        return result;
    }

    private void moveStart() {
        if (this.isDeveloper) {
            this.developerStart();
        } else {
            this.apiStart();
        }
    }

    /**
     * Entries are separated by "#". Malformed entries are logged and skipped, so an empty string
     * yields an empty list. An LDV above Long.MAX_VALUE makes parseLong throw.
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
     * Keys are found by substring, and the first match in this order wins. A value that fails its
     * check is ignored silently. maptype goes to Integer.parseInt unchecked, and style ignores the
     * value and uses staticMapRequestBean.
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
     * Runs in both lite and normal mode after the mode-specific parser, so one pair can set a
     * field in each.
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
     * Checked in this order by substring. A value that fails its pattern leaves the builder field
     * unset, with no error.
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
     * Each pair is split on "=", so a value containing "=" keeps only the part before the second
     * "=". Pairs with no value are skipped.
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
        // Only for tile type "6" outside lite mode: a(0) is set, then replaced by a(1) while 3D
        // terrain rendering is on.
        if (builder.c().equals("6") && !this.liteMode) {
            builder.a(0);
            if (this.is3DTerrainRender) {
                builder.a(1);
            }
        }
        return builder;
    }

    /**
     * A null date means now and also logs a trace line. A null controller records nothing.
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
     * Returns false without calling native while the map is not created. After a removal it
     * requests a render so the change shows.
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
     * A null callback is ignored and existing callbacks are kept. Otherwise both the pending and
     * the active callbacks are cancelled, and the new one waits as the candidate until
     * updateCancelableStatus promotes it.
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

    private boolean setMarkerFillAndLineImpl(int key, double[] values, int overLayId) {
        if (!(this.mapPointer != 0)) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return this.nativeMarkerSetFillAndLine(this.mapPointer, key, values, overLayId);
    }

    /**
     * Rejects null and styles longer than 64000 UTF-16 units before reaching native.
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

    private void setSDCardChangeListener() {
        this.sdCardChangeReceiver = new SDCardChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_EJECT");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
        intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
        // Media broadcasts carry a file URI. Without this scheme the filter would not match them.
        intentFilter.addDataScheme("file");
        this.context.registerReceiver(this.sdCardChangeReceiver, intentFilter);
    }

    /**
     * The screen type comes from the display metrics, not from width and height. A square display
     * counts as portrait.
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
     * Makes the pending callback active. It does nothing when none is pending.
     */
    private void updateCancelableStatus() {
        if (this.cancelableCallbackCandidate == null) {
            return;
        }
        this.cancelableCallback = this.cancelableCallbackCandidate;
        this.cancelableCallbackCandidate = null;
    }

    /**
     * Posted to the main looper, so the listener is added later and the list is only changed on
     * the main thread.
     */
    public void addCameraMoveListenerByController(HWMap.r listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MapController.this.addCameraMoveListenerFunc(listener);
            }
        });
    }

    public int addCircle() {
        return addMarkerImpl(4);
    }

    public int addCircleArc() {
        return addMarkerImpl(13);
    }

    public int addCompassMarkerWithAttr(String attributes, List<String> values) {
        return addCompassOverlayWithAttrImpl(0, attributes, values);
    }

    public int addCustomBuildingWithOptions(String options, String extra) {
        return addOverlayWithAttrImpl(12, options, extra);
    }

    public int addCustomPoiWithOptions(String options, String extra) {
        return addOverlayWithAttrImpl(8, options, extra);
    }

    public int addGroundOverlay() {
        return addMarkerImpl(3);
    }

    public boolean addGuideArrow(double longitude, double latitude, double direction) {
        if (mapPointer == 0) {
            bis.d("MapCore", " MapPointer has not initialized!");
        }
        // Longitude must be in [-180, 180) and latitude in [-85.2, 85.2]. Otherwise false is
        // returned without a native call.
        if (!(longitude < -180.0) && !(longitude >= 180.0) && !(latitude < -85.2) && !(latitude > 85.2)) {
            return nativeAddGuideArrow(mapPointer, longitude, latitude, direction);
        }
        return false;
    }
}
