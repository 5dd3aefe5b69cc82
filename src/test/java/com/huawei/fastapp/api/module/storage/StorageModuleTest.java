/*
 * Drives system.storage through a ScriptBridge page, and each call answers on its own callback id.
 * The first test checks a value's round trip through set, get and delete, with get's default
 * showing once the key is gone. The second test stores two keys and then checks how key indexes
 * them and what clear leaves.
 */
package com.huawei.fastapp.api.module.storage;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.storage as ApiRegistry registers it: what set stores under a key, get answers; after delete, get answers
 * the script's default; key answers the stored keys by index (an index past the last is refused with 202), and after
 * clear nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class StorageModuleTest {
    @Test
    public void getAnswersWhatSetStoredUntilDeleted() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.notes", "system.storage", StorageModule.class, true);

        script.call("set", "[{\"key\":\"draft\",\"value\":\"buy milk\"}, \"cb1\"]");
        String set = script.answer("cb1");
        assertTrue(set, set != null && set.contains("success"));
        // The same default is passed before and after delete, so only the later answer is expected
        // to show it.
        script.call("get", "[{\"key\":\"draft\",\"default\":\"none\"}, \"cb2\"]");
        String got = script.answer("cb2");
        assertTrue(got, got != null && got.contains("buy milk"));

        script.call("delete", "[{\"key\":\"draft\"}, \"cb3\"]");
        // The delete's answer is read but not checked; the get that follows is what tests it.
        script.answer("cb3");
        script.call("get", "[{\"key\":\"draft\",\"default\":\"none\"}, \"cb4\"]");
        String gone = script.answer("cb4");
        assertTrue(gone, gone != null && gone.contains("none") && !gone.contains("buy milk"));
    }

    @Test
    public void keyAnswersByIndexAndClearEmptiesTheStore() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.notes", "system.storage", StorageModule.class, true);
        script.call("set", "[{\"key\":\"first\",\"value\":\"1\"}, \"s1\"]");
        script.answer("s1");
        script.call("set", "[{\"key\":\"second\",\"value\":\"2\"}, \"s2\"]");
        script.answer("s2");

        // Index 1 is expected to answer second, the later of the two keys set, so indexes start at
        // zero in the order the keys were stored.
        script.call("key", "[{\"index\":1}, \"k1\"]");
        String second = script.answer("k1");
        assertTrue(second, second != null && second.contains("second") && !second.contains("first"));
        // With two keys the last index is 1, so 2 is one past it and is refused.
        script.call("key", "[{\"index\":2}, \"k2\"]");
        String refused = script.answer("k2");
        assertTrue(refused, refused != null && refused.contains("202"));

        // clear takes no parameter object, only the callback id.
        script.call("clear", "[\"c1\"]");
        script.answer("c1");
        script.call("get", "[{\"key\":\"first\",\"default\":\"none\"}, \"g1\"]");
        String gone = script.answer("g1");
        assertTrue(gone, gone != null && gone.contains("none"));
    }
}
