/*
 * Exposes location features to script code as the system.location module. Each call validates its
 * request bean, reads the device position through an ILocatable obtained for the "HMS" key, and
 * then either returns coordinates through an ICallback or launches a picker or map activity. The
 * picker calls chooseLocation and choosePoi finish in onActivityResult, which maps result codes to
 * callback outcomes through handleResult. openLocation instead waits for a local "mapOpened"
 * broadcast. Requests are described by a LocReqParamEntity that carries the callback, an error
 * code and a timestamped listener id. The only mutable state, the pending broadcast receiver, is
 * removed when the host activity is destroyed.
 */
package com.huawei.ascf.api.location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.location.bean.LocReqParamEntity;
import com.huawei.ascf.api.location.poi.ChoosePoiActivity;
import com.huawei.ascf.api.location.sdkservice.ILocatable;
import com.huawei.ascf.api.location.sdkservice.LocationSDKCallBack;
import com.huawei.ascf.api.location.ui.ChooseLocationActivity;
import com.huawei.ascf.api.location.ui.OpenLocationActivity;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.GPSUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.model.LatLng;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.location")
public class LocationModule extends BaseModule {
    private static final String TAG = "LocationModule";

    /**
     * Location backend for every request in this module, taken once at construction from the
     * repository under the "HMS" key.
     */
    private final ILocatable mILocatable;

    /**
     * Receiver for the current openLocation call. At most one is registered at a time, and the
     * field is null when none is pending.
     */
    private BroadcastReceiver mapOpenedReceiver;

    public LocationModule(String appId) {
        super(appId);
        mILocatable = LocationSdkRepository.getInstance().getLocatable("HMS");
    }

    /**
     * Throws instead of reporting through a callback, so a bad openLocation request ends before
     * any intent or receiver is created. Presence checks for all three values run before the range
     * checks. For example, latitude 95 with a name and a longitude gives "latitude is invalid.",
     * while a missing name reports "name is required." first.
     */
    private static void checkOpenLocationParams(String name, Number latitude, Number longitude) {
        if (TextUtils.isEmpty(name)) {
            throw ErrorCode.PARAMETER_ERROR.createException("name is required.");
        }

        if (latitude == null) {
            throw ErrorCode.PARAMETER_ERROR.createException("latitude is required.");
        }

        if (longitude == null) {
            throw ErrorCode.PARAMETER_ERROR.createException("longitude is required.");
        }

        if (!LocationUtils.isValidLatitude(latitude.doubleValue())) {
            throw ErrorCode.PARAMETER_ERROR.createException("latitude is invalid.");
        }

        if (!LocationUtils.isValidLongitude(longitude.doubleValue())) {
            throw ErrorCode.PARAMETER_ERROR.createException("longitude is invalid.");
        }
    }

    /**
     * Turns a picker activity's result code into a callback outcome. Codes 1 and 3 read the JSON
     * extra of the location or POI picker, codes 2 and 4 fail with the matching error, and any
     * other code leaves the callback uncalled.
     */
    private void handleResult(int resultCode, Intent data, ICallback callback) {
        switch (resultCode) {
            case 1:
                handleSiteServiceSuccess(data, callback, "chooseLocationResult",
                        ErrorCode.CHOOSE_LOCATION_ERROR);
                break;
            case 3:
                handleSiteServiceSuccess(data, callback, "choosePoiResult",
                        ErrorCode.CHOOSE_POI_ERROR);
                break;
            case 2:
                callback.onFail(ErrorCode.CHOOSE_LOCATION_ERROR.createApiError("chooseLocation result error"));
                break;
            case 4:
                callback.onFail(ErrorCode.CHOOSE_POI_ERROR.createApiError("choosePoi fail"));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the named string extra and parses it as a JSON object. An empty or absent string fails
     * with "data is empty", and text that is not a JSON object fails with a parse message. For
     * example, "{\"name\":\"x\"}" succeeds while "[1]" fails.
     */
    private void handleSiteServiceSuccess(Intent data, ICallback callback, String siteResultname, ErrorCode errorCode) {
        String resultStr = data.getStringExtra(siteResultname);
        if (StringUtils.isEmpty(resultStr)) {
            callback.onFail(errorCode.createApiError("data is empty"));
            return;
        }
        try {
            callback.onSuccess(new JSONObject(resultStr));
        } catch (JSONException e) {
            callback.onFail(errorCode.createApiError("Fail to parse JSON: " + e.getMessage()));
        }
    }

    /**
     * Starts the location picker with the initial center and the device position, which is null
     * when unknown. If no intent can be built, nothing starts and the callback is not invoked.
     */
    private void jumpToChooseActivity(LatLng chooseLatLng, LatLng currentLatLng, ICallback callback) {
        Intent intent = ActivityProxyHelper.newIntent(mAppInstance.getContext(), ChooseLocationActivity.class);
        if (intent == null) {
            return;
        }

        intent.putExtra("chooseLatLng", chooseLatLng);
        intent.putExtra("currentLatLng", currentLatLng);

        wrapStartActivityForResult(intent, this, callback);
    }

    private void registerOpenLocationReceiver(ICallback callback) {
        // Drops any receiver left by an earlier openLocation call, so an older callback is not
        // answered by this request's broadcast.
        unregisterBroadcastReceiver();
        mapOpenedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals("mapOpened", intent.getAction())) {
                    // A missing result_code reads as -1 and so counts as failure; only 0 means
                    // success.
                    int result = intent.getIntExtra("result_code", -1);
                    AscfTrace.i(TAG, "registerOpenLocationReceiver onReceive result = " + result);
                    // One-shot: the receiver removes itself on the first matching broadcast.
                    LocalBroadcastManager.getInstance(mAppInstance.getContext()).unregisterReceiver(this);
                    // Clears the field only if it still points here, so a receiver registered by a
                    // later call is kept.
                    if (mapOpenedReceiver == this) {
                        mapOpenedReceiver = null;
                    }
                    if (callback == null) {
                        return;
                    }

                    if (result == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(ErrorCode.OPEN_LOCATION_ERROR.createApiError("open location failed."));
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter("mapOpened");
        LocalBroadcastManager.getInstance(mAppInstance.getContext()).registerReceiver(mapOpenedReceiver, filter);
    }

    /**
     * Does nothing once the field is null, so repeated calls only unregister once.
     */
    private void unregisterBroadcastReceiver() {
        if (mapOpenedReceiver != null) {
            LocalBroadcastManager.getInstance(mAppInstance.getContext()).unregisterReceiver(mapOpenedReceiver);
            mapOpenedReceiver = null;
        }
    }

    @JSMethod(uiThread = false)
    public void chooseLocation(ChooseLocationBean chooseLocationBean, ICallback callback) {
        try {
            Number latitude = chooseLocationBean.latitude;
            Number longitude = chooseLocationBean.longitude;
            // 经纬度值校验
            if (latitude != null && !LocationUtils.isValidLatitude(latitude.doubleValue())) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("latitude is invalid."));
                return;
            }
            // A pair is needed for a custom center. For example, latitude 30 with no longitude
            // passes both checks but falls back to LocationConstants.defaultCenter below.
            if (longitude != null && !LocationUtils.isValidLongitude(longitude.doubleValue())) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("longitude is invalid."));
                return;
            }
            // 默认经纬度设置
            // 经纬度都不为null才能表示有效
            final LatLng chooseLatLng = (latitude != null && longitude != null)
                    ? new LatLng(latitude.doubleValue(), longitude.doubleValue())
                    : LocationConstants.defaultCenter;

            // Bundles the callback, this API's error code and a per-request listener id for the
            // locatable.
            LocReqParamEntity locReqParamEntity = new LocReqParamEntity.Builder()
                    .setICallback(callback)
                    .setErrorCode(ErrorCode.CHOOSE_LOCATION_ERROR)
                    .setLocReqListenerId(LocationUtils.appendTimestamp("chooseLocation"))
                    .build();

            AscfDbServiceManager.getInstance().getPermService().isGrantedScope(
                    "scope.userLocation",
                    (isGranted) -> {
                        // The scope answer arrives in this lambda, so the picker is opened from
                        // here and not directly by chooseLocation.
                        if (isGranted) {
                            // 已有权限查询定位
                            mILocatable.requestLocation(mAppInstance, locReqParamEntity, new LocationSDKCallBack() {
                                @Override
                                public void onLocationReceived(HWLocation location) {
                                    // A null fix fails the call outright instead of opening the
                                    // picker.
                                    if (location == null) {
                                        callback.onFail(ErrorCode.CHOOSE_LOCATION_ERROR
                                                .createApiError("hms location result is null"));
                                        return;
                                    }
                                    // The converted coordinates (GCJ-02 inside China, per
                                    // toAndroidLocation) become the picker's current position.
                                    Location androidLoc = LocationUtils.toAndroidLocation(location);
                                    jumpToChooseActivity(chooseLatLng,
                                            new LatLng(androidLoc.getLatitude(), androidLoc.getLongitude()), callback);
                                }

                                @Override
                                public void onLocationError(String errorMsg) {
                                    AscfTrace.e(TAG,
                                            "chooseLocation API get currentLocation error: "
                                                    + errorMsg);
                                    // A lookup error is only logged; the picker still opens, just
                                    // without a current position.
                                    jumpToChooseActivity(chooseLatLng, null, callback);
                                }
                            });
                        } else {
                            jumpToChooseActivity(chooseLatLng, null, callback);
                        }
                    });
        } catch (Exception e) {
            callback.onFail(ErrorCode.CHOOSE_LOCATION_ERROR.createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void choosePoi(ICallback callback) {
        try {
            LocReqParamEntity locReqParamEntity = new LocReqParamEntity.Builder()
                    .setICallback(callback)
                    .setErrorCode(ErrorCode.CHOOSE_POI_ERROR)
                    .setLocReqListenerId(LocationUtils.appendTimestamp("choosePoi"))
                    .build();

            mILocatable.requestLocation(mAppInstance, locReqParamEntity, new LocationSDKCallBack() {
                @Override
                public void onLocationReceived(HWLocation location) {
                    if (location == null) {
                        callback.onFail(ErrorCode.CHOOSE_POI_ERROR
                                .createApiError("hms location result is null"));
                        return;
                    }
                    Intent intent = ActivityProxyHelper.newIntent(
                            mAppInstance.getContext(), ChoosePoiActivity.class);
                    if (intent == null) {
                        // With no intent, nothing starts and the callback is not called; only this
                        // log line records it.
                        AscfTrace.i(TAG, "choosePoi intent is null ");
                        return;
                    }
                    // Passes the converted Android Location, not the raw HWLocation.
                    intent.putExtra("myCurrentLocation", LocationUtils.toAndroidLocation(location));
                    wrapStartActivityForResult(intent, LocationModule.this, callback);
                }

                @Override
                public void onLocationError(String errorMsg) {
                    callback.onFail(ErrorCode.CHOOSE_POI_ERROR.createApiError(errorMsg));
                }
            });
        } catch (Exception e) {
            AscfTrace.e(TAG, "choosePoi error" + e.getMessage());
            callback.onFail(ErrorCode.CHOOSE_POI_ERROR.createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void getFuzzyLocation(GetFuzzyLocationBean getFuzzyLocationBean, ICallback callback) {
        final String type = getFuzzyLocationBean.type;
        if (!LocationUtils.isValidCoordType(type)) {
            callback.onFailNoFormatErrMsg(ErrorCode.PARAMETER_ERROR.createApiError("Param error, message: the value of type is invalid."));
            return;
        }

        LocReqParamEntity locReqParamEntity = new LocReqParamEntity.Builder()
                .setICallback(callback)
                .setFuzzyLocation(true)
                .setErrorCode(ErrorCode.GET_FURRY_LOCATION_ERROR)
                .setLocReqListenerId(LocationUtils.appendTimestamp("getFuzzyLocation"))
                .build();
        mILocatable.requestLocation(mAppInstance, locReqParamEntity, new LocationSDKCallBack() {
            @Override
            public void onLocationReceived(HWLocation location) {
                if (location == null) {
                    callback.onFail(ErrorCode.GET_FURRY_LOCATION_ERROR
                            .createApiError("hms location result is null"));
                    return;
                }
                // 坐标值为wgs84时，不需要转换
                if (TextUtils.equals(type, "gcj02")) {
                    // For gcj02, the WGS-84 fix is converted and written back into the HWLocation
                    // itself; for wgs84, the raw values are returned.
                    double[] result = GPSUtil.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
                    location.setLatitude(result[0]);
                    location.setLongitude(result[1]);
                }
                // The reply has two keys, for example {"latitude":31.2,"longitude":121.4}.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("latitude", location.getLatitude());
                hashMap.put("longitude", location.getLongitude());
                callback.onSuccess(new JSONObject(hashMap));
            }

            @Override
            public void onLocationError(String errorMsg) {
                callback.onFail(ErrorCode.GET_FURRY_LOCATION_ERROR.createApiError(errorMsg));
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getLocation(GetLocationBean getLocationBean, ICallback callback) {
        final String type = getLocationBean.type;
        final boolean altitude = getLocationBean.altitude;
        final boolean highAccuracy = getLocationBean.isHighAccuracy;
        final Number highAccuracyExpireTime = getLocationBean.highAccuracyExpireTime;
        long tempTime;

        // An absent highAccuracyExpireTime becomes 0. A fractional value is truncated by
        // longValue, so 3000.7 gives 3000.
        if (highAccuracyExpireTime == null) {
            tempTime = 0L;
        } else {
            tempTime = highAccuracyExpireTime.longValue();
        }

        long timeOut = tempTime;
        // Any type other than gcj02 or wgs84 fails here, before the locatable is asked for
        // anything.
        if (!LocationUtils.isValidCoordType(type)) {
            callback.onFailNoFormatErrMsg(ErrorCode.PARAMETER_ERROR.createApiError("Param error, message: the value of type is invalid."));
            return;
        }

        LocReqParamEntity locReqParamEntity = new LocReqParamEntity.Builder()
                .setHighAccuracyExpireTime(timeOut)
                .setICallback(callback)
                .setErrorCode(ErrorCode.GET_LOCATION_ERROR)
                .setLocReqListenerId(LocationUtils.appendTimestamp("getLocation"))
                .setHighAccuracy(highAccuracy)
                .build();
        mILocatable.requestLocation(mAppInstance, locReqParamEntity, new LocationSDKCallBack() {
            @Override
            public void onLocationReceived(HWLocation location) {
                if (location == null) {
                    callback.onFail(ErrorCode.GET_LOCATION_ERROR
                            .createApiError("hms location result is null"));
                    return;
                }
                // 坐标值为wgs84时，不需要转换
                if (TextUtils.equals(type, "gcj02")) {
                    // The same in-place WGS-84 to GCJ-02 conversion as in getFuzzyLocation.
                    double[] result = GPSUtil.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
                    location.setLatitude(result[0]);
                    location.setLongitude(result[1]);
                }

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("latitude", location.getLatitude());
                hashMap.put("longitude", location.getLongitude());
                hashMap.put("speed", location.getSpeed());
                hashMap.put("accuracy", location.getAccuracy());
                // Altitude fields are added only on request, so the reply has four keys by default
                // and six with altitude.
                if (altitude) {
                    hashMap.put("altitude", location.getAltitude());
                    hashMap.put("verticalAccuracy", location.getVerticalAccuracyMeters());
                }
                callback.onSuccess(new JSONObject(hashMap));
            }

            @Override
            public void onLocationError(String errorMsg) {
                callback.onFail(ErrorCode.GET_LOCATION_ERROR.createApiError(errorMsg));
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mILocatable.setLocationEnabled(true);
        unregisterBroadcastReceiver();
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, ICallback callback) {
        super.onActivityResult(resultCode, data, callback);
        AscfTrace.i(TAG, "onActivityResult, resultCode = " + resultCode);

        // Every activity result goes through handleResult, which ignores codes it does not know.
        handleResult(resultCode, data, callback);
    }

    @JSMethod(uiThread = false)
    public void openLocation(OpenLocationBean openLocationBean, ICallback callback) {
        Number latitude = openLocationBean.latitude;
        Number longitude = openLocationBean.longitude;
        String name = openLocationBean.name;
        String address = openLocationBean.address;

        // Parameter errors are thrown here, before the receiver is registered or any intent is
        // built.
        checkOpenLocationParams(name, latitude, longitude);

        Intent intent = ActivityProxyHelper.newIntent(mAppInstance.getContext(), OpenLocationActivity.class);
        if (intent == null) {
            AscfTrace.e(TAG, "openLocation intent is null." );
            return;
        }

        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("name", name);
        intent.putExtra("address", address);

        // Registered before the activity is launched, so the activity's broadcast cannot arrive
        // before a receiver exists.
        registerOpenLocationReceiver(callback);

        LocReqParamEntity locReqParamEntity = new LocReqParamEntity.Builder()
                .setHighAccuracyExpireTime(0L)
                .setICallback(callback)
                .setErrorCode(ErrorCode.OPEN_LOCATION_ERROR)
                .setLocReqListenerId(LocationUtils.appendTimestamp("openLocation"))
                .build();

        AscfDbServiceManager.getInstance().getPermService().isGrantedScope(
                "scope.userLocation",
                (isGranted) -> {
                    if (isGranted) {
                        // 已有权限查询定位
                        mILocatable.requestLocation(mAppInstance, locReqParamEntity, new LocationSDKCallBack() {
                            @Override
                            public void onLocationReceived(HWLocation location) {
                                // A null fix fails the call, and the map is not shown.
                                if (location == null) {
                                    callback.onFail(ErrorCode.OPEN_LOCATION_ERROR
                                            .createApiError("hms location result is null"));
                                    return;
                                }
                                Location androidLoc = LocationUtils.toAndroidLocation(location);
                                // The intent built above is completed with the device position
                                // just before launch.
                                intent.putExtra("myLocation", androidLoc);
                                ActivityUtil.startActivity(mAppInstance.getContext(), intent);
                            }

                            @Override
                            public void onLocationError(String errorMsg) {
                                AscfTrace.e(TAG,
                                        "openLocation error : " + errorMsg);
                                // On a lookup error, or below when the scope is missing, the map
                                // still opens but without myLocation.
                                ActivityUtil.startActivity(mAppInstance.getContext(), intent);
                            }
                        });
                    } else {
                        ActivityUtil.startActivity(mAppInstance.getContext(), intent);
                    }
                });
    }

    @JSMethod(uiThread = false)
    public void startLocationUpdate(StartLocationUpdateBean startLocationUpdateBean, ICallback callback) {
        try {
            String type = startLocationUpdateBean.type;
            if (!LocationUtils.isValidCoordType(type)) {
                callback.onFailNoFormatErrMsg(ErrorCode.PARAMETER_ERROR.createApiError("Param error, message: the value of type is invalid."));
                return;
            }
            LocReqParamEntity locReqParamEntity = new LocReqParamEntity.Builder()
                    .setLocationType(type)
                    .setICallback(callback)
                    .setErrorCode(ErrorCode.START_LOCATION_UPDATE_ERROR)
                    .setLocReqListenerId(LocationUtils.appendTimestamp("startLocationUpdate"))
                    .build();

            mILocatable.setup(mAppInstance, locReqParamEntity);
        } catch (Exception e) {
            AscfTrace.e(TAG, "startLocationUpdate error" + e.getMessage());
            callback.onFail(ErrorCode.START_LOCATION_UPDATE_ERROR.createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void startLocationUpdateBackground(StartLocationUpdateBgBean startLocationUpdateBgBean, ICallback callback) {
        try {
            String type = startLocationUpdateBgBean.type;
            if (!LocationUtils.isValidCoordType(type)) {
                callback.onFailNoFormatErrMsg(ErrorCode.PARAMETER_ERROR.createApiError("Param error, message: the value of type is invalid."));
                return;
            }

            LocReqParamEntity locReqParamEntity = new LocReqParamEntity.Builder()
                    .setLocationType(type)
                    .setICallback(callback)
                    .setErrorCode(ErrorCode.START_LOCATION_UPDATE_BACKGROUND_ERROR)
                    .setLocReqListenerId(LocationUtils.appendTimestamp("startLocationUpdateBackground"))
                    .build();

            mILocatable.configure(mAppInstance, locReqParamEntity);
        } catch (Exception e) {
            AscfTrace.e(TAG, "startLocationUpdateBackground error" + e.getMessage());
            callback.onFail(ErrorCode.START_LOCATION_UPDATE_BACKGROUND_ERROR.createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void stopLocationUpdate(ICallback callback) {
        mILocatable.prepare(mAppInstance);
        callback.onSuccess();
    }

    /**
     * openLocation rejects an empty name as well as a missing one; address is optional and
     * defaults to an empty string.
     */
    public static class OpenLocationBean {
        @Param(required = true)
        public Number latitude = null;
        @Param(required = true)
        public Number longitude = null;
        @Param(required = true)
        public String name = "";
        @Param(required = false)
        public String address = "";
    }

    /**
     * Defaults are wgs84 coordinates, no altitude, no high accuracy, and no expire time, which
     * getLocation reads as 0.
     */
    public static class GetLocationBean {
        @Param(required = false)
        public String type = "wgs84";
        @Param(required = false)
        public Boolean altitude = false;
        @Param(required = false)
        public Boolean isHighAccuracy = false;
        @Param(required = false)
        public Number highAccuracyExpireTime;
    }

    public static class GetFuzzyLocationBean {
        @Param(required = false)
        public String type = "wgs84";
    }

    /**
     * Defaults to gcj02, unlike the getLocation and getFuzzyLocation beans, which default to
     * wgs84.
     */
    public static class StartLocationUpdateBean {
        @Param(required = false)
        public String type = "gcj02";
    }

    public static class StartLocationUpdateBgBean {
        @Param(required = false)
        public String type = "gcj02";
    }

    /**
     * Fields start as null, which chooseLocation treats as not supplied.
     */
    public static class ChooseLocationBean {
        @Param(required = false)
        Number latitude;
        @Param(required = false)
        Number longitude;
    }
}
