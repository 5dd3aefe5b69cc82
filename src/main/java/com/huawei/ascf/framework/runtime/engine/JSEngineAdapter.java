/*
 * Thin facade over the engine that CustomV8Engine.create returns in the constructor. initService
 * registers the given JSService as the miniappServiceNativeBridge module while running the
 * framework code, and keeps that service so that setBridge can hand it a bridge later. The other
 * methods forward to the matching IEngine call.
 */
package com.huawei.ascf.framework.runtime.engine;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.runtime.bridge.IBridge;
import com.huawei.ascf.framework.runtime.bridge.JSService;
import com.huawei.ascf.framework.runtime.bridge.LegacyNative;
import com.huawei.ascf.framework.runtime.engine.customv8.CustomV8Engine;

public class JSEngineAdapter {

    private static final String TAG = "JSEngineAdapter";
    private final IEngine v8Engine;
    private JSService service;


    public JSEngineAdapter() {
        AscfTrace.i(TAG, "init JSEngineAdapter");
        v8Engine = CustomV8Engine.create();
    }

    public void initService(@NonNull String code, @NonNull JSService service,
            @NonNull IEngine.Callback callback) {
        this.service = service;
        v8Engine.initFramework("miniappServiceNativeBridge", service, code, callback);
    }

    public void invokeFunction(String functionName, IEngine.Callback callback, String path) {
        // functionName is passed as the file path argument and path as the href argument.
        v8Engine.execJsFile(functionName, callback, path);
    }

    public void registerLegacyNative(@NonNull LegacyNative legacyNative) {
        v8Engine.registerModule("legacyNative", legacyNative);
    }

    public void shutdown() {
        v8Engine.release();
    }

    public void evaluate(String jsCode, IEngine.Callback callback) {
        v8Engine.evalScript(jsCode, callback);
    }

    /**
     * evaluate service
     */
    public void evaluateInContext(String jsCode, IEngine.Callback callback, String contextType) {
        // contextType is passed through as the href argument of execScript.
        v8Engine.execScript(jsCode, callback, contextType);
    }

    /**
     * Set java bridge
     *
     * @param bridge bridge handed to the service
     */
    public void setBridge(IBridge bridge) {
        // Before initService there is no service, so the bridge is silently dropped.
        if (service == null) {
            return;
        }
        service.setBridge(bridge);
    }

    public void postTask(Runnable runnable) {
        v8Engine.execute(runnable);
    }

    public void setLogEnabled(boolean isEnabled) {
        // Debug logging can be switched only on a CustomV8Engine; for any other engine this call
        // does nothing.
        if (v8Engine instanceof CustomV8Engine) {
            ((CustomV8Engine) v8Engine).setDebuggable(isEnabled);
        }
    }
}
