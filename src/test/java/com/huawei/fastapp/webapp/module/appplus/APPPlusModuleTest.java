/*
 * Tests system.appplus getExtConfigSync through WebAppScript, which sets up the app and calls a
 * module method by name with JSON-array arguments. The test points the package's app path at a
 * temporary folder and rewrites ext.json in place between calls, so each answer reflects the file
 * as it stands at that call.
 */
package com.huawei.fastapp.webapp.module.appplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The web app's system.appplus: getExtConfigSync answers the app package's ext.json, and nothing when the package
 * has none or it is no JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class APPPlusModuleTest {
    /**
     * Fresh empty folder for each test, used as the app's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extConfigComesFromThePackagesExtJson() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            File app = folder.getRoot();
            // The module looks for ext.json under this path, so it is set before any call; with
            // the folder still empty, the first call must answer null.
            script.app.getPackageInfo().setAppPath(app.getPath());
            assertNull(script.call("system.appplus", "getExtConfigSync", "[]"));

            File ext = new File(app, "ext.json");
            Files.write(ext.toPath(), "{\"extAppid\":\"wx1\",\"ext\":{\"theme\":\"dark\"}}".getBytes(StandardCharsets.UTF_8));
            JSONObject config = (JSONObject) script.call("system.appplus", "getExtConfigSync", "[]");
            assertEquals("dark", config.getJSONObject("ext").getString("theme"));

            // The same file overwritten with text that isn't valid JSON: the call answers null
            // rather than the config parsed a moment earlier.
            Files.write(ext.toPath(), "{theme".getBytes(StandardCharsets.UTF_8));
            assertNull(script.call("system.appplus", "getExtConfigSync", "[]"));
        }
    }
}
