/*
 * Java side of a JNI bridge whose native library is loaded once when the class is initialised.
 * Besides declaring the native entry points, it implements the IAscfQABridge callbacks: logging,
 * synchronous native-module calls through the ObjectInvoker, JS error reporting and timers. Error
 * reports and timers are turned into later execJsX calls posted on the given Handler, against the
 * context id stored by setContextId. Timers share mIntervalMap: setInterval records a repeating
 * runnable, clearInterval removes it, and the runnable stops rescheduling once its entry is gone.
 */
package com.huawei.ascf.framework.jni.bridge;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.jni.common.IAscfQABridge;
import com.huawei.ascf.framework.runtime.engine.customv8.ObjectInvoker;
import com.huawei.ascf.framework.runtime.engine.customv8.inspector.V8InspectorManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AscfQABridge implements IAscfQABridge {
    public static final String TAG = "AscfQABridge";
    private static final String V8_SO_NAME = "ascfv8lib";
    /**
     * Every timer and JS error callback is posted here, so their execJsX calls run on this
     * Handler's thread.
     */
    private final Handler mHandler;
    private final ObjectInvoker mObjectInvoker;
    private V8InspectorManager mInspectorManager;
    /**
     * Active intervals keyed by callbackId; an IntervalRunnable keeps repeating only while its id
     * is present here.
     */
    private Map<String, Runnable> mIntervalMap = new HashMap<>();
    /**
     * Context passed to every execJsX call made from this class; 0 until setContextId is called.
     */
    private long mContextId;
    private long mRuntimeId;

    static {
        // Runs during class initialisation, before any native method of this class can be called;
        // if the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and class
        // initialisation fails.
        initLibrary();
    }

    /**
     * The Handler runs every posted timer and error callback, and the invoker serves
     * callNativeModule.
     */
    public AscfQABridge(@NonNull Handler handler, @NonNull ObjectInvoker invoker) {
        mHandler = handler;
        mObjectInvoker = invoker;
    }

    private static void initLibrary() {
        AscfTrace.d(TAG, "Load V8.so begin");
        System.loadLibrary(V8_SO_NAME);
        AscfTrace.d(TAG, "Load V8.so end");
    }

    /**
     * Static entry that forwards a JS console message and its level straight to the trace log.
     */
    public static void jsLog(String level, String log) {
        AscfTrace.jsLog(level, log);
    }

    @Override
    public void onPromiseRejected(String errorInfo) {
        // The rejection is attributed to whichever app instance is current at call time, not to a
        // specific context id.
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        AscfTrace.e(TAG, String.format("PromiseRejectCallback %s", errorInfo));
        LifecycleManager.notifyUnhandledRejection(instance, errorInfo);
    }

    public static native ByteBuffer addressToBytes(String address);

    public static native String getBytesAddress(byte[] bound);

    public static native String mmapFile(String filePath, long offset, long len);

    public static native void releaseJSAddressHolder(long addressHolder);

    @Override
    public int callAddElement(String instanceId, String ref, String dom, String index, String callback) {
        AscfTrace.d(TAG,
                String.format("callAddElement, instanceId: %s, ref: %s, dom: %s, index: %s, callback: %s",
                        instanceId, ref, dom, index, callback));
        // Only logs the request and returns 0.
        return 0;
    }

    @Override
    public int callNative(String instanceId, String tasks, String callback) {
        AscfTrace.d(TAG, String.format("callNative, instanceId: %s, tasks: %s, callback: %s",
                instanceId, tasks, callback));
        return 0;
    }

    @Override
    public void callNativeComponent(String instanceId, String componentRef, String method,
            byte[] arguments, byte[] options) {
        // Both byte arrays are decoded as UTF-8 for the log line only; the call is not dispatched
        // further.
        AscfTrace.d(TAG, String
                .format("callNativeComponent, instanceId: %s, componentRef: %s, method: %s, arguments: %s, options: %s",
                        instanceId, componentRef, method, new String(arguments, StandardCharsets.UTF_8),
                        new String(options, StandardCharsets.UTF_8)));
    }

    @Override
    public Object callNativeModule(String instanceId, String module, String method, byte[] arguments, byte[] options,
            Object[] args) {
        AscfTrace.d(TAG, String
                .format("callNativeModule, instanceId: %s, module: %s, method: %s, arguments: %s", instanceId, module,
                        method, new String(arguments, StandardCharsets.UTF_8)));
        // The module call runs synchronously on the calling thread, unlike timers; the raw result
        // is wrapped by the AscfQAJSObject(Object) constructor, which picks NULL, NUMBER, STRING
        // or JSON from its runtime class.
        Object result = mObjectInvoker.invoke(module, method, new String(arguments, StandardCharsets.UTF_8));
        AscfTrace.i(TAG, "callNativeModule result: " + result);
        return new AscfQAJSObject(result);
    }

    public void jsFinished(String message) {}

    public void onInspectorMessage(String message) {
        // Copy the field into a local so a concurrent setInspectorHelper cannot change it between
        // the check and the call; messages arriving before an inspector manager is set are
        // dropped.
        V8InspectorManager mgr = mInspectorManager;
        if (mgr == null) {
            return;
        }
        mgr.dispatchMessage(message);
    }

    @Override
    public void reportJSException(String instanceId, String functionName, String exception, String stackTrace) {
        AscfTrace.w(TAG, String.format("reportJSException, instanceId: %s, func: %s, exception: %s, stack: %s",
                instanceId, functionName, exception, stackTrace));
        // The script calls onErrorCallback only if the page defined it, and both strings are
        // JSON-encoded so quotes or newlines cannot break the script, e.g. an exception text a"b
        // is inserted as "a\"b".
        AscfQAJSObject jsCodeObject = new AscfQAJSObject(AscfQAJSObject.STRING,
                String.format("javascript:typeof onErrorCallback === 'function' && "
                        + "onErrorCallback(%s,%s)", JsonUtil.toJsonStr(exception), JsonUtil.toJsonStr(stackTrace)));
        // Posted rather than run inline so the script runs on the Handler's thread after this
        // method returns, with an empty namespace and the function name execScript.
        mHandler.post(() -> execJsX(mContextId, instanceId, "", "execScript",
                new AscfQAJSObject[]{jsCodeObject}));
    }

    @Override
    public void setTimeoutNative(String instanceId, String callbackId, String time) {
        AscfTrace.d(TAG, String.format("setTimeoutNative, instanceId: %s, callbackId: %s, time: %s",
                instanceId, callbackId, time));
        // Invalid or "undefined" times become 0, so the callback is posted with no delay; a
        // non-empty instanceId other than "1" or "2" matches no branch and the request is ignored.
        int delayTime = parseStrTime(time);
        // empty: one-shot timeout, "1": repeating interval, "2": cancel interval
        if (TextUtils.isEmpty(instanceId)) {
            setTimeout(callbackId, delayTime);
        } else if ("1".equals(instanceId)) {
            setInterval(callbackId, delayTime);
        } else if ("2".equals(instanceId)) {
            clearInterval(callbackId);
        }
    }

    /**
     * Parses a millisecond delay as a decimal int: "undefined", null, non-numeric or
     * out-of-int-range text gives 0, e.g. "250" gives 250 and "1.5" gives 0, while "-5" passes
     * through as -5.
     */
    private int parseStrTime(String time) {
        if ("undefined".equals(time)) {
            return 0;
        }
        try {
            return Integer.parseInt(time);
        } catch (NumberFormatException e) {
            AscfTrace.w(TAG, "parseStrTime fail");
        }
        return 0;
    }

    private void setInterval(String callbackId, int delayTime) {
        // Recorded before posting so the first run finds its id in the map; the first callback
        // fires after delayTime, not immediately.
        IntervalRunnable runnable = new IntervalRunnable(this, mHandler, callbackId, delayTime);
        mIntervalMap.put(callbackId, runnable);
        mHandler.postDelayed(runnable, delayTime);
    }

    /**
     * Static nested class with an explicit bridge reference; each run checks the shared map, calls
     * setIntervalCallback with its id, then reposts itself with the same delay, so the chain ends
     * only when clearInterval removes the id or its pending post.
     */
    private static class IntervalRunnable implements Runnable {
        Handler handler;
        String callbackId;
        int delayTime;
        AscfQABridge bridge;

        public IntervalRunnable(AscfQABridge bridge, Handler handler, String callbackId, int delayTime) {
            this.handler = handler;
            this.callbackId = callbackId;
            this.delayTime = delayTime;
            this.bridge = bridge;
        }

        @Override
        public void run() {
            // A missing id ends the repetition: the runnable returns without calling JS or
            // reposting.
            if (!bridge.mIntervalMap.containsKey(this.callbackId)) {
                return;
            }
            AscfQAJSObject callbackObj = new AscfQAJSObject(AscfQAJSObject.STRING, this.callbackId);
            bridge.execJsX(bridge.mContextId, "", null, "setIntervalCallback", new AscfQAJSObject[]{callbackObj});
            // Reposting after the JS call measures each period from the end of the previous run,
            // so the interval grows by the callback's execution time.
            this.handler.postDelayed(this, this.delayTime);
        }
    }

    private void setTimeout(String callbackId, int delayTime) {
        // One-shot: the lambda is not stored anywhere, so clearInterval cannot cancel it, and it
        // calls setTimeoutCallback once after delayTime.
        mHandler.postDelayed(() -> {
            AscfTrace.d(TAG, "run on timeout");
            AscfQAJSObject callbackObj = new AscfQAJSObject(AscfQAJSObject.STRING, callbackId);
            execJsX(mContextId, "", null, "setTimeoutCallback", new AscfQAJSObject[]{callbackObj});
        }, delayTime);
    }

    private void clearInterval(String callbackId) {
        AscfTrace.d(TAG, "clearInterval id: " + callbackId);
        // Removing the entry alone would make the pending runnable return on its next run;
        // removeCallbacks also drops that pending post. An unknown or already cleared id does
        // nothing.
        Runnable rn = mIntervalMap.remove(callbackId);
        if (rn != null) {
            AscfTrace.d(TAG, "remove runnable with: " + callbackId);
            mHandler.removeCallbacks(rn);
        }
    }

    /**
     * Timer and error callbacks read this when they run, not when scheduled, so changing it also
     * redirects callbacks already pending.
     */
    public void setContextId(long contextId) {
        this.mContextId = contextId;
    }

    public void setRuntimeId(long id) {
        this.mRuntimeId = id;
    }

    public void setInspectorHelper(V8InspectorManager inspectorManager) {
        mInspectorManager = inspectorManager;
    }

    /******************************* native method begin ***********************************/
    @Override
    public native boolean destroyFramework();

    @Override
    public native int execJS(String instanceId, String namespace, String function, AscfQAJSObject[] args);

    @Override
    public native int execJSService(String script);

    /**
     * The timer and error paths call this with mContextId and an empty instanceId, passing an
     * empty or null namespace.
     */
    @Override
    public native int execJsX(long contextId, String instanceId, String namespace, String function,
            AscfQAJSObject[] args);

    @Override
    public native Object executeScript(String script, long length);

    @Override
    public native Object executeScriptX(long contextId, String script, String name);

    @Override
    public native String executeScriptFileX(long contextId, String script, String name);

    @Override
    public native void forceMajorGC();

    @Override
    public native void forceMajorGCX(long runtimeId);

    @Override
    public native void forceMinorGC();

    @Override
    public native int getUsedHeapSize();

    @Override
    public native int getUsedHeapSizeX(long runtimeId);

    @Override
    public native boolean initFramework(boolean isGlobal, String script, AscfQAParams params);

    public native boolean initFrameworkSnapshot(AscfQAParams params);

    @Override
    public native boolean initFrameworkX(long runtimeId, String nativeXData);

    @Override
    public native void initGlobal(long contextId, AscfQAParams params);

    @Override
    public native void initGlobal2(long contextId, AscfQAParams params);

    @Override
    public native void initInspector(long contextId, int devToolId);

    public native boolean initRuntime();

    @Override
    public native void nativeDispatchMessage(long devToolId, String message);

    @Override
    public native boolean notifyDateTimeConfigurationChange();

    @Override
    public native boolean notifyDateTimeConfigurationChangeX(long runtimeId);

    @Override
    public native boolean registerComponents(long contextId, AscfQAJSObject[] args);

    @Override
    public native boolean registerModules(long contextId, AscfQAJSObject[] args);

    @Override
    public native void releaseContext(long instanceId);

    @Override
    public native void releaseRuntime(long runtimeId);

    @Override
    public native void releaseContextX(long contextId);

    @Override
    public native void resumeDebugger(long instanceId);

    @Override
    public native void takeHeapSnapshot(String instanceId);

    @Override
    public native void terminateJS(String instanceId);

    @Override
    public native long createRuntime2(boolean isGlobal, AscfQAParams params);

    @Override
    public native long createContext();

    @Override
    public native long createRuntime(boolean isGlobal);

    @Override
    public native long createContextX(long runTimeId);

    public native void updateDevtoolStatus(long devtoolId, int status);

    /******************************* native method end *************************************/
}
