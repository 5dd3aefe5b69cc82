package com.huawei.fastapp.api.module.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.wifi as ApiRegistry registers it: getConnectedWifi answers only an app in the foreground (else 500)
 * and, from Android 8.1 on, only with location switched on (else 1004).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiModuleTest {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    private Application app;

    @Before
    public void setUp() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo("system.wifi", WifiModule.class, true));
        ComponentModuleRegistry.registerModules(modules, null);
        app = RuntimeEnvironment.getApplication();
        page = new FastSDKInstance(app);
        QASDKManager.getInstance().setAppInstance(page);
    }

    @Test
    public void connectedWifiNeedsTheForegroundAndLocation() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        setOwnProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        String background = answerTo("cb1");
        assertTrue(background, background.contains("500"));

        setOwnProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        String answer = answerTo("cb2");
        assertTrue(answer, answer.contains("1004"));
    }

    private String answerTo(String callbackId) throws Exception {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.wifi", "getConnectedWifi",
            JSONArray.parseArray("[{}, \"" + callbackId + "\"]"), null);
        ShadowLooper.idleMainLooper();
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer != null && answer.contains(callbackId));
        return answer;
    }

    private void setOwnProcessImportance(int importance) {
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName();
        own.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(own));
    }
}
