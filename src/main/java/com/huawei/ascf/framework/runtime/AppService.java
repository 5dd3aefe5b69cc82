/*
 * Bridges the native side and the JavaScript service engine for one app. After init binds an
 * engine adapter and registers this object as its bridge, initAppScript evaluates a bootstrap
 * script. Its callback then runs either a stored hotload script or the current instance's app.js,
 * and either completion reports readiness to the event listener. Calls from JavaScript arrive
 * through callView, which forwards data topics to pages, and dispatchEvent, which hands API events
 * to the ApisManager. Native results go back as javascript:callJS(...) strings that are evaluated
 * without a result callback. applyHotload must run before initAppScript for its script to be used.
 */
package com.huawei.ascf.framework.runtime;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.bean.ApiCallInfo;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.TabItemInfo;
import com.huawei.ascf.framework.pkg.update.ForceUpdateManager;
import com.huawei.ascf.framework.runtime.bridge.OnEventListener;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.framework.runtime.bridge.event.EventParams;
import com.huawei.ascf.framework.runtime.engine.JSEngineAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppService implements IAppService {

    /**
     * Receives readiness and page-subscribe notifications; every use checks it for null, so a null
     * listener silently drops them.
     */
    private OnEventListener eventListener;
    private AppConfig appConfig;
    private Context context;
    private ApisManager apisManager;
    private JSEngineAdapter engineAdapter;
    /**
     * Set by applyHotload and read only when the bootstrap script finishes; it replaces app.js
     * only while a force update is active and the string is non-empty.
     */
    private String hotloadScript;

    public AppService(Context context,
                      OnEventListener eventListener,
                      AppConfig appConfig,
                      ApisManager apisManager) {
        this.eventListener = eventListener;
        this.appConfig = appConfig;
        this.apisManager = apisManager;
        this.context = context;
    }

    private void notifyServiceReady() {
        if (eventListener != null) {
            eventListener.onServiceReady2();
        }
    }

    private void onAppScriptLoaded(Object ignore) {
        LaunchTraceUtil.recordStage("InitWebApp");
        notifyServiceReady();
    }

    /**
     * Must run before initAppScript or any evaluate call, since every script path dereferences
     * engineAdapter; setBridge lets the engine route JavaScript calls back into callView and
     * dispatchEvent.
     */
    public void init(JSEngineAdapter adapter) {
        AscfTrace.i("AppService", "init");
        engineAdapter = adapter;
        engineAdapter.setBridge(this);
    }

    public void initAppScript() {
        AscfTrace.i("AppService", "initAppScript");
        LaunchTraceUtil.recordEvent("InitWebApp");
        String initScript = buildInitScript();
        // Evaluation is asynchronous: the app script is chosen only after the bootstrap result
        // arrives, so modules exist before app code runs.
        engineAdapter.evaluate(initScript, value -> {
            onModulesInitialized(value);
        });
    }

    private String buildInitScript() {
        // The same debug flag fills both isDebugApp and isBuildDebug.
        boolean isWebDebug = appConfig.isDebugApp();
        String initFormat = "globalThis._initWebappFramework({"
                                    + "isDebugApp: %s, "
                                    + "isBuildDebug: %s, "
                                    + "loggableMap: {"
                                    + "3: true,"
                                    + "4: true,"
                                    + "5: true,"
                                    + "6: true,"
                                    + "},"
                                    + "});";
        // For a debug app named demo this gives globalThis._initWebappFramework({isDebugApp: true,
        // isBuildDebug: true, ...}); followed by the initModules call and
        // globalThis._startWebapp('demo', {..., debug: false, launchOption: {...}}); where
        // launchOption is the entry path's start arguments as JSON.
        String initScript = String.format(initFormat, isWebDebug, isWebDebug);
        // The manager name is inserted unquoted, so JavaScript reads it as an expression, not as a
        // string literal.
        initScript += String.format("globalThis.initModules(%s);", apisManager.getManagerName());
        initScript += String.format("globalThis._startWebapp('%s', "
                + "{ ascfRuntimeEnv: 'legacy_hos_container', debug: %s, "
                + "launchOption: %s });", appConfig.getPackageName(), Boolean.FALSE,
                JsonUtil.toJsonStr(appConfig.getLaunchOptions().getStartArgs(appConfig.getEntryPath())));
        return initScript;
    }

    private void onHotloadScriptLoaded(Object ignore) {
        LaunchTraceUtil.recordStage("InitWebApp");
        notifyServiceReady();
    }

    private void onModulesInitialized(Object ignore) {
        AscfTrace.i("AppService", "finish exec initModules");
        // Both the force-update flag and a non-empty stored script are required; otherwise the
        // normal app.js path runs.
        if (ForceUpdateManager.getInstance().getForceUpdate() && !TextUtils.isEmpty(hotloadScript)) {
            // The strict-mode wrapper receives the app globals as global and globalThis and calls
            // clearAllOptions before the new code runs.
            String hotloadAppScript = "(function(global, globalThis){ 'use strict';\n clearAllOptions();\n\n"
                                              + hotloadScript
                                              + "\n})(this.__appGlobal__, this.__appGlobalThis__);";
            engineAdapter.evaluateInContext(hotloadAppScript, scriptValue -> {
                onHotloadScriptLoaded(scriptValue);
            }, "hotload");
        } else {
            // With no current instance there is no source path, so neither app script runs and
            // readiness is not reported from this path.
            AppInstance current = AppInstanceManager.getCurrentInstance();
            if (current == null) {
                return;
            }
            // The source path is concatenated directly, so it must already end with a path
            // separator for app.js to resolve inside it.
            String appOut = current.getSourcePath() + "app.js";
            engineAdapter.invokeFunction(appOut, value -> {
                onAppScriptLoaded(value);
            }, "app");
        }
    }

    public JSEngineAdapter getEngineAdapter() {
        return engineAdapter;
    }

    /**
     * Reports a change when any tab bar color, the top-tab-bar flag or the custom-tab-page flag
     * differs; TextUtils.equals treats two nulls as equal.
     */
    private boolean isManifestChanged(ManifestConfig curConfig, ManifestConfig newConfig) {
        return !TextUtils.equals(curConfig.getTabBarTextColor(), newConfig.getTabBarTextColor())
                || !TextUtils.equals(curConfig.getTabBarSelectedColor(), newConfig.getTabBarSelectedColor())
                || !TextUtils.equals(curConfig.getTabBarBackgroundColor(), newConfig.getTabBarBackgroundColor())
                || curConfig.isTopTabBar() != newConfig.isTopTabBar()
                || curConfig.isCustomTabPage() != newConfig.isCustomTabPage();
    }

    private boolean isTabItemListChanged(ArrayList<TabItemInfo> curList, ArrayList<TabItemInfo> newList) {
        // Null and empty lists count the same. Example: both empty gives false, current empty and
        // new with one item gives true, and lists of 2 and 3 items give true before any item is
        // compared.
        boolean empty = CollectionUtil.isEmpty(curList);
        boolean newEmpty = CollectionUtil.isEmpty(newList);
        if (empty) {
            return !newEmpty;
        }
        if (newEmpty || newList.size() != curList.size()) {
            return true;
        }
        // Items are compared by position, so the same tabs in a different order count as a change.
        for (int index = 0; index < curList.size(); index++) {
            TabItemInfo curItem = curList.get(index);
            TabItemInfo newItem = newList.get(index);
            if (!TextUtils.equals(curItem.selectedIconPath, newItem.selectedIconPath)
                    || !TextUtils.equals(curItem.iconPath, newItem.iconPath)
                    || !TextUtils.equals(curItem.pagePath, newItem.pagePath)
                    || !TextUtils.equals(curItem.text, newItem.text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing current instance, config or manifest counts as no change, while a new manifest
     * that fails to parse counts as changed.
     */
    private boolean isManifestUpdated(String newManifest) {
        AppInstance current = AppInstanceManager.getCurrentInstance();
        if (current == null) {
            return false;
        }
        AppConfig config = current.getAppConfig();
        if (config == null) {
            return false;
        }
        ManifestConfig curConfig = config.getManifest();
        if (curConfig == null) {
            return false;
        }
        ManifestConfig newConfig = JsonUtil.parseJsonSafe(newManifest, ManifestConfig.class, null);
        if (newConfig == null) {
            return true;
        }
        return isManifestChanged(curConfig, newConfig)
                       || isTabItemListChanged(
                (ArrayList<TabItemInfo>) curConfig.getTabItemList(),
                (ArrayList<TabItemInfo>) newConfig.getTabItemList());
    }

    public void applyHotload(String scriptContent, String manifestJson) {
        // The comparison runs before initConfig applies the new manifest; if appConfig is the
        // current instance's config, reversing the two would compare the new manifest with itself.
        ForceUpdateManager.getInstance().setUpdateRequired(isManifestUpdated(manifestJson));
        AppInstance current = AppInstanceManager.getCurrentInstance();
        if (current != null) {
            // Without a current instance the config is left as it is, but the script is still
            // stored.
            appConfig.initConfig(current, manifestJson);
        }
        hotloadScript = scriptContent;
    }

    private void dispatchAppDataChanged(String topic, String eventData, String tagIds, ValueCallback<String> callback) {
        AscfTrace.d("AppService", String.format("onEventAppDataChanged, "
                        + "event=%s, params=%s, viewIds=%s", topic, eventData, tagIds));
        if (eventListener != null) {
            // tagIds must be a single decimal integer; Integer.parseInt throws
            // NumberFormatException for anything else, such as a comma-separated list.
            eventListener.onPageSubscribe(topic, eventData, Integer.parseInt(tagIds), callback);
        }
    }

    @Override
    public void callView(String topic, String msg, String tagIds, ValueCallback<String> callback) {
        AscfTrace.d("AppService", String.format("service publish(), "
                        + "event=%s, params=%s, viewIds=%s", topic, msg, tagIds));
        // Only the four data topics reach pages; the serviceReady topic reports readiness, which
        // the app.js path can also report, and any other topic is only logged.
        switch (topic) {
            case "custom_event_appDataChange":
            case "setData":
            case "custom_event_canvas":
            case "invokeMethod":
                dispatchAppDataChanged(topic, msg, tagIds, callback);
                break;
            case "custom_event_serviceReady":
                notifyServiceReady();
                break;
            default:
                AscfTrace.d("AppService", msg);
                break;
        }
    }

    public void notifySubscribeHandler(String eventName, String dataJson, String tagId) {
        AscfTrace.d("AppService", String.format("service subscribeHandler(%s,'%s',%s)",
                tagId, eventName, dataJson));
        // eventName is quoted while tagId and dataJson are inserted raw, so dataJson must be a
        // valid JavaScript expression such as JSON. Example: tap, {"x":1} and 3 give
        // javascript:JSServiceBridge.executeSubscribe(3,'tap',{"x":1}).
        executeJsCode(String.format("javascript:JSServiceBridge.executeSubscribe(%s,'%s',%s)",
                tagId, eventName, dataJson), null);
    }

    @Override
    public Object dispatchEvent(Event eventMessage, boolean requireResult) {
        AscfTrace.i("AppService", String.format("api invoke, event=%s, isSync=%s",
                eventMessage.getEventName(), requireResult));
        {
            // The call-start analytics report is sent before the API runs, for both sync and async
            // calls.
            ApiCallInfo apiInfo = new ApiCallInfo(
                    "ApiCallStart", eventMessage.getModuleName(), eventMessage.getEventName());
            AscfMaintainDataHianalytics.getInstance().reportApiCall(apiInfo);
        }
        boolean syncMode = requireResult;
        // Sync calls return the ApisManager result directly; async calls pass this service to the
        // ApisManager along with the event and return null.
        if (syncMode) {
            return apisManager.invokeSync(eventMessage);
        }
        apisManager.invoke(eventMessage, this);
        return null;
    }

    /**
     * The second argument is only logged; the script is evaluated with no callback, so its result
     * is dropped.
     */
    void executeJsCode(String scriptText, String script2) {
        AscfTrace.d("AppService", String.format("executeJsCode viewId=%s, jsCode=%s", script2, scriptText));
        engineAdapter.evaluate(scriptText, null);
    }

    @Override
    public void notifyView(String payload, String scriptText) {
        // payload becomes the callback method name and scriptText its JSON data, with the flag
        // fixed to true.
        callJsCallbackWithJson(payload, scriptText, true);
    }

    public void callJsCallbackWithJson(String methodName, String json, boolean flag) {
        // Unlike callJsListener, which passes its data on as a string, this parses the JSON text
        // with JsonUtil.parseJsonSafe and passes the resulting JSONObject.
        callJsCallbackWithObject(methodName, JsonUtil.parseJsonSafe(json, null), flag);
    }

    public void callJsCallbackWithObject(String methodName, JSONObject jsonObject, boolean flag) {
        // EventParams is serialized with toString and inserted as the single argument of callJS,
        // with the arguments in the order method name, data, flag.
        EventParams params = new EventParams("callback").addArg(methodName).addArg(jsonObject).addArg(flag);
        executeJsCode(String.format("javascript:callJS(%s)", params.toString()), null);
    }

    public void callJsCallbackWithFlag(String methodName, boolean flag) {
        EventParams params = new EventParams("callback").addArg(methodName).addArg(flag);
        executeJsCode(String.format("javascript:callJS(%s)", params.toString()), null);
    }

    public void callJsListenerWithObject(String eventName, JSONObject data, CallbackListenerOption option) {
        // option must be non-null, because its toString result is added rather than the object
        // itself.
        EventParams params = new EventParams("callbackListener").addArg(eventName).addArg(data).addArg(option.toString());
        executeJsCode(String.format("javascript:callJS(%s)", params.toString()), null);
    }

    public void callJsListener(String eventName, String data, CallbackListenerOption option) {
        EventParams params = new EventParams("callbackListener").addArg(eventName).addArg(data).addArg(option.toString());
        executeJsCode(String.format("javascript:callJS(%s)", params.toString()), null);
    }

    public void clearCallbackListeners(String eventId) {
        CallbackListenerOption opt = new CallbackListenerOption();
        opt.setEventId(eventId);
        // clearAll goes in the event-name slot with null data and an option that carries only the
        // event id; unlike the listener methods, the option object itself is added.
        EventParams params = new EventParams("callbackListener").addArg("clearAll").addArg(null).addArg(opt);
        executeJsCode(String.format("javascript:callJS(%s)", params.toString()), null);
    }
}
