package com.huawei.fastapp.api.module.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * system.zip as ApiRegistry registers it: decompress unpacks a zip in the app's files into the destination folder;
 * a limit above the module's caps, a source that is no zip and a zip that isn't there are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ZipModuleTest {
    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.docs", "system.zip", ZipModule.class, false);
        File zip = new File(FileUtils2.resolveUri(script.page, "internal://files/pack.zip"));
        zip.getParentFile().mkdirs();
        // The single entry sits under a docs/ subfolder, so decompress must also create nested
        // folders in the destination.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("docs/readme.txt"));
            out.write("hello zip".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    /**
     * decompress wraps the option object with the callback id and returns the answer the script
     * receives for that id.
     */
    private String decompress(String args, String callbackId) throws InterruptedException {
        script.call("decompress", "[" + args + ", \"" + callbackId + "\"]");
        return script.answer(callbackId);
    }

    @Test
    public void decompressUnpacksIntoTheDestination() throws Exception {
        String answer = decompress("{\"srcUri\":\"internal://files/pack.zip\",\"dstUri\":\"internal://files/out/\"}",
            "cb1");
        assertTrue(answer, answer != null && answer.contains("success"));
        File unpacked = new File(FileUtils2.resolveUri(script.page, "internal://files/out/docs/readme.txt"));
        assertEquals("hello zip", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    /** Unpacking into the shared storage (the user allowed it before) tells the user so, naming the app. */
    @Test
    public void decompressToSharedStorageTellsTheUser() throws Exception {
        // A mounted state makes shared storage usable. Before the call, a write-storage permission
        // result is recorded for the app's package, as if the user had answered earlier.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new DynamicPermission(script.page.getContext()).handlePermissionResult("com.example.docs",
            "WRITE_EXTERNAL_STORAGE", 1);
        decompress("{\"srcUri\":\"internal://files/pack.zip\",\"dstUri\":\"internal://mass/docs/\"}", "cb1");
        // The toast is posted to the main looper, so it exists only after the looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.docs is writing files to your device storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesLimitsAboveTheCapsAndSourcesThatAreNoZip() throws Exception {
        // 101 is one more than the cap of 100 that the error message names, which gives 202.
        String tooMany = decompress("{\"srcUri\":\"internal://files/pack.zip\",\"dstUri\":\"internal://files/out/\","
            + "\"topFileNumbers\":101}", "cb1");
        assertTrue(tooMany, tooMany.contains("topFileNumbers more than 100") && tooMany.contains("202"));
        // pack.txt does not exist either, yet the answer is "src uri is not valid". This shows the
        // source name is checked before the file's existence.
        String noZip = decompress("{\"srcUri\":\"internal://files/pack.txt\",\"dstUri\":\"internal://files/out/\"}",
            "cb2");
        assertTrue(noZip, noZip.contains("src uri is not valid") && noZip.contains("202"));
        // gone.zip passes the name check but is missing, which gives 300 rather than 202.
        String missing = decompress("{\"srcUri\":\"internal://files/gone.zip\",\"dstUri\":\"internal://files/out/\"}",
            "cb3");
        assertTrue(missing, missing.contains("zip file not exist") && missing.contains("300"));
    }
}
