/*
 * Gives checkUrlStatus one rule group named "1" that lists a pay host, then tries four calls. For
 * the url on that host, pay types 6 and 0 give false while type 5 gives true. For a url on another
 * host, type 6 gives true.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The pay rules as a web page's url is checked against the rule engine's meta data: "1" holds the Alipay rules,
 * "0" the WeChat ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRuleManagerTest {
    /**
     * Builds one rule group: its name picks the pay rule set and its values are rule strings of
     * the form "url:<host>".
     */
    private static RuleEngineMetaData metaData(String name, String... values) {
        RuleEngineMetaData metaData = new RuleEngineMetaData();
        metaData.setName(name);
        metaData.setMetaDataList(Arrays.asList(values));
        return metaData;
    }

    @Test
    public void urlIsBlockedOnlyByTheRulesOfItsPayType() {
        // A single group, so every call below is matched against the same one entry.
        List<RuleEngineMetaData> rules = Collections.singletonList(metaData("1", "url:pay.example.com"));

        assertFalse(PayRuleManager.INSTANCE.checkUrlStatus(6, "https://pay.example.com/order", rules));
        assertFalse(PayRuleManager.INSTANCE.checkUrlStatus(0, "https://pay.example.com/order", rules));
        assertTrue(PayRuleManager.INSTANCE.checkUrlStatus(5, "https://pay.example.com/order", rules));
        // Same pay type 6 as the first call but a different host, so the result here hangs only on
        // the url.
        assertTrue(PayRuleManager.INSTANCE.checkUrlStatus(6, "https://other.example.com/order", rules));
    }
}
