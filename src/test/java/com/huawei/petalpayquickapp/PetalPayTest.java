package com.huawei.petalpayquickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.api.proxy.petalpay.PetalPayProxy;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher0;
import com.huawei.petalpaysdk.R;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * service.petalpay as a quick app calls it: the pay screen starts in the app's launcher slot; with no wallet
 * installed it offers the install, and a cancel answers the script with 30000 (unpaid); a second request within
 * two seconds is refused as a duplicate (30010).
 */
@RunWith(RobolectricTestRunner.class)
public class PetalPayTest {
    @Test
    public void payWithoutWalletOffersInstallAndCancelAnswersUnpaid() throws Exception {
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
        modules.add(new ModuleInfo("service.petalpay", PetalPayProxy.class, true));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        shadowOf(activity.getApplication()).declareComponentUnbindable(
            new ComponentName("com.huawei.wallet", "com.huawei.petalpay.aidl.PetalPayService"));
        FastSDKInstance page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.shop");
        QASDKManager.getInstance().setAppInstance(page);

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "service.petalpay", "startQuickAppPay",
            JSONArray.parseArray("[\"{\\\"mercOrder\\\":{\\\"totalAmount\\\":100}}\", \"cb1\"]"), null);
        Intent started = null;
        for (int i = 0; i < 600 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(PayTaskActivityLauncher0.class.getName(), started.getComponent().getClassName());
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "service.petalpay",
            "startQuickAppIsvPay", JSONArray.parseArray("[\"{}\", \"cb2\"]"), null);
        String repeated = null;
        for (int i = 0; i < 600 && repeated == null; i++) {
            ShadowLooper.idleMainLooper();
            repeated = callsToScript.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(repeated, repeated.contains("cb2") && repeated.contains("30010"));

        Robolectric.buildActivity(PayTaskActivityLauncher0.class, started).setup();
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        Button cancel = install.findViewById(R.id.btn_negative);
        cancel.performClick();
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(answer, answer.contains("cb1") && answer.contains("30000"));
    }
}
