/*
 * Runs JavaScript on one dedicated JS thread through a native bridge, and create returns a
 * RhinoEngine instead when the native library cannot be loaded. The constructor builds the thread,
 * the bridge and the inspector manager. initFramework must come first, because it creates the
 * runtime and context whose ids every later script, file and inspector call passes to the bridge.
 * Public calls go through runOnJsThread, so bridge work runs on that thread, apart from inspector
 * messages handled directly while paused. Java modules are exposed by collecting their
 * @JavascriptInterface methods into ObjectInvoker. Debug packages start the inspector and may hold
 * execution until a debugger attaches or the wait is cancelled.
 */
package com.huawei.ascf.framework.runtime.engine.customv8;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.PackageUtil;
import com.huawei.ascf.common.utils.ScreenUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.jni.bridge.AscfQABridge;
import com.huawei.ascf.framework.jni.bridge.AscfQAJSObject;
import com.huawei.ascf.framework.jni.bridge.AscfQAParams;
import com.huawei.ascf.framework.runtime.engine.IEngine;
import com.huawei.ascf.framework.runtime.engine.JSThread;
import com.huawei.ascf.framework.runtime.engine.customv8.inspector.V8InspectorManager;
import com.huawei.ascf.framework.runtime.engine.rhino.RhinoEngine;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 基于CustomV8的引擎实现
 */
public class CustomV8Engine implements IEngine {
    private static final String TAG = "CustomV8Engine";

    /**
     * Handler of the shared JS thread; every task that runOnJsThread does not run inline is posted
     * here.
     */
    private final JSThread.SafeHandler jsHandler;

    /**
     * Holds the Java objects and the methods JavaScript may call, keyed by module name; it is
     * given to the bridge at construction and filled later by loadFramework and bindModule.
     */
    private final ObjectInvoker objectInvoker;

    private final V8InspectorManager.InspectorMessageHandler inspectorMsgHandler;

    private V8InspectorManager inspectorManager;

    /**
     * Set once by setDebuggable from the app's start options.
     */
    private boolean waitForDebugger;

    /**
     * True from setDebuggable until the debugger sends Runtime.runIfWaitingForDebugger or the wait
     * is cancelled; while true, that message ends the wait.
     */
    private boolean waitingForDebugger;

    private AscfQABridge bridge = null;

    /**
     * Both ids come from the bridge in initRuntime and stay zero until then; releaseContext does
     * no native release while contextId is zero.
     */
    private long runtimeId;

    private long contextId;

    /**
     * Makes setDebuggable start the inspector at most once per engine.
     */
    private boolean debuggableInitialized;

    /**
     * Registered for debugger_cancel only while waiting for a debugger, and removed again in
     * runIfWaitingForDebugger.
     */
    private Consumer<Object> debuggerCancelListener;

    /**
     * Static so that a new engine can find the previous engine's thread and wait for it; each
     * constructor replaces it.
     */
    private static JSThread sharedJsThread = null;

    private CustomV8Engine() {
        // 如果之前已经初始化了v8并且另一个流程还在退出等待中，则等待其退出销毁后才能正常工作
        if (sharedJsThread != null && !sharedJsThread.isStopped()) {
            AscfTrace.w(TAG, "wait last thread dead");
            // Waits at most 2000 ms, and construction goes on even if the old thread is still
            // alive after that.
            sharedJsThread.waitForExit(2000L);
            AscfTrace.w(TAG, "wait last thread dead finish");
        }
        // The new thread is given releaseContext as its callback; release() itself only stops the
        // inspector and asks the handler to quit.
        sharedJsThread = new JSThread("JSBridgeThread", () -> {
            releaseContext();
        });
        jsHandler = sharedJsThread.getSafeHandler();
        objectInvoker = new ObjectInvoker();
        bridge = new AscfQABridge(jsHandler, objectInvoker);
        inspectorMsgHandler = new MyInspectorMsgHandler();

        inspectorManager = new V8InspectorManager(inspectorMsgHandler);
        inspectorManager.setPaused(waitForDebugger);
        bridge.setInspectorHelper(inspectorManager);
        // EngineEnvironment needs this context before createParams reads it through
        // buildEnvironmentMap.
        EngineEnvironment.setContext(AscfFramework.getContext());
        AscfTrace.i(TAG, "init finish");
    }

    private void releaseContext() {
        AscfTrace.i(TAG, "release start");
        // initRuntime sets both ids together, so a zero contextId means no runtime exists and
        // nothing is released.
        if (bridge != null && contextId != 0) {
            bridge.releaseContextX(contextId);
            bridge.releaseRuntime(runtimeId);
        }

        AscfTrace.i(TAG, "release finish");
    }

    @Override
    public void release() {
        AscfTrace.i(TAG, "release");
        // The inspector is stopped before the JS thread is asked to quit, and onMessage also drops
        // messages once the handler has quit.
        inspectorManager.stop();
        jsHandler.requestQuit();
    }

    /**
     * 创建一个新的引擎实例
     *
     * @return 新建实例
     */
    public static IEngine create() {
        // Whether the native library loads decides the engine type; callers only see IEngine
        // either way.
        try {
            System.loadLibrary("ascfv8lib");
        } catch (UnsatisfiedLinkError e) {
            // Off the device (a JVM) the engine's library is absent: the Rhino stand-in runs the scripts.
            AscfTrace.w(TAG, "no native engine, using RhinoEngine");
            return new RhinoEngine();
        }
        return new CustomV8Engine();
    }

    /**
     * Follows current instance, then app config, then start options, and returns false at the
     * first missing link.
     */
    private static boolean shouldWaitForDebugger() {
        final AppInstance currentInstance = AppInstanceManager.getCurrentInstance();
        if (currentInstance == null) {
            return false;
        }

        final AppConfig appConfig = currentInstance.getAppConfig();
        if (appConfig == null) {
            return false;
        }

        final StartOptions startOptions = appConfig.getStartOptions();
        if (startOptions == null) {
            return false;
        }

        return startOptions.waitForDebugger;
    }

    /**
     * Ends the debugger wait, either at a debugger request or on a cancel event. The cancel
     * listener is removed first so it cannot fire again, and debugger_connected is emitted only
     * when the debugger itself asked to run. Clearing the paused flag before resumeDebugger makes
     * later inspector messages go through the JS thread again.
     */
    private void runIfWaitingForDebugger(boolean isFromDebugger) {
        if (debuggerCancelListener != null) {
            AscfDbServiceManager.getInstance().off("debugger_cancel", debuggerCancelListener);
            debuggerCancelListener = null;
        }

        if (isFromDebugger) {
            AscfDbServiceManager.getInstance().emit("debugger_connected", null);
        }

        AscfTrace.i(TAG, "runIfWaitingForDebugger");
        waitingForDebugger = false;
        inspectorManager.setPaused(false);

        bridge.resumeDebugger(runtimeId);
    }

    /**
     * 初始化引擎, 并注册全局框架
     *
     * @param modObj            模块实现对象
     * @param modName           模块名
     * @param frameworkContent  框架内容
     * @param callback          接收框架初始化结果的回调响应
     */
    @Override
    public void initFramework(String modName, Object modObj, String frameworkContent, IEngine.Callback callback) {
        // An empty name or a null module is rejected before any thread work, and the callback is
        // then never called.
        if ((TextUtils.isEmpty(modName)) || modObj == null) {
            AscfTrace.e(TAG, "initFramework with invalid param");
            return;
        }

        runOnJsThread(() -> {
            loadFramework(modObj, modName, frameworkContent, callback);
        });
    }

    /**
     * Runs on the JS thread. The placeholders in ascf_main.js are filled in: $javaString0 becomes
     * empty, $javaString1 the module name and $javaString2 a JSON list of the annotated method
     * names, for example ["call","log"] for two methods. The module is registered with the invoker
     * before the runtime is built from that script. frameworkContent then runs with href
     * service_fwk, and its result goes to the callback.
     */
    private void loadFramework(Object modObj, String modName, String frameworkContent, Callback callback) {
        String mainJs = FileUtil.readAssetFile(AscfFramework.getContext(), "ascf_main.js");
        ArrayList<String> methodNames = new ArrayList<>();

        List<Method> methods = collectJsMethods(modObj, methodNames);

        mainJs = mainJs.replace("$javaString0", "")
                .replace("$javaString1", modName)
                .replace("$javaString2", JsonUtil.toJsonStr(methodNames));
        objectInvoker.register(modName, modObj, methods);

        initRuntime(false, mainJs);

        // Because this code is already on the JS thread, setDebuggable's inspector setup runs
        // inline here: after initRuntime has set contextId and before the framework script runs.
        if (PackageUtil.isDebug(AscfFramework.getContext())) {
            setDebuggable(true);
        }

        execScript(frameworkContent, (result) -> {
            notifyCallback(callback, result);
        }, "service_fwk");
    }

    /**
     * 执行js文件
     *
     * @param jsPath   路径
     * @param callback 接收执行结果的回调响应
     * @param href     js href
     */
    @Override
    public void execJsFile(String jsPath, IEngine.Callback callback, String href) {
        runOnJsThread(() -> {
            runJsFile(jsPath, href, callback);
        });
    }

    /**
     * Runs synchronously on the JS thread; the bridge's string result goes straight to the
     * callback, which may be null.
     */
    private void runJsFile(String jsPath, String href, IEngine.Callback callback) {
        AscfTrace.d(TAG, "execJsFile path: " + jsPath);
        String ret = bridge.executeScriptFileX(contextId, jsPath, href);
        if (callback != null) {
            callback.onResult(ret);
        }
    }

    /**
     * 在JS线程中执行任务
     *
     * @param task 要执行的任务
     */
    @Override
    public void execute(Runnable task) {
        runOnJsThread(task);
    }

    private static void notifyCallback(IEngine.Callback callback, Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * The order matters. The runtime must exist before globals, the framework script, modules and
     * components are set on it, and the context is created last from that runtime. The same
     * one-element array serves as both the module list and the component list. loadFramework
     * always passes false for enableDevTools; debugging is switched on separately through
     * setDebuggable.
     */
    private void initRuntime(boolean enableDevTools, String frameworkContent) {
        AscfQAParams global = createParams();

        runtimeId = bridge.createRuntime(enableDevTools);
        bridge.initGlobal(runtimeId, global);
        bridge.initFrameworkX(runtimeId, frameworkContent);

        AscfQAJSObject[] modules = new AscfQAJSObject[]{new AscfQAJSObject(3, "[]")};

        bridge.registerModules(runtimeId, modules);
        bridge.registerComponents(runtimeId, modules);
        contextId = bridge.createContextX(runtimeId);
        bridge.setRuntimeId(runtimeId);
        bridge.setContextId(contextId);
        AscfTrace.i(TAG, "initFramework finish, with contextId: " + contextId);
    }

    /**
     * 创建初始化引擎的初始化参数
     */
    private AscfQAParams createParams() {
        // Copies environment values into bridge parameters, and missing keys pass through as null.
        // Device width and height fall back to the measured screen size when the map has no value.
        // appName is set only when it is non-empty.
        Map<String, String> envMap = EngineEnvironment.buildEnvironmentMap();
        AscfQAParams params = new AscfQAParams();
        params.setPlatform(envMap.get("os"));
        params.setOsVersion(envMap.get("sysVersion"));
        params.setAppVersion(envMap.get("appVersion"));
        params.setWeexVersion(envMap.get("weexVersion"));
        params.setDeviceModel(envMap.get("sysModel"));
        params.setShouldInfoCollect(envMap.get("infoCollect"));
        params.setLogLevel(envMap.get("logLevel"));
        params.setMode("fastapp");
        String appName = envMap.get("appName");
        if (!TextUtils.isEmpty(appName)) {
            params.setAppName(appName);
        }
        params.setDeviceWidth(
            TextUtils.isEmpty(envMap.get("deviceWidth")) ?
                String.valueOf(ScreenUtil.getScreenWidth(AscfFramework.getContext())) :
                envMap.get("deviceWidth"));
        params.setDeviceHeight(
            TextUtils.isEmpty(envMap.get("deviceHeight")) ?
                String.valueOf(ScreenUtil.getScreenHeight(AscfFramework.getContext())) :
                envMap.get("deviceHeight"));
        params.setOptions(EngineEnvironment.getExtraOptions());
        params.setV8CmdlineOptions(EngineEnvironment.getV8CmdlineOptions());
        params.setNeedInitV8(true);
        params.setEnableTracing(EngineEnvironment.isTracingEnabled());

        return params;
    }

    /**
     * 设置debug标记
     *
     * @param debug flag
     */
    public void setDebuggable(boolean debug) {
        AscfTrace.i(TAG, "debuggable: " + debug);
        // Only the first call with true does anything; false is ignored and does not turn
        // debugging off.
        if (!debug || debuggableInitialized) {
            return;
        }

        debuggableInitialized = true;
        waitForDebugger = CustomV8Engine.shouldWaitForDebugger();
        waitingForDebugger = waitForDebugger;
        AscfTrace.i(TAG, "waitForDebuggable: " + waitForDebugger);
        inspectorManager.start();

        if (waitForDebugger) {
            debuggerCancelListener = this::onDebuggerCancelled;
            AscfDbServiceManager.getInstance().on("debugger_cancel", debuggerCancelListener);
        }

        // The status is 2 when waiting for a debugger and 1 otherwise; onConnected derives the
        // same value from waitingForDebugger.
        int inspectorStatus = waitForDebugger ? 2 : 1;
        runOnJsThread(() -> {
            initInspector(inspectorStatus);
        });
    }

    private void onDebuggerCancelled(Object args) {
        runIfWaitingForDebugger(false);
    }

    private void initInspector(int inspectorStatus) {
        AscfTrace.e(TAG, "use contextId: " + contextId);
        bridge.initInspector(contextId, inspectorStatus);
    }

    private void runOnJsThread(Runnable task) {
        try {
            // Runs inline when already on the JS thread, which keeps nested calls such as
            // loadFramework's execScript in order; otherwise the task is posted. Exceptions thrown
            // inline or while posting are logged and not rethrown, while a posted task's own
            // exceptions fall outside this try.
            if (Looper.myLooper() == jsHandler.getLooper()) {
                task.run();
            } else {
                jsHandler.post(task);
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "engine run with error: ", e);
        }
    }

    /**
     * 执行js脚本
     *
     * @param script js脚本
     * @param callback 接收执行结果的回调响应
     */
    @Override
    public void evalScript(String script, Callback callback) {
        execScript(script, callback, "");
    }

    /**
     * 执行js脚本
     *
     * @param script 要执行的Javascript代码
     * @param callback 接收执行结果的回调响应
     * @param href js href
     */
    @Override
    public void execScript(String script, IEngine.Callback callback, String href) {
        runOnJsThread(() -> runScript(script, href, callback));
    }

    private void runScript(String script, String href, Callback callback) {
        // A null script throws here on the JS thread before the bridge is called.
        AscfTrace.d(TAG, "execJs script: " + script.length());
        Object ret = bridge.executeScriptX(contextId, script, href);
        if (callback != null) {
            callback.onResult(ret);
        }
    }

    /**
     * 注册模块到JS运行时
     *
     * @param source 模块实例
     * @param name 模块名
     */
    @Override
    public void registerModule(String name, Object source) {
        runOnJsThread(() -> {
            bindModule(source, name);
        });
    }

    private void bindModule(Object source, String name) {
        // The method names go into a throwaway list, since the invoker only needs the Method
        // objects. Registering the same name again replaces the earlier module.
        List<Method> methods = collectJsMethods(source, new ArrayList<>());
        objectInvoker.register(name, source, methods);

        AscfTrace.i(TAG, "registerModule " + name);
    }

    @NonNull
    private static List<Method> collectJsMethods(Object source, List<String> methodNames) {
        List<Method> methods = new ArrayList<>();
        try {
            Method[] declaredMethods = source.getClass().getDeclaredMethods();
            for (Method method : declaredMethods) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    methods.add(method);
                    methodNames.add(method.getName());
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "registerJSObject fail", e);
        }

        return methods;
    }

    /**
     * devtools的消息处理器
     */
    private class MyInspectorMsgHandler implements V8InspectorManager.InspectorMessageHandler {
        /**
         * Routes a devtools message by plain substring checks. While waiting, the run-if-waiting
         * request ends the wait, and a Debugger.resume method unpauses and resumes. While paused,
         * messages go to the bridge on the calling thread instead of being posted; otherwise they
         * are posted to the JS thread.
         */
        @Override
        public void onMessage(String msg) {
            if (jsHandler.hasQuit()) {
                AscfTrace.w(TAG, "js thread has quit");
                return;
            }

            AscfTrace.i(TAG, "send msg");
            if (waitingForDebugger && msg.contains("Runtime.runIfWaitingForDebugger")) {
                runIfWaitingForDebugger(true);
            } else if (msg.contains("\"method\":\"Debugger.resume\"")) {
                inspectorManager.setPaused(false);
                bridge.resumeDebugger(runtimeId);
            } else if (inspectorManager.isPaused()) {
                bridge.nativeDispatchMessage(runtimeId, msg);
            } else {
                jsHandler.post(() -> dispatchNativeMessage(msg));
            }
        }

        @Override
        public void onDisconnected() {
            // On disconnect the devtool status is set to 3 on the JS thread.
            runOnJsThread(this::markDebuggerWaiting);
        }

        @Override
        public void onConnected() {
            // waitingForDebugger is read at connect time, so a debugger that connects during the
            // wait gets 2 and any later one gets 1.
            int inspectorStatus = waitingForDebugger ? 2 : 1;
            runOnJsThread(() -> {
                updateDevtoolStatus(inspectorStatus);
            });
        }

        private void dispatchNativeMessage(String msg) {
            bridge.nativeDispatchMessage(runtimeId, msg);
        }

        private void markDebuggerWaiting() {
            bridge.updateDevtoolStatus(contextId, 3);
        }

        private void updateDevtoolStatus(int will_connect) {
            bridge.updateDevtoolStatus(contextId, will_connect);
        }
    }
}
