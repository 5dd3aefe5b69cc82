package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.volume as ApiRegistry registers it: getMediaValue reports the music stream's step as a share of its
 * maximum, and a value outside 0..1 is refused (202) before the foreground check.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeModuleTest {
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
        modules.add(new ModuleInfo("system.volume", VolumeModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);
    }

    private String call(String method, Object... args) throws InterruptedException {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.add(arg);
        }
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.volume", method, list, null);
        return callsToScript.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void getMediaValueReportsTheStreamShare() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

        float share = (1.0f / max) * max;

        String answer = call("getMediaValue", "cb1");
        assertTrue(answer, answer.contains("cb1") && answer.contains("\"value\":" + share));
    }

    @Test
    public void setMediaValueRefusesAValueAboveOne() throws Exception {
        JSONObject value = new JSONObject();
        value.put("value", "1.5");

        String answer = call("setMediaValue", value, "cb2");
        assertTrue(answer, answer.contains("cb2") && answer.contains("invalid param") && answer.contains("202"));
    }
}
