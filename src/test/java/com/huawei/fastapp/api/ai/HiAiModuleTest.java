/*
 * Drives system.ai through a ScriptBridge, as a quick app's script would, and reads back the
 * answer posted to each call's callback id. setUp makes a new bridge for every test and keeps its
 * loader activity, whose package manager and cache folder the tests use. installHiAiEngine
 * registers a system-flagged engine package in that package manager; each test installs it at a
 * chosen point, so calls made before it see no engine. Answers are checked by substring, so only
 * the callback id, message and code are pinned, not the full payload layout.
 */
package com.huawei.fastapp.api.ai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * system.ai as the quick app calls it: without the device's HiAI engine (a system app) every capability is refused
 * with 800; with it, canIUse says so and a request without its picture fails the parameter check (202); a picture
 * (text, barcode, document, face) goes through the vision client to the engine's service, whose answer (no engine
 * binder here: 521) reaches the script as the detector's failure (203).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class HiAiModuleTest {
    private ScriptBridge script;

    /**
     * arguments is a JSON array of the options (itself a JSON string) and the callback id. It is
     * parsed here only to read that id: for "[\"{}\", \"cb2\"]", size() - 1 is 1, giving "cb2".
     */
    private String call(String method, String arguments) throws InterruptedException {
        JSONArray args = JSONArray.parseArray(arguments);
        script.call(method, arguments);
        // the callback id is the last argument
        return script.answer(args.getString(args.size() - 1));
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The bridge acts as the app "com.example.camera" calling the module registered as
        // "system.ai".
        script = new ScriptBridge("com.example.camera", "system.ai", HiAiModule.class, false);
        activity = script.loader;
    }

    /**
     * Both package names are set, and FLAG_SYSTEM marks the engine as a system app, which is the
     * kind of engine the capability check accepts.
     */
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
        // Called before the engine is installed, so the capability itself is refused with 800 and
        // the uri is not looked at.
        String answer = call("detectFace", "[\"{\\\"uri\\\":\\\"internal://cache/face.jpg\\\"}\", \"cb1\"]");
        assertTrue(answer, answer.contains("cb1") && answer.contains("does not support AI function")
            && answer.contains("800"));

        installHiAiEngine();
        answer = call("canIUse", "[\"{}\", \"cb2\"]");
        assertTrue(answer, answer.contains("cb2") && answer.contains("\"canUse\":true"));
        // faceCompare is given only uri1, which fails the parameter check with 202 now that the
        // engine is present.
        answer = call("faceCompare", "[\"{\\\"uri1\\\":\\\"internal://cache/a.jpg\\\"}\", \"cb3\"]");
        assertTrue(answer, answer.contains("cb3") && answer.contains("params error") && answer.contains("202"));
    }

    @Test
    public void textBarcodeDocumentAndFaceDetectionReachTheEngineAndItsAnswerReachesTheScript() throws Exception {
        installHiAiEngine();
        // A real 640 by 480 PNG is written to the cache folder so that each detector has a
        // readable picture to pass on to the engine's service.
        File picture = new File(activity.getCacheDir(), "page.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uri = "file://" + picture.getAbsolutePath();

        String answer = call("detectText", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb1\"]");
        // The message and code are matched as adjacent array elements, so the failure must carry
        // exactly code 203.
        assertTrue(answer, answer.contains("cb1") && answer.contains("\"detect text fail\",203"));
        answer = call("detectBarcode", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb2\"]");
        assertTrue(answer, answer.contains("cb2") && answer.contains("\"detect barcode fail\",203"));
        answer = call("detectDoc", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb3\"]");
        assertTrue(answer, answer.contains("cb3") && answer.contains("\"detect doc fail\",203"));
        answer = call("detectFace", "[\"{\\\"uri\\\":\\\"" + uri + "\\\"}\", \"cb4\"]");
        assertTrue(answer, answer.contains("cb4") && answer.contains("\"detect face fail\",203"));
    }
}
