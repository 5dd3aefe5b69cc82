/*
 * Static entry point to the JSB framework, backed by one eagerly created instance that holds every
 * registry. Calls from JavaScript bridges go through invoke (sync or async) to the remote core
 * that the loader publishes; if the framework is not initialized, they first try to re-initialize
 * it, and the async path may instead queue or fail the call. The three binder stubs at the bottom
 * are handed to the loaded module. Through them it sends back events, async results, safety-check
 * requests and activity-start requests, which are routed through the notifier, checker and trigger
 * registries. initJSBFramework should run first so that cpContext is set for later
 * re-initialization.
 */
package com.huawei.hms.jsb.sdk;

import android.content.Context;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.jsb.sdk.engine.EngineFactory;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.ipc.BridgeStub;
import com.huawei.hms.jsb.sdk.ipc.JsBridgeStub;
import com.huawei.hms.jsb.sdk.ipc.JsCoreService;
import com.huawei.hms.jsb.sdk.ipc.SafetyCheckerStub;
import com.huawei.hms.jsb.sdk.ipc.SafetyNotifier;
import com.huawei.hms.jsb.sdk.task.TaskQueue;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSCore {
    /**
     * Init type for a normal start; the loader never launches an upgrade for this type.
     */
    public static final int FIRST_INIT_TYPE = 0;

    /**
     * Init type for retries from invoke; only this type lets the loader start the upgrade
     * activity.
     */
    public static final int RE_INIT_TYPE = 1;

    /**
     * Every static method and every binder stub below reaches shared state through this single
     * instance.
     */
    private static volatile JSCore instance=new JSCore();

    private JsbFrameworkLoader loader=new JsbFrameworkLoader();

    /**
     * Notifiers keyed by bridge id; events and callbacks for an id with no entry are dropped
     * without error.
     */
    private ConcurrentHashMap<String, IJSBNotifier> bridgeNotifiers=new ConcurrentHashMap<String, IJSBNotifier>();

    /**
     * Contexts keyed by the id they were registered with; reInitInAsync looks them up by bridge
     * id.
     */
    private ConcurrentHashMap<String, Context> adapterChannels=new ConcurrentHashMap<String, Context>();

    /**
     * Single checker; while null, every safety request is answered with code -1.
     */
    private IJsbSafetyBaseChecker safetyChecker;

    /**
     * Most recently added trigger, used when an activity request names no known adapter;
     * removeMCPPage does not change it.
     */
    private IModuleActivityTrigger lastModuleActivity=null;

    private ConcurrentHashMap<String, IModuleActivityTrigger> moduleActivities=new ConcurrentHashMap<String, IModuleActivityTrigger>();

    /**
     * Async variant: the result does not come back here but later through eventListener.onCallback
     * to the bridge's registered notifier.
     */
    public static void invoke(String bridgeId, String apiName, String paramJson, String callbackId) throws RemoteException {
        if (!JSEnv.isFrameworkInit) {
            Logger.w("SDK", "JSB Framework is not init");
            // A false result means the call was already queued or its failure already sent to the
            // callback, so it must not reach the remote core.
            if (!reInitInAsync(bridgeId, apiName, paramJson, callbackId)) {
                return;
            }
            Logger.i("SDK", "JSCoreJSB Framework reInit success.");
        }
        // The params are rewritten so that apiLevel is sent as a string.
        instance.loader.getRemoteCore().addEventListener(bridgeId, apiName, formatApiLevel(paramJson), callbackId);
    }

    /**
     * Sync variant: when re-initialization fails, the error result string from the loader is
     * returned to the caller in place of a remote result.
     */
    public static String invoke(String bridgeId, String apiName, String paramJson) throws RemoteException {
        if (!JSEnv.isFrameworkInit) {
            Logger.w("SDK", "JSCoreJSB Framework is not init");
            // Uses the context saved by initJSBFramework; if that was never called, cpContext is
            // null and the returned string is INVOKE_FRAMEWORK_INIT_ERROR.
            String reInitMsg=reInitJSBFramework(JSEnv.cpContext);
            if (!JSEnv.isFrameworkInit) {
                Logger.w("SDK", "JSCoreJSB Framework reInit failed, result:" + reInitMsg);
                return reInitMsg;
            } else {
                Logger.i("SDK", "JSCoreJSB Framework reInit success.");
            }
        }
        String result=instance.loader.getRemoteCore().invoke(bridgeId, apiName, formatApiLevel(paramJson));
        Logger.d("SDK", "invoke result:" + result);
        return result;
    }

    public static void destroyBridge(String bridgeId) throws RemoteException {
        Logger.i("SDK", "destroyBridge : " + bridgeId);
        // The null check lets a bridge be destroyed even before any successful init.
        JsCoreService remoteCore=instance.loader.getRemoteCore();
        if (remoteCore != null) {
            remoteCore.removeListener(bridgeId);
        }
    }

    /**
     * The result reflects the shared init flag, not the loader's message. The application context,
     * or the given one if that is null, is saved even when already initialized, so later re-inits
     * use the latest context.
     */
    public static boolean initJSBFramework(Context context) {
        Logger.i("SDK", "init JSB Framework");
        if (context == null) {
            Logger.w("SDK", "The application context is null.");
            return false;
        }
        JSEnv.cpContext = (context.getApplicationContext() == null) ? context : context.getApplicationContext();
        if (JSEnv.isFrameworkInit) {
            Logger.i("SDK", "JSB Framework is already init");
            return JSEnv.isFrameworkInit;
        }
        // The string is only logged; success is read back from JSEnv.isFrameworkInit, which
        // initJSBInternal sets.
        String initResult=instance.initJSBInternal(context, FIRST_INIT_TYPE);
        Logger.i("SDK", "JSB Framework init result:" + initResult);
        return JSEnv.isFrameworkInit;
    }

    /**
     * Always runs a full init attempt with RE_INIT_TYPE, without checking the flag first, and
     * returns the loader's result string.
     */
    public static String reInitJSBFramework(Context context) {
        Logger.i("SDK", "ReInit JSB Framework");
        if (context == null) {
            Logger.w("SDK", "The application context is null.");
            return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
        }
        return instance.initJSBInternal(context, RE_INIT_TYPE);
    }

    /**
     * A second registration for the same bridge id replaces the earlier notifier.
     */
    public static void registerChannel(String bridgeId, IJSBNotifier jsbNotifier) {
        Logger.i("SDK", "registerChannel : " + bridgeId);
        instance.bridgeNotifiers.put(bridgeId, jsbNotifier);
    }

    public static void unregisterChannel(String bridgeId) {
        Logger.i("SDK", "unregisterChannel : " + bridgeId);
        instance.bridgeNotifiers.remove(bridgeId);
    }

    /**
     * For re-init lookups to hit, the id used here must equal the bridge id passed to invoke.
     */
    public static void registerAdapterChannel(String activityId, Context activityContext) {
        Logger.i("SDK", "registerAdapterChannel : " + activityId);
        instance.adapterChannels.put(activityId, activityContext);
    }

    public static void unregisterAdapterChannel(String activityId) {
        Logger.i("SDK", "unregisterAdapterChannel : " + activityId);
        instance.adapterChannels.remove(activityId);
    }

    /**
     * Replaces any earlier checker; only one is kept.
     */
    public static void addMcpChecker(IJsbSafetyBaseChecker checker) {
        instance.safetyChecker = checker;
    }

    /**
     * Registers the trigger under its adapter name and also makes it the fallback for unmatched
     * requests.
     */
    public static void addMCPPage(String adapterName, IModuleActivityTrigger moduleActivity) {
        Logger.i("SDK", "addMCPPage : " + adapterName);
        instance.lastModuleActivity = moduleActivity;
        instance.moduleActivities.put(adapterName, moduleActivity);
    }

    public static void removeMCPPage(String adapterName) {
        Logger.i("SDK", "removeMCPPage : " + adapterName);
        instance.moduleActivities.remove(adapterName);
    }

    public static Context getAdapterChannel(String identity) {
        Logger.i("SDK", "getAdapterChannel : " + identity);
        return instance.adapterChannels.get(identity);
    }

    /**
     * Delivers a result to JavaScript locally without going through the remote core; used to
     * report re-init failures.
     */
    public static void notifyInvokeAsyncResult(String bridgeId, String callbackId, String result) {
        IJSBNotifier jsbNotifier=instance.bridgeNotifiers.get(bridgeId);
        if (jsbNotifier == null) {
            Logger.i("SDK", "get IJSBNotifier failed, bridgeId:" + bridgeId);
            return;
        }
        jsbNotifier.onCallback(callbackId, result);
    }

    /**
     * Unlike invoke, this does not re-initialize, so the framework must already be initialized.
     */
    public static void createView(String bridgeId, String uriId, String formats, String adapter, IObjectWrapper jsbView) throws RemoteException {
        instance.loader.getRemoteCore().addCallbackListener(bridgeId, uriId, formats, adapter, jsbView);
    }

    /**
     * Returns null on any failure. A RemoteException is logged as "failed"; any other exception,
     * including a missing remote core, is logged with the default message.
     */
    public static IObjectWrapper getRemoteUnknownObject(String objKey) {
        String errorMessage="get unknown object error";
        Exception exception;
        try {
            return instance.loader.getRemoteCore().getWrapper(objKey);
        } catch (RemoteException e) {
            exception = e;
            errorMessage="get unknown object failed";
        } catch (Exception e) {
            exception = e;
        }
        Logger.e("SDK", errorMessage, exception);
        return null;
    }

    /**
     * Null until the loader's first successful init publishes the module.
     */
    public static DynamicModule getJSBModule() {
        return instance.loader.getDynamicModule();
    }

    /**
     * Uses the three-binder init when the engine supports an activity binder, and the two-binder
     * init otherwise. Every call overwrites the shared init flag, so a failed re-init clears an
     * earlier success.
     */
    private String initJSBInternal(Context context, int type) {
        Logger.i("SDK", "initJSBInternal with moduleActivity");
        Logger.d("SDK", "initJSBInternal with moduleActivity :" + this.lastModuleActivity);
        String errorCode="";
        if (EngineFactory.createEngine().isActivityBinderSupported()) {
            Logger.i("SDK", "AdapterStartActivityBinder In");
            errorCode = this.loader.initFrameworkWithActivity(context, this.eventListener,this.safetyListener, this.activityListener, type);
        } else {
            errorCode = this.loader.initFramework(context, this.eventListener, this.safetyListener, type);
        }
        int errorCodeNum=ErrorResult.getErrorCode(errorCode);
        // Only an error code of 0 counts as initialized.
        JSEnv.isFrameworkInit=(errorCodeNum == 0);
        Logger.i("SDK", "initJSBInternal : " + (JSEnv.isFrameworkInit ? "success" : (errorCodeNum == JSBError.JSB_KIT_NEED_UPGRADE.first) ? "need upgrade jsb" : "failed"));
        return errorCode;
    }

    /**
     * Returns true only when re-init succeeded and no upgrade is in progress. Otherwise the task
     * is queued or the failure is reported to the callback.
     */
    public static boolean reInitInAsync(String bridgeId, String apiName, String paramJson, String callbackId) {
        // While an upgrade is running, the call is queued instead of re-initializing.
        if (JSEnv.isJSBUpgrading) {
            Logger.i("SDK", "JSB kit is upgrading:" + bridgeId + ", add task to queue.");
            TaskQueue.addTask(bridgeId, apiName, paramJson, callbackId);
            return false;
        }
        // With adapter channel support, the context registered under this bridge id is used; a
        // missing entry gives null, and the re-init then returns an init error.
        String reInitMsg=reInitJSBFramework(EngineFactory.createEngine().isAdapterChannelSupported() ? getAdapterChannel(bridgeId) : JSEnv.cpContext);
        // Checked again because the upgrading state may have been reached during the re-init
        // attempt.
        if (JSEnv.isJSBUpgrading) {
            Logger.i("SDK", "JSB kit is upgrading:" + bridgeId + ", add the task to queue.");
            TaskQueue.addTask(bridgeId, apiName, paramJson, callbackId);
            return false;
        }
        if (!JSEnv.isFrameworkInit) {
            Logger.w("SDK", "JSCoreJSB Framework reInit failed.");
            // Sends the re-init error string to the JavaScript callback as the call's result.
            notifyInvokeAsyncResult(bridgeId, callbackId, reInitMsg);
            return false;
        }
        return true;
    }

    /**
     * Example: {"apiLevel":3} becomes {"apiLevel":"3"}; a numeric string such as "3" is also
     * accepted by getInt. Empty input, input that is not JSON, or a missing or non-numeric
     * apiLevel returns the input unchanged.
     */
    private static String formatApiLevel(String paramJson) {
        if (TextUtils.isEmpty(paramJson)) {
            return paramJson;
        }
        try {
            JSONObject json=new JSONObject(paramJson);
            int apiLevel = json.getInt("apiLevel");
            json.remove("apiLevel");
            json.put("apiLevel", Integer.toString(apiLevel));
            return json.toString();
        } catch (JSONException e) {
            Logger.w("SDK", "format is not json or api level not exist");
            return paramJson;
        }
    }

    /**
     * Binder stub the remote core uses to push events and async results; both are routed by bridge
     * id to the registered notifier.
     */
    private JsBridgeStub eventListener=new JsBridgeStub() {
        @Override
        public void onEvent(String bridgeId, String eventName, String eventData) {
            Logger.i("SDK", "onEvent : bridgeId = " + bridgeId + " , event " + eventName);
            Logger.d("SDK", "onEvent result = " + eventData);
            IJSBNotifier jsbNotifier = instance.bridgeNotifiers.get(bridgeId);
            if (jsbNotifier != null) {
                Logger.w("SDK", "bridgeId " + bridgeId + " event channel exist");
                jsbNotifier.onEvent(eventName, eventData);
            }
        }

        @Override
        public void onCallback(String bridgeId, String callbackId, String result) {
            Logger.i("SDK", "onCallback : bridgeId = " + bridgeId + " , callbackId = " + callbackId);
            Logger.d("SDK", "onCallback result = " + result);
            IJSBNotifier jsbNotifier = instance.bridgeNotifiers.get(bridgeId);
            if (jsbNotifier != null) {
                Logger.w("SDK", "bridgeId " + bridgeId + " onCallback channel exist");
                jsbNotifier.onCallback(callbackId, result);
            }
        }
    };

    /**
     * Handles safety requests from the module. An empty sub-app id or a null notifier gets no
     * reply at all. With no checker, the reply is -1. Otherwise the checker replies, possibly
     * later, through the wrapper below.
     */
    private SafetyCheckerStub safetyListener=new SafetyCheckerStub() {
        @Override
        public void checkSafety(final String subAppId, String[] scope, final SafetyNotifier notifier, String urlSign) {
            Logger.i("SDK", "JSCore checkSubAppSafety.");
            if (TextUtils.isEmpty(subAppId) || notifier == null) {
                Logger.w("SDK", "check param failed.");
                return;
            }
            if (JSCore.instance.safetyChecker == null) {
                try {
                    // A RemoteException from the reply is logged and not rethrown across the
                    // binder.
                    notifier.notifyEvent(-1, "no safety policy.");
                } catch (RemoteException e) {
                    Logger.w("SDK", "No safeCheck: onCheckerResult failed.", e);
                }
                return;
            }
            // Wraps the remote notifier so the checker can answer with a plain local callback.
            JSCore.instance.safetyChecker.checkSubAppBaseSafety(subAppId, scope, new IJsbBaseSafetyResultNotifier() {
                @Override
                public void notifyBaseResult(int resultCode, String result) {
                    try {
                        notifier.notifyEvent(resultCode, result);
                    } catch (RemoteException e) {
                        Logger.w("SDK", "onCheckerResult failed.", e);
                    }
                }
            },urlSign);
        }
    };

    /**
     * Passed only in the activity-binder init. It starts the intent through the trigger registered
     * for the adapter name, or through the most recently added trigger when the name is empty or
     * unknown.
     */
    private BridgeStub activityListener=new BridgeStub() {
        @Override
        public void handleBridge(Parcelable intent, String adapter) {
            Logger.i("SDK", "JSCore moduleActivity.");
            if (intent == null) {
                Logger.e("SDK", "startAdapterActivity failed, intent is null");
                return;
            }
            IModuleActivityTrigger currentModuleActivity=null;
            if(!TextUtils.isEmpty(adapter)){
                currentModuleActivity = instance.moduleActivities.get(adapter);
            }
            Logger.d("SDK", "startAdapterActivity currentModuleActivity: " + currentModuleActivity);
            if (currentModuleActivity != null) {
                currentModuleActivity.startForegroundActivity(intent, adapter);
                Logger.i("SDK", "startAdapterActivity with currentModuleActivity");
            } else {
                Logger.d("SDK", "startAdapterActivity lastUpdateModuleActivity: " + instance.lastModuleActivity);
                if (instance.lastModuleActivity != null) {
                    instance.lastModuleActivity.startForegroundActivity(intent, adapter);
                    Logger.i("SDK", "startAdapterActivity with lastUpdateModuleActivity");
                } else {
                    Logger.e("SDK", "startAdapterActivity failed, lastUpdateModuleActivity is null");
                }
            }
        }
    };
}
