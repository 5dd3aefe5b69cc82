/*
 * Exposes a JavaScript interface through which a web page calls native APIs, and sends each answer
 * back to the page as a callBackInvoke script. A request enters on the WebView's JavaScript thread
 * in invokeJsApi and is wrapped into an apiName/data message. dispatchApiMessage checks the name
 * against WebViewConstant.supportedApis, then posts the real work to the main looper. The work is
 * done in one of three ways: locally (getEnv, checkJsApi, postMessage), through PageManager for
 * navigation, or as an Event passed to MethodManager. Every outcome is packed by sendResult or
 * sendStatus with the request's callbackId and delivered on the main thread by invokeJsCallBack.
 */
package com.huawei.ascf.components.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.webview.webviewinterface.IJsBridgeInterface;
import com.huawei.ascf.components.webview.webviewinterface.WebviewEventHandlerInterface;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.capability.hmsservices.AuthResult;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.PageManager;
import com.huawei.ascf.framework.runtime.bridge.OnEventListener;
import com.huawei.ascf.framework.runtime.bridge.event.Event;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge class connecting web and native
 *
 */
public class WebViewBridge {
    private static final String TAG = "WebViewBridge";

    private final PageManager pageManager;
    private final IJsBridgeInterface jsBridge;
    private final WebviewEventHandlerInterface eventHandler;
    /**
     * The handler is bound to the main looper: it runs the API dispatch, and it replays callbacks
     * that arrive on other threads, on the UI thread.
     */
    private final Looper looper = Looper.getMainLooper();
    private final Handler handler = new Handler(looper);
    private MethodManager methodManager;
    private OnEventListener eventListener;
    private AppInstance appInstance;

    /**
     * All collaborators come from the one AppInstance: navigation from its page manager, events
     * routed to its runtime, and service calls through its API manager's method manager.
     */
    WebViewBridge(AppInstance instance, IJsBridgeInterface bridge, WebviewEventHandlerInterface eventHandler) {
        this.jsBridge = bridge;
        this.eventHandler = eventHandler;
        this.pageManager = CommonUtils.checkedCast(instance, AppInstance.class, false).getPageManager();
        eventListener = instance.getRuntime();
        appInstance = instance;
        methodManager = instance.getApisManager().getMethodManager();
    }

    /**
     * Builds the data part of a failure reply, for example {"errorCode":"200002","errorMsg":"Param
     * jsApiList is required"}; if the put fails, an empty or partial object is still returned.
     */
    private JSONObject buildFailedResult(String code, String msg) {
        JSONObject failResult = new JSONObject();
        try {
            failResult.putOpt("errorCode", code);
            failResult.putOpt("errorMsg", msg);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "getFailedResultJson put json error fail");
        }
        return failResult;
    }

    /**
     * Used only for calls posted from a background thread, so that the script is evaluated on the
     * main looper; a null jsBridge drops the reply silently.
     */
    private void evaluateJs(String javaScript) {
        if (jsBridge != null) {
            jsBridge.sendToJs("javascript:callBackInvoke(" + javaScript + ")");
        }
    }

    /**
     * Target shape when parsing checkJsApi options; the field name must match the request key
     * jsApiList for parsing to fill it.
     */
    @KeepNotProguard
    class CheckJsApiOptions {

        public List<String> jsApiList;
    }

    /**
     * Answers which of the requested API names this bridge supports, for example ["login","foo"]
     * gives {"login":true,"foo":false}. A missing options object or key is PARAM_INVALID (200002);
     * a value that does not parse into a string list is PARAM_ERROR (200004).
     */
    public void checkJsApi(JSONObject option, int callbackId) {
        if (JsonUtil.isNull(option)) {
            sendResult(false, callbackId, buildFailedResult(
                    String.valueOf(WebViewConstant.RetCode.PARAM_INVALID), "Param jsApiList is required"));
            return;
        }
        if (JsonUtil.isNull(option.opt("jsApiList"))) {
            sendResult(false, callbackId, buildFailedResult(
                    String.valueOf(WebViewConstant.RetCode.PARAM_INVALID), "Param jsApiList is required"));
            return;
        }
        CheckJsApiOptions checkApiOptions = JsonUtil.parseJsonSafe(option.toString(),
                CheckJsApiOptions.class, null);
        if (checkApiOptions == null || checkApiOptions.jsApiList == null) {
            sendResult(false, callbackId, buildFailedResult(
                    String.valueOf(WebViewConstant.RetCode.PARAM_ERROR), "Param jsApiList format illegal"));
            return;
        }

        // LinkedHashMap keeps the names in request order; a duplicate name collapses into one key.
        AbstractMap<String, Boolean> apiList = new LinkedHashMap<>();

        for (String api : checkApiOptions.jsApiList) {
            apiList.put(api, WebViewConstant.supportedApis.contains(api));
        }
        sendResult(true, callbackId, new JSONObject(apiList));
    }

    /**
     * The navigation helpers forward the page arguments to PageManager and report only its
     * "statusValue" flag; optBoolean yields false when the key is absent, so a result without it
     * is reported as failure.
     */
    private void navigateTo(JSONObject param, int callbackId) {
        JSONObject result = pageManager.navigateTo(param, eventListener);
        sendStatus(result.optBoolean("statusValue"), callbackId);
    }

    private void redirectTo(JSONObject param, int callbackId) {
        JSONObject result = pageManager.redirectTo(appInstance, param, eventListener);
        sendStatus(result.optBoolean("statusValue"), callbackId);
    }

    private void switchTab(JSONObject param, int callbackId) {
        JSONObject result = pageManager.switchTab(param, eventListener);
        sendStatus(result.optBoolean("statusValue"), callbackId);
    }

    private void reLaunch(JSONObject param, int callbackId) {
        JSONObject result = pageManager.reLaunch(param, eventListener);
        sendStatus(result.optBoolean("statusValue"), callbackId);
    }

    private void navigateBack(JSONObject param, int callbackId) {
        JSONObject result = pageManager.navigateBack(param);
        sendStatus(result.optBoolean("statusValue"), callbackId);
    }

    /**
     * js2ascf 接口
     *
     * @param apiName api请求名字
     * @param data    api请求参数数据
     */
    @JavascriptInterface
    public void invokeJsApi(String apiName, String data) {
        // Runs on the WebView's JavaScript thread, not the UI thread. If data is not valid JSON,
        // the call is only logged and the page receives no callback at all.
        AscfTrace.d(TAG, "handleMessage: " + apiName);

        try {
            JSONObject message = new JSONObject();
            message.put("apiName", apiName);
            JSONObject dataJson = new JSONObject(data);
            message.put("data", dataJson);
            dispatchApiMessage(message);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "Parse JS SDK invoke failed:", e);
        }
    }

    /**
     * ascf2js 接口
     */
    private void invokeJsCallBack(JSONObject result) {
        String jsCode = result.toString();
        AscfTrace.d(TAG, "invokeJsCallBack: " + jsCode);
        // On the main thread the script is sent at once; from any other thread it is posted, so
        // sendToJs is only ever called on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (jsBridge != null) {
                jsBridge.sendToJs("javascript:callBackInvoke(" + jsCode + ")");
            }
        } else {
            handler.post(() -> evaluateJs(jsCode));
        }
    }

    /**
     * The validation here still runs on the JavaScript thread, so an "Invalid invoke." reply
     * (INVOKE_INVALID, 200001) reaches the page through the posted path in invokeJsCallBack. A
     * valid name is dispatched later on the main looper. callbackId defaults to 0 when absent.
     */
    private void dispatchApiMessage(JSONObject message) {
        if (message == null) {
            return;
        }
        String apiName = message.optString("apiName");
        JSONObject argsWrap = message.optJSONObject("data");
        JSONObject args = argsWrap.optJSONObject("args");
        int callbackId = argsWrap.optInt("callbackId");

        if (TextUtils.isEmpty(apiName) || !WebViewConstant.supportedApis.contains(apiName)) {
            sendResult(false, callbackId, buildFailedResult(
                    String.valueOf(WebViewConstant.RetCode.INVOKE_INVALID), "Invalid invoke."));
            return;
        }

        handler.post(() -> dispatchJsApi(apiName, args, callbackId));
    }

    /**
     * Every name in this switch is also listed in supportedApis. A name that passes validation but
     * has no case here falls into default, and the page gets no reply.
     */
    private void dispatchJsApi(String apiName, JSONObject args, int callbackId) {
        switch (apiName) {
            case WebViewConstant.API_GET_ENV:
                getEnv(callbackId);
                break;
            case WebViewConstant.API_REQUEST_PAYMENT:
            case WebViewConstant.API_GET_NETWORK_TYPE:
            case WebViewConstant.API_GET_LOCATION:
            case WebViewConstant.API_OPEN_LOCATION:
            case WebViewConstant.API_CHOOSE_IMAGE:
            case WebViewConstant.API_PREVIEW_IMAGE:
            case WebViewConstant.API_UPLOAD_IMAGE:
            case WebViewConstant.API_CASHIER_PICKER:
            case WebViewConstant.API_QUERY_IAP_ENV_STATUS:
            case WebViewConstant.API_CREATE_IAP:
            case WebViewConstant.API_FINISH_IAP:
            case WebViewConstant.API_QUERY_IAP:
            case WebViewConstant.API_QUERY_IAP_PRODUCTS:
            case WebViewConstant.API_SHOW_IAP_MANAGED_SUBSCRIPTIONS:
            case WebViewConstant.API_IS_IAP_SANDBOX_ACTIVATED:
            case WebViewConstant.API_LOGIN:
            case WebViewConstant.API_DOWNLOAD_FILE:
                // These names all go through MethodManager; each one has a matching case in
                // createEvent, so the event built for them is never null.
                callService(args, callbackId, apiName);
                break;
            case WebViewConstant.API_NAVIGATE_TO:
                navigateTo(args, callbackId);
                break;
            case WebViewConstant.API_POST_MESSAGE:
                postMessage(args, callbackId);
                break;
            case WebViewConstant.API_REDIRECT_TO:
                redirectTo(args, callbackId);
                break;
            case WebViewConstant.API_SWITCH_TAB:
                switchTab(args, callbackId);
                break;
            case WebViewConstant.API_RE_LAUNCH:
                reLaunch(args, callbackId);
                break;
            case WebViewConstant.API_NAVIGATE_BACK:
                navigateBack(args, callbackId);
                break;
            case WebViewConstant.API_CHECK_JS_API:
                checkJsApi(args, callbackId);
                break;
            case WebViewConstant.API_GET_PHONE_NUMBER:
                getPhoneNumber(args, callbackId);
                break;
            case WebViewConstant.API_GET_PHONE_NUMBER_AND_RISK_LEVEL:
                getPhoneNumberAndRiskLevel(args, callbackId);
                break;
            default:
                break;
        }
    }

    /**
     * A message is forwarded only when its "data" is present and non-empty, for example
     * {"data":"hi"}. The whole message object is handed to the event handler and then echoed back
     * to the page as the success data.
     */
    private void postMessage(JSONObject message, int callbackId) {
        Object data = message == null ? null : message.opt("data");
        if (JsonUtil.isNull(data) || TextUtils.isEmpty(data.toString())) {
            sendStatus(false, callbackId);
            return;
        }
        AscfTrace.d(TAG, "postMessage: " + message);
        eventHandler.onEventData(message);
        sendResult(true, callbackId, message);
    }

    /**
     * A status reply carries no data field, only callbackId and isSuccess, for example
     * {"callbackId":4,"isSuccess":false}.
     */
    private void sendStatus(boolean isSuccess, int callbackId) {
        JSONObject result = new JSONObject();
        JsonUtil.set(result, "callbackId", callbackId);
        if (isSuccess) {
            JsonUtil.set(result, "isSuccess", Boolean.TRUE);
        } else {
            JsonUtil.set(result, "isSuccess", Boolean.FALSE);
        }
        invokeJsCallBack(result);
    }

    /**
     * A full reply, for example sendResult(true, 7, env), becomes
     * {"callbackId":7,"data":env,"isSuccess":true}. The page uses callbackId to match the reply to
     * its pending call.
     */
    private void sendResult(boolean isSuccess, int callbackId, JSONObject data) {
        JSONObject result = new JSONObject();
        JsonUtil.set(result, "callbackId", callbackId);
        JsonUtil.set(result, "data", data);

        if (isSuccess) {
            JsonUtil.set(result, "isSuccess", Boolean.TRUE);
        } else {
            JsonUtil.set(result, "isSuccess", Boolean.FALSE);
        }
        invokeJsCallBack(result);
    }

    /**
     * On success the AuthResult is serialized and re-parsed, so its whole serialized form becomes
     * the reply data. If re-parsing fails, a failure with an empty errorCode is sent. On an auth
     * failure, the numeric error code is sent as a string along with the message.
     */
    private void handlePhoneNumberAndRiskLevelResult(int callbackId, AuthResult result) {
        String resultStr = JsonUtil.toJsonStr(result);
        AscfTrace.d(TAG, "getPhoneNumberAndRiskLevel result: " + resultStr);
        if (result.isSuccess()) {
            try {
                sendResult(result.isSuccess(), callbackId, new JSONObject(resultStr));
            } catch (JSONException e) {
                sendResult(false, callbackId, buildFailedResult("", "getPhoneNumberAndRiskLevel jsonObject error fail"));
                AscfTrace.e(TAG, "getPhoneNumberAndRiskLevel new jsonObject error fail");
            }
        } else {
            sendResult(result.isSuccess(), callbackId, buildFailedResult(String.valueOf(result.getErrorCode()),
                    result.getErrorMsg()));
        }
    }

    /**
     * Same handling as the risk-level variant: serialized AuthResult on success, empty-code
     * failure on a parse error, and the result's own code and message on failure.
     */
    private void handlePhoneNumberResult(int callbackId, AuthResult result) {
        String resultStr = JsonUtil.toJsonStr(result);
        AscfTrace.d(TAG, "handleGetPhoneNumber result: " + resultStr);
        if (result.isSuccess()) {
            try {
                sendResult(result.isSuccess(), callbackId, new JSONObject(resultStr));
            } catch (JSONException e) {
                sendResult(false, callbackId, buildFailedResult("", "handleGetPhoneNumber jsonObject error fail"));
                AscfTrace.e(TAG, "handleGetPhoneNumber new jsonObject error fail");
            }
        } else {
            sendResult(result.isSuccess(), callbackId, buildFailedResult(String.valueOf(result.getErrorCode()),
                    result.getErrorMsg()));
        }
    }

    /**
     * Replies through the ICallback. When errorMsg is empty, the ApiError message is used in its
     * place. Activity launches use the app instance's activity. onCancel sends nothing, so a
     * cancelled call produces no reply to the page.
     */
    private void callService(JSONObject param, int callbackId, String method) {
        Event event = createEvent(method, param, String.valueOf(callbackId));
        methodManager.invoke(event, new ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                sendResult(true, callbackId, jsonObject);
            }

            @Override
            public void onFail(String errorCode, String errorMsg, ApiError error) {
                if (TextUtils.isEmpty(errorMsg) && error != null) {
                    errorMsg = error.getMessage();
                }
                sendResult(false, callbackId, buildFailedResult(errorCode, errorMsg));
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                ActivityUtil.startActivityForResult(appInstance.getActivity(), intent, requestCode);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Maps a bridge name to a method and module pair; for example uploadImage becomes uploadFile
     * in system.upload, and downloadImage becomes downloadFile in system.download. The page
     * arguments are wrapped in a one-element JSON array, for example {"count":1} becomes
     * [{"count":1}].
     */
    private Event createEvent(String bridgeApiName, JSONObject param, String callbackId) {
        String arg = new JSONArray().put(param).toString();

        Event event;
        switch (bridgeApiName) {
            case WebViewConstant.API_QUERY_IAP_ENV_STATUS:
                event = new Event("queryIapEnvStatus", "service.iap", arg, callbackId);
                break;
            case WebViewConstant.API_DOWNLOAD_FILE:
                event = new Event("downloadFile", "system.download", arg, callbackId);
                break;
            case WebViewConstant.API_CHOOSE_IMAGE:
                event = new Event("chooseImage", "system.image", arg, callbackId);
                break;
            case WebViewConstant.API_PREVIEW_IMAGE:
                event = new Event("previewImage", "system.image", arg, callbackId);
                break;
            case WebViewConstant.API_GET_NETWORK_TYPE:
                event = new Event("getNetworkType", "system.network", arg, callbackId);
                break;
            case WebViewConstant.API_OPEN_LOCATION:
                event = new Event("openLocation", "system.location", arg, callbackId);
                break;
            case WebViewConstant.API_GET_LOCATION:
                event = new Event("getLocation", "system.location", arg, callbackId);
                break;
            case WebViewConstant.API_LOGIN:
                event = new Event("login", "service.account", arg, callbackId);
                break;
            case WebViewConstant.API_REQUEST_PAYMENT:
                event = new Event("requestPayment", "service.payment", arg, callbackId);
                break;
            case WebViewConstant.API_CASHIER_PICKER:
                event = new Event("cashierPicker", "service.payment", arg, callbackId);
                break;
            case WebViewConstant.API_UPLOAD_IMAGE:
                event = new Event("uploadFile", "system.upload", arg, callbackId);
                break;
            case WebViewConstant.API_CREATE_IAP:
                event = new Event("createIap", "service.iap", arg, callbackId);
                break;
            case WebViewConstant.API_FINISH_IAP:
                event = new Event("finishIap", "service.iap", arg, callbackId);
                break;
            case WebViewConstant.API_QUERY_IAP:
                event = new Event("queryIap", "service.iap", arg, callbackId);
                break;
            case WebViewConstant.API_QUERY_IAP_PRODUCTS:
                event = new Event("queryIapProducts", "service.iap", arg, callbackId);
                break;
            case WebViewConstant.API_SHOW_IAP_MANAGED_SUBSCRIPTIONS:
                event = new Event("showIapManagedSubscriptions", "service.iap", arg, callbackId);
                break;
            case WebViewConstant.API_IS_IAP_SANDBOX_ACTIVATED:
                event = new Event("isIapSandboxActivated", "service.iap", arg, callbackId);
                break;
            default:
                event = null;
                break;
        }
        return event;
    }

    /**
     * The page arguments are ignored; the request uses the effective app id and the current
     * activity, and the reply is sent whenever the account service invokes the lambda.
     */
    private void getPhoneNumber(JSONObject args, int callbackId) {
        String appId = AppInstanceManager.getEffectiveAppId();
        AscfAccountService.getPhoneNumber(appInstance.getActivity(), appId, authResult ->
                handlePhoneNumberResult(callbackId, authResult));

    }

    private void getPhoneNumberAndRiskLevel(JSONObject args, int callbackId) {
        String appId = AppInstanceManager.getEffectiveAppId();
        AscfAccountService.getPhoneNumberAndRiskLevel(appInstance.getActivity(), appId, authResult ->
                handlePhoneNumberAndRiskLevelResult(callbackId, authResult));

    }

    /**
     * 获取运行环境与设备信息
     *
     * @param callbackId 回调函数ID
     */
    public void getEnv(int callbackId) {
        // A build-characteristics value of "default" is reported as deviceType "phone"; any other
        // value is reported as it is. The productMode key carries Build.MODEL, and osFullName is,
        // for example, "Android 13".
        AscfTrace.d(TAG, "call getEnv");
        JSONObject deviceInfo = new JSONObject();
        String buildCharact = CommonUtils.getBuildCharacteristics();
        String productMode;
        if ("default".equals(buildCharact)) {
            productMode = "phone";
        } else {
            productMode = CommonUtils.getBuildCharacteristics();
        }
        JsonUtil.set(deviceInfo, "brand", Build.BRAND);
        JsonUtil.set(deviceInfo, "productMode", Build.MODEL);
        JsonUtil.set(deviceInfo, "deviceType", productMode);
        JsonUtil.set(deviceInfo, "osFullName", "Android " + Build.VERSION.RELEASE);

        JSONObject env = new JSONObject();
        JsonUtil.set(env, "ascfweb", Boolean.TRUE);
        JsonUtil.set(env, "systemInfo", deviceInfo);
        sendResult(true, callbackId, env);
    }
}
