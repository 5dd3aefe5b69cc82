package com.huawei.quickapp.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.bridge.QAModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A module's @JSField is a property scripts read by name ("__FIELD__" + alias), as the engine's module table
 * lists it: system.storage's length counts the stored keys.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleFieldTest {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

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
        modules.add(new ModuleInfo("system.storage", StorageModule.class, true));
        ComponentModuleRegistry.registerModules(modules, null);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.fields");
        page.setPackageInfo(app);
        QASDKManager.getInstance().setAppInstance(page);
    }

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
        do {
            answer = callsToScript.poll(30, TimeUnit.SECONDS);
        } while (answer != null && !answer.contains("cb1"));
        assertNotNull(answer);

        assertEquals(1L, call("__FIELD__length"));
    }
}
