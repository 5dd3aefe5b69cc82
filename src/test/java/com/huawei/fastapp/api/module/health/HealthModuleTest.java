/*
 * Wires up a bare script framework: a dynamic proxy as the IQABridge, a single registered
 * service.health module and one QASDKInstance page. The test then calls the module as script
 * would. The answers come back through execJS "callJS" calls, which the proxy records in a queue.
 * The bridge must be set before the framework is initialised, and the module registered before the
 * page is created and called.
 */
package com.huawei.fastapp.api.module.health;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * service.health as ApiRegistry registers it, called the way the script calls a module: the answer goes
 * back to the script's callback through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthModuleTest {
    /**
     * Filled on whichever thread calls the bridge, and polled by the test with a timeout.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    @Test
    public void healthAnswersThroughTheScriptCallback() throws Exception {
        // Only execJS calls whose third argument is "callJS" are recorded, taking the data of the
        // second QAJSObject. Every call returns TRUE for a boolean, 0 for an int and null
        // otherwise, because returning null for a primitive would throw on unboxing.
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
        modules.add(new ModuleInfo("service.health", HealthModule.class, false));
        // Registers service.health under its script name, so callNativeModule can find it.
        ComponentModuleRegistry.registerModules(modules, null);
        QASDKInstance page = new QASDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);

        callHealth(page, "hasStepsOfDay", "cb1");
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        // The device has no step data, so hasStepsOfDay answers support false for cb1.
        assertTrue(answer, answer.contains("cb1") && answer.contains("\"support\":false"));

        callHealth(page, "getTodaySteps", "cb2");
        answer = callsToScript.poll(30, TimeUnit.SECONDS);
        // getTodaySteps fails with "not support getTodaySteps" and code 1001.
        assertTrue(answer, answer.contains("cb2") && answer.contains("not support getTodaySteps")
            && answer.contains("1001"));
    }

    /**
     * The only argument is the callback id. The main looper is drained afterwards, so any answer
     * the module posts there reaches the bridge before polling.
     */
    private static void callHealth(QASDKInstance page, String method, String callbackId) {
        JSONArray args = new JSONArray();
        args.add(callbackId);
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "service.health", method, args, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
