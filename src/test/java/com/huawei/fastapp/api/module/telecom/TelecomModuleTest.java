package com.huawei.fastapp.api.module.telecom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.telecom as ApiRegistry registers it: getTelecomInfo asks for the phone permissions it lacks, and a
 * refusal reaches the script as "User denied permission." (201).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TelecomModuleTest {
    @Test
    public void refusedPhonePermissionFailsTheCall() throws Exception {
        BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();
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
        modules.add(new ModuleInfo("system.telecom", TelecomModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        FastSDKInstance page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.signal");
        QASDKManager.getInstance().setAppInstance(page);

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.telecom", "getTelecomInfo",
            JSONArray.parseArray("[\"cb1\"]"), null);
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        assertTrue(PermissionUtils2.handlePermissionResult(activity, request.requestedPermissions, refused));
        ShadowLooper.idleMainLooper();

        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1")
            && answer.contains("User denied permission.") && answer.contains("201"));
    }
}
