package com.huawei.fastapp.api.module.storage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.storage as ApiRegistry registers it: what set stores under a key, get answers; after delete, get answers
 * the script's default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StorageModuleTest {
    @Test
    public void getAnswersWhatSetStoredUntilDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        ScriptBridge script = new ScriptBridge(activity, "com.example.notes", "system.storage", StorageModule.class,
            true);

        script.call("set", "[{\"key\":\"draft\",\"value\":\"buy milk\"}, \"cb1\"]");
        String set = script.answer("cb1");
        assertTrue(set, set != null && set.contains("success"));
        script.call("get", "[{\"key\":\"draft\",\"default\":\"none\"}, \"cb2\"]");
        String got = script.answer("cb2");
        assertTrue(got, got != null && got.contains("buy milk"));

        script.call("delete", "[{\"key\":\"draft\"}, \"cb3\"]");
        script.answer("cb3");
        script.call("get", "[{\"key\":\"draft\",\"default\":\"none\"}, \"cb4\"]");
        String gone = script.answer("cb4");
        assertTrue(gone, gone != null && gone.contains("none") && !gone.contains("buy milk"));
    }
}
