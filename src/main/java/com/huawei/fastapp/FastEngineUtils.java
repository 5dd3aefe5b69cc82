/*
 * Starts up and tears down the quick-app engine. initFastEngine builds the engine configuration
 * with its adapters, gives ProcessUtils the process-to-play-service map, registers the callback
 * hook and installs a resolver that maps sandbox paths through native code. initEngine turns off
 * both sandbox features, initializes the SDK and registers two modules; initEngineAsync hands that
 * work to the bridge manager. destroyEngine destroys the SDK and disconnects the bridge's sandbox.
 */
package com.huawei.fastapp;

import android.app.Application;

import com.cocos.game.JNI;
import com.huawei.fastapp.api.module.ShortcutModule;
import com.huawei.fastapp.api.module.audio.service.PlayService0;
import com.huawei.fastapp.api.module.audio.service.PlayService1;
import com.huawei.fastapp.api.module.audio.service.PlayService2;
import com.huawei.fastapp.api.module.audio.service.PlayService3;
import com.huawei.fastapp.api.module.audio.service.PlayService4;
import com.huawei.fastapp.api.module.audio.service.PlayService5;
import com.huawei.fastapp.api.module.audio.service.PlayServiceH5;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.view.image.FlexImageView;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAException;

import java.util.HashMap;

public class FastEngineUtils {
    public static final String TAG = "FastEngineUtils";

    public static void destroyEngine() {
        QASDKEngine.destroy(true);
        QABridgeManager.getInstance().disconnectSandbox();
    }

    public static void initFastEngine() {
        ComponentModuleRegistry.getInstance().init(new EngineConfig.Builder().setEngineAdapter(new CommonAdapter()).setCommonAdapter(new FastAppCommonAdapter()).setImageAdapter(FlexImageView.VIEW_FACTORY).build());
        ProcessUtils.setServiceClasses(getServiceMap());
        EngineHooks.register(EngineCallbacks.INSTANCE::handle);
        // Through this resolver, any path the native check rejects resolves to null.
        AppPathUtils.setPathResolver(SANDBOX_PATH_RESOLVER);
    }

    public static final PathResolver2 SANDBOX_PATH_RESOLVER = path -> resolveSandboxPath(path);

    /**
     * Builds a new map on each call, keyed by the process each play service runs in.
     */
    public static HashMap<String, Class> getServiceMap() {
        HashMap<String, Class> serviceMap = new HashMap<>();
        serviceMap.put(ProcessUtils.LAUNCHER_PROCESS_0, PlayService0.class);
        serviceMap.put(ProcessUtils.LAUNCHER_PROCESS_1, PlayService1.class);
        serviceMap.put(ProcessUtils.LAUNCHER_PROCESS_2, PlayService2.class);
        serviceMap.put(ProcessUtils.LAUNCHER_PROCESS_3, PlayService3.class);
        serviceMap.put(ProcessUtils.LAUNCHER_PROCESS_4, PlayService4.class);
        serviceMap.put(ProcessUtils.LAUNCHER_PROCESS_5, PlayService5.class);
        serviceMap.put(ProcessUtils.H5_PACKAGE, PlayServiceH5.class);
        return serviceMap;
    }

    public static void initEngine(Application application) {
        // These run before initialize, so the flags are already set whenever initialize reads
        // them.
        QAEnvironment.disableSandboxFeature();
        QAEnvironment.disableV8Sandbox();
        QASDKEngine.initialize(application, JsEngineLoader.createInitConfig(application));
        // Both registrations share one try: if the first throws, the second is skipped, and the
        // exception goes no further than here.
        try {
            ComponentModuleRegistry.registerModule("system.shortcut", ShortcutModule.class);
            ComponentModuleRegistry.registerModule("service.push", HwPush.class);
        } catch (QAException e) {
        }
    }

    public static String resolveSandboxPath(String filePath) {
        // Only paths the native check accepts are expanded to a full file path; every other path
        // yields null.
        if (JNI.nativeIsSandBoxPath(filePath)) {
            return JNI.nativeGetFullFilePath(filePath);
        }
        return null;
    }

    public static void initEngineAsync(final Application context) {
        // The caller returns at once; initEngine runs with the same application when the bridge
        // manager runs the posted task.
        QABridgeManager.getInstance().post(() -> initEngine(context));
    }
}
