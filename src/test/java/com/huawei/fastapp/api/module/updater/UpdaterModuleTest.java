package com.huawei.fastapp.api.module.updater;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.updater as ApiRegistry registers it, behind the app's start: for an app installed whole (rpk type 0)
 * loadSubpackage answers at once with the subpackage's folder in the app; without a subpackage name it fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class UpdaterModuleTest {
    @Test
    public void loadSubpackageOfAWholeAppAnswersItsFolder() throws Exception {
        ScriptBridge script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.atlas\",\"name\":\"Atlas\","
            + "\"subpackages\":[{\"name\":\"maps\",\"resource\":\"sub/maps\"}]}"), "system.updater", UpdaterModule.class,
            false);
        String appPath = script.page.getPackageInfo().getAppPath();

        script.call("loadSubpackage", "[{\"subpackage\":\"maps\"}, \"cb1\"]");
        String loaded = script.answer("cb1");
        assertTrue(loaded, loaded != null && loaded.contains("\"success\"")
            && loaded.contains("\"resource\":\"" + appPath + "/sub/maps\""));

        script.call("loadSubpackage", "[{}, \"cb2\"]");
        String noName = script.answer("cb2");
        assertTrue(noName, noName != null && noName.contains("fail to loadSubpackage"));
    }
}
