/*
 * Serves a one-shot current-position request through the fused location client and reports the
 * result or an error code to a JS callback. getCurrentPosition parses the coordinate type and
 * timeout. findLocation checks the context, permissions and providers, builds a single-update
 * request and creates an HMSLocationListener. checkLocationSetting then checks the device location
 * settings asynchronously, and on success handleLocationSettingsSuccess starts the updates.
 * Created listeners are kept in mHMSLocationListeners until destroy. A receiver for provider
 * changes, added by registerReceiver and removed by clearReceiver, shows or cancels a status-bar
 * notification once a location request has started.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.INotificationBarSetter;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.api.module.geolocation.LocatingStatus;
import com.huawei.quickgame.quickmodule.api.module.geolocation.WXGeolocationModule;

import java.util.ArrayList;
import java.util.List;

public class DefaultLocation implements ILocatable {
    /**
     * Update interval in milliseconds (15 000) set on every request that findLocation builds.
     */
    private static final int MIN_TIME = 15 * 1000;
    /**
     * Smallest displacement set on every request; with setNumUpdates(1) only one fix is delivered
     * anyway.
     */
    private static final int MIN_DISTANCE = 5;
    /**
     * Sent as reqID in the notification message and used again by the receiver to cancel it, so
     * both ends must keep this same value.
     */
    public static final int GEOLOCATION_REQ_ID = 0x301;
    public static final int REQUEST_LOCATION_START = 10000;
    public static final int REQUEST_LOCATION_NO_CHANGE = 10001;
    public static final int REQUEST_LOCATION_ING = 10002;
    public static final String LOCATION_RESULT = "location_result";
    private static final String TAG = "DefaultLocation";
    private QASDKInstance mQASDKInstance;
    /**
     * Created lazily on the first request and reused afterwards; findLocation only reads its
     * provider list from it.
     */
    private LocationManager mLocationManager;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Null until registerReceiver runs, and set back to null by clearReceiver so it is not
     * unregistered twice.
     */
    private StatusBarLocationSwitchReceiver locationSwitchReceiver;
    /**
     * Set to true once a settings check succeeds and updates are requested, and cleared only by
     * destroy; the receiver shows or cancels the notification only while it is true.
     */
    private boolean isObtingHMSLocation = false;
    /**
     * Holds every listener returned by findLocation so destroyLocationManager can end them;
     * listeners are added but never removed on their own.
     */
    private final List<HMSLocationListener> mHMSLocationListeners = new ArrayList<>();
    private SettingsClient mSettingsClient;

    public DefaultLocation(QASDKInstance instance) {
        this.mQASDKInstance = instance;
    }


    @Override
    public void getCurrentPosition(JSONObject options, JSCallback callback) {
        // Any exception while parsing or starting the request is turned into a failure with code
        // 200, so the caller is not left without a reply.
        try {
            String coorType = "wgs84";// 支持 wgs84 和 gcj02 两个值，默认 wgs84。
            int timeout = 30 * 1000;//获取定位结果超时
            if (options != null) {
                // The coordinate type is read from options only when the service country is China;
                // elsewhere it stays wgs84 whatever the options say.
                if (AgreementStateManager.getInstance().isServiceCountryChina()) {
                    coorType = getCoorType(options);
                    if (TextUtils.isEmpty(coorType)) {
                        coorType = "wgs84";
                    }
                }
                try {
                    if (options.containsKey("timeout")) {
                        // Reads through an org.json copy so a numeric string is also accepted:
                        // "5000" gives 5000, while 0 or -3 keep the 30 000 ms default and a
                        // non-number such as "abc" throws and is ignored here.
                        int newTempTimeout = new org.json.JSONObject(options).getInt("timeout");
                        if (newTempTimeout > 0) {
                            timeout = newTempTimeout;
                        }
                    }
                } catch (Exception e) {
                }
            }

            requestLocation(coorType, timeout, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
            FastLogUtils.print2Ide(6, "Exception");
        }
    }

    /**
     * Returns "gcj02" if any of the three accepted keys holds exactly that value, otherwise null.
     * For example {"type":"gcj02"} gives gcj02, and {"coorType":"bd09"} gives null, which the
     * caller turns back into wgs84.
     */
    private String getCoorType(JSONObject options) {
        if (options == null) {
            return null;
        }
        String coorType = options.getString("coorType");
        String coordType = options.getString("coordType");
        String type = options.getString("type");
        if ("gcj02".equals(coorType) || "gcj02".equals(coordType) || "gcj02".equals(type)) {
            return "gcj02";
        }
        return null;
    }


    /**
     * Both fine and coarse location permissions must be held; having only one counts as no
     * permission.
     */
    private boolean checkLocationPermission() {
        return (PermissionUtils2.hasPermission(this.mQASDKInstance.getContext(), "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils2.hasPermission(this.mQASDKInstance.getContext(), "android.permission.ACCESS_COARSE_LOCATION"));
    }

    /**
     * Keeps the listener so destroy can later cancel its timeout; nothing is added when
     * findLocation has already reported a failure.
     */
    private void requestLocation(String coorType, int timeout, JSCallback callback) {
        HMSLocationListener listener = findLocation(coorType, callback, timeout);
        if (listener != null) {
            mHMSLocationListeners.add(listener);
        }
    }

    /**
     * Reports 203 when no context, location manager, client or usable provider exists, and 201
     * when permissions are missing. Otherwise it returns a new listener right away while the
     * settings check continues asynchronously, so the final result arrives later through that
     * listener or the failure handlers.
     */
    private HMSLocationListener findLocation(String coorType, JSCallback callback, int timeout) {
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            callback.invoke(Result.builder().fail("can not location", 203));
            return null;
        }

        // Cached after the first successful lookup; a failed lookup leaves it null so the next
        // call tries again.
        if (mLocationManager == null) {
            mLocationManager = ActivityUtils.castTo(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class, true);
            if (mLocationManager == null) {
                callback.invoke(Result.builder().fail("can not location", 203));
                return null;
            }
        }

        // The Activity overload is used when the context is an Activity, otherwise the plain
        // Context overload; the client is then reused for all later requests.
        if (mFusedLocationProviderClient == null) {
            if (context instanceof Activity) {
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient((Activity) context);
            } else {
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            }
        }
        if (mSettingsClient == null) {
            if (context instanceof Activity) {
                mSettingsClient = LocationServices.getSettingsClient((Activity) context);
            } else {
                mSettingsClient = LocationServices.getSettingsClient(context);
            }
        }
        LocationRequest locationRequest = new LocationRequest(); // 构建定位请求
        locationRequest.setInterval(MIN_TIME);
        locationRequest.setSmallestDisplacement(MIN_DISTANCE);
        // One fix is enough for getCurrentPosition, so the request ends after the first update.
        locationRequest.setNumUpdates(1);
        if (checkLocationPermission()) {
            if (mFusedLocationProviderClient != null) {
                List<String> names = mLocationManager.getAllProviders();
                if (!names.isEmpty()) {
                    // The network provider is preferred only when the network is reachable, with
                    // priority 102; otherwise GPS is used with priority 100. If neither exists the
                    // request is refused with 203.
                    if (names.contains(LocationManager.NETWORK_PROVIDER)
                            && NetworkUtils.isNetworkAvailable(mQASDKInstance.getContext())) {
                        locationRequest.setPriority(102);
                    } else if (names.contains(LocationManager.GPS_PROVIDER)) {
                        locationRequest.setPriority(100);
                    } else {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("no available provider", 203));
                            return null;
                        }
                    }
                    // Built before the settings check, so its timeout timer starts counting from
                    // here, including the time the settings check takes.
                    HMSLocationListener hmsLocationListener = new HMSLocationListener(coorType, mFusedLocationProviderClient, mQASDKInstance, callback, timeout);
                    checkLocationSetting(locationRequest, new ILocationSettingCallback() {
                        @Override
                        public void onSuccess() {
                            handleLocationSettingsSuccess(locationRequest, hmsLocationListener, callback);
                            // The notification is shown only when GPS is on; the receiver later
                            // shows or cancels it as the switch changes.
                            if (WXGeolocationModule.isopenGPS(mQASDKInstance.getContext())) {
                                sendNotificationBar();
                            }
                            isObtingHMSLocation = true;
                        }

                        @Override
                        public void onFail(Exception e) {
                            handleLocationSettingsFail(e, callback);
                        }
                    });
                    // Returned before the settings check finishes; if that check later fails, the
                    // listener still stays in mHMSLocationListeners.
                    return hmsLocationListener;
                } else {
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("can not location", 203));
                    }
                }

            } else {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return null;
            }
            return null;
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", 201));
            }
        }
        return null;
    }


    /**
     * 检测定位设置是否满足要求
     **/
    private void checkLocationSetting(LocationRequest locationRequest, ILocationSettingCallback checkCallback) {

        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();
            mSettingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            Log.i(TAG, "check location settings success");
                            checkCallback.onSuccess();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            checkCallback.onFail(e);

                        }
                    });
        } catch (Exception e) {
            checkCallback.onFail(null);
        }

    }

    /**
     * Only an ApiException with status 6 that is also a ResolvableApiException starts a resolution
     * screen. Every other status, a non-ApiException and a null exception all end in failure 203.
     */
    private void handleLocationSettingsFail(Exception e, JSCallback callback) {
        // 设备的定位设置不满足定位要求，根据异常情况进行处理
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            switch (statusCode) {
                case 6:
                    try {
                        if (e instanceof ResolvableApiException) {
                            // 打开系统设置界面，以便用户修改，跳转到系统设置界面后会返回结果
                            ResolvableApiException rae = (ResolvableApiException) e;
                            Activity activity = null;
                            // Falls back to the top activity from FastActivityManager when the
                            // instance context is not an Activity, because starting the resolution
                            // needs an Activity.
                            Context context = mQASDKInstance != null ? mQASDKInstance.getContext() : null;
                            if (context instanceof Activity) {
                                activity = (Activity) context;
                            } else {
                                activity = FastActivityManager.getInstance().getTopActivity();
                            }
                            if (activity != null) {
                                // Opens the system settings screen with request code 0; the JS
                                // callback is not invoked on this path, so the listener's timeout
                                // is what answers the caller if no fix arrives.
                                rae.startResolutionForResult(activity, 0);
                            } else {
                                callback.invoke(Result.builder().fail("can not location", 203));
                            }
                        } else {
                            if (callback != null) {
                                callback.invoke(Result.builder().fail("can not location", 203));
                            }
                        }
                    } catch (IntentSender.SendIntentException sie) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", 203));
                        }
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("can not location", 203));
                    }
                    break;
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("can not location", 203));
            }
        }

    }

    /**
     * 如果设备定位开关的设置满足当前请求的要求,则调用requestLocationUpdatesWithCallback()方法请求定位
     *
     * @param locationRequest 定位请求
     * @param hmsLocationListener 定位回调
     * @param callback JS回调
     */
    private void handleLocationSettingsSuccess(final LocationRequest locationRequest, final HMSLocationListener hmsLocationListener, JSCallback callback) {
        // Updates are delivered on the looper of the thread running this settings-success
        // callback. Once the request is accepted, the client, request and listener are handed to
        // LocatingStatus.INST; if it is rejected the caller gets 203.
        mFusedLocationProviderClient.requestLocationUpdates(locationRequest, hmsLocationListener, Looper.myLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LocatingStatus.INST.hwLocationStart(mFusedLocationProviderClient, locationRequest, hmsLocationListener);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", 203));

                        }
                    }
                });
    }

    /**
     * Listens for provider changes on behalf of the outer instance and reads its flag and instance
     * directly, so it only works while attached to a live DefaultLocation.
     */
    public class StatusBarLocationSwitchReceiver extends BroadcastReceiver {

        private StatusBarLocationSwitchReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // When GPS turns back on, the notification is shown again only if a request has
            // already started; when GPS turns off, it is cancelled by GEOLOCATION_REQ_ID.
            if (WXGeolocationModule.isopenGPS(context)) {
                if (isObtingHMSLocation) {
                    sendNotificationBar();
                }
            } else {
                if (isObtingHMSLocation && QASDKEngine.getNotificationBarSetter() != null) {
                    QASDKEngine.getNotificationBarSetter().cancelNotification(DefaultLocation.GEOLOCATION_REQ_ID, mQASDKInstance.getContext());
                }
            }
        }
    }

    /**
     * 发送通知栏消息
     */
    private void sendNotificationBar() {
        INotificationBarSetter notificationBarSetter = QASDKEngine.getNotificationBarSetter();
        if (notificationBarSetter == null || !(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        FastAppInfo3 appInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
        // A missing app name or package name becomes an empty string, so the message always
        // carries both keys.
        String contentTitle = appInfo.getName() != null ? appInfo.getName() : "";
        String pkgName = appInfo.getPackageName() != null ? appInfo.getPackageName() : "";
        // The body text is a string resource of the host context, read by its numeric id.
        String contentText = mQASDKInstance.getContext().getResources().getString(1897006621);
        JSONObject notificationMsg = new JSONObject();
        notificationMsg.put("contentTitle", contentTitle);
        notificationMsg.put("contentText", contentText);
        notificationMsg.put("pkgName", pkgName);
        notificationMsg.put("reqID", GEOLOCATION_REQ_ID);
        notificationBarSetter.sendNotificationBar(notificationMsg, mQASDKInstance.getContext());
    }


    @Override
    public void clearReceiver() {
        // Skipped once the instance is destroyed. Calling it without an earlier registerReceiver
        // does nothing.
        if (mQASDKInstance == null || mQASDKInstance.isDestroy()) {
            return;
        }
        if (locationSwitchReceiver != null) {
            mQASDKInstance.getContext().unregisterReceiver(locationSwitchReceiver);
            locationSwitchReceiver = null;
        }
    }

    /**
     * Ends the kept listeners and clears the flag, so the receiver no longer touches the
     * notification.
     */
    @Override
    public void destroy() {
        if (mQASDKInstance == null || mQASDKInstance.isDestroy()) {
            return;
        }
        destroyLocationManager();
        this.isObtingHMSLocation = false;
    }

    @Override
    public void registerReceiver() {
        if (mQASDKInstance == null || mQASDKInstance.isDestroy()) {
            return;
        }
        // The receiver object is created once and reused, but each call registers it again with
        // the context.
        if (locationSwitchReceiver == null) {
            locationSwitchReceiver = new StatusBarLocationSwitchReceiver();
        }
        mQASDKInstance.getContext().registerReceiver(locationSwitchReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void setQASDKInstance(QASDKInstance instance) {
        this.mQASDKInstance = instance;
    }


    private void destroyLocationManager() {
        // Listeners are destroyed and the list cleared only if the client exists, the list is not
        // empty and both permissions are still held; otherwise they stay in the list.
        if (mFusedLocationProviderClient != null && mHMSLocationListeners.size() > 0 && checkLocationPermission()) {
            for (HMSLocationListener listener : mHMSLocationListeners) {
                listener.destroy();
            }
            mHMSLocationListeners.clear();
        }
    }
}
