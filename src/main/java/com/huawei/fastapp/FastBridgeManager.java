/*
 * Connects the JS framework bridge to native code in two directions. Inbound, it implements the
 * bridge hook callbacks: several return fixed defaults, callNativeModule routes module calls to
 * component modules or field components, and callTask invokes moduleComp components. Outbound, it
 * wraps lifecycle, page-not-found, screen-change, locale and error events into QAJSObject
 * arguments. It posts each as an invokeExecJS task to the instance's JsRuntime when one is
 * registered, and otherwise to the bridge's own queue. The singleton also keeps per-package hide
 * times, ad click times and ad-caused hide counts, which onAppHide, recordAdClick and onAppShow
 * read and update to decide whether a back-to-front time is reported.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.QAErrorCode;
import com.huawei.quickapp.framework.common.QARefreshData;
import com.huawei.quickapp.framework.common.QARuntimeException;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QAJsonUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridge hooks between the JS framework and the native side.
 */
public final class FastBridgeManager implements IBridgeMangerHooks {

    /**
     * LOG_TAG
     */
    public static final String LOG_TAG = "FastBridge";

    /**
     * app error event
     */
    public static final String APP_ERROR_EVENT = "appError";

    /**
     * Key of the page URI in the JSON map sent with appPageNotFound.
     */
    public static final String URI_KEY = "uri";

    /**
     * Key of the error text in the appError payload; STACK_KEY below carries the stack in the same
     * map.
     */
    public static final String MESSAGE_KEY = "message";

    public static final String STACK_KEY = "stack";

    /**
     * Max time in ms to wait for a component to be found
     */
    public static final int MAX_WAIT_MS = 1000;

    /**
     * Max count of ad-click-caused hides for which the show report is skipped
     */
    public static final int MAX_AD_CLICK_COUNT = 3;

    /**
     * Eagerly created singleton returned by getInstance; all shared state of this class lives in
     * its three maps.
     */
    public static final FastBridgeManager INSTANCE = new FastBridgeManager();

    /**
     * Package name to elapsedRealtime of its latest onAppHide; onAppShow and onAppDestroy remove
     * the entry.
     */
    public final Map<String, Long> hideTimes = new HashMap<>();

    /**
     * Package name to elapsedRealtime of its latest recordAdClick; an entry present at hide time
     * marks that hide as caused by an ad click.
     */
    public final Map<String, Long> adClickTimes = new HashMap<>();

    /**
     * Package name to the number of hides that happened while an ad click entry existed; no method
     * here removes entries, so a package's count keeps growing for the life of this object.
     */
    public final Map<String, Integer> adClickCounts = new HashMap<>();

    public static FastBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Counts module method calls made while the app is in the background
     *
     * @param method     method
     * @param moduleName moduleName
     */
    public static void countModuleMethodInBackground(String method, String moduleName) {
        // Any exception from the config maps is swallowed, so counting cannot disturb the module
        // call that triggered it; reportModuleCall runs this on a pool thread.
        try {
            // Counting happens only while QuickAppInfo2 reports the app in background; foreground
            // calls leave the maps untouched.
            if (QuickAppInfo2.getInstance().isInBackGround()) {
                HashMap<String, Integer> integerConfigs = QuickAppInfo2.getInstance().getIntConfigs();
                HashMap<String, String> stringConfigs = QuickAppInfo2.getInstance().getStringConfigs();
                // Per-method counter: a method already seen twice goes from 2 to 3, and a new
                // method starts at 1.
                if (integerConfigs.containsKey(method)) {
                    integerConfigs.put(method, integerConfigs.get(method) + 1);
                } else {
                    integerConfigs.put(method, 1);
                }
                // Only the latest module name is kept per method, so the same method name called
                // on two modules sums both counts but records just the last module.
                stringConfigs.put(method, moduleName);
                new StringBuilder().append("reportCallModuleMethodInBackGround method: ").append(method);
            }
        } catch (Exception e) {
            new StringBuilder().append("countCallModuleMethodInBackGround exception").append(e.getMessage());
        }
    }

    /**
     * 调用JS入口
     *
     * @param method     method
     * @param instanceId instanceId
     * @param args       args
     */
    public final void callJSMethod(final String method, final String instanceId, final Object... args) {
        // Null or empty varargs drop the call entirely, so a JS method cannot be called with no
        // arguments through here.
        if (args == null || args.length == 0) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Varargs are copied into a list so the serializer emits them as a JSON array.
                    ArrayList<Object> argArray = new ArrayList<>();
                    for (Object param : args) {
                        argArray.add(param);
                    }

                    // Payload is {"method": name, "args": [...]}, serialized inside a one-element
                    // array as the second JS argument.
                    QAHashMap callFuncDate = new QAHashMap();
                    callFuncDate.put("method", method);
                    callFuncDate.put("args", argArray);

                    Object[] funcKV = {callFuncDate};
                    QAJSObject[] jsMethodParams = new QAJSObject[2];
                    // First JS argument is the instance id, second the serialized payload string.
                    jsMethodParams[0] = new QAJSObject(2, instanceId);
                    jsMethodParams[1] = new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(funcKV));
                    QABridgeManager.getInstance().invokeExecJS(String.valueOf(instanceId), null, "callJS", jsMethodParams, true);
                } catch (Exception ex) {
                    // do nothing
                }
            }
        };
        // Prefers the instance's own JsRuntime queue and falls back to the bridge queue when no
        // runtime is registered for the id; notifyLocaleUpdate and notifyAppError choose the queue
        // the same way.
        JsRuntime runtime = JsRuntimeManager.getInstance().getRuntime(instanceId);
        if (runtime != null) {
            runtime.post(task);
        } else {
            QABridgeManager.getInstance().post(task);
        }
    }

    /**
     * callPageNotFound
     *
     * @param packageName packageName
     * @param pageUri     pageUri
     */
    public void notifyPageNotFound(final String packageName, final String pageUri) {
        // Always posted to the bridge queue, never to a per-instance runtime, and invokeExecJS
        // gets an empty instance id with the package name as first argument.
        Runnable pageTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (QAEnvironment.isApkDebugable()) {
                        new StringBuilder().append("callPageNoFound >>>> pageName:").append(pageUri);
                    }
                    QAJSObject param1 = new QAJSObject(2, packageName);
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Second argument is the JSON string {"uri": pageUri}.
                    hashMap.put(URI_KEY, pageUri);
                    QAJSObject param2 = new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(hashMap));
                    QAJSObject[] jsObjects = new QAJSObject[2];
                    jsObjects[0] = param1;
                    jsObjects[1] = param2;

                    QABridgeManager.getInstance().invokeExecJS("", null, "appPageNotFound", jsObjects, true);
                } catch (Throwable t) {
                    new StringBuilder().append("[FastBridgeManager] callPageNoFound ").append(t.getCause());
                }
            }
        };
        QABridgeManager.getInstance().post(pageTask);
    }

    /**
     * 供框架JS的Native接口调用
     *
     * @param instanceId instanceId
     * @param parentRef parentRef
     * @param domStr domStr
     * @param index index
     * @param callbackId callbackId
     * @return boolean
     */
    @Override
    public boolean callAddElement(String instanceId, String parentRef, String domStr, String index, String callbackId) {
        if (QAEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);
            builder.append("[FastBridgeManager] callNative::callAddElement >>>> instanceId:");
            builder.append(instanceId).append(", ref:").append(parentRef).append(", dom:").append(domStr).append(", callback:").append(callbackId);
            builder.substring(0);
            builder.setLength(0);
        }
        // Returns true only for an instance that exists and is in prefetch mode; an unknown id or
        // a normal instance yields false.
        WXSDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);
        return instance != null && instance.isPrefetchMode();
    }

    /**
     * 供框架JS的Native接口调用
     *
     * @param instanceId instanceId
     * @param tasks      tasks
     * @param cb         cb
     * @return boolean
     */
    @Override
    public boolean callNative(String instanceId, String tasks, String cb) {
        if (QAEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);
            builder.append("[FastBridgeManager] callNative >>>> instanceId:");
            builder.append(instanceId).append(", tasks:").append(tasks).append(", callback:").append(cb);
            builder.substring(0);
            builder.setLength(0);
        }
        // Returns false for every input.
        return false;
    }

    /**
     * callNativeComponent
     *
     * @param instanceId instanceId
     * @param componentRef componentRef
     * @param method method
     * @param arguments arguments
     * @param componentObj componentObj
     * @return resultObject
     */
    @Override
    public ResultObject callNativeComponent(String instanceId, String componentRef, String method, JSONArray arguments, Object componentObj) {
        // Returned without setting result or called.
        ResultObject resultObject = new ResultObject();
        if (QAEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);
            builder.append("[FastBridgeManager] callNativeComponent >>>> instanceId:");
            builder.append(instanceId).append(", componentRef:").append(componentRef)
                .append(", method:").append(method).append(", arguments:").append(arguments);
            builder.substring(0);
            builder.setLength(0);
        }
        return resultObject;
    }

    /**
     * callNativeModule
     *
     * @param instanceId instanceId
     * @param module module
     * @param method method
     * @param arguments arguments
     * @param option option
     * @return resultObject
     */
    @Override
    public ResultObject callNativeModule(String instanceId, String module, String method, JSONArray arguments, Object option) {
        // Result stays empty unless a component module or field component handles the call below.
        ResultObject resultObject = new ResultObject();

        if (QAEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);
            builder.append("[FastBridgeManager] callNativeModule >>>> instanceId:");
            builder.append(instanceId).append(", module:").append(module)
                .append(", method:").append(method).append(", arguments:").append(arguments);
            builder.substring(0);
            builder.setLength(0);
        }
        // Counting is queued before any dispatch, so dom calls and failing calls are counted too.
        reportModuleCall(method, module);
        try {

            // dom module calls return the empty result at once.
            if ("dom".equals(module)) {
                return resultObject;
            }
            // system.ai is handed to NativeModuleBridge only when AgreementUtil reports
            // isChinaCountry false; if that bridge reports not handled, the call falls through to
            // the option-based routing.
            if ("system.ai".equals(module) && !AgreementUtil.INSTANCE.isChinaCountry()
                    && NativeModuleBridge.invokeModuleMethod(instanceId, module, method, arguments, resultObject)) {
                return resultObject;
            }
            // Without a JSONObject option the call returns the empty result.
            if (option != null && option instanceof JSONObject) {
                JSONObject componentModuleObj = (JSONObject) option;
                // A moduleComp key routes the call through FastModuleManager with the option's
                // ref.
                if (componentModuleObj.get("moduleComp") != null) {
                    resultObject.result = FastModuleManager
                            .callComponentModuleMethod(instanceId, componentModuleObj.getString("ref"), module, method, arguments);
                    resultObject.called = true;
                } else if (componentModuleObj.get("fieldComp") != null) {
                    QAComponent component = QASDKManager.getInstance()
                            .findComponent(instanceId, componentModuleObj.getString("ref"));

                    // Polls every 10 ms up to MAX_WAIT_MS, so at most 100 extra lookups over about
                    // one second, blocking the calling thread; if still missing, result and called
                    // stay unset.
                    int waitTime = 0;
                    while (component == null && waitTime < MAX_WAIT_MS) {
                        Thread.sleep(10);
                        waitTime += 10;
                        component = QASDKManager.getInstance().findComponent(instanceId, componentModuleObj.getString("ref"));
                    }
                    if (component != null) {

                        resultObject.result = component.invoke(method, arguments);
                        resultObject.called = true;
                    }
                }
            }

        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see it, then returns the result as it
            // stands.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Other failures are logged and the possibly empty result is returned instead of
            // throwing.
            Log.e(LOG_TAG, "callNativeModule module:" + module + ", method:" + method + " failed.", e);
        }

        return resultObject;
    }

    /**
     * callTask
     *
     * @param instanceId instanceId
     * @param taskJson   taskJson
     * @return boolean
     */
    @Override
    public boolean callTask(String instanceId, JSONObject taskJson) {
        if (QAEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);
            builder.append("[FastBridgeManager] callNative::callTask >>>> instanceId:");
            builder.append(instanceId).append(", task:").append(taskJson.toJSONString());
            builder.substring(0);
            builder.setLength(0);
        }
        // Handles only tasks with no module key whose component value is moduleComp; every other
        // task returns false.
        if (taskJson.get("module") == null && taskJson.get("component") != null) {
            String type = taskJson.getString("component");
            if ("moduleComp".equals(type)) {
                QAComponent component = QASDKManager.getInstance().findComponent(instanceId,
                        SystemUtils3.castTo(taskJson.get("ref"), String.class, true));
                if (component != null) {
                    component.invoke(SystemUtils3.castTo(taskJson.get("method"), String.class, true),
                            SystemUtils3.castTo(taskJson.get("args"), JSONArray.class, true));
                    // True once invoke returns, whatever invoke produced; a missing component
                    // falls through to false.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>
     * notify screenChange
     * </p>
     *
     * @param packageName packageName
     * @param screen      screen
     */
    public void notifyScreenChange(final String packageName, final String screen) {
        // Sends appScreenChange with two string arguments, package name then screen, on the bridge
        // queue.
        Runnable screenTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (QAEnvironment.isApkDebugable()) {
                        new StringBuilder().append("callScreenChange >>>> packageName:").append(packageName);
                    }
                    QAJSObject param1 = new QAJSObject(2, packageName);
                    QAJSObject param2 = new QAJSObject(2, screen);
                    QAJSObject[] jsObjects = new QAJSObject[2];
                    jsObjects[0] = param1;
                    jsObjects[1] = param2;

                    QABridgeManager.getInstance().invokeExecJS("", null, "appScreenChange", jsObjects, true);
                } catch (Throwable t) {
                    new StringBuilder().append("[FastBridgeManager] callScreenChange ").append(t.getCause());
                }
            }
        };
        QABridgeManager.getInstance().post(screenTask);
    }

    /**
     * is or not main thread
     *
     * @return boolean
     */
    public final boolean isMainThread() {
        // Compares this thread's Looper with the main Looper; a thread without a Looper gets null
        // and so returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 应用通知 app官方的生命周期
     *
     * @param currentEvent currentEvent
     * @param packageName  packageName
     */
    public final void notifyAppEvent(final String currentEvent, final String packageName) {
        // The event name itself is the JS function called, e.g. appDestroy, appHide or appShow,
        // with the package name as its single argument.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (QAEnvironment.isApkDebugable()) {
                        new StringBuilder().append(currentEvent).append(" >>>> packageName:").append(packageName);
                    }
                    QAJSObject[] jsParam = new QAJSObject[1];
                    jsParam[0] = new QAJSObject(2, packageName);
                    QABridgeManager.getInstance().invokeExecJS("", null, currentEvent, jsParam, true);
                } catch (Throwable t) {
                    new StringBuilder().append("[FastBridgeManager] ").append(currentEvent).append(" ").append(t.getCause());
                }
            }
        };
        QABridgeManager.getInstance().post(task);
    }

    public final void reportModuleCall(String method, String module) {
        // Counting runs on the ThreadPools2 executor, keeping the config map work off the bridge
        // thread.
        ThreadPools2.getExecutor().execute(() -> countModuleMethodInBackground(method, module));
    }

    public void onAppDestroy(final String packageName) {
        // Clears hide and ad click times so a later show does not measure from a hide of the
        // destroyed app; adClickCounts is left as is.
        hideTimes.remove(packageName);
        adClickTimes.remove(packageName);
        notifyAppEvent("appDestroy", packageName);
    }

    /**
     * Fires an event synchronously on the JS side; must be called on the main thread.
     *
     * @param instanceId instanceId
     * @param ref        ref
     * @param type       type
     * @param data       data
     * @param options           options
     */
    public void fireEventSync(final String instanceId, final String ref, final String type,
                              final Map<String, Object> data,
                              final Map<String, Object> options) {
        // Empty instance id, ref or type is ignored before the thread check, so such calls from a
        // background thread return quietly instead of throwing.
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(ref) || TextUtils.isEmpty(type)) {
            return;
        }
        if (!isMainThread()) {
            throw new QARuntimeException("fireEventSync must be called by main thread");
        }
        // Passes four values, so callJSMethod never drops this call; data and options may be null
        // and are serialized as they are.
        callJSMethod("fireEventSync", instanceId, ref, type, data, options);
    }

    public void onAppHide(final String packageName) {
        // Each hide overwrites the previous time, so only the latest hide is measured.
        hideTimes.put(packageName, SystemClock.elapsedRealtime());
        // A hide counts as ad-caused when any ad click was recorded since the last show or
        // destroy.
        if (adClickTimes.containsKey(packageName)) {
            if (adClickCounts.containsKey(packageName)) {
                adClickCounts.put(packageName, adClickCounts.get(packageName) + 1);
            } else {
                adClickCounts.put(packageName, 1);
            }
        }
        // JS appHide is sent only when package info exists and its minimum platform version is at
        // least 1065; the timing bookkeeping above runs either way.
        if (AppContextHolder2.INSTANCE.getPackageInfo() != null && AppContextHolder2.INSTANCE.getPackageInfo().getMinPlatformVersion() >= 1065) {
            notifyAppEvent("appHide", packageName);
        }
    }

    public void recordAdClick(final String packageName) {
        // Empty package names are ignored; a newer click replaces the earlier time.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        long adClickTime = SystemClock.elapsedRealtime();
        adClickTimes.put(packageName, adClickTime);
    }

    public void onAppShow(Activity activity, final String packageName) {
        // Same version gate as onAppHide for the JS appShow event.
        if (AppContextHolder2.INSTANCE.getPackageInfo() != null && AppContextHolder2.INSTANCE.getPackageInfo().getMinPlatformVersion() >= 1065) {
            notifyAppEvent("appShow", packageName);
        }
        // Measurement needs a recorded hide; a show with no earlier hide only sends the event.
        if (hideTimes.containsKey(packageName)) {
            long hideTime = hideTimes.get(packageName);
            // Time spent hidden: hidden at 10000 ms and shown at 15000 ms gives 5000.
            long appHoleDiff = SystemClock.elapsedRealtime() - hideTime;
            boolean adClickCauseRpkHide = adClickTimes.containsKey(packageName);
            long adClickToRpkHideTimeInterval = 0;
            if (adClickCauseRpkHide) {
                // Gap from ad click to hide: click at 9400 ms and hide at 10000 ms gives 600.
                adClickToRpkHideTimeInterval = hideTime - adClickTimes.get(packageName);
            }
            // Null when no ad-caused hide was ever counted for the package.
            Integer adClickCauseRpkHideCount = adClickCounts.get(packageName);
            StringBuilder builder = new StringBuilder();
            builder.append("packageName：").append(packageName).append(", adClickCauseRpkHide：").append(adClickCauseRpkHide)
                    .append(", adClickCauseRpkHideCount：").append(adClickCauseRpkHideCount)
                    .append(", adClickToRpkHideTimeInterval：").append(adClickToRpkHideTimeInterval);
            // Entries are removed before reporting, so each hide is measured at most once, even
            // when no adapter is set.
            hideTimes.remove(packageName);
            adClickTimes.remove(packageName);

            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                // Skips the report when the hide was ad-caused, the count (which includes this
                // hide) is at most 3 and the click came within 1000 ms before the hide; count 2
                // with a gap of 600 is skipped, while count 4 or a gap of 1500 is reported with
                // the ad flag true.
                if (adClickCauseRpkHide && adClickCauseRpkHideCount != null && adClickCauseRpkHideCount <= MAX_AD_CLICK_COUNT && adClickToRpkHideTimeInterval <= 1000) {
                    return;
                }
                biNormAdapter.reportBackToFrontTime(activity, packageName, appHoleDiff, adClickCauseRpkHide);
            }
        }
    }

    /**
     * update locale
     *
     * @param instanceId  instanceId
     * @param packageName packageName
     * @param locale      locale
     */
    public void notifyLocaleUpdate(final String instanceId, final String packageName, final JSONObject locale) {
        // Sends updateLocale to the given instance with the serialized locale as its only
        // argument.
        Runnable localeTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (QAEnvironment.isApkDebugable()) {
                        new StringBuilder().append("updateLocale >>>> packageName:").append(packageName);
                    }
                    QAJSObject[] jsParam = new QAJSObject[1];
                    jsParam[0] = new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(locale));
                    QABridgeManager.getInstance().invokeExecJS(instanceId, null, "updateLocale", jsParam, true);
                } catch (Throwable t) {
                    new StringBuilder().append("[FastBridgeManager] updateLocale ").append(t.getCause());
                }
            }
        };
        JsRuntime jsRuntime = JsRuntimeManager.getInstance().getRuntime(instanceId);
        if (jsRuntime != null) {
            jsRuntime.post(localeTask);
        } else {
            QABridgeManager.getInstance().post(localeTask);
        }
    }

    /**
     * Like invokeRefreshInstance and invokeExecJS below, this hook only assembles debug text in
     * debuggable builds and has no other effect.
     */
    @Override
    public void invokeCreateInstance(String instanceId, JSONObject options, String jsBundle) {
        if (QAEnvironment.isApkDebugable()) {
            new StringBuilder().append("[FastBridgeManager] createInstance >>>> instanceId:").append(instanceId)
                    .append(", options:, data:").append(jsBundle);
        }
    }

    @Override
    public void invokeRefreshInstance(String instanceId, QARefreshData refreshTask) {
        if (QAEnvironment.isApkDebugable()) {
            new StringBuilder().append("[FastBridgeManager] refreshInstance >>>> instanceId:").append(instanceId)
                    .append(", data:").append(refreshTask.data).append(", isDirty:").append(refreshTask.isDirty);
        }
    }

    @Override
    public void invokeExecJS(String instanceId, String namespace, String function, QAJSObject[] args, boolean optionsOrThisArg) {
        if (QAEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);
            builder.append("[FastBridgeManager] callJS >>>> instanceId:");
            builder.append(instanceId).append("function:").append(function);
            builder.substring(0);
            builder.setLength(0);
        }
    }

    @Override
    public void reportJSException(String instanceId, String function, String exception) {
        if (QAEnvironment.isApkDebugable()) {
            new StringBuilder().append("[FastBridgeManager] reportJSException >>>> instanceId:").append(instanceId)
                    .append(", exception function:").append(function).append(", exception:").append(exception);
        }
        // Reported as appError with the generic JS-execution error message and the JS exception
        // text as the stack; the package name is null when no package info is held.
        notifyAppError(instanceId, QAErrorCode.QA_ERR_JS_EXECUTE.getErrorMsg(), exception, AppContextHolder2.INSTANCE.getPackageInfo() == null ? null : AppContextHolder2.INSTANCE.getPackageInfo().getPackageName());
    }

    /**
     * The JS call carries the package name and a JSON map of message and stack; instanceId only
     * selects the queue, while invokeExecJS itself gets an empty instance id.
     */
    public final void notifyAppError(String instanceId, final String errMsg, final String stack, final String packageName) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (QAEnvironment.isApkDebugable()) {
                        new StringBuilder().append("destroyApp >>>> packageName:").append(packageName);
                    }
                    QAJSObject param1 = new QAJSObject(2, packageName);
                    HashMap<String, String> hashMap = new HashMap<>(2);
                    hashMap.put(MESSAGE_KEY, errMsg);
                    hashMap.put(STACK_KEY, stack);
                    QAJSObject param2 = new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(hashMap));
                    QAJSObject[] jsObjects = new QAJSObject[2];
                    jsObjects[0] = param1;
                    jsObjects[1] = param2;

                    QABridgeManager.getInstance().invokeExecJS("", null, APP_ERROR_EVENT, jsObjects,
                        true);
                } catch (Throwable t) {
                    new StringBuilder().append("[QABridgeManager] destroyApp ").append(t.getCause());
                }
            }
        };
        JsRuntime jsRuntime = JsRuntimeManager.getInstance().getRuntime(instanceId);
        if (jsRuntime != null) {
            jsRuntime.post(task);
        } else {
            QABridgeManager.getInstance().post(task);
        }
    }

}
