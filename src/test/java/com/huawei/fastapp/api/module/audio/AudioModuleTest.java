/*
 * Wires up the audio module by hand: a proxy stands in for the script bridge and queues the
 * payload of each callJS, the module is registered, and a page with a package name becomes the app
 * instance. The play service is created in-process and handed out for bindService, and the shadow
 * media player is told about the song. Setting src must start that service; play and pause are
 * then checked through getPlayState answers taken from the queue.
 */
package com.huawei.fastapp.api.module.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.api.module.audio.service.BasePlayService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.audio as ApiRegistry registers it: setting src starts and binds the play service that the process map
 * picks (BasePlayService outside the launcher processes); play runs the service's player to "play", pause to "pause",
 * as getPlayState reports to the script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AudioModuleTest {
    private static final String SONG = "https://media.example.com/song.mp3";

    @Test
    public void srcBindsThePlayServiceAndPlayPauseReachTheScript() throws Exception {
        BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();
        // Records the second QAJSObject's data for each execJS whose function is callJS; that
        // payload carries the callback id and result the assertions look for.
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                // A proxy returning null from a method with a primitive return type throws
                // NullPointerException, so boolean and int calls get true and 0.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo("system.audio", AudioModule.class, true));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        FastSDKInstance page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.radio");
        QASDKManager.getInstance().setAppInstance(page);

        Application app = RuntimeEnvironment.getApplication();
        BasePlayService service = Robolectric.buildService(BasePlayService.class).create().get();
        ComponentName serviceName = new ComponentName(app, BasePlayService.class);
        // Any bindService for this component now connects to the service built above, so the
        // module talks to a real BasePlayService.
        shadowOf(app).setComponentNameAndServiceForBindService(serviceName, service.onBind(new Intent()));
        // Without registered media info the shadow player rejects the source; this one lasts 30000
        // ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SONG), null),
            new ShadowMediaPlayer.MediaInfo(30000, 0));

        // Drops earlier starts so the next started service is the one setting src causes.
        shadowOf(app).clearStartedServices();
        call(page, "__FIELD__src", "[\"" + SONG + "\"]");
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(serviceName, started.getComponent());

        call(page, "play", "[]");
        call(page, "getPlayState", "[\"cb1\"]");
        String playing = poll(callsToScript, "cb1");
        assertTrue(String.valueOf(playing), playing != null && playing.contains("cb1")
            && playing.contains("\"state\":\"play\"") && playing.contains(SONG));

        call(page, "pause", "[]");
        call(page, "getPlayState", "[\"cb2\"]");
        String paused = poll(callsToScript, "cb2");
        assertTrue(String.valueOf(paused), paused != null && paused.contains("\"state\":\"pause\""));
    }

    private static void call(FastSDKInstance page, String method, String args) {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.audio", method,
            JSONArray.parseArray(args), null);
        // Runs whatever the call posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static String poll(BlockingQueue<String> calls, String callbackId) throws InterruptedException {
        // Waits up to 30 s for each queued call, discarding those for other callbacks; returns
        // null once the queue stays empty that long.
        for (String call = calls.poll(30, TimeUnit.SECONDS); call != null; call = calls.poll(30, TimeUnit.SECONDS)) {
            if (call.contains(callbackId)) {
                return call;
            }
        }
        return null;
    }
}
