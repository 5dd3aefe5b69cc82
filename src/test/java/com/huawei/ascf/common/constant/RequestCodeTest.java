package com.huawei.ascf.common.constant;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * The codes handed out for activity results are none of the fixed permission codes.
 */
public class RequestCodeTest {
    @Test
    public void dynamicCodesDifferFromTheFixedCodes() {
        int first = RequestCode.nextRequestCode();
        int second = RequestCode.nextRequestCode();
        for (RequestCode fixed : RequestCode.values()) {
            assertNotEquals(fixed.name(), fixed.getCode(), first);
            assertNotEquals(fixed.name(), fixed.getCode(), second);
        }
    }
}
