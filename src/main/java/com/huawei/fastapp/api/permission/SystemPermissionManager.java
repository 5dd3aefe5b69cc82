/*
 * Serializes Android runtime permission requests so that at most one permission dialog is pending
 * at a time. Requests from an Activity, or from a WXSDKInstance whose context is an Activity,
 * become ActivityPermissionRequest entries. AppletInstance requests with a non-Activity context
 * become PluginPermissionRequest entries, which are sent to the plugin as JSON. Both kinds go into
 * one static queue, and processQueue polls it: it answers a request at once when all permissions
 * are already granted, any permission is flagged "no more prompt", or the app is in the
 * background. Otherwise it shows a dialog and stops until a result handler clears currentRequest
 * and resumes the queue. Denials the user may not be asked about again are recorded through
 * ISystemDPListener, and a later successful check removes the record.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.plugin.AppletInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastsdk.ISystemDPListener;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * System Dynamic Permission Manager
 */

public class SystemPermissionManager {
    private static final String TAG = "SystemDynamicPermission";
    /**
     * Optional store of "no more prompt" flags; while it is null nothing is recorded or removed,
     * and rejectIfNoMorePrompt never rejects.
     */
    private static ISystemDPListener systemListener;

    /**
     * FIFO of pending requests shared by every activity and instance in the process; a non-null
     * currentRequest means a dialog is showing and blocks processQueue.
     */
    private static volatile ConcurrentLinkedQueue<PermissionRequest> requestQueue = new ConcurrentLinkedQueue<>();
    private static volatile PermissionRequest currentRequest = null;

    private SystemPermissionManager() {
    }


    /**
     * check whether a permission is granted
     *
     * @param context  context
     * @param permission permission
     */
    public static boolean checkPermission(Context context, String permission) {
        // A null context or empty permission counts as not granted, with no call to the listener.
        if (context == null || TextUtils.isEmpty(permission)) {
            FastAppLog.error(TAG, "checkSelfPermission(),input params invalid");
            return false;
        }
        boolean result = (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        // A permission found granted (for example, allowed later in system settings) has its "no
        // more prompt" flag removed, so it can be requested again.
        if (result) {
            updateNoMorePrompt(context, permission, false);
        }
        return result;
    }

    /**
     * request permission
     *
     * @param activity    activity
     * @param permissions permissions
     * @param requestCode requestCode
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                           @IntRange(from = 0) int requestCode, PermissionCallback callback) {
        // An empty array only logs; the callback is never invoked.
        if (activity == null || permissions.length <= 0) {
            FastAppLog.error(TAG, "requestPermissions(),input params invalid");
            return;
        }
        // If any permission is flagged, the whole request is dropped: for [CAMERA, LOCATION] with
        // CAMERA flagged, the callback gets ([CAMERA], [DENIED]) and LOCATION is never asked.
        if (rejectIfNoMorePrompt(permissions, requestCode, callback)) {
            FastAppLog.warn(TAG, "has denied permission as \"no more prompt after prohibition\"");
            return;
        }
        // queue all requests
        requestQueue.add(new ActivityPermissionRequest(activity, permissions, requestCode, callback));
        // The request is queued even when nothing is pending; processQueue decides whether its
        // dialog can be shown now.
        processQueue();
    }


    /**
     * Synchronized on the class; an instance with an Activity context is handed to the Activity
     * overload, which runs its own flag check.
     */
    public synchronized static void requestPermissions(@NonNull WXSDKInstance instance, @NonNull String[] permissions,
                                                        @IntRange(from = 0) int requestCode, PermissionCallback callback) {
        FastAppLog.debug(TAG, "requestPermissions()," + requestCode + '|' + Arrays.toString(permissions));
        if (instance == null || instance.getContext() == null || permissions.length <= 0) {
            FastAppLog.error(TAG, "requestPermissions(),input params invalid");
            return;
        }

        Context context = instance.getContext();
        if (context instanceof Activity) {
            SystemPermissionManager.requestPermissions((Activity) context, permissions,
                    requestCode, callback);
            return;
        }

        if (rejectIfNoMorePrompt(permissions, requestCode, callback)) {
            FastAppLog.warn(TAG, "has denied permission as \"no more prompt after prohibition\"");
            return;
        }

        // fastapp, queue request, plugin to judge check and callback runjs itself, then sdk continue the queue
        if (instance instanceof AppletInstance) {
            JSONObject request = new JSONObject();
            request.put("type", "Dynamic_Permission_OS");
            request.put("requestCode", requestCode);
            request.put("permissions", permissions);

            // The stored fields are what toJson turns into the plugin message when the request
            // reaches the head of the queue.
            PluginPermissionRequest dpRequest = new PluginPermissionRequest();
            dpRequest.instance = (AppletInstance) instance;
            dpRequest.callback = callback;
            dpRequest.requestCode = requestCode;
            dpRequest.permissions = permissions;
            requestQueue.add(dpRequest);
            processQueue();
        }
    }

    /**
     * Returns true if at least one permission is flagged, after calling back synchronously with
     * only the flagged permissions, each DENIED; the other permissions in the request get no
     * result from this call.
     */
    private static boolean rejectIfNoMorePrompt(@NonNull String[] permissions,
                                                @IntRange(from = 0) int requestCode, PermissionCallback callback) {
        List<String> noPromptedList = new ArrayList<>();
        for (String permission : permissions) {
            // The listener field is copied to a local so the null check and the call use the same
            // object even if setListener runs concurrently.
            ISystemDPListener listener = systemListener;
            if (listener != null && listener.checkNoMorePromptsPermission(permission)) {
                FastAppLog.warn(TAG, "requestPermissions()" + permission + " has been selected to \"no more  prompts after prohibition\" by user");
                noPromptedList.add(permission);
            }
        }
        if (noPromptedList.isEmpty()) {
            return false;
        }
        // callback grant failed
        if (callback != null) {
            int[] grantResults = new int[noPromptedList.size()];
            for (int index = 0; index < grantResults.length; index++) {
                grantResults[index] = PackageManager.PERMISSION_DENIED;
            }
            callback.onResult(requestCode, noPromptedList.toArray(new String[noPromptedList.size()]), grantResults);
        }
        return true;
    }

    /**
     * Handles the system dialog result: records flags and then releases the queue, but does not
     * itself invoke the request's PermissionCallback.
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        FastAppLog.debug(TAG, "Activity:onRequestPermissionsResult()," + Arrays.toString(permissions) + '|' + Arrays.toString(grantResults));
        // Null or mismatched arrays skip flag recording but still release the queue below.
        if (activity != null && permissions != null && grantResults != null && permissions.length == grantResults.length) {
            // check and record selected as "no more prompt after prohibition"
            for (int index = 0; index < permissions.length; index++) {
                // A denial for which shouldShowRequestPermissionRationale returns false is
                // recorded as "no more prompt", so rejectIfNoMorePrompt refuses later requests for
                // it.
                if (grantResults[index] !=  PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                    FastAppLog.warn(TAG, "onRequestPermissionsResult()," + "User Select \"no more prompts after prohibition\" for " + permissions[index]);
                    updateNoMorePrompt(activity, permissions[index], true);
                }
            }
        }
        // Must be cleared before processQueue, which returns immediately while currentRequest is
        // set.
        currentRequest = null;
        // dp plugin reject and agreement dialog continue process queue
        processQueue();
    }

    /**
     * Request Permissions callback
     *
     * @param instance    instance to check
     * @param permissions permissions requested
     * @param grantResults grant result of each permission
     */
    public static void onRequestPermissionsResult(WXSDKInstance instance, String[] permissions, int[] grantResults) {
        // AppletInstance results are ignored here; they come through the plugin callback in
        // showPluginDialog.
        if (instance == null || !(instance instanceof AppletInstance)) {
            // With no instance or context there is no Activity to check flags against, so the
            // queue is only released.
            if (instance == null || instance.getContext() == null) {
                currentRequest = null;
                processQueue();
                return;
            }
            Context context = instance.getContext();
            if (!(context instanceof Activity)) {
                // A non-Activity context returns without clearing currentRequest, so the queue
                // stays blocked.
                return;
            }
            onRequestPermissionsResult((Activity) context, permissions, grantResults);
        }
    }

    /**
     * isDenied true records the flag, false removes it; empty permissions and a missing listener
     * make it a no-op.
     */
    private static void updateNoMorePrompt(Context context, String permission, boolean isDenied) {
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        ISystemDPListener listener = systemListener;
        if (listener == null) {
            return;
        }
        if (isDenied) {
            listener.recordNoMorePromptsPermission(permission);
        } else {
            listener.removeNoMorePromptsPermission(permission);
        }
    }

    /**
     * set system listener
     *
     * @param listener system listener
     */
    public static void setListener(ISystemDPListener listener) {
        systemListener = listener;
    }

    /**
     * process queued requests one at a time
     */

    private static synchronized void processQueue() {
        // A guard against showing a second dialog; the loop below polls until one request shows a
        // dialog or the queue is empty.
        if (currentRequest != null) {
            // there is currentRequest, Dialog is showing
            FastAppLog.warn(TAG, "wait last request to be finish");
            return;
        }
        while (currentRequest == null) {
            // check queue
            currentRequest = requestQueue.poll();
            if (currentRequest == null) {
                // queue is empty,finish process
                FastAppLog.debug(TAG, "dpRequestQueue.isEmpty(),finish");
                return;
            }
            // rpk request
            if (currentRequest instanceof ActivityPermissionRequest) {
                ActivityPermissionRequest rpkSDPRequest = (ActivityPermissionRequest) currentRequest;

                // Every branch that answers a request at once resets currentRequest to null, so
                // the while condition keeps polling.
                if (!isRequestValid(rpkSDPRequest)) {
                    // invalid,try next
                    currentRequest = null;
                    continue;
                }
                // Checks run in order: live activity, all permissions granted, "no more prompt"
                // flags, foreground. Only a request passing all four shows a dialog.
                if (hasAllPermissions(rpkSDPRequest.activityRef.get(), rpkSDPRequest.permissions)) {
                    // all permissions are authorized, return grant callback
                    notifyGranted(rpkSDPRequest.callback, rpkSDPRequest.requestCode,
                            rpkSDPRequest.permissions, PackageManager.PERMISSION_GRANTED);
                    // run next request
                    currentRequest = null;
                    continue;
                }
                if (rejectIfNoMorePrompt(rpkSDPRequest.permissions, rpkSDPRequest.requestCode,
                        rpkSDPRequest.callback)) {
                    // try next
                    currentRequest = null;
                    continue;
                }

                Context context = rpkSDPRequest.activityRef.get();
                // The current process name is used as the package name for the foreground test.
                String packageName = ProcessUtils.getCurrentProcessName(context);
                if (!ProcessUtils.isAppRunningForeground(context, packageName)) {
                    // rpk in background
                    FastAppLog.debug(TAG, "app running background:" + packageName);
                    // A background app gets every permission DENIED without a dialog.
                    notifyGranted(currentRequest.callback, currentRequest.requestCode,
                            currentRequest.permissions, PackageManager.PERMISSION_DENIED);
                    // run next request
                    currentRequest = null;
                    continue;
                }
                // rpk show dialog
                ActivityCompat.requestPermissions(rpkSDPRequest.activityRef.get(), rpkSDPRequest.permissions, rpkSDPRequest.requestCode);
                FastAppLog.debug(TAG, "Rpk show Dialog: " + Arrays.toString(rpkSDPRequest.permissions));
                break;
            } else if (currentRequest instanceof PluginPermissionRequest) { // quick app request
                PluginPermissionRequest dpRequest = (PluginPermissionRequest) currentRequest;
                // Plugin requests are not validated like Activity requests; the instance's context
                // is used for the permission checks.
                if (hasAllPermissions(dpRequest.instance.getContext(), dpRequest.permissions)) {
                    // all permissions are authorized, return grant callback
                    notifyGranted(dpRequest.callback, dpRequest.requestCode,
                            dpRequest.permissions, PackageManager.PERMISSION_GRANTED);
                    // run next request
                    currentRequest = null;
                    continue;
                }
                if (rejectIfNoMorePrompt(dpRequest.permissions, dpRequest.requestCode, dpRequest.callback)) {
                    // try next
                    currentRequest = null;
                    continue;
                }

                // check main app background or not
                if (ProcessUtils.isMainAppRunningForeground(dpRequest.instance.getContext())) {
                    // currentRequest stays set until the plugin callback clears it.
                    showPluginDialog((PluginPermissionRequest) currentRequest);
                    FastAppLog.debug(TAG, "Plugin show Dialog: " + Arrays.toString(dpRequest.permissions));
                    break;
                } else {
                    FastAppLog.debug(TAG, "app running background");
                    notifyGranted(dpRequest.callback, dpRequest.requestCode,
                            dpRequest.permissions, PackageManager.PERMISSION_DENIED);
                    // run next request
                    currentRequest = null;
                    continue;
                }
            }
            // Reached only for a request of another type, which stays in currentRequest and ends
            // the loop.
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * The plugin answers through a Bundle carrying requestCode, permissions, grantResults and an
     * optional action.
     */
    private static void showPluginDialog(final PluginPermissionRequest request) {
        request.instance.sendPluginRequest(request.toJson(), new AppletInstance.PluginEventListener.PluginCallback() {
            @Override
            public void onCallback(Bundle bundle) {
                int requestCode = bundle.getInt("requestCode");
                String[] permissions = bundle.getStringArray("permissions");
                int[] grantResult = bundle.getIntArray("grantResults");
                FastAppLog.debug(TAG, "onPermissionCallback(),"
                        + requestCode + '|' + Arrays.toString(permissions) + '|' + Arrays.toString(grantResult));
                String action = bundle.getString("action");
                // "homeAction" drops the current request and all queued ones without invoking any
                // of their callbacks.
                if ("homeAction".equals(action)) {
                    //click home window
                    clearAllRequests(requestCode, permissions, PackageManager.PERMISSION_DENIED);
                    return;
                }
                if (request.callback != null) {
                    // The Bundle's values are forwarded, not the request's stored ones, so the
                    // plugin decides what the caller sees.
                    request.callback.onResult(requestCode, permissions, grantResult);
                }
                // run next request
                currentRequest = null;
                continueQueue();
            }
        });
    }

    /**
     * grant callback
     *
     * @param callback    call interface
     * @param requestCode request code
     * @param permissions permissions
     * @param code        granted code
     */
    private static void notifyGranted(PermissionCallback callback, int requestCode, String[] permissions, int code) {
        // Gives every permission the same code; for example, three permissions with DENIED produce
        // [-1, -1, -1].
        FastAppLog.debug(TAG, "callbackGrantPermission(),"
                + requestCode + '|' + Arrays.toString(permissions));

        // With no callback or no permissions, nothing is reported.
        if (callback == null || permissions == null) {
            return;
        }

        int[] result = new int[permissions.length];
        for (int index = 0; index < permissions.length; index++) {
            result[index] = code;
        }

        callback.onResult(requestCode, permissions, result);
    }

    /**
     * clear all request
     */
    private static void clearAllRequests(int requestCode, String[] permissions, int code) {
        // The arguments are only logged; discarded requests never receive a callback.
        FastAppLog.debug(TAG, "clearAllRequest()，" + requestCode + '|' + Arrays.toString(permissions) + '|' + code);
        currentRequest = null;
        requestQueue.clear();
        FastAppLog.debug(TAG, "clearAllRequest() finish");
    }

    /**
     * Discards the pending dialog state and the whole queue, so nothing for the previous activity
     * is shown or answered later.
     */
    public static void onActivityChange() {
        FastAppLog.debug(TAG, "activityChange()");
        clearAllRequests(-1, null, -1);
    }

    /**
     * Package-visible entry point that lets other code resume the queue.
     */
    static void continueQueue() {
        processQueue();
    }

    /**
     * Rejects a null request, a cleared weak reference, or an activity that is destroyed or
     * finishing; processQueue skips such requests with no callback.
     */
    private static boolean isRequestValid(ActivityPermissionRequest request) {
        if (request == null) {
            // invalid request
            FastAppLog.debug(TAG, "rpkSDPRequest == null");
            return false;
        }
        if (request.activityRef == null) {
            FastAppLog.debug(TAG, "rpkSDPRequest.activity == null");
            return false;
        }
        Activity activity = request.activityRef.get();
        if (activity == null) {
            FastAppLog.debug(TAG, "activity == null");
            return false;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            FastAppLog.debug(TAG, "activity.isDestroyed() || activity.isFinishing()");
            return false;
        }
        return true;
    }

    /**
     * A null or empty array counts as all granted. The check stops at the first missing
     * permission, and each granted one checked so far has its flag removed through
     * checkPermission.
     */
    private static boolean hasAllPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            // no permissions
            return true;
        }
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * request to plugin
     */
    private static class PluginPermissionRequest extends PermissionRequest {
        AppletInstance instance;
        /**
         * Message type the plugin receives in toJson.
         */
        String type = "Dynamic_Permission_OS";

        JSONObject toJson() {
            JSONObject request = new JSONObject();
            request.put("type", type);
            request.put("requestCode", requestCode);
            request.put("permissions", permissions);
            return request;
        }
    }

    /**
     * request of rpk
     */
    private static class ActivityPermissionRequest extends PermissionRequest {
        /**
         * A weak reference, so a queued request does not keep the activity alive; once it is
         * collected, isRequestValid skips the request.
         */
        WeakReference<Activity> activityRef;

        public ActivityPermissionRequest(Activity activity, String[] permissions,
                                         int requestCode, PermissionCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.permissions = permissions;
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }

    /**
     * Fields shared by both request kinds and read by processQueue and notifyGranted.
     */
    private static class PermissionRequest {
        int requestCode;
        String[] permissions;
        PermissionCallback callback;
    }

    /**
     * grantResults is parallel to permissions, one PackageManager grant code per entry.
     */
    public interface PermissionCallback {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
