package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.device as ApiRegistry registers it: getUserId waits on its event (EventCenter) for the permission
 * answer and then hands the script the Android id hashed with the app's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {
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
        modules.add(new ModuleInfo("system.device", DeviceModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);
    }

    @Test
    public void getUserIdAnswersTheAndroidIdHashedWithTheCertificate() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Secure.ANDROID_ID, "a1b2c3d4");
        page.getPackageInfo().setCertificate("app-cert");

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.device", "getUserId",
            JSONArray.parseArray("[\"{}\", \"cb1\"]"), null);
        ShadowLooper.idleMainLooper();
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);

        byte[] digest = MessageDigest.getInstance("SHA-256")
            .digest("a1b2c3d4app-cert".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        assertTrue(answer, answer != null && answer.contains("cb1")
            && answer.toLowerCase(Locale.ROOT).contains("\"userid\":\"" + hex + "\""));
    }
}
