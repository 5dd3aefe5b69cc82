package com.huawei.fastapp.api.module;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.common.QAModule;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A script as the engine sees it: the module is registered as ApiRegistry registers it, calls go through
 * QABridgeManager.callNativeModule on a page whose app is loaded (its package info set), and what the module hands
 * back to the script's callbacks is collected.
 */
public final class ScriptBridge {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private final String moduleName;

    public final FastSDKInstance page;

    public ScriptBridge(Context context, String packageName, String moduleName, Class<? extends QAModule> moduleClass,
        boolean global) {
        this.moduleName = moduleName;
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // what QASDKEngine.initialize sets for the engine
        QAEnvironment.sApplication = (Application) context.getApplicationContext();
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo(moduleName, moduleClass, global));
        ComponentModuleRegistry.registerModules(modules, null);
        page = new FastSDKInstance(context);
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName(packageName);
        app.setName(packageName);
        page.setPackageInfo(app);
        QASDKManager.getInstance().setAppInstance(page);
    }

    /** Calls the module's method with the script's arguments (a JSON array) and runs the main looper. */
    public void call(String method, String args) {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), moduleName, method,
            JSONArray.parseArray(args), null);
        ShadowLooper.idleMainLooper();
    }

    /** The next call to the script that names the callback (the main looper runs meanwhile), or null after 30 s. */
    public String answer(String callbackId) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            String call = callsToScript.poll(50, TimeUnit.MILLISECONDS);
            if (call != null && call.contains(callbackId)) {
                return call;
            }
        }
        return null;
    }
}
