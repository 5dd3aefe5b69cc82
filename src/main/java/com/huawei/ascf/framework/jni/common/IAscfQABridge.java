/*
 * Declares the contract between the native script engine and Java, in both directions. Java uses
 * it to create runtimes and contexts, load framework scripts, run script functions and manage
 * memory. Scripts use callNative, callAddElement, callNativeComponent, callNativeModule,
 * reportJSException and similar methods to call into Java. Runtime and context handles are plain
 * long values: what createRuntime, createRuntime2, createContext and createContextX return is what
 * the X-suffixed and release methods take.
 */
package com.huawei.ascf.framework.jni.common;

import com.huawei.ascf.framework.jni.bridge.AscfQAJSObject;
import com.huawei.ascf.framework.jni.bridge.AscfQAParams;

import java.nio.ByteBuffer;

/**
 * c and java interface bridge  such as callNative callAddElement
 *
 */
public interface IAscfQABridge extends IAscfQAObject {

    /**
     * Opening and closing markers for the two buffer kinds; both kinds use the same single-bracket
     * suffix, so only the prefix tells them apart.
     */
    String ARR_BUF_PREFIX = "ArrayBuffer[";
    String ARR_BUF_SUFFIX = "]";
    String UINT8_ARR_PREFIX = "Uint8Array[";
    String UINT8_ARR_SUFFIX = "]";

    /**
     * Five distinct int codes: two negative ones for destroy and instance id errors, and 0, 1 and
     * 2 for rendering error, rendering and no response.
     */
    int DESTROY_INSTANCE = -1;
    int INSTANCE_RENDERING = 1;
    int INSTANCE_RENDERING_ERROR = 0;
    int INSTANCE_NO_RESPONSE = 2;
    int INSTANCE_ID_ERROR = -2;

    /**
     * The returned long is the runtime handle that releaseRuntime, initGlobal, initInspector,
     * registerComponents and the other runtime-taking methods expect.
     */
    long createRuntime(boolean shareRuntime);

    long createRuntime2(boolean shareRuntime, AscfQAParams QAParams);

    long createContext();

    /**
     * Creates a context inside an existing runtime, unlike createContext, which takes no handle;
     * releaseContextX is the matching release.
     */
    long createContextX(long runtimeCtx);

    void releaseRuntime(long runtimeCtx);

    void releaseContext(long contextCtx);

    void releaseContextX(long contextCtx);

    void initGlobal(long runtimeCtx, AscfQAParams QAParams);

    void initGlobal2(long runtimeCtx, AscfQAParams QAParams);

    /**
     * initFramework takes a debug flag and parameters but no handle, while initFrameworkX loads
     * the script into the given runtime.
     */
    boolean initFramework(boolean debug, String scriptContent, AscfQAParams QAParams);

    boolean initFrameworkX(long runtimeCtx, String scriptContent);

    int callNative(String instanceId, String tasks, String callback);

    /**
     * Call when create root component.
     *
     * @return Component ref
     */
    int callAddElement(String instanceId, String ref, String dom, String index, String callback);

    /**
     * Runs namespace.function for one instance with wrapped arguments; execJsX does the same
     * inside the context named by contextId.
     */
    int execJS(String instanceId, String namespace, String function, AscfQAJSObject[] args);

    int execJSService(String js);

    int execJsX(long contextId, String instanceId, String namespace, String function, AscfQAJSObject[] args);

    /**
     * 通过ComponentName的key发析Native componet
     *
     * @return void
     * @Param instanceKey实例Id
     * @Param componentName子组件名称
     * @Param method调用的方法
     * @Param arguments调用的入参
     * @Param options调用的属性
     */
    void callNativeComponent(String instanceKey, String componentName, String method, byte[] arguments,
            byte[] options);

    /**
     * 通过ComponentName的key发析Native module并返回执行结果
     *
     * @return Object返回执行结果
     * @Param instanceKey实例Id
     * @Param moduleName模块名称
     * @Param method调用的方法
     * @Param arguments调用的入参
     * @Param options调用的属性
     * @Param jsRef JS对象引用
     */
    Object callNativeModule(String instanceKey, String moduleName, String method, byte[] arguments, byte[] options,
            Object[] jsRef);

    void reportJSException(String instanceId, String function, String exception, String stack);

    void terminateJS(String instanceId);

    void onPromiseRejected(String reason);

    void setTimeoutNative(String callbackId, String instanceId, String time);

    /**
     * Registration targets one runtime handle and reports success as a boolean.
     */
    boolean registerComponents(long runtimeCtx, AscfQAJSObject[] components);

    boolean registerModules(long runtimeCtx, AscfQAJSObject[] modules);

    /**
     * Heap size and garbage collection come in a global form and an X form that addresses one
     * context or runtime handle.
     */
    int getUsedHeapSize();

    int getUsedHeapSizeX(long contextCtx);

    void forceMajorGC();

    void forceMajorGCX(long runtimeCtx);

    void forceMinorGC();

    boolean notifyDateTimeConfigurationChange();

    boolean notifyDateTimeConfigurationChangeX(long runtimeCtx);

    boolean destroyFramework();

    void initInspector(long runtimeCtx, int debugflags);

    void resumeDebugger(long runtimeCtx);

    void takeHeapSnapshot(String filename);

    Object executeScript(String instanceId, long contextCtx);

    /**
     * 分发消息
     *
     * @param callbackId JS回调id
     * @param result     JS返回的执行结果
     */
    void nativeDispatchMessage(long callbackId, String result);

    /**
     * File execution runs against a runtime and returns a string, while executeScriptX runs inline
     * script text in a context and returns an arbitrary object.
     */
    String executeScriptFileX(long runtimeCtx, String scriptName, String appCodeFilePath);

    Object executeScriptX(long contextCtx, String instanceId, String script);

    static String mmapFile(String mmapFilePath, long length, long offset) {
        return null;
    }

    static String getBytesAddress(byte[] bytes) {
        return null;
    }

    static ByteBuffer addressToBytes(String address) {
        return null;
    }

    static void releaseJSAddressHolder(long addressId) {
    }
}
