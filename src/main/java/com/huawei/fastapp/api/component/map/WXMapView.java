/*
 * Wraps one map adaptor for the map component, turning string properties from the page into typed,
 * range-checked calls on it and turning adaptor callbacks into component events. The constructor
 * picks the adaptor from MapImp and binds this object as its client. Every later call checks the
 * adaptor for null, so after destroy, or for a choice that creates no adaptor, updates do nothing
 * and queries return null, -1 or ERROR. Showing the user's location runs a chained check:
 * app-level dynamic permission, then the system location service, then the Android runtime
 * permission. Each failure either requests access or fires an "error" event.
 */
package com.huawei.fastapp.api.component.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.api.component.map.IMapAdaptor.RetCode;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastAppInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The proxy object for map component. Use to add and interact with map component.
 */
public class WXMapView extends MapAdaptorClient implements DynamicPermissionCallback {
    /**
     * Bounds and defaults used to clamp or reject center, scale and rotate values before they
     * reach the adaptor.
     */
    private static final int MIN_LONGITUDE = -180;
    private static final int MAX_LONGITUDE = 180;
    private static final float MIN_SCALE = 4;
    private static final float MAX_SCALE = 20;
    private static final float DEFAULT_SCALE = 11;
    private static final float MIN_ROTATE = 0;
    private static final float MAX_ROTATE = 360;
    private static final float DEFAULT_ROTATE = 0;
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    private static final String RESULT_KEY = "result";
    private static final String DATA_KEY = "data";

    private static final String NO_PERMISSION = "no_permission";
    private static final String LOCATION_UNABLE = "system_location_unable";
    private static final String FAILED = "failed";
    /**
     * Tolerance in degrees when comparing include-points, so lists whose coordinates differ by at
     * most 1e-8 count as the same and do not trigger a refit.
     */
    private static final double EPSILON = 1e-8;

    private static final int MIN_LATITUDE = -90;
    private static final int MAX_LATITUDE = 90;
    private static final String TAG = WXMapView.class.getSimpleName();
    /**
     * Raw property strings as received; they are parsed only when applied, and latitude and
     * longitude are kept so the center can be set once both are known.
     */
    private String rotate;
    private String scale;
    private String latitude;
    private String longitude;

    private Context context;
    private WXMap component;
    private IMapAdaptor mapAdaptor;
    private WXSDKInstance instance;

    /**
     * Last coordinate type set through the coordtype property; it is passed to the adaptor only
     * when non-null.
     */
    private String coordType;

    /**
     * Holds "true" or "false" after normalization; it is reused when a permission grant arrives so
     * the pending request can be replayed.
     */
    private String showMyLocation = "false";

    /**
     * Keys reported by isPropertySupported; lookup is exact and case-sensitive, so both spellings
     * of some keys are listed.
     */
    private List<String> supportedProperties;

    /**
     * Set to true only by enableMyLocation; a property change resets it to false before the value
     * is handed to the adaptor.
     */
    private boolean forceLocate = false;

    public WXMapView(Context context, MapImp index, WXMap component, WXSDKInstance instance) {
        this.supportedProperties = new ArrayList<>();
        this.context = context;
        this.instance = instance;
        this.component = component;

        // Only GAODE and BAIDU reach the default branch and get a BaiDuCustomMapView; the other
        // three choices leave mapAdaptor null, so the view is null and all adaptor calls are
        // skipped.
        switch (index) {
            case LIMAN:
                break;
            case LIMANINDOOR:
                break;
            case TENGXUN:
                break;
            default:
                mapAdaptor = new
                        BaiDuCustomMapView(context, instance);
        }
        // Binding must follow adaptor creation, since it registers this object as the adaptor's
        // client.
        bindAdaptor();

        supportedProperties.add("polylines");
        supportedProperties.add("latitude");
        supportedProperties.add("longitude");
        supportedProperties.add("longtitude");
        supportedProperties.add("scale");
        supportedProperties.add("showmylocation");
        supportedProperties.add("showmyLocation");
        supportedProperties.add("markers");
        supportedProperties.add("includePoints");
        supportedProperties.add("controls");
        supportedProperties.add("circles");
        supportedProperties.add("coordtype");
        supportedProperties.add("groundoverlays");
        supportedProperties.add("rotate");
    }

    /**
     * Connects the adaptor to this client. When the component already has an SDK instance, it also
     * registers the runtime permission listener and hands the component to adaptors that act as a
     * ComponentHost. Without the listener, answers to request code 22 never reach this class.
     */
    private void bindAdaptor() {
        if (mapAdaptor != null) {
            mapAdaptor.setMapAdaptorClient(this);
            if (component != null && component.getInstance() != null) {
                component.registerPermissionCallback(permissionCallback);
                if (mapAdaptor instanceof ComponentHost) {
                    ((ComponentHost) mapAdaptor).setComponent(component);
                }
            }
        }
    }

    /**
     * Get the MapView.
     *
     * @return the MapView.
     */
    public FrameLayout getMapView() {
        // The cast assumes the adaptor's view is a FrameLayout; null is returned when no adaptor
        // exists.
        return mapAdaptor != null ? (FrameLayout) mapAdaptor.getView() : null;
    }

    public void onResume() {
        if (mapAdaptor != null) {
            mapAdaptor.onResume();
        }
    }

    public void onPause() {
        if (mapAdaptor != null) {
            mapAdaptor.onPause();
        }
    }

    /**
     * Releases the adaptor and nulls it so every later call does nothing. It also unregisters the
     * permission listener and drops the cached LocationManager, so a later check fetches it again.
     */
    public void destroy() {
        if (mapAdaptor != null) {
            WXLogUtils.d("[WXMap] destroy the map");
            mapAdaptor.destroy();
            mapAdaptor = null;
        }
        if (component != null) {
            component.registerPermissionCallback(null);
        }
        locationManager = null;
    }

    public boolean isPropertySupported(String key) {
        return supportedProperties.contains(key);
    }

    /**
     * Routes one property to its handler and returns true when handled. Keys not listed here fall
     * through to setMyLocationProperty, and its result is returned, so an unknown key yields false
     * after a debug log.
     */
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "polylines":
                addPolylines(WXUtils.getString(param, null));
                break;
            case "latitude":
                // Each coordinate is stored separately, and updateCenter applies the center only
                // once both are non-null; e.g. setting latitude "30" alone changes nothing until
                // longitude arrives.
                latitude = WXUtils.getString(param, null);
                updateCenter();
                break;
            case "longitude":
            case "longtitude":
                longitude = WXUtils.getString(param, null);
                updateCenter();
                break;
            case "scale":
                // A null param falls back to "11.0", the string form of DEFAULT_SCALE, which
                // updateScale parses back to 11.
                scale = WXUtils.getString(param, String.valueOf(DEFAULT_SCALE));
                updateScale();
                break;
            case "showmylocation":
            case "showmyLocation":
                setShowMyLocation(param);
                break;
            case "markers":
                addMarkers(WXUtils.getString(param, null));
                break;
            case "includepoints":
            case "includePoints":
                addIncludePoints(WXUtils.getString(param, null));
                break;
            case "controls":
                addControls(WXUtils.getString(param, null));
                break;
            case "circles":
                addCircles(WXUtils.getString(param, null));
                break;
            case "groundoverlays":
                WXLogUtils.w("[WXMap] this version is not support map overlay");
                addGroundOverlays(WXUtils.getString(param, null));
                break;
            case "rotate":
                WXLogUtils.w("[WXMap] to set rotate property");
                rotate = WXUtils.getString(param, String.valueOf(DEFAULT_ROTATE));
                updateRotate();
                break;
            case "coordtype":
                WXLogUtils.w("[WXMap] to set baidu map coord type");
                coordType = WXUtils.getString(param, null);
                setCoordType(coordType);
                break;
            default:
                return setMyLocationProperty(key,param);
        }
        return true;
    }
    /**
     * Handles the styling keys for the location marker; any other key returns false so the caller
     * can report it as unprocessed.
     */
    private boolean setMyLocationProperty(String key, Object param){
        boolean ret = true;
        switch (key) {
            case "mylocationFillColor":
                setMyLocationFillColor(WXUtils.getString(param, null));
                break;
            case "mylocationStrokeColor":
                setMyLocationStrokeColor(WXUtils.getString(param, null));
                break;
            case "mylocationIconPath":
                setMyLocationIconPath(WXUtils.getString(param, null));
                break;
            default:
                WXLogUtils.d("[WXMap] map component not processed para  key:" + key);
                ret = false;
                break;
        }
        return ret;
    }

    private void setMyLocationFillColor(String color){
        if (mapAdaptor != null) {
            mapAdaptor.setLocationFillColor(color);
        }
    }

    private void setMyLocationStrokeColor(String color){
        if (mapAdaptor != null) {
            mapAdaptor.setLocationStrokeColor(color);
        }
    }

    /**
     * Empty or null paths are ignored; otherwise surrounding whitespace is trimmed before the
     * adaptor sees the path.
     */
    private void setMyLocationIconPath(String path){

        if (!TextUtils.isEmpty(path)) {
            path = path.trim();
            if (mapAdaptor!=null){
                mapAdaptor.setLocationIconPath(path);
            }
        }
    }

    /**
     * Indicate whether to show my location by declaring the value of showMyLocation property for
     * map component.
     *
     * @param param indicate set the map to show my location or not
     */
    private void setShowMyLocation(Object param) {
        // Normalizes case-insensitively: "TRUE" becomes "true", while any other value, such as
        // "yes" or null, becomes "false".
        showMyLocation = WXUtils.getString(param, "false");
        if (showMyLocation.equalsIgnoreCase("true")) {
            showMyLocation = "true";
        } else {
            showMyLocation = "false";
        }
        // A property-driven change never forces a locate; only enableMyLocation sets forceLocate
        // to true.
        forceLocate = false;
        updateShowMyLocation(showMyLocation);
    }

    private void setCoordType(String coordType) {
        if (coordType != null && mapAdaptor != null) {
            mapAdaptor.setCoordType(coordType);
        }
    }

    /**
     * Update the MapView, show my location when the param indicate true
     *
     * @param showMyLocation "true" to show my location, "false" otherwise
     */
    private void updateShowMyLocation(String showMyLocation) {
        // Runs for both "true" and "false", and the order matters. The app-level permission is
        // checked first; if missing, DynamicPermission requests it, and the answer comes back
        // through onRequestDynamicPermissionResult, which calls this method again. Next the system
        // location service must be on, otherwise an "error" event with system_location_unable
        // fires. Last the Android runtime permissions are checked; if missing, they are requested
        // with code 22, and the answer reaches permissionCallback.
        if (showMyLocation != null && mapAdaptor != null) {
            if (checkLocationPermission()) {
                if (context != null && isLocationAvailable(context)) {
                    if (hasLocationPermission()) {
                        mapAdaptor.setShowMyLocation(Boolean.valueOf(showMyLocation), forceLocate);
                    } else {
                        requestLocationPermission(22);
                    }
                } else {
                    onLocationUnable();
                }
            } else {
                requestPermission();
            }
        }
    }


    /**
     * Both fine and coarse location must be granted at runtime; if either is missing, a new
     * request is made.
     */
    private boolean hasLocationPermission() {
        return com.huawei.fastapp.api.permission.PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                && com.huawei.fastapp.api.permission.PermissionChecker.hasPermission(context,
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Asks the app-level permission manager whether the current app, identified by package name,
     * holds fine location. The package name stays null unless the instance is a FastAppInstance.
     * The manager is created lazily; with no context it stays null and the check fails.
     */
    private boolean checkLocationPermission() {
        String pkgName = null;
        if (instance instanceof FastAppInstance) {
            FastAppInstance fastAppInstance = (FastAppInstance) instance;
            pkgName = fastAppInstance.getAppInfo().getPackageName();
        }

        if (permissionManager == null && context != null) {
            permissionManager = new DynamicPermission(context);
        }
        if (permissionManager == null ||
                !permissionManager.checkPermission(pkgName, "ACCESS_FINE_LOCATION")) {
            return false;
        }
        return true;
    }

    /**
     * Only an Activity context can show the system dialog; otherwise nothing is requested and no
     * result ever arrives. The code 22 must match the one permissionCallback checks.
     */
    private void requestLocationPermission(int requestCurPermissionCode) {
        if (context != null && context instanceof Activity) {
            String[] permissions = new String[2];
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCurPermissionCode);
        }
    }

    /**
     * The manager reports back through onRequestDynamicPermissionResult on this object.
     */
    private void requestPermission() {
        if (permissionManager != null) {
            permissionManager.requestPermission(instance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * On API 22 and lower the provider state is not checked and location is treated as available.
     */
    private boolean isLocationAvailable(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        return isGpsOrNetworkEnabled(context);
    }

    private DynamicPermission permissionManager;
    private LocationManager locationManager;

    /**
     * Caches the LocationManager across calls and returns true if either the GPS or the network
     * provider is enabled; it returns false when the service is unavailable.
     */
    private boolean isGpsOrNetworkEnabled(Context context) {
        boolean isGpsOrNetworkEnabled = false;

        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager != null) {
            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWorkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isGpsOrNetworkEnabled = isGpsEnabled || isNetWorkEnabled;
        }
        return isGpsOrNetworkEnabled;
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            updateShowMyLocation(showMyLocation);
        } else if (component != null) {
            notifyPermissionDenied();
        }
    }

    /**
     * The event payload is result "failed" with data "no_permission"; the method dereferences
     * component, so it relies on component being set.
     */
    private void notifyPermissionDenied() {
        WXLogUtils.e(TAG, "the dynamic permission of map have been rejected ");
        Map<String, Object> params = new HashMap<>(2);
        params.put(RESULT_KEY, FAILED);
        params.put(DATA_KEY, NO_PERMISSION);
        component.fireEvent("error", params);
    }

    /**
     * Parses the value and clamps it to 4..20: "25" becomes 20, "2" becomes 4, and an unparsable
     * "abc" falls back to 11 with an error log. A null value keeps the default of 11.
     */
    private void updateScale() {
        float scaleValue = DEFAULT_SCALE;
        if (scale != null) {
            try {
                scaleValue = Float.parseFloat(scale);
            } catch (NumberFormatException error) {
                scaleValue = DEFAULT_SCALE;
                WXLogUtils.e("[WXMap] map component scale para error:", error.getMessage());
            }
        }
        if (scaleValue < MIN_SCALE) {
            scaleValue = MIN_SCALE;
        }
        if (scaleValue > MAX_SCALE) {
            scaleValue = MAX_SCALE;
        }
        if (mapAdaptor != null) {
            mapAdaptor.setScale(scaleValue);
        }
    }

    /**
     * Uses the same pattern for rotation, clamped to 0..360: "-30" becomes 0, "400" becomes 360,
     * and an unparsable value becomes 0.
     */
    private void updateRotate() {
        float rotateValue = DEFAULT_ROTATE;
        if (rotate != null) {
            try {
                rotateValue = Float.parseFloat(rotate);
            } catch (NumberFormatException error) {
                rotateValue = DEFAULT_ROTATE;
                WXLogUtils.e("[WXMap] map component rotate para error:", error.getMessage());
            }
        }
        if (rotateValue < MIN_ROTATE) {
            rotateValue = MIN_ROTATE;
        }
        if (rotateValue > MAX_ROTATE) {
            rotateValue = MAX_ROTATE;
        }
        if (mapAdaptor != null) {
            mapAdaptor.setRotate(rotateValue);
        }
    }

    /**
     * Both bounds are inclusive, so latitude 90 and longitude -180 are accepted. Both values are
     * parsed and checked even when the first is out of range, so each problem is logged; e.g.
     * latitude "95" with longitude "120" logs the latitude error and leaves the center unchanged.
     */
    private void updateCenter() {
        if (latitude != null && longitude != null) {
            double latitudeValue = 0;
            double longitudeValue = 0;
            boolean validRang = true;
            try {
                latitudeValue = Double.valueOf(latitude);
                if (latitudeValue < MIN_LATITUDE || latitudeValue > MAX_LATITUDE) {
                    WXLogUtils.e("[WXMap] center value not in the range latitude[-90~90]");
                    validRang = false;
                }

                longitudeValue = Double.valueOf(longitude);
                if (longitudeValue < MIN_LONGITUDE || longitudeValue > MAX_LONGITUDE) {
                    WXLogUtils.e("[WXMap] center value not in the range longitude[-180~180]");
                    validRang = false;
                }
            } catch (NumberFormatException error) {
                validRang = false;
                WXLogUtils.e("[WXMap] Parse latitude longitude value error:" + error.getMessage());
            }
            if (validRang && mapAdaptor != null) {
                mapAdaptor.setMapCenter(latitudeValue, longitudeValue);
            }
        }
    }

    /**
     * Replaces rather than appends: existing markers are cleared first, so a JSON array with no
     * entries removes all markers. An empty or null string leaves the current markers in place.
     */
    private void addMarkers(String param) {
        if (!TextUtils.isEmpty(param)) {
            if (mapAdaptor != null){
                mapAdaptor.clearMarkers();
            }

            List<MarkerOption> markerOptions = WXJsonUtils.getList(param, MarkerOption.class);
            if (mapAdaptor != null && markerOptions.size() > 0) {
                RetCode retCode = mapAdaptor.addMarkers(markerOptions);
                if (retCode != RetCode.SUCCESS) {
                    WXLogUtils.e("[WXMap] [Marker] add Marker fail");
                }
            }
        }
    }

    private void addPolylines(String param) {
        if (!TextUtils.isEmpty(param)) {
            if (mapAdaptor != null){
                mapAdaptor.getMarkerCount();
            }

            // Only a non-empty parsed list is passed to the adaptor; a failure is logged, not
            // reported to the page.
            List<PolylineOption> polylineOptions = WXJsonUtils.getList(param, PolylineOption.class);
            if (mapAdaptor != null && polylineOptions.size() > 0) {
                RetCode retCode = mapAdaptor.addPolylines(polylineOptions);
                if (retCode != RetCode.SUCCESS) {
                    WXLogUtils.e("[WXMap] [Polyline] add polyline fail");
                }
            }
        }
    }

    /**
     * Points last passed to fitPoints, kept so that setting the same set again skips the refit.
     */
    private List<Point> lastIncludePoints;

    /**
     * Refits the viewport only when the new set differs from the last one. lastIncludePoints is
     * updated even if fitPoints fails, so resending the same set after a failure does not retry.
     */
    private void addIncludePoints(String param) {
        if (!TextUtils.isEmpty(param)) {
            List<Point> includePoints = WXJsonUtils.getList(param, Point.class);
            if (mapAdaptor != null && includePoints.size() > 0) {
                if (!isSamePoints(includePoints, lastIncludePoints)) {
                    RetCode retCode = mapAdaptor.fitPoints(includePoints);
                    if (retCode != RetCode.SUCCESS) {
                        WXLogUtils.e("[WXMap] [displayIncludePoints] add Include-Points fail");
                    }
                    lastIncludePoints = includePoints;
                }
            }
        }
    }

    /**
     * Compares without regard to order: both lists are sorted in place with Point's natural
     * ordering and then compared position by position, each coordinate within EPSILON. A null list
     * on either side counts as different, and two null entries at the same position count as
     * equal. Sorting also reorders the stored lastIncludePoints and the caller's new list.
     */
    private boolean isSamePoints(List<Point> includePoints, List<Point> lastIncludePoints) {
        if (includePoints == null || lastIncludePoints == null) {
            return false;
        }
        if (includePoints.size() != lastIncludePoints.size()) {
            return false;
        }
        Collections.sort(includePoints);
        Collections.sort(lastIncludePoints);
        for (int i = 0; i < includePoints.size(); i++) {
            if (includePoints.get(i) != null && lastIncludePoints.get(i) != null) {
                if (Math.abs(includePoints.get(i).getLatitude() - lastIncludePoints.get(i).getLatitude()) > EPSILON) {
                    return false;
                }
                if (Math.abs(includePoints.get(i).getLongitude() - lastIncludePoints.get(i).getLongitude()) > EPSILON) {
                    return false;
                }
            } else if (includePoints.get(i) == null && lastIncludePoints.get(i) != null) {
                return false;
            } else if (includePoints.get(i) != null && lastIncludePoints.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same clear-then-add replacement as markers, for on-map controls.
     */
    private void addControls(String param) {
        if (!TextUtils.isEmpty(param)) {
            if (mapAdaptor != null){
                mapAdaptor.clearControls();
            }

            List<Controls> controls = WXJsonUtils.getList(param, Controls.class);
            if (mapAdaptor != null && controls.size() > 0) {
                RetCode retCode = mapAdaptor.addControls(controls);
                if (retCode != RetCode.SUCCESS) {
                    WXLogUtils.e("[WXMap] [Control] add Control fail");
                }
            }
        }
    }

    /**
     * Uses the same clear-then-add replacement as markers, for circles.
     */
    private void addCircles(String param) {
        if (!TextUtils.isEmpty(param)) {
            if (mapAdaptor != null){
                mapAdaptor.clearCircles();
            }

            List<CircleOption> circles = WXJsonUtils.getList(param, CircleOption.class);
            if (mapAdaptor != null && circles.size() > 0) {
                RetCode retCode = mapAdaptor.addCircles(circles);
                if (retCode != RetCode.SUCCESS) {
                    WXLogUtils.e("[WXMap] [Circle] add Circle fail");
                }
            }
        }
    }

    /**
     * Clears existing overlays before adding; the adaptor's result code is not checked here.
     */
    private void addGroundOverlays(String param) {
        if (!TextUtils.isEmpty(param) && mapAdaptor != null) {
            mapAdaptor.clearOverlays();

            List<GroundOverlayParam> overlays = WXJsonUtils.getList(param, GroundOverlayParam.class);
            if (!overlays.isEmpty()) {
                mapAdaptor.addGroundOverlays(overlays);
            }
        }
    }

    /**
     * The adaptor callbacks below become component events named after the interaction.
     */
    @Override
    public void onMarkerTap(String markerId) {
        fireIdEvent("markertap", markerId);
    }

    @Override
    public void onCalloutTap(String event) {
        fireIdEvent("callouttap", event);
    }

    @Override
    public void onRegionChange(HashMap<String, Object> param) {
        if (component != null) {
            component.fireEvent("regionchange", param);
        }
    }

    @Override
    public void onLoaded() {
        if (component != null) {
            component.fireEvent("loaded", null);
        }
    }

    @Override
    public void onLocationUnable() {
        if (component != null) {
            Map<String, Object> params = new HashMap<>(2);
            params.put(RESULT_KEY, FAILED);
            params.put(DATA_KEY, LOCATION_UNABLE);
            component.fireEvent("error", params);
        }
    }

    @Override
    public void onControlTap(String controlId) {
        fireIdEvent("controltap", controlId);
    }

    /**
     * The event carries the tapped point under the latitude and longitude keys.
     */
    @Override
    public void onTap(LatLng latlng) {
        if (component != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(KEY_LATITUDE, latlng.latitude);
            params.put(KEY_LONGITUDE, latlng.longitude);
            component.fireEvent("tap", params);
        }
    }

    /**
     * Skips the event when the id is empty or no component is attached; the payload holds only the
     * id.
     */
    private void fireIdEvent(String event, String id) {
        if (!TextUtils.isEmpty(id)) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("id", id);

            if (component != null) {
                component.fireEvent(event, params);
            }
        }
    }

    /**
     * Returns ERROR for empty input, for JSON that fails to parse into IncludePointsOption, or
     * when no adaptor exists; any exception during parsing is caught and logged. Otherwise the
     * adaptor's own result is returned.
     */
    public RetCode includePoints(String param) {
        if (TextUtils.isEmpty(param)) {
            return RetCode.ERROR;
        }

        IncludePointsOption includePointsOption = null;
        try {
            includePointsOption = JSON.parseObject(param, IncludePointsOption.class);
        } catch (Exception error) {
            WXLogUtils.e("[WXMap] [Include-Points] Include-Points-Option:", error.getMessage());
        }

        return mapAdaptor != null && includePointsOption != null ? mapAdaptor.includePoints(includePointsOption) :
                RetCode.ERROR;
    }

    /**
     * Unlike includePoints, only JSONException is caught here; the callback is forwarded untouched
     * and may be null.
     */
    public RetCode translateMarker(Object param, @Nullable JSCallback callback) {
        String paramValue = WXUtils.getString(param, null);

        if (TextUtils.isEmpty(paramValue) || mapAdaptor == null) {
            return RetCode.ERROR;
        }

        MarkerTranslateParam markerTranslateParam = null;

        try {
            markerTranslateParam = JSON.parseObject(paramValue, MarkerTranslateParam.class);
        } catch (JSONException error) {
            WXLogUtils.e("[WXMap] [translateMarker]", error.getMessage());
            return RetCode.ERROR;
        }

        return mapAdaptor.translateMarker(markerTranslateParam, callback);
    }

    public Point getCenterLocation() {
        return mapAdaptor != null ? mapAdaptor.getCenterLocation() : null;
    }

    public float getMapScale() {
        // -1 signals that no adaptor is bound.
        return mapAdaptor != null ? mapAdaptor.getMapScale() : -1;
    }

    public HashMap<String, Point> getRegion() {
        return mapAdaptor != null ? mapAdaptor.getRegion() : null;
    }

    public String getCoordType() {
        return mapAdaptor != null ? mapAdaptor.getCoordType() : null;
    }

    /**
     * Returns null when the input is empty, no adaptor exists or the JSON does not parse;
     * otherwise it returns the adaptor's converted point.
     */
    public LatLng convertCoord(Object param) {
        String paramValue = WXUtils.getString(param, null);
        if (TextUtils.isEmpty(paramValue) || mapAdaptor == null) {
            return null;
        }

        CoordParams coordParams = null;
        try {
            coordParams = JSON.parseObject(paramValue, CoordParams.class);
        } catch (JSONException error) {
            WXLogUtils.e("[WXMap] [coventCoord]", error.getMessage());
            return null;
        }

        return mapAdaptor.convertCoord(coordParams);
    }

    /**
     * Forces the location display on and asks for an active locate. It returns SUCCESS as soon as
     * an adaptor exists, even if the permission chain only starts a request or fires an error.
     */
    public RetCode enableMyLocation() {
        if (mapAdaptor != null) {
            showMyLocation = "true";
            forceLocate = true;
            updateShowMyLocation(showMyLocation);
            return RetCode.SUCCESS;
        }
        return RetCode.ERROR;
    }

    /**
     * Receives runtime permission answers forwarded by the component. Only code 22 is handled, and
     * only the first grant result decides. A denial or an empty array fires the no_permission
     * error; a grant applies the stored state directly without rechecking the location service.
     */
    private PermissionResultListener permissionCallback = new PermissionResultListener() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == 22) {
                if (permissions.length <= 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    notifyPermissionDenied();
                } else {
                    if (mapAdaptor != null) {
                        mapAdaptor.setShowMyLocation(Boolean.valueOf(showMyLocation), forceLocate);
                    }
                }
            }
        }
    };

    /**
     * Implemented by permissionCallback, registered with the component in bindAdaptor and
     * unregistered with null in destroy.
     */
    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Selects the adaptor built in the constructor.
     */
    public enum MapImp {
        GAODE, LIMAN, LIMANINDOOR, BAIDU, TENGXUN
    }

}
