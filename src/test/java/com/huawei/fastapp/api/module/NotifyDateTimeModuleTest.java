/*
 * Replaces the engine bridge that ScriptBridge installed with a proxy that records the name of
 * every IQABridge method called. It then calls notifyDateTimeChange and waits until
 * notifyDateTimeConfigurationChange appears among those calls.
 */
package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.notifydatetime as ApiRegistry registers it: notifyDateTimeChange tells the JS engine that the date and time
 * settings changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class NotifyDateTimeModuleTest {
    @Test
    public void notifyDateTimeChangeReachesTheEngine() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.clock", "system.notifydatetime",
            NotifyDateTimeModule.class, false);
        // every call that reaches the engine from now on
        BlockingQueue<String> engineCalls = new LinkedBlockingQueue<>();
        IQABridge engine = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                engineCalls.add(method.getName());
                Class<?> type = method.getReturnType();
                // Answers true for boolean methods and 0 for int methods, so callers of
                // primitive-returning methods never receive null; every other method gets null.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // This takes the place of ScriptBridge's own bridge, so from here on script.answer no
        // longer collects callbacks.
        QABridgeManager.getInstance().setBridge(engine);

        script.call("notifyDateTimeChange", "[]");
        String call;
        // Skips other engine calls. Each poll waits up to 30 s, and the loop ends on the expected
        // name or on a timeout's null, which fails the assertion below.
        do {
            call = engineCalls.poll(30, TimeUnit.SECONDS);
        } while (call != null && !"notifyDateTimeConfigurationChange".equals(call));
        assertEquals("notifyDateTimeConfigurationChange", call);
    }
}
