/*
 * Registers only StorageModulePlus under "system.storageplus" and makes a FastSDKInstance for the
 * package the app instance, with a proxy bridge queueing each callJS payload. The call helper
 * builds the arguments into a JSONArray, sends them and waits for the answer that quotes its last
 * argument as the callback id. The test stores one key with set before getInfo, so the listing
 * holds just that key.
 */
package com.huawei.fastapp.webapp.module.storage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ModuleFactory;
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

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web app's system.storageplus, registered as ModuleRegistry registers it: getInfo reports the keys that
 * set stored in the app's own storage, with the storage's size and limit.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageModulePlusTest {
    /**
     * Filled by the bridge proxy and drained by call, skipping other callJS traffic.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    /**
     * Runs before each test, so every test gets a fresh bridge and instance.
     */
    @Before
    public void setUp() {
        // Every bridge method answers true for boolean, 0 for int and null otherwise. Only execJS
        // with "callJS" as args[2] is queued, via the data of the second QAJSObject in args[3].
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
        // Only this module is registered here, not all of ModuleRegistry's modules.
        ModuleFactory.registerModule("system.storageplus", StorageModulePlus.class);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.webapp");
        page.setPackageInfo(app);
        QASDKManager.getInstance().setAppInstance(page);
    }

    /**
     * args must not be empty: its last element is taken as the callback id, and an empty args
     * throws.
     */
    private String call(String method, Object... args) throws InterruptedException {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.add(arg);
        }
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.storageplus", method, list, null);
        // this call's answer: other work in the process may call the script meanwhile
        String next;
        // Each poll waits up to 30 s. Calls without the quoted id are skipped, and a timeout's
        // null ends the loop.
        do {
            next = callsToScript.poll(30, TimeUnit.SECONDS);
        } while (next != null && !next.contains("\"" + args[args.length - 1] + "\""));
        return next;
    }

    @Test
    public void getInfoListsTheStoredKeys() throws Exception {
        JSONObject item = new JSONObject();
        item.put("key", "city");
        item.put("value", "Paris");
        // set must be answered before getInfo is sent, so the key is already stored.
        assertNotNull(call("set", item, "cb1"));

        String answer = call("getInfo", "cb2");
        // The keys list must be exactly ["city"], next to the storage's limit.
        assertTrue(answer, answer != null && answer.contains("cb2") && answer.contains("\"keys\":[\"city\"]")
            && answer.contains("limitSize"));
    }
}
