/*
 * Answers geolocation requests by running a Baidu map SDK geocode (city and address to
 * coordinates) or reverse geocode (coordinates to address parts and optional points of interest),
 * reporting through the JSCallback. requestLocation checks the service country and the input,
 * initializes the SDK, then calls search at once if the SDK permission result is 0, or hands the
 * request to PermissionWaitTask on the shared executor. search validates the JSON arguments,
 * builds a listener for the mode and sends the request through newRequestCoder. Codes: 205
 * unsupported country, 202 bad input, 200 search or authentication failure.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcomplatform.comapi.util.PermissionCheck;
import com.huawei.fastapp.api.module.geolocation.GeolocationHandlers;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.List;

/**
 * Sends geocode and reverse-geocode requests to the Baidu map SDK. Each request uses its own GeoCoder,
 * which is released after its reply. The latest one is also held in the field so onDestroy can release it.
 */
public class BaiduLocationProxy implements GeolocationHandlers.GeolocationHandler {
    public static final String TAG = "BaiduLocationProxy";

    /**
     * Values of the mode argument; the listener built in search ignores the reply type that does
     * not match its mode.
     */
    public static final int MODE_GEOCODE = 1;

    public static final int MODE_REVERSE_GEOCODE = 2;

    /**
     * 搜索模块
     */
    public GeoCoder geoCoder = null;

    /**
     * 请求定位SDK
     *
     * @param args     参数
     * @param callback 回调方法
     * @param mode     1 为地理编码，2 为逆地理编码
     */
    @Override
    public void requestLocation(Context context, Object args, JSCallback callback, int mode) {
        // Checked before the arguments, so an unsupported country gets 205 even when args is null.
        if (!FastAppConfigHolder.FeatureSwitch.isChinaCountry()) {
            callback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                    205));
            return;
        }
        if (args == null) {
            callback.invoke(
                    Result.builder().fail("input parameter error", 202));
            return;
        }
        // initSdk runs on every request, before the permission check that relies on the
        // initialized SDK.
        initSdk(context);
        // Both this check and PermissionWaitTask treat a permission result of 0 as ready; any
        // other value moves the search, and so the callback, onto the executor thread.
        if (PermissionCheck.getPermissionResult() == 0) {
            search(args, callback, mode);
        } else {
            PermissionWaitTask permissionWaitTask = new PermissionWaitTask(args, callback, mode);
            ExecutorHolder.getExecutor().execute(permissionWaitTask);
        }
    }

    /**
     * Also called from PermissionWaitTask on the executor thread, so it repeats the null check.
     * Any exception from parsing or reading the arguments, such as args text that is not JSON,
     * becomes a 202 failure in the outer catch.
     */
    public final void search(Object args, final JSCallback callback, final int mode) {
        if (args == null) {
            callback.invoke(
                    Result.builder().fail("input parameter error", 202));
            return;
        }
        try {
            final JSONObject json = JSON.parseObject(args.toString());
            // Each request gets its own GeoCoder with its own listener, created once the input has
            // been checked.

            OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    // A geocode-mode request reacts only to geocode replies.
                    if (mode != MODE_GEOCODE) {
                        return;
                    }
                    // A missing result or location is reported before result.error is read, so a
                    // null result never reaches that field.
                    if (result == null || result.getLocation() == null) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("search fail",
                                    200));
                        }
                        return;
                    }
                    // The SDK error enum name becomes the failure message, with code 200.
                    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail(result.error.name(),
                                    200));
                        }
                        return;
                    }
                    double latitude = result.getLocation().latitude;
                    double longitude = result.getLocation().longitude;

                    JSONObject jobj = new JSONObject();
                    jobj.put("latitude", latitude);
                    jobj.put("longitude", longitude);
                    if (callback != null) {
                        callback.invoke(Result.builder().success(jobj));
                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    if (mode != MODE_REVERSE_GEOCODE) {
                        return;
                    }
                    if (result == null || result.getLocation() == null) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("search fail",
                                    200));
                        }
                        return;
                    }
                    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail(result.error.name(),
                                    200));
                        }
                        return;
                    }

                    String address = result.getAddress();
                    ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                    String countryName = addressDetail.countryName;
                    String province = addressDetail.province;
                    String city = addressDetail.city;
                    String district = addressDetail.district;
                    String street = addressDetail.street;

                    JSONObject jobj = new JSONObject();
                    jobj.put("countryName", countryName);
                    jobj.put("province", province);
                    jobj.put("city", city);
                    jobj.put("district", district);
                    jobj.put("street", street);
                    jobj.put("address", address);

                    // A missing key leaves this false, and a value that cannot be read as a
                    // boolean, including an explicit null that fails on unboxing, is caught and
                    // also gives false.
                    boolean includePoiInfo = false;
                    try {
                        if (json.containsKey("includePoiInfo")) {
                            includePoiInfo = json.getBoolean("includePoiInfo");
                        }
                    } catch (Exception e) {
                        includePoiInfo = false;
                    }
                    // When requested, poiInfoList is always present, as an empty array if the SDK
                    // returned no list.
                    if (includePoiInfo) {
                        JSONArray array = new JSONArray();
                        List<PoiInfo> poiList = result.getPoiList();
                        if (poiList != null) {
                            for (PoiInfo poi : poiList) {
                               JSONObject jPoiInfo = new JSONObject();
                               jPoiInfo.put("poiName", poi.name);
                               jPoiInfo.put("longitude", poi.location.longitude);
                               jPoiInfo.put("latitude", poi.location.latitude);
                               jPoiInfo.put("city", poi.city);
                               jPoiInfo.put("address", poi.address);
                               jPoiInfo.put("phone", poi.phoneNum);
                               array.add(jPoiInfo);
                            }
                        }
                        jobj.put("poiInfoList", array);
                    }
                    if (callback != null) {
                        callback.invoke(Result.builder().success(jobj));
                    }
                }
            };

            double latitude;
            double longitude;
            // A mode other than 1 or 2 sends no request and never invokes the callback.
            switch (mode) {
                case MODE_GEOCODE:
                    String city = json.getString("city");
                    String address = json.getString("address");
                    // Both values must be non-empty; for example {"city":"x"} with no address
                    // fails here with 202 and no coder is created.
                    if (TextUtils.isEmpty(city) || TextUtils.isEmpty(address)) {
                        callback.invoke(Result.builder().fail("input parameter error",
                                202));
                        return;
                    }
                    newRequestCoder(listener).geocode(new GeoCodeOption().city(city).address(address));
                    break;
                case MODE_REVERSE_GEOCODE:
                    // Read as strings only to test presence; a number such as 30.5 still gives a
                    // non-empty string, and the numeric reads follow.
                    String longString = json.getString("longitude");
                    String latString = json.getString("latitude");
                    if (TextUtils.isEmpty(latString) || TextUtils.isEmpty(longString)) {
                        callback.invoke(Result.builder().fail("input parameter error",
                                202));
                        return;
                    }
                    latitude = json.getDoubleValue("latitude");
                    // Bounds are inclusive: 90 and -180 pass, while 90.1 or 180.5 return 202.
                    if (latitude < -90 || latitude > 90) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("input parameter error",
                                    202));
                        }
                        return;
                    }
                    longitude = json.getDoubleValue("longitude");
                    if (longitude < -180 || longitude > 180) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("input parameter error",
                                    202));
                        }
                        return;
                    }
                    // Without coordType the input counts as wgs84. Only the exact string gcj02
                    // keeps the coordinates unchanged; any other value, wgs84 or a misspelling,
                    // goes through BaiduMapUtils.gpsToBd09. A coordType key holding null makes
                    // equals throw, which the outer catch reports as 202.
                    String coordType = "wgs84";
                    if (json.containsKey("coordType")) {
                        coordType = json.getString("coordType");
                    }
                    LatLng latLng = new LatLng(latitude, longitude);
                    if (!coordType.equals("gcj02")) {
                        latLng = BaiduMapUtils.gpsToBd09(latitude, longitude);
                    }
                    newRequestCoder(listener).reverseGeoCode(new ReverseGeoCodeOption()
                            .location(latLng));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            callback.invoke(
                    Result.builder().fail("input parameter error", 202));
        }
    }

    /**
     * Wraps the caller's listener so the coder is destroyed only after its reply has been
     * forwarded. The field is overwritten without destroying the coder it held; that one stays
     * alive until its own reply arrives.
     */
    private GeoCoder newRequestCoder(final OnGetGeoCoderResultListener listener) {
        final GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                listener.onGetGeoCodeResult(result);
                releaseCoder(coder);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                listener.onGetReverseGeoCodeResult(result);
                releaseCoder(coder);
            }
        });
        geoCoder = coder;
        return coder;
    }

    /**
     * The identity check keeps the field on a newer in-flight coder when an older one finishes
     * first.
     */
    private void releaseCoder(GeoCoder coder) {
        if (geoCoder == coder) {
            geoCoder = null;
        }
        coder.destroy();
    }

    /**
     * 等待百度 SDK 鉴权完成后执行搜索
     */
    public class PermissionWaitTask implements Runnable {
        public Object args;

        public JSCallback callback;

        public int mode;

        public PermissionWaitTask(Object args, JSCallback callback, int mode) {
            this.args = args;
            this.callback = callback;
            this.mode = mode;
        }

        @Override
        public void run() {
            // Starts the SDK permission check, then polls its result every 50 ms, at most 20
            // times.
            PermissionCheck.permissionCheck();
            int remainingMax = 20; // 1 seconds; by 50ms*20
            while (remainingMax > 0) {
                if (PermissionCheck.getPermissionResult() == 0) {
                    BaiduLocationProxy.this.search(args, callback, mode);
                    return;
                }
                remainingMax--;
                // An interrupt is swallowed, so the countdown continues rather than ending early.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            // Reached only when none of the 20 polls saw result 0.
            FastLogUtils.eF(TAG, "checkPermission out of time");
            callback.invoke(Result.builder().fail("Authentication failed",
                    200));
        }
    }

    /**
     * The privacy agreement and SDK initialization happen only for three host package names,
     * compared case-insensitively. Every package, matched or not, then gets the GCJ02 coordinate
     * type.
     */
    public final void initSdk(Context context) {
        String pckName = context.getApplicationContext().getPackageName();
        if ("com.huawei.fastapp.dev".equalsIgnoreCase(pckName)) {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            SDKInitializer.initialize(context.getApplicationContext());
        } else if (PackageUtils4.HOST_PACKAGE.equalsIgnoreCase(pckName)) {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            SDKInitializer.initialize(context.getApplicationContext());
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(pckName)) {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            SDKInitializer.initialize(context.getApplicationContext());
        }

        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    /**
     * 释放 GeoCoder
     */
    @Override
    public void onDestroy() {
        // Releases the latest GeoCoder; earlier ones are released after their own reply.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }
}
