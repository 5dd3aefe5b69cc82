package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JSON object that a quick card's expressions reach (QuickAbilityManager's default objects): parse and
 * stringify round-trip, and text that isn't JSON parses to an empty object rather than failing the expression.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonAbilityTest {
    @Test
    public void cardExpressionsParseAndStringifyJson() throws Exception {
        ExpressionEngine2.init(); // as FastSDKProxy.init and FastApplication do
        ExpressionEngine3 vm = new ExpressionEngine3(null);
        assertEquals("{\"a\":[1,2]}", vm.evaluate("${JSON.stringify(JSON.parse('{\"a\":[1,2]}'))}", true));
        assertEquals("{}", vm.evaluate("${JSON.stringify(JSON.parse('not json'))}", true));
    }
}
