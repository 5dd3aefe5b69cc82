package com.huawei.fastapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.quickapp.framework.QASDKInstance;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Run-time permission requests: a request whose permissions are all granted answers at once; otherwise the
 * system dialog is shown and the activity's result, handed back through handlePermissionResult, goes to the
 * callback of that activity's pending request.
 */
public final class PermissionUtils2 {
    private static final String TAG = "PermissionUtils";

    private static final Map<Activity, PendingRequest> PENDING = new WeakHashMap<>();

    private PermissionUtils2() {
    }

    /** Hears the answer to a permission request. */
    public interface PermissionCallback {
        void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
    }

    private static final class PendingRequest {
        final int requestCode;

        final PermissionCallback callback;

        PendingRequest(int requestCode, PermissionCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
            && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /** Whether every permission of a result was granted; false for an empty result. */
    public static boolean isGranted(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length == 0
            || grantResults.length != permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
        PermissionCallback callback) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkSelfPermission(permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (callback != null) {
                callback.onPermissionCallback(requestCode, permissions, results);
            }
            return;
        }
        synchronized (PENDING) {
            PENDING.put(activity, new PendingRequest(requestCode, callback));
        }
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Hands an activity's permission result to the callback of its pending request.
     *
     * @return whether a pending request took it
     */
    public static boolean handlePermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        PendingRequest request;
        synchronized (PENDING) {
            request = PENDING.remove(activity);
        }
        if (request == null) {
            AppLogger.w(TAG, "no pending permission request");
            return false;
        }
        if (request.callback != null) {
            request.callback.onPermissionCallback(request.requestCode, permissions, grantResults);
        }
        return true;
    }

    /**
     * Whether a location result asks for one more request: only approximate location was granted
     * (coarse granted, fine denied), so the precise one is asked for again.
     */
    public static boolean shouldRequestAgain(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return false;
        }
        boolean fineDenied = false;
        boolean coarseGranted = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                fineDenied = grantResults[i] != PackageManager.PERMISSION_GRANTED;
            } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                coarseGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return fineDenied && coarseGranted;
    }

    public static boolean handlePermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        return handlePermissionResult(activity, permissions, grantResults);
    }

    public static boolean dispatchPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        return handlePermissionResult(activity, permissions, grantResults);
    }

    /** A page's request goes through the activity that hosts the page. */
    public static void requestPermissions(QASDKInstance instance, String[] permissions, int requestCode,
        PermissionCallback callback) {
        requestPermissions(activityOf(instance), permissions, requestCode, callback);
    }

    public static boolean handlePermissionResult(QASDKInstance instance, String[] permissions, int[] grantResults) {
        return handlePermissionResult(activityOf(instance), permissions, grantResults);
    }

    public static boolean handlePermissionsResult(QASDKInstance instance, String[] permissions, int[] grantResults) {
        return handlePermissionResult(activityOf(instance), permissions, grantResults);
    }

    public static boolean dispatchPermissionResult(QASDKInstance instance, String[] permissions, int[] grantResults) {
        return handlePermissionResult(activityOf(instance), permissions, grantResults);
    }

    private static Activity activityOf(QASDKInstance instance) {
        if (instance == null) {
            return null;
        }
        Context context = instance.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Marks that a request was granted. The pending request stays: its callback still gets the result, or the
     * follow-up request that the caller makes next.
     */
    public static void onPermissionGranted() {
        AppLogger.i(TAG, "permission granted");
    }

    /** Drops every pending request, so that the next one starts afresh. */
    public static void clearPendingRequest() {
        synchronized (PENDING) {
            PENDING.clear();
        }
    }

    public static void onRequestFinished() {
        clearPendingRequest();
    }

    public static void release() {
        clearPendingRequest();
    }

    public static void reset() {
        clearPendingRequest();
    }

    public static void resetRequestState() {
        clearPendingRequest();
    }

    public static void prepareRequestAgain() {
        clearPendingRequest();
    }
}
