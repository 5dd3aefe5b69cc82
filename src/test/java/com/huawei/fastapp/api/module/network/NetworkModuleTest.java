package com.huawei.fastapp.api.module.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.network as ApiRegistry registers it: getType answers the default network's transport once the system reports
 * it (a validated Wi-Fi network is "wifi", not metered), and stops listening after that one answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NetworkModuleTest {
    @Test
    public void getTypeAnswersTheValidatedWifiNetwork() throws Exception {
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
        modules.add(new ModuleInfo("system.network", NetworkModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        FastSDKInstance page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.news");
        QASDKManager.getInstance().setAppInstance(page);

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.network", "getType",
            JSONArray.parseArray("[\"cb1\"]"), null);
        ShadowLooper.idleMainLooper();
        ConnectivityManager connectivity =
            (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        List<ConnectivityManager.NetworkCallback> listening = new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks());
        assertFalse(listening.isEmpty());
        for (ConnectivityManager.NetworkCallback callback : listening) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), wifi);
        }
        ShadowLooper.idleMainLooper();

        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("wifi")
            && answer.contains("false"));
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
