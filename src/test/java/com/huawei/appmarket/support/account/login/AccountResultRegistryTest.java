/*
 * Checks that registering a second manual login result replaces the first, so getManual returns
 * the latest one; two distinct stubs make a stale entry visible.
 */
package com.huawei.appmarket.support.account.login;

import static org.junit.Assert.assertSame;

import com.huawei.appgallery.foundation.account.bean.AccountInfo;
import com.huawei.appgallery.foundation.account.bean.HwIDBundleBuilder;
import com.huawei.appgallery.foundation.account.listener.IAccountResult;

import org.junit.Test;

public class AccountResultRegistryTest {
    @Test
    public void aSecondManualLoginGetsItsOwnResult() {
        IAccountResult first = new Result();
        IAccountResult second = new Result();
        AccountResultRegistry.registerManual(first);
        AccountResultRegistry.registerManual(second);
        assertSame(second, AccountResultRegistry.getManual());
    }

    /**
     * A do-nothing result that builds no bundle and ignores the outcome; only its identity matters
     * to assertSame.
     */
    private static class Result implements IAccountResult {
        @Override
        public HwIDBundleBuilder makeBuilder() {
            return null;
        }

        @Override
        public void onHwIDResult(boolean result, AccountInfo iLoginResult) {
        }
    }
}
