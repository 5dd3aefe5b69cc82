package com.huawei.pnodesupport;

public final class R {

    private R() {

    }

    public static final class anim {

        private anim() {

        }
    }

    public static final class animator {

        private animator() {

        }
    }

    public static final class array {

        private array() {

        }
    }

    public static final class attr {

        private attr() {

        }
    }

    public static final class bool {

        private bool() {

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

    public static final class interpolator {

        private interpolator() {

        }
    }

    public static final class layout {

        private layout() {

        }
    }

    public static final class plurals {

        private plurals() {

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
        public static final int[] ActionBar = {
                0x71040052, 0x7104005a, 0x7104005b, 0x7104013a,
                0x7104013b, 0x7104013c, 0x7104013d, 0x7104013e,
                0x7104013f, 0x7104016b, 0x7104017e, 0x7104017f,
                0x710401a0, 0x71040233, 0x71040246, 0x7104024e,
                0x7104024f, 0x71040394, 0x710403a6, 0x710403c2,
                0x7104045a, 0x710404da, 0x7104051d, 0x7104052b,
                0x7104052c, 0x710405f1, 0x710405f5, 0x7104069d,
                0x710406ab
        };
        public static final int[] ActionBarLayout = {
                0x010100b3
        };
        public static final int[] ActionMenuItemView = {
                0x0101013f
        };
        public static final int[] ActionMenuView = {

        };
        public static final int[] ActionMode = {
                0x71040052, 0x7104005a, 0x710400f8, 0x71040233,
                0x710405f5, 0x710406ab
        };
        public static final int[] ActivityChooserView = {
                0x710401b7, 0x710403ac
        };
        public static final int[] AlertDialog = {
                0x010100f2, 0x710400a0, 0x710400a1, 0x7104044f,
                0x71040450, 0x710404d6, 0x710405b2, 0x710405c1
        };
        public static final int[] AnimatedStateListDrawableCompat = {
                0x0101011c, 0x01010194, 0x01010195, 0x01010196,
                0x0101030c, 0x0101030d
        };
        public static final int[] AnimatedStateListDrawableItem = {
                0x010100d0, 0x01010199
        };
        public static final int[] AnimatedStateListDrawableTransition = {
                0x01010199, 0x01010449, 0x0101044a, 0x0101044b
        };
        public static final int[] AppCompatImageView = {
                0x01010119, 0x710405d6, 0x7104069b, 0x7104069c
        };
        public static final int[] AppCompatSeekBar = {
                0x01010142, 0x71040694, 0x71040695, 0x71040696
        };
        public static final int[] AppCompatTextHelper = {
                0x01010034, 0x0101016d, 0x0101016e, 0x0101016f,
                0x01010170, 0x01010392, 0x01010393
        };
        public static final int[] AppCompatTextView = {
                0x01010034, 0x71040048, 0x71040049, 0x7104004a,
                0x7104004b, 0x7104004c, 0x7104018c, 0x7104018d,
                0x7104018e, 0x7104018f, 0x71040191, 0x71040192,
                0x71040193, 0x71040194, 0x710401a4, 0x710401ed,
                0x7104020e, 0x71040218, 0x710403f3, 0x71040448,
                0x71040638, 0x71040671
        };
        public static final int[] AppCompatTheme = {
                0x01010057, 0x010100ae, 0x71040004, 0x71040005,
                0x71040006, 0x71040007, 0x71040008, 0x71040009,
                0x7104000a, 0x7104000b, 0x7104000c, 0x7104000d,
                0x7104000e, 0x7104000f, 0x71040010, 0x71040012,
                0x71040013, 0x71040014, 0x71040015, 0x71040016,
                0x71040017, 0x71040018, 0x71040019, 0x7104001a,
                0x7104001b, 0x7104001c, 0x7104001d, 0x7104001e,
                0x7104001f, 0x71040020, 0x71040021, 0x71040022,
                0x71040023, 0x71040024, 0x71040028, 0x7104002f,
                0x71040030, 0x71040031, 0x71040032, 0x71040047,
                0x71040084, 0x71040099, 0x7104009a, 0x7104009b,
                0x7104009c, 0x7104009d, 0x710400a2, 0x710400a3,
                0x710400c2, 0x710400cc, 0x71040105, 0x71040106,
                0x71040107, 0x71040109, 0x7104010a, 0x7104010b,
                0x7104010c, 0x7104011e, 0x71040120, 0x7104012a,
                0x71040149, 0x7104017b, 0x7104017c, 0x7104017d,
                0x71040181, 0x71040186, 0x71040198, 0x71040199,
                0x7104019d, 0x7104019e, 0x7104019f, 0x7104024e,
                0x7104039f, 0x7104044b, 0x7104044c, 0x7104044d,
                0x7104044e, 0x71040451, 0x71040452, 0x71040453,
                0x71040454, 0x71040455, 0x71040456, 0x71040457,
                0x71040458, 0x71040459, 0x710404fa, 0x710404fb,
                0x710404fc, 0x7104051c, 0x7104051f, 0x71040540,
                0x71040542, 0x71040543, 0x71040544, 0x71040595,
                0x71040596, 0x71040597, 0x71040598, 0x710405cd,
                0x710405ce, 0x71040606, 0x7104064f, 0x71040651,
                0x71040652, 0x71040653, 0x71040655, 0x71040656,
                0x71040657, 0x71040658, 0x71040664, 0x71040665,
                0x710406b1, 0x710406b2, 0x710406b4, 0x710406b5,
                0x710406ee, 0x71040701, 0x71040702, 0x71040703,
                0x71040704, 0x71040705, 0x71040706, 0x71040707,
                0x71040708, 0x71040709, 0x7104070a
        };
        public static final int[] ButtonBarLayout = {
                0x71040033
        };
        public static final int[] ColorStateListItem = {
                0x010101a5, 0x0101031f, 0x01010647, 0x71040034,
                0x710403ef
        };
        public static final int[] CompoundButton = {
                0x01010107, 0x7104009e, 0x710400a8, 0x710400a9
        };
        public static final int[] DrawerArrowToggle = {
                0x71040041, 0x71040042, 0x71040066, 0x71040104,
                0x71040190, 0x7104022b, 0x710405cc, 0x71040683
        };
        public static final int[] FontFamily = {
                0x7104020f, 0x71040210, 0x71040211, 0x71040212,
                0x71040213, 0x71040214, 0x71040215
        };
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7104020d, 0x71040216, 0x71040218,
                0x71040219, 0x710406d5
        };
        public static final int[] Fragment = {
                0x01010003, 0x010100d0, 0x010100d1
        };
        public static final int[] FragmentContainerView = {
                0x01010003, 0x010100d1
        };
        public static final int[] GradientColor = {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
                0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
                0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        public static final int[] GradientColorItem = {
                0x010101a5, 0x01010514
        };
        public static final int[] HwClickEffect = {
                0x7104026b, 0x7104028a, 0x7104028b, 0x7104028c,
                0x7104028d, 0x7104028e, 0x7104028f
        };
        public static final int[] HwDotsPageIndicator = {
                0x71040265, 0x71040266, 0x71040267, 0x71040268,
                0x71040269, 0x71040299, 0x7104029a, 0x710402c2,
                0x710402c3, 0x710402d8, 0x710402e0, 0x710402e1,
                0x710402e2, 0x710402f0, 0x710402f2, 0x710402f4,
                0x710402ff, 0x71040304, 0x71040305, 0x71040346,
                0x71040347, 0x71040348, 0x71040375, 0x71040376,
                0x71040384, 0x71040385, 0x71040386, 0x71040387,
                0x71040388
        };
        public static final int[] HwFocusGradientLinearLayout = {
                0x710402c4, 0x710402c5, 0x710402c7, 0x710402cd,
                0x710402ce, 0x710402cf, 0x710402d0, 0x710402d3
        };
        public static final int[] HwTranslateAnimation = {
                0x710402d6, 0x710402d7, 0x7104037f, 0x71040380
        };
        public static final int[] HwViewPager = {
                0x010100c4, 0x7104034d, 0x7104034e, 0x7104038b,
                0x7104038c, 0x7104038d, 0x7104038f
        };
        public static final int[] LinearLayoutCompat = {
                0x010100af, 0x010100c4, 0x01010126, 0x01010127,
                0x01010128, 0x7104017f, 0x71040184, 0x710404a7,
                0x710405ae
        };
        public static final int[] LinearLayoutCompat_Layout = {
                0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
        };
        public static final int[] ListPopupWindow = {
                0x010102ac, 0x010102ad
        };
        public static final int[] MenuGroup = {
                0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
                0x010101df, 0x010101e0
        };
        public static final int[] MenuItem = {
                0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
                0x01010194, 0x010101de, 0x010101df, 0x010101e1,
                0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
                0x0101026f, 0x71040011, 0x71040025, 0x71040027,
                0x71040035, 0x71040139, 0x7104039a, 0x7104039b,
                0x710404e6, 0x710405ac, 0x710406b7
        };
        public static final int[] MenuView = {
                0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
                0x0101012f, 0x01010130, 0x01010131, 0x71040523,
                0x710405eb
        };
        public static final int[] PopupWindow = {
                0x01010176, 0x010102c9, 0x710404ee, 0x71040518,
                0x71040519
        };
        public static final int[] PopupWindowBackgroundState = {
                0x710405de
        };
        public static final int[] RecycleListView = {
                0x710404f1, 0x710404f7
        };
        public static final int[] RecyclerView = {
                0x010100c4, 0x010100eb, 0x010100f1, 0x710401d3,
                0x710401d4, 0x710401d5, 0x710401d6, 0x710401d7,
                0x710403f9, 0x71040557, 0x710405cb, 0x710405d7
        };
        public static final int[] SearchView = {
                0x010100da, 0x0101011f, 0x01010220, 0x01010264,
                0x710400f1, 0x7104012d, 0x71040174, 0x7104022d,
                0x7104039c, 0x710403f6, 0x7104053c, 0x7104053d,
                0x71040593, 0x71040594, 0x710405f0, 0x710405f9,
                0x710406f4
        };
        public static final int[] Spinner = {
                0x010100b2, 0x01010176, 0x0101017b, 0x01010262,
                0x7104051d
        };
        public static final int[] StateListDrawable = {
                0x0101011c, 0x01010194, 0x01010195, 0x01010196,
                0x0101030c, 0x0101030d
        };
        public static final int[] StateListDrawableItem = {
                0x01010199
        };
        public static final int[] SwitchCompat = {
                0x01010124, 0x01010125, 0x01010142, 0x710405b1,
                0x710405cf, 0x71040604, 0x71040605, 0x71040607,
                0x7104068d, 0x7104068e, 0x7104068f, 0x710406c2,
                0x710406ca, 0x710406cb
        };
        public static final int[] TextAppearance = {
                0x01010095, 0x01010096, 0x01010097, 0x01010098,
                0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
                0x01010163, 0x01010164, 0x010103ac, 0x01010585,
                0x7104020e, 0x71040218, 0x71040638, 0x71040671
        };
        public static final int[] Toolbar = {
                0x010100af, 0x01010140, 0x7104009f, 0x710400f9,
                0x710400fa, 0x7104013a, 0x7104013b, 0x7104013c,
                0x7104013d, 0x7104013e, 0x7104013f, 0x7104045a,
                0x7104045c, 0x7104049f, 0x710404a8, 0x710404d7,
                0x710404d8, 0x7104051d, 0x710405f1, 0x710405f3,
                0x710405f4, 0x7104069d, 0x710406a1, 0x710406a2,
                0x710406a3, 0x710406a4, 0x710406a5, 0x710406a6,
                0x710406a9, 0x710406aa
        };
        public static final int[] View = {
                0x01010000, 0x010100da, 0x710404f3, 0x710404f6,
                0x71040680
        };
        public static final int[] ViewBackgroundHelper = {
                0x010100d4, 0x7104005c, 0x7104005d
        };
        public static final int[] ViewStubCompat = {
                0x010100d0, 0x010100f2, 0x010100f3
        };

        private styleable() {

        }
    }
}
