package com.huawei.map;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.Surface;
import com.huawei.hms.maps.bcv;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bis;
import com.huawei.map.mapapi.model.LaneGuideOptions;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * GLSurfaceView renderer that passes map work to native code. Each native method takes a native
 * map view or scene handle as its first argument.
 */
public class MapController implements GLSurfaceView.Renderer {

    /**
     * Native methods declared synchronized lock this MapController instance. They exclude one
     * another, but not the unsynchronized native methods, which can run concurrently with them.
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

    /**
     * Overload of the method above, chosen by argument types: an int style with left and top
     * instead of a float alpha with a duration.
     */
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
     * Receives the path forwarded by SDCardChangeReceiver. While it is null, those broadcasts are
     * dropped.
     */
    private bik.baa dataBaseChangedListener;

    /**
     * In this file it is read only by the dispose log lines.
     */
    public int mapViewId;

    /**
     * Inner, non-static class. Each receiver holds its MapController and reads the listener's
     * current value when a broadcast arrives.
     */
    public class SDCardChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards only when a listener is set and the intent carries a data URI with a
            // non-empty path; all other broadcasts are ignored.
            if (dataBaseChangedListener != null && intent.getData() != null && !TextUtils.isEmpty(intent.getData().getPath())) {
                dataBaseChangedListener.f(intent.getData().getPath());
            }
        }
    }

    /**
     * Callbacks for pick results, one method per kind of picked object.
     */
    public interface FeaturePickListener {
        void onFeaturePick(Map<String, String> infoMap, float gps_lon, float gps_lat, float line_id, float naviType);

        void onNothingPick(float ret, float INVALID_GPS_DATA);

        void onCustomPoiPick(int line2);

        void onPolygonPick(int id);

        void onNaviLinePick(int type, boolean lon);

        void onGpsPick(float s, float r);

        void onFeaturePickMarker(Map<String, String> values, float x, float y);

        void onFeatureLaneGuidePick(int rst);

        void onGroundOverlayPick(int des);
    }

    /**
     * Hook run on the dispose thread immediately before the native view is freed.
     */
    public interface DisposePreCondition {
        void handlePreCondition();
    }

    /**
     * Runs the caller's precondition, then frees the native map view on a pool thread.
     */
    public class DisposeRunnable implements Runnable {
        private long nativeMapView;
        private DisposePreCondition preCondition;

        /**
         * The handle is copied here, so the task frees exactly the view it was created for.
         */
        DisposeRunnable(long nativeMapView, DisposePreCondition preCondition) {
            this.nativeMapView = nativeMapView;
            this.preCondition = preCondition;
        }

        @Override
        public void run() {
            // Must run before nativeDispose. If it throws, the native view is not disposed. A null
            // preCondition fails here with NullPointerException, with the same result.
            preCondition.handlePreCondition();
            bis.c("RenderTrace", "MapView destruction started. view: " + mapViewId);
            nativeDispose(nativeMapView);
            bis.c("RenderTrace", "MapView destruction started. view: " + mapViewId);
        }
    }

    /**
     * Shared executor for dispose and cancel work across all MapController instances.
     */
    static class ThreadPool {
        private static final int CORE_THREADS = 32;
        private static final int MAX_THREADS = 32;
        private static final int KEEP_ALIVE_SECONDS = 10;
        /**
         * Core and maximum size are both 32 and the queue is unbounded. At most 32 threads run at
         * once, and further tasks wait in the queue instead of being rejected.
         */
        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(CORE_THREADS,
                                    MAX_THREADS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                                        @Override
                                        public Thread newThread(Runnable r) {
                                            // Every worker gets the same name, so workers can be
                                            // told apart in thread dumps only by thread id.
                                            return new Thread(r, "Dispose|Cancel");
                                        }
                                    });

        private ThreadPool() {
        }

        static void execute(Runnable command) {
            try {
                // Lets even core threads exit after 10 idle seconds, so the pool holds no threads
                // when no work is pending. Setting this again on every call has no further effect.
                INSTANCE.allowCoreThreadTimeOut(true);
                INSTANCE.execute(command);
            } catch (OutOfMemoryError error) {
                bis.d("MapCore", "map start worker oom error.");
            }
        }
    }

    /**
     * Delivers a computed zoom level and center point.
     */
    public interface LatLngBoundsListener {
        void getResult(double zoom, bdg center);
    }

    /**
     * Maps numeric status codes to log text. Despite the name, 800 and 801 describe first loads
     * rather than failures.
     */
    enum ParseFailed {

        /**
         * Each description begins with a space, which is kept when the text is appended after
         * other text.
         */
        TILE(405, " tile parse failed"),
        TRAFFIC(406, " traffic parse failed"),
        MAP_NET_TIMEOUT(409, " map network request interrupt"),
        MAP_GESTURE_BREAK(410, " map gesture interrupt"),
        MAP_FIRST_LOADED(800, " map loaded first"),
        MAP_FIRST_NODE_LOADED(801, " The first tile of the map is loaded.");

        private String description;

        private int statusCode;

        ParseFailed(int statusCode, String description) {
            this.statusCode = statusCode;
            this.description = description;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Linear scan over the six values. An unknown code yields "" rather than null, so the
         * result can be concatenated without a check. For example, 406 gives " traffic parse
         * failed" and 500 gives "".
         */
        public static String getDescription(int statusCode) {
            for (ParseFailed failed : ParseFailed.values()) {
                if (failed.getStatusCode() == statusCode) {
                    return failed.description;
                }
            }
            return "";
        }
    }

    /**
     * Reference-counted registry of animation objects, keyed by the decimal string of their
     * hashCode. Callers keep the key instead of the object, and the object stays retrievable until
     * delete has been called as many times as put.
     */
    static class AnimationMap<T> {
        private Map<String, T> animationTMap = new HashMap<>();

        private Map<String, Integer> animationTCount = new HashMap<>();

        private AnimationMap() {
        }

        /**
         * Returns "" for null and stores nothing. Otherwise every object with the same hashCode
         * gets the same key. Putting A twice gives a count of 2. A later put of a distinct B whose
         * hashCode equals A's only raises the count to 3, and get still returns A, not B.
         */
        public synchronized String put(T animate) {
            if (animate == null) {
                return "";
            }
            String animateId = String.valueOf(animate.hashCode());
            int animateCount = 1;
            // An existing entry keeps the object that was stored first; only its count changes.
            if (animationTMap.containsKey(animateId)) {
                // A missing count is treated as zero, so the entry restarts at 1.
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

        /**
         * Returns null for an unknown key, for the "" returned on a null put, and for a key whose
         * last reference has been deleted.
         */
        public T get(String animateId) {
            return animationTMap.get(animateId);
        }

        /**
         * Unknown keys and entries without a count are ignored, so extra deletes do nothing. With
         * a count of 2, the first delete leaves 1 and the object still resolvable. The second
         * delete removes the entry from both maps.
         */
        public synchronized void delete(String animateId) {
            if (!animationTMap.containsKey(animateId)) {
                return;
            }
            Integer animateCount = animationTCount.get(animateId);
            if (animateCount == null) {
                return;
            }
            // Both maps are cleared together, so a later put of the same object starts again at a
            // count of 1.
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
