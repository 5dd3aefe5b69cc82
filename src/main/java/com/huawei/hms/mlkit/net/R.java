package com.huawei.hms.mlkit.net;

/**
 * R class
 */
public final class R {
    private R() {
    }


    public static final class string {
        private string() {
        }

    }

    public static final class array {
        private array() {
        }

    }
}
