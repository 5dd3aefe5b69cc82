package com.huawei.fastapp.messagechannel;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_Transparent = 0x7112028d;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x71110069;
    }
}
