package com.huawei.quickcard.yoga;

public final class R {

    public static final class string {
        private string() {
        }
    }

    private R() {
    }
}
