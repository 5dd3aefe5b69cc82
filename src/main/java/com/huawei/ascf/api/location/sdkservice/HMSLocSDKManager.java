/*
 * Bridges app location requests to the HMS fused location client, gating each request first on a
 * user permission scope and then on a device location-settings check. Continuous tracking through
 * setup or configure keeps its listeners in the listeners vector and reports each fix or error to
 * JavaScript as a LocationChange or LocationChangeError event. The one-shot requestLocation and
 * the tagged startLocation instead hand the caller's LocationSDKCallBack to an
 * HMSLocationListener. All paths share one lazily created FusedLocationProviderClient, so turning
 * background mode on or off for one request changes it for every active request. Tracking
 * listeners are torn down through setLocationEnabled, and tagged ones through stopLocation.
 */
package com.huawei.ascf.api.location.sdkservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.location.LocatingStatusManager;
import com.huawei.ascf.api.location.bean.LocReqParamEntity;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.GPSUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.runtime.AppService;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.LocationSettingsStates;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class HMSLocSDKManager implements ILocatable {
    private static final String logTag = "HMSLocSDKManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile HMSLocSDKManager instance = null;
    /**
     * Created lazily from the application context on the first requestLocationUpdates call. Until
     * then it is null, so the teardown paths check it before use.
     */
    private FusedLocationProviderClient fusedClient;
    /**
     * Holds the listeners of continuous tracking started by setup or configure, and
     * setLocationEnabled removes them all. Vector makes single calls thread-safe, but iteration
     * still needs the explicit lock taken there.
     */
    private final List<HMSLocationListener> listeners = new Vector<>();
    /**
     * Holds listeners from startLocation, keyed by request tag and read only by stopLocation.
     * Putting an existing tag again replaces the earlier entry.
     */
    private final Map<String, HMSLocationListener> listenerMap = new HashMap<>();

    private HMSLocSDKManager() {
    }

    private void startLocationUpdates(AppInstance appInstance, LocReqParamEntity options) {
        startLocationTracking(appInstance, options, false);
    }

    /**
     * This denial branch of setup reports PERMISSION_DENIED_ERROR through the options' ICallback
     * and also as a LocationChangeError event.
     */
    private void denyLocationPermission(AppInstance appInstance, LocReqParamEntity options) {
        notifyLocationError(appInstance, options.getICallback(), ErrorCode.PERMISSION_DENIED_ERROR, "has no SCOPE_USERLOCATION permission.");
    }

    /**
     * Runs after both location scopes are granted in configure's chain. Passing true switches the
     * shared client to background mode with a notification.
     */
    private void startBackgroundLocationUpdates(AppInstance appInstance, LocReqParamEntity options) {
        startLocationTracking(appInstance, options, true);
    }

    private void denyBackgroundLocationPermission(AppInstance appInstance, LocReqParamEntity options) {
        notifyLocationError(appInstance, options.getICallback(), ErrorCode.PERMISSION_DENIED_ERROR, "has no SCOPE_USERLOCATIONBACKGROUND permission.");
    }

    /**
     * Second permission step of configure, reached only after scope.userLocation was granted.
     */
    private void checkBackgroundLocationPermission(AppInstance appInstance, LocReqParamEntity options) {
        checkPermissionThen(appInstance, "scope.userLocationBackground", () -> startBackgroundLocationUpdates(appInstance, options), () -> denyBackgroundLocationPermission(appInstance, options));
    }

    /**
     * Denial of the first scope in configure, with the same message as setup's denial.
     */
    private void denyLocationUpdatePermission(AppInstance appInstance, LocReqParamEntity options) {
        notifyLocationError(appInstance, options.getICallback(), ErrorCode.PERMISSION_DENIED_ERROR, "has no SCOPE_USERLOCATION permission.");
    }

    /**
     * Granted branch of prepare: it turns off background mode, then setLocationEnabled(true)
     * removes every tracking listener and unregisters the page listener.
     */
    private void stopBackgroundLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = this.fusedClient;
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.disableBackgroundLocation();
        }
        setLocationEnabled(true);
    }

    /**
     * Denied branch of prepare. The exception is raised from inside the permission-result
     * callback, on whatever thread PermissionApplyService delivers it.
     */
    private static void throwPermissionDenied() {
        throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission.");
    }

    static String getTag() {
        return logTag;
    }

    public static HMSLocSDKManager getInstance() {
        if (instance == null) {
            synchronized (HMSLocSDKManager.class) {
                if (instance == null) {
                    instance = new HMSLocSDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * One-shot position request, where the fuzzy flag picks scope.userFuzzyLocation over
     * scope.userLocation. A null appInstance or context is only logged. On denial only the
     * options' ICallback is told, never sdkCallBack.
     */
    @Override
    public void requestLocation(AppInstance appInstance, @NonNull LocReqParamEntity requestOptions, @NonNull LocationSDKCallBack sdkCallBack) {
        if (appInstance == null || appInstance.getContext() == null) {
            AscfTrace.e(logTag, "getCurrentPosition appInstance or context is null");
        } else {
            checkPermissionThen(appInstance, requestOptions.isFuzzyLocation() ? "scope.userFuzzyLocation" : "scope.userLocation", () -> requestCurrentPosition(requestOptions, sdkCallBack, appInstance), () -> reportNoPermission(requestOptions));
        }
    }

    /**
     * Background tracking asks for scope.userLocation and then scope.userLocationBackground, one
     * after the other. Denial at either step reports PERMISSION_DENIED_ERROR, and nothing is
     * requested from the client.
     */
    @Override
    public void configure(AppInstance appInstance, LocReqParamEntity options) {
        if (appInstance == null || appInstance.getContext() == null) {
            AscfTrace.e(logTag, "startLocationUpdateBackground appInstance or context  is null");
        } else if (options == null) {
            AscfTrace.e(logTag, "startLocationUpdateBackground LocReqParamEntity options is null");
        } else {
            checkPermissionThen(appInstance, "scope.userLocation", () -> checkBackgroundLocationPermission(appInstance, options), () -> denyLocationUpdatePermission(appInstance, options));
        }
    }

    /**
     * setNumUpdates(1) is what bounds this single fix, because the listener goes into neither
     * listeners nor listenerMap and so no stop method reaches it. Passing false to
     * requestLocationUpdates also disables background mode on the shared client.
     */
    private void requestCurrentPosition(LocReqParamEntity requestOptions, LocationSDKCallBack sdkCallBack, AppInstance appInstance) {
        LocationRequest locationRequest = new LocationRequest();
        if (requestOptions.isHighAccuracy()) {
            locationRequest.setPriority(100);
            // The caller's expiration time is used only when it is at least 1000: 5000 stays 5000,
            // while 500 becomes 3000. Without high accuracy, no priority or expiration is set.
            locationRequest.setExpirationDuration(requestOptions.getHighAccuracyExpireTime().longValue() >= 1000L ? requestOptions.getHighAccuracyExpireTime().longValue() : 3000L);
        }
        locationRequest.setNumUpdates(1);
        checkLocationSettings(appInstance.getContext(), locationRequest, new ILocationSettingCallback() {
            @Override
            public void onSettingSuccess() {
                HMSLocationListener hmsListener = new HMSLocationListener(sdkCallBack, requestOptions.getLocReqListenerId());
                HMSLocSDKManager.this.requestLocationUpdates(appInstance.getContext(), locationRequest, hmsListener, false);
            }

            @Override
            public void onSettingFailed(String errorReason) {
                AscfTrace.e(HMSLocSDKManager.getTag(), "getCurrentPosition LocationSetting error.");
                sdkCallBack.onLocationError(errorReason);
            }
        });
    }

    /**
     * Forwards the client's failure message to the listener's callback when one is set.
     */
    private static void handleRequestFailure(HMSLocationListener hmsListener, Exception e) {
        AscfTrace.e(logTag, hmsListener.getRequestTag() + ": hms location sdk requestLocationUpdates fail");
        if (hmsListener.getCallback() != null) {
            hmsListener.getCallback().onLocationError(e.getMessage());
        }
    }

    private static void reportNoPermission(LocReqParamEntity requestOptions) {
        AscfTrace.e(logTag, "getCurrentPosition has no permission.");
        if (requestOptions.getICallback() != null) {
            requestOptions.getICallback().onFail(ErrorCode.PERMISSION_DENIED_ERROR.createApiError("has no permission."));
        }
    }

    /**
     * Starts foreground tracking once scope.userLocation is granted. A null appInstance, context
     * or options is only logged.
     */
    @Override
    public void setup(AppInstance appInstance, LocReqParamEntity options) {
        if (appInstance == null || appInstance.getContext() == null) {
            AscfTrace.e(logTag, "startLocationUpdate appInstance or context is null");
        } else if (options == null) {
            AscfTrace.e(logTag, "startLocationUpdate LocReqParamEntity options is null");
        } else {
            checkPermissionThen(appInstance, "scope.userLocation", () -> startLocationUpdates(appInstance, options), () -> denyLocationPermission(appInstance, options));
        }
    }

    /**
     * Needs scope.userLocation even to stop; a null appInstance is only logged.
     */
    @Override
    public void prepare(AppInstance appInstance) {
        if (appInstance == null) {
            AscfTrace.e(logTag, "appInstance is null");
        } else {
            checkPermissionThen(appInstance, "scope.userLocation", () -> stopBackgroundLocation(), () -> throwPermissionDenied());
        }
    }

    private void startLocationTracking(@NonNull final AppInstance appInstance, @NonNull final LocReqParamEntity locationOptions, final boolean isBackground) {
        // Order matters: setLocationEnabled(false) first removes any earlier tracking listener
        // without unregistering the page listener, which is then registered for the new session.
        setLocationEnabled(false);
        LocatingStatusManager.instance.registerPageListener();
        // Adapts HMS results for the app: fixes go to notifyLocationSuccess, and errors go to
        // notifyLocationError with the error code taken from the options.
        final LocationSDKCallBack sdkCallBack = new LocationSDKCallBack() {
            @Override
            public void onLocationReceived(HWLocation location) {
                HMSLocSDKManager.this.notifyLocationSuccess(appInstance, locationOptions.getICallback(), location, locationOptions.getLocationType());
            }

            @Override
            public void onLocationError(String errorReason) {
                HMSLocSDKManager.this.notifyLocationError(appInstance, locationOptions.getICallback(), locationOptions.getErrorCode(), errorReason);
            }
        };
        final HMSLocationListener hmsListener = new HMSLocationListener(sdkCallBack, locationOptions.getLocReqListenerId());
        // Added before the settings check, so a setLocationEnabled call made while the check is
        // pending removes it, and the contains test below then skips the request.
        this.listeners.add(hmsListener);
        AppService appService = appInstance.getAppService();
        if (appService != null) {
            appService.clearCallbackListeners("LocationChange");
        }
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(2000L);
        checkLocationSettings(appInstance.getContext(), locationRequest, new ILocationSettingCallback() {
            @Override
            public void onSettingSuccess() {
                if (HMSLocSDKManager.this.listeners.contains(hmsListener)) {
                    HMSLocSDKManager.this.requestLocationUpdates(appInstance.getContext(), locationRequest, hmsListener, isBackground);
                }
            }

            // A settings failure reports through the same error path as updates, not through an
            // sdkCallBack.
            @Override
            public void onSettingFailed(String errorReason) {
                HMSLocSDKManager.this.notifyLocationError(appInstance, locationOptions.getICallback(), locationOptions.getErrorCode(), errorReason);
            }
        });
    }

    /**
     * The ICallback's onSuccess fires on every delivered update, even a null location, before the
     * fix itself is pushed as a keep-alive LocationChange event.
     */
    private void notifyLocationSuccess(@NonNull AppInstance appInstance, ICallback appCallback, HWLocation hmsLocation, String locationType) {
        if (appCallback != null) {
            appCallback.onSuccess();
        }
        if (hmsLocation == null) {
            return;
        }
        AppService appService = appInstance.getAppService();
        if (appService == null) {
            AscfTrace.e(logTag, "locationSuccessCallback appService is null");
            return;
        }
        CallbackListenerOption callbackListenerOption = new CallbackListenerOption();
        callbackListenerOption.setKeepAlive(true);
        double latitude = hmsLocation.getLatitude();
        double longitude = hmsLocation.getLongitude();
        // Only type "gcj02" converts the WGS-84 fix, with index 0 of the result as latitude and
        // index 1 as longitude. Any other type sends the raw values.
        if (TextUtils.equals(locationType, "gcj02")) {
            double[] gcjLocation = GPSUtil.wgs84ToGcj02(latitude, longitude);
            latitude = gcjLocation[0];
            longitude = gcjLocation[1];
        }
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("latitude", Double.valueOf(latitude));
        objectMap.put("longitude", Double.valueOf(longitude));
        objectMap.put("speed", hmsLocation.getSpeed());
        objectMap.put("accuracy", Float.valueOf(hmsLocation.getAccuracy()));
        objectMap.put("altitude", Double.valueOf(hmsLocation.getAltitude()));
        objectMap.put("verticalAccuracy", Float.valueOf(hmsLocation.getVerticalAccuracyMeters()));
        objectMap.put("horizontalAccuracy", Float.valueOf(hmsLocation.getAccuracy()));
        objectMap.put("type", locationType);
        objectMap.put("provider", hmsLocation.getProvider());
        appService.callJsListenerWithObject("LocationChange", new JSONObject(objectMap), callbackListenerOption);
    }

    /**
     * Reports an error twice: to the ICallback when one is present, and as a keep-alive
     * LocationChangeError event carrying the error code and text.
     */
    private void notifyLocationError(@NonNull AppInstance appInstance, ICallback appCallback, @NonNull ErrorCode errorCode, String errorInfo) {
        AscfTrace.i(logTag, "locationErrorCallback errCode = " + errorCode.getCode() + ", errStr = " + errorInfo);
        if (appCallback != null) {
            appCallback.onFail(errorCode.createApiError(errorInfo));
        }
        AppService appService = appInstance.getAppService();
        if (appService == null) {
            AscfTrace.e(logTag, "locationErrorCallback appService is null");
            return;
        }
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("errCode", errorCode.getCode());
        objectMap.put("errStr", errorInfo);
        CallbackListenerOption callbackListenerOption = new CallbackListenerOption();
        callbackListenerOption.setKeepAlive(true);
        appService.callJsListenerWithObject("LocationChangeError", new JSONObject(objectMap), callbackListenerOption);
    }

    /**
     * Both values remove every non-null tracking listener from the client and from listeners, and
     * true also unregisters the page listener. If the client was never created, the list is left
     * as it is. The Vector is locked explicitly because its iterator is not synchronized.
     */
    @Override
    public void setLocationEnabled(boolean isEnabled) {
        FusedLocationProviderClient fusedLocationProviderClient = this.fusedClient;
        if (fusedLocationProviderClient != null) {
            synchronized (this.listeners) {
                Iterator<HMSLocationListener> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    HMSLocationListener hmsListener = iterator.next();
                    if (hmsListener != null) {
                        LocatingStatusManager.instance.removeLocationListener(fusedLocationProviderClient, hmsListener);
                        removeLocationUpdates(hmsListener);
                        iterator.remove();
                    }
                }
            }
        }
        if (isEnabled) {
            LocatingStatusManager.instance.unregisterPageListener();
        }
    }

    /**
     * Finds only listeners started by startLocation, so an unknown tag does nothing. Disabling
     * background mode here acts on the shared client, so it also affects any tracking listener
     * running in background mode.
     */
    @Override
    public void stopLocation(String requestTag) {
        HMSLocationListener hmsListener = this.listenerMap.get(requestTag);
        if (hmsListener != null) {
            LocatingStatusManager.instance.removeLocationListener(this.fusedClient, hmsListener);
            removeLocationUpdates(hmsListener);
            this.listenerMap.remove(requestTag);
            FusedLocationProviderClient fusedLocationProviderClient = this.fusedClient;
            if (fusedLocationProviderClient != null) {
                fusedLocationProviderClient.disableBackgroundLocation();
            }
        }
    }

    /**
     * A null context returns without calling sdkCallBack. The listener is mapped before the
     * settings check so stopLocation can find it by tag at once. Updates are requested in
     * background mode with a default LocationRequest.
     */
    @Override
    public void startLocation(final Context context, final String requestTag, @NonNull final LocationSDKCallBack sdkCallBack) {
        if (context == null) {
            AscfTrace.e(logTag, "setMapLocSource context is null");
            return;
        }
        final HMSLocationListener hmsListener = new HMSLocationListener(sdkCallBack, requestTag);
        this.listenerMap.put(requestTag, hmsListener);
        final LocationRequest locationRequest = new LocationRequest();
        checkLocationSettings(context, locationRequest, new ILocationSettingCallback() {
            @Override
            public void onSettingSuccess() {
                HMSLocSDKManager.this.requestLocationUpdates(context, locationRequest, hmsListener, true);
            }

            @Override
            public void onSettingFailed(String errorReason) {
                AscfTrace.e(HMSLocSDKManager.getTag(), "setMapLocSource LocationSetting error.");
                sdkCallBack.onLocationError(errorReason);
            }
        });
    }

    /**
     * Every scope check goes through PermissionApplyService's queue, and exactly one of onGranted
     * and onDenied runs when the result arrives.
     */
    private void checkPermissionThen(AppInstance appInstance, String scope, Runnable onGranted, Runnable onDenied) {
        PermissionApplyService.getInstance().enqueuePermissionRequest(scope, appInstance, (Boolean granted) -> onPermissionResult(scope, onGranted, onDenied, granted));
    }

    private static void onPermissionResult(String scope, Runnable onGranted, Runnable onDenied, Boolean result) {
        AscfTrace.i(logTag, "permissionCheck permissionName = " + scope + ", result = " + result);
        if (result) {
            onGranted.run();
        } else {
            onDenied.run();
        }
    }

    private void checkLocationSettings(@NonNull Context context, LocationRequest locationRequest, ILocationSettingCallback settingCallback) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        LocationServices.getSettingsClient(context).checkLocationSettings(locationSettingsRequest).addOnSuccessListener((LocationSettingsResponse response) -> onLocationSettingsSuccess(settingCallback, response)).addOnFailureListener((Exception e) -> onLocationSettingsFailure(settingCallback, e));
    }

    /**
     * The device switch is checked before HMS availability, so when both are off the switch
     * message is the one reported.
     */
    private static void onLocationSettingsSuccess(ILocationSettingCallback settingCallback, LocationSettingsResponse locationSettingsResponse) {
        LocationSettingsStates states = locationSettingsResponse.getLocationSettingsStates();
        AscfTrace.i(logTag, "HMS CORE LocationSetting check Status: HMSLocationUsable is: " + states.isHMSLocationUsable() + ", LocationUsable is: " + states.isLocationUsable());
        if (!states.isLocationUsable()) {
            settingCallback.onSettingFailed("device location switch Status is off.");
        } else if (!states.isHMSLocationUsable()) {
            settingCallback.onSettingFailed("device HMS CORE Location Service is unusable.");
        } else {
            settingCallback.onSettingSuccess();
        }
    }

    /**
     * A failed settings call is passed on with the exception message as the reason.
     */
    private static void onLocationSettingsFailure(ILocationSettingCallback settingCallback, Exception e) {
        AscfTrace.e(logTag, "checkLocationSetting onFailure:" + e.getMessage());
        settingCallback.onSettingFailed(e.getMessage());
    }

    /**
     * Builds the client from the application context so it does not hold an activity. Updates are
     * delivered on the main looper, and the listener is registered with LocatingStatusManager only
     * after the request succeeds.
     */
    private void requestLocationUpdates(Context context, LocationRequest locationRequest, @NonNull HMSLocationListener hmsListener, boolean isBackground) {
        AscfTrace.i(logTag, "requestLocationUpdates, listenerId = " + hmsListener.getRequestTag() + ", enableBackgroundLocation = " + isBackground);
        if (this.fusedClient == null) {
            this.fusedClient = LocationServices.getFusedLocationProviderClient(context.getApplicationContext());
        }
        // Background mode is set on the shared client at each call, so the latest request decides
        // it for all active listeners.
        if (isBackground) {
            Notification notification = createBackgroundNotification(context.getApplicationContext());
            this.fusedClient.enableBackgroundLocation(1, notification);
        } else {
            this.fusedClient.disableBackgroundLocation();
        }
        this.fusedClient.requestLocationUpdates(locationRequest, hmsListener, Looper.getMainLooper()).addOnSuccessListener(v -> onRequestLocationSuccess(hmsListener, locationRequest, v)).addOnFailureListener((Exception e) -> handleRequestFailure(hmsListener, e));
    }

    private void onRequestLocationSuccess(HMSLocationListener hmsListener, LocationRequest locationRequest, Void ignoredV) {
        AscfTrace.i(logTag, hmsListener.getRequestTag() + ": hms location sdk requestLocationUpdates success");
        LocatingStatusManager.instance.requestLocationUpdates(this.fusedClient, locationRequest, hmsListener);
    }

    /**
     * The channel id is the package name, and the notification is built on that channel. Creating
     * the channel again with the same id on later calls updates it rather than adding another.
     */
    private Notification createBackgroundNotification(Context context) {
        String packageName = context.getPackageName();
        NotificationChannel notificationChannel = new NotificationChannel(packageName, "LOCATION", 2);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        Notification notification = new Notification.Builder(context, packageName).build();
        return notification;
    }

    /**
     * Removal is asynchronous, and its success or failure is only logged; callers have already
     * dropped their reference by then.
     */
    private void removeLocationUpdates(HMSLocationListener hmsListener) {
        FusedLocationProviderClient fusedLocationProviderClient = this.fusedClient;
        if (fusedLocationProviderClient == null) {
            AscfTrace.i(logTag, "removeLocationUpdates mFusedLocationProviderClient is null.");
        } else {
            fusedLocationProviderClient.removeLocationUpdates(hmsListener).addOnSuccessListener((Void ignoredV) -> onRemoveLocationSuccess(hmsListener, ignoredV)).addOnFailureListener((Exception e) -> onRemoveLocationFailure(hmsListener, e));
        }
    }

    private static void onRemoveLocationSuccess(HMSLocationListener hmsListener, Void ignoredV) {
        AscfTrace.i(logTag, hmsListener.getRequestTag() + " removeLocationUpdates onSuccess");
    }

    private static void onRemoveLocationFailure(HMSLocationListener hmsListener, Exception e) {
        AscfTrace.e(logTag, hmsListener.getRequestTag() + " removeLocationUpdates onFailure:" + e.getMessage());
    }
}
