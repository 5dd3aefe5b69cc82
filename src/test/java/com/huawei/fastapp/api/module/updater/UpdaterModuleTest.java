package com.huawei.fastapp.api.module.updater;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * system.updater as ApiRegistry registers it, behind the app's start: for an app installed whole (rpk type 0)
 * loadSubpackage answers at once with the subpackage's folder in the app; without a subpackage name it fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.updatermoduletest")
public class UpdaterModuleTest {
    @Test
    public void loadSubpackageOfAWholeAppAnswersItsFolder() throws Exception {
        Application app = ShellTests.initApp();
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName("com.example.atlas");
        item.setName("Atlas");
        item.setVersionName("1.0");
        item.setRpkType(0);
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(item));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScriptBridge script = new ScriptBridge(activity, "com.example.atlas", "system.updater", UpdaterModule.class,
            false);
        script.page.getPackageInfo().setAppPath("/data/atlas");
        script.page.getPackageInfo().setSubPackages(Collections.singletonMap("maps", "sub/maps"));

        script.call("loadSubpackage", "[{\"subpackage\":\"maps\"}, \"cb1\"]");
        String loaded = script.answer("cb1");
        assertTrue(loaded, loaded != null && loaded.contains("\"success\"")
            && loaded.contains("\"resource\":\"/data/atlas/sub/maps\""));

        script.call("loadSubpackage", "[{}, \"cb2\"]");
        String noName = script.answer("cb2");
        assertTrue(noName, noName != null && noName.contains("fail to loadSubpackage"));
    }
}
