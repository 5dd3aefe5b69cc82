package com.huawei.fastapp.api.service.hihealth;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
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
 * service.hihealth as the quick app calls it: the whitelisted health app initialises the module, and each request
 * to the health store (absent on this device) comes back to the script as a result with the store's code and text,
 * through the kit listener's error path (onError, onFailed) or its result (onResult).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HiHealthTest {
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
        modules.add(new ModuleInfo("service.hihealth", HiHealth.class, true));
        ComponentModuleRegistry.registerModules(modules, null);
        // the host's white list as the start registers it; no list from the server, so the built-in one counts
        FastAppWhiteListProvider.register((IFastAppWhiteList) Proxy.newProxyInstance(
            IFastAppWhiteList.class.getClassLoader(), new Class<?>[] {IFastAppWhiteList.class},
            (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
            }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        page = new FastSDKInstance(activity);
        QASDKManager.getInstance().setAppInstance(page);
    }

    private String call(String method, String arguments) throws InterruptedException {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "service.hihealth", method,
            JSONArray.parseArray(arguments), null);
        ShadowLooper.idleMainLooper();
        return callsToScript.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void storeRequestsOfTheHealthAppAreAnsweredWithTheStoreCode() throws Exception {
        page.getPackageInfo().setPackageName("com.huawei.health.ecg");

        String answer = call("init", "[\"{\\\"appId\\\":\\\"10086\\\"}\", \"cb1\"]");
        assertTrue(answer, answer.contains("cb1") && answer.contains("init success"));

        answer = call("getHeight", "[\"cb2\"]");
        assertTrue(answer, answer.contains("cb2") && answer.contains("health service is not available")
            && answer.contains("\"resultCode\":1"));
    }

    @Test
    public void initAndWhiteListRulesAndRealTimeReadingsReachTheScript() throws Exception {
        page.getPackageInfo().setPackageName("com.example.steps");
        String answer = call("getHeight", "[\"cb1\"]");
        assertTrue(answer, answer.contains("you must call init function first") && answer.contains("200"));
        answer = call("init", "[\"{\\\"appId\\\":\\\"1\\\"}\", \"cb2\"]");
        assertTrue(answer, answer.contains("rpk not in the whiteList") && answer.contains("206"));

        page.getPackageInfo().setPackageName("com.huawei.health.ppg");
        call("init", "[\"{\\\"appId\\\":\\\"1\\\"}\", \"cb3\"]");
        // a failed start comes through onFailed, a stop through onResult
        answer = call("startReadingHeartRate", "[\"cb4\"]");
        assertTrue(answer, answer.contains("cb4") && answer.contains("health service is not available"));
        answer = call("stopReadingHeartRate", "[\"cb5\"]");
        assertTrue(answer, answer.contains("cb5") && answer.contains("\"resultCode\":1"));
    }
}
