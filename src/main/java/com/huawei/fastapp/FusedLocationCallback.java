/*
 * Turns fused-provider fixes into geolocation results for one JS callback. The constructor arms a
 * timeout message for a one-off request. onLocationResult checks permission, cancels that timeout,
 * reports the first fix and stops a one-off. handleMessage fails a still-pending request on
 * timeout. destroy sends a destroy result. The callback field is the shared state: stop and
 * destroy clear it, so a one-off request gets at most one final answer.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One fused-location request of the geolocation module (the fused twin of DefaultLocation's Baidu callback):
 * a one-off request (no watch id) answers its first fix and stops, or fails with 204 after the timeout
 * (30 s when none is given); a watch (with a watch id) reports every fix and stays.
 */
public class FusedLocationCallback extends LocationCallback implements Handler.Callback {
    private static final int MSG_LOCATION_TIMEOUT = 17;

    private final String watchId;
    private final FusedLocationProviderClient client;
    private final Handler handler;
    /**
     * Stays null when no instance is given. Once stop or destroy clears it, no further result,
     * timeout failure or destroy result is sent.
     */
    private JSCallback callback;
    /**
     * If this or packageName stays null, the permission check is skipped and every fix counts as
     * allowed.
     */
    private DynamicPermission dynamicPermission;
    private String packageName;

    public FusedLocationCallback(String watchId, FusedLocationProviderClient client, QASDKInstance instance,
            JSCallback callback, int timeout) {
        this.watchId = watchId;
        this.client = client;
        if (instance != null) {
            this.callback = callback;
            Context context = instance.getContext();
            if (context != null) {
                dynamicPermission = new DynamicPermission(context);
            }
            if (instance instanceof FastSDKInstance) {
                packageName = ((FastSDKInstance) instance).getPackageInfo().getPackageName();
            }
        }
        // new Handler(this) binds to the constructing thread's looper, so that thread needs one;
        // the timeout is delivered there to handleMessage.
        handler = new Handler(this);
        if (TextUtils.isEmpty(watchId)) {
            // A timeout of 0 or less becomes 30000 ms, while 5000 fails a silent request after
            // five seconds; watches arm no timeout.
            handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, timeout <= 0 ? 30 * 1000 : timeout);
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (locationResult == null || locationResult.getLocations() == null || locationResult.getLocations().isEmpty()) {
            return;
        }
        List<Location> locations = locationResult.getLocations();
        // Only the first location of a batch is reported.
        Location location = locations.get(0);
        // Nothing is reported unless the quick app holds fine location, when its package is known.
        boolean allowed = dynamicPermission == null || packageName == null
                || dynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION");
        // A watch without permission falls through: the fix is dropped, but the watch stays
        // registered for later fixes.
        if (!allowed && TextUtils.isEmpty(watchId)) {
            // A one-off request left unanswered here is failed by the pending timeout.
            return;
        }
        // Cancelled before answering so that a fix and the timeout cannot both answer a one-off
        // request.
        handler.removeMessages(MSG_LOCATION_TIMEOUT);
        if (allowed && callback != null && location != null) {
            Map<String, Object> result = new HashMap<>(8);
            result.put("longitude", location.getLongitude());
            result.put("latitude", location.getLatitude());
            result.put("accuracy", location.getAccuracy());
            result.put("time", location.getTime());
            result.put("speed", location.getSpeed());
            result.put("altitude", location.getAltitude());
            // Vertical accuracy exists only from API 26; older devices and fixes without it report
            // 0.
            boolean hasVertical = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy();
            result.put("verticalAccuracy", hasVertical ? location.getVerticalAccuracyMeters() : 0);
            result.put("horizontalAccuracy", location.getAccuracy());
            // A one-off answer is a final success; a watch uses invokeAndKeepAlive so the same
            // callback takes later fixes.
            if (TextUtils.isEmpty(watchId)) {
                callback.invoke(Result.builder().success(result));
            } else {
                callback.invokeAndKeepAlive(Result.builder().callback(result));
            }
        }
        // A one-off request stops here even when nothing was sent, such as a null location or an
        // already cleared callback.
        if (TextUtils.isEmpty(watchId)) {
            stop();
        }
    }

    /**
     * Unregisters from the client and LocatingStateTracker and clears the callback; it sends
     * nothing to the page itself.
     */
    private void stop() {
        if (client != null) {
            client.removeLocationUpdates(this);
            LocatingStateTracker.INSTANCE.removeFusedCallback(client, this);
        }
        callback = null;
    }

    /** Cancels the timeout and tells the page the request is gone. */
    public void destroy() {
        handler.removeMessages(MSG_LOCATION_TIMEOUT);
        // A request that stop already finished has no callback left, so it gets no destroy result
        // after its answer.
        if (callback != null) {
            callback.invoke(Result.builder().destroy());
            callback = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_LOCATION_TIMEOUT) {
            return false;
        }
        // Kept before stop clears the field, so the timeout failure can still be sent afterwards.
        JSCallback pending = callback;
        stop();
        if (pending != null) {
            pending.invoke(Result.builder().fail("getlocation timeout", 204));
        }
        return true;
    }
}
