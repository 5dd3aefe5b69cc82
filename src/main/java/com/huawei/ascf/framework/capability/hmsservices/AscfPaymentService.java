/*
 * Sends payment and cashier-picker requests for an app instance over the JS bridge and turns each
 * asynchronous reply into a PaymentResult for the caller. Both public entry points check their
 * inputs, start the bridge if it is not ready, register the adapter channel, and ask McpManager to
 * verify the adapter app against the package fingerprint. Only a positive verification reaches
 * sendPaymentRequest, which wraps the request in a bg.request envelope, parks the callback in
 * pendingCallbacks under a process-scoped id, and fires the call. The first of
 * consumeCallbackResult or failPendingCall to remove that entry completes the callback.
 */
package com.huawei.ascf.framework.capability.hmsservices;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.capability.jsb.AscfJSBBridge;
import com.huawei.ascf.framework.capability.mcp.McpManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AscfPaymentService
 *
 */
public class AscfPaymentService {
    private static final String TAG = "AscfPaymentService";

    /**
     * Maps callback ids to waiting callers. It is concurrent because entries are added on the
     * requesting thread and removed from bridge reply or failure paths. Removing before invoking
     * means a second reply or failure for the same id finds nothing.
     */
    private static final Map<String, IResult<PaymentResult>> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Raw return codes from the payment reply mapped to the codes reported to the caller. The map
     * is filled once at class load and only read afterwards. A code missing from it falls back to
     * the same value that "-1" maps to.
     */
    private static final Map<String, String> errorCodeMap = new HashMap<String, String>() {
        {
            put("30000", "1001930000");
            put("-1", "1001930001");
            put("30001", "401");
            put("30004", "1001930002");
            put("30010", "1001930010");
            put("30011", "1001930011");
        }
    };

    /**
     * Two levels are decoded. The outer body carries errCode and errMsg, and errMsg itself holds
     * JSON whose PayResult entry is a further JSON string with returnCode, returnMsg,
     * selectPayType and pickerResult.
     */
    private static void handlePayResult(String body, IResult<PaymentResult> callback) {
        AscfTrace.i(TAG, "dealPayResult");
        // A body that does not parse becomes an empty object, so errCode reads as -1 and the reply
        // takes the failure branch instead of throwing.
        JSONObject rootNode = JsonUtil.parseJsonSafe(body, new JSONObject());
        final int rootErrCode = rootNode.optInt("errCode", -1);
        String rootErmsg = rootNode.optString("errMsg");

        PaymentResult result = new PaymentResult();
        // Success here means only that the bridge call returned a usable body. The payment outcome
        // itself is carried by returnCode, which may still be a non-zero error.
        if (rootErrCode == 0 && !TextUtils.isEmpty(rootErmsg)) {
            String payResultStr = JsonUtil.getStringValue(rootErmsg, "PayResult", "");
            String returnCode = JsonUtil.getStringValue(payResultStr, "returnCode", String.valueOf(-1));
            String returnMsg = JsonUtil.getStringValue(payResultStr, "returnMsg", "unknown error");
            int selectPayType = JsonUtil.getIntValue(payResultStr, "selectPayType", 0);
            PickerResult pickerResult =
                    JsonUtil.parseJsonSafe(JsonUtil.getStringValue(payResultStr, "pickerResult", ""), PickerResult.class,
                            null);
            result.setSuccess(true);
            // For example, returnCode "30001" becomes "401", "0" stays "0", and an unknown code
            // such as "12345" becomes the fallback code.
            String errCode = mapErrorCode(returnCode);
            result.setReturnCode(errCode);
            // Codes in the internal ranges keep the raw returnMsg. Every other code gets a message
            // built from its mapped reason code, with "30000" selecting the user-cancel text.
            if (isInternalErrorCode(errCode)) {
                result.setReturnMsg(returnMsg);
            } else {
                String prefixErrReason = errorCodeMap.get(returnCode);
                result.setReturnMsg(buildReasonMessage(prefixErrReason, returnMsg, "30000".equals(returnCode)));
            }
            result.setSelectPayType(selectPayType);
            result.setPickerResult(pickerResult);
        } else {
            result.setSuccess(false);
            result.setErrorCode(rootErrCode);
            result.setErrorMsg(rootErmsg);
        }
        callback.onResult(result);
    }

    /**
     * A code counts as internal when it lies strictly between 100 and 200, or strictly between
     * 10000000 and 99000000. Text that does not parse becomes -1, which is in neither range. For
     * example, "401" gives 401, which is outside both ranges, so the result is false.
     */
    private static boolean isInternalErrorCode(String errCode) {
        int errCodeInt = NumberUtil.parseIntSafe(errCode, -1);
        return (errCodeInt > 100 && errCodeInt < 200) ||
                (errCodeInt > 10000000 && errCodeInt < 99000000);
    }

    /**
     * Empty parts are left out. For example, prefix "401" with message "timeout" gives
     * "reasonCode: 401, reasonMsg: timeout", a null prefix gives "reasonMsg: timeout", and two
     * empty inputs give "".
     */
    private static String buildReasonMessage(String prefixErrReason, String returnMsg, boolean isUserCanceled) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(prefixErrReason)) {
            builder.append("reasonCode: ");
            builder.append(prefixErrReason.trim());
        }
        if (!TextUtils.isEmpty(returnMsg)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append("reasonMsg: ");
            // For a user cancel the fixed text replaces whatever message the service sent. It only
            // appears when returnMsg is non-empty, which the "unknown error" default makes the
            // usual case.
            builder.append(isUserCanceled ? "The operation was canceled by the user" : returnMsg.trim());
        }
        return builder.toString();
    }

    /**
     * An empty code and any code missing from errorCodeMap give the same fallback. "0" is passed
     * through unchanged, since it has no entry in the map.
     */
    private static String mapErrorCode(String errCode) {
        if (TextUtils.isEmpty(errCode)) {
            return "1001930001";
        }

        if ("0".equals(errCode)) {
            return "0";
        }

        String mappedCode = errorCodeMap.get(errCode);
        return TextUtils.isEmpty(mappedCode) ? "1001930001" : mappedCode;
    }

    /**
     * requestPayment
     *
     * @param instance instance
     * @param adapterAppId adapterAppId
     * @param orderStr orderStr
     * @param payload payload
     * @param callback callback
     */
    public static void requestPayment(AppInstance instance, String adapterAppId, String orderStr, String payload,
                                      final IResult<PaymentResult> callback) {
        // Without a callback, or without an instance, there is no one to report to, so these
        // checks only log and return. Later checks report through the callback.
        if (callback == null) {
            AscfTrace.w(TAG, "callback is null");
            return;
        }
        if (instance == null) {
            AscfTrace.w(TAG, "can not find app instance");
            return;
        }
        Context context = instance.getContext();
        if (context == null || TextUtils.isEmpty(adapterAppId) || TextUtils.isEmpty(orderStr)) {
            failWithMessage(callback, "param is invalid");
            return;
        }

        // The reply handler is only installed when the bridge is started here. Replies then reach
        // consumeCallbackResult, which matches them to pendingCallbacks by id.
        if (!AscfJSBBridge.isFrameworkInit()) {
            AscfTrace.w(TAG, "framework env is not ready");
            AscfJSBBridge.init(context, (callbackId, result) -> consumeCallbackResult(callbackId, result));
        }

        AscfJSBBridge.registerAdapterChannel(context);

        AscfTrace.i(TAG, "requestPayment");
        String apiRequestPath;
        String requestJson;
        int apiVersion;
        // A null payload selects the original pay API: level 1, with orderStr sent unchanged. Any
        // non-null payload, even "", selects requestPayment at level 3, with orderStr and payload
        // wrapped in one JSON object.
        if (payload == null) {
            apiRequestPath = "PaymentService.pay";
            requestJson = orderStr;
            apiVersion = 1;
        } else {
            apiRequestPath = "PaymentService.requestPayment";
            JSONObject root = new JSONObject();
            JsonUtil.set(root, "orderStr", orderStr);
            JsonUtil.set(root, "payload", payload);
            requestJson = root.toString();
            apiVersion = 3;
        }

        // These are copied into effectively final locals so the verification lambda below can
        // capture them.
        String uri = apiRequestPath;
        final String finalRequestJson = requestJson;
        final int finalApiVersion = apiVersion;
        // Verification completes asynchronously, so the request is sent, or refused, from inside
        // the callback rather than before requestPayment returns.
        McpManager.verifyApp(adapterAppId,
                instance.getPkgInfo().getFingerprint(),
                verifyRes -> onPaymentCheckResult(callback, context, adapterAppId, uri, finalRequestJson,
                        finalApiVersion,
                        verifyRes));
    }

    /**
     * Shared by the pay paths. A failed check reports McpManager's login error code and
     * fingerprint message instead of sending anything.
     */
    private static void onPaymentCheckResult(IResult callback, Context context, String adapterAppId, String uri,
                                             String finalRequestJson, int finalApiVersion, Boolean verifyRes) {
        if (!verifyRes) {
            AscfTrace.w(TAG, McpManager.getFingerprintErrorMessage());
            BaseServiceResult result = new PaymentResult();
            result.setSuccess(false);
            result.setErrorCode(McpManager.getLoginErrorCode());
            result.setErrorMsg(McpManager.getFingerprintErrorMessage());
            callback.onResult(result);
            return;
        }
        sendPaymentRequest(context, adapterAppId, uri, finalRequestJson, finalApiVersion, callback);
    }

    /**
     * Builds the envelope that the bridge forwards. uri and requestJson carry the call, api_level
     * carries the level chosen by the caller, and subId carries the adapter app id. The remaining
     * keys are fixed for every payment call.
     */
    private static void sendPaymentRequest(Context context, String adapterAppId, String uri, String finalRequestJson
            , int finalApiVersion, IResult<PaymentResult> callback) {
        JSONObject paramsObject = new JSONObject();

        try {
            paramsObject.put("uri", uri);
            paramsObject.put("requestJson", finalRequestJson);
            paramsObject.put("transactId", "");
            paramsObject.put("service_action", "");
            paramsObject.put("api_name", "PaymentService.API");
            paramsObject.put("api_level", finalApiVersion);
            paramsObject.put("subId", adapterAppId);
            paramsObject.put("kit_sdk_version", 50001300);
            paramsObject.put("min_apk_version", 40002300);
            paramsObject.put("jsb_min_api_level", 13);
            paramsObject.put("autoStartTag", "1");

        } catch (JSONException e) {
            AscfTrace.e(TAG, "build request json fail");
            failWithMessage(callback, "build request json fail");
            return;
        }

        final String callbackId = createCallbackId(context, callback);
        try {
            String hmsRequestJson = paramsObject.toString();
            AscfTrace.d(TAG, "requestJson: " + hmsRequestJson);
            // The callback is registered before requestJsb runs, so a reply that arrives before
            // the call returns can still be matched to it.
            pendingCallbacks.put(callbackId, callback);
            AscfJSBBridge.requestJsb(context,
                    "bg.request",
                    callbackId,
                    hmsRequestJson);
        } catch (RemoteException e) {
            // A RemoteException means the request never reached the bridge. failWithException
            // removes the entry just added and reports the failure.
            failWithException(callback, e, callbackId);
        }
    }

    /**
     * failPendingCall
     *
     * @param exception exception
     * @param callbackId callbackId
     */
    public static void failPendingCall(@NonNull final Exception exception, @NonNull final String callbackId) {
        // Removing first makes this a no-op if the reply, or an earlier failure, already completed
        // the callback.
        IResult<PaymentResult> callback = pendingCallbacks.remove(callbackId);
        if (callback != null) {
            failWithException(callback, exception, callbackId);
        }
    }

    private static void failWithException(IResult<PaymentResult> callback, Exception e, String callbackId) {
        final String errorMsg = "JSCore invoke fail, " + e.getMessage();
        AscfTrace.e(TAG, errorMsg, e);
        // Needed on the sendPaymentRequest path, where the entry is still registered. It is
        // harmless when failPendingCall has already removed it.
        pendingCallbacks.remove(callbackId);
        failWithMessage(callback, errorMsg);
    }

    /**
     * Every locally raised failure uses error code -1, with the message supplied by the caller.
     */
    private static void failWithMessage(IResult<PaymentResult> callback, String errorMsg) {
        PaymentResult result = new PaymentResult();
        result.setSuccess(false);
        result.setErrorCode(-1);
        result.setErrorMsg(errorMsg);
        callback.onResult(result);
    }

    @NonNull
    private static String createCallbackId(Context context, IResult<PaymentResult> callback) {
        // For example, process "proc" and hash code 42 give "proc_42". Reusing one callback object
        // for overlapping requests yields the same id, so the later registration replaces the
        // earlier one.
        return ProcessUtil.getProcessName(context) + "_" + callback.hashCode();
    }

    private static void consumeCallbackResult(String callbackId, String result) {
        AscfTrace.i(TAG, "consumeCallbackResult");
        IResult<PaymentResult> callback = pendingCallbacks.remove(callbackId);
        // A reply whose id is not pending, because it was already completed, failed, or never
        // registered, is logged and dropped.
        if (callback == null) {
            AscfTrace.w(TAG, "unknown callbackId");
            return;
        }
        handlePayResult(result, callback);
    }

    /**
     * cashierPicker
     *
     * @param instance instance
     * @param adapterAppId adapterAppId
     * @param extInfo extInfo
     * @param callback callback
     */
    public static void cashierPicker(AppInstance instance, String adapterAppId, JSONObject extInfo,
                                     final IResult<PaymentResult> callback) {
        if (callback == null) {
            AscfTrace.w(TAG, "callback is null");
            return;
        }
        if (instance == null) {
            AscfTrace.w(TAG, "can not find app instance");
            return;
        }
        Context context = instance.getContext();

        // Unlike requestPayment, no order string is needed here. The only required input is the
        // adapter app id.
        if (context == null || TextUtils.isEmpty(adapterAppId)) {
            failWithMessage(callback, "param is invalid");
            return;
        }

        if (!AscfJSBBridge.isFrameworkInit()) {
            AscfTrace.w(TAG, "framework env is not ready");
            AscfJSBBridge.init(context, (callbackId, result) -> consumeCallbackResult(callbackId, result));
        }

        AscfJSBBridge.registerAdapterChannel(context);

        AscfTrace.i(TAG, "cashierPicker");

        McpManager.verifyApp(adapterAppId,
                instance.getPkgInfo().getFingerprint(),
                (verifyRes) -> onCashierCheckResult(callback, extInfo, context, adapterAppId, verifyRes));
    }

    private static void onCashierCheckResult(IResult callback, JSONObject extInfo, Context context,
                                             String adapterAppId, Boolean verifyRes) {
        if (!verifyRes) {
            AscfTrace.w(TAG, McpManager.getFingerprintErrorMessage());
            BaseServiceResult result = new PaymentResult();
            result.setSuccess(false);
            result.setErrorCode(McpManager.getLoginErrorCode());
            result.setErrorMsg(McpManager.getFingerprintErrorMessage());
            callback.onResult(result);
            return;
        }
        String uri = "PaymentService.cashierPicker";
        // A null extInfo is sent as an empty string. The cashier picker always uses level 3.
        String finalRequestJson = extInfo != null ? extInfo.toString() : "";
        final int finalApiVersion = 3;
        sendPaymentRequest(context, adapterAppId, uri, finalRequestJson, finalApiVersion, callback);
    }
}
