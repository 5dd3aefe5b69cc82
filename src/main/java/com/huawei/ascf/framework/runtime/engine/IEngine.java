/*
 * Contract for a script engine: start a framework script with a native module, run files and
 * scripts, register further modules, queue tasks and release, with results delivered through
 * Callback.
 */
package com.huawei.ascf.framework.runtime.engine;

public interface IEngine {
    void initFramework(String modName, Object modObj, String frameworkContent, Callback callback);

    void execJsFile(String jsPath, Callback callback, String href);

    void evalScript(String script, Callback callback);

    void execScript(String script, Callback callback, String href);

    void registerModule(String name, Object source);

    void execute(Runnable task);

    void release();

    /**
     * The callback interface
     */
    interface Callback {
        /**
         * on result
         *
         * @param result result param
         */
        void onResult(Object result);
    }
}
