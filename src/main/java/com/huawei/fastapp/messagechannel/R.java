package com.huawei.fastapp.messagechannel;

/**
 * Resource ids for messagechannel module.
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x71110069;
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

        public static final int Theme_Transparent = 0x7112028d;
    }

    public static final class id {
        private id() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }
}
