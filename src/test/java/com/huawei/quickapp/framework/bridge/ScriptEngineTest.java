/*
 * Starts the quick-app engine from a stopped framework, registers VolumeModule as system.volume,
 * and records calls that go through the bridge hooks. setUp clears the bridge, destroys the
 * framework, and waits on the bridge manager's thread before initializing. It then creates the
 * page instance and installs a hooks proxy. The proxy writes each native-module call (method name
 * and arguments) and each script error message into a queue. run hands script source to
 * createInstance, and the tests poll the queue with timeouts.
 */
package com.huawei.quickapp.framework.bridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.api.module.VolumeModule;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.InitConfig;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The engine as QASDKEngine.initialize starts it (the native library can't load here, so the script engine takes
 * over): a page script calls system.volume, registered as ApiRegistry does, and its success handler gets the
 * module's answer; a script error reaches the host's hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {
    /**
     * Filled on the bridge thread by the hook proxy and polled with a timeout by the test thread;
     * the blocking queue carries entries between the two.
     */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    @Before
    public void setUp() throws InterruptedException {
        QABridgeManager.getInstance().setBridge(null);
        QABridgeManager.getInstance().destroyFramework();
        CountDownLatch stopped = new CountDownLatch(1);
        // The posted countdown runs after work queued before it, so the latch opening shows that
        // the destroy posted just before has been handled.
        QABridgeManager.getInstance().post(stopped::countDown);
        // The await result is not checked; after 30 seconds setup goes on anyway.
        stopped.await(30, TimeUnit.SECONDS);
        QASDKEngine.initialize(RuntimeEnvironment.getApplication(), new InitConfig.Builder().build());
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo("system.volume", VolumeModule.class, false));
        // Registers the module under the same name the script asks for in requireModule.
        ComponentModuleRegistry.registerModules(modules, null);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);
        // The proxy answers every hook method, but only two are recorded: callNativeModule as
        // "<method> <arguments>" from args[2] and args[3], and reportJSException as "error
        // <message>".
        QABridgeManager.getInstance().setBridgeHooks((IBridgeMangerHooks) Proxy.newProxyInstance(
            IBridgeMangerHooks.class.getClassLoader(), new Class<?>[] {IBridgeMangerHooks.class},
            (proxy, method, args) -> {
                if ("callNativeModule".equals(method.getName())) {
                    seen.add(args[2] + " " + args[3]);
                } else if ("reportJSException".equals(method.getName())) {
                    seen.add("error " + args[2]);
                }
                // Boolean-returning hooks get false, because null cannot be unboxed to a primitive
                // boolean; all other hooks get null.
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }));
    }

    /**
     * The script source is passed in the options under "code" and runs when the page instance is
     * created.
     */
    private void run(String code) {
        JSONObject options = new JSONObject();
        options.put("code", code);
        QASDKManager.getInstance().createInstance(page, options, null);
    }

    @Test
    public void aScriptGetsTheModulesAnswer() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to its maximum so getMediaValue answers 1, and half of that is 0.5.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

        run("var volume = requireModule('system.volume');"
            + "volume.getMediaValue({success: function (data) {"
            + "  volume.setMediaValue({value: data.value / 2, complete: function () {}});"
            + "}});");

        String first = seen.poll(30, TimeUnit.SECONDS);
        // The first call carries callback id "1"; the second, made from inside its success
        // handler, sends value 0.5 with callback id "2", which shows the handler received
        // data.value 1.
        assertTrue(first, first.startsWith("getMediaValue [\"1\"]"));
        String second = seen.poll(30, TimeUnit.SECONDS);
        assertNotNull(second);
        assertTrue(second, second.startsWith("setMediaValue [{\"value\":0.5},\"2\"]"));
    }

    @Test
    public void aScriptErrorReachesTheHost() throws Exception {
        // Requiring a module that was never registered makes the engine report a script error,
        // which reaches the host through reportJSException.
        run("requireModule('system.unknown');");

        String report = seen.poll(30, TimeUnit.SECONDS);
        assertTrue(report, report.startsWith("error ") && report.contains("module system.unknown is not registered"));
    }
}
