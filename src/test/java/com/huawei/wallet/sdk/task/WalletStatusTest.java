package com.huawei.wallet.sdk.task;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.api.service.hmspay.HwPay;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * service.pay's wallet status as a quick app asks it: the wallet open SDK finds no wallet app and answers 3 with
 * its "wallet is not installed" code 10004.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletStatusTest {
    @Test
    public void walletStatusWithoutTheWalletAppAnswersNotInstalled() throws Exception {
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
        modules.add(new ModuleInfo("service.pay", HwPay.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        FastSDKInstance page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.shop");
        QASDKManager.getInstance().setAppInstance(page);

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "service.pay", "getWalletStatus",
            JSONArray.parseArray("[\"{\\\"event\\\":\\\"SIGNCONTRACT\\\"}\", \"cb1\"]"), null);
        String answer = null;
        for (int i = 0; i < 600 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            answer = callsToScript.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(answer, answer.contains("cb1") && answer.contains("\"method\":\"fail\"")
            && answer.contains("\\\"resultCode\\\":10004") && answer.contains("\",3]"));
    }
}
