/*
 * Wraps a map adaptor (MapController) behind a quick-app map component: it turns string and JSON
 * property values into adaptor calls, forwards the adaptor's client callbacks to the QAMap as
 * events such as tap, markertap and regionchange, and runs a location-permission flow. The
 * constructor picks the adaptor from the provider, and bindMapAdaptor registers this object as the
 * adaptor's client and the permission listener on the QAMap. applyProperty handles the core keys
 * and passes the rest to applyFeatureProperty. Showing the user's location goes through
 * refreshMyLocation, which checks the SDK-level permission, the system location service and the
 * platform permissions in that order, with pendingRequestCount tracking outstanding platform
 * requests. After release clears mapAdaptor, most methods return early.
 */
package com.huawei.fastapp.api.component.map;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.MapEventCallback;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.utils.QAJsonUtils;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MapComponent.
 */
public class MapComponent extends MapEventCallback implements DynamicPermissionListener {
    public static final String LOG_TAG;
    /**
     * Per-coordinate tolerance used by isSamePointList; latitudes 30.0 and 30.000000005 differ by
     * 5e-9 and count as equal, while a 2e-8 difference counts as different.
     */
    public static final double COORD_EPSILON = 1.0E-8d;
    public static final float DEFAULT_ROTATE = 0.0f;
    /**
     * Zoom used by updateScale when the value is empty or cannot be parsed, and the default string
     * applyProperty passes for "scale".
     */
    public static final float DEFAULT_SCALE = 11.0f;
    public static final String FAILED = "failed";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * Upper zoom for non-indoor maps in updateScale, and the upper bound updateZoomLevels always
     * applies to maxLevel.
     */
    public static final float MAX_LEVEL = 20.0f;
    /**
     * Upper zoom updateScale uses when the adaptor reports an indoor map or there is no adaptor.
     */
    public static final float MAX_LEVEL_FULL = 22.0f;
    /**
     * Latitude and longitude bounds are inclusive; updateLatLng drops a center outside them
     * instead of clamping.
     */
    public static final int MAX_LATITUDE = 90;
    public static final float MAX_ROTATE = 360.0f;
    public static final int MAX_LONGITUDE = 180;
    public static final float MIN_LEVEL = 4.0f;
    public static final int MIN_LATITUDE = -90;
    public static final float MIN_ROTATE = 0.0f;
    public static final int MIN_LONGITUDE = -180;
    public static final String NO_PERMISSION = "no_permission";
    public static final String POI_ID_KEY = "poiId";
    public static final String POI_NAME_KEY = "poiName";
    public static final String RESULT = "result";
    public static final String SYSTEM_LOCATION_UNABLE = "system_location_unable";
    public static final String DATA = "data";
    /**
     * Raw latitude and longitude strings are kept separately because the two properties arrive one
     * at a time; updateLatLng only moves the center once both are non-null.
     */
    public String latitudeValue;
    public String longitudeValue;
    public Context context;
    public DynamicPermission dynamicPermission;
    public MapController mapAdaptor;
    /**
     * Last point list applied through includepoints; updateIncludePoints compares against it to
     * skip re-adding the same points, and includePoints replaces or clears it.
     */
    public List<Point> list;
    public LocationManager locationManager;
    /**
     * Last requested location-display state, replayed by the permission listener and
     * onRequestDynamicPermissionResult once access is granted.
     */
    public boolean showMyLocation = false;
    /**
     * True only after enableMyLocation; updateShowMyLocation resets it to false.
     */
    public boolean animate = false;
    public QAMap mapComponent;
    public QASDKInstance sdkInstance;
    public Handler mainHandler;
    public LocationGuideHelper permissionHelper;
    /**
     * Number of platform permission requests not yet answered; requestLocationPermission adds one
     * and the listener subtracts one for each code-22 result, and requestLocationPermissions shows
     * no guide while it is above zero.
     */
    public int pendingRequestCount = 0;
    /**
     * Handles only request code 22, the code refreshMyLocation uses; other codes leave the counter
     * untouched.
     */
    public PermissionResultListener permissionResultListener = new PermissionResultListener() {
        @Override
        public void onPermissionResult(int requestCode, String[] per, int[] permissionResults) {
            if (requestCode != 22) {
                return;
            }
            // The counter drops before the result is checked, so on a denial
            // requestLocationPermissions can see zero and show the guide.
            pendingRequestCount -= 1;
            // Only the first result is inspected; in the array built by requestLocationPermission
            // that is ACCESS_FINE_LOCATION.
            if (per.length > 0 && permissionResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mapAdaptor != null) {
                    mapAdaptor.setGesturesEnabled(showMyLocation, animate);
                }
            } else {
                // Denial, or an empty result, falls back to the guide dialog that leads the user
                // to grant location access.
                requestLocationPermissions();
            }
        }
    };
    /**
     * Guide dialogs are created on first need, reused on later calls, and released and cleared by
     * release.
     */
    public PermissionGuideDialog locationPermissionTracker;
    public PermissionGuideDialog locationPermissionRequest;

    static {
        LOG_TAG = "b";
    }

    /**
     * 构造函数
     *
     * @param context       - Context
     * @param provider      - MapProvider
     * @param mapComponent  - QAMap
     * @param instance      - QASDKInstance
     */
    public MapComponent(Context context, MapProvider provider, QAMap mapComponent, QASDKInstance instance) {
        this.context = context;
        sdkInstance = instance;
        this.mapComponent = mapComponent;
        // GAODE and BAIDU both get a BaiDuCustomMapView; LIMAN, LIMANINDOOR and TENGXUN leave
        // mapAdaptor null, so the null-guarded methods below do nothing for them.
        switch (provider) {
            case LIMAN:
            case LIMANINDOOR:
            case TENGXUN:
                break;
            default:
                mapAdaptor = new BaiDuCustomMapView(context, instance);
                break;
        }
        // Binding needs the adaptor to exist, so it must follow the provider switch.
        bindMapAdaptor();
    }

    /**
     * MapProvider
     */
    public enum MapProvider {
        GAODE,
        LIMAN,
        LIMANINDOOR,
        BAIDU,
        TENGXUN
    }

    /**
     * Called by PermissionUtils2 callbacks through requestLocationPermission and registered with
     * the QAMap by bindMapAdaptor.
     */
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String[] per, int[] permissionResults);
    }

    /**
     * Receives the bitmap that the adaptor's snapshot produces, through the wrapper built in
     * takeSnapshot.
     */
    public interface SnapshotListener {
        void onSnapshotReady(Bitmap snapshot);
    }

    /**
     * Created on first use and kept for the life of this object.
     */
    @NonNull
    private LocationGuideHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new LocationGuideHelper();
        }
        return permissionHelper;
    }

    /**
     * check location service available
     *
     * @param context     - Context
     * @return -
     */
    private boolean isLocationAvailable(Context context) {
        // On API level 22 and lower the location-service check is skipped and location counts as
        // available.
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }
        return isLocationServiceEnabled(context);
    }

    /**
     * setCoordType
     *
     * @param text - String
     */
    private void applyCoordType(String text) {
        // An empty value is ignored so the adaptor keeps its current coordinate type.
        if (!TextUtils.isEmpty(text) && mapAdaptor != null) {
            mapAdaptor.setCoordType(text);
        }
    }

    /**
     * hasFineLocationPermission
     *
     * @return -
     */
    private boolean hasFineLocationPermission() {
        // pkgName stays null unless the instance is a FastSDKInstance; it is passed on as is.
        String pkgName = null;
        if (sdkInstance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) sdkInstance).getPackageInfo().getPackageName();
        }
        // DynamicPermission is created here, on first check; requestDynamicPermission depends on
        // this having run, which refreshMyLocation arranges by checking before requesting.
        if (dynamicPermission == null && context != null) {
            dynamicPermission = new DynamicPermission(context);
        }
        return dynamicPermission != null && dynamicPermission.checkPermission(pkgName, "ACCESS_FINE_LOCATION");
    }

    /**
     * requestFineLocation
     */
    private void requestFineLocation() {
        // Reached when location services are off; shows the enable-location guide only for an
        // Activity context and only when the helper says the guide should show.
        if (context instanceof Activity && getPermissionHelper().shouldShowGuide(context)) {
            if (locationPermissionTracker == null) {
                locationPermissionTracker = getPermissionHelper().createEnabledGuide((Activity) context);
            }
            if (locationPermissionTracker != null) {
                locationPermissionTracker.show();
            }
        }
    }

    /**
     * 无待处理的权限申请时，显示定位权限引导
     */
    private void requestLocationPermissions() {
        // While a platform request is still outstanding, its own result decides the outcome, so
        // the guide is held back.
        if (pendingRequestCount > 0) {
            return;
        }
        List<String> required = Arrays.asList("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        if (context instanceof Activity && getPermissionHelper().shouldShowPermissionGuide(context, required)) {
            if (locationPermissionRequest == null) {
                locationPermissionRequest = getPermissionHelper().createPermissionGuide((Activity) context);
            }
            if (locationPermissionRequest != null) {
                locationPermissionRequest.show();
            }
        }
    }

    /**
     * 是否同时具有精确定位和粗略定位权限
     *
     * @return -
     */
    private boolean hasAllLocationPermissions() {
        // Both fine and coarse grants are needed before refreshMyLocation enables the location
        // layer.
        return PermissionUtils3.isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils3.isPermissionGranted(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 调整待处理的权限申请数
     *
     * @param delta delta
     */
    private void addPendingRequestCount(int delta) {
        pendingRequestCount += delta;
    }

    /**
     * 释放地图及权限引导资源
     */
    public void release() {
        // Destroys the adaptor first, then unregisters the permission listener so later permission
        // results no longer reach this object; the cached LocationManager and both dialogs are
        // dropped too.
        if (mapAdaptor != null) {
            mapAdaptor.destroy();
            mapAdaptor = null;
        }
        if (mapComponent != null) {
            mapComponent.registerPermissionCallback(null);
        }
        locationManager = null;
        if (locationPermissionTracker != null) {
            locationPermissionTracker.release();
            locationPermissionTracker = null;
        }

        if (locationPermissionRequest != null) {
            locationPermissionRequest.release();
            locationPermissionRequest = null;
        }
    }

    /**
     * refresh my location,指定位并添加图标.
     *
     * @param showMyLocation - 显示定位
     */
    public final void refreshMyLocation(boolean showMyLocation) {
        // Hiding needs no permission and is applied at once; showing walks SDK permission, then
        // location service, then platform permissions. Example: SDK permission held, GPS on,
        // coarse missing, so requestLocationPermission(22) runs and the listener enables the layer
        // on grant.
        if (mapAdaptor == null) {
            return;
        }
        if (!showMyLocation) {
            mapAdaptor.setGesturesEnabled(false, animate);
            return;
        }
        if (hasFineLocationPermission()) {
            if (context != null && isLocationAvailable(context)) {
                if (hasAllLocationPermissions()) {
                    mapAdaptor.setGesturesEnabled(true, animate);
                } else {
                    requestLocationPermission(22);
                }
            } else {
                requestFineLocation();
            }

        } else {
            requestDynamicPermission();
        }
    }

    /**
     * updateCircles
     *
     * @param value - Circles
     */
    public final void updateCircles(String value) {
        // stopLocation runs on every call with an adaptor, before the empty check, so an empty
        // value still triggers it.
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.stopLocation();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Circles are added only when the JSON yields at least one entry.
        List<CircleOption> list = QAJsonUtils.getList(value, CircleOption.class);
        if (list.size() > 0) {
            mapAdaptor.addCircles(list);
        }

    }

    /**
     * updateControls
     *
     * @param value - Controls
     */
    public final void updateControls(String value) {
        if (mapAdaptor == null) {
            return;
        }
        // startLocation runs before the empty check, as stopLocation does in updateCircles.
        mapAdaptor.startLocation();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<Controls> list = QAJsonUtils.getList(value, Controls.class);
        if (list.size() > 0) {
            mapAdaptor.setControls(list);
        }
    }

    /**
     * includePoints
     *
     * @param value - List<Point>
     */
    public final void updateIncludePoints(String value) {
        // Empty values leave the current points and the stored list unchanged.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (this.mapAdaptor == null) {
            return;
        }
        List<Point> list = QAJsonUtils.getList(value, Point.class);
        if (list.size() > 0) {
            // isSamePointList sorts both lists in place, so the stored list and the new one are
            // reordered by this check.
            if ((!isSamePointList(list, this.list))) {
                // The region-change flag is set before addPoints so the adaptor sees it when the
                // points are applied.
                this.mapAdaptor.setRegionChangeFlag(2);
                mapAdaptor.addPoints(list);
                // Stored only after a real change, so the next identical value is skipped.
                this.list = list;
            }
        }
    }

    /**
     * updatePolygons
     *
     * @param value - Polygons
     */
    public final void updatePolygons(String value) {
        if (mapAdaptor == null) {
            return;
        }
        // resumeMap runs on every call with an adaptor, even when the value is empty.
        mapAdaptor.resumeMap();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<PolygonOption> list = QAJsonUtils.getList(value, PolygonOption.class);
        if (!list.isEmpty()) {
            mapAdaptor.addPolygons(list);
        }
    }

    /**
     * updatePolylines
     *
     * @param value - Polylines
     */
    public final void updatePolylines(String value) {
        if (mapAdaptor == null) {
            return;
        }
        // pauseMap runs before the empty check, so it happens even when no polylines are given.
        mapAdaptor.pauseMap();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<PolylineOption> list = QAJsonUtils.getList(value, PolylineOption.class);
        if (list.size() > 0) {
            mapAdaptor.addPolylines(list);
        }
    }

    /**
     * updateShowMyLocation
     *
     * @param value - Object
     */
    public final void updateShowMyLocation(Object value) {
        // Any value other than "true" in any letter case, including a missing value, turns the
        // location layer off.
        String show = QAUtils.getString(value, "false");
        if (show.equalsIgnoreCase("true")) {
            showMyLocation = true;
        } else {
            showMyLocation = false;
        }
        // A property change never animates; only enableMyLocation sets animate.
        animate = false;
        refreshMyLocation(showMyLocation);
    }

    /**
     * 给MapAdaptor绑定事件
     */
    public final void bindMapAdaptor() {
        // Without an adaptor nothing is bound, including the permission listener.
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.setMapAdaptorClient(this);
        // The permission listener and ComponentHost link are set only when the QAMap has an
        // instance.
        if (mapComponent != null && mapComponent.getInstance() != null) {
            mapComponent.registerPermissionCallback(permissionResultListener);
            if (mapAdaptor instanceof ComponentHost) {
                ((ComponentHost) mapAdaptor).setComponent(mapComponent);
            }
        }
    }

    /**
     * getCenterLocation
     *
     * @return -
     */
    public HashMap<String, Object> getCenterLocation() {
        // These getters return null without an adaptor; getMapScale returns -1 instead.
        if (mapAdaptor != null) {
            return mapAdaptor.getCenterLocation();
        }
        return null;
    }

    /**
     * getCoordType
     *
     * @return -
     */
    public String getCoordType() {
        if (mapAdaptor != null) {
            return mapAdaptor.getCoordType();
        }
        return null;
    }

    /**
     * getRegion
     *
     * @return -
     */
    public HashMap<String, Point> getRegion() {
        if (mapAdaptor != null) {
            return mapAdaptor.getRegion();
        }
        return null;
    }

    /**
     * getMapScale
     *
     * @return -
     */
    public float getMapScale() {
        return mapAdaptor != null ? mapAdaptor.getMapScale() : -1;
    }

    /**
     * getMapView
     *
     * @return -
     */
    public FrameLayout getMapView() {
        if (mapAdaptor != null) {
            // A view that is not a FrameLayout yields null, as a missing adaptor does.
            View view = mapAdaptor.getView();
            if (view instanceof FrameLayout) {
                return (FrameLayout) view;
            }
        }
        return null;
    }

    /**
     * includePoints
     *
     * @param message - String
     * @return -
     */
    public MapController.MapStatus2 includePoints(String message) {
        // Empty input, JSON that fails to parse and a missing adaptor all give ERROR; parse
        // exceptions are swallowed.
        if (TextUtils.isEmpty(message)) {
            return MapController.MapStatus2.ERROR;
        }
        IncludePointsOption includePointsOption = null;
        try {
            includePointsOption = JSON.parseObject(message, IncludePointsOption.class);
        } catch (Exception ignored) {
        }
        if (mapAdaptor == null || includePointsOption == null) {
            return MapController.MapStatus2.ERROR;
        }
        mapAdaptor.setRegionChangeFlag(2);
        // With no padding the points become the stored list, so a later includepoints property
        // with the same points is skipped; with padding the stored list is cleared, so the next
        // property always applies.
        list = TextUtils.isEmpty(includePointsOption.getPadding())
                ? includePointsOption.getPoints()
                : null;
        return this.mapAdaptor.includePoints(includePointsOption);
    }

    /**
     * check LocationManager
     *
     * @param context     - Context
     * @return            -
     */
    public final boolean isLocationServiceEnabled(Context context) {

        // The LocationManager is looked up once and cached until release; a context that returns
        // no LocationManager gives false.
        if (locationManager == null) {
            Object serviceObj = context.getSystemService(Context.LOCATION_SERVICE);
            if (serviceObj instanceof LocationManager) {
                locationManager = (LocationManager) serviceObj;
            }
        }
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either GPS or the network provider being enabled is enough.
        return gps || network;
    }

    /**
     * centerMyLocation
     */
    public void enableMyLocation() {
        // Sets flag 1 and animate, then uses the same permission chain as the showmylocation
        // property.
        if (mapAdaptor != null) {
            showMyLocation = true;
            animate = true;
            mapAdaptor.setRegionChangeFlag(1);
            refreshMyLocation(showMyLocation);
        }
    }

    /**
     * 触发地图点击事件
     * @param eventName - String
     * @param markerId    - String
     * @param key       - String
     */
    public final void fireMapEvent(String eventName, String markerId, String key) {
        // An empty id or key drops the event. Example: onMarkerClick("m1") fires markertap with
        // {markerId: "m1", id: "m1"}.
        if (!TextUtils.isEmpty(markerId) && !TextUtils.isEmpty(key)) {
            Map<String, Object> params = new HashMap<String, Object>(2);
            params.put(key, markerId);
            params.put("id", markerId);
            if (mapComponent != null) {
                mapComponent.fireEvent(eventName, params);
            }
        }
    }

    /**
     * attachView
     *
     * @param view - View
     */
    public void attachView(View view) {
        if (mapAdaptor != null) {
            mapAdaptor.attachView(view);
        }
    }

    /**
     * 地图配置快速应用
     * 如果添加属性配置, 请在这里添加
     *
     * @param key   - String
     * @param value - Object
     * @return -
     */
    public final boolean applyFeatureProperty(String key, Object value) {
        // Returns false for an unknown key so the caller of applyProperty can tell the property
        // was not handled. Defaults differ by key: enablerotate, enablescroll, showcompass and
        // enablezoom default to true, the other flags to false.
        switch (key) {
            case "showscale":
                setShowScale(QAUtils.getBoolean(value, false));
                break;
            case "mylocationFillColor":
                updateLocationFillColor(QAUtils.getString(value, null));
                break;
            case "mylocationIconPath":
                updateLocationIconPath(QAUtils.getString(value, null));
                break;
            case "enablerotate":
                setEnableRotate(QAUtils.getBoolean(value, true));
                break;
            case "enablescroll":
                setEnableScroll(QAUtils.getBoolean(value, true));
                break;
            case "enableoverlooking":
                setShowOverlooking(QAUtils.getBoolean(value, false));
                break;
            case "showzoom":
                setShowZoom(QAUtils.getBoolean(value, false));
                break;
            case "showcompass":
                setShowCompass(QAUtils.getBoolean(value, true));
                break;
            case "polygons":
                updatePolygons(QAUtils.getString(value, null));
                break;
            case "mylocationStrokeColor":
                updateLocationStrokeColor(QAUtils.getString(value, null));
                break;
            case "enablezoom":
                setEnableZoom(QAUtils.getBoolean(value, true));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * requestDynamicPermission sdk级别权限申请
     */
    public final void requestDynamicPermission() {
        // Does nothing if hasFineLocationPermission never created DynamicPermission, which happens
        // with a null context; the outcome returns through onRequestDynamicPermissionResult.
        if (dynamicPermission != null) {
            dynamicPermission.requestPermission(sdkInstance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * 平台级别权限申请
     *
     * @param requestResultCode - int
     */
    public void requestLocationPermission(int requestResultCode) {
        // A non-Activity context skips the request and leaves pendingRequestCount unchanged.
        if (context != null && context instanceof Activity) {
            // Counted before the request so an early result from the callback still finds a
            // positive count to decrement.
            addPendingRequestCount(1);
            PermissionUtils2.requestPermissions((Activity) context,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                    requestResultCode, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] per, int[] permissionResults) {
                            // The listener runs first, so the count and layer state are updated
                            // before PermissionUtils2 handles the result.
                            permissionResultListener.onPermissionResult(requestCode, per, permissionResults);
                            PermissionUtils2.handlePermissionResult((Activity) context, per, permissionResults);
                        }
                    });

        }
    }

    /**
     * setMapPadding
     *
     * @param y - int
     * @param x - int
     */
    public void setMapPadding(int y, int x) {
        // Passes y then x to the adaptor's setCompassPosition in that order.
        if (mapAdaptor != null) {
            mapAdaptor.setCompassPosition(y, x);
        }
    }

    /**
     * setShowOverlooking
     *
     * @param showOverlooking - boolean
     */
    public final void setShowOverlooking(boolean showOverlooking) {
        if (mapAdaptor != null) {
            // The overlooking flag is passed to the adaptor's setScaleControlEnabled.
            mapAdaptor.setScaleControlEnabled(showOverlooking);
        }
    }

    /**
     * setShowCompass 显示指南
     *
     * @param showCompass - boolean
     */
    public final void setShowCompass(boolean showCompass) {
        if (mapAdaptor != null) {
            // The compass flag is passed to the adaptor's setRotateEnabled.
            mapAdaptor.setRotateEnabled(showCompass);
        }
    }

    /**
     * setShowScale
     *
     * @param showScale - boolean
     */
    public final void setShowScale(boolean showScale) {
        if (mapAdaptor != null) {
            // The scale flag is passed to the adaptor's setShowMyLocation.
            mapAdaptor.setShowMyLocation(showScale);
        }
    }

    /**
     * setShowZoom 显示缩放
     *
     * @param showZoom - boolean
     */
    public final void setShowZoom(boolean showZoom) {
        if (mapAdaptor != null) {
            // The zoom-control flag is passed to the adaptor's setScrollEnabled.
            mapAdaptor.setScrollEnabled(showZoom);
        }
    }

    /**
     * setEnableRotate是否允许转动
     *
     * @param enableRotate - boolean
     */
    public final void setEnableRotate(boolean enableRotate) {
        if (mapAdaptor != null) {
            // The rotate flag is passed to the adaptor's setCompassEnabled.
            mapAdaptor.setCompassEnabled(enableRotate);
        }
    }

    /**
     * setEnableZoom
     *
     * @param enableZoom - boolean
     */
    public final void setEnableZoom(boolean enableZoom) {
        if (mapAdaptor != null) {
            mapAdaptor.enableZoom(enableZoom);
        }
    }

    /**
     * setEnableScroll
     *
     * @param enableScroll - boolean
     */
    public final void setEnableScroll(boolean enableScroll) {
        if (mapAdaptor != null) {
            // The scroll flag is passed to the adaptor's setIndoorEnabled.
            mapAdaptor.setIndoorEnabled(enableScroll);
        }
    }

    /**
     * setLayoutDirection设置布局方向
     *
     * @param direction - String
     */
    public void setLayoutDirection(String direction) {
        if (mapAdaptor != null) {
            mapAdaptor.setLayoutDirection(direction);
        }
    }

    /**
     * setLogoPosition
     *
     * @param x - int
     * @param y - int
     */
    public void setLogoPosition(int x, int y) {
        if (mapAdaptor != null) {
            // Logo coordinates go to the adaptor's setScalePosition.
            mapAdaptor.setScalePosition(x, y);
        }
    }

    /**
     * setMapOffset
     *
     * @param x - int
     * @param y - int
     */
    public void setMapOffset(int x, int y) {
        if (mapAdaptor != null) {
            // Offset coordinates go to the adaptor's setZoomPosition.
            mapAdaptor.setZoomPosition(x, y);
        }
    }

    /**
     * invokeMapMethod
     *
     * @param method   - String
     * @param data     - String
     * @param callback - JSCallback
     */
    public void invokeMapMethod(String method, String data, JSCallback callback) {
        if (mapAdaptor != null) {
            // Method name, data and callback all go to the adaptor's switchIndoorFloor; without an
            // adaptor the callback is never called.
            mapAdaptor.switchIndoorFloor(method, data, callback);
        }
    }

    /**
     * addCustomMarker
     *
     * @param customMarker - CustomMarker
     */
    public void addCustomMarker(CustomMarker customMarker) {
        if (mapAdaptor != null) {
            mapAdaptor.addCustomMarker(customMarker);
        }
    }

    /**
     * translateMarker
     *
     * @param params   - Object
     * @param callback - JSCallback
     * @return -
     */
    public MapController.MapStatus2 translateMarker(Object params, @Nullable JSCallback callback) {
        // Empty input, a missing adaptor or a JSONException gives ERROR; other exceptions from
        // parsing are not caught here.
        String paramsJson = QAUtils.getString(params, null);
        if (TextUtils.isEmpty(paramsJson)) {
            return MapController.MapStatus2.ERROR;
        } else if (mapAdaptor != null) {
            MarkerTranslateParam param;
            try {
                param = JSON.parseObject(paramsJson, MarkerTranslateParam.class);
            } catch (JSONException ex) {
                return MapController.MapStatus2.ERROR;
            }
            return mapAdaptor.translateMarker(param, callback);
        } else {
            return MapController.MapStatus2.ERROR;
        }
    }

    /**
     * isSamePointList
     *
     * @param newPoints - List<Point>
     * @param oldPoints - List<Point>
     * @return -
     */
    public final boolean isSamePointList(List<Point> newPoints, List<Point> oldPoints) {
        // A null list never matches, so the first includepoints value, while the stored list is
        // still null, always applies.
        if (newPoints == null || oldPoints == null) {
            return false;
        }
        if (newPoints.size() != oldPoints.size()) {
            return false;
        }
        // Sorting makes the comparison independent of order but reorders both caller lists and
        // depends on Point's ordering.
        Collections.sort(newPoints);
        Collections.sort(oldPoints);
        for (int i = 0; i < newPoints.size(); i++) {
            // Nulls at the same index on both sides count as equal; a null on one side only means
            // the lists differ.
            if (newPoints.get(i) == null || oldPoints.get(i) == null) {
                if (newPoints.get(i) == null && oldPoints.get(i) != null) {
                    return false;
                }
                if (newPoints.get(i) != null && oldPoints.get(i) == null) {
                    return false;
                }
                continue;
            }
            if (Math.abs(newPoints.get(i).getLatitude() - oldPoints.get(i).getLatitude()) > COORD_EPSILON
                    || Math.abs(newPoints.get(i).getLongitude() - oldPoints.get(i).getLongitude()) > COORD_EPSILON) {
                return false;
            }
        }
        return true;
    }

    /**
     * convertCoordinates
     *
     * @param coordinates - Object
     * @return -
     */
    public LatLng convertCoordinates(Object coordinates) {
        // Returns null for empty input, a missing adaptor or a JSONException, so callers cannot
        // tell these cases apart.
        String coordinatesJson = QAUtils.getString(coordinates, null);
        if (TextUtils.isEmpty(coordinatesJson)) {
            return null;
        } else if (mapAdaptor != null) {
            CoordParams param = null;
            try {
                param = JSON.parseObject(coordinatesJson, CoordParams.class);
            } catch (JSONException ex) {
                return null;
            }
            return mapAdaptor.convertCoord(param);
        } else {
            return null;
        }
    }

    /**
     * takeSnapshot
     *
     * @param listener - SnapshotListener
     */
    public void takeSnapshot(final SnapshotListener listener) {
        if (mapAdaptor == null) {
            return;
        }
        // The wrapper calls the given listener without a null check, so callers must pass a
        // non-null listener.
        mapAdaptor.takeSnapshot(new SnapshotListener() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                listener.onSnapshotReady(snapshot);
            }
        });
    }

    /**
     * updateScale
     *
     * @param value - String
     */
    public final void updateScale(String value) {
        // Example: "abc" becomes 11, "2" is raised to 4, "25" becomes 20 on a non-indoor map and
        // 22 on an indoor one.
        float scale;
        if (!TextUtils.isEmpty(value)) {
            try {
                scale = Float.parseFloat(value);
            } catch (NumberFormatException ignored) {
                scale = DEFAULT_SCALE;
            }
        } else {
            scale = DEFAULT_SCALE;
        }
        if (scale < MIN_LEVEL) {
            scale = MIN_LEVEL;
        }
        // The 20 cap needs an adaptor that reports no indoor map; otherwise only the 22 cap
        // applies.
        if (scale > 20 && mapAdaptor != null && !mapAdaptor.getIndoorMap()) {
            scale = MAX_LEVEL;
        } else if (scale > MAX_LEVEL_FULL) {
            scale = MAX_LEVEL_FULL;
        }
        if (mapAdaptor != null) {
            // Flag 0 is set before the scale so the adaptor sees it when the zoom changes.
            mapAdaptor.setRegionChangeFlag(0);
            mapAdaptor.setScale(scale);
        }
    }

    /**
     * updateLocationFillColor
     *
     * @param color - String
     */
    public final void updateLocationFillColor(String color) {
        // A null or empty color is passed through unchanged.
        if (mapAdaptor != null) {
            mapAdaptor.setLocationFillColor(color);
        }
    }

    /**
     * updateLocationIconPath
     *
     * @param path - String
     */
    public final void updateLocationIconPath(String path) {
        // Empty paths are ignored; others are trimmed before being handed to the adaptor.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        path = path.trim();
        if (mapAdaptor != null) {
            mapAdaptor.setLocationIconPath(path);
        }
    }

    /**
     * updateLocationStrokeColor
     *
     * @param strokeColor - String
     */
    public final void updateLocationStrokeColor(String strokeColor) {
        if (mapAdaptor != null) {
            mapAdaptor.setLocationStrokeColor(strokeColor);
        }
    }

    /**
     * addGroundOverlays
     *
     * @param value - GroundOverlay
     */
    public final void addGroundOverlays(String value) {
        if (mapAdaptor == null) {
            return;
        }
        // Markers are cleared on every call with an adaptor, even when no overlays are given.
        mapAdaptor.clearMarkers();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<GroundOverlayParam> list = QAJsonUtils.getList(value, GroundOverlayParam.class);
        if (list.size() > 0) {
            mapAdaptor.addGroundOverlays(list);
        }
    }

    /**
     * updateLatLng
     */
    public final void updateLatLng() {
        // Copies of the two strings are taken so both checks and the parse read the same values.
        final String latStr = latitudeValue;
        final String longStr = longitudeValue;
        if (latStr == null || longStr == null) {
            return;
        }
        boolean shouldReset = true;
        double latitude = 0;
        double longtitude = 0;
        // A failed latitude parse skips the longitude parse. Example: latitude "91" is out of
        // range, so the center stays put.
        try {
            latitude = Double.valueOf(latStr);
            if (latitude < MIN_LATITUDE || latitude > MAX_LATITUDE) {
                shouldReset = false;
            }
            longtitude = Double.valueOf(longStr);
            if (longtitude < MIN_LONGITUDE || longtitude > MAX_LONGITUDE) {
                shouldReset = false;
            }
        } catch (NumberFormatException ignored) {
            shouldReset = false;
        }
        // Flag 0 is set first and the center moves without animation.
        if (shouldReset && mapAdaptor != null) {
            mapAdaptor.setRegionChangeFlag(0);
            mapAdaptor.setCenter(latitude, longtitude, false);
        }
    }

    /**
     * updateZoomLevels
     *
     * @param params - Object
     */
    public void updateZoomLevels(Object params) {
        // Needs a fastjson JSONObject holding both minLevel and maxLevel; anything else is
        // ignored.
        if (params == null) {
            return;
        }
        if (!(params instanceof JSONObject)) {
            return;
        }
        JSONObject zoomProperties = (JSONObject) params;
        if (!zoomProperties.containsKey("minLevel") || !zoomProperties.containsKey("maxLevel")) {
            return;
        } else {
            Float min = null;
            Float max = null;
            try {
                min = zoomProperties.getFloat("minLevel");
                max = zoomProperties.getFloat("maxLevel");
            } catch (NumberFormatException | JSONException e) {
                // nothing to do
            }
            if (min == null || max == null) {
                return;
            }
            // Example: min 2 and max 25 become 4 and 20; min 21 and max 25 become 21 and 20, and
            // that pair is rejected below.
            if (MIN_LEVEL > min) {
                min = MIN_LEVEL;
            }
            if (max > MAX_LEVEL) {
                max = MAX_LEVEL;
            }
            if (min > max) {
                return;
            }
            if (mapAdaptor != null) {
                // The adaptor takes max first, then min.
                mapAdaptor.setPivot(max, min);
            }

        }
    }

    /**
     * applyProperty
     *
     * @param property - String
     * @param value    - Object
     * @return -
     */
    public boolean applyProperty(String property, Object value) {
        // Returns true for the keys handled here and otherwise whatever applyFeatureProperty
        // returns.
        switch (property) {
            case "latitude":
                // Latitude and longitude share updateLatLng, so the center only changes once both
                // values are present and valid.
                latitudeValue = QAUtils.getString(value, null);
                updateLatLng();
                break;
            case "includepoints":
                updateIncludePoints(QAUtils.getString(value, null));
                break;
            case "rotate":
                updateRotate(QAUtils.getString(value, String.valueOf(DEFAULT_ROTATE)));
                break;
            case "controls":
                updateControls(QAUtils.getString(value, null));
                break;
            case "scale":
                updateScale(QAUtils.getString(value, String.valueOf(DEFAULT_SCALE)));
                break;
            case "longitude":
            // Both spellings reach the same handler.
            case "longtitude":
                longitudeValue = QAUtils.getString(value, null);
                updateLatLng();
                break;
            case "polylines":
                updatePolylines(QAUtils.getString(value, null));
                break;
            case "coordtype":
                applyCoordType(QAUtils.getString(value, null));
                break;
            case "circles":
                updateCircles(QAUtils.getString(value, null));
                break;
            case "markers":
                updateMarkers(QAUtils.getString(value, null));
                break;
            case "showmylocation":
            case "showmyLocation":
                updateShowMyLocation(value);
                break;
            case "groundoverlays":
                addGroundOverlays(QAUtils.getString(value, null));
                break;
            default:
                return applyFeatureProperty(property, value);
        }
        return true;
    }

    /**
     * updateRotate
     *
     * @param value - String
     */
    public final void updateRotate(String value) {
        // Example: "-30" is clamped to 0 and "400" to 360; text that cannot be parsed gives 0.
        float rotate = DEFAULT_ROTATE;
        if (!TextUtils.isEmpty(value)) {
            try {
                rotate = Float.parseFloat(value);
            } catch (NumberFormatException ignored) {
                rotate = DEFAULT_ROTATE;
            }
        }

        if (rotate < MIN_ROTATE) {
            rotate = MIN_ROTATE;
        }

        if (rotate > MAX_ROTATE) {
            rotate = MAX_ROTATE;
        }

        if (mapAdaptor != null) {
            // Flag 3 is set before the rotation is applied.
            mapAdaptor.setRegionChangeFlag(3);
            mapAdaptor.setRotate(rotate);
        }
    }

    /**
     * 在主线程触发 regionchange 事件
     *
     * @param params - HashMap<String, Object>
     */
    @Override
    public void onParams(final HashMap<String, Object> params) {
        if (mapComponent != null) {
            try {
                // Fires directly on the main thread and posts to it from any other thread; the
                // Handler is created on first off-thread call.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mapComponent.fireEvent("regionchange", params);
                } else {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mapComponent.fireEvent("regionchange", params);
                        }
                    });
                }
            } catch (Exception e) {
                FastLogUtils.eF(LOG_TAG, "exception =" + e.getMessage());
            }
        }
    }

    /**
     * onSubtitleClick
     *
     * @param controlId - controlId
     */
    @Override
    public void onSubtitleClick(String controlId) {
        fireMapEvent("controltap", controlId, "controlId");
    }

    /**
     * 触发 loaded 事件
     */
    @Override
    public void onClose() {
        if (mapComponent != null) {
            // Fires "loaded" with no parameters.
            mapComponent.fireEvent("loaded", null);
        }
    }

    /**
     * onMarkerClick
     *
     * @param markerId - markerId
     */
    @Override
    public void onMarkerClick(String markerId) {
        fireMapEvent("markertap", markerId, "markerId");
    }

    /**
     * onSearchText
     *
     * @param markerId - markerId
     */
    @Override
    public void onSearchText(String markerId) {
        fireMapEvent("callouttap", markerId, "markerId");
    }

    /**
     * onMapClick
     *
     * @param point - point
     */
    @Override
    public void onMapClick(LatLng point) {
        if (mapComponent != null) {
            HashMap<String, Object> params = new HashMap<>(2);
            // A null point still fires "tap", with an empty parameter map.
            if (point != null) {
                params.put("latitude", point.latitude);
                params.put("longitude", point.longitude);
            }
            mapComponent.fireEvent("tap", params);
        }
    }

    /**
     * onPoiClick
     *
     * @param point - point
     */
    @Override
    public void onPoiClick(MapPoi point) {
        if (mapComponent != null) {
            HashMap<String, Object> params = new HashMap<>(4);
            // The POI id and name are set whenever the POI exists; coordinates only when it has a
            // position.
            if (point != null) {
                params.put(POI_ID_KEY, point.getUid());
                params.put(POI_NAME_KEY, point.getName());
                if (point.getPosition() != null) {
                    params.put(LATITUDE, point.getPosition().latitude);
                    params.put(LONGITUDE, point.getPosition().longitude);
                }
            }
            mapComponent.fireEvent("poitap", params);
        }
    }

    /**
     *
     * @param permission dialog permission
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean permission) {
        // A denial changes nothing; a grant replays the last requested showMyLocation state
        // through the full chain.
        if (permission) {
            refreshMyLocation(showMyLocation);
        }

    }

    /**
     * getMapSettings
     *
     * @return -
     */
    public Map<String, Object> getMapSettings() {
        HashMap<String, Object> mapSettings = new HashMap<>();
        // Without an adaptor an empty map is returned rather than null.
        if (mapAdaptor == null) {
            return mapSettings;
        }
        mapSettings.putAll(getCenterLocation());
        mapSettings.put("coordtype", getCoordType());
        mapSettings.put("scale", getMapScale());
        mapSettings.put("rotate", mapAdaptor.getRotate());
        mapSettings.put("showmylocation", mapAdaptor.getShowMyLocation());
        // Entries from the settings map and then the location config overwrite earlier keys of the
        // same name.
        mapSettings.putAll(mapAdaptor.getSettingsMap());
        mapSettings.putAll(mapAdaptor.getLocationConfig());
        return mapSettings;

    }

    /**
     * updateMarkers
     *
     * @param value - MarkerOption
     */
    public final void updateMarkers(String value) {
        if (mapAdaptor == null) {
            return;
        }
        // Overlays are cleared on every call with an adaptor, so an empty value leaves the map
        // without them.
        mapAdaptor.clearOverlays();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<MarkerOption> list = QAJsonUtils.getList(value, MarkerOption.class);
        if (list.size() > 0) {
            mapAdaptor.addMarkers(list);
        }
    }

    /**
     * setIndoorMap
     *
     * @param isOpen - boolean
     */
    public void setIndoorMap(boolean isOpen) {
        // Passed straight to the adaptor; updateScale reads the adaptor's indoor state when
        // choosing its upper zoom.
        if (mapAdaptor != null) {
            mapAdaptor.setIndoorMap(isOpen);
        }
    }

}
