/*
 * Connects the app to the HMS Core JSB framework over a single channel id. init starts the
 * framework and registers the result notifier, the activity trigger and the safety checker on that
 * channel. requestJsb checks HMS availability, records the call in static state (lastRequest,
 * hmsVersion, retryCount) and invokes JSCore. The notifier reads that state to decide between
 * passing a result to the JSBCallback and retrying the recorded call after an HMS update.
 * onActivityResult and cancelLastRequest finish the same flow, either by retrying or by failing
 * the pending call through AscfPaymentService.
 */
package com.huawei.ascf.framework.capability.jsb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.AppUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.capability.hmsservices.AscfPaymentService;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.hms.jsb.sdk.IJSBNotifier;
import com.huawei.hms.jsb.sdk.IJsbBaseSafetyResultNotifier;
import com.huawei.hms.jsb.sdk.IJsbSafetyBaseChecker;
import com.huawei.hms.jsb.sdk.IModuleActivityTrigger;
import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.update.UpgradeHmsStrategy;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * AscfJSBBridge.
 */
public class AscfJSBBridge {
    private static final String TAG = "AscfJSBBridge";

    /**
     * Every JSCore registration, invoke and unregister uses this id, so all results come back
     * through the one notifier in registerCallbackChannel.
     */
    private static final String channelId = String.valueOf(-1820095651);

    /**
     * Set by requestJsb and cleared once a result is forwarded or the call is cancelled or fails;
     * the retry paths re-invoke it.
     */
    private static JsbRequestInfo lastRequest;
    /**
     * HMS version code captured at request time; a different value on an error result is taken to
     * mean HMS was updated in between.
     */
    private static int hmsVersion;
    /**
     * Retries left for errCode 1250 results; reset to 0 by each new request and set to 3 after a
     * detected update.
     */
    private static int retryCount = 0;

    /**
     * Initialize AscfJSBBridge configuration.
     *
     * @param context context
     * @param jsbCallback JSBCallback
     */
    public static void init(Context context, JSBCallback jsbCallback) {
        // With a null argument nothing is initialized or registered.
        if (context == null || jsbCallback == null) {
            AscfTrace.w(TAG, "init with null context or null callback");
            return;
        }

        // The init result is only logged; the registrations below run even if it is false.
        AscfTrace.i(TAG, "initJSBFramework result " + JSCore.initJSBFramework(context));
        registerCallbackChannel(jsbCallback);
        registerActivityTrigger();
        registerSafetyChecker();
    }

    private static void registerActivityTrigger() {
        JSCore.addMCPPage(channelId, new IModuleActivityTrigger() {
            @Override
            public void startForegroundActivity(Parcelable intent, String extra) {
                AscfTrace.i(TAG, "JSCore.getAdapterChannel startActivity");
                try {
                    if (intent == null) {
                        AscfTrace.e(TAG, "JSCore.getAdapterChannel startActivity intent is null");
                        return;
                    }
                    // Prefers the container activity so a result-returning start is possible, and
                    // falls back to the framework context.
                    Context context = AppInstanceManager.getContainerActivity();
                    if (context == null) {
                        context = AscfFramework.getContext();
                    }
                    AscfTrace.d(TAG, "JSCore.getAdapterChannel startActivity context is: " + context);
                    if (context == null) {
                        AscfTrace.e(TAG, "JSCore.getAdapterChannel startActivity context is null");
                        return;
                    }
                    if (intent instanceof Intent) {
                        AscfTrace.i(TAG, "JSCore.getAdapterChannel startActivity with intent");
                        Intent realIntent = (Intent) intent;
                        // An intent with an action, or a non-Activity context, gets a plain start;
                        // only an action-less intent with an Activity context is started for
                        // result with request code 10011.
                        if (!TextUtils.isEmpty(realIntent.getAction()) || !(context instanceof Activity)) {
                            ActivityUtil.startActivity(context, sanitizeIntent(realIntent));
                        } else {
                            ActivityUtil.startActivityForResult((Activity) context, sanitizeIntent(realIntent),
                                10011);
                        }
                    } else if (intent instanceof PendingIntent) {
                        AscfTrace.i(TAG, "JSCore.getAdapterChannel startActivity with pending intent");
                        // A PendingIntent is started only with an Activity context, using request
                        // code 10010, no fill-in intent and zero flags; with any other context it
                        // is not started.
                        if (context instanceof Activity) {
                            ((Activity) context).startIntentSenderForResult(((PendingIntent) intent).getIntentSender(),
                                10010, null, 0, 0, 0);
                        }
                    } else {
                        AscfTrace.e(TAG, "JSCore.getAdapterChannel startActivity intent invalid");
                    }
                } catch (Exception e) {
                    // Exceptions are logged and not passed back to JSCore.
                    AscfTrace.e(TAG, "JSCore.getAdapterChannel startActivity failed", e);
                }
            }
        });
    }

    private static void registerSafetyChecker() {
        JSCore.addMcpChecker(new IJsbSafetyBaseChecker() {
            @Override
            public void checkSubAppBaseSafety(final String service, final String[] methodNames,
                IJsbBaseSafetyResultNotifier resultNotifier, final String ext) {
                // Reports result 0 for any service and method names without looking at them.
                resultNotifier.notifyBaseResult(0, "default success");
            }
        });
    }

    private static void registerCallbackChannel(JSBCallback jsbCallback) {
        JSCore.registerChannel(channelId, new IJSBNotifier() {
            @Override
            public void onCallback(String id, String result) {
                AscfTrace.i(TAG, "onCallback");
                AscfTrace.d(TAG, "callback result: " + result);
                // Falls back to -1 when errCode is not read from the result.
                int code = JsonUtil.getIntValue(result, "errCode", -1);
                // Uses one retry and withholds the result. For example, after an update sets
                // retryCount to 3, three 1250 results retry at counts 3, 2 and 1; a fourth 1250
                // sees 0 and goes on to the version check.
                if (code == 1250 && retryCount > 0) {
                    AscfTrace.i(TAG, "retryCount: " + retryCount);
                    retryCount--;
                    handleHmsUpdate();
                    return;
                }
                // For any other error with a recorded request, a changed HMS version code starts
                // the update-and-retry path instead of reporting the error.
                if (code != 0 && lastRequest != null) {
                    int currentHmsVersion = AppUtils.getHmsVersionCode(AscfFramework.getContext());
                    if (hmsVersion != currentHmsVersion) {
                        notifyHmsUpdated(currentHmsVersion);
                        return;
                    }
                }
                // Clearing state after forwarding keeps a later retry from re-sending a finished
                // call.
                jsbCallback.onCallback(id, result);
                lastRequest = null;
                retryCount = 0;
            }

            @Override
            public void onEvent(String event, String data) {
                // Events are only logged.
                AscfTrace.i(TAG, "onEvent event: " + event);
            }
        });
    }

    /**
     * Register the AdapterChannel for HMS Core.
     *
     * @param context context
     */
    public static void registerAdapterChannel(Context context) {
        JSCore.registerAdapterChannel(channelId, context);
    }

    /**
     * Call HMS Core JSB requset.
     *
     * @param context context
     * @param apiName api name
     * @param requestId request id
     * @param params params
     */
    public static void requestJsb(final Context context, String apiName, String requestId, String params)
        throws RemoteException {
        // Any result other than the available one drops the request: JSCore is not invoked and no
        // callback is issued here.
        String result = UpgradeHmsStrategy.checkHMSUpdate(context, params);

        String isAvailable = ErrorResult.createResult(JSBError.HMS_IS_AVAILABLE);
        if (!result.equals(isAvailable)) {
            AscfTrace.e(TAG, "HMSCore is updating");
            return;
        }
        // Recorded before invoking so the notifier can find it when the result arrives; the
        // context is held weakly.
        lastRequest = new JsbRequestInfo(context, apiName, requestId, params);
        hmsVersion = AppUtils.getHmsVersionCode(AscfFramework.getContext());
        // Clears retries left over from an earlier call.
        retryCount = 0;
        // A RemoteException propagates to the caller, and lastRequest stays set in that case.
        JSCore.invoke(channelId, apiName, params, requestId);
    }

    /**
     * Unregister AdapterChannel.
     */
    public static void unregisterChannel() {
        JSCore.unregisterAdapterChannel(channelId);
    }

    /**
     * Package-level entry to onHmsUpdateSuccess.
     */
    static void notifyHmsUpdated(int newHmsVersion) {
        AscfJSBBridge.onHmsUpdateSuccess(newHmsVersion);
    }

    static void handleHmsUpdate() {
        AscfJSBBridge.dealWithHmsUpdate();
    }

    /**
     * Returns the value just assigned.
     */
    static int setRetryCount(int newRetryTime) {
        return AscfJSBBridge.retryCount = newRetryTime;
    }

    /**
     * Get JSB Creat Success Flag.
     *
     * @return true if the JSB framework has been initialized
     */
    public static boolean isFrameworkInit() {
        return JSEnv.isFrameworkInit;
    }

    /**
     * The new version becomes the baseline, so later errors without a further change are
     * forwarded, and three 1250 retries are allowed.
     */
    private static void onHmsUpdateSuccess(int currentHmsVersion) {
        AscfTrace.i(TAG, "hms update success");
        hmsVersion = currentHmsVersion;
        retryCount = 3;
        dealWithHmsUpdate();
    }

    private static void dealWithHmsUpdate() {
        AscfTrace.i(TAG, "dealWithHmsUpdate");
        // With no recorded request there is nothing to retry.
        if (lastRequest == null) {
            return;
        }

        AscfContainerActivity containerActivity = null;
        // The loading UI is shown only if the weakly held context is still alive and is the
        // container activity.
        if (lastRequest.getContext() instanceof AscfContainerActivity) {
            containerActivity = (AscfContainerActivity) lastRequest.getContext();
            containerActivity.showLoadingOnUiThread(true);
        }
        final AscfContainerActivity finalContainerActivity = containerActivity;
        // The retry is scheduled 3000 ms later, and the loading UI stays up until then.
        ThreadUtil.executeDelayed(() -> finishUpdateAndRetry(finalContainerActivity), 3000);
    }

    private static void finishUpdateAndRetry(AscfContainerActivity containerActivity) {
        if (containerActivity != null) {
            containerActivity.hideLoadingOnUiThread();
        }
        // The re-invoke runs as a separate ThreadUtil task.
        ThreadUtil.execute(AscfJSBBridge::retryLastRequest);
    }

    /**
     * Retry last request.
     */
    public static void retryLastRequest() {
        AscfTrace.i(TAG, "retryLastRequest");
        if (lastRequest == null) {
            AscfTrace.w(TAG, "can not find lastJsbRequest");
            return;
        }

        try {
            // Reuses the recorded API name, params and request id, so the result arrives under the
            // original id.
            JSCore.invoke(channelId, lastRequest.getApiName(), lastRequest.getParams(), lastRequest.getRequestId());
        } catch (RemoteException e) {
            AscfTrace.e(TAG, "retryLastRequest failed, " + e.getMessage());
            // On failure the pending call is failed with the request id and the state cleared, so
            // no further retry uses it.
            AscfPaymentService.failPendingCall(e, lastRequest.getRequestId());
            lastRequest = null;
            retryCount = 0;
        }
    }

    /**
     * Handle HMS update result.
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param result result
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent result) {
        AscfTrace.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only RESULT_OK with kit_update_result 1 retries directly; other values fall through to
        // the cancel below.
        if (resultCode == Activity.RESULT_OK) {
            SafeIntent data = new SafeIntent(result);
            int updateResult = data.getIntExtra("kit_update_result", 0);
            if (updateResult == 1) {
                AscfTrace.i(TAG, "kit update success");
                retryLastRequest();
                return;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result still counts as an update if the HMS version code changed, which
            // resets retries to 3 and schedules a retry.
            int currentHmsVersion = AppUtils.getHmsVersionCode(AscfFramework.getContext());
            if (hmsVersion != currentHmsVersion) {
                AscfJSBBridge.onHmsUpdateSuccess(currentHmsVersion);
                return;
            }
        }

        // Every other outcome fails the pending call.
        cancelLastRequest("kit upgrade fail");
    }

    /**
     * Cancel canceling the current processing request.
     *
     * @param reason reason
     */
    public static void cancelLastRequest(String reason) {
        AscfTrace.w(TAG, "cancelLastRequest reason: " + reason);
        if (lastRequest == null) {
            return;
        }
        // The pending call is failed with an Exception carrying the reason, under the recorded
        // request id.
        AscfPaymentService.failPendingCall(new Exception(reason), lastRequest.getRequestId());
        lastRequest = null;
        retryCount = 0;
    }

    /**
     * modify original intent.
     *
     * @param intent original intent
     * @return modified intent
     */
    public static Intent sanitizeIntent(Intent intent) {
        // Null passes through unchanged.
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        int flags = intent.getFlags();
        AscfTrace.i(TAG, "begin to modify, action = " + action + ", flags = " + flags);
        AscfTrace.d(TAG, "begin to modify, intent = " + intent);
        // Send and capture actions are rewritten to VIEW; the passed intent is changed in place
        // and the same object returned.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)
            || MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)
            || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        // setFlags replaces all flags, so only these URI grant bits are removed; for example,
        // NEW_TASK plus GRANT_READ_URI_PERMISSION leaves just NEW_TASK.
        int extraFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
        intent.setFlags(flags & ~extraFlags);
        AscfTrace.i(TAG, "after modified, action = " + intent.getAction() + ", flags = " + intent.getFlags());
        AscfTrace.d(TAG, "after modified, intent = " + intent);
        return intent;
    }
}
