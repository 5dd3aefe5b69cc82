/*
 * Checks a module field through the bridge manager. A ScriptBridge registers StorageModule as
 * system.storage and supplies the page. The bridge is then replaced by a proxy that records only
 * the data of execJS "callJS" calls, which carry answers back to the script. The test checks that
 * the module factory lists "__FIELD__length", stores one key with callback "cb1", and waits for
 * that answer. Reading the field then gives 1.
 */
package com.huawei.quickapp.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.bridge.QAModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A module's @JSField is a property scripts read by name ("__FIELD__" + alias), as the engine's module table
 * lists it: system.storage's length counts the stored keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ModuleFieldTest {
    /**
     * Filled by the proxy bridge on whichever thread answers and polled by the test thread.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    @Before
    public void setUp() throws Exception {
        // The storage module's page comes from the ScriptBridge helper; its instance id addresses
        // every call below.
        page = new ScriptBridge("com.example.fields", "system.storage", StorageModule.class, true).page;
        // the calls to the script from now on
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                // Only execJS calls to callJS are kept, recording the data of the second
                // QAJSObject argument as a string.
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                // Primitive return types need non-null values: booleans get true and ints get 0;
                // all others get null.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
    }

    /**
     * Varargs become the JSON argument array the module sees; a callback id goes last.
     */
    private Object call(String method, Object... args) {
        return QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.storage", method,
            new JSONArray(Arrays.asList(args)), null);
    }

    @Test
    public void lengthCountsStoredKeys() throws Exception {
        assertTrue(Arrays.asList(QAModuleManager.getModuleFactory("system.storage").getMethods())
            .contains("__FIELD__length"));
        JSONObject entry = new JSONObject();
        entry.put("key", "city");
        entry.put("value", "Shenzhen");
        call("set", entry, "cb1");
        // the set's own answer (the script bridge is the sandbox's: another call's answer may come first)
        String answer;
        // Answers to other calls are skipped until one mentions cb1; a 30-second timeout returns
        // null, which ends the loop and fails the next check.
        do {
            answer = callsToScript.poll(30, TimeUnit.SECONDS);
        } while (answer != null && !answer.contains("cb1"));
        assertNotNull(answer);

        // The field's value compares as a Long, so 1L is needed here; an Integer 1 would not be
        // equal. One key was stored.
        assertEquals(1L, call("__FIELD__length"));
    }
}
