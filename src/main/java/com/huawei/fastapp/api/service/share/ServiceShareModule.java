/*
 * Provides the "service.share" module that lets quick apps list share platforms and share through
 * WeChat or the system share channel. share passes a foreground check, then proShare validates the
 * request. It either calls doShare for one platform or opens a chooser activity for several or
 * none, and doShare hands off to the WeChat or system helper. Results arrive in onActivityResult,
 * which routes by request code to the helpers, re-runs doShare with the chooser's pick, or reports
 * a cancel. isSharing blocks a second share while one is pending, and mJSCallbacks keeps callbacks
 * across the activity round trip.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.SystemShareChannel;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.WeChatShareHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.SimpleJSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Module(name = "service.share", registerType = BatchMode.BATCH)
public class ServiceShareModule extends QAModule {
    private static final String TAG = "ServiceShareModule";

    /**
     * Both helpers come from getInstance and are used here for install checks, sharing and result
     * handling.
     */
    private WeChatShareHelper mWXShareHandlerHelper = WeChatShareHelper.getInstance();

    private SystemShareChannel mSystemShareHandlerHelper = SystemShareChannel.getInstance();

    /**
     * Guards against overlapping shares: preCheck refuses with "isSharing" while this is true.
     * doShare sets it to the helper's return value and the chooser result sets it before sharing.
     * onActivityResume and most onActivityResult paths reset it.
     */
    private boolean isSharing = false;
    /**
     * Holds callbacks saved across the share activity round trip, keyed by instance id followed by
     * callback id. For example "HW1" and "GAME5" give "HW1GAME5", and a later save with the same
     * ids replaces the earlier one. The map is created lazily and cleared on activity destroy.
     */
    private HashMap<String, JSCallback> mJSCallbacks;

    private void failCallback(JSCallback callback, @NonNull String msg, int errCode) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(msg, errCode));
        }
    }

    /**
     * SimpleJSCallback instances are not stored because getGameCallback rebuilds them from their
     * ids. A stored callback is only found again when its instance id starts with "HW" and its
     * callback id with "GAME".
     */
    private void saveGameCallback(JSCallback mCallback) {
        if (mCallback == null) {
            return;
        }
        if (mCallback instanceof SimpleJSCallback) {
            return;
        }
        if (mJSCallbacks == null) {
            mJSCallbacks = new HashMap<>(20);
        }
        mJSCallbacks.put(mCallback.getInstanceId() + mCallback.getCallbackId(), mCallback);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mJSCallbacks != null) {
            mJSCallbacks.clear();
        }
    }

    @Override
    public boolean onActivityBack() {
        return super.onActivityBack();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Returning to the page ends any share flow, so a new share is accepted even if no
        // activity result arrived.
        isSharing = false;
    }

    /**
     * Returns null for missing ids or an unsaved game callback, so callers must handle null.
     */
    private JSCallback getGameCallback(String instanceId, String callbackId) {
        if (instanceId == null || callbackId == null) {
            return null;
        }
        // game callbacks are kept locally, others are rebuilt from their ids
        if (instanceId.startsWith("HW") && callbackId.startsWith("GAME")) {
            if (mJSCallbacks == null) {
                return null;
            }
            return mJSCallbacks.get(instanceId + callbackId);
        }
        return new SimpleJSCallback(instanceId, callbackId);
    }

    /**
     * Recovers the callback from the ids the share activity put back as extras; returns null when
     * the intent or either extra is absent.
     */
    private JSCallback getGameCallbackFromData(Intent data) {
        if (data == null) {
            return null;
        }
        String instanceId = data.getStringExtra("__instance_id__");
        String callbackId = data.getStringExtra("__callback_id__");
        if (instanceId != null && callbackId != null) {
            return getGameCallback(instanceId, callbackId);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The incoming intent is wrapped in SafeIntent before it reaches the base class and the
        // helpers.
        SafeIntent safeIntent = null;
        if (data != null) {
            safeIntent = new SafeIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, safeIntent);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED; any other result code only clears
        // isSharing.
        if (resultCode == -1) {
            // 14 and 19: WeChat share, 18: system share, 20: platform chooser dialog
            if (requestCode != 14 && requestCode != 19) {
                if (requestCode != 18) {
                    if (requestCode == 20) {
                        boolean isDataMissing = false;
                        if (safeIntent == null) {
                            isDataMissing = true;
                        }
                        // A chooser result with no intent or with a test extra clears isSharing.
                        // Otherwise isSharing is set before doShare, and the early returns below
                        // leave it set until onActivityResume.
                        if (!isDataMissing && !ActivityUtils.hasTestExtra(safeIntent)) {
                            isSharing = true;
                            String mCallbackId = safeIntent.getStringExtra("__callback_id__");
                            String instanceId = safeIntent.getStringExtra("__instance_id__");
                            String platform = safeIntent.getStringExtra("platform");
                            String param = safeIntent.getStringExtra("param");
                            JSCallback gameCallback = getGameCallback(instanceId, mCallbackId);
                            if (gameCallback == null || param == null) {
                                return;
                            }
                            if (mQASDKInstance == null) {
                                return;
                            }
                            if (mQASDKInstance instanceof FastSDKInstance) {
                                // The chooser returns the original param string and the platform
                                // the user picked, so the share is re-run through doShare with the
                                // recovered callback.
                                doShare(JSON.parseObject(param), gameCallback, (FastSDKInstance) mQASDKInstance, platform);
                                return;
                            }
                            return;
                        }
                        isSharing = false;
                        return;
                    }
                    // Other request codes are ignored and leave isSharing unchanged.
                    return;
                }
                // System and WeChat results go to the matching helper together with the callback
                // recovered from the intent extras.
                mSystemShareHandlerHelper.handlerCallback(requestCode, resultCode, safeIntent, getGameCallbackFromData(safeIntent));
                isSharing = false;
                return;
            }
            mWXShareHandlerHelper.handlerCallback(requestCode, resultCode, safeIntent, getGameCallbackFromData(safeIntent));
            isSharing = false;
        } else if (resultCode == 0) {
            // Cancellation notifies the recovered callback with a cancel result before unlocking.
            cancelForGame(safeIntent);
            isSharing = false;
        } else {
            isSharing = false;
        }
    }

    private void cancelForGame(Intent data) {
        JSCallback mJsCallback = getGameCallbackFromData(data);
        if (mJsCallback != null) {
            mJsCallback.invoke(Result.builder().cancel(""));
        }
    }

    /**
     * Returns "huawei" only when the service country is supported; preCheck treats the empty
     * string as unsupported. Runs off the UI thread.
     */
    @JSMethod(target = "service.share", targetType = TargetType.MODULE, uiThread = false)
    public String getProvider() {
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            return "";
        }
        return "huawei";
    }

    /**
     * An unsupported country fails with 205. Otherwise the call succeeds even without an instance
     * or context, in which case the list is empty. WeChat adds both WEIXIN and WEIXIN_CIRCLE, so
     * with both apps installed the list is WEIXIN, WEIXIN_CIRCLE, SYSTEM. invokeAndKeepAlive keeps
     * the callback usable after this result.
     */
    @JSMethod(target = "service.share", targetType = TargetType.MODULE)
    public void getAvailablePlatforms(JSCallback mCallback) {
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            if (mCallback != null) {
                mCallback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
                return;
            }
            return;
        }
        List<String> availablePlatform = new ArrayList<>();
        HashMap<String, Object> mResult = new HashMap<>(4);
        if (!(mQASDKInstance == null || mQASDKInstance.getContext() == null)) {
            if (mWXShareHandlerHelper.isInstall(mQASDKInstance.getContext())) {
                availablePlatform.add("WEIXIN");
                availablePlatform.add("WEIXIN_CIRCLE");
            }
            if (mSystemShareHandlerHelper.isInstall(mQASDKInstance.getContext())) {
                availablePlatform.add("SYSTEM");
            }
        }
        mResult.put("platforms", availablePlatform);
        if (mCallback != null) {
            mCallback.invokeAndKeepAlive(Result.builder().success(mResult));
        }
    }

    @JSMethod(target = "service.share", targetType = TargetType.MODULE)
    public void share(String param, JSCallback mCallback) {
        // The foreground check decides asynchronously. null means a parameter error and only logs,
        // without invoking the callback; false fails with USER_REJECT 201; true continues in
        // proShare.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "service.share", true, granted -> {
            if (granted == null) {
                FastLogUtils.eF(TAG, "service share para error.");
            } else if (!granted) {
                FastLogUtils.iF(TAG, "service share background restrict.");
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
            } else {
                proShare(param, mCallback);
            }
        });
    }

    /**
     * Checks run in this order: service country (205), preCheck, instance type, native bridge,
     * then param JSON and shareType (202). The BI report is sent before the bridge check, so it
     * also happens for shares that fail there. shareType must be present and numeric.
     */
    private void proShare(String param, JSCallback mCallback) {
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            if (mCallback != null) {
                mCallback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            }
            return;
        }
        if (!preCheck(param, mCallback)) {
            return;
        }
        FastSDKInstance mAppInstance = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            mAppInstance = (FastSDKInstance) mQASDKInstance;
        }
        if (mAppInstance == null) {
            failCallback(mCallback, "fastSDKInstance == null", 200);
            return;
        }
        FilePathResolver fileDirProvider = mAppInstance.getNativeBridge();
        BiNormAdapter mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (mBiNormAdapter != null) {
            mBiNormAdapter.useServiceSource();
            mBiNormAdapter.reportAppShare(mQASDKInstance.getContext(), mQASDKInstance.getPackageName());
        }
        if (fileDirProvider == null) {
            failCallback(mCallback, "appContext == null", 200);
            return;
        }
        JSONObject mParam;
        try {
            mParam = JSON.parseObject(param);
        } catch (JSONException e) {
            mParam = null;
        }
        if (mParam == null) {
            failCallback(mCallback, "error param", 202);
            return;
        }
        Integer mShareType;
        try {
            mShareType = mParam.getInteger("shareType");
        } catch (NumberFormatException e) {
            failCallback(mCallback, "error shareType", 202);
            return;
        }
        if (mShareType == null) {
            failCallback(mCallback, "null shareType", 202);
            return;
        }
        Object mObject = mParam.getObject("platforms", List.class);
        if (mObject == null || !(mObject instanceof List)) {
            // no platforms given: let the user choose from all of them
            Context context = mQASDKInstance.getContext();
            // preCheck has already ensured that mCallback is non-null and the context is an
            // Activity. The callback is saved so the chooser result can find it again.
            if (context instanceof Activity) {
                saveGameCallback(mCallback);
                SharePlatformsDialogActivity.start((Activity) context, null, param, mCallback.getInstanceId(), mCallback.getCallbackId());
            }
            return;
        }
        List<?> platforms = (List<?>) mObject;
        // With several platforms, non-string entries are dropped from the list handed to the
        // chooser, while checkPlatformExist inspects the original list. Example: WEIXIN and SYSTEM
        // open the chooser with both even if WeChat is absent, because SYSTEM alone passes the
        // check.
        if (platforms.size() > 1) {
            ArrayList<String> availablePlatform2 = new ArrayList<>();
            for (Object p : platforms) {
                if (p instanceof String) {
                    availablePlatform2.add((String) p);
                }
            }
            Context context2 = mQASDKInstance.getContext();
            if ((context2 instanceof Activity) && checkPlatformExist(platforms, mCallback, context2)) {
                saveGameCallback(mCallback);
                SharePlatformsDialogActivity.start((Activity) context2, availablePlatform2, param, mCallback.getInstanceId(), mCallback.getCallbackId());
            }
        } else if (platforms.size() == 1 && platforms.get(0) != null && (platforms.get(0) instanceof String)) {
            String platform = ActivityUtils.castTo(platforms.get(0), String.class, true);
            saveGameCallback(mCallback);
            doShare(mParam, mCallback, mAppInstance, platform);
        } else {
            failCallback(mCallback, "error platform", 202);
        }
    }

    /**
     * isSharing takes whatever the helper's share call returns. An unknown platform name clears it
     * and fails with 202.
     */
    private void doShare(JSONObject param, JSCallback mCallback, FastSDKInstance mAppInstance, String platform) {
        switch (platform) {
            case "SYSTEM":
                isSharing = mSystemShareHandlerHelper.share(param, mCallback, mAppInstance, "SYSTEM");
                break;
            case "WEIXIN_CIRCLE":
                isSharing = mWXShareHandlerHelper.share(param, mCallback, mAppInstance, "WEIXIN_CIRCLE");
                break;
            case "WEIXIN":
                isSharing = mWXShareHandlerHelper.share(param, mCallback, mAppInstance, "WEIXIN");
                break;
            default:
                isSharing = false;
                failCallback(mCallback, "error platform", 202);
                break;
        }
    }

    /**
     * Passes when SYSTEM is listed, which needs no install check, or when a WeChat entry is listed
     * and WeChat is installed. Example: WEIXIN and WEIXIN_CIRCLE with WeChat missing fail with
     * THE_SHARE_APP_NOT_INSTALLED, -1001.
     */
    private boolean checkPlatformExist(List<?> platforms, JSCallback mCallback, Context context) {
        boolean isWXInstall = false;
        if (platforms.contains("WEIXIN") || platforms.contains("WEIXIN_CIRCLE")) {
            isWXInstall = mWXShareHandlerHelper.isInstall(context);
        }
        if (platforms.contains("SYSTEM") || isWXInstall) {
            return true;
        }
        failCallback(mCallback, "THE_SHARE_APP_NOT_INSTALLED", -1001);
        return false;
    }

    /**
     * Returns false silently for a null callback; every other failure invokes the callback. The
     * order is: unsupported provider (200, with the SDK level in the message), share in progress
     * (200), empty param (202), then the instance, context and type checks (200). Only an Activity
     * context passes.
     */
    private boolean preCheck(String param, JSCallback mCallback) {
        if (mCallback == null) {
            return false;
        }
        if (TextUtils.isEmpty(getProvider())) {
            failCallback(mCallback, "not supported on api:" + String.valueOf(Build.VERSION.SDK_INT), 200);
            return false;
        } else if (isSharing) {
            failCallback(mCallback, "isSharing", 200);
            return false;
        } else if (TextUtils.isEmpty(param)) {
            failCallback(mCallback, "param is null or empty", 202);
            return false;
        } else if (mQASDKInstance == null) {
            failCallback(mCallback, "mQASDKInstance == null", 200);
            return false;
        } else {
            Context mContext = mQASDKInstance.getContext();
            if (mContext == null) {
                failCallback(mCallback, "context == null", 200);
                return false;
            } else if (!(mQASDKInstance instanceof FastSDKInstance)) {
                failCallback(mCallback, "mQASDKInstance not instanceof FastSDKInstance", 200);
                return false;
            } else if (mContext instanceof Activity) {
                return true;
            } else {
                failCallback(mCallback, "context not instanceof Activity", 200);
                return false;
            }
        }
    }
}
