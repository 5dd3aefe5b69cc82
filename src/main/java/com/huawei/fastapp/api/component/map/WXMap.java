/*
 * Exposes a map as a Weex component. createViewImpl either builds a MapComponentAdaptor and
 * returns its view, or, outside the China region, returns a centred text notice in its place. Each
 * @JSMethod checks that the adaptor exists, delegates to it, and reports through its JSCallback a
 * Result whose payload is a JSONObject built from the adaptor's return value. The three position
 * setters parse "Npx" strings with getRealCoor and scale them to real pixels before delegating.
 * Permission results go to a registered callback, and destroy releases the adaptor and clears the
 * reference so that later calls do nothing.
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
import com.baidu.mapcom.model.LatLng;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.permission.SystemPermissionManager;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Component(lazyload = false)
public class WXMap extends WXComponent<FrameLayout> {

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String NORTH_EAST = "northeast";
    private static final String SCALE = "scale";
    private static final String SOUTH_WEST = "southwest";
    private static final String COORDTYPE = "coordtype";
    private static final int INVALID_VALUE = -1;
    private static final String TAG = WXMap.class.getSimpleName();
    private static final String MAP_PROVIDER_BAIDU = "baidu";
    private static final String MAP_PROVIDER_TENG_XUN = "tengxun";
    private static final String MAP_PROVIDER_GAODE = "gaode";
    private static final String MAP_PROVIDER_LIMAN = "liman";
    private static final String MAP_PROVIDER_LIMAN_INDOOR = "liman_indoor";
    /**
     * Set once in the constructor through init; createViewImpl builds a view only when this and
     * its context are both present.
     */
    private WXSDKInstance mInstance;
    /**
     * Only one callback is held, so a later registerPermissionCallback replaces the earlier one;
     * it receives every permission result regardless of request code.
     */
    private MapComponentAdaptor.PermissionResultCallback mCallback;
    /**
     * Read only by createMapView, which compares it after trimming; a value matching none of the
     * provider constants falls back to the GAODE map type.
     */
    private String mMapProvider = MAP_PROVIDER_BAIDU;

    public void registerPermissionCallback(MapComponentAdaptor.PermissionResultCallback callback) {
        mCallback = callback;
    }

    public WXMap(WXSDKInstance instance, String type, WXVContainer container) {
        super(instance, type, container);
        init(instance);
    }

    private void init(WXSDKInstance instance) {
        mInstance = instance;
    }

    private FrameLayout createMapView(Context context, WXSDKInstance instance) {
        // GAODE is the fallback when no branch below matches, e.g. "other" stays GAODE while "
        // liman " trims to "liman" and selects LIMAN.
        MapComponentAdaptor.MapType mapType = MapComponentAdaptor.MapType.GAODE;
        if (mMapProvider.trim().equals(MAP_PROVIDER_GAODE)) {
            mapType = MapComponentAdaptor.MapType.GAODE;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_LIMAN)) {
            mapType = MapComponentAdaptor.MapType.LIMAN;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_LIMAN_INDOOR)) {
            mapType = MapComponentAdaptor.MapType.LIMANINDOOR;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_BAIDU)) {
            mapType = MapComponentAdaptor.MapType.BAIDU;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_TENG_XUN)) {
            mapType = MapComponentAdaptor.MapType.TENGXUN;
        }
        // The adaptor receives this component as well as the context and instance, and the stored
        // reference is what every JS method checks before doing anything.
        mWXMapView = new MapComponentAdaptor(context, mapType, this, instance);
        return mWXMapView.getView();
    }

    /**
     * Null until createMapView runs and again after destroy. It also stays null when
     * createViewImpl shows the notice or returns null, so every JS method then returns without
     * ever invoking its callback.
     */
    private MapComponentAdaptor mWXMapView;

    @Override
    public void destroy() {
        // The adaptor is released before super.destroy and nulled, so calls arriving afterwards
        // hit the early returns instead of a destroyed map.
        if (mWXMapView != null) {
            mWXMapView.destroy();
            mWXMapView = null;
        }
        super.destroy();
    }

    @Override
    protected void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        // The direction is forwarded only once an adaptor exists; earlier calls reach only the
        // superclass.
        if (mWXMapView != null) {
            mWXMapView.setDirection(direction);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    protected boolean setAttribute(String key, Object attr) {
        // The adaptor gets first claim on every attribute; the superclass handles the key only
        // when there is no adaptor or the adaptor returns false.
        return (mWXMapView != null && mWXMapView.setAttribute(key, attr))
                || super.setAttribute(key, attr);
    }

    @Override
    protected FrameLayout createViewImpl() {
        if (mInstance != null && mInstance.getContext() != null) {
            // Outside the China region no adaptor is created, so the component shows only this
            // full-size centred notice.
            if (!AgreementUtil.INSTANCE.isChinaRegion()) {
                FrameLayout view = new FrameLayout(mContext);
                TextView tipLabel = new TextView(mContext);
                tipLabel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
                tipLabel.setText(R.string.no_support_map);
                tipLabel.setGravity(Gravity.CENTER);
                view.addView(tipLabel);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
            return createMapView(mInstance.getContext(), mInstance);
        }
        // Without an instance or context no view is produced at all.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 22 is additionally passed to SystemPermissionManager; every code, 22
        // included, then reaches mCallback.
        if (requestCode == 22) {
            SystemPermissionManager.onRequestPermissionsResult2(mInstance, permissions, grantResults);
        }
        if (mCallback != null) {
            mCallback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @JSMethod
    public void getCenterLocation(JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        // A null map from the adaptor is reported as failure; otherwise only the latitude and
        // longitude entries are copied into the result.
        HashMap<String, Object> center = mWXMapView.getCenterLocation();
        if (center == null) {
            callBack(callback, Result.builder().fail());
            return;
        }
        JSONObject resultObj = new JSONObject();
        resultObj.put(LATITUDE, center.get(LATITUDE));
        resultObj.put(LONGITUDE, center.get(LONGITUDE));
        callBack(callback, Result.builder().success(resultObj));
    }

    @JSMethod
    public void translateMarker(String callbackId, JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        // The adaptor is always called, even with a null callback; the returned status only
        // decides the immediate reply. invokeAndKeepAlive leaves the callback usable for later
        // invocations.
        MapOperator.Status status = mWXMapView.translateMarker(callbackId, callback);
        if (callback == null) {
            return;
        }
        if (status == MapOperator.Status.ERROR) {
            callback.invokeAndKeepAlive(Result.builder().fail());
        } else {
            callback.invokeAndKeepAlive(Result.builder().success());
        }
    }

    @JSMethod
    public void moveToMyLocation() {
        if (mWXMapView == null) {
            return;
        }
        mWXMapView.moveToMyLocation();
    }

    @JSMethod
    public void includePoints(String includePointStr, JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        // Any status other than ERROR counts as success.
        MapOperator.Status ret = mWXMapView.includePoints(includePointStr);
        if (ret == MapOperator.Status.ERROR) {
            callBack(callback, Result.builder().fail());
        } else {
            callBack(callback, Result.builder().success());
        }
    }

    @JSMethod
    public void setScalePosition(Object position, JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        // A position that is not a JSONObject, or that lacks a non-empty "x" or "y", fails with
        // code 202.
        if (position instanceof JSONObject) {
            JSONObject positionJsonObject = (JSONObject) position;
            String x = positionJsonObject.getString("x");
            String y = positionJsonObject.getString("y");
            if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
                callBackFailResult(callback, 202, "params error");
                return;
            }
            // For example "24px" parses to 24.0 and is then scaled, while "24", "-3px" or "abcpx"
            // give INVALID_VALUE and fail with 202.
            float xRealCoor = getRealCoor(x);
            float yRealCoor = getRealCoor(y);
            if (xRealCoor == INVALID_VALUE || yRealCoor == INVALID_VALUE) {
                callBackFailResult(callback, 202, "params error");
                return;
            }
            if (mInstance != null) {
                // Scaling is skipped when mInstance is null, so the raw px value is used. The int
                // cast below truncates, e.g. 36.7 becomes 36.
                xRealCoor = WXViewUtils.getRealPxByWidth(getInstance(), xRealCoor);
                yRealCoor = WXViewUtils.getRealPxByWidth(getInstance(), yRealCoor);
            }
            mWXMapView.setScalePosition((int) xRealCoor, (int) yRealCoor);
            callBack(callback, Result.builder().success());
        } else {
            callBackFailResult(callback, 202, "params error");
        }

    }

    @JSMethod
    public void setZoomPosition(Object position, JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        if (position instanceof JSONObject) {
            JSONObject positionJsonObject = (JSONObject) position;
            String x = positionJsonObject.getString("x");
            String y = positionJsonObject.getString("y");
            if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
                callBackFailResult(callback, 202, "params error");
                return;
            }
            float xRealCoor = getRealCoor(x);
            float yRealCoor = getRealCoor(y);
            if (xRealCoor == -1 || yRealCoor == -1) {
                callBackFailResult(callback, 202, "params error");
                return;
            }
            if (mInstance != null) {
                xRealCoor = WXViewUtils.getRealPxByWidth(getInstance(), xRealCoor);
                yRealCoor = WXViewUtils.getRealPxByWidth(getInstance(), yRealCoor);
            }
            mWXMapView.setZoomPosition((int) xRealCoor, (int) yRealCoor);
            callBack(callback, Result.builder().success());
        } else {
            callBackFailResult(callback, 202, "params error");
        }
    }

    @JSMethod
    public void setCompassPosition(Object position, JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        if (position instanceof JSONObject) {
            JSONObject positionJsonObject = (JSONObject) position;
            String x = positionJsonObject.getString("x");
            String y = positionJsonObject.getString("y");
            if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
                callBackFailResult(callback, 202, "params error");
                return;
            }
            float xRealCoor = getRealCoor(x);
            float yRealCoor = getRealCoor(y);
            if (xRealCoor == INVALID_VALUE || yRealCoor == INVALID_VALUE) {
                callBackFailResult(callback, 202, "params error");
                return;
            }
            if (mInstance != null) {
                xRealCoor = WXViewUtils.getRealPxByWidth(getInstance(), xRealCoor);
                yRealCoor = WXViewUtils.getRealPxByWidth(getInstance(), yRealCoor);
            }
            mWXMapView.setCompassPosition((int) xRealCoor, (int) yRealCoor);
            callBack(callback, Result.builder().success());
        } else {
            callBackFailResult(callback, 202, "params error");
        }
    }

    @JSMethod
    public void getRegion(JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        // Expects entries under SOUTH_WEST and NORTH_EAST; each is emitted as a two-element
        // [latitude, longitude] list.
        HashMap<String, Point> regionMap = mWXMapView.getRegion();
        if (regionMap == null) {
            callBack(callback, Result.builder().fail());
            return;
        }
        Point southwest = regionMap.get(SOUTH_WEST);
        Point northeast = regionMap.get(NORTH_EAST);
        JSONObject object = new JSONObject();
        List<Double> southWest = new ArrayList<>();
        southWest.add(southwest.getLatitude());
        southWest.add(southwest.getLongitude());
        object.put(SOUTH_WEST, southWest);
        List<Double> northEast = new ArrayList<>();
        northEast.add(northeast.getLatitude());
        northEast.add(northeast.getLongitude());
        object.put(NORTH_EAST, northEast);
        callBack(callback, Result.builder().success(object));
    }

    @JSMethod
    public void getScale(JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        float scale = mWXMapView.getScale();
        // The adaptor returns -1 when no scale is available, and that is reported as failure.
        if (scale == -1) {
            callBack(callback, Result.builder().fail());
            return;
        }
        JSONObject object = new JSONObject();
        object.put(SCALE, scale);
        callBack(callback, Result.builder().success(object));
    }

    @JSMethod
    public void getCoordType(JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        String coordType = mWXMapView.getCoordType();
        // A null coordinate type is reported as failure rather than as an empty success.
        if (coordType == null) {
            callBack(callback, Result.builder().fail());
            return;
        }
        JSONObject object = new JSONObject();
        object.put(COORDTYPE, coordType);
        callBack(callback, Result.builder().success(object));
    }

    @JSMethod
    public void convertCoord(String paramsStr, JSCallback callback) {
        if (mWXMapView == null) {
            return;
        }
        // The raw parameter string is passed to the adaptor unparsed; a null LatLng means the
        // conversion failed.
        LatLng target = mWXMapView.convertCoord(paramsStr);
        if (target == null) {
            callBack(callback, Result.builder().fail());
        } else {
            JSONObject object = new JSONObject();
            object.put(LATITUDE, target.latitude);
            object.put(LONGITUDE, target.longitude);
            callBack(callback, Result.builder().success(object));
        }
    }

    @JSMethod
    public void setIndoorEnable(Object params) {
        if (mWXMapView == null) {
            return;
        }
        if (params instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) params;
            // fastjson's getBooleanValue yields false when "enable" is missing, so omitting the
            // key disables the indoor map.
            boolean enable = jsonObject.getBooleanValue("enable");
            mWXMapView.setIndoorEnable(enable);
        }

    }

    @JSMethod
    public void switchIndoorFloor(Object params, JSCallback callback) {
        // Null or non-JSONObject params are ignored without invoking the callback.
        if (mWXMapView == null || params == null) {
            return;
        }
        if (params instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) params;
            String poiId = jsonObject.getString("poiId");
            String toFloor = jsonObject.getString("toFloor");
            // The adaptor takes toFloor before poiId, and it receives the callback itself, so this
            // method sends no reply of its own.
            mWXMapView.switchIndoorFloor(toFloor, poiId, callback);
        }

    }

    /**
     * A null callback or message is dropped silently, which lets callers pass an optional callback
     * straight through.
     */
    private void callBack(JSCallback callback, Object message) {
        if (callback == null || message == null) {
            return;
        }
        callback.invoke(message);
    }

    /**
     * The code and message are wrapped as a failing Result; with no callback nothing is reported.
     */
    private void callBackFailResult(JSCallback callback, int code, String message) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
    }

    // Parses a value such as "100px"; malformed or negative values yield INVALID_VALUE.
    private float getRealCoor(String coor) {
        // Callers pass only non-empty strings. The "px" suffix is required, so "100" is rejected,
        // while "0px" is accepted and returns 0.
        if (coor.endsWith("px")) {
            String coorValueStr = coor.substring(0, coor.length() - 2);
            try {
                float coorValue = Float.parseFloat(coorValueStr);
                if (coorValue < 0.0f) {
                    return INVALID_VALUE;
                }
                return coorValue;
            } catch (NumberFormatException e) {
                FastAppLog.error(TAG, "Position coordinate should be format as '100px'");
                return INVALID_VALUE;

            }
        }
        return INVALID_VALUE;
    }

    @Override
    protected void saveSnapshotToTempFilePath(final String filePath, float quality, final JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }
        // The snapshot arrives asynchronously, so the path, quality and callback are captured for
        // use in onSnapshot.
        mWXMapView.takeSnapshot(new MapComponentAdaptor.BitmapCallback() {

            @Override
            public void onSnapshot(Bitmap bitmap) {
                // A null bitmap is reported as failure with code 200, and nothing is saved.
                if (bitmap == null) {
                    if (jsCallback != null) {
                        jsCallback.invoke(Result.builder().fail("Failed to create bitmap from component"
                                , 200));
                    }
                    return;
                }

                // A valid bitmap is handed on with the captured path, quality and callback.
                savaSnapshotBitmap(bitmap, filePath, quality, jsCallback);
            }
        });
    }
}
