/*
 * Owns the JS engine that runs the service framework. init creates a JSEngineAdapter, reads the
 * framework script from the app assets, starts it with a fresh JSService, and then registers a
 * LegacyNative for the app instance. That JSService has no bridge at this point; one is attached
 * later through the adapter's setBridge. release shuts the engine down only if init has run.
 */
package com.huawei.ascf.framework.runtime.engine;

import android.content.Context;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.runtime.bridge.JSService;
import com.huawei.ascf.framework.runtime.bridge.LegacyNative;

public class EngineHolder {

    private static final String TAG = "EngineHolder";

    private JSEngineAdapter engine;

    /**
     * return the engine
     */
    public JSEngineAdapter getEngine() {
        return engine;
    }

    /**
     * init the service with app instance
     */
    public void init(AppInstance appInstance) {
        Context context = AscfFramework.getContext();
        LaunchTraceUtil.recordEvent("InitServiceFwk");
        engine = new JSEngineAdapter();
        String jsCode = FileUtil.readAssetFile(context, "framework/ascf_servicefwk.js");
        AscfTrace.i(TAG, "initServiceFwk start");

        // Completion is only logged and recorded as the InitServiceFwk launch stage, and the
        // result object is ignored.
        engine.initService(jsCode, new JSService(), res ->
                onInitFinished(res));

        //register legacy native
        LegacyNative legacyNative = new LegacyNative(appInstance);
        engine.registerLegacyNative(legacyNative);
    }

    public void release() {
        AscfTrace.i(TAG, "release");
        if (engine != null) {
            engine.shutdown();
        }
    }

    private static void onInitFinished(Object res) {
        AscfTrace.i(TAG, "initServiceFwk finish");
        LaunchTraceUtil.recordStage("InitServiceFwk");
    }
}
