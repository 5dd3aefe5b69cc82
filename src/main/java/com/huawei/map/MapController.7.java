package com.huawei.map;

import android.opengl.GLSurfaceView;
import android.util.Log;
import com.huawei.hms.maps.bde;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bdh;
import com.huawei.hms.maps.bez;
import com.huawei.hms.maps.bgl;
import com.huawei.hms.maps.bgm;
import com.huawei.hms.maps.bgn;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bis;
import com.huawei.map.mapapi.HWMap;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Java side of the native map, also used as the GL renderer; nearly every setter forwards to a
 * native call with mapPointer.
 */
public class MapController implements GLSurfaceView.Renderer {
    private HWMap.k indoorViewLinstener;
    private String logFileDir;
    /**
     * Zero means there is no native map; most methods then log and return early, returning false
     * where they return boolean.
     */
    volatile long mapPointer;
    private HWMap.t onCameraTouchListener;
    /**
     * Holds one position-update listener per marker id.
     */
    private ConcurrentHashMap<Integer, bik.baf> markerPositionUpdateListeners = new ConcurrentHashMap<>();
    private boolean liteMode;
    private volatile boolean mLoaded;
    private bgt touchInput;

    /**
     * 设置GroundOverlay的透明度，底层接收的是不透明度(1 - 透明度)
     */
    public void setGroundOverlayTransparency(int id, float transparency) {
        // mapPointer is volatile and is read once into a local, so the zero check and the native
        // call see the same value even if another thread changes the field in between.
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return;
        }
        // The native side takes opacity, so transparency is inverted as 1 - transparency through
        // BigDecimal; transparency 0.25 gives alpha 0.75. Values outside 0..1 are passed on
        // without clamping.
        float alpha = BigDecimal.valueOf(1.0d).subtract(BigDecimal.valueOf(transparency)).floatValue();
        // Type code 3 must match the one setGroundOverlayVisible passes, since both address the
        // same ground overlay id.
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

    public boolean setHeatMapRadiusUnit(String heatMapId, bde.baa unit) {
        long pointer = this.mapPointer;
        if (pointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        // The native side receives the enum's ordinal, so reordering the bde.baa constants changes
        // the unit sent.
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
        // Calls made before the map exists, with null, or with a string longer than 255 characters
        // are ignored without logging.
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
                    // Bound corners are passed as {longitude, latitude}; the native side returns
                    // the zoom that fits them around center.
                    double zoom = nativeSetLatLngBoundsCenter(this.mapPointer, pointA, pointB,
                            center.longitude, center.latitude);
                    // Tilt and rotation are read before anything changes so they can be reapplied
                    // as they are; only zoom and position actually move.
                    double tilt = getTilt();
                    double rotation = getRotation();
                    // Lite mode never animates: duration is ignored and only zoom and position are
                    // set.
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
        // Returned when center is null or invalid, or when either corner of bounds is null; the
        // camera is left untouched.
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
        // The directory is stored and logged even when mapPointer is 0.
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
        // Without touch input the responder is dropped without logging.
        bgt input = this.touchInput;
        if (input == null) {
            return;
        }
        input.a(responder);
    }

    public void setMLoaded(boolean mLoaded) {
        // A frame is requested right after the flag changes so the next render sees the new value.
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
        // Without touch input the drag listener is dropped without logging.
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
        return nativeMarkerSetPoint(pointer, id, first, second, third, 0);
    }

    /**
     * 添加Marker位置更新回调
     */
    public void setMarkerPositionUpdateListener(int id, bik.baf listener) {
        ConcurrentHashMap<Integer, bik.baf> listeners = this.markerPositionUpdateListeners;
        if (listeners != null) {
            // ConcurrentHashMap keeps one listener per marker id: a later call replaces the
            // earlier one, and a null listener throws NullPointerException.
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
        // Once the map is ready this always returns true; the native call's result is not
        // reported. A frame is requested so the new icon is drawn.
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
        // The pointer is checked here as well, so an unready map returns false without reaching
        // setOverlayVisibleImpl.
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
        // A null location, or one with duration 0, is rejected before reaching native code.
        if (location == null || location.getDuration() == 0) {
            return false;
        }
        bdg position = location.a();
        // Latitude is passed before longitude here, the reverse of the {longitude, latitude}
        // arrays in setLatLngBoundsCenter.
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
        // In lite mode the setting is ignored before checkPointer is reached.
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
                    // Taps that arrive while mapPointer is 0 are dropped without notifying the
                    // camera-touch listener or requesting a frame.
                    if (MapController.this.mapPointer != 0) {
                        BigDecimal two = new BigDecimal(2);
                        // The tap point is the touch position when touchInput.c() is true,
                        // otherwise the view centre. The centre is the width divided by 2 to two
                        // decimals with rounding mode 4 (ROUND_HALF_UP), so a width of 1081 gives
                        // 540.50.
                        double x = MapController.this.touchInput.c() ? MapController.this.touchInput.a() : new BigDecimal(MapController.this.getWidth()).divide(two, 2, 4).doubleValue();
                        // The touch y is subtracted from the height so it is counted from the
                        // bottom edge: with height 2000 and touch y 300 the native call gets 1700.
                        // Without a touch the centre is computed as for x.
                        double y = MapController.this.touchInput.c() ? MapController.this.getHeight() - MapController.this.touchInput.b() : new BigDecimal(MapController.this.getHeight()).divide(two, 2, 4).doubleValue();
                        MapController mapController = MapController.this;
                        mapController.nativeHandleMultPointerTapGesture(mapController.mapPointer, x, y);
                        // The camera-touch listener is told only after the native gesture has been
                        // handled, and a frame is requested last.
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
        // Type code 7 is shared by setNaviArrow, setNaviArrowStyle and setNaviArrowVisible; it
        // must stay the same in all three to address the same arrow.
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
        // The 6 inserted before fourth is the same type code that setNaviLineStyle passes.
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
}
