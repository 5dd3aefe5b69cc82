package com.huawei.quickapp.framework.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The "timer" module as ApiRegistry registers it: a script's setTimeout, called by name with its numbers
 * as JSON, calls the script's timer function back once its delay is over; a cleared timer never does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class QATimerModuleTest {
    private final BlockingQueue<String> timersFired = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    @Before
    public void setUp() throws Exception {
        page = new ScriptBridge("com.example.timer", "timer", QATimerModule.class, false).page;
        // the page's frames come due with the clock and don't move it on: the clock runs only as the test says
        ShadowChoreographer.setPaused(true);
        // the timers that call the script back from now on
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "setTimeoutCallback".equals(args[2])) {
                    timersFired.add(String.valueOf(((QAJSObject[]) args[3])[0].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
    }

    private void call(String method, Object... args) {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.add(arg);
        }
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "timer", method, list, null);
    }

    @Test
    public void setTimeoutCallsTheScriptBackAfterItsDelay() throws Exception {
        call("setTimeout", 7, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(timersFired.poll(1, TimeUnit.SECONDS));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("7", timersFired.poll(30, TimeUnit.SECONDS));
    }

    @Test
    public void clearedTimerNeverFires() throws Exception {
        call("setTimeout", 8, 100);
        call("clearTimeout", 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(timersFired.poll(1, TimeUnit.SECONDS));
    }
}
