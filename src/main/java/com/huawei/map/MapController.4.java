package com.huawei.map;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import com.huawei.fastapp.sda;
import com.huawei.hms.maps.bbf;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bdh;
import com.huawei.hms.maps.bdk;
import com.huawei.hms.maps.bel;
import com.huawei.hms.maps.beq;
import com.huawei.hms.maps.bev;
import com.huawei.hms.maps.bgf;
import com.huawei.hms.maps.bhe;
import com.huawei.hms.maps.bhm;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bip;
import com.huawei.hms.maps.bis;
import com.huawei.hms.maps.bjx;
import com.huawei.hms.maps.bjz;
import com.huawei.hms.maps.bkb;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class MapController implements GLSurfaceView.Renderer {
    private static final Float FLOAT_DIFF;
    private bik.baa dataBaseChangedListener;
    private String logFileDir;
    volatile long mapPointer;
    private String styleDir;
    private volatile boolean isSphereRender = false;
    /**
     * Stays true until the first frame. Until then, getWidth and getHeight use the screen size
     * instead of the view size.
     */
    private boolean firstFrame = true;
    private bjx snapshot = new bjx();
    private float density = 0.0F;
    private float densityRatio = 1.0F;
    /**
     * Incremented before each lite-mode style load, so every load gets a new index.
     */
    private long liteMapStyleIndex = 0L;
    private int paddingInfoLeft = 0;
    private int paddingInfoRight = 0;
    private int paddingInfoTop = 0;
    private int paddingInfoBottom = 0;
    public int mapViewId;
    private Handler handler;
    private bgf mapView;
    private Surface surface;
    private int screenW;
    private int screenH;
    private boolean liteMode;
    private Context context;
    private boolean isInitSuccess;
    private bjz staticMapRequestBean;

    public interface LatLngBoundsListener {
        void getResult(double zoom, bdg target);
    }

    String getFontFile(String fileName) {
        return sda.i().a(fileName);
    }

    /**
     * Lite mode always reports 0.
     */
    public int getFrameTime() {
        if (this.liteMode) {
            return 0;
        }
        return nativeGetFrameTime(this.mapPointer);
    }

    /**
     * A surface-backed map always reports screenH. A view-backed map reports screenH until the
     * first frame and the live view height after it.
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
     * Decodes an encoded image into unpremultiplied pixels and writes width, height and bytes per
     * pixel into imageInfo, which must hold at least three entries. Returns an empty array when
     * decoding fails or runs out of memory.
     */
    public int[] getImagePixel(byte[] src, int length, int[] imageInfo) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only reads the bounds, so bhe.a can pick inSampleSize from the real
            // size before any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(src, 0, length, options);
            options.inSampleSize = bhe.a(options, 2048);
            options.inJustDecodeBounds = false;
            // Keeps the color channels unscaled by alpha in the pixels handed back.
            options.inPremultiplied = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, length, options);
            if (bitmap == null) {
                return new int[0];
            }
            imageInfo[0] = bitmap.getWidth();
            imageInfo[1] = bitmap.getHeight();
            // Bytes per pixel, derived from the row stride. For example, 400 row bytes over a
            // width of 100 gives 4.
            imageInfo[2] = bitmap.getRowBytes() / imageInfo[0];
            int[] colorPixels = new int[(imageInfo[0] * imageInfo[1])];
            bitmap.copyPixelsToBuffer(IntBuffer.wrap(colorPixels));
            // The pixels are already copied out, so the bitmap memory can be freed right away.
            bitmap.recycle();
            return colorPixels;
        } catch (OutOfMemoryError e) {
            bis.d("MapCore", "get imagepixel error");
            return new int[0];
        }
    }

    public int getLaneAnimateState(int laneMapInfoId) {
        // The volatile field is read once, so the zero check and the native call use the same
        // pointer.
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return -1;
        }
        return nativeGetLaneAnimateState(pointer, laneMapInfoId);
    }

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
     * The result is never empty. A single NaN point marks an uninitialized map, a reversed angle
     * range or a null native result.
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

    public double getLaneEntranceAngle(int laneMapInfoId) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return Double.NaN;
        }
        return nativeGetLaneEntranceAngle(pointer, laneMapInfoId);
    }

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
            // Values are read in pairs, and an odd last value is ignored.
            for (int pointIndex = 0; pointIndex < fenceLines[i].length / 2; pointIndex++) {
                bdg point = new bdg(fenceLines[i][pointIndex * 2], fenceLines[i][(pointIndex * 2) + 1]);
                lineList.add(point);
            }
            laneLineInfoList.add(lineList);
        }
        return laneLineInfoList;
    }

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
            // Values are copied as they are, without being grouped into points.
            while (valueIndex < midPoints[i].length) {
                lineList.add(Double.valueOf(midPoints[i][valueIndex]));
                valueIndex++;
            }
            laneMidPointsInfoList.add(lineList);
        }
        return laneMidPointsInfoList;
    }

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
     * Returns false for an empty url, a zero callback address or a missing listener.
     */
    public boolean getLangAndPoliticalFromDB(String url, long callbackAddress) {
        bik.baa listener;
        if (TextUtils.isEmpty(url) || callbackAddress == 0 || (listener = this.dataBaseChangedListener) == null) {
            return false;
        }
        return listener.a(url, getLangAndPoliticCacheCallback(callbackAddress));
    }

    /**
     * Returns true only when a listener is given and a usable zoom comes back. The northeast and
     * southwest corners are passed as longitude-first arrays.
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
        // In lite mode the zoom is rounded to a whole level. For example, 12.6 becomes 13.
        if (this.liteMode) {
            newZoom = (double) Math.round(newZoom);
        }
        // A result of -1.0 is rejected. Bits are compared so that the match is exact.
        if (result == null || !b.b(newZoom) || Double.doubleToLongBits(newZoom) == Double.doubleToLongBits(-1.0d)) {
            return false;
        }
        // The output array is longitude first, so its entries are read in reverse order.
        result.getResult(newZoom, new bdg(newTargetLatLngOut[1], newTargetLatLngOut[0]));
        return true;
    }

    public boolean getOfflineTile(String url, String version, String mapType, long callbackAddress) {
        bik.baa listener;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mapType) || TextUtils.isEmpty(version) || callbackAddress == 0 || (listener = this.dataBaseChangedListener) == null) {
            return false;
        }
        // The "ocean" version goes to a separate listener call. Every other version uses
        // listener.c.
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
     * Returns (0, 0) both when the map is uninitialized and when the native lookup fails.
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

    /**
     * The order is left, top, right, bottom.
     */
    public int[] getPadding() {
        return new int[]{this.paddingInfoLeft, this.paddingInfoTop, this.paddingInfoRight, this.paddingInfoBottom};
    }

    public bdg getPosition() {
        // The anchor is scaled by the view size. For example, an anchor of 0.5 on a 1080-pixel
        // width gives x = 540.
        double[] center = getAnchor(new double[2]);
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            // A latitude of 180 lies outside the valid range, so it marks an uninitialized map.
            return new bdg(180.0d, 180.0d);
        }
        double[] xy = {center[0] * ((double) getWidth()), center[1] * ((double) getHeight())};
        nativeScreenPositionToLngLat(this.mapPointer, xy);
        return new bdg(xy[1], xy[0]);
    }

    public double getRotation() {
        // Lite mode only logs here and still reads the native rotation, unlike getTilt.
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
        // Here mapType comes before version, unlike the listener call in getOfflineTile.
        return listener.a(url, mapType, version, getDatabseCallback(callbackAddress));
    }

    public bel getTileIdFromLonLat(double longitude, double latitude, int zoom, float pixelX, float pixelY) {
        checkPointer(this.mapPointer);
        // The casts truncate the pixel offsets toward zero. For example, 12.9 becomes 12.
        return beq.a(bhm.a(longitude, latitude), zoom, (int) pixelX, (int) pixelY);
    }

    public boolean getTileOverlayTile(String url, String mapType, String language, long callbackAddress) {
        bik.baa listener;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mapType) || TextUtils.isEmpty(language) || callbackAddress == 0 || (listener = this.dataBaseChangedListener) == null) {
            return false;
        }
        return listener.b(url, mapType, language, getDatabseCallback(callbackAddress));
    }

    /**
     * Returns an empty string when there is no version or no listener.
     */
    public String getTileVersion(String version) {
        bik.baa listener;
        if (TextUtils.isEmpty(version) || (listener = this.dataBaseChangedListener) == null) {
            return "";
        }
        return listener.d(version);
    }

    public double getTilt() {
        // Lite mode always reports a tilt of 0.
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
     * Screen y grows upward here. The top corners sit at height minus paddingTop, so with a height
     * of 1920 and a top padding of 100 they are at y = 1820. The bottom corners sit at
     * paddingBottom.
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
        // The corners are passed as bottom-left, bottom-right, top-left, top-right.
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
     * This follows the same rules as getHeight, using screenW.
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

    public double getZoom() {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            // Uninitialized maps report zoom 10.
            return 10.0d;
        }
        return nativeGetZoom(this.mapPointer);
    }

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
     * Does nothing without a context, or when neither a surface nor a map view is set. Throws when
     * the native map cannot be created.
     */
    public void init(String newStyleDir, String newLogFileDir, float mapDensity, int mapType, int id) {
        if (this.context == null) {
            return;
        }
        if (this.surface != null || this.mapView != null) {
            // Set before nativeInit, because the id is passed to it.
            this.mapViewId = id;
            AssetManager assetManager = this.context.getAssets();
            this.density = mapDensity;
            this.styleDir = newStyleDir;
            this.logFileDir = newLogFileDir;
            // The native density is density × densityRatio. For example, 3.0 × 1.0 = 3.0.
            this.mapPointer = nativeInit(this, assetManager, this.screenW, this.screenH, this.density * this.densityRatio, this.liteMode, newStyleDir, newLogFileDir, mapType, this.surface, this.mapViewId);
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

    public int initMapLayer(int layerId, String geoData, String style, List<Integer> layerIds) {
        long pointer = this.mapPointer;
        if (pointer != 0) {
            return nativeAddMapLayer(pointer, layerId, geoData, style, layerIds);
        }
        bis.d("MapCore", "maplayer mapPointer has not initialized!");
        return 0;
    }

    public int initMapLayerString(int layerId, String layerName, String geoData, String sourceType, String mapType, List<Integer> layerIds, bbf.baa displayType) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "maplayer mapPointer has not initialized!");
            return 0;
        }
        int mDisplayType = 1;
        // ON_OVERLAY maps to 0. Any other value, including null, maps to 1.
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
     * Posts message 101 only when the sphere flag actually changes.
     */
    void isSphere(boolean sphereChanged) {
        if (sphereChanged != this.isSphereRender) {
            this.isSphereRender = sphereChanged;
            Message.obtain(this.handler, 101).sendToTarget();
        }
    }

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

    public PointF lngLatToScreenPosition(bdg position, double screenAvoidanceY) {
        if (this.mapPointer == 0 || position == null) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return new PointF(0.0f, 0.0f);
        }
        // The third element carries screenAvoidanceY into the native call.
        double[] xy = {position.longitude, position.latitude, screenAvoidanceY};
        // A failed projection yields (0, 0), the same as an uninitialized map.
        return nativeLngLatToScreenPosition(this.mapPointer, xy) ? new PointF(Double.valueOf(xy[0]).floatValue(), Double.valueOf(xy[1]).floatValue()) : new PointF(0.0f, 0.0f);
    }

    public float[] loadBitmap(String nameArrayStr, int[] idsArray, int bitmapMaxPx, int minPx, int scaleWithResNu) {
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            // Three zeros are returned when the map is not ready.
            return new float[]{0.0f, 0.0f, 0.0f};
        }
        return nativeLoadBitmap(this.mapPointer, nameArrayStr, idsArray, bitmapMaxPx, minPx, scaleWithResNu);
    }

    public boolean loadRawResourceStyle(bdk styleOptions) {
        String styleContent;
        if (this.mapPointer == 0) {
            bis.d("MapCore", "\u5730\u56fe\u672a\u521d\u59cb\u5316\u5b8c\u6210\u3002");
            return false;
        }
        // Without options, an empty style is loaded with hasError set to true.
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
        // In lite mode the style is stored in the request bean. A fresh index is passed each time,
        // starting at 1 on the first call.
        this.staticMapRequestBean.a(bip.a(styleContent));
        this.liteMapStyleIndex++;
        return nativeLoadRawResourceLiteStyle(this.mapPointer, this.liteMapStyleIndex);
    }
}
