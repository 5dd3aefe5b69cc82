package com.huawei.fastapp;

import static org.junit.Assert.assertArrayEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MmkvWhiteListConfigTest {
    @Test
    public void nullWideScreenAndJumpOutStillSaveTheLaterKeys() {
        JSONObject config = JSON.parseObject(
                "{\"f_wide_screen\":null,\"activityJumpOut\":null,\"f_r_j\":[\"com.example.a\"]}");

        MmkvWhiteListConfig.saveWhiteListConfig(config);

        MMKV kv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        assertArrayEquals(new String[] {"com.example.a"}, kv.decodeStringSet("f_r_j").toArray());
    }
}
