package com.huawei.appgallery.agd.nativead;

public final class R {
    /**
     * Prevent instantiation, Empty constructor
     */
    private R() {
    }

    public static final class string {
        /**
         * Prevent instantiation, Empty constructor
         */
        private string() {
        }
    }

    public static final class attr {
        /**
         * Prevent instantiation, Empty constructor
         */
        private attr() {
        }
    }

    public static final class bool {
        /**
         * Prevent instantiation, Empty constructor
         */
        private bool() {
        }
    }

    public static final class color {
        /**
         * Prevent instantiation, Empty constructor
         */
        private color() {
        }
    }

    public static final class dimen {
        /**
         * Prevent instantiation, Empty constructor
         */
        private dimen() {
        }
    }

    public static final class drawable {
        /**
         * Prevent instantiation, Empty constructor
         */
        private drawable() {
        }
    }

    public static final class layout {
        /**
         * Prevent instantiation, Empty constructor
         */
        private layout() {
        }
    }

    public static final class style {
        /**
         * Prevent instantiation, Empty constructor
         */
        private style() {
        }
    }

    public static final class id {
        /**
         * Prevent instantiation, Empty constructor
         */
        private id() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] Fragment;
        public static final int[] FragmentContainerView;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int[] PPSBannerView;
        public static final int[] PPSRoundCornerLayout;
        public static final int[] RecyclerView;
        public static final int[] hiad_circle;
        public static final int[] hiad_clicktracker;
        public static final int[] hiad_progress_button;
        public static final int[] nativead_BaseDownloadButton;

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 16844359, 1896087602, 1896088546};
            CoordinatorLayout = new int[]{1896088523, 1896089027};
            CoordinatorLayout_Layout = new int[]{16842931, 1896088559, 1896088560, 1896088561, 1896088610,
                    1896088620, 1896088621};
            FontFamily = new int[]{1896088069, 1896088070, 1896088071, 1896088072, 1896088073, 1896088074,
                    1896088075};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 1896088067, 1896088076,
                    1896088078, 1896088079, 1896089264};
            Fragment = new int[]{16842755, 16842960, 16842961};
            FragmentContainerView = new int[]{16842755, 16842961};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                    16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
            PPSBannerView = new int[]{1896088110, 1896088111};
            PPSRoundCornerLayout = new int[]{1896088117};
            RecyclerView = new int[]{
                    16842948, 16842987, 16842993,
                    1896088009, 1896088010,
                    1896088011, 1896088012,
                    1896088013,
                    1896088556,
                    1896088901,
                    1896089002,
                    1896089014
            };
            hiad_circle = new int[]{
                    1896088863, 1896088864, 1896088865,
                    1896088866, 1896088867,
                    1896088868, 1896088869,
                    1896088870, 1896088871,
                    1896088872
            };
            hiad_clicktracker = new int[]{
                    1896089250
            };
            hiad_progress_button = new int[]{1896088112, 1896088113, 1896088114,
                    1896088115, 1896088116, 1896088118,
                    1896088119, 1896088120, 1896088121};
            nativead_BaseDownloadButton = new int[]{16843039, 16843040,
                    16843071,
                    16843072, 16843087,
                    1896087696, 1896087708,
                    1896087709, 1896087710,
                    1896087711, 1896088856,
                    1896088861, 1896088862
            };
        }

        /**
         * Prevent instantiation, Empty constructor
         */
        private styleable() {
        }
    }

    public static final class xml {
        /**
         * Prevent instantiation, Empty constructor
         */
        private xml() {
        }
    }

    public static final class animator {
        /**
         * Prevent instantiation, Empty constructor
         */
        private animator() {
        }
    }

    public static final class anim {
        /**
         * Prevent instantiation, Empty constructor
         */
        private anim() {
        }
    }

    public static final class plurals {
        /**
         * Prevent instantiation, Empty constructor
         */
        private plurals() {
        }
    }

    public static final class array {
        /**
         * Prevent instantiation, Empty constructor
         */
        private array() {
        }
    }

    public static final class integer {
        /**
         * Prevent instantiation, Empty constructor
         */
        private integer() {
        }
    }
}
