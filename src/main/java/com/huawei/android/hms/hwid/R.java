package com.huawei.android.hms.hwid;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class styleable {
        public static final int[] HuaweiIdAuthButton = {
                1896088453,
                1896088454,
                1896088455
        };

        private styleable() {
        }
    }
}
