package com.huawei.appgallery.presetconfig;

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
        public static final int[] ColorStateListItem;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;

        private styleable() {
        }

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 16844359, 1896087602, 1896088546};
            FontFamily = new int[]{1896088069, 1896088070, 1896088071, 1896088072, 1896088073, 1896088074, 1896088075};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 1896088067, 1896088076, 1896088078, 1896088079, 1896089264};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
        }
    }
}
