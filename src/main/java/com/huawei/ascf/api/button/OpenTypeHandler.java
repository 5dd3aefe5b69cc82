/*
 * Routes button open-type events from JavaScript pages to native actions: launching another app's
 * activity, fetching the phone number (with or without a risk level) from the account service, and
 * opening settings. dispatch picks the handler by exact name. Each handler removes every backslash
 * from the parameter string, drops its first and last character, and reads "__callbackId" from the
 * JSON that remains. Results are built as status/errMsg/code objects by makeResult. doCallback
 * then wraps them with the callback id and sends them to the page's web view as "MethodCallback".
 * All members are static.
 */
package com.huawei.ascf.api.button;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.view.JsCallback;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.capability.hmsservices.AuthResult;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.control.ruleengine.RuleEngine;
import com.huawei.fastapp.ActivityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenTypeHandler {
    private static final String TAG = "OpenTypeHandler";

    private static final String LAUNCH_APP_HANDLE = "launchAppHandler";

    private static final String PHONE_NUMBER_HANDLE = "getPhoneNumberHandler";

    private static final String PHONE_NUMBER_AND_RISK_LEVEL_HANDLE = "getPhoneNumberAndRiskLevelHandler";

    private static final String OPEN_SETTING_HANDLE = "openSettingHandler";

    private static final String INTENT_STATUS_SUCCESS = "success";

    private static final String INTENT_STATUS_FAIL = "fail";

    private static final String INTENT_STATUS_PARAM = "status";

    private static final String INTENT_MSG_PARAM = "errMsg";

    private static final String INTENT_CODE_PARAM = "code";

    private static final String CALLBACK_ID = "__callbackId";

    /**
     * Holds the same four names that dispatch compares against, so code outside this class can
     * check whether an open type is handled here before calling dispatch.
     */
    public static final Set<String> handlerNames = new HashSet<String>() {
        {
            add(LAUNCH_APP_HANDLE);
            add(PHONE_NUMBER_HANDLE);
            add(PHONE_NUMBER_AND_RISK_LEVEL_HANDLE);
            add(OPEN_SETTING_HANDLE);
        }
    };

    /**
     * The match is exact and case-sensitive. A null or unknown openType only logs, and the
     * callback is never invoked, so the page gets no answer.
     */
    public static void dispatch(final String openType, final String param,
        final JsCallback callback) {
        if (TextUtils.equals(openType, LAUNCH_APP_HANDLE)) {
            launchApp(param, callback);
        } else if (TextUtils.equals(openType, PHONE_NUMBER_HANDLE)) {
            requestPhoneNumber(param, callback);
        } else if (TextUtils.equals(openType, PHONE_NUMBER_AND_RISK_LEVEL_HANDLE)) {
            requestPhoneNumberAndRiskLevel(param, callback);
        } else if (TextUtils.equals(openType, OPEN_SETTING_HANDLE)) {
            openSetting(param, callback);
        } else {
            AscfTrace.e(TAG, "handle open type event does not match.");
        }
    }

    private static void requestPhoneNumberAndRiskLevel(final String param,
                                                       final JsCallback callback) {
        // The account service answers asynchronously. The lambda captures param and callback, so
        // the raw parameter is parsed only when the result arrives.
        AscfAccountService.getPhoneNumberAndRiskLevel(AppInstanceManager.getContainerActivity(),
            AppInstanceManager.getEffectiveAppId(),
            authResult -> onPhoneNumberAndRiskLevelResult(param, callback, authResult));
    }

    private static void onPhoneNumberAndRiskLevelResult(String param,
                                                        JsCallback callback, AuthResult authResult) {
        String response = JsonUtil.toJsonStr(authResult);
        AscfTrace.d(TAG, "getPhoneNumberAndRiskLevel result: " + response);
        // The parameter arrives as an escaped, quoted JSON string. For example,
        // "{\"__callbackId\":3}" (including the outer quotes) loses its backslashes and then its
        // first and last character, which leaves {"__callbackId":3} and gives callbackId 3.
        final String newParam = param.replace("\\", "");
        int callbackId = -1;
        // The length check keeps substring from failing on an empty or two-character string; in
        // that case callbackId stays -1.
        if (newParam.length() > 2) {
            callbackId = JsonUtil.getIntValue(newParam.substring(1, newParam.length() - 1),
                CALLBACK_ID, -1);
        }
        // A negative id means the key was missing (the default is -1), so the result is only
        // logged and dropped.
        if (callbackId < 0) {
            AscfTrace.e(TAG, "can not found get phone number and risk level callbackId");
        } else {
            // The serialized AuthResult is sent as the value directly, not wrapped by makeResult
            // like the other handlers' results.
            doCallback(callbackId, response, callback);
        }
    }

    private static void launchApp(final String param, final JsCallback callback) {
        // Uses the same unwrapping as the phone number handlers, but a malformed body raises
        // JSONException, which is only logged, so the page receives no callback.
        final String newParam = param.replace("\\", "");
        try {
            final JSONObject json = new JSONObject(newParam.substring(1, newParam.length() - 1));
            AscfTrace.d(TAG, "json: " + json + ", new params: " + newParam);
            // Missing names default to "", which checkLaunchParams rejects. A missing
            // appParameters object is passed on as null, and a missing callback id becomes -1.
            launchActivity(json.optString("appBundleName", ""),
                json.optString("appAbilityName", ""), json.optJSONObject("appParameters"),
                json.optInt(CALLBACK_ID, -1), callback);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "handle json object occur exception: ", e);
        }
    }

    private static void openSetting(final String param, final JsCallback callback) {
        final String newParam = param.replace("\\", "");
        try {
            final JSONObject json = new JSONObject(newParam.substring(1, newParam.length() - 1));
            // Success is reported before the settings activity is opened and does not depend on
            // its outcome. If parsing fails, no callback is sent, but settings still opens
            // afterwards.
            doCallback(json.optInt(CALLBACK_ID, -1),
                JsonUtil.toJsonStr(makeResult(INTENT_STATUS_SUCCESS, "0", "openSetting success")),
                callback);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "handle json object occur exception: ", e);
        }
        SettingsUtils.openSettingsActivityIfClosed(AppInstanceManager.getCurrentInstance().getContext());
    }

    /**
     * Validates the names, builds an explicit intent, checks that it resolves to exported
     * activities, then applies the rule engine's jump type for the target bundle. Each handled
     * path sends one callback, except "choose", which leaves the callback to the dialog buttons.
     */
    private static void launchActivity(String bundleName, String activity, final JSONObject params,
        final int callbackId, final JsCallback callback) {
        AscfTrace.d(TAG, String.format("bundle: %s, activity: %s, params: "
            + "%s, callbackId: %s", bundleName, activity, params, callbackId));
        try {
            checkLaunchParams(bundleName, activity);
            final Intent intent = new Intent();
            // Activity names that start with a dot are relative to the bundle. For example, bundle
            // "com.example.app" with ".MainActivity" becomes "com.example.app.MainActivity".
            if (activity.startsWith(".")) {
                activity = bundleName + activity;
            }
            intent.setComponent(new ComponentName(bundleName, activity));
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(JsonUtil.json2Bundle(params));
            final AppInstance appInstance = AppInstanceManager.getCurrentInstance();
            if (appInstance == null) {
                AscfTrace.e(TAG, "AppInstance is null when launch App.");
                doCallback(callbackId,
                    JsonUtil.toJsonStr(makeResult(INTENT_STATUS_FAIL,
                        String.valueOf(ErrorCode.LAUNCH_APP_ERROR.getCode()),
                        "The AppInstance is null.")), callback);
                return;
            }
            final Context context = appInstance.getContext();
            // Resolving the intent first lets a missing or non-exported target be reported as an
            // ordinary failure before any dialog is shown or any start is attempted.
            final List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The check is all-or-nothing: one resolved entry that is not exported fails the whole
            // launch.
            if (resolveInfoList.isEmpty() || !isExportedActivity(resolveInfoList)) {
                doCallback(callbackId,
                    JsonUtil.toJsonStr(makeResult(INTENT_STATUS_FAIL,
                        String.valueOf(ErrorCode.LAUNCH_APP_ERROR.getCode()),
                        "The specified activity does not exist.")), callback);
                return;
            }
            // The jump type is looked up per target bundle. "choose", "allow" and "deny" have
            // their own branches, and any other value is reported as a failure.
            String launchStr = RuleEngine.getInstance().resolveJumpType(bundleName);
            switch (launchStr) {
                case "choose":
                    // ask the user before launching the other app
                    DialogUtil.showConfirmDialog(context, context.getString(1897005375),
                        context.getString(1897005325), (dialog, which) ->
                            onLaunchConfirmed(context, intent, callbackId, callback, dialog, which),
                        context.getString(1897005341),
                        (dialog, which) ->
                            onLaunchCancelled(callbackId, callback, dialog, which));
                    return;
                case "allow":
                    // startActivitySafely reports success as a boolean, and the page receives the
                    // matching status.
                    if (ActivityUtils.startActivitySafely(context, intent)) {
                        doCallback(callbackId,
                            JsonUtil.toJsonStr(makeResult(INTENT_STATUS_SUCCESS, "0",
                                "launch app success")), callback);
                    } else {
                        doCallback(callbackId,
                            JsonUtil.toJsonStr(makeResult("fail",
                                String.valueOf(ErrorCode.LAUNCH_APP_ERROR.getCode()),
                                "launch app failed.")), callback);
                    }
                    break;
                // The page is told the launch failed, and nothing is started. The blocking alert
                // is shown.
                case "deny":
                    doCallback(callbackId,
                        JsonUtil.toJsonStr(makeResult("fail",
                            String.valueOf(ErrorCode.LAUNCH_APP_ERROR.getCode()),
                            "launch app failed.")), callback);
                    // the launch is blocked; only inform the user
                    DialogUtil.showPositiveDialog(context, context.getString(1897005376),
                        context.getString(1897005345),
                        (dialog, which) -> logBlackListJump(dialog, which));
                    break;
                // An unrecognized jump type gets the same failure result as "deny", but no dialog
                // is shown.
                default:
                    doCallback(callbackId,
                        JsonUtil.toJsonStr(makeResult("fail",
                            String.valueOf(ErrorCode.LAUNCH_APP_ERROR.getCode()),
                            "launch app failed.")), callback);
                    break;
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "handle launch app occur exception", e);
            doCallback(callbackId, JsonUtil.toJsonStr(makeResult("fail",
                String.valueOf(e.getErrorCode()), e.getMessage())), callback);
        } catch (ActivityNotFoundException e) {
            AscfTrace.e(TAG, "Activity not found!!!", e);
            doCallback(callbackId, JsonUtil.toJsonStr(makeResult("fail",
                String.valueOf(ErrorCode.LAUNCH_APP_ERROR.getCode()), e.getMessage())), callback);
        }
    }

    /**
     * Handles the confirm button: it starts the activity and reports the outcome. dialog and which
     * are unused and exist only to match the DialogInterface.OnClickListener signature.
     */
    private static void onLaunchConfirmed(Context context, Intent intent, int callbackId,
        JsCallback callback, DialogInterface dialog, int which) {
        if (ActivityUtils.startActivitySafely(context, intent)) {
            doCallback(callbackId, JsonUtil.toJsonStr(makeResult("success", "0",
                "launch app success")), callback);
        } else {
            doCallback(callbackId, JsonUtil.toJsonStr(makeResult("fail",
                String.valueOf(ErrorCode.LAUNCH_APP_ERROR.getCode()), "launch app failed.")), callback);
        }
    }

    private static void onLaunchCancelled(int callbackId, JsCallback callback,
        DialogInterface dialog, int which) {
        // Uses the user-cancel error code instead of LAUNCH_APP_ERROR, so the page can tell a
        // refusal apart from a failed start.
        doCallback(callbackId, JsonUtil.toJsonStr(makeResult("fail",
            String.valueOf(ErrorCode.NAVIGATE_TO_ATOMIC_SERVICE_CANCEL_BY_USER_ERROR.getCode()),
            "launchApp -> startActivity failed.")), callback);
    }

    /**
     * Returns true for an empty list, so launchActivity checks for emptiness separately before
     * calling this. A null entry or null activityInfo counts as not exported.
     */
    private static boolean isExportedActivity(List<ResolveInfo> resolveInfoList) {
        for (ResolveInfo info : resolveInfoList) {
            if (info == null || info.activityInfo == null || !info.activityInfo.exported) {
                return false;
            }
        }
        return true;
    }

    private static void logBlackListJump(DialogInterface dialog, int which) {
        AscfTrace.d(TAG, "try jump blackList apk.");
    }

    private static void checkLaunchParams(final String bundleName, final String activity)
        throws AscfException {
        // Only emptiness is checked, and null and "" are rejected alike; whether the names exist
        // is left to the resolve step.
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(activity)) {
            throw ErrorCode.PARAMETER_ERROR.createException("Parameter error. Possible causes: 1."
                + "Mandatory parameters are left unspecified. 2.Incorrect parameter types.");
        }
    }

    private static void requestPhoneNumber(final String param, final JsCallback callback) {
        // Mirrors requestPhoneNumberAndRiskLevel, but calls the plain phone number request.
        AscfAccountService.getPhoneNumber(AppInstanceManager.getContainerActivity(),
            AppInstanceManager.getEffectiveAppId(),
            authResult -> onPhoneNumberResult(param, callback, authResult));
    }

    private static void onPhoneNumberResult(String param, JsCallback callback,
        AuthResult authResult) {
        String response = JsonUtil.toJsonStr(authResult);
        AscfTrace.d(TAG, "getPhoneNum result: " + response);
        final String newParam = param.replace("\\", "");
        int callbackId = -1;
        if (newParam.length() > 2) {
            callbackId = JsonUtil.getIntValue(newParam.substring(1, newParam.length() - 1),
                CALLBACK_ID, -1);
        }
        if (callbackId < 0) {
            AscfTrace.e(TAG, "can not found get phone number callbackId");
        } else {
            doCallback(callbackId, response, callback);
        }
    }

    /**
     * Sends the envelope {"callbackId":id,"value":result,"ifKeepAlive":false}. result must parse
     * as a JSON object; otherwise the error is logged and the page is never called. A callbackId
     * of -1 is still sent.
     */
    private static void doCallback(final int callbackId, final String result,
        final JsCallback callback) {
        final JSONObject resultJson = new JSONObject();
        try {
            resultJson.putOpt("callbackId", callbackId);
            resultJson.putOpt("value", new JSONObject(result));
            resultJson.putOpt("ifKeepAlive", false);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "do call back occur exception: ", e);
            return;
        }
        callback.invokeJs("MethodCallback", resultJson.toString(), callback.getWebViewId());
    }

    /**
     * The code is passed as a string, such as "0" on success. putOpt skips null values, so an
     * exception without a message produces a result with no errMsg key.
     */
    private static JSONObject makeResult(final String status, final String code,
                                         final String msg) {
        final JSONObject resultJson = new JSONObject();
        try {
            resultJson.putOpt(INTENT_STATUS_PARAM, status);
            resultJson.putOpt(INTENT_MSG_PARAM, msg);
            resultJson.putOpt(INTENT_CODE_PARAM, code);
        } catch (final JSONException e) {
            AscfTrace.e(TAG, "make result occur exception: ", e);
        }
        return resultJson;
    }
}
