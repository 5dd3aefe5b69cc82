package com.huawei.map;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bdh;
import com.huawei.hms.maps.bfm;
import com.huawei.hms.maps.bfn;
import com.huawei.hms.maps.bgk;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bis;
import com.huawei.map.mapapi.HWMap;
import com.huawei.map.mapapi.model.DownloadOptions;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Renderer bridging the GL surface to the native map, addressed through the handle in mapPointer.
 * A handle of 0 means the native map is not ready, and most setters log and return early in that
 * case.
 */
public class MapController implements GLSurfaceView.Renderer {
    private bik.baa dataBaseChangedListener;
    private bgt touchInput;
    /**
     * Volatile so that a handle written on one thread is seen both by the GL render thread and by
     * callers on other threads.
     */
    volatile long mapPointer;
    private bfm frameChanger;
    private bfn iFrameListener;
    private HWMap.t onCameraTouchListener;
    private HWMap.b failedListener;
    private FeaturePickListener featurePickListener;
    private HWMap.w onFeatureCompleteListener;

    private Bitmap screenBmp;

    /**
     * Set as soon as a feature-complete listener is requested, which can be before that listener
     * has been stored.
     */
    private AtomicBoolean checkFeatureComplete = new AtomicBoolean(false);

    private DownloadOptions downloadOptions = new DownloadOptions();

    /**
     * Rejects a null or invalid position before the readiness check, so bad input returns without
     * logging.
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

        // The native call takes longitude before latitude.
        nativeSetAutoZoomCrossingPointsWithType(mapPointer, palfId, laneLatLng.longitude, laneLatLng.latitude, crossingType);
    }

    public void setAutoZoomFixedTilt(double fixedTilt) {
        // Lite mode is checked first, so this call returns early even when the native map is
        // ready.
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

    private int backGroundColor;
    private boolean isDeveloper = true;

    private boolean liteMode;
    public void setBackGroundColor(int color) {
        backGroundColor = color;
    }
    /**
     * The helper fills the two 2-element coordinate arrays and reports whether bounds exist. The
     * result is always forwarded, but only non-null bounds trigger a redraw.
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

    public boolean setBubblePoiPosGroup(int palfId, List<List<bdg>> boundLatLngGroup) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // Bubble POI calls pass the same type code 8 as the custom POI calls.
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
        // Returns true whenever the map is ready, without any result from the native call.
        nativeSetBuildingsEnabled(mapPointer, buildingEnabled);

        requestRender();
        return true;
    }

    public void setCancelableCallback(final HWMap.a_2 cancelableCallback) {
        // The callback is stored on the main looper, not on the calling thread, so it is set only
        // after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setCancelablCB(cancelableCallback);
            }
        });
    }

    public boolean setCircleArc(int palfId, List<bdg> points) {
        // An arc needs exactly three points, taken in list order. Any other count returns false
        // without touching the native map.
        if (points.size() != 3) {
            return false;
        }
        return nativeMarkerSetArcPoints(mapPointer, palfId, points.get(0), points.get(1), points.get(2));
    }

    public boolean setCircleArcStyle(int palfId, String options, boolean isAppend) {
        // Circle arc style and visibility both use type code 13.
        return setOverlayStyle(palfId, options, 13, isAppend);
    }

    public boolean setCircleArcVisible(int palfId, boolean isVisible) {
        return setOverlayVisibleImpl(palfId, isVisible, 13);
    }

    public boolean setCircleFillAndLine(int markerId, double[] run) {
        // Circle fill, style and visibility all use type code 4, which must match across these
        // calls.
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
        // Compass marker visibility goes through the shared overlay path with type code 9.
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

        // Position, accuracy and heading are pushed first, so that one render request covers all
        // three updates.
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
        // Every custom POI setter passes type code 8. The visibility setter uses the same code, so
        // they must stay in step.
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
        // A frame is requested even when the native call returns false.
        boolean result = nativeSetDataReuse(mapPointer, palfId, dataKind);
        requestRender();
        return result;
    }

    public void setDebugFlag(int index, boolean value) {
        if (mapPointer == 0) {
            return;
        }

        // Only flag indexes 0 to 7 are forwarded. Any other index is ignored silently.
        if ((index < 0) || (index >= 8)) {
            return;
        }

        nativeSetDebugFlag(mapPointer, index, value);
    }

    /**
     * Density starts at 0, so a ratio set before any density sends 0 × ratio = 0 to the native
     * map.
     */
    private float density = 0.0f;
    private float densityRatio = 1.0f;

    /**
     * The raw density is always stored, even before the map exists. The native side receives
     * density × densityRatio, for example 3.0 × 0.5 = 1.5.
     */
    public void setDensity(float density) {
        this.density = density;

        if (mapPointer == 0) {
            return;
        }

        nativeSetDensity(mapPointer, this.density * densityRatio);

        requestRender();
    }

    /**
     * Stores the ratio before the readiness check so that a later setDensity call uses it.
     */
    public void setDensityRatio(float densityRatio) {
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
     * Installs the double-tap handler on touchInput. If touchInput is null, this does nothing and
     * no handler is ever registered.
     */
    public void setDoubleTapResponder() {
        if (touchInput == null) {
            return;
        }
        touchInput.a(new bgk() {
            @Override
            public boolean onDoubleTap(float x, float y) {
                // Taps that arrive before the native map exists are ignored, but they are still
                // reported as handled.
                if (mapPointer != 0) {
                    // y values are passed measured from the bottom edge of the view
                    nativeHandleDoubleTapGesture(mapPointer, x, getHeight() - y, touchInput.a(), getHeight() - touchInput.b(), touchInput.c());
                    if (onCameraTouchListener != null) {
                        onCameraTouchListener.onCameraTouch();
                    }
                    requestRender();
                }
                // Returning true consumes the double tap even when mapPointer is 0, so nothing
                // else receives it.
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
     * The flag is set, the view resized and a frame requested at once on the calling thread. The
     * listener itself is only stored later, when the main looper runs the posted task, so the
     * first frame may see the flag while the listener is still unset.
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
        // Negative sizes are clamped, so a width of -5 is sent as 0. Positive sizes pass through
        // unchanged.
        width = Math.max(width, 0);
        height = Math.max(height, 0);
        nativeResize(mapPointer, width, height);
        requestRender();
    }

    public void setFeaturePickListener(FeaturePickListener l) {
        this.featurePickListener = l;
    }

    public void setFitTextureIndex(int palfId, int fitTextureIndex, List<Integer> direction) {
        // An empty direction list is rejected with the same not-ready log as a missing map.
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
     * Stores the target bitmap and the frame changer, then requests a render so that the next
     * frame can use them.
     */
    public void setFrameCallBack(final Bitmap screenBitmap, bfm frameChanger) {
        this.frameChanger = frameChanger;
        screenBmp = screenBitmap;
        requestRender();
    }

    public void setFrameListener(bfn callback) {
        this.iFrameListener = callback;
    }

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
        // Ground overlay rotation uses the shared marker rotation call with type code 3, the same
        // code as its position and style calls.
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
     * Pick callbacks, one per kind of hit. onNothingPick still receives the touch position.
     */
    public interface FeaturePickListener {

        void onCustomPoiPick(int i);
        void onFeatureLaneGuidePick(int id);

        void onFeaturePick(Map<String, String> attrMap, float posX, float posY, float width, float height);

        void onFeaturePickMarker(Map<String, String> attrMap, float posX, float posY);

        void onGpsPick(float posX, float posY);

        void onGroundOverlayPick(int id);

        void onNaviLinePick(int naviLineId, boolean isLastLayer);

        void onNothingPick(float posX, float posY);

        void onPolygonPick(int id);
    }
}
