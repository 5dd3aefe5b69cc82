package com.huawei.fastapp.api.module.exchange;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ModuleInfo;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * service.exchange as ApiRegistry registers it: get of another app's key (its package and signature) answers
 * the value that app published in the host's exchange store, and a key it never published fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ExchangeModuleTest {
    @Test
    public void getAnswersThePublishedValue() throws Exception {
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
        modules.add(new ModuleInfo("service.exchange", ExchangeModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        FastSDKInstance page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.reader");
        QASDKManager.getInstance().setAppInstance(page);
        JSONObject published = new JSONObject();
        published.put("pubPkg", "com.example.scores");
        published.put("pubSign", "ab12");
        published.put("key", "best");
        published.put("value", "4200");
        published.put("scope", "application");
        new DefaultExchange(activity).set(published, (success, message) -> { });

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "service.exchange", "get",
            JSONArray.parseArray("[{\"key\":\"best\",\"package\":\"com.example.scores\",\"sign\":\"ab12\"}, \"cb1\"]"),
            null);
        ShadowLooper.idleMainLooper();
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("4200"));

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "service.exchange", "get",
            JSONArray.parseArray("[{\"key\":\"worst\",\"package\":\"com.example.scores\",\"sign\":\"ab12\"}, \"cb2\"]"),
            null);
        ShadowLooper.idleMainLooper();
        String missing = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(missing), missing != null && missing.contains("cb2")
            && missing.contains("key not found") && missing.contains("200"));
    }
}
