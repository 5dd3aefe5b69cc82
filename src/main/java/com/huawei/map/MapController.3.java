package com.huawei.map;

import android.animation.TimeInterpolator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.animation.Interpolator;
import com.huawei.fastapp.sda;
import com.huawei.fastapp.tda;
import com.huawei.hms.maps.baw;
import com.huawei.hms.maps.bby;
import com.huawei.hms.maps.bcv;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bel;
import com.huawei.hms.maps.bes;
import com.huawei.hms.maps.bfc;
import com.huawei.hms.maps.bfn;
import com.huawei.hms.maps.bgf;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bhr;
import com.huawei.hms.maps.bhz;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bio;
import com.huawei.hms.maps.bis;
import com.huawei.hms.maps.bjy;
import com.huawei.hms.maps.model.animation.Animation;
import com.huawei.map.mapapi.HWMap;
import com.huawei.map.mapapi.model.DownloadOptions;
import com.huawei.map.mapapi.model.LaneGuideOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The adapter between the HwMap and the MapCore module.
 */
public class MapController implements GLSurfaceView.Renderer {
    private HWMap.s0 cancelRequestListener;

    private bik.baa dataBaseChangedListener;

    private FeaturePickListener featurePickListener;

    private bgt touchInput;

    private tda renderCompleteCallBack;

    /**
     * Native map handle. 0 means no map yet or already disposed, and the guarded methods test for
     * it. It is volatile because dispose can clear it while other threads read it.
     */
    volatile long mapPointer;

    private volatile double mapLat = 0;

    private volatile double mapLng = 0;

    private volatile double mapZoom = 0;

    private ArrayList<HWMap.r> innerMoveListeners = new ArrayList<>();

    private ConcurrentHashMap<Integer, bik.baf> markerPositionUpdateListeners = new ConcurrentHashMap();

    private volatile double mapRotate = 0;

    private volatile double mapTile = 0;

    private bfn iFrameListener;

    private HWMap.m onAddLaneGuideListener;

    private HWMap.n onAppendLaneGuideListener;

    private HWMap.p onCameraIdleListener;

    private bjy sphereStatusChangeListener;

    private SDCardChangeReceiver sdCardChangeReceiver;

    /**
     * Holds "CLOSE" until a floor name is stored.
     */
    private String currFloorName = "CLOSE";

    private DownloadOptions downloadOptions = new DownloadOptions();

    public class SDCardChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path is forwarded only when a listener exists and the intent carries a non-empty
            // path.
            if (dataBaseChangedListener != null && intent.getData() != null && !TextUtils.isEmpty(intent.getData().getPath())) {
                dataBaseChangedListener.f(intent.getData().getPath());
            }
        }
    }

    /**
     * Passed to dispose and handed on to the asynchronous native release together with the saved
     * pointer.
     */
    public interface DisposePreCondition {
        void handlePreCondition();
    }

    private Handler handler;

    private bgf mapView;

    private Surface surface;

    private Context context;

    private bhz.baa contextFactory;

    private float density = 0.0f;

    private bio tileOverlayListener;

    private float densityRatio = 1.0f;

    /**
     * Returned by the database helpers when the input is empty or no database listener is set.
     */
    private int statusFailed = 1;

    private String styleDir;

    private String logFileDir;

    private baw styleBaseManager = new baw();

    private Map<Integer, bes.baa> traceAnimationListener = new ConcurrentHashMap<Integer, bes.baa>();

    private AnimationMap<Animation.AnimationListener> animationListenerMap = new AnimationMap<>();

    private AnimationMap<Interpolator> animationInterpolatorMap = new AnimationMap<>();

    public void addHeatMap(String id, String data, String style) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
        } else {
            nativeAddHeatMap(this.mapPointer, id, data, style);
        }
    }

    public int addLaneGuide(com.huawei.map.mapapi.model.LaneGuideOptions laneGuideOptions, HWMap.m onAddLaneGuideListener) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            // 0 is returned when the map is not ready.
            return 0;
        }
        // The listener is stored before the native call so a result reported for this lane reaches
        // it. It replaces any earlier listener.
        this.onAddLaneGuideListener = onAddLaneGuideListener;
        return nativeAddLaneWithOptions(this.mapPointer, laneGuideOptions);
    }

    public int addNaviArrow() {
        return addMarkerImpl(7);
    }

    public int addMarker() {
        return addMarkerImpl(0);
    }

    public boolean addMarkerPolyline(int markerId, double[] points, int count) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetPolyline(this.mapPointer, markerId, points, count);
    }

    public int addPolygon() {
        return addMarkerImpl(2);
    }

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

    public void addTileOverlayListener(bio tileOverlayListener) {
        this.tileOverlayListener = tileOverlayListener;
    }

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
            // A trailing unpaired value is ignored; a result of length 5 yields two entries.
            arrayList.add(new bfc(animatePositions[index * 2], animatePositions[(index * 2) + 1]));
        }
        return arrayList;
    }

    float animationInterpolator(float fraction, String key) {
        // The fraction is clamped to [0, 1] before interpolation, so 1.2 is treated as 1.0.
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        TimeInterpolator interpolator = (Interpolator) this.animationInterpolatorMap.get(key);
        // With no interpolator registered under the key, the progress stays linear.
        if (interpolator == null) {
            return fraction;
        }
        return interpolator.getInterpolation(fraction);
    }

    public void appendLaneSegment(int id, LaneGuideOptions laneGuideOptions, HWMap.n onAppendLaneGuideListener) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        this.onAppendLaneGuideListener = onAppendLaneGuideListener;
        nativeAppendLaneWithOptions(this.mapPointer, id, laneGuideOptions);
    }

    public boolean buildFence(List<bdg> points, int type, double width, int mode, int color, double tolerance) {
        // A fence needs a live map and at least two points.
        if (this.mapPointer != 0 && points.size() > 1) {
            // Coordinates are flattened as longitude, latitude pairs, so three points give six
            // doubles.
            double[] coordinates = new double[(points.size() * 2)];
            for (int index = 0; index < points.size(); index++) {
                double longitude = points.get(index).longitude;
                double latitude = points.get(index).latitude;
                // One point outside longitude [-180, 180) or latitude [-85.2, 85.2] rejects the
                // whole fence. Nothing is sent to native code in that case.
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
     * Refreshes the cached camera fields from native state. A what of 0 only updates the cache;
     * any other value also posts the new camera position to the handler with that message code.
     */
    void cameraCallback(int what) {
        double[] position = new double[]{0.0d, 0.0d};
        // The native side fills the array as longitude then latitude, but bdg is built as latitude
        // then longitude, so the indices are swapped on purpose.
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
     * Shared pool for dispose and request-cancel work. Core and max sizes match and the queue is
     * unbounded, so tasks queue up rather than being rejected once 32 threads are busy.
     */
    static class ThreadPool {
        private static final int CORE_THREADS = 32;
        private static final int KEEP_ALIVE_SECONDS = 10;
        private static final int MAX_THREADS = 32;

        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(CORE_THREADS, MAX_THREADS,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "Dispose|Cancel");
                }
            });

        private ThreadPool() {
        }

        static void execute(Runnable runnable) {
            try {
                // Lets even core threads exit after 10 idle seconds, so the pool holds no threads
                // between bursts.
                INSTANCE.allowCoreThreadTimeOut(true);
                INSTANCE.execute(runnable);
            } catch (OutOfMemoryError error) {
                bis.d("MapCore", "map start worker oom error.");
            }
        }
    }

    void cancelUrlRequest(final String parameters) {
        if (parameters != null && this.cancelRequestListener != null) {
            // The listener runs on a pool thread, not on the caller's thread. Nothing is scheduled
            // when either the parameters or the listener is null.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cancelRequestListener.a(parseUrl(parameters));
                }
            });
        }
    }

    public long captureCamera() {
        return nativeCameraCapture(this.mapPointer);
    }

    void clearAnimation(String listenerKey, String interpolatorKey) {
        // An empty key means nothing of that kind was registered, so there is nothing to remove.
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

    public int createDbMng(String path) {
        if (TextUtils.isEmpty(path)) {
            // Empty paths fail without reaching the listener.
            return this.statusFailed;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.a(path);
        }
        return this.statusFailed;
    }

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

    int delTileTable(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return this.statusFailed;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.e(tableName);
        }
        return this.statusFailed;
    }

    public int deleteBatch(String filePath, String tableName, String tileId) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(tileId)) {
            // All three values are logged so the empty one can be identified.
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

    public boolean deleteOfflineTile(String filePath, String tableName, String tileId) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(tileId)) {
            return false;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.c(filePath, tableName, tileId);
        }
        return false;
    }

    public boolean deleteTiles(String tileIds, int type) {
        List<int[]> arrayList = new ArrayList<>();
        try {
            // tile ids are comma separated, each in the form x_y_z
            for (String tileId : tileIds.split(",")) {
                String[] split = tileId.split("_");
                // A malformed entry is logged and skipped without failing the call, so "1_2_3,4_5"
                // sends one tile. Only an IllegalArgumentException from parsing aborts the whole
                // call.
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
        // Even when every entry was skipped, the empty list is still passed to native code.
        return nativeDeleteTiles(this.mapPointer, arrayList, type);
    }

    public void disasterRecoveryEnable(boolean enable) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "disasterRecoveryEnable mapPoiter has not initialized!");
        }
        nativeDisasterRecoveryEnable(this.mapPointer, enable);
    }

    public void dispose(final DisposePreCondition disposePreCondition) {
        if (this.iFrameListener != null) {
            this.iFrameListener.b();
        }
        // Drops pending messages, including camera updates posted by cameraCallback, so none
        // arrive after dispose.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (!(this.context == null || this.sdCardChangeReceiver == null)) {
            // The field is cleared after unregistering so a second dispose doesn't unregister the
            // same receiver again, which Android rejects with an exception.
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
        // Keep the old pointer so the native map can still be released asynchronously, while
        // zeroing the field makes every guarded method treat the map as uninitialized from here
        // on.
        long pointer = this.mapPointer;
        this.mapPointer = 0;
        if (this.surface == null) {
            nativeSurfaceDestroyed(this.mapPointer);
        }
        this.onCameraIdleListener = null;
        this.sphereStatusChangeListener = null;
        // The condition is handed on with the saved pointer. The field itself is already 0 by this
        // point.
        asyncNativeDispose(pointer, disposePreCondition);
    }

    public void disposeCameraCapture(long capturePointer) {
        nativeCameraCaptureDispose(capturePointer);
    }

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

    public boolean existBaseStyle(String styleName) {
        if (TextUtils.isEmpty(styleName)) {
            return false;
        }
        if (this.styleBaseManager != null) {
            return this.styleBaseManager.b(styleName);
        }
        return false;
    }

    public bdg fromScreenLocation(long capturePointer, Point point) {
        if (point == null) {
            return null;
        }
        // Starts as the screen point shifted by half a pixel, e.g. (100, 200) becomes {100.5,
        // 199.5}. The native call overwrites it in place with longitude and latitude.
        double[] lngLat = new double[]{point.x + 0.5, point.y - 0.5};
        nativeCameraCaptureScreenPositionToLngLat(capturePointer, lngLat);
        // The native result is longitude first, so the indices are swapped to build a
        // latitude-first bdg.
        return new bdg(lngLat[1], lngLat[0]);
    }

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

    public float[] getBitmapInfoFromCache(String key, int type) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            // Three zeros are returned when the map is not ready.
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

    public List<bel> getCurrentScreenTileIds() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            // Returns null rather than an empty list when there is no map, so callers must check.
            return null;
        }
        int[] tileIds = nativeGetCurrentScreenTileIds(this.mapPointer);
        List<bel> arrayList = new ArrayList<>();
        int i = 0;
        // tile ids come back as flat triples
        while (i + 2 < tileIds.length) {
            // A trailing incomplete triple is dropped; a result of length 7 yields two tiles.
            arrayList.add(new bel(tileIds[i], tileIds[i + 1], tileIds[i + 2]));
            i += 3;
        }
        return arrayList;
    }

    public boolean getDataVersion(String filePath, String tableName, long callbackPtr) {
        // A zero callback pointer is rejected together with empty names, so the listener never
        // receives a callback built from 0.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tableName) || callbackPtr == 0) {
            return false;
        }
        if (this.dataBaseChangedListener != null) {
            return this.dataBaseChangedListener.a(filePath, tableName, getDatabseCallback(callbackPtr));
        }
        return false;
    }

    /**
     * The raw density scaled by the ratio, e.g. 3.0 × 1.0 = 3.0. It stays 0 until the density is
     * set.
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

    String[] getFilesInDir(String dirPath) {
        List<String> arrayList = new ArrayList<>();
        File file = new File(dirPath);
        // A missing or unlistable directory yields an empty array, never null.
        if (!file.exists()) {
            return new String[0];
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return new String[0];
        }
        for (int i = 0; i < listFiles.length; i++) {
            String filePath = listFiles[i].toString();
            // Any path containing ".db" is kept, not only one ending in it. Only the part after
            // the last '/' is returned, so "/a/b/x.db" gives "x.db".
            if (filePath.contains(".db")) {
                arrayList.add(filePath.substring(filePath.lastIndexOf("/") + 1));
            }
        }
        return (String[]) arrayList.toArray(new String[0]);
    }

    String[] getFontFallbacks() {
        return sda.i().p();
    }
}
