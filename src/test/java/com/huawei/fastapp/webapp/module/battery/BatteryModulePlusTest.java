/*
 * Tests system.batteryplus getStatusSync through QABridgeManager, with a proxy bridge that answers
 * every call with a default value. The bridge, script framework, module registry and a host
 * component set as the app instance must all be in place before the call. A sticky
 * ACTION_BATTERY_CHANGED broadcast stands in for the system's report, and the answer is checked
 * for the charging flag and the level as a fraction.
 */
package com.huawei.fastapp.webapp.module.battery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ModuleRegistry;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * The web app's system.batteryplus getStatusSync, registered as ModuleRegistry registers it: the app's script gets
 * the battery's last reported state, its level as a fraction of the scale, a full battery counting as charging.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryModulePlusTest {
    @Test
    public void statusSyncAnswersTheLastBatteryState() {
        // No method of this bridge needs to do anything; it only has to return values that unbox:
        // true, 0 or null.
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        // Registration as the app does it, so system.batteryplus resolves by name.
        new ModuleRegistry().register();
        HostComponent app = new HostComponent(RuntimeEnvironment.getApplication(), "1000");
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.webapp");
        app.setPackageInfo(info);
        QASDKManager.getInstance().setAppInstance(app);
        // Sticky, so a receiver that registers later still gets this state. Level 45 of scale 50
        // gives 45 / 50 = 0.9, and status FULL is expected to be reported as charging.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));

        Object status = QABridgeManager.getInstance().callNativeModule(app.getInstanceId(), "system.batteryplus",
            "getStatusSync", new JSONArray(), null);

        // Round-trips the answer through JSON text, so its fields can be read by name whatever
        // type the module returned.
        JSONObject answer = JSON.parseObject(JSON.toJSONString(status));
        assertEquals(true, answer.getBooleanValue("charging"));
        // Float compare with a 0.001 tolerance, since 0.9 can't be held exactly as a float.
        assertEquals(0.9f, answer.getFloatValue("level"), 0.001f);
    }
}
