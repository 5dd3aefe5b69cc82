package com.huawei.phoneservice.faq.base.util;

/**
 * Holds the one FAQ/feedback SDK instance of the process.
 */
public final class FaqSdk {
    private static final Sdk SDK = new Sdk();

    private FaqSdk() {
    }

    public static Sdk getSdk() {
        return SDK;
    }
}
