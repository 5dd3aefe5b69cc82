package com.huawei.fastapp.api.ai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.ai as the quick app calls it: without the device's HiAI engine (a system app) every capability is refused
 * with 800; with it, canIUse says so and a request without its picture fails the parameter check (202); a picture
 * (text, barcode, document, face) goes through the vision client to the engine's service, whose answer (no engine
 * binder here: 521) reaches the script as the detector's failure (203).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HiAiModuleTest {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    private String call(String method, String arguments) throws InterruptedException {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.ai", method,
            JSONArray.parseArray(arguments), null);
        ShadowLooper.idleMainLooper();
        return callsToScript.poll(30, TimeUnit.SECONDS);
    }

    private Activity activity;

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
        modules.add(new ModuleInfo("system.ai", HiAiModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.camera");
        QASDKManager.getInstance().setAppInstance(page);
    }

    private void installHiAiEngine() {
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.hiai";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = "com.huawei.hiai";
        engine.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(activity.getPackageManager()).installPackage(engine);
    }

    @Test
    public void capabilitiesNeedTheSystemHiAiEngineThenCheckTheirParameters() throws Exception {
        String answer = call("detectFace", "[\"{\\\"uri\\\":\\\"internal://cache/face.jpg\\\"}\", \"cb1\"]");
        assertTrue(answer, answer.contains("cb1") && answer.contains("does not support AI function")
            && answer.contains("800"));

        installHiAiEngine();
        answer = call("canIUse", "[\"{}\", \"cb2\"]");
        assertTrue(answer, answer.contains("cb2") && answer.contains("\"canUse\":true"));
        answer = call("faceCompare", "[\"{\\\"uri1\\\":\\\"internal://cache/a.jpg\\\"}\", \"cb3\"]");
        assertTrue(answer, answer.contains("cb3") && answer.contains("params error") && answer.contains("202"));
    }

    @Test
    public void textBarcodeDocumentAndFaceDetectionReachTheEngineAndItsAnswerReachesTheScript() throws Exception {
        installHiAiEngine();
        File picture = new File(activity.getCacheDir(), "page.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uri = "file://" + picture.getAbsolutePath();

        String answer = call("detectText", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb1\"]");
        assertTrue(answer, answer.contains("cb1") && answer.contains("\"detect text fail\",203"));
        answer = call("detectBarcode", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb2\"]");
        assertTrue(answer, answer.contains("cb2") && answer.contains("\"detect barcode fail\",203"));
        answer = call("detectDoc", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb3\"]");
        assertTrue(answer, answer.contains("cb3") && answer.contains("\"detect doc fail\",203"));
        answer = call("detectFace", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb4\"]");
        assertTrue(answer, answer.contains("cb4") && answer.contains("\"detect face fail\",203"));
    }
}
