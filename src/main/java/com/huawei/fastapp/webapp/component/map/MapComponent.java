package com.huawei.fastapp.webapp.component.map;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.Logger3;
import com.huawei.fastapp.MapEventCallback;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QAJsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the adapter's client to receive map callbacks, and acts as the
 * DynamicPermissionListener passed in requestLocationPermission so that quick-app permission
 * results reach onRequestDynamicPermissionResult.
 */
public class MapComponent extends MapEventCallback implements DynamicPermissionListener {
    /**
     * Upper scale limits for applyScale: 20 when the adapter reports the indoor map off, otherwise
     * 22.
     */
    public static final float MAX_INDOOR_SCALE = 20.0f;
    public static final float MAX_SCALE = 22.0f;
    /**
     * applyOverlooking clamps every value into the range from this bound to DEFAULT_OVERLOOKING,
     * that is from -45 to 0.
     */
    public static final float MIN_OVERLOOKING = -45.0f;
    public static final double EPSILON = 1.0E-8d;
    public static final float DEFAULT_SCALE = 4.0f;
    public static final float DEFAULT_ROTATE = 0.0f;
    public static final float FULL_CIRCLE = 360.0f;
    /**
     * Scales below this bound are reset to DEFAULT_SCALE, which has the same value; it is also the
     * fallback text for the "scale" property.
     */
    public static final float MIN_SCALE = 4.0f;
    public static final float DEFAULT_OVERLOOKING = 0.0f;
    public static final float ZERO_OFFSET = 0.0f;
    public static final float ZERO_PADDING = 0.0f;
    /**
     * Inclusive bounds checked by applyCenter before it moves the map.
     */
    public static final int MIN_LATITUDE = -90;
    public static final int MAX_LATITUDE = 90;
    public static final int MIN_LONGITUDE = -180;
    public static final int MAX_LONGITUDE = 180;
    /**
     * Code of the first location permission request. This code and the retry code are handled by
     * permissionCallback.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 22;
    /**
     * Code of the single retry that onLocationPermissionResult issues; a result with this code is
     * never retried again.
     */
    private static final int REQUEST_LOCATION_PERMISSION_SHOW_ALL = 56;
    public static final String TAG = "b";
    /**
     * Created on first use in checkLocationPermission, and only when context is non-null.
     */
    public DynamicPermission permission;
    public Context context;
    public HostComponent pageContext;
    /**
     * Cached by isLocationEnabled on its first successful lookup and dropped in destroyMap.
     */
    public LocationManager locationManager;
    /**
     * Created on demand by getPermissionHelper and kept for the lifetime of this object.
     */
    public LocationGuideHelper permissionHelper;
    /**
     * Guide shown when the system location service is off; built once, reused, and released in
     * destroyMap.
     */
    public PermissionGuideDialog sensorTracker;
    /**
     * Guide shown after location permissions are denied; built once, reused, and released in
     * destroyMap.
     */
    public PermissionGuideDialog locationTracker;
    public EventCallback eventCallback;
    /**
     * Null for LIMAN, LIMANINDOOR and TENGXUN, and after destroyMap; every method checks it before
     * use.
     */
    public MapController mapAdapter;
    public String coordType;
    /**
     * Kept between calls so that latitude and longitude, which arrive as separate properties, can
     * both be present when applyCenter runs.
     */
    public String latitudeText;
    public String longitudeText;
    /**
     * Not read or written by any code in this class.
     */
    public String lastText;
    /**
     * The latest requested state, reapplied when a permission grant arrives later.
     */
    public boolean showLocation = false;
    /**
     * Passed as the second argument of setGesturesEnabled; enableLocationDisplay sets it to true,
     * and the showLocation property resets it to false.
     */
    public boolean forceRefresh = false;
    /**
     * The last point list handed to the adapter, compared in applyIncludePoints so that an
     * identical list is not drawn again.
     */
    public List<Point> points;
    /**
     * Acts on codes 22 and 56 and balances the increment made in requestLocationPermissions. A grant
     * applies the current showLocation and forceRefresh; otherwise the permission guide may be
     * shown.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            // Any other request code passes through untouched.
            if (requestCode == REQUEST_LOCATION_PERMISSION || requestCode == REQUEST_LOCATION_PERMISSION_SHOW_ALL) {
                // Balances the increment made when the request was sent, so startLocationTracker
                // below sees the request as settled.
                addPendingCount(-1);
                // Only grantResults[0] decides the outcome; the request array lists
                // ACCESS_FINE_LOCATION first.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mapAdapter != null) {
                        mapAdapter.setGesturesEnabled(showLocation, forceRefresh);
                    }
                } else {
                    // Shows the permission guide, but only when no other runtime request is still
                    // outstanding.
                    startLocationTracker();
                }
            }
        }
    };
    /**
     * Number of runtime location requests still in flight: raised in requestLocationPermissions,
     * lowered in permissionCallback and on the retry path.
     */
    public int pendingCount = 0;

    /**
     * 地图组件的构造方法。
     *
     * @param c            Android的Context，保存通用的对象和方法
     * @param mProvider    地图提供方
     * @param mEventCb     响应JS页面的事件回调对象
     * @param pageContext2 与JS页面交互的对象
     */
    public MapComponent(Context c, MapProvider mProvider, EventCallback mEventCb,
        HostComponent pageContext2) {
        // GAODE and BAIDU fall through to the default branch and get the same BaiDuCustomMapView.
        switch (mProvider) {
            // These providers have no map view, the adapter stays unset
            case LIMAN:
            case LIMANINDOOR:
            case TENGXUN:
                break;
            default:
                this.mapAdapter = new BaiDuCustomMapView(c, pageContext2);
                break;
        }
        this.context = c;
        this.pageContext = pageContext2;
        this.eventCallback = mEventCb;
        // Runs after the fields are assigned, so the adapter's client already has context and
        // eventCallback set; with no adapter nothing is registered and no map events arrive.
        bindAdapterClient();
    }

    /**
     * Calls clear() on every update, even for an empty value, and only then adds the overlays
     * parsed from the JSON text; an empty list adds nothing.
     */
    private void applyGroundOverlays(String groundoverlaysParam) {
        if (this.mapAdapter == null) {
            return;
        }
        this.mapAdapter.clear();
        if (TextUtils.isEmpty(groundoverlaysParam)) {
            return;
        }
        // QAJsonUtils parses the text as a JSON array of GroundOverlayParam items.
        List<GroundOverlayParam> list = QAJsonUtils.getList(groundoverlaysParam, GroundOverlayParam.class);
        if (list.size() > 0) {
            this.mapAdapter.addGroundOverlays(list);
        }
    }

    /**
     * Null or unparseable text falls back to 0 degrees; for example "abc" logs a trace and rotates
     * to 0, while "90" rotates to 90 with no range check.
     */
    private void applyRotate(String rotateText) {
        float rotateValue = DEFAULT_ROTATE;
        if (rotateText != null) {
            try {
                rotateValue = Float.parseFloat(rotateText);
            } catch (NumberFormatException e) {
                Logger3.logTrace("set rotate fail,use default rotate");
            }
        }
        if (this.mapAdapter != null) {
            // Region-change flag values used in this class: 0 for scale and center, 1 for
            // enableLocationDisplay, 2 for included points, 3 for rotate and 4 for overlooking.
            this.mapAdapter.setRegionChangeFlag(3);
            this.mapAdapter.setRotate(rotateValue);
        }
    }

    /**
     * Clears forceRefresh so that a property update never carries over the forced refresh
     * requested through enableLocationDisplay.
     */
    private void applyShowLocation(Object propertyValue) {
        this.showLocation = ParamUtils.isNotFalse(propertyValue, "false");
        this.forceRefresh = false;
        updateLocationDisplay(this.showLocation);
    }

    /**
     * Calls initMap before parsing, even for an empty value, then adds the parsed markers when the
     * list is not empty.
     */
    private void applyMarkers(String markersParam) {
        if (this.mapAdapter == null) {
            return;
        }
        this.mapAdapter.initMap();
        if (TextUtils.isEmpty(markersParam)) {
            return;
        }
        List<MarkerOption> list = QAJsonUtils.getList(markersParam, MarkerOption.class);
        if (list.size() > 0) {
            this.mapAdapter.addMarkers(list);
        }
    }

    /**
     * Same pattern as the other list properties: calls zoomIn on the adapter first, then passes
     * the parsed controls on only when the list is non-empty.
     */
    private void applyControls(String controlsParam) {
        if (this.mapAdapter == null) {
            return;
        }
        this.mapAdapter.zoomIn();
        if (TextUtils.isEmpty(controlsParam)) {
            return;
        }
        List<Controls> list = QAJsonUtils.getList(controlsParam, Controls.class);
        if (list.size() > 0) {
            this.mapAdapter.setControls(list);
        }
    }

    /**
     * Calls startLocation on the adapter first, then draws the parsed polylines only when there is
     * at least one.
     */
    private void applyPolylines(String polylinesParam) {
        if (this.mapAdapter == null) {
            return;
        }
        this.mapAdapter.startLocation();
        if (TextUtils.isEmpty(polylinesParam)) {
            return;
        }
        List<PolylineOption> list = QAJsonUtils.getList(polylinesParam, PolylineOption.class);
        if (list.size() > 0) {
            this.mapAdapter.drawPolylines(list);
        }
    }

    /**
     * Calls stopLocation on the adapter first, then draws the parsed polygons only when the list
     * is not empty.
     */
    private void applyPolygons(String polygonsParam) {
        if (this.mapAdapter == null) {
            return;
        }
        this.mapAdapter.stopLocation();
        if (TextUtils.isEmpty(polygonsParam)) {
            return;
        }
        List<PolygonOption> list = QAJsonUtils.getList(polygonsParam, PolygonOption.class);
        if (!list.isEmpty()) {
            this.mapAdapter.drawPolygons(list);
        }
    }

    /**
     * Calls zoomOut on the adapter first, then draws the parsed circles only when there is at
     * least one.
     */
    private void applyCircles(String circlesParam) {
        if (this.mapAdapter == null) {
            return;
        }
        this.mapAdapter.zoomOut();
        if (TextUtils.isEmpty(circlesParam)) {
            return;
        }
        List<CircleOption> list = QAJsonUtils.getList(circlesParam, CircleOption.class);
        if (list.size() > 0) {
            this.mapAdapter.drawCircles(list);
        }
    }

    /**
     * An empty value or a missing adapter returns before parsing, leaving the stored points
     * unchanged.
     */
    private void applyIncludePoints(String includePointsParam) {
        if (TextUtils.isEmpty(includePointsParam)) {
            return;
        }
        if (this.mapAdapter == null) {
            return;
        }
        List<Point> newPoints = QAJsonUtils.getList(includePointsParam, Point.class);
        // For example, with stored points [(1,2),(3,4)], the input [(3,4),(1,2)] compares as equal
        // after sorting and nothing is redrawn; a new list of a different size is always drawn and
        // stored.
        if (newPoints.size() > 0 && !isSamePoints(newPoints, this.points)) {
            this.mapAdapter.setRegionChangeFlag(2);
            this.mapAdapter.drawPoints(newPoints);
            this.points = newPoints;
        }
    }

    /**
     * Example: "30" with reverseSkew gives 0 - 30 = -30, which is kept; "60" with reverseSkew
     * gives -60 and is clamped to -45; "10" without reverseSkew is clamped to 0. Unparseable text
     * is treated as 0.
     */
    public final void applyOverlooking(String overlookingText, boolean reverseSkew) {
        float overlookingValue = DEFAULT_OVERLOOKING;
        if (overlookingText != null) {
            try {
                overlookingValue = Float.parseFloat(overlookingText);
            } catch (NumberFormatException e) {
                Logger3.logTrace("set overlooking fail,use default overlooking value");
            }
        }
        if (reverseSkew) {
            overlookingValue = DEFAULT_OVERLOOKING - overlookingValue;
        }
        // distValue2 is the distance above the lower bound, so a negative value means the angle
        // lies below -45.
        float distValue2 = overlookingValue - MIN_OVERLOOKING;
        if (distValue2 < 0.0f) {
            overlookingValue = MIN_OVERLOOKING;
        } else if (overlookingValue - DEFAULT_OVERLOOKING > 0.0f) {
            overlookingValue = DEFAULT_OVERLOOKING;
        }
        if (this.mapAdapter != null) {
            this.mapAdapter.setRegionChangeFlag(4);
            this.mapAdapter.setOverlooking(overlookingValue);
        }
    }

    /**
     * Examples: "2" is below 4 and becomes 4; "21" becomes 20 when the indoor map is off but stays
     * 21 when it is on; "25" with the indoor map on becomes 22. Unparseable text becomes 4.
     */
    private void applyScale(String scaleText) {
        float scaleValue = DEFAULT_SCALE;
        if (scaleText != null) {
            try {
                scaleValue = Float.parseFloat(scaleText);
            } catch (NumberFormatException e) {
                Logger3.logTrace("set scale fail,use default scale");
            }
        }
        if (scaleValue < MIN_SCALE) {
            scaleValue = DEFAULT_SCALE;
        }
        // The indoor cap is applied only when an adapter exists to report the indoor state;
        // otherwise only the general cap of 22 applies.
        if (scaleValue > MAX_INDOOR_SCALE && this.mapAdapter != null && !this.mapAdapter.getIndoorMap()) {
            scaleValue = MAX_INDOOR_SCALE;
        } else if (scaleValue > MAX_SCALE) {
            scaleValue = MAX_SCALE;
        }
        if (this.mapAdapter != null) {
            this.mapAdapter.setRegionChangeFlag(0);
            this.mapAdapter.setScale(scaleValue);
        }
    }

    /**
     * Returns true only when both stored texts parse, both lie within range, and an adapter exists
     * to receive the center.
     */
    public final boolean applyCenter() {
        boolean isPassed = true;
        double center_latitude = ZERO_OFFSET;
        double center_longitude = ZERO_OFFSET;
        // If only one coordinate has arrived so far, nothing happens and the stored text waits for
        // the other.
        if (this.latitudeText == null || this.longitudeText == null) {
            return false;
        }
        try {
            center_latitude = Double.valueOf(this.latitudeText).doubleValue();
            // An out-of-range latitude marks the check as failed but still goes on to parse the
            // longitude, so both problems are logged; for example ("95", "10") logs once and
            // returns false.
            if (center_latitude < MIN_LATITUDE || center_latitude > MAX_LATITUDE) {
                Logger3.logTrace("[WXMap] center value not in the range latitude[-90~90]");
                isPassed = false;
            }
            center_longitude = Double.valueOf(this.longitudeText).doubleValue();
            if (center_longitude < MIN_LONGITUDE || center_longitude > MAX_LONGITUDE) {
                Logger3.logTrace("[WXMap] center value not in the range longitude[-180~180]");
                isPassed = false;
            }
        } catch (NumberFormatException ex) {
            Logger3.logTrace("set map center fail");
            isPassed = false;
        }
        if (isPassed && this.mapAdapter != null) {
            this.mapAdapter.setRegionChangeFlag(0);
            this.mapAdapter.setCenter(center_latitude, center_longitude, false);
            return true;
        }
        return false;
    }

    private void bindAdapterClient() {
        if (this.mapAdapter != null) {
            this.mapAdapter.setMapAdaptorClient(this);
        }
    }

    private void setSatelliteEnabled(boolean enable) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setScrollEnabled(enable);
        }
    }

    private void setTrafficEnabled(boolean enable) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setShowScale(enable);
        }
    }

    /**
     * Creates the helper lazily, so the result is never null.
     */
    @NonNull
    private LocationGuideHelper getPermissionHelper() {
        if (this.permissionHelper == null) {
            this.permissionHelper = new LocationGuideHelper();
        }
        return this.permissionHelper;
    }

    /**
     * True when the GPS or the network provider is enabled; false when either is off only if the
     * other is off too, and false when no LocationManager can be obtained.
     */
    private boolean isLocationEnabled(Context context1) {
        boolean isLocationEnable = false;
        // "location" is the value of Context.LOCATION_SERVICE; the manager is looked up only once
        // and then cached.
        if (this.locationManager == null && context1.getSystemService("location") instanceof LocationManager) {
            this.locationManager = ActivityUtils.castTo(context1.getSystemService("location"), LocationManager.class,
                    true);
        }
        if (this.locationManager == null) {
            return false;
        }
        boolean gpsArg = this.locationManager.isProviderEnabled("gps");
        boolean networkArg = this.locationManager.isProviderEnabled("network");
        if (gpsArg || networkArg) {
            isLocationEnable = true;
        }
        return isLocationEnable;
    }

    /**
     * The provider check runs only on API 23 and above; on older releases the service is assumed
     * to be available.
     */
    private boolean isLocationAvailable(Context context1) {
        boolean isAvailable = true;
        if (Build.VERSION.SDK_INT > 22) {
            isAvailable = isLocationEnabled(context1);
        }
        return isAvailable;
    }

    /**
     * Builds {"detail": {key: eventId, "id": eventId}}; for example onMarkerClick("m1") emits
     * "markertap" with detail {"markerId": "m1", "id": "m1"}. An empty id or key drops the event.
     */
    private void emitIdEvent(String type, String eventId, String key) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject detailObject = new JSONObject();
        detailObject.put(key, eventId);
        detailObject.put("id", eventId);
        JSONObject eventObj = new JSONObject();
        eventObj.put("detail", detailObject);
        if (this.eventCallback != null) {
            this.eventCallback.onEvent(type, eventObj);
        }
    }

    /**
     * pageContext must be non-null because it is dereferenced before any check; false is returned
     * when no DynamicPermission can be created or the quick-app permission is not held.
     */
    private boolean checkLocationPermission() {
        String packageName = this.pageContext.getPackageInfo().getPackageName();
        if (this.permission == null && this.context != null) {
            this.permission = new DynamicPermission(this.context);
        }
        if (this.permission == null || !this.permission.checkPermission(packageName, "ACCESS_FINE_LOCATION")) {
            return false;
        }
        return true;
    }

    /**
     * The outcome arrives asynchronously in onRequestDynamicPermissionResult; nothing is requested
     * while permission is still null.
     */
    private void requestLocationPermission() {
        if (null != this.permission) {
            this.permission.requestPermission(this.pageContext, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Both fine and coarse location must be granted for the layer to be enabled directly.
     */
    private boolean hasLocationPermissions() {
        return PermissionUtils3.isPermissionGranted(this.context, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils3.isPermissionGranted(this.context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Requests only from an Activity context; otherwise nothing is sent and pendingCount is left
     * unchanged.
     */
    private void requestLocationPermissions(int requestCode) {
        if (this.context != null && (this.context instanceof Activity)) {
            // Raised before the request so the decrement in permissionCallback always has a
            // matching increment.
            addPendingCount(1);
            PermissionUtils2.requestPermissions((Activity) this.context, new String[]{"android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"}, requestCode, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                            // Routes every result through the retry logic before it reaches
                            // permissionCallback.
                            onLocationPermissionResult(requestCode, permissions, grantResults);
                        }
                    });
        }
    }

    /**
     * A null type or a missing adapter leaves the adapter unchanged, while applyExtraProperty
     * still records the value in coordType.
     */
    private void setCoordType(String coordType2) {
        if (coordType2 == null || this.mapAdapter == null) {
            return;
        }
        this.mapAdapter.setCoordType(coordType2);
    }

    private void setOverlookingEnabled(boolean enable) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setBuildingsEnabled(enable);
        }
    }

    private void setRotateEnabled(boolean enable) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setTrafficEnabled(enable);
        }
    }

    private void setZoomEnabled(boolean enable) {
        if (this.mapAdapter != null) {
            this.mapAdapter.enableZoom(enable);
        }
    }

    private void setScrollEnabled(boolean enable) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setOverlookEnabled(enable);
        }
    }

    private void setLocationFillColor(String trim) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setLocationFillColor(trim);
        }
    }

    /**
     * The icon path is trimmed and forwarded only when it is non-empty; the color setters around
     * it forward their value as given, null included.
     */
    private void setLocationIconPath(String iconPathArg) {
        if (!TextUtils.isEmpty(iconPathArg) && this.mapAdapter != null) {
            iconPathArg = iconPathArg.trim();
            this.mapAdapter.setLocationIconPath(iconPathArg);
        }
    }

    private void setLocationStrokeColor(String colorLocationStroke) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setLocationStrokeColor(colorLocationStroke);
        }
    }

    /**
     * Needs an Activity context and the helper's consent to show the guide; the dialog is created
     * only once and then reused.
     */
    private void startSensorTracker() {
        if (!(this.context instanceof Activity) || !getPermissionHelper().shouldShowGuide(this.context)) {
            return;
        }
        if (this.sensorTracker == null) {
            this.sensorTracker = getPermissionHelper().createEnabledGuide((Activity) this.context);
        }
        if (this.sensorTracker != null) {
            this.sensorTracker.show();
        }
    }

    /**
     * While runtime requests are outstanding, this returns early so the guide never appears in the
     * middle of a retry.
     */
    private void startLocationTracker() {
        if (pendingCount > 0) {
            return;
        }
        if (!(this.context instanceof Activity)
                || !getPermissionHelper().shouldShowPermissionGuide(this.context, Arrays.asList(
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})))
        {
            return;
        }
        if (this.locationTracker == null) {
            this.locationTracker = getPermissionHelper().createPermissionGuide((Activity) this.context);
        }
        if (this.locationTracker != null) {
            this.locationTracker.show();
        }
    }

    private void addPendingCount(int diff) {
        this.pendingCount += diff;
    }

    /**
     * Turning the layer off skips every permission check; turning it on passes through the
     * quick-app permission, then the location service, then the runtime permissions, and stops at
     * the first check that fails.
     */
    private void updateLocationDisplay(boolean showLocationArg) {
        if (this.mapAdapter == null) {
            return;
        }
        if (!showLocationArg) {
            this.mapAdapter.setGesturesEnabled(false, this.forceRefresh);
            return;
        }
        // After a quick-app permission request, a successful result re-runs this method from
        // onRequestDynamicPermissionResult.
        if (!checkLocationPermission()) {
            requestLocationPermission();
        } else if (this.context == null || !isLocationAvailable(this.context)) {
            startSensorTracker();
        } else if (hasLocationPermissions()) {
            this.mapAdapter.setGesturesEnabled(true, this.forceRefresh);
        } else {
            // 22 is REQUEST_LOCATION_PERMISSION, the code that onLocationPermissionResult may
            // retry as 56.
            requestLocationPermissions(22);
        }
    }

    /**
     * A null list on either side counts as different, so the first includePoints value is always
     * drawn.
     */
    private boolean isSamePoints(List<Point> currentPoints, List<Point> inputPoints) {
        if (currentPoints == null || inputPoints == null) {
            return false;
        }
        if (currentPoints.size() != inputPoints.size()) {
            return false;
        }
        // Sorts both lists in place, which reorders the caller's lists, including the stored
        // points; Point must be Comparable for this to work.
        Collections.sort(currentPoints);
        Collections.sort(inputPoints);
        for (int i = 0; i < currentPoints.size(); i++) {
            if (currentPoints.get(i) != null && inputPoints.get(i) != null) {
                // Coordinates within 1e-8 of each other count as equal, so floating-point noise
                // from JSON parsing does not trigger a redraw.
                if (Math.abs(currentPoints.get(i).getLatitude() - inputPoints.get(i).getLatitude()) > 1.0E-8d
                        || Math.abs(currentPoints.get(i).getLongitude() - inputPoints.get(i).getLongitude()) > 1.0E-8d)
                {
                    return false;
                }
            } else if (currentPoints.get(i) == null && inputPoints.get(i) != null) {
                return false;
            } else if (currentPoints.get(i) != null && inputPoints.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts lowercase and camel-case spellings for several names; "layerStyle" and "enable3D"
     * are accepted and report success without any effect on the map.
     */
    private boolean applyBasicProperty(String propertyName, Object propertyValue) {
        switch (propertyName) {
            case "showScale":
                Logger3.logVerbose(TAG, "to set show scale property");
                setShowScale(ParamUtils.isNotFalse(propertyValue, "false"));
                break;
            case "rotate":
                Logger3.logVerbose(TAG, "to set rotate property");
                applyRotate(ParamUtils.getString(propertyValue, String.valueOf(DEFAULT_ROTATE)));
                break;
            case "enableoverlooking":
            case "enableOverlooking":
                setOverlookingEnabled(ParamUtils.isNotFalse(propertyValue, "false"));
                break;
            case "showcompass":
            case "showCompass":
                // Uses true as the fallback value, while showScale above uses isNotFalse.
                setShowCompass2(ParamUtils.getBoolean(propertyValue, Boolean.valueOf(true)));
                break;
            case "layerStyle":
                Logger3.logVerbose(TAG, "to set LAYER_STYLE property");
                break;
            case "overlooking":
                Logger3.logVerbose(TAG, "to set overlooking property");
                applyOverlooking(ParamUtils.getString(propertyValue, String.valueOf(DEFAULT_OVERLOOKING)), false);
                break;
            // Shares the overlooking path with the sign reversed, so a skew of 30 becomes an
            // overlooking of -30.
            case "skew":
                applyOverlooking(ParamUtils.getString(propertyValue, String.valueOf(DEFAULT_OVERLOOKING)), true);
                break;
            case "enable3D":
                break;
            case "enableZoom":
            case "enablezoom":
                setZoomEnabled(ParamUtils.getBoolean(propertyValue, Boolean.valueOf(true)));
                break;
            default:
                // Unmatched names are passed on to the last dispatcher, which decides the return
                // value.
                return applyExtraProperty(propertyName, propertyValue);
        }
        return true;
    }

    /**
     * The last step of the property chain: a name unknown here makes setProperty2 return false.
     */
    public final boolean applyExtraProperty(String propertyName, Object propertyValue) {
        switch (propertyName) {
            case "enableRotate":
            case "enablerotate":
                setRotateEnabled(ParamUtils.getBoolean(propertyValue, Boolean.valueOf(true)));
                break;
            case "enableScroll":
            case "enablescroll":
                setScrollEnabled(ParamUtils.getBoolean(propertyValue, Boolean.valueOf(true)));
                break;
            case "mylocationFillColor":
                setLocationFillColor(ParamUtils.getString(propertyValue, null));
                break;
            case "enabletraffic":
            case "enableTraffic":
                Logger3.logVerbose(TAG, "to set traffic property");
                setTrafficEnabled(ParamUtils.isNotFalse(propertyValue, "false"));
                break;
            case "enablesatellite":
            case "enableSatellite":
                Logger3.logVerbose(TAG, "to set satellite property");
                setSatelliteEnabled(ParamUtils.isNotFalse(propertyValue, "false"));
                break;
            case "mylocationIconPath":
                setLocationIconPath(ParamUtils.getString(propertyValue, null));
                break;
            case "coordtype":
                Logger3.logVerbose(TAG, "to set baidu map coord type");
                // The raw value is stored in coordType even when the adapter is missing or the
                // value is null.
                this.coordType = ParamUtils.getString(propertyValue, null);
                setCoordType(this.coordType);
                break;
            case "mylocationStrokeColor":
                setLocationStrokeColor(ParamUtils.getString(propertyValue, null));
                break;
            case "setting":
                // The value is parsed as a JSON object whose keys go back through setProperty2, so
                // nested settings are handled as well.
                applySettings(propertyValue);
                break;
            case "groundoverlays":
                applyGroundOverlays(ParamUtils.getString(propertyValue, null));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * @param propertyName Property name
     * @param propertyValue Property value
     * @return true-设置属性成功，false-设置属性失败
     */
    public boolean setProperty2(String propertyName, Object propertyValue) {
        Logger3.logTrace("setProperty() key=" + propertyName + ", value=" + propertyValue);
        switch (propertyName) {
            case "includePoints":
            case "includepoints":
                applyIncludePoints(ParamUtils.getString(propertyValue, null));
                break;
            // Each coordinate stores its text and retries applyCenter, so the map moves once the
            // second of the pair arrives and again on each later change to either one.
            case "latitude":
                this.latitudeText = ParamUtils.getString(propertyValue, null);
                applyCenter();
                break;
            case "covers":
                // "covers" and "subkey" are accepted and logged but change nothing.
                Logger3.logVerbose(TAG, "to set COVERS property");
                break;
            case "subkey":
                Logger3.logVerbose(TAG, "to set SUBKEY property");
                break;
            case "controls":
                applyControls(ParamUtils.getString(propertyValue, null));
                break;
            case "scale":
                applyScale(ParamUtils.getString(propertyValue, String.valueOf(MIN_SCALE)));
                break;
            case "longitude":
                this.longitudeText = ParamUtils.getString(propertyValue, null);
                applyCenter();
                break;
            case "polylines":
            case "polyline":
                applyPolylines(ParamUtils.getString(propertyValue, null));
                break;
            case "polygons":
                applyPolygons(ParamUtils.getString(propertyValue, null));
                break;
            case "circles":
                applyCircles(ParamUtils.getString(propertyValue, null));
                break;
            case "markers":
                applyMarkers(ParamUtils.getString(propertyValue, null));
                break;
            case "showlocation":
            case "showLocation":
            case "showmylocation":
                applyShowLocation(propertyValue);
                break;
            default:
                return applyBasicProperty(propertyName, propertyValue);
        }
        return true;
    }

    /**
     * On success, the whole updateLocationDisplay chain runs again with the current showLocation;
     * a failure is ignored without showing a guide.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isSuccess) {
        if (isSuccess) {
            updateLocationDisplay(this.showLocation);
        }
    }

    @Override
    public void onCalloutClick(String s) {
        emitIdEvent("callouttap", s, "markerId");
    }

    @Override
    public void onControlClick(String s) {
        emitIdEvent("controltap", s, "controlId");
    }

    /**
     * Signals "updated" with a null payload once the adapter reports that the map has loaded.
     */
    @Override
    public void onMapLoaded() {
        if (null != this.eventCallback) {
            this.eventCallback.onEvent("updated", null);
        }
    }

    /**
     * Still emits "poitap" with an empty detail when mapPoi is null; the POI name is sent under
     * both "poiName" and "name".
     */
    @Override
    public void onPoiClick(MapPoi mapPoi) {
        if (this.eventCallback != null) {
            JSONObject detailObject = new JSONObject();
            if (mapPoi != null) {
                detailObject.put("poiId", mapPoi.getUid());
                detailObject.put("poiName", mapPoi.getName());
                detailObject.put("name", mapPoi.getName());
                if (mapPoi.getPosition() != null) {
                    detailObject.put("latitude", Double.valueOf(mapPoi.getPosition().latitude));
                    detailObject.put("longitude", Double.valueOf(mapPoi.getPosition().longitude));
                }
            }
            JSONObject eventObj = new JSONObject();
            eventObj.put("detail", detailObject);
            this.eventCallback.onEvent("poitap", eventObj);
        }
    }

    /**
     * Emits "tap" even when the point is null, in which case the detail object is empty.
     */
    @Override
    public void onMapClick(LatLng point) {
        if (this.eventCallback != null) {
            JSONObject detailObject = new JSONObject();
            if (point != null) {
                detailObject.put("latitude", Double.valueOf(point.latitude));
                detailObject.put("longitude", Double.valueOf(point.longitude));
            }
            JSONObject eventObj = new JSONObject();
            eventObj.put("detail", detailObject);
            this.eventCallback.onEvent("tap", eventObj);
        }
    }

    @Override
    public void onMarkerClick(String s) {
        emitIdEvent("markertap", s, "markerId");
    }

    /**
     * Label taps reuse the "markerId" key, so the page receives them in the same shape as marker
     * taps.
     */
    @Override
    public void onLabelClick(String s) {
        emitIdEvent("labeltap", s, "markerId");
    }

    /**
     * Forwards the adapter's JSON unchanged as the "regionchange" payload.
     */
    @Override
    public void onRegionChange(JSONObject rs) {
        if (null != this.eventCallback) {
            this.eventCallback.onEvent("regionchange", rs);
        }
    }

    // 以下为接口类提供的方法，供JS页面和组件引用
    public FrameLayout getView() {
        // Returns null when there is no adapter or when its view is not a FrameLayout.
        if (this.mapAdapter != null && (this.mapAdapter.getView() instanceof FrameLayout)) {
            return (FrameLayout) this.mapAdapter.getView();
        }
        return null;
    }

    /**
     * 缩放地图以包含给定的点
     *
     * @param optionText 包含点和内边距的JSON文本
     * @return 执行结果
     */
    public MapController.MapResult includePoints(String optionText) {
        if (TextUtils.isEmpty(optionText)) {
            return MapController.MapResult.ERROR;
        }
        IncludePointsOption option;
        try {
            // Any exception thrown during parsing yields ERROR, not only JSON errors.
            option = JSON.parseObject(optionText, IncludePointsOption.class);
        } catch (Exception e) {
            Logger3.logTrace("include points parse fail");
            option = null;
        }
        if (this.mapAdapter != null && option != null) {
            this.mapAdapter.setRegionChangeFlag(2);
            // Without padding the points are stored, so a later includePoints property with the
            // same points skips the redraw; with padding the stored list is cleared, so the next
            // property always draws.
            if (TextUtils.isEmpty(option.getPadding())) {
                this.points = option.getPoints();
            } else {
                this.points = null;
            }
            return this.mapAdapter.includePoints(option);
        }
        return MapController.MapResult.ERROR;
    }

    /**
     * Does nothing without an adapter; otherwise it forces a refresh and flags the region change
     * as 1 before running the location chain.
     */
    public void enableLocationDisplay() {
        if (this.mapAdapter != null) {
            this.showLocation = true;
            this.forceRefresh = true;
            this.mapAdapter.setRegionChangeFlag(1);
            updateLocationDisplay(this.showLocation);
        }
    }

    /**
     * The retry branch can only be taken for code 22, since 56 is excluded; for example, a 22
     * denial for which shouldRequestAgain is true resends as 56, and a 56 denial goes to
     * permissionCallback, which lowers the count and may show the guide.
     */
    public void onLocationPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((requestCode == REQUEST_LOCATION_PERMISSION || requestCode == REQUEST_LOCATION_PERMISSION_SHOW_ALL)
                && requestCode != REQUEST_LOCATION_PERMISSION_SHOW_ALL
                && PermissionUtils2.shouldRequestAgain(permissions, grantResults))
        {
            PermissionUtils2.prepareRequestAgain();
            // Lowered here and raised again by the resend, so pendingCount stays above zero and
            // startLocationTracker stays quiet during the retry.
            addPendingCount(-1);
            requestLocationPermissions(56);
        } else {
            // onRequestFinished is called for every request code that is not retried, including
            // codes that permissionCallback then ignores.
            PermissionUtils2.onRequestFinished();
            if (this.permissionCallback != null) {
                this.permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Pause the map
     */
    public void pauseMap() {
        if (null != this.mapAdapter) {
            this.mapAdapter.pause();
        }
    }

    /**
     * Resume the map
     */
    public void resumeMap() {
        if (null != this.mapAdapter) {
            this.mapAdapter.resume();
        }
    }

    /**
     * 获取目前地图中心位置的经纬度。
     */
    public HashMap<String, Object> getCenterLocation() {
        if (null != this.mapAdapter) {
            return this.mapAdapter.getCenterLocation();
        }
        return null;
    }

    /**
     * 获取地图的可视区域
     */
    public HashMap<String, Point> getRegion() {
        if (null != this.mapAdapter) {
            return this.mapAdapter.getRegion();
        }
        return null;
    }

    /**
     * 获取当前地图的缩放级别
     */
    public float getMapScale() {
        // Returns -1 when no adapter exists; getRotate and getOverlooking below use the same
        // fallback.
        if (null != this.mapAdapter) {
            return this.mapAdapter.getMapScale();
        }
        return -1;
    }

    /**
     * 获取当前地图的旋转角。
     */
    public float getRotate() {
        if (null != this.mapAdapter) {
            return this.mapAdapter.getRotate();
        }
        return -1;
    }

    /**
     * 获取当前地图的俯视角度，范围-45 ~ 0
     */
    public float getOverlooking() {
        if (null != this.mapAdapter) {
            return this.mapAdapter.getOverlooking();
        }
        return -1;
    }

    /**
     * 获取用户设置地图时使用的经纬度类型。
     */
    public String getCoordType() {
        if (null != this.mapAdapter) {
            return this.mapAdapter.getCoordType();
        }
        return null;
    }

    /**
     * Update marker status
     *
     * @param inputParams       Marker info.Such as:
     *                          {"markerId":"markerId","duration": 2000, "rotate": 10, "destination": {"longitude":
     *                          1, "latitude": 45.0}}
     * @param translateCallback Asynchronous callback
     */
    public MapController.MapResult translateMarker2(Object inputParams, @Nullable JSCallback translateCallback) {
        String dataText = ParamUtils.getString(inputParams, null);
        if (TextUtils.isEmpty(dataText) || null == this.mapAdapter) {
            Logger3.logDebug(TAG, "translateMarker() ERROR66");
            return MapController.MapResult.ERROR;
        }
        MarkerTranslateParam params;
        try {
            params = JSON.parseObject(dataText, MarkerTranslateParam.class);
        } catch (JSONException e) {
            Logger3.logTrace("translate marker fail");
            Logger3.logDebug(TAG, "translateMarker() ERROR77");
            return MapController.MapResult.ERROR;
        }
        return this.mapAdapter.translateMarker(params, translateCallback);
    }

    /**
     * Forwards to the adapter's queryLocation; without an adapter the callback is never invoked.
     */
    public void invokeMapMethod(String middleUrl, String extra, JSCallback jsCallback) {
        if (null != this.mapAdapter) {
            this.mapAdapter.queryLocation(middleUrl, extra, jsCallback);
        }
    }

    /**
     * 将输入坐标转换成地图组件需要的坐标格式
     *
     * @param inputParams 坐标参数
     */
    public LatLng convertCoord(Object inputParams) {
        String dataText = ParamUtils.getString(inputParams, null);
        if (TextUtils.isEmpty(dataText) || null == this.mapAdapter) {
            return null;
        }
        CoordParams params;
        try {
            params = JSON.parseObject(dataText, CoordParams.class);
        } catch (JSONException e) {
            Logger3.logTrace("covent coord fail");
            return null;
        }
        return this.mapAdapter.convertCoord(params);
    }

    /**
     * 设置是否显示室内地图
     *
     * @param enabledIndoorMap 是否显示室内地图
     */
    public void setIndoorMapEnabled(boolean enabledIndoorMap) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setIndoorMap(enabledIndoorMap);
        }
    }

    /**
     * 设置地图中心位置
     *
     * @param latitude  latitude 纬度
     * @param longitude 经度
     * @return 布尔值
     */
    public boolean setCenter(String latitude, String longitude) {
        if (null != this.mapAdapter) {
            this.latitudeText = latitude;
            this.longitudeText = longitude;
            return applyCenter();
        }
        return false;
    }

    /**
     * After this call mapAdapter is null and every other method turns into a no-op; the guide
     * dialogs are released and would be recreated on demand, while the permission objects are
     * kept.
     */
    public void destroyMap() {
        if (null != this.mapAdapter) {
            Logger3.logInfo(TAG, "destroy the map");
            this.mapAdapter.destroy();
            this.mapAdapter = null;
        }
        if (null != this.locationManager) {
            this.locationManager = null;
        }
        if (this.sensorTracker != null) {
            this.sensorTracker.release();
            this.sensorTracker = null;
        }
        if (this.locationTracker != null) {
            this.locationTracker.release();
            this.locationTracker = null;
        }
    }

    /**
     * toString() is parsed as a JSON object and each entry goes through setProperty2 in the order
     * of the object's entry set; a null object or a parse failure applies nothing.
     */
    public final void applySettings(Object objectSetting) {
        if (objectSetting == null) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(objectSetting.toString());
        } catch (JSONException e) {
            Logger3.logTrace("parse setting fail");
            return;
        }
        if (jsonObject == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            setProperty2(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 设置地图比例尺是否显示
     *
     * @param enabled 是否显示
     */
    private void setShowScale(boolean enabled) {
        if (this.mapAdapter != null) {
            this.mapAdapter.setCompassEnabled(enabled);
        }
    }

    /**
     * 设置地图指南针是否显示
     *
     * @param showCompass2 是否显示
     */
    private void setShowCompass2(boolean showCompass2) {
        Logger3.logDebug(TAG, "setShowCompass()" + showCompass2);
        if (this.mapAdapter != null) {
            this.mapAdapter.setRotateEnabled(showCompass2);
        }
    }

    /**
     * Receives final permission results once onLocationPermissionResult decides not to retry.
     */
    public interface PermissionCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Only GAODE and BAIDU get an adapter in the constructor; the other three values leave the
     * component without a map.
     */
    public enum MapProvider {
        GAODE, LIMAN, LIMANINDOOR, BAIDU, TENGXUN;
    }
}
