package com.huawei.fastapp.webapp.module.file;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ModuleFactory;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web app's system.fileplus, registered as ModuleRegistry registers it: text written to an internal:// uri
 * reads back from the app's own files directory; a uri outside the app's internal storage is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FileStoragePlusTest {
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
        ModuleFactory.registerModule("system.fileplus", FileStoragePlus.class);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.webapp");
        page.setPackageInfo(app);
        QASDKManager.getInstance().setAppInstance(page);
    }

    private String call(String method, JSONObject param, String callbackId) throws InterruptedException {
        JSONArray list = new JSONArray();
        list.add(param);
        list.add(callbackId);
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.fileplus", method, list, null);
        return callsToScript.poll(10, TimeUnit.SECONDS);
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
        outside.put("uri", "/data/data/other.app/files/secret.txt");
        String refused = call("read", outside, "cb3");
        assertTrue(refused, refused != null && refused.contains("cb3") && refused.contains("300")
            && refused.contains("can not be get"));
    }
}
