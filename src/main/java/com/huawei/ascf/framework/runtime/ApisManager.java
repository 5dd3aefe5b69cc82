/*
 * Routes JavaScript API calls to a MethodManager and returns their outcomes through the bridge.
 * invoke wraps the event in an ApiCallback and posts the call to a dedicated JS thread. invokeSync
 * instead calls the manager on the caller's thread with no callback and returns its value.
 * ApiCallback turns each outcome into a JSON string with an errMsg of the form action:status. It
 * passes that string to the callback names in the event's first parameter object: the specific one
 * (success, fail or timeoutCallback) first, then complete. Activity results are routed by request
 * code to CallbackHolders registered through setCallbackHolder.
 */
package com.huawei.ascf.framework.runtime;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.CallbackHolder;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.capability.trace.PerformanceLog;
import com.huawei.ascf.framework.runtime.bridge.IBridge;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.framework.runtime.engine.JSThread;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APIS Manager for InvokeApi
 */
public class ApisManager {
    private static final String TAG = "ApisManager";
    private final String appId;
    private final MethodManager methodManager;
    private final Activity activity;
    /**
     * Keyed by request code; onActivityResult2 removes each holder as it dispatches it.
     */
    private final Map<Integer, CallbackHolder> callbackHolders = new HashMap<>();
    /**
     * Replaced by recreateJsThread; invoke and runOnApiThread post to whichever thread is current.
     */
    private JSThread jsThread;

    public ApisManager(Activity activity, String appId) {
        AscfTrace.d(TAG, "ApisManager create");
        this.activity = activity;
        this.appId = appId;
        this.methodManager = new MethodManager(appId);
        recreateJsThread();
    }

    /**
     * List the methods of the method manager
     */
    public String getManagerName() {
        return methodManager.getModuleMethodsJson();
    }

    public void setCallbackHolder(Integer key, CallbackHolder callbackHolder) {
        this.callbackHolders.put(key, callbackHolder);
    }

    /**
     * 获取交互方法管理器
     * @return MethodManager，交互方法管理器实例
     */
    public MethodManager getMethodManager() {
        return methodManager;
    }

    /**
     * Final because the constructor calls it, so a subclass cannot change construction. A live
     * thread is asked to quit before its replacement is created, and tasks posted afterwards go to
     * the new thread.
     */
    public final void recreateJsThread() {
        if (jsThread != null && jsThread.isAlive()) {
            jsThread.quitSafely();
        }
        jsThread = new JSThread("JsApiThread", ApisManager::onJsThreadRelease);
    }

    private static void onJsThreadRelease() {
        AscfTrace.i(TAG, "JsApiThread release finish");
    }

    /**
     * The method manager is told of the activity destroy before it is destroyed itself, then the
     * API thread is stopped. Once that thread reports stopped, runOnApiThread drops later tasks.
     */
    public void release() {
        methodManager.notifyActivityDestroy();
        methodManager.destroy();
        jsThread.quitSafely();
    }


    /**
     * Callback for processing
     */
    private class ApiCallback implements ICallback {
        private IBridge bridge;

        private Event event;

        private ApiCallback(Event event, IBridge bridge) {
            this.bridge = bridge;
            this.event = event;
        }

        /**
         * Reads the named callback from the first object of the params array. Returns null if
         * there is no such object or the key is absent.
         */
        private String getCallbackFunction(String key) {
            // The params are parsed again on each call, so one outcome that reaches both fail and
            // complete parses them twice.
            JSONArray result = JsonUtil.parseJsonArraySafe(event.getParams(), new JSONArray());
            if (result == null || result.length() <= 0 || result.optJSONObject(0) == null) {
                return null;
            }
            return result.optJSONObject(0).optString(key, null);
        }

        /**
         * 工具方法，返回交互事件结束处理，建议在调用各方法回调前调用
         */
        private void reportPerformance(String result) {
            PerformanceLog.endApiTrace(event.getTraceId(), event.getAction(), false, result, event.getStartTime());
        }

        @Override
        public void onCancel() {
            reportPerformance("cancel");
            // Cancel is reported to performance before the bridge check. It goes to the event's
            // own callback id rather than the named callbacks; action getLocation gives
            // {"errMsg":"getLocation:cancel"}.
            if (bridge == null || event.getCallbackId() == null) {
                return;
            }
            bridge.invokeCallback(event.getCallbackId(), buildErrMsg(null, event.getAction(), "cancel"));
        }

        @Override
        public void onFail(String errorType, String errId, ApiError apiError) {
            // An ApiError overrides both passed values with its code and message.
            if (apiError != null) {
                errorType = String.valueOf(apiError.getCode());
                errId = apiError.getMessage();
            }
            if (bridge == null) {
                return;
            }

            reportPerformance("fail");
            JSONObject jsonObject = new JSONObject();
            try {
                String prefix = String.format("%s:%s", event.getAction(), "fail");
                // Action chooseImage with message denied gives errMsg chooseImage:fail, message:
                // denied; with no message it is just chooseImage:fail.
                jsonObject.put("errMsg", TextUtils.isEmpty(errId) ? prefix : prefix + ", message: " + errId);
                if (errorType != null) {
                    // errorType, when present, must be a decimal integer string, since
                    // Integer.parseInt reads it.
                    jsonObject.put("errCode", Integer.parseInt(errorType));
                }
                if(apiError != null){
                    apiError.applyJson(jsonObject);
                }
            } catch (JSONException e) {
                AscfTrace.e(ApisManager.getTag(), "onFail JSONException ", e);
            }
            String errMsg = jsonObject.toString();
            AscfTrace.i(ApisManager.getTag(), "ApiCallback onFail: " + jsonObject);
            String callbackFun = getCallbackFunction("fail");
            // The fail callback and then complete receive the same string; a name missing from the
            // params is skipped.
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, errMsg);
            }
            callbackFun = getCallbackFunction("complete");
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, errMsg);
            }
        }

        @Override
        public void onFailNoFormatErrMsg(ApiError apiError) {
            String res = "";
            // The message is sent as is, without the action:fail prefix; with no ApiError the
            // callbacks receive an empty string.
            if (apiError != null) {
                res = apiError.getMessage();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errMsg", res);
                    jsonObject.put("errCode", apiError.getCode());
                } catch (JSONException e) {
                    AscfTrace.e(ApisManager.getTag(), "onFail JSONException ", e);
                }
                res = jsonObject.toString();
            }
            if (bridge == null) {
                return;
            }

            reportPerformance("fail");
            String callbackFun = getCallbackFunction("fail");
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, res);
            }
            callbackFun = getCallbackFunction("complete");
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, res);
            }
        }

        @Override
        public void onSuccess(JSONObject result) {
            if (bridge == null) {
                return;
            }
            if (result == null) {
                result = new JSONObject();
            }
            // An errMsg set by the module is kept; otherwise action:ok is added, e.g. scanCode:ok.
            // The passed object itself is modified.
            if (!result.has("errMsg")) {
                JsonUtil.set(result, "errMsg", String.format("%s:%s", event.getAction(), "ok"));
            }
            reportPerformance("success");
            String res = result.toString();
            String callbackFun = getCallbackFunction("success");
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, res);
            }
            callbackFun = getCallbackFunction("complete");
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, res);
            }
        }

        @Override
        public void onTimeout(JSONObject result) {
            if (bridge == null) {
                return;
            }
            reportPerformance("timeout");
            // buildErrMsg writes errMsg action:timeout into the result; the named callback is
            // timeoutCallback, not fail.
            String resMessage = ApisManager.buildErrMsg(result, event.getAction(), "timeout");
            String callbackFun = getCallbackFunction("timeoutCallback");
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, resMessage);
            }
            callbackFun = getCallbackFunction("complete");
            if (callbackFun != null) {
                bridge.invokeCallback(callbackFun, resMessage);
            }
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // If no activity can handle the intent, failure is reported through onFail() and
            // nothing is started.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                onFail();
                return;
            }
            ActivityUtil.startActivityForResult(activity, intent, requestCode);
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Invoke the specified API method
     * @param event JS trigger event
     * @param bridge JS-facing bridge object
     */
    public void invoke(Event event, IBridge bridge) {
        AscfTrace.d(TAG, "invoke method: " + event.getAction());
        // The callback is built on the caller's thread, and the manager call runs later on the JS
        // thread. If that thread is stopped, the task is dropped and no callback fires.
        ICallback callback = new ApiCallback(event, bridge);
        runOnApiThread(() -> invokeMethod(event, callback));
    }

    private void invokeMethod(Event event, ICallback callback) {
        methodManager.invoke(event, callback);
    }

    /**
     * Invoke the specified API method in Sync way
     * @param event JS trigger event
     * @return invocation result
     */
    public Object invokeSync(Event event) {
        // Runs on the caller's thread with a null callback, so the module's return value is the
        // only result.
        Object result = methodManager.invoke(event, null);
        AscfTrace.d(TAG, "invokeSync result: " + result);
        PerformanceLog.endTrace(event.getTraceId(), event.getAction(), true, event.getStartTime());

        return result;
    }

    /**
     * Use for running tasks that need to be processed on the JS thread
     * @param runnable task
     */
    public void runOnApiThread(Runnable runnable) {
        // Tasks are dropped silently for a null runnable, a missing thread or a stopped thread.
        if (runnable == null || jsThread == null || jsThread.isStopped()) {
            return;
        }

        try {
            jsThread.getSafeHandler().post(runnable);
        } catch (Exception e) {
            // Exceptions from getting the handler or posting are logged, and the task is lost.
            AscfTrace.w(TAG, "runOnApiThread failed: " + e);
        }
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        AscfTrace.i(TAG, "onActivityResult " + requestCode);
        CallbackHolder callbackHolder = callbackHolders.get(requestCode);
        if (callbackHolder == null) {
            AscfTrace.e(TAG, "callbackHolder is null");
            return;
        }
        // Removed before dispatch, so a repeated result for the same request code finds no holder
        // and is only logged.
        callbackHolders.remove(requestCode, callbackHolder);
        // The result intent is wrapped in SafeIntent before it reaches the module along with the
        // holder's callback.
        callbackHolder.getModule().onActivityResult(resultCode, new SafeIntent(data), callbackHolder.getCallback());
    }

    private static String buildErrMsg(JSONObject invokeObject, String action, String status) {
        if (invokeObject == null) {
            invokeObject = new JSONObject();
        }
        // Action getLocation with status timeout gives errMsg getLocation:timeout; a null object
        // is first replaced by an empty one.
        JsonUtil.set(invokeObject, "errMsg", String.format("%s:%s", action, status));
        return invokeObject.toString();
    }
}
