package com.huawei.fastapp.messagechannel;

/**
 * Resource ids for messagechannel module.
 */
public final class R {
    public static final class string {
        private string() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class array {
        private array() {
        }
    }

    /**
     * Styles resource
     */
    public static final class style {
        private style() {
        }
    }

    public static final class id {
        private id() {
        }
    }
}
