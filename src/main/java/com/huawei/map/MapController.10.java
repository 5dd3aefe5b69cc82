package com.huawei.map;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import com.huawei.hms.maps.bbi;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bdh;
import com.huawei.hms.maps.bet;
import com.huawei.hms.maps.beu;
import com.huawei.hms.maps.bew;
import com.huawei.hms.maps.bis;
import com.huawei.map.mapapi.HWMap;
import com.huawei.map.mapapi.model.DownloadOptions;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MapController implements GLSurfaceView.Renderer {
    private static final String TAG = "MapCore";

    private static final String VMP_CHANGED_TAG = "VmpChanged";

    /**
     * Native map handle; 0 means the native map does not exist yet. It is volatile so a handle
     * written on one thread is seen by the render and UI threads. Nearly every method here checks
     * it before passing it to native code.
     */
    volatile long mapPointer;

    private HWMap.v0 vmpChangedListener;

    /**
     * Reported by isSphere only once mapPointer is non-zero.
     */
    private volatile boolean isSphereRender = false;

    /**
     * Passed to nativePickFeature, which reports the pick result through these methods.
     */
    public interface FeaturePickListener {
        void onFeaturePick(Map<String, String> properties, float positionX, float positionY,
                           float screenPostionX, float ScreenPostionY);

        void onFeaturePickMarker(Map<String, String> properties, float screenPostionX, float ScreenPostionY);

        void onNaviLinePick(int singleLineIndex, boolean multiLineBoundary);

        void onPolygonPick(int id);

        void onGroundOverlayPick(int id);

        void onFeatureLaneGuidePick(int id);

        void onCustomPoiPick(int id);

        void onNothingPick(float screenPositionX, float screenPositionY);

        void onGpsPick(float screenPositionX, float screenPositionY);
    }

    public void vectorTerrianLayerEnabled(boolean enable) {
        if (mapPointer == 0) {
            bis.d(TAG, "vectorTerrianLayerEnabled mapPoiter has not initialized!");
        }
        nativeVectorTerrianLayerEnabled(mapPointer, enable);
    }

    /**
     * Returns false without calling the listener when the input is null, outputPointer is 0, or no
     * listener is set. Otherwise the listener's own result is returned, with outputPointer wrapped
     * through getCallback.
     */
    boolean vmpChangedRequest(String input, long outputPointer) {
        bis.a(VMP_CHANGED_TAG, "MapController vmpChangedRequest in.");
        if (input != null && outputPointer != 0 && vmpChangedListener != null) {
            List<bew> levelTileList = parseLevelTiles(input);
            return vmpChangedListener.a(levelTileList, getCallback(outputPointer, ""));
        }

        return false;
    }

    /**
     * Returns false and skips the native call when the map is not initialized. The other
     * native-backed setters here follow the same rule.
     */
    private boolean setArrowIndex(int polylineId, int arrowFrom, int arrowTo, int textureId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeSetArrowIndex(mapPointer, polylineId, arrowFrom, arrowTo, textureId);
    }

    /**
     * Both arrays must have at least two slots and are filled as [longitude, latitude]. Null
     * bounds zero all four slots and return false. When any coordinate is NaN, the arrays are
     * still written but the result is false, so callers must check the return value before using
     * them.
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

    /**
     * Returns false before initialization whatever the flag holds.
     */
    public boolean isSphere() {
        if (mapPointer == 0) {
            bis.d(TAG, "mapPointer has not initialized!");
            return false;
        }
        return isSphereRender;
    }

    /**
     * Returns the sentinel bdg(180, 180) rather than null when pointF is null, the map is not
     * initialized, or native conversion fails. Callers must compare against that value to detect
     * failure.
     */
    public bdg screenPositionToLngLat(PointF pointF, double height) {
        if (pointF == null || mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return new bdg(180, 180);
        }
        // One array serves as both input and output. It goes in as screen x, screen y and height,
        // and the native call overwrites it in place. Slot 1 is then passed to bdg first and slot
        // 0 second, matching the longitude-first layout used by setBoundsForCamera.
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

    /**
     * A null frame places the layer at 0, 0.
     */
    public void setCustomLayerFrame(int mapDpMonitor,int viewId,bbi frame) {
        if (mapPointer == 0) {
            bis.d(TAG,"removeLayer mapPointer has not initialized!");
            return;
        }
        int x, y;
        if (frame != null) {
            x = frame.a();
            y = frame.b();
        } else {
            x = 0;
            y = 0;
        }

        nativeSetCustomLayerFrame(mapPointer, mapDpMonitor, viewId, x, y);
    }

    /**
     * Returns true whenever the map is initialized, because the native call gives no result to
     * check. It also requests a render so the new icon is drawn.
     */
    public boolean setMarkerSet3dIcon(int id, String path, double scale, double[] information) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        nativeMarkerSet3dIcon(mapPointer, id, path, scale, information);
        requestRender();
        return true;
    }

    /**
     * Sends colored fragments and optional texture entries to the native navi line. Returns false,
     * sending nothing, when the map is not initialized, an element is null, or the fragment ranges
     * fail validation. An empty dataList passes validation and is sent as zero-length arrays.
     */
    public boolean setNaviColoredFrag(int startTextureId, int endTextureId, List<beu> dataList, List<bet> textureDataList) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        // Sorts the caller's list in place, so the caller sees the new order afterwards. The
        // overlap check below relies on this ordering.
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
            // Each fragment's a() must be strictly below its b(), and neither may fall below the
            // furthest b() seen so far. Touching fragments pass: [0,5] then [5,9] is accepted, but
            // [0,5] then [4,9] is rejected because 4 < 5. The first fragment only needs values of
            // at least -1, the start value of tempEndX.
            if (right >= left || right < tempEndX || left < tempEndX) {
                bis.d(TAG, "error navi color data");
                return false;
            }
            // tempEndX only grows, so each fragment is checked against the largest end reached by
            // any earlier fragment, not just the one before it.
            if (left > tempEndX) {
                tempEndX = left;
            }
            startX[i] = singleColoredFragData.a();
            endX[i] = singleColoredFragData.b();
            color1[i] = singleColoredFragData.c();
            color2[i] = singleColoredFragData.d();
        }

        // Stays null when the texture list is null or empty, and null is what the native call
        // receives in that case.
        int[] textureData = null;
        if (textureDataList != null && !textureDataList.isEmpty()) {
            // three ints per texture entry
            textureData = new int[textureDataList.size() * 3];
            for (int index = 0; index < textureDataList.size(); index++) {
                // Entry index i fills slots 3i, 3i+1 and 3i+2. With two entries the array has 6
                // ints, and the second entry sits at 3, 4 and 5.
                int j = index * 3;
                textureData[j] = textureDataList.get(index).a();
                textureData[j + 1] = textureDataList.get(index).b();
                textureData[j + 2] = textureDataList.get(index).c();
            }
        }

        // The native call takes endTextureId before startTextureId, the reverse of this method's
        // parameter order. Keep that order when editing either side.
        nativeSetNaviColoredFragNew(mapPointer, endTextureId, startTextureId, startX, endX,
                color1, color2, textureData);
        return true;
    }

    /**
     * Position must be non-null, since its fields are read directly. The overlay altitude is read
     * after the first setPosition call and then used as the marker height, so the marker is placed
     * at the altitude native code reports for that zIndex.
     */
    public void setPosition(bdg position, int zIndex) {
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

    /**
     * A null position delegates to the single-argument overload. Otherwise the zoom is applied
     * around the given screen point.
     */
    public void setZoom(double zoomLevel, float[] postionXY) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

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

    /**
     * A null position falls back to setZoomEased, not a fly variant, so the fly animation applies
     * only when a position is given.
     */
    public void setZoomEasedByFly(double zoomLevel, float[] postionXY, int timeMs) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        if (null == postionXY) {
            setZoomEased(zoomLevel, timeMs);
        } else {
            nativeSetZoomEasedByFly(mapPointer, zoomLevel, timeMs, postionXY);
        }
    }

    /**
     * A null or invalid position is ignored silently, before the initialization check, so nothing
     * is logged in that case.
     */
    public void setPositionEased(bdg position, int timeMs) {
        if (position != null && isValidLatLng(position)) {
            if (mapPointer == 0) {
                bis.d(TAG, "地图未初始化完成。");
                return;
            }
            nativeSetPositionEased(mapPointer, position.longitude, position.latitude, timeMs, 1);
        }
    }

    /**
     * Unlike the camera-only overload above, this one requests a render after moving the marker.
     */
    public void setPositionEased(bdg position, int zIndex, int timeMs) {
        if (position != null && isValidLatLng(position)) {
            if (mapPointer == 0) {
                bis.d(TAG, "地图未初始化完成。");
                return;
            }
            nativeSetPositionEasedMarker(mapPointer,
                    position.longitude, position.latitude, zIndex, timeMs);
            requestRender();
        }
    }

    /**
     * usedJQZX is passed through unchanged as the native jqzx argument.
     */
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

    /**
     * Natives declared synchronized lock this controller instance. They serialize with one another
     * and with any other synchronized method on this object, while the plain natives take no lock.
     */
    private synchronized native void nativeDelDataBase(long mapPointer);

    private synchronized native boolean nativeDeleteTiles(long mapPointer, List<int[]> tileList, int level);

    private native void nativeDisableTraffic(long mapPointer);

    private native void nativeDisasterRecoveryEnable(long mapPointer, boolean enable);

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

    /**
     * Needs only the Surface, not the map handle, so it does not depend on initialization.
     */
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

    /**
     * Synchronized like nativeResize and nativeDispose, so a frame render cannot overlap those
     * calls on the same controller.
     */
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

    /**
     * Static and takes no map handle, so it can be called without a controller instance or an
     * initialized map.
     */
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

}
