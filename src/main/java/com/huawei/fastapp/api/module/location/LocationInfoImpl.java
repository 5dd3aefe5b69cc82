/*
 * Answers geocoding requests from the script bridge through the map SDK: forward mode turns a city
 * and address into latitude and longitude, and reverse mode turns coordinates into address parts
 * with optional points of interest. getBaiduLocationInfo checks region support, initializes the
 * SDK and reads its permission result. On success it calls requestGeoCode directly; on a retryable
 * result it stores the request in fields, registers SDKReceiver and restarts the check, and the
 * receiver resumes the stored request when an "ok" broadcast arrives. requestGeoCode validates the
 * JSON parameters and starts one GeoCoder per request, and its listener releases that coder before
 * answering the callback. onDestroy destroys the latest coder and unregisters the receiver with
 * the context saved at registration.
 */
package com.huawei.fastapp.api.module.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.huawei.fastapp.CardNodeLocator;
import com.huawei.fastapp.CoordConverter;
import com.huawei.fastapp.FastAppModules;
import com.huawei.fastapp.HostAppConfig;
import com.huawei.fastapp.RegionManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.List;

/**
 * Only one pending request is kept: a second request that also needs a new permission check
 * overwrites the stored params, callback and mode of the first.
 */
public class LocationInfoImpl implements FastAppModules.LocationProvider
{
    public static final String TAG = "BaiduLocationProxy";

    /**
     * The mode chooses which search is started and which listener method replies.
     */
    public static final int GEOCODE_MODE = 1; // 地理位置正向编码

    public static final int REVERSE_GEOCODE_MODE = 2; // 地理位置反向编码

    /**
     * Points at the most recently created coder; releaseCoder clears it only while it still points
     * at the coder being released.
     */
    public GeoCoder geoCoder = null;

    public SDKReceiver sdkReceiver = null;

    /**
     * Together with tempCallbackId and params, it is set just before a permission check is
     * restarted, and read back by SDKReceiver.
     */
    public JSCallback tempCallback = null;

    /**
     * Despite its name, it holds the mode passed to getBaiduLocationInfo, and resumeRequest
     * forwards it as the mode.
     */
    public int tempCallbackId;

    public Object params;

    /**
     * Saved at registration so that onDestroy can unregister the receiver from the same context.
     */
    public Context context;

    public class SDKReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null || CardNodeLocator.isLocatedIntent(intent)) {
                return;
            }
            String action = intent.getAction();
            FastLogUtils.e(TAG, "BaiDuSDKReceiver action = " + action);
            // These action strings are the two added to the filter in registerSdkReceiver. A
            // failed check reports code 200 to the stored callback, the same as the default case
            // in getBaiduLocationInfo.
            if ("permission check error".equals(action)) {
                // 验证失败
                if (tempCallback != null) {
                    tempCallback.invoke(Result.builder().fail("Authentication failed", 200));
                }

            }
            else if ("permission check ok".equals(action)) {

                // Resumes with the fields saved when the check was restarted. The receiver stays
                // registered here and is removed only in onDestroy.
                resumeRequest(LocationInfoImpl.this, params, tempCallback, tempCallbackId);
            }
        }
    }

    /**
     * The int is passed straight through as the mode.
     */
    public static void resumeRequest(LocationInfoImpl instance, Object params, JSCallback callback, int mode) {
        instance.requestGeoCode(params, callback, mode);
    }

    /**
     * Null params, malformed JSON or any exception while setting up the search are all reported as
     * code 202; otherwise the reply comes later, from the listener.
     */
    private void requestGeoCode(Object params, JSCallback callback, int mode)
    {
        if (params != null)
        {
            try
            {
                JSONObject param = JSON.parseObject(params.toString());
                // Each request searches with its own GeoCoder, released once its answer arrives.
                // geoCoder holds the latest one until onDestroy.
                final GeoCoder[] requestCoder = new GeoCoder[1];
                // The listener captures param and mode. The coder is created only after the
                // listener exists, so the one-element array lets the anonymous class read it once
                // it has been assigned.
                OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener()
                {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result)
                    {
                        // A coder started with geocode replies through this method, so the mode
                        // check keeps a listener built for reverse mode from answering here.
                        if (mode == GEOCODE_MODE)
                        {
                            // The coder is released before the result is inspected, so every
                            // reply, whether it succeeds or fails, frees it.
                            releaseCoder(requestCoder[0]);
                            if (result == null || result.getLocation() == null)
                            {
                                if (callback != null)
                                {
                                    callback.invoke(Result.builder().fail("search fail", 200));
                                }
                                return;
                            }
                            // The message sent back is the name of the SDK error constant.
                            if (result.error != SearchResult.ERRORNO.NO_ERROR)
                            {
                                if (callback != null)
                                {
                                    callback.invoke(Result.builder().fail(result.error.name(), 200));
                                }
                            }
                            else
                            {
                                // A successful reply has the shape {"latitude": ..., "longitude":
                                // ...}.
                                double latitude = result.getLocation().latitude; // 纬度
                                double longitude = result.getLocation().longitude; // 经度
                                JSONObject resultParam = new JSONObject();
                                resultParam.put("latitude", latitude);
                                resultParam.put("longitude", longitude);
                                if (callback != null)
                                {
                                    callback.invoke(Result.builder().success(resultParam));
                                }
                            }
                        }
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
                    {
                        if (mode == REVERSE_GEOCODE_MODE)
                        {
                            releaseCoder(requestCoder[0]);
                            if (result == null || result.getLocation() == null)
                            {
                                if (callback != null)
                                {
                                    callback.invoke(Result.builder().fail("search fail", 200));
                                }
                            }
                            else if (result.error != SearchResult.ERRORNO.NO_ERROR)
                            {
                                if (callback != null)
                                {
                                    callback.invoke(Result.builder().fail(result.error.name(), 200));
                                }
                            }
                            else
                            {
                                String address = result.getAddress(); // 详细地址
                                // 地址细节
                                ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                                // Each address part is copied under its reply key; note that the
                                // country goes under "countryName" and the street under "street".
                                String country = addressDetail.countryName; // 国家
                                String province = addressDetail.province; // 省份
                                String city = addressDetail.city; // 城市
                                String district = addressDetail.district; // 区县
                                String streetName = addressDetail.street; // 街道

                                // 实例化后端返回数据并返回
                                JSONObject reverseJsonObject = new JSONObject();
                                reverseJsonObject.put("countryName", country);
                                reverseJsonObject.put("province", province);
                                reverseJsonObject.put("city", city);
                                reverseJsonObject.put("district", district);
                                reverseJsonObject.put("street", streetName);
                                reverseJsonObject.put("address", address);
                                // Defaults to false when the key is missing or when reading it
                                // throws, for example when the value cannot be read as a boolean.
                                boolean includePoiInfo;
                                try
                                {
                                    if (param.containsKey("includePoiInfo"))
                                    {
                                        includePoiInfo = param.getBoolean("includePoiInfo");
                                    }
                                    else
                                    {
                                        includePoiInfo = false;
                                    }
                                }
                                catch (Exception e)
                                {
                                    includePoiInfo = false;
                                    FastLogUtils.w(TAG, "Exception at geoCodeFromBaiDu");
                                }
                                if (includePoiInfo)
                                {
                                    JSONArray jArray = new JSONArray();

                                    List<PoiInfo> poiInfos = result.getPoiList();
                                    // When POI data was requested but the SDK returns no list, the
                                    // reply still carries an empty "poiInfoList" array.
                                    if (poiInfos != null)
                                    {
                                        for (PoiInfo poiInfo : poiInfos)
                                        {
                                            JSONObject jsonObj = new JSONObject();
                                            jsonObj.put("poiName", poiInfo.name);
                                            jsonObj.put("longitude", poiInfo.location.longitude);
                                            jsonObj.put("latitude", poiInfo.location.latitude);
                                            jsonObj.put("city", poiInfo.city);
                                            jsonObj.put("address", poiInfo.address);
                                            jsonObj.put("phone", poiInfo.phoneNum);
                                            jArray.add(jsonObj);
                                        }
                                    }
                                    reverseJsonObject.put("poiInfoList", jArray);
                                }
                                if (callback != null)
                                {
                                    callback.invoke(Result.builder().success(reverseJsonObject));
                                }
                            }
                        }
                    }
                };
                // Both city and address must be non-empty; otherwise the request fails with 202
                // and no coder is created.
                if (mode == GEOCODE_MODE)
                {
                    String city = param.getString("city");
                    String address = param.getString("address");
                    if (TextUtils.isEmpty(city) || TextUtils.isEmpty(address))
                    {
                        callback.invoke(Result.builder().fail("input parameter error", 202));
                        return;
                    }
                    requestCoder[0] = newCoder(listener);
                    requestCoder[0].geocode(new GeoCodeOption().city(city).address(address));
                }
                else if (mode == REVERSE_GEOCODE_MODE)
                {
                    // Both values are first read as strings, so that a missing or empty value is
                    // rejected. Without this check, fastjson's getDoubleValue would turn a missing
                    // value into 0 and search at 0,0.
                    String longitude = param.getString("longitude");
                    String latitude = param.getString("latitude");
                    if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))
                    {
                        callback.invoke(Result.builder().fail("input parameter error", 202));
                        return;
                    }
                    // 纬度
                    double lat = param.getDoubleValue("latitude");
                    // The bounds are inclusive: 90 is accepted and 90.5 fails with 202. The
                    // longitude check below works the same way with ±180.
                    if (lat < -90 || lat > 90)
                    {
                        FastLogUtils.e("openLocation center value not in the range latitude[-90~90]");
                        if (callback != null)
                        {
                            callback.invoke(Result.builder().fail("input parameter error", 202));
                        }
                        return;
                    }
                    // 经度
                    double lng = param.getDoubleValue("longitude");
                    if (lng < -180 || lng > 180)
                    {
                        FastLogUtils.e("openLocation center value not in the range longitude[-180~180]");
                        if (callback != null)
                        {
                            callback.invoke(Result.builder().fail("input parameter error", 202));
                        }
                        return;
                    }
                    // Input is treated as WGS-84 unless the caller names another system.
                    String coordType = "wgs84";
                    if (param.containsKey("coordType"))
                    {
                        coordType = param.getString("coordType");
                    }
                    LatLng reLatLng = new LatLng(lat, lng);
                    // The comparison is exact and case-sensitive: "gcj02" is used as given, while
                    // an absent value, "wgs84" or even "GCJ02" goes through
                    // CoordConverter.toGcj02. This matches the GCJ02 coordinate type set on the
                    // SDK in initBaiduSdk.
                    if (!coordType.equals("gcj02"))
                    {
                        reLatLng = CoordConverter.toGcj02(lat, lng);
                    }
                    requestCoder[0] = newCoder(listener);
                    requestCoder[0].reverseGeoCode(new ReverseGeoCodeOption().location(reLatLng));
                }
            }
            catch (Exception e)
            {
                // This also catches a failed parseObject, so input that is not valid JSON gets 202
                // rather than an exception.
                FastLogUtils.w(TAG, "Exception at geoCodeFromBaiDu");
                callback.invoke(Result.builder().fail("input parameter error", 202));
            }
        }
        else
        {
            callback.invoke(Result.builder().fail("input parameter error", 202));
        }
    }

    /**
     * Recording the coder in geoCoder lets onDestroy destroy it even when no reply has arrived
     * yet.
     */
    private GeoCoder newCoder(OnGetGeoCoderResultListener listener)
    {
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(listener);
        this.geoCoder = coder;
        return coder;
    }

    /**
     * A reply for an older request destroys only its own coder, and the field keeps pointing at a
     * newer pending one.
     */
    private void releaseCoder(GeoCoder coder)
    {
        if (coder != null)
        {
            coder.destroy();
            if (geoCoder == coder)
            {
                geoCoder = null;
            }
        }
    }

    @Override
    public void getBaiduLocationInfo(Context context, Object params, JSCallback callback, int mode)
    {
        // The region check runs before any parameter or SDK work, and an unsupported region fails
        // with 205.
        if (!RegionManager.instance.isFeatureSupported())
        {
            callback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            return;
        }
        if (params == null) {
            callback.invoke(Result.builder().fail("input parameter error", 202));
            return;
        }
        // The SDK is initialized again on every call, before its permission result is read.
        initBaiduSdk(context);
        int baiDuSdkResult = PermissionCheck.getPermissionResult();
        FastLogUtils.iF(TAG, "Baidu permissionResult " + baiDuSdkResult);
        // A result of 0 runs the request at once; the four listed codes restart the permission
        // check and defer the request; any other value fails with 200.
        switch (baiDuSdkResult) {
            case 0: // 鉴权成功
                requestGeoCode(params, callback, mode);
                break;
            case -11:
            case -10:
            case 601:
            case 602:
                // 重新鉴权，成功后由SDKReceiver继续请求
                registerSdkReceiver(context);
                this.params = params;
                this.tempCallback = callback;
                this.tempCallbackId = mode;
                PermissionCheck.permissionCheck();
                break;
            default:
                callback.invoke(Result.builder().fail("Authentication failed", 200));
                break;
        }
    }

    /**
     * The SDK is initialized and privacy consent set only for three package names: two literals
     * and HostAppConfig.HOST_PACKAGE_NAME. Any other package is just logged. The GCJ02 coordinate
     * type is set in every case.
     */
    private void initBaiduSdk(Context context)
    {
        String packageName = context.getApplicationContext().getPackageName();
        if ("com.huawei.fastapp.dev".equalsIgnoreCase(packageName))
        {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            SDKInitializer.initialize(context.getApplicationContext());
        }
        else if (HostAppConfig.HOST_PACKAGE_NAME.equalsIgnoreCase(packageName))
        {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            SDKInitializer.initialize(context.getApplicationContext());
        }
        else if ("com.hihonor.fastapp".equalsIgnoreCase(packageName))
        {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            SDKInitializer.initialize(context.getApplicationContext());
        }
        else
        {
            FastLogUtils.e("can not init baidu sdk");
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    private void registerSdkReceiver(Context context)
    {
        if (null == context)
        {
            FastLogUtils.d(TAG, "registerBaiDuReceiver context is null");
            return;
        }
        if (sdkReceiver != null) {
            FastLogUtils.d(TAG, "baidu receiver has registered");
            return;
        }
        this.context = context;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("permission check ok");
        sdkReceiver = new SDKReceiver();
        // On API 33 and above the receiver is registered as not exported, so only the app's own
        // broadcasts reach it. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(sdkReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(sdkReceiver, iFilter);
        }
    }

    private void unregisterSdkReceiver(Context context)
    {
        if (null == context)
        {
            FastLogUtils.d(TAG, "unRegisterBaiDuReceiver context is null");
            return;
        }
        // Returning when nothing is registered avoids unregisterReceiver throwing for a receiver
        // it does not know.
        if (sdkReceiver == null) {
            FastLogUtils.d(TAG, "baidu receiver has not registered");
            return;
        }
        context.unregisterReceiver(sdkReceiver);
        sdkReceiver = null;
    }

    @Override
    public void onDestroy()
    {
        // Releases the latest request's GeoCoder. The next request creates a fresh one.
        if (null != geoCoder)
        {
            geoCoder.destroy();
            geoCoder = null;
        }
        // If no receiver was ever registered, this.context is still null, and the call only logs
        // and returns.
        unregisterSdkReceiver(this.context);
    }

}
