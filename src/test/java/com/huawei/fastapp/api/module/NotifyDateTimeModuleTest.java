package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.notifydatetime as ApiRegistry registers it: notifyDateTimeChange tells the JS engine that the date and time
 * settings changed.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyDateTimeModuleTest {
    @Test
    public void notifyDateTimeChangeReachesTheEngine() throws Exception {
        BlockingQueue<String> engineCalls = new LinkedBlockingQueue<>();
        IQABridge engine = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                engineCalls.add(method.getName());
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(engine);
        QASDKManager.getInstance().initScriptsFramework();
        ComponentModuleRegistry.registerModules(Collections.singletonList(
            new ModuleInfo("system.notifydatetime", NotifyDateTimeModule.class, false)), null);
        FastSDKInstance page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.notifydatetime",
            "notifyDateTimeChange", new JSONArray(), null);
        ShadowLooper.idleMainLooper();
        String call;
        do {
            call = engineCalls.poll(30, TimeUnit.SECONDS);
        } while (call != null && !"notifyDateTimeConfigurationChange".equals(call));
        assertEquals("notifyDateTimeConfigurationChange", call);
    }
}
