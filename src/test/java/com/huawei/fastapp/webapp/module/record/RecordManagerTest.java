/*
 * Builds the quick app instance by hand instead of through WebAppScript. A dynamic proxy stands in
 * for the script bridge and queues each callJS payload. The scripts framework starts,
 * ModuleRegistry registers its modules, and a HostComponent carrying the package name becomes the
 * app instance. Module calls then go through QABridgeManager with that instance's id. The test
 * registers the three listeners before start, and sends pause and resume only after the previous
 * listener's callback has been seen.
 */
package com.huawei.fastapp.webapp.module.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ModuleRegistry;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web app's system.recorder from the app's script: with the microphone permission held (the device's and the
 * app's own), start records and the app's onStart listener hears it; a pause and a resume while recording reach the
 * app's onPause and onResume listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    /**
     * A blocking queue, so waitFor can wait with a timeout for the next call to the script.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    /**
     * Set in the test before the first call. call reads its instance id.
     */
    private HostComponent app;

    /**
     * args is a JSON array text. When present, its last element is the callback id; pause and
     * resume pass an empty array.
     */
    private void call(String method, String args) {
        QABridgeManager.getInstance().callNativeModule(app.getInstanceId(), "system.recorder", method,
            JSONArray.parseArray(args), null);
    }

    /**
     * Up to 300 rounds, each running pending main-looper work and then waiting up to 100 ms, so
     * roughly 30 s at most. Calls not containing text are discarded, so a later waitFor cannot see
     * them. Null means none matched in time.
     */
    private String waitFor(String text) throws InterruptedException {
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
    public void startPauseAndResumeReachTheAppsListeners() throws Exception {
        // Every bridge method answers true for boolean, 0 for int and null otherwise. Only execJS
        // whose args[2] is "callJS" is recorded, taking the data of the second QAJSObject in
        // args[3].
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // what QASDKEngine.initialize sets for the engine
        QAEnvironment.sApplication = RuntimeEnvironment.getApplication();
        // From here on, calls toward the script go to the proxy.
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        // Registers the modules, so that "system.recorder" names a module for callNativeModule.
        new ModuleRegistry().register();
        app = new HostComponent(RuntimeEnvironment.getApplication(), "1000");
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.webapp");
        app.setPackageInfo(info);
        QASDKManager.getInstance().setAppInstance(app);
        // The device-level grant on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The user let this app record before (what the app's permission dialog stores on "allow").
        new DynamicPermission(RuntimeEnvironment.getApplication()).handlePermissionResult("com.example.webapp",
            "RECORD_AUDIO", 1);

        // The callback ids cb1 to cb3 are how waitFor tells the three listeners apart.
        call("onStart", "[\"cb1\"]");
        call("onPause", "[\"cb2\"]");
        call("onResume", "[\"cb3\"]");
        call("start", "[{\"duration\":60000,\"format\":\"aac\"},\"cb4\"]");
        // The test waits for the onStart listener (cb1), not for start's own callback cb4.
        assertTrue(waitFor("\"cb1\"") != null);
        // Sent only once onStart has been heard, so the recorder is already recording.
        call("pause", "[]");
        assertTrue(waitFor("\"cb2\"") != null);
        call("resume", "[]");
        assertTrue(waitFor("\"cb3\"") != null);
    }
}
