/*
 * Launches a page for "com.example.notes" through ScriptBridge and wraps it in a FilePathResolver.
 * It switches the shadowed external-storage state between mounted and unmounted. It then checks
 * how FileUtils2 turns real paths into internal URIs and how a mass URI resolves back.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.core.FastSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * A hosted app's file paths as its modules hand them back (toInternalUri): the mass directory (external storage)
 * takes its paths only while it is mounted; without it, the package's files stay "/..." and other paths get a
 * tmp URI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class FileUtils2Test {
    @Test
    public void massUrisOnlyWhileExternalStorageIsMounted() throws Exception {
        FastSDKInstance page = ScriptBridge.launch(new JSONObject().fluentPut("package", "com.example.notes"))
            .getSDKInstance();
        FilePathResolver resolver = new FilePathResolver(page);
        // A file under the package's files directory, which maps to "/img/a.png" below.
        String inPackage = new File(resolver.getFilesDir(), "img/a.png").getPath();
        String inMass = new File(resolver.getTempDir(), "b.txt").getPath();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted: the temp directory is taken as the mass directory.
        assertEquals("internal://mass/b.txt", FileUtils2.toInternalUri(resolver, inMass));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted: the package's own file still keeps its "/" form.
        assertEquals("/img/a.png", FileUtils2.toInternalUri(resolver, inPackage));
        // The same temp file gets no mass URI once storage is unmounted. It only gets a
        // tmp-prefixed one, whose remainder is not checked.
        String other = FileUtils2.toInternalUri(resolver, inMass);
        // The URI is passed as the assertion message so that a failure prints what came back.
        assertTrue(other, other.startsWith(FileUtils2.INTERNAL_TMP_PREFIX));
    }

    @Test
    public void massUriResolvesToNothingWhileExternalStorageIsUnmounted() throws Exception {
        FastSDKInstance page = ScriptBridge.launch(new JSONObject().fluentPut("package", "com.example.notes"))
            .getSDKInstance();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, a mass URI resolves to null, not to a file.
        assertNull(FileUtils2.resolveUri(page, "internal://mass/b.txt"));
    }
}
