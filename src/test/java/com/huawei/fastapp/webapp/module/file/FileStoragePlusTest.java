/*
 * Tests system.fileplus through QABridgeManager with a proxy bridge that records each callJS
 * payload in a queue. setUp wires the bridge and the script framework, registers the module and
 * sets a FastSDKInstance as the app instance. call then sends one request and waits for the
 * payload carrying its callback id. The tests cover a write and read back within internal storage,
 * the refusal of a path outside it, a bad hex write, and a document open that hands another app a
 * content uri. tearDown clears the start-activity hook that the document test installs.
 */
package com.huawei.fastapp.webapp.module.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.InterceptorRegistry;
import com.huawei.fastapp.StartActivityManagerAdapter;
import com.huawei.fastapp.ModuleFactory;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web app's system.fileplus, registered as ModuleRegistry registers it: text written to an internal:// uri
 * reads back from the app's own files directory; a uri outside the app's internal storage is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FileStoragePlusTest {
    /**
     * Payloads sent to the script, added on whichever thread the module answers from and drained
     * by call.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    /**
     * The instance whose id the module calls use; the document test replaces it with one built on
     * an activity.
     */
    private FastSDKInstance page;

    @Before
    public void setUp() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                // Only callJS calls are recorded; the payload is the data of the second QAJSObject
                // in args[3].
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                // Methods returning boolean get true and those returning int get 0, because
                // returning null for a primitive type would throw; all others get null.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        // Only this one module is registered, under the name the calls use.
        ModuleFactory.registerModule("system.fileplus", FileStoragePlus.class);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.webapp");
        page.setPackageInfo(app);
        QASDKManager.getInstance().setAppInstance(page);
    }

    @After
    public void tearDown() {
        // Clears the interceptor hook, so the one set in the document test doesn't carry over into
        // other tests.
        InterceptorRegistry.setHook(null);
    }

    /**
     * The argument list is [param, callbackId], matching what the module reads. The result is null
     * if 30 seconds pass with no payload.
     */
    private String call(String method, JSONObject param, String callbackId) throws InterruptedException {
        JSONArray list = new JSONArray();
        list.add(param);
        list.add(callbackId);
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.fileplus", method, list, null);
        // this call's answer: other work in the process may call the script meanwhile
        String next;
        do {
            next = callsToScript.poll(30, TimeUnit.SECONDS);
        } while (next != null && !next.contains("\"" + callbackId + "\""));
        return next;
    }

    @Test
    public void writtenTextReadsBackAndOutsideUrisAreRefused() throws Exception {
        JSONObject write = new JSONObject();
        write.put("uri", "internal://files/note.txt");
        write.put("data", "hello web app");
        String written = call("write", write, "cb1");
        assertTrue(written, written != null && written.contains("cb1") && written.contains("internal://files/note.txt"));

        JSONObject read = new JSONObject();
        read.put("uri", "internal://files/note.txt");
        String answer = call("read", read, "cb2");
        assertTrue(answer, answer != null && answer.contains("cb2") && answer.contains("hello web app"));

        JSONObject outside = new JSONObject();
        // A plain path into another app's data directory, outside internal storage: the read must
        // answer code 300 with the refusal text.
        outside.put("uri", "/data/data/other.app/files/secret.txt");
        String refused = call("read", outside, "cb3");
        assertTrue(refused, refused != null && refused.contains("cb3") && refused.contains("300")
            && refused.contains("can not be get"));
    }

    @Test
    public void hexTextThatIsNotHexFailsTheWrite() throws Exception {
        JSONObject write = new JSONObject();
        write.put("uri", "internal://files/data.bin");
        // With hex encoding, "zz" holds no valid hex digits, so the write must fail instead of
        // writing anything.
        write.put("data", "zz");
        write.put("encoding", "hex");
        String answer = call("write", write, "cb1");
        assertTrue(answer, answer != null && answer.contains("write text error"));
    }

    @Test
    public void documentOpensTheFileForAnotherAppThroughTheFileProvider() throws Exception {
        // starts into other apps pass the interceptor that the engine's init (FastApplicationInitUnit) registers
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the web app is in front: the viewer may be started
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = activity.getPackageName();
        // The own process listed as foreground lets the document call go on to start the viewer.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(own));
        // Built on the activity, so the viewer start is recorded by that activity's shadow.
        page = new FastSDKInstance(activity);
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.webapp");
        page.setPackageInfo(app);
        QASDKManager.getInstance().setAppInstance(page);
        JSONObject write = new JSONObject();
        write.put("uri", "internal://files/report.txt");
        write.put("data", "quarterly");
        call("write", write, "cb1");

        JSONObject open = new JSONObject();
        open.put("uri", "internal://files/report.txt");
        open.put("fileType", "txt");
        String opened = call("document", open, "cb2");
        // Success here means the callback answered without the 300 refusal; the viewer may only
        // appear later.
        assertTrue(opened, opened != null && opened.contains("cb2") && !opened.contains("300"));
        // the foreground check answers on its own thread before the viewer is started
        Intent viewer = null;
        // Up to 1500 rounds of 20 ms, about 30 seconds, idling the main looper each round until a
        // started activity shows up.
        for (int i = 0; i < 1500 && viewer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            viewer = shadowOf(activity).getNextStartedActivity();
        }
        Uri uri = viewer.getData();
        assertEquals("content", uri.getScheme());
        // The file is shared through this FileProvider authority as a content uri rather than a
        // file path; the txt fileType is expected to give text/plain.
        assertEquals("com.huawei.fastapp.FileProvider", uri.getAuthority());
        assertEquals("text/plain", viewer.getType());
        // the other app finds the written file behind the uri
        try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("report.txt", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size must match the 9 characters written, so the uri points at the same file the
            // write made.
            assertEquals("quarterly".length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
