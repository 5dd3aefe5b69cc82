/*
 * Binds a page's map element to an inner map implementation of the same simple name from the
 * webapp map package, which createView builds and later methods drive. createView returns a plain
 * error view when the service-country switch is off or the map library is not loaded. Otherwise it
 * builds the inner map for the provider named in mapProvider. The "id" and "componentId"
 * attributes are kept here for style matching and state messages, and other attributes go to the
 * inner map. The JS-facing getters and actions read from or drive the inner map and answer through
 * ParamUtils or the callback, and initialize destroys the inner map.
 */
package com.huawei.fastapp;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.fastapp.webapp.component.map.EventCallback;
import com.huawei.fastapp.webapp.component.map.Point;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

public class MapComponent extends BaseComponent<FrameLayout> implements EventCallback {

    public static final String TAG = "ha5";

    /**
     * createView matches this provider name; with the default value the inner map is built as
     * BAIDU.
     */
    public String mapProvider = "baidu";

    public com.huawei.fastapp.webapp.component.map.MapComponent mapComponent;

    /**
     * Set from the "id" attribute. It is sent with the insert and remove state messages and is
     * compared by applyCustomStyle.
     */
    public String mapId = null;

    @Override
    public void onStop() {
        super.onStop();
        PermissionUtils2.reset();
    }

    @Override
    public void onEvent(String method, JSONObject paramObj) {
        // Events from the inner map are passed on to the page unchanged, as component events named
        // by method.
        sendComponentEvent(method, paramObj);
    }

    @Override
    public boolean applyNativeAttribute(String key, String value, DirtyTracker element) {
        // Attributes that the base class accepts never reach the checks below.
        if (super.applyNativeAttribute(key, value, element)) {
            return true;
        }
        if ("id".equals(key)) {
            mapId = value;
            return true;
        } else if (key.equals("componentId")) {
            componentId = String.valueOf(value);
            return true;
        }
        // Before createView has built the inner map, any other attribute is reported as handled
        // and dropped, and this method does not apply it later.
        if (this.mapComponent == null) {
            return true;
        }
        // Once the inner map exists, it decides whether the attribute is known.
        return this.mapComponent.setProperty2(key, value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the inner map only once it exists; results that arrive earlier
        // are not kept.
        if (mapComponent != null) {
            mapComponent.onLocationPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean applyCustomStyle(Map<String, String> filters) {
        // A match requires every filter key to be "id", "componentId" or "name", with the value
        // equal to mapId, componentId or "map". For example, {id: "m1", name: "map"} with mapId
        // "m1" counts 2 of 2 and matches. {id: "m1", color: "red"} counts 1 of 2 and fails. An
        // empty filter map counts 0 of 0 and matches.
        int attrNum = 0;
        for (Map.Entry<String, String> entry : filters.entrySet()) {
            if ("id".equals(entry.getKey())) {
                attrNum++;
                // A mismatching value ends the check at once, so while mapId is still null any
                // "id" filter fails.
                if (!entry.getValue().equals(mapId)) {
                    return false;
                }
            }
            if ("componentId".equals(entry.getKey())) {
                attrNum++;
                if (!entry.getValue().equals(componentId)) {
                    return false;
                }
            }
            if ("name".equals(entry.getKey())) {
                attrNum++;
                if (!entry.getValue().equals("map")) {
                    return false;
                }
            }
        }
        if (attrNum == filters.size())
            return true;
        return false;
    }

    /**
     * The map's component id, as the map context that createMapContext hands to the page names it.
     */
    public String getComponentRef() {
        return getComponentId();
    }

    @Override
    public void onAttached() {
        // The state message carries mapId, so a map without an "id" attribute reports null.
        sendStateChange("map", "insert", mapId);
    }

    @Override
    public void onDetached() {
        sendStateChange("map", "remove", mapId);
    }

    @Override
    public void applyState(DirtyTracker element) {
        super.applyState(element);
    }

    /**
     * countryInfo is passed to TextView.setText(int) and is therefore taken as a string resource
     * id. The message is centred in black text over the whole component.
     */
    public final FrameLayout createErrorView(int countryInfo) {
        TextView view = new TextView(getContext());
        // MATCH_PARENT, so the message fills the component.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setText(countryInfo);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(view);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    @Override
    public FrameLayout createView() {
        Logger3.logDebug(TAG, "createInstance():");
        // With no page host or no context, no view is returned and mapComponent stays null, so the
        // later methods do nothing.
        if (null == pageHost ||null == pageHost.getContext()) {
            Logger3.logDebug(TAG, "createInstance():HIT0");
            return null;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            // When the service-country switch is off, an error message replaces the map and no
            // inner map is built.
            return createErrorView(1897007891);
        }
        if (!LocationUtils.isMapLoaded()) {
            // The same happens when LocationUtils reports that the map is not loaded.
            return createErrorView(1897005811);
        }
        // Pick the map implementation from the configured provider
        com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider mapType = com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider.GAODE;

        // Names are compared after trimming, and a name that matches none of the five keeps GAODE.
        if (mapProvider.trim().equals("gaode")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider.GAODE;
        } else if (mapProvider.trim().equals("liman")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider.LIMAN;
        } else if (mapProvider.trim().equals("liman_indoor")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider.LIMANINDOOR;
        } else if (mapProvider.trim().equals("baidu")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider.BAIDU;
        } else if (mapProvider.trim().equals("tengxun")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider.TENGXUN;
        }
        Logger3.logDebug(TAG, "createInstance():HIT2");
        // This is the only place that sets mapComponent, and every method below depends on it.
        mapComponent = new com.huawei.fastapp.webapp.component.map.MapComponent(getContext(), mapType, this, pageHost);
        HealthStatistics.report(getContext(), "webappMapComponent", "createBaiDuMapView");
        return mapComponent.getView();
    }

    public void getMapRotate(JSCallback callback) {

        // With no inner map the callback is never called. The inner map returns -1 for "no value",
        // which is reported as failure code 200; any other value is reported as success with
        // errMsg "getMapRotate:ok".
        if (null == mapComponent) {
            return;
        }
        float rotate = mapComponent.getRotate();
        if (rotate == -1) {
            ParamUtils.callbackFail(200, "fail to get rotate", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapRotate:ok");
            resultJson.put("rotate", rotate);
            ParamUtils.callbackSuccess(resultJson, callback, null);
        }
    }

    public void getMapScale(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        float scale = mapComponent.getMapScale();
        // Same -1 rule as the rotation getter, with the value reported under "scale".
        if (scale == -1) {
            ParamUtils.callbackFail(200, "fail to get scale", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapScale:ok");
            resultJson.put("scale", scale);
            ParamUtils.callbackSuccess(resultJson, callback, null);
        }
    }

    public void getMapSkew(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        float skew = mapComponent.getOverlooking();
        // The skew is read through getOverlooking and follows the same -1 rule.
        if (skew == -1) {
            ParamUtils.callbackFail(200, "fail to get skew", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapSkew:ok");
            resultJson.put("skew", skew);
            ParamUtils.callbackSuccess(resultJson, callback, null);
        }
    }

    public void getCenterLocation(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        HashMap<String, Object> location = mapComponent.getCenterLocation();
        // A null result fails; otherwise latitude and longitude are copied from the returned map's
        // keys of the same names.
        if (location == null) {
            ParamUtils.callbackFail(200, "fail to get center location", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapCenterLocation:ok");
            resultJson.put("latitude", location.get("latitude"));
            resultJson.put("longitude", location.get("longitude"));
            ParamUtils.callbackSuccess(resultJson, callback, null);
        }
    }

    public void getMapRegion(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        HashMap<String, Point> region = mapComponent.getRegion();
        // A null region fails; otherwise the "southwest" and "northeast" points each become a
        // latitude/longitude object.
        if (region == null) {
            ParamUtils.callbackFail(200, "fail to get region", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapRegion:ok");

            JSONObject southwest = new JSONObject();
            Point point = region.get("southwest");
            southwest.put("latitude", point.getLatitude());
            southwest.put("longitude", point.getLongitude());
            resultJson.put("southwest", southwest);

            JSONObject northeast = new JSONObject();
            point = region.get("northeast");
            northeast.put("latitude", point.getLatitude());
            northeast.put("longitude", point.getLongitude());
            resultJson.put("northeast", northeast);

            ParamUtils.callbackSuccess(resultJson, callback, null);
        }
    }

    public void includeMapPoints(String param, JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        // Only MapResult.ERROR fails, and any other result counts as success.
        if (mapComponent.includePoints(param) == com.huawei.fastapp.webapp.component.map.MapController.MapResult.ERROR) {
            ParamUtils.callbackFail(200, "fail to include points", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "includeMapPoints:ok");
            ParamUtils.callbackSuccess(resultJson, callback, null);
        }
    }

    public void moveToLocation(String param, String callbackName, JSCallback callback) {
        // Unlike the other methods, a missing inner map fails here with "(-1)", while "(-2)" means
        // setCenter returned false.
        if (null == mapComponent) {
            ParamUtils.callbackFail(200, "fail to move to location(-1)", callback, null);
            return;
        }
        boolean result = mapComponent.setCenter(param, callbackName);
        if (true == result) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "moveToMapLocation:ok");
            ParamUtils.callbackSuccess(resultJson, callback, null);
        } else {
            ParamUtils.callbackFail(200, "fail to move to location(-2)", callback, null);
        }
    }

    public void reset(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        // Turns location display on and reports success with an empty result, without checking the
        // effect.
        mapComponent.enableLocationDisplay();
        ParamUtils.callbackSuccessEmpty(callback, null);
    }

    public void translateMarker(String param, JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        // The translation is requested before the callback check, so it runs even when no callback
        // is given.
        com.huawei.fastapp.webapp.component.map.MapController.MapResult result = mapComponent.translateMarker2(param, callback);
        if (callback == null) {
            return;
        }
        if (result == com.huawei.fastapp.webapp.component.map.MapController.MapResult.ERROR) {
            // Both outcomes go through invokeAndKeepAlive on the callback instead of through
            // ParamUtils.
            callback.invokeAndKeepAlive(Result.builder().fail());
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "translateMapMarker:ok");
            callback.invokeAndKeepAlive(Result.builder().success(resultJson));
        }
    }

    @Override
    public void initialize() {
        // Destroys an existing inner map, but mapComponent keeps its reference, so the methods
        // above still call into that object afterwards.
        if (mapComponent != null) {
            mapComponent.destroyMap();
        }
    }
}
