/*
 * Fallback ChildAccountProtect named by @DefaultImpl: it loads no configuration and reports
 * protection off and nothing blocked.
 */
package com.huawei.appgallery.foundation.account.control;

public class DefaultChildAccountProtectImpl implements ChildAccountProtect {
    @Override
    public void getChildConfig() {

    }

    @Override
    public boolean enableChildAccountProtect() {
        return false;
    }

    @Override
    public boolean isChildBlock(String s) {
        return false;
    }
}
