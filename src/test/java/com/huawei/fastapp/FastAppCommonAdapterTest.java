/*
 * Starts the shell app and the engine, saves an install record for a package, and passes new
 * permission reasons through the common adapter callback. It then reads the record back to check
 * that the reasons were stored in it.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.core.ComponentModuleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The engine's common adapter (ComponentModuleRegistry, set up by FastEngineUtils) stores a hosted app's new
 * permission reasons in its install record, where its permission settings page reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fastappcommonadaptertest")
public class FastAppCommonAdapterTest {
    @Test
    public void updatePermissionReasonsStoresTheReasons() throws Exception {
        Application app = ShellTests.initApp();
        // The engine is set up here, so this has to run before the registry's common adapter
        // callback is used below.
        FastEngineUtils.initFastEngine();
        FastAppDBManager manager = FastAppDBManager.getInstance(app);
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName("com.example.notes");
        item.setName("Notes");
        // The install record has to exist first, since the reasons are written into it.
        manager.saveOrUpdateApps(Collections.singletonList(item));

        ComponentModuleRegistry.getInstance().getCommonAdapterCallback().updatePermissionReasons(app,
            "com.example.notes", Collections.singletonMap("android.permission.CAMERA", "scan a note"));

        // The stored permission description equals the one-entry map that was passed in.
        assertEquals(Collections.singletonMap("android.permission.CAMERA", "scan a note"),
            manager.getInstalledAppByPkg("com.example.notes").getPermissionDesc());
    }
}
