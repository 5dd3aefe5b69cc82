/*
 * Drives system.inneraudio through QABridgeManager, with a dynamic-proxy bridge standing in for
 * the app's script that records each callJS payload in a queue. The test wires the bridge, the
 * script framework and the module registry, then creates a host component on a Robolectric
 * activity. It then calls the module by name: it creates a context, registers play and stop
 * callbacks, sets the source and plays. Finally it fakes a transient audio focus loss and waits
 * for the stop callback and the interruption event. waitFor idles the main looper between polls,
 * so work posted there runs.
 */
package com.huawei.fastapp.webapp.module.audio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastBridgeManager2;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ModuleRegistry;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web app's system.inneraudio from the app's script: a context plays its source, and when another app takes the
 * audio focus for a while the playback stops and the app hears that an interruption began.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerAudioTest {
    /**
     * Payloads sent to the script, filled from the bridge proxy's thread and drained by waitFor.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private HostComponent app;

    /**
     * Calls a system.inneraudio method on this test's instance, with args given as JSON-array
     * text.
     */
    private Object call(String method, String args) {
        return QABridgeManager.getInstance().callNativeModule(app.getInstanceId(), "system.inneraudio", method,
            JSONArray.parseArray(args), null);
    }

    private String waitFor(String text) throws InterruptedException {
        // Up to 300 rounds of a 100 ms poll, about 30 seconds. A message without the text is
        // dropped, so a later wait can't see it, and the waits must come in the order the messages
        // arrive.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            String next = callsToScript.poll(100, TimeUnit.MILLISECONDS);
            if (next != null && next.contains(text)) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void playbackStopsAndTheAppHearsOfAnInterruption() throws Exception {
        // Proxy for the whole IQABridge interface; only execJS calls matter to the test.
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                // Records only calls whose method name, args[2], ends in callJS; the payload is
                // the data of the second QAJSObject in args[3].
                if ("execJS".equals(method.getName()) && String.valueOf(args[2]).endsWith("callJS")) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                // Methods returning boolean get true and those returning int get 0, because
                // returning null for a primitive type would throw; all others get null.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // what QASDKEngine.initialize sets for the engine
        QAEnvironment.sApplication = RuntimeEnvironment.getApplication();
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        // Registers the modules so that system.inneraudio resolves by name.
        new ModuleRegistry().register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Made on a real activity, so the module can reach the activity's AudioManager, whose
        // shadow is read later.
        app = HostComponent.create(activity, "1000", new FrameLayout(activity));
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.webapp");
        app.setPackageInfo(info);
        app.setPageLifecycleListener(FastBridgeManager2.getInstance());
        QASDKManager.getInstance().setAppInstance(app);
        String song = "http://127.0.0.1/song.mp3";
        // A 60000 ms track with no preparation delay for this URL, so play can proceed without a
        // network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // The returned id is passed as audioId in every later call, tying the callbacks and the
        // source to this one context.
        String id = String.valueOf(call("createInnerAudioContext", "[]"));
        call("onPlay", "[{\"audioId\":\"" + id + "\"},\"cb1\"]");
        call("onStop", "[{\"audioId\":\"" + id + "\"},\"cb2\"]");
        call("setSrc", "[{\"audioId\":\"" + id + "\",\"src\":\"" + song + "\"}]");
        call("play", "[{\"audioId\":\"" + id + "\"}]");
        assertTrue(waitFor("\"cb1\"") != null);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Delivers AUDIOFOCUS_LOSS_TRANSIENT to the listener of the last focus request, which the
        // play call must have made; a null request here would fail the test.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(waitFor("\"cb2\"") != null);
        // Waiting for cb2 first drops any earlier message, so the interruption event must arrive
        // after the stop callback.
        String interruption = waitFor("onAudioInterruptionBegin");
        assertTrue(String.valueOf(interruption), interruption != null && interruption.contains("AppStatusEvent"));
    }
}
