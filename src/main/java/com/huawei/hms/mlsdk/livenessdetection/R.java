package com.huawei.hms.mlsdk.livenessdetection;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class array {
        private array() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class styleable {
        // attribute resource ids of the CircleProgressView styleable
        public static final int[] CircleProgressView = new int[]{
                1896087628,
                1896088988,
                1896089090,
                1896089091,
                1896089092,
                1896089093,
                1896089094,
                1896089095,
                1896089096,
                1896089097,
                1896089098,
                1896089099,
                1896089100,
                1896089101,
                1896089102,
                1896089103,
                1896089104,
                1896089105
        };

        private styleable() {
        }
    }
}
