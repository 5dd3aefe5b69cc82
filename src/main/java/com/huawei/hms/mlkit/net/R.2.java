package com.huawei.hms.mlkit.net;

/**
 * R class
 */
public final class R {
    private R() {
    }
}
