package com.huawei.hms.petalspeed.speedtest.common;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }
    }
}
