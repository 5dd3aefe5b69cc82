package com.huawei.fastapp;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.webapp.ComponentElement;
import com.huawei.fastapp.webapp.WebComponent;
import com.huawei.fastapp.webapp.component.map.Point;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * A web map component. Map work goes to the MapController built in createView, and most calls do
 * nothing while it is null.
 */
public class MapComponent extends WebComponent<FrameLayout> implements JsonResultCallback {

    public static final String TAG = "ha5";

    /**
     * Read in createView. Values are trimmed and compared case-sensitively, and unrecognised
     * values fall back to GAODE.
     */
    public String mapProvider = "baidu";

    public com.huawei.fastapp.webapp.component.map.MapController mapComponent;

    public String mapId = null;

    @Override
    public void onDetachComponent() {
        super.onDetachComponent();
        PermissionHelper.reset();
    }

    @Override
    public void onResult(String method, JSONObject paramObj) {
        dispatchResult(method, paramObj);
    }

    @Override
    public boolean setAttribute(String key, String value, ComponentElement element) {
        // Superclass attributes win. id and componentId are kept here for matchesAttributes, and
        // all others go to the controller.
        if (super.setAttribute(key, value, element)) {
            return true;
        }
        if ("id".equals(key)) {
            mapId = value;
            return true;
        } else if (key.equals("componentId")) {
            componentId = String.valueOf(value);
            return true;
        }
        if (this.mapComponent == null) {
            // Before the controller exists, other attributes are reported as handled but dropped.
            return true;
        }
        return this.mapComponent.setAttribute(key, value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mapComponent != null) {
            mapComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean matchesAttributes(Map<String, String> filters) {
        // Counts the filter keys this method understands. Any other key leaves the count below
        // filters.size(), so the filter fails, while an empty filter map matches.
        int attrNum = 0;
        for (Map.Entry<String, String> entry : filters.entrySet()) {
            if ("id".equals(entry.getKey())) {
                attrNum++;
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

    @Override
    public void onInsertView() {
        // mapId stays null when no id attribute was set.
        sendViewOperation("map", "insert", mapId);
    }

    @Override
    public void onRemoveView() {
        sendViewOperation("map", "remove", mapId);
    }

    @Override
    public void initEvents(ComponentElement element) {
        super.initEvents(element);
    }

    public final FrameLayout createErrorView(int countryInfo) {
        TextView view = new TextView(instance.getContext());
        // -1 is MATCH_PARENT, so the message fills the component.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        view.setText(countryInfo);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        FrameLayout frameLayout = new FrameLayout(instance.getContext());
        frameLayout.addView(view);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return frameLayout;
    }

    @Override
    public FrameLayout createView() {
        LogWriter.d(TAG, "createInstance():");
        // Returns null, not an error view, when there is no instance or context.
        if (null == instance ||null == instance.getContext()) {
            LogWriter.d(TAG, "createInstance():HIT0");
            return null;
        }
        if (!FeatureSwitch.INSTANCE.isEnabled()) {
            return createErrorView(1897007891);
        }
        if (!LocationUtils.isMapLoaded()) {
            return createErrorView(1897005811);
        }
        // Pick the map implementation from the configured provider
        com.huawei.fastapp.webapp.component.map.MapController.MapType mapType = com.huawei.fastapp.webapp.component.map.MapController.MapType.GAODE;

        if (mapProvider.trim().equals("gaode")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapController.MapType.GAODE;
        } else if (mapProvider.trim().equals("liman")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapController.MapType.LIMAN;
        } else if (mapProvider.trim().equals("liman_indoor")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapController.MapType.LIMANINDOOR;
        } else if (mapProvider.trim().equals("baidu")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapController.MapType.BAIDU;
        } else if (mapProvider.trim().equals("tengxun")) {
            mapType = com.huawei.fastapp.webapp.component.map.MapController.MapType.TENGXUN;
        }
        LogWriter.d(TAG, "createInstance():HIT2");
        mapComponent = new com.huawei.fastapp.webapp.component.map.MapController(getHostActivity(), mapType, this, instance);
        HealthStatistics.report(getHostActivity(), "webappMapComponent", "createBaiDuMapView");
        return mapComponent.getView();
    }

    public void getMapRotate(JSCallback callback) {

        if (null == mapComponent) {
            // With no controller the callback is never called, neither success nor fail.
            // moveToLocation is the exception and fails explicitly.
            return;
        }
        float rotate = mapComponent.getRotate();
        // -1 from the controller means failure. Any other value is returned unchanged.
        if (rotate == -1) {
            CallbackResults.fail(200, "fail to get rotate", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapRotate:ok");
            resultJson.put("rotate", rotate);
            CallbackResults.successWithData(resultJson, callback, null);
        }
    }

    public void getMapScale(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        float scale = mapComponent.getScale();
        if (scale == -1) {
            CallbackResults.fail(200, "fail to get scale", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapScale:ok");
            resultJson.put("scale", scale);
            CallbackResults.successWithData(resultJson, callback, null);
        }
    }

    public void getMapSkew(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        float skew = mapComponent.getSkew();
        if (skew == -1) {
            CallbackResults.fail(200, "fail to get skew", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapSkew:ok");
            resultJson.put("skew", skew);
            CallbackResults.successWithData(resultJson, callback, null);
        }
    }

    public void getCenterLocation(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        HashMap<String, Object> location = mapComponent.getCenterLocation();
        if (location == null) {
            CallbackResults.fail(200, "fail to get center location", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapCenterLocation:ok");
            resultJson.put("latitude", location.get("latitude"));
            resultJson.put("longitude", location.get("longitude"));
            CallbackResults.successWithData(resultJson, callback, null);
        }
    }

    public void getMapRegion(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        HashMap<String, Point> region = mapComponent.getRegion();
        if (region == null) {
            CallbackResults.fail(200, "fail to get region", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapRegion:ok");

            JSONObject southwest = new JSONObject();
            // When region is non-null, both corners are read without a null check.
            Point point = region.get("southwest");
            southwest.put("latitude", point.getLatitude());
            southwest.put("longitude", point.getLongitude());
            resultJson.put("southwest", southwest);

            JSONObject northeast = new JSONObject();
            point = region.get("northeast");
            northeast.put("latitude", point.getLatitude());
            northeast.put("longitude", point.getLongitude());
            resultJson.put("northeast", northeast);

            CallbackResults.successWithData(resultJson, callback, null);
        }
    }

    public void includeMapPoints(String param, JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        if (mapComponent.includePoints(param) == com.huawei.fastapp.webapp.component.map.MapOperations.Status.ERROR) {
            CallbackResults.fail(200, "fail to include points", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "includeMapPoints:ok");
            CallbackResults.successWithData(resultJson, callback, null);
        }
    }

    public void moveToLocation(String param, String callbackName, JSCallback callback) {
        if (null == mapComponent) {
            // All failures use code 200. The message tells a missing controller (-1) apart from a
            // refused move (-2).
            CallbackResults.fail(200, "fail to move to location(-1)", callback, null);
            return;
        }
        boolean result = mapComponent.moveToLocation(param, callbackName);
        if (true == result) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "moveToMapLocation:ok");
            CallbackResults.successWithData(resultJson, callback, null);
        } else {
            CallbackResults.fail(200, "fail to move to location(-2)", callback, null);
        }
    }

    public void triggerMapAction(JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        mapComponent.triggerAction();
        CallbackResults.success(callback, null);
    }

    public void translateMarker(String param, JSCallback callback) {

        if (null == mapComponent) {
            return;
        }
        com.huawei.fastapp.webapp.component.map.MapOperations.Status result = mapComponent.translateMarker(param, callback);
        // The controller receives the callback whatever its value. A null callback only skips the
        // result report.
        if (callback == null) {
            return;
        }
        if (result == com.huawei.fastapp.webapp.component.map.MapOperations.Status.ERROR) {
            callback.invokeAndKeepAlive(Result.builder().fail());
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "translateMapMarker:ok");
            callback.invokeAndKeepAlive(Result.builder().success(resultJson));
        }
    }

    @Override
    public void release() {
        if (mapComponent != null) {
            mapComponent.destroy();
        }
    }
}
