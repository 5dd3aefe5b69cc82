package com.huawei.hmf.dynamicmodule.manager;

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

    public static final class dimen {

        private dimen() {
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

    public static final class integer {

        private integer() {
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

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 1896087604, 1896088495};
        public static final int[] FontFamily = {1896088023, 1896088024, 1896088025, 1896088026, 1896088027,
                1896088028, 1896088029};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 1896088021,
                1896088030, 1896088032, 1896088033, 1896089168};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 1896087972, 1896087973,
                1896087974, 1896087975, 1896087976, 1896088504, 1896088835, 1896088948, 1896088960};

        private styleable() {
        }
    }
}
