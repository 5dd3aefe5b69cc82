package com.huawei.fastapp.webapp;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ModuleRegistry;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test support: a web app's script as the runtime sees it. The web-app modules are registered as ModuleRegistry
 * registers them, the app (HostComponent) runs in an activity, calls go through QABridgeManager.callNativeModule, and
 * what the modules hand back to the script's callbacks is kept for the test. close() leaves no app behind.
 */
public final class WebAppScript implements AutoCloseable {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    public final Activity activity;

    public final HostComponent app;

    public WebAppScript() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what QASDKEngine.initialize sets for the engine
        QAEnvironment.sApplication = activity.getApplication();
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        new ModuleRegistry().register();
        app = new HostComponent(activity, "1000");
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.webapp");
        info.setVersionName("1.0");
        app.setPackageInfo(info);
        QASDKManager.getInstance().setAppInstance(app);
    }

    /** The script's call of a module method (its arguments a JSON array); the main looper runs after it. */
    public Object call(String module, String method, String args) {
        Object result = QABridgeManager.getInstance().callNativeModule(app.getInstanceId(), module, method,
            JSONArray.parseArray(args), null);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /** The next call to the script that names the callback (the main looper runs meanwhile), or null after 30 s. */
    public String answer(String callbackId) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            String next = callsToScript.poll(100, TimeUnit.MILLISECONDS);
            if (next != null && next.contains("\"" + callbackId + "\"")) {
                return next;
            }
        }
        return null;
    }

    @Override
    public void close() {
        QASDKManager.getInstance().setAppInstance(null);
    }
}
