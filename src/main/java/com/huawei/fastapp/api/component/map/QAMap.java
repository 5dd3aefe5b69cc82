/*
 * Connects the quick-app "map" component to a MapComponent that draws the map for the chosen
 * provider. createViewImpl either returns a placeholder text view or creates the MapComponent
 * through createMapView and uses its view as the host view. mQAMapView is the shared state: every
 * JS method checks it first and returns without calling back while it is null, which is the case
 * before the view is created and after destroy. The JS methods parse their arguments, hand the
 * work to mQAMapView and report Result success or failure through the JSCallback. Attributes,
 * custom-marker children, layout direction and permission results are also passed to the map.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.api.component.gesture.GestureLeafFrameLayout;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.ui.component.OnDomTreeChangeListener;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map Component: Displays location with marker.
 */
@Component(name = "map", isLazy = false, registerType = BatchMode.BATCH)
public class QAMap extends QAVContainer<FrameLayout> {
    private static final String TAG = QAMap.class.getSimpleName();

    private static final String MAP_PROVIDER_GAODE = "gaode";
    private static final String MAP_PROVIDER_LIMAN = "liman";
    private static final String MAP_PROVIDER_LIMAN_INDOOR = "liman_indoor";
    private static final String MAP_PROVIDER_BAIDU = "baidu";
    private static final String MAP_PROVIDER_TENG_XUN = "tengxun";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String NORTH_EAST = "northeast";
    private static final String SOUTH_WEST = "southwest";
    private static final String SCALE = "scale";
    private static final String COORDTYPE = "coordtype";
    /**
     * Sentinel meaning "no usable value": getScale compares the map scale with it, and getRealCoor
     * uses the same -1 to signal a rejected coordinate.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Provider name read by createMapView; any value that matches none of the known names after
     * trimming selects GAODE, not this default.
     */
    private String mMapProvider = MAP_PROVIDER_BAIDU;
    /**
     * Single listener that receives every permission result except the one case where
     * onRequestPermissionsResult returns early; registering again replaces the previous listener.
     */
    private MapComponent.PermissionResultListener mCallback;
    /**
     * Null until createViewImpl builds a real map and null again after destroy; every delegating
     * method returns early while it is null.
     */
    private MapComponent mQAMapView;
    private QASDKInstance mInstance;

    static {
        // Runs once when the class loads; the constructor calls the same loader again for each
        // instance.
        LocationUtils.loadMapLibraries(QAMap.class.getSimpleName());
    }

    public QAMap(QASDKInstance instance, String name, QAVContainer parent) {
        super(instance, name, parent);
        // The instance is stored before setHalfScreenMap runs because that method reads mInstance
        // to get the page name.
        init(instance);
        LocationUtils.loadMapLibraries(TAG);
        setGrayModeDisabledComponent(true);
        setHalfScreenMap();
    }

    /**
     * Builds the fallback host view shown instead of a map: a full-size gesture frame holding one
     * centred TextView filled with the given string resource.
     */
    private FrameLayout buildView(int stringID) {
        GestureLeafFrameLayout mapManager = new GestureLeafFrameLayout(mContext);
        TextView textView = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(stringID);
        textView.setGravity(Gravity.CENTER);
        mapManager.addView(textView);
        mapManager.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapManager;
    }

    /**
     * Sends nothing when either the callback or the result is null, so a JS method with no
     * callback still runs its map call without failing.
     */
    private void callBack(JSCallback callback, Object result) {
        if ((callback != null) && (result != null)) {
            callback.invoke(result);
        }
    }

    /**
     * Builds a failure Result with the message and code; the position setters use code 202 for
     * every parameter error.
     */
    private void callBackFailResult(JSCallback callback, int errorCode, String message) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, errorCode));
        }
    }

    /**
     * Trims the provider name before each comparison, so " liman " picks LIMAN and an unknown
     * value such as "osm" falls back to GAODE. The new MapComponent is kept in mQAMapView, and its
     * map view becomes the component's host view.
     */
    private FrameLayout createMapView(Context context, QASDKInstance instance) {
        MapComponent.MapProvider mapProvider = mMapProvider.trim().equals(MAP_PROVIDER_GAODE)
            ? MapComponent.MapProvider.GAODE
            : mMapProvider.trim().equals(MAP_PROVIDER_LIMAN) ? MapComponent.MapProvider.LIMAN :
            mMapProvider.trim().equals(MAP_PROVIDER_LIMAN_INDOOR) ? MapComponent.MapProvider.LIMANINDOOR :
                mMapProvider.trim().equals(MAP_PROVIDER_BAIDU) ? MapComponent.MapProvider.BAIDU :
                    mMapProvider.trim().equals(MAP_PROVIDER_TENG_XUN) ? MapComponent.MapProvider.TENGXUN :
                        MapComponent.MapProvider.GAODE;
        mQAMapView = new MapComponent(context, mapProvider, this, instance);
        return mQAMapView.getMapView();
    }

    /**
     * Accepts only values with a "px" suffix: "12px" gives 12.0 and "0px" gives 0.0, while "12",
     * "-3px" and "abcpx" all give -1, because of the missing suffix, the negative check and the
     * parse failure left at its initial value.
     */
    private float getRealCoor(String coordinate) {
        float tempFloat = -1;
        if (coordinate.endsWith("px")) {
            String tem = coordinate.substring(0, coordinate.length() - 2);
            try {
                tempFloat = Float.parseFloat(tem);
                if (tempFloat < 0) {
                    tempFloat = -1;
                }
            } catch (NumberFormatException er) {
                // do nothing
            }
        }
        return tempFloat;
    }

    private void init(QASDKInstance instance) {
        this.mInstance = instance;
    }

    /**
     * Set half screen style.
     */
    private void setHalfScreenMap() {
        // Records this page with the half-screen manager only when the context is half-screen;
        // destroy removes the same page name again.
        HalfScreenManager halfScreenManager = HalfScreenManager.getInstance();
        if (null != halfScreenManager && halfScreenManager.isHalfScreenContext(getContext())) {
            WXSDKInstance mInstance = this.mInstance;
            if (mInstance != null) {
                halfScreenManager.addPageName(mInstance.getPageName());
            }
        }
    }

    @Override
    public void addChild(QAComponent child, int index) {
        // Children that arrive before the map exists are dropped, not queued.
        if (mQAMapView == null) {
            return;
        }
        // Only CustomMarker children are stored and handed to the map; any other child type is
        // ignored silently.
        if (child instanceof CustomMarker) {
            int childCount = this.getChildCount();
            // Out-of-range indexes append: with 3 children, an index of -1 or 7 becomes 3.
            if (index < 0 || index > childCount) {
                index = childCount;
            }
            mChildren.add(index, child);
            // Listeners hear about the insertion before the marker is given to the map.
            for (OnDomTreeChangeListener listener : mDomTreeChangeListeners) {
                listener.onDomTreeChange(child, true);
            }
            CustomMarker marker = (CustomMarker) child;
            mQAMapView.addCustomMarker(marker);
        }
    }

    /**
     * Converts the given coordinates and returns their latitude and longitude.
     */
    @JSMethod
    public void convertCoord(String coordType, JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        // A null result from the map means the conversion failed and is reported as a plain fail;
        // otherwise only latitude and longitude are copied into the JSON result.
        LatLng latLng = mQAMapView.convertCoordinates(coordType);
        if (null == latLng) {
            callBack(jsCallback, Result.builder().fail());
        } else {
            JSONObject result = new JSONObject();
            result.put(LATITUDE, latLng.latitude);
            result.put(LONGITUDE, latLng.longitude);
            callBack(jsCallback, Result.builder().success(result));
        }
    }

    @Override
    public void destroy() {
        HalfScreenManager halfScreenManager = HalfScreenManager.getInstance();
        // Cleanup order matters: the page is unregistered, the map is released and then cleared so
        // later JS calls hit the null guard, and only then does the base class tear down.
        if (mInstance != null && null != halfScreenManager) {
            halfScreenManager.removePageName(mInstance.getPageName());
        }
        if (mQAMapView != null) {
            mQAMapView.release();
            mQAMapView = null;
        }
        super.destroy();
    }

    /**
     * Get the current center-point of map.
     */
    @JSMethod
    public void getCenterLocation(JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        // Only the latitude and longitude keys are copied from the returned map; any other entries
        // are dropped.
        HashMap<String, Object> returnLocation = mQAMapView.getCenterLocation();
        if (null == returnLocation) {
            callBack(jsCallback, Result.builder().fail());
        } else {
            JSONObject latlngResult = new JSONObject();
            latlngResult.put(LATITUDE, returnLocation.get(LATITUDE));
            latlngResult.put(LONGITUDE, returnLocation.get(LONGITUDE));
            callBack(jsCallback, Result.builder().success(latlngResult));
        }
    }

    @Override
    public JSONObject getComputedStyle() {
        // Adds the map's current settings on top of the base computed style, so a map key that
        // matches a base key overrides it.
        JSONObject result = super.getComputedStyle();
        if (mQAMapView != null) {
            result.putAll(mQAMapView.getMapSettings());
        }
        return result;
    }

    /**
     * Gets the coordinate system type of the current location API.
     */
    @JSMethod
    public void getCoordType(JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        String coordType = mQAMapView.getCoordType();
        // A null coordinate type from the map is reported as a failure rather than as an empty
        // value.
        if (null == coordType) {
            callBack(jsCallback, Result.builder().fail());
        } else {
            JSONObject result = new JSONObject();
            result.put(COORDTYPE, coordType);
            callBack(jsCallback, Result.builder().success(result));
        }
    }

    /**
     * Obtains the latitude and longitude of the northeast and southwest edges in the current map view.
     */
    @JSMethod
    public void getRegion(JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        HashMap<String, Point> returnLatLng = mQAMapView.getRegion();
        // Both a null map and an empty map count as failure; otherwise the southwest and northeast
        // points are each returned as a two-element list in [latitude, longitude] order.
        if (null == returnLatLng || returnLatLng.isEmpty()) {
            callBack(jsCallback, Result.builder().fail());
        } else {
            Point southWestLatlng = returnLatLng.get(SOUTH_WEST);
            Point northEastLed = returnLatLng.get(NORTH_EAST);
            JSONObject returResult = new JSONObject();
            List<Double> swLatlngList = new ArrayList<>();
            swLatlngList.add(southWestLatlng.getLatitude());
            swLatlngList.add(southWestLatlng.getLongitude());
            returResult.put(SOUTH_WEST, swLatlngList);

            List<Double> neLatlngList = new ArrayList<>();
            neLatlngList.add(northEastLed.getLatitude());
            neLatlngList.add(northEastLed.getLongitude());
            returResult.put(NORTH_EAST, neLatlngList);
            callBack(jsCallback, Result.builder().success(returResult));
        }
    }

    /**
     * Get the current map zoom level.
     */
    @JSMethod
    public void getScale(JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        float scale = mQAMapView.getMapScale();
        // The float scale is compared with the int sentinel -1 after widening, so only a scale of
        // exactly -1.0 counts as failure.
        if (scale == INVALID_VALUE) {
            callBack(jsCallback, Result.builder().fail());
        } else {
            JSONObject result = new JSONObject();
            result.put(SCALE, scale);
            callBack(jsCallback, Result.builder().success(result));
        }
    }

    /**
     * Gets the list of supported coordinate system types.
     */
    @JSMethod
    public List getSupportedCoordTypes() {
        // Returns an empty list when the map feature is unsupported, so callers can treat size 0
        // as "no map".
        List coordType = new ArrayList();
        if (FastAppConfigHolder.INSTANCE.isMapSupported()) {
            coordType.add("wgs84");
            coordType.add("gcj02");
        }
        return coordType;
    }

    /**
     * Adjust the map zoom level and center position to contain all specified coordinates.
     */
    @JSMethod
    public void includePoints(String pointsParam, JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        // The raw JSON string is parsed inside the map; only an ERROR status becomes fail, and any
        // other status becomes success.
        if (mQAMapView.includePoints(pointsParam) == MapController.MapStatus2.ERROR) {
            callBack(jsCallback, Result.builder().fail());
        } else {
            callBack(jsCallback, Result.builder().success());
        }
    }

    /**
     * Move to my location.
     */
    @JSMethod
    public void moveToMyLocation() {
        if (mQAMapView == null) {
            return;
        }
        mQAMapView.enableMyLocation();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        PermissionUtils2.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the two request codes 22 and 56; any other code goes straight to the
        // registered listener.
        if (requestCode == 22
            || requestCode == 56
            ) {
            // When code 22 is granted, a second permission request is made with code 56 and the
            // method returns early, so the registered listener is not told about this result. Code
            // 56, or a denied 22, goes to the shared result handler.
            if (requestCode != 56) {
                if (PermissionUtils2.isGranted(permissions, grantResults)) {
                    PermissionUtils2.onPermissionGranted();
                    mQAMapView.requestLocationPermission(56);
                    return;
                }
            }
            PermissionUtils2.handlePermissionResult(mInstance, permissions, grantResults);
        }
        if (null != mCallback) {
            mCallback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void registerPermissionCallback(MapComponent.PermissionResultListener callback) {
        this.mCallback = callback;
    }

    @Override
    public void removeChild(QAComponent component) {
        if (mQAMapView != null && component != null) {
            // Nothing happens when the component is not a current child, so removing the same
            // component twice has no effect.
            int index = mChildren.indexOf(component);
            if (index >= 0) {
                mChildren.remove(component);
                // delete an view of map component implementation
                mQAMapView.attachView(component.getHostView());
            }
        }
    }

    @Override
    public void saveSnapshotToTempFilePath(final String path, final float size, final JSCallback jsCallback) {
        // Unlike the other bridged calls, this fails immediately instead of skipping the callback
        // when there is no map.
        if (mQAMapView == null) {
            callBack(jsCallback, Result.builder().fail());
            return;
        }
        mQAMapView.takeSnapshot(new MapComponent.SnapshotListener() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // The map delivers a null bitmap when capture fails, which is reported with code
                // 200; a bitmap is passed on to be saved with the requested path and size.
                if (bitmap == null) {
                    if (null != jsCallback) {
                        jsCallback.invoke(Result.builder().fail("Failed to create bitmap from component", 200));
                    }
                    return;
                }
                saveSnapshotBitmap(bitmap, path, size, jsCallback);
            }
        });
    }

    /**
     * Lets the map handle the attribute first, then falls back to the default handling.
     * {@inheritDoc}
     */
    @Override
    public boolean setAttribute(String key, Object obj) {
        // Short-circuit order: the map gets the key first, and the base class handles it only if
        // the map is missing or returns false for that key.
        return (mQAMapView != null && mQAMapView.applyProperty(key, obj)) || super.setAttribute(key, obj);
    }

    /**
     * API: set the location of the compass.
     */
    @JSMethod
    public void setCompassPosition(Object objParam, JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        // Expects {x, y} as "px" strings; a missing, empty, non-px or negative value, or a
        // parameter that is not an object, fails with code 202.
        if (objParam instanceof JSONObject) {
            JSONObject mapPaddingParam = (JSONObject) objParam;
            String sLeft = mapPaddingParam.getString("x");
            String sTop = mapPaddingParam.getString("y");

            if (TextUtils.isEmpty(sLeft) || TextUtils.isEmpty(sTop)) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            float left = getRealCoor(sLeft);
            float top = getRealCoor(sTop);
            if (left == -1 || top == -1) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            // Converts the design-pixel values with the width-based scaling when an instance
            // exists; otherwise the raw numbers are used, and the int cast then drops the
            // fractions.
            if (mInstance != null) {
                left = QAViewUtils.getRealPxByWidth(getInstance(), left);
                top = QAViewUtils.getRealPxByWidth(getInstance(), top);
            }
            mQAMapView.setMapPadding((int) left, (int) top);
            callBack(jsCallback, Result.builder().success());
        } else {
            callBackFailResult(jsCallback, 202, "params error");
        }
    }

    @Override
    public void setDirectionFinally(String direc) {
        super.setDirectionFinally(direc);
        // Applied after the base class has set its own direction, so the map follows the
        // component's final direction.
        if (mQAMapView != null) {
            mQAMapView.setLayoutDirection(direc);
        }
    }

    /**
     * Set whether to open the indoor map
     */
    @JSMethod
    public void setIndoorEnable(Object objParam) {
        if (mQAMapView == null) {
            return;
        }
        // Any parameter that is not an object is ignored without a callback.
        if (objParam instanceof JSONObject) {
            JSONObject paramsObject = (JSONObject) objParam;
            boolean enable = paramsObject.getBoolean("enable");
            mQAMapView.setIndoorMap(enable);
        }
    }

    /**
     * Set the minimum and maximum scale of the map.
     */
    @JSMethod
    public void setMaxAndMinScaleLevel(Object objParam) {
        if (mQAMapView == null) {
            return;
        }
        // The raw parameter is passed through unchecked; the map itself parses and validates the
        // levels.
        mQAMapView.updateZoomLevels(objParam);
    }

    /**
     * API:set scale view location.
     */
    @JSMethod
    public void setScalePosition(Object objParam, JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        if (objParam instanceof JSONObject) {
            JSONObject mapPaddingParam = (JSONObject) objParam;
            String sLeft = mapPaddingParam.getString("x");
            String sTop = mapPaddingParam.getString("y");
            // Perform error handling.
            if (TextUtils.isEmpty(sLeft) || TextUtils.isEmpty(sTop)) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            float left = getRealCoor(sLeft);
            float top = getRealCoor(sTop);
            // A negative or non-px value comes back from getRealCoor as -1, so this single check
            // covers both cases.
            if (left == -1 || top == -1) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            if (mInstance != null) {
                left = QAViewUtils.getRealPxByWidth(getInstance(), left);
                top = QAViewUtils.getRealPxByWidth(getInstance(), top);
            }
            // Converted offsets go to the map as whole pixels after the int cast.
            mQAMapView.setMapOffset(((int) left), ((int) top));
            callBack(jsCallback, Result.builder().success());
        } else {
            callBackFailResult(jsCallback, 202, "params error");
        }
    }

    /**
     * API: set zoom view location.
     *
     * @param objParam   offset
     */
    @JSMethod
    public void setZoomPosition(Object objParam, JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        if (objParam instanceof JSONObject) {
            JSONObject mapPaddingParam = (JSONObject) objParam;
            String sLeft = mapPaddingParam.getString("x");
            String sTop = mapPaddingParam.getString("y");

            // Perform error handling.
            if (TextUtils.isEmpty(sLeft) || TextUtils.isEmpty(sTop)) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            float left = getRealCoor(sLeft);
            float top = getRealCoor(sTop);
            if (left == -1 || top == -1) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            // The same conversion as the other position setters; for example 20px scaled to 40.0
            // would be sent as (40, y).
            if (mInstance != null) {
                left = QAViewUtils.getRealPxByWidth(getInstance(), left);
                top = QAViewUtils.getRealPxByWidth(getInstance(), top);
            }
            mQAMapView.setLogoPosition(((int) left), ((int) top));
            callBack(jsCallback, Result.builder().success());
        } else {
            callBackFailResult(jsCallback, 202, "params error");
        }
    }

    /**
     * Switch the map to the corresponding floor based on the floor name.
     */
    @JSMethod
    public void switchIndoorFloor(Object objParam, JSCallback jsCallback) {
        // A null parameter, a missing map or a parameter that is not an object leaves the callback
        // uninvoked.
        if (mQAMapView == null || objParam == null) {
            return;
        }
        if (objParam instanceof JSONObject) {
            JSONObject paramsObject = (JSONObject) objParam;
            String poiId = paramsObject.getString("poiId");
            String floor = paramsObject.getString("toFloor");
            // The floor name comes before the poi id in this call, the reverse of the order they
            // are read from the JSON.
            mQAMapView.invokeMapMethod(floor, poiId, jsCallback);
        }
    }

    /**
     * Move the location of the specified marker with an animation effect.
     */
    @JSMethod
    public void translateMarker(String paramsObject, JSCallback jsCallback) {
        if (mQAMapView == null) {
            return;
        }
        // The callback is also given to the map, so it may report progress through the same
        // callback.
        MapController.MapStatus2 mapStatus = mQAMapView.translateMarker(paramsObject, jsCallback);
        if (jsCallback == null) {
            return;
        }
        // The callback is kept alive after this result so it can be invoked again later.
        if (mapStatus == MapController.MapStatus2.ERROR) {
            jsCallback.invokeAndKeepAlive(Result.builder().fail());
        } else {
            jsCallback.invokeAndKeepAlive(Result.builder().success());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FrameLayout createViewImpl() {
        // Returning null means no host view when the instance or its context is missing.
        if (mInstance == null || mInstance.getContext() == null) {
            return null;
        }
        // Checks run in order: an unsupported map feature and then a failed native library load
        // each produce a text placeholder, and only when both pass is a real map created and
        // mQAMapView set.
        if (!FastAppConfigHolder.INSTANCE.isMapSupported()) {
            //Map component: Map module doesn't support for the current app object.
            return buildView(1897006410);
        }
        if (!LocationUtils.isMapLoaded()) {
            //Map component: Failed to load Map so library.
            return buildView(1897005789);
        }
        return createMapView(mInstance.getContext(), mInstance);
    }
}
