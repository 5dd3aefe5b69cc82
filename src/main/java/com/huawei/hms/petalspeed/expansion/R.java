package com.huawei.hms.petalspeed.expansion;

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
