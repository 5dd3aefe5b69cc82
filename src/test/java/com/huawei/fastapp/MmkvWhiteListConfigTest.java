/*
 * Exercises whitelist config handling against a shadowed MMKV. saveWhiteListConfig must still
 * store later keys when some entries are null. applyWhiteList with an empty object must clear
 * stored sub-categories and their p value. WhitelistUtils must drop its cached caller map once the
 * stored whitelist JSON lacks rpkCallAllowedPkg.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MmkvWhiteListConfigTest {
    @Test
    public void nullWideScreenAndJumpOutStillSaveTheLaterKeys() {
        // f_wide_screen and activityJumpOut are null while f_r_j holds one package, which must
        // still reach the white_list store.
        JSONObject config = JSON.parseObject(
                "{\"f_wide_screen\":null,\"activityJumpOut\":null,\"f_r_j\":[\"com.example.a\"]}");

        MmkvWhiteListConfig.saveWhiteListConfig(config);

        // The store is read back under the same id and multi-process mode the save is expected to
        // use.
        MMKV kv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        assertArrayEquals(new String[] {"com.example.a"}, kv.decodeStringSet("f_r_j").toArray());
    }

    @Test
    public void aConfigWithoutSubCategoriesDropsTheStoredOnes() {
        WhiteListConfig.applyWhiteList(JSON.parseObject("{\"f_s_c\":{\"c\":[\"com.example.a\"],\"p\":2}}"));
        // An empty object after one with f_s_c must clear what the first call stored.
        WhiteListConfig.applyWhiteList(new JSONObject());

        assertNull(WhitelistUtils.getFullScreenLoadingPageWhiteList());
        // With nothing stored, the p value reads as 0.
        assertEquals(0, WhitelistUtils.getStoredPValue());
    }

    @Test
    public void aConfigWithoutTheCallerListDropsTheCachedCallers() {
        Context context = RuntimeEnvironment.getApplication();
        FastAppPreferenceManager prefs = FastAppPreferenceManager.getInstance(context);
        // A version-1 whitelist with one rpk entry, from which the first read builds a map of size
        // 1.
        prefs.putStringByProvider("key_fasy_app_whitelist", "{\"version\":1,\"rpkCallAllowedPkg\":[{\"rpkPackageName\":"
                + "\"com.example.rpk\",\"trustedCaller\":[{\"packageName\":\"com.example.a\",\"sign\":[\"s\"]}]}]}");
        assertEquals(1, WhitelistUtils.getRpkCallAllowedPkgMap(context).size());

        prefs.putStringByProvider("key_fasy_app_whitelist", "{\"version\":2}");
        // This read sees version 2 without rpkCallAllowedPkg, and the next call checks that the
        // map is then empty rather than the one built before.
        WhitelistUtils.getRpkCallAllowedPkgMap(context);

        assertTrue(WhitelistUtils.getRpkCallAllowedPkgMap(context).isEmpty());
    }
}
