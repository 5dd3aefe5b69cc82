package com.huawei.game.antiaddiction;

public final class R {

    public static final class drawable {

        private drawable() {
        }
    }

    public static final class anim {

        private anim() {
        }
    }

    public static final class attr {

        private attr() {
        }
    }

    public static final class layout {

        private layout() {
        }
    }

    public static final class color {
        private color() {

        }
    }

    public static final class dimen {
        private dimen() {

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

    public static final class id {
        private id() {

        }
    }

    public static final class styleable {

        private styleable() {

        }

        public static final int[] HuaweiIdAuthButton = {
                1896088453, 1896088454, 1896088455
        };
        public static final int[] HwCloudAlertDialog = {
                1896087704, 1896087705, 1896088553, 1896088642, 1896088643, 1896088777, 1896088987, 1896088992
        };
        public static final int[] HwCloudButtonBarLayout = {
                1896087601
        };
        public static final int[] HwCloudRecycleListView = {
                1896088804, 1896088810
        };
    }
}
