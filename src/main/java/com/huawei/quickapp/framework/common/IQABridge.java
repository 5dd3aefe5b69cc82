/*
 * Declares the engine calls in three groups: setting up and tearing down runtimes, contexts and
 * the framework, all identified by long handles; running script, collecting garbage and measuring
 * the heap; and the callbacks (callNative, callNativeModule, callAddElement, callNativeComponent,
 * reportJSException) through which a script's requests reach Java, keyed by instance id.
 */
package com.huawei.quickapp.framework.common;

import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.bridge.QAParams;

/**
 * The script engine as the bridge manager uses it: runtimes and contexts, the framework script, calls into
 * scripts, and the calls out of scripts that the engine hands back to Java. QABridge implements it over
 * the native engine.
 */
public interface IQABridge {
    void callNativeComponent(String instanceId, String componentRef, String method, byte[] args, byte[] options);

    void reportJSException(String instanceId, String func, String exception);

    /**
     * Arguments and options come as raw byte arrays rather than parsed objects, so the
     * implementation must decode them itself.
     */
    Object callNativeModule(String instanceId, String module, String method, byte[] args, byte[] options, Object[] ownershared);

    int callAddElement(String instanceId, String ref, String dom, String index, String callback);

    int callNative(String instanceId, String tasks, String callback);

    long createRuntime(boolean sdkContext);

    long createRuntime2(boolean sdkContext, QAParams info);

    long createContext();

    /**
     * Several calls come in pairs, such as createContext and createContextX or execJS and execJsX.
     * The X form takes an explicit context id, while the plain form takes none.
     */
    long createContextX(long contextId);

    void initGlobal(long contextId, QAParams info);

    void initGlobal2(long contextId, QAParams info);

    boolean notifyDateTimeConfigurationChange();

    boolean notifyDateTimeConfigurationChangeX(long contextId);

    /**
     * Returns an Object rather than a status code, unlike execJS and execJSService, which return
     * ints.
     */
    Object executeScript(String script, long contextId);

    boolean initFramework(boolean cutBridge, String framework, QAParams params);

    boolean initFrameworkX(long ctxId, String framework);

    boolean destroyFramework();

    void releaseContext(long ctxId);

    void releaseContextX(long ctxId);

    void releaseRuntime(long ctxId);

    int execJSService(String javascript);

    int execJS(String instanceId, String namespace, String function, QAJSObject[] array);

    int execJsX(long contextId, String instanceId, String namespace, String function, QAJSObject[] array);

    void forceMinorGC();

    void forceMajorGC();

    void forceMajorGCX(long contextId);

    int getUsedHeapSize();

    int getUsedHeapSizeX(long contextId);

    void takeHeapSnapshot(String fileName);

    void terminateJS(String instanceId);

    boolean registerModules(long contextId, QAJSObject[] array);

    boolean registerComponents(long contextId, QAJSObject[] array);
}
