package com.huawei.map;
import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Interpolator;

import com.google.gson.Gson;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bdo;
import com.huawei.hms.maps.bes;
import com.huawei.hms.maps.bfn;
import com.huawei.hms.maps.bgf;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bis;
import com.huawei.map.mapapi.HWMap;
import com.huawei.map.maplayer.ColorParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for the map surface; frame, resize and surface callbacks run on the GL thread, while
 * the other methods are called from other threads. Most native calls are skipped while mapPointer
 * is 0.
 */
public class MapController implements GLSurfaceView.Renderer {
    // Native map handle used by the native calls
    volatile long mapPointer;

    private bgt touchInput;

    private bgf mapView;

    private boolean viewComplete = false;

    private AtomicBoolean checkFeatureComplete = new AtomicBoolean(false);

    private boolean firstFrame = true;

    private Handler handler;

    private HWMap.m onAddLaneGuideListener;

    private HWMap.n onAppendLaneGuideListener;

    private HWMap.w onFeatureCompleteListener;

    private FeaturePickListener featurePickListener;

    private bfn iFrameListener;

    private bik.baa dataBaseChangedListener;

    private HWMap.r0 trafficDataListener;

    private HWMap.k indoorViewLinstener;

    private ArrayList<HWMap.r> innerMoveListeners = new ArrayList<>();

    private ConcurrentHashMap<Integer, bik.baf> markerPositionUpdateListeners = new ConcurrentHashMap<>();

    private String currFloorName = "CLOSE";

    private int statusFailed = 1;

    private Map<Integer, bes.baa> traceAnimationListener = new ConcurrentHashMap<>();

    private int backGroundColor;

    private int paddingInfoLeft = 0;

    private int paddingInfoRight = 0;

    private int paddingInfoTop = 0;

    private int paddingInfoBottom = 0;

    private boolean isScreenChanged = false;

    private boolean needRender = true;

    private AnimationMap<Interpolator> animationInterpolatorMap = new AnimationMap<>();

    private HWMap.b failedListener;

    private Map<String, Long> recordTimes = new ConcurrentHashMap<>();

    private boolean hasReported = false;

    private volatile boolean mLoaded;

    private volatile boolean is3DTerrainRender = false;

    /**
     * Scrolls the map by the given offset over the given duration in milliseconds.
     */
    public void mapScrollBy(float x, float y, int durationMs) {
        checkPointer(mapPointer);
        BigDecimal bigDecimal = new BigDecimal(durationMs);
        // Milliseconds are turned into seconds rounded half-up to two decimals: 1234 ms gives
        // 1.23, 1235 ms gives 1.24, and anything under 5 ms gives 0.00.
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
        // The center is passed as longitude first, then latitude.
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
     * Empty strings mean nothing to clean up or report; taskId and animation must not be null.
     */
    void onAnimationEnd(String animation, String taskId) {
        if (!taskId.equals("")) {
            animationInterpolatorMap.delete(taskId);
        }
        if (!animation.equals("")) {
            // Start and end events go to the handler as messages 17 and 18, carrying the string as
            // the message object.
            Message.obtain(handler, 18, animation).sendToTarget();
        }
    }

    void onAnimationStart(String result) {
        Message.obtain(handler, 17, result).sendToTarget();
    }

    /**
     * Called when application is paused to stop the renderer and free internal resources.
     */
    public void onAppPause() {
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
        // The touch listener is attached again on every resume.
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

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read the flag before nativeUpdate, so only an update that ran after the request was made
        // can report completion. A request made mid-frame waits for the next frame.
        boolean checkComplete = checkFeatureComplete.get();
        if (firstFrame) {
            firstFrame = false;
            recordStep(this, "first onDrawFrame", null);
        }

        if (mapPointer == 0) {
            return;
        }

        // Update & Render a frame.
        if (mLoaded) {
            long beginTime = System.currentTimeMillis();
            viewComplete = nativeUpdate(mapPointer);
            getFrameLoaded();
            nativeRender(mapPointer);
            long useTime = System.currentTimeMillis() - beginTime;
            // Frames slower than 40 ms (under about 25 fps) are only logged, not dropped.
            if (useTime > 40) {
                bis.c("MapCore", "frame time limit exceed: " + useTime + "ms");
            }
            getFrameCapture(gl);
            if (iFrameListener != null) {
                iFrameListener.a();
            }
        } else {
            // Until the map is loaded, frames just clear to the background color set in
            // onSurfaceCreated.
            gl.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        }

        // Clearing the flag makes completion fire once per request, not on every later complete
        // frame.
        if (checkComplete && viewComplete) {
            checkFeatureComplete.set(false);
            onFeatureComplete();
        }
    }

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
        // The listener always runs on the main thread and is cleared after one call, so a later
        // completion with no new listener does nothing.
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

    void onIndoorFocus(final String buildingId, final String floor, final String levelId, final String name) {
        if (indoorViewLinstener != null) {
            indoorViewLinstener.onIndoorFocus(buildingId, floor, levelId, name);
            // The floor name is only tracked while an indoor listener is set; "CLOSE" means no
            // floor is focused.
            currFloorName = name;
        }
    }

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
        if (mapPointer == 0) {
            return;
        }
        nativeResize(mapPointer, width, height);
        isScreenChanged = true;
        // Stored padding is re-applied after the native resize so it is measured against the new
        // viewport size.
        setPadding(paddingInfoLeft, paddingInfoTop, paddingInfoRight, paddingInfoBottom);
        setScreenOrientationConfig(width, height);
    }

    /**
     * Called when a new GL surface is created.
     */
    @Override
    public void onSurfaceCreated(GL10 ignored, EGLConfig config) {
        bis.d("fxx", "MapController.java onSurfaceCreated: ");
        // The GL thread runs above normal priority (5).
        Thread.currentThread().setPriority(7);
        // Without a GL object, neither the clear color nor nativeSetup is applied.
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
        if (mapPointer == 0) {
            bis.d("MapCore", "onTraceUpdatePosition mapPointer has not initialized!");
        }
        // Trace updates with no registered listener are ignored.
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
        nativeOnlineMapEnabled(mapPointer, enabled);
    }

    /**
     * Picks a feature based on a touch position, the result is returned asynchronously via a {@link
     * FeaturePickListener} interface.
     */
    public void pickFeature(float x, float y) {
        if (featurePickListener != null) {
            checkPointer(mapPointer);
            // Native y runs from the bottom of the view: with height 1000, a touch at y=200 is
            // passed as 800.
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
        // Same bottom-up y conversion as pickFeature.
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
        // Any empty string or a null tile returns statusFailed (1) without reaching the listener.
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

    public byte[] readBinaryFile(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            Log.e("MapCore", "MapRender file isnot exist tile:" + filePath);
            return null;
        }

        // try-with-resources closes the stream on every return path.
        try (FileInputStream fis = new FileInputStream(file)) {
            int fileSize = (int) file.length();
            byte[] buffer = new byte[fileSize];

            // One read must fill the whole buffer; a short read returns null rather than a partial
            // tile.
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
        // The list is changed on the main thread, not on the caller's thread.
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
        // Each remove method passes its own fixed overlay kind code to removeOverlayImpl.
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
        // The position listener is dropped first so no update reaches a marker that is being
        // removed.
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
        // The flag records the request even if the native call returns false.
        this.is3DTerrainRender = isRender;
        return nativeRender3DTerrain(mapPointer, isRender);
    }

    /**
     * Only the first call schedules a report; synchronized keeps two threads from both passing the
     * hasReported check.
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
                // Copy the concurrent map so the JSON reflects one snapshot taken 5 s after the
                // first call.
                map.putAll(recordTimes);
                String result = gson.toJson(map);
                onErrorReport(397, result);
            }
        }, 5000);
    }

    void requestMvtOverlayData(int overlayId, int x, int y, int z, int taskId) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Tiles are read by name z_x_y.pbf, e.g. z=10, x=5, y=3 reads
                // "/data/local/tmp/10_5_3.pbf".
                String filePath = "/data/local/tmp/"+ String.valueOf(z)+"_"+ String.valueOf(x)+"_"+ String.valueOf(y)+".pbf";
                byte[] buffer = readBinaryFile(filePath);
                if (buffer != null) {
                    nativeSetMvtOverlayData(mapPointer, overlayId, buffer, 200, taskId);
                } else {
                    // A missing or unreadable tile still gets a reply, with an empty buffer, so
                    // every taskId is answered.
                    byte[] emptyBuffer = new byte[0];
                    nativeSetMvtOverlayData(mapPointer, overlayId, emptyBuffer, 200, taskId);
                }
            }
        });
    }

    public void requestRender() {
        // While needRender is false, render requests are ignored.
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
        nativeSet3dBuildingIsDisplay(mapPointer, isDisplay);
    }

    /**
     * update naviArrow location.
     */
    public boolean setArrowIndex(int drawId, int index, int indexType) {
        return setArrowIndex(drawId, index, indexType, 7);
    }

    /**
     * set the length of naviArrow base length.
     */
    public boolean setArrowLength(int drawId, float displayLength) {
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
         * Linear scan over the constants; unknown codes give "".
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
     * Core and max are both 32 with an unbounded queue, so tasks queue instead of being rejected
     * once 32 threads are busy.
     */
    static class ThreadPool {
        private static final int CORE_THREADS = 32;

        private static final int MAX_THREADS = 32;

        private static final int KEEP_ALIVE_SECONDS = 10;

        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(CORE_THREADS,
                MAX_THREADS,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "Dispose|Cancel");
                    }
                });

        private ThreadPool() {
        }

        static void execute(Runnable command) {
            try {
                // Lets idle core threads exit after 10 s; calling it again on every execute has no
                // further effect.
                INSTANCE.allowCoreThreadTimeOut(true);
                INSTANCE.execute(command);
            } catch (OutOfMemoryError e) {
                bis.d("MapCore", "map start worker oom error.");
            }
        }
    }
}
