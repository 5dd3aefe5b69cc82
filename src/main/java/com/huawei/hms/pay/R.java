package com.huawei.hms.pay;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

    public static final class array {
        private array() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class interpolator {
        private interpolator() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        public static final int[] ActionBar = {
                1896087632, 1896087640, 1896087641, 1896087835, 1896087836, 1896087837, 1896087838, 1896087839, 1896087840, 1896087884, 1896087903, 1896087904, 1896087931, 1896088063, 1896088082, 1896088090, 1896088091, 1896088415, 1896088433, 1896088458, 1896088605, 1896088715, 1896088782, 1896088796, 1896088797, 1896088987, 1896088991, 1896089120, 1896089133
        };
        public static final int[] ActionBarLayout = {
                16842931
        };
        public static final int[] ActionMenuItemView = {
                16843071
        };
        public static final int[] ActionMenuView = {};
        public static final int[] ActionMode = {
                1896087632, 1896087640, 1896087792, 1896088063, 1896088991, 1896089133
        };
        public static final int[] ActivityChooserView = {
                1896087953, 1896088439
        };
        public static final int[] AlertDialog = {
                16842994, 1896087706, 1896087707, 1896088594, 1896088595, 1896088711, 1896088931, 1896088943
        };
        public static final int[] AnimatedStateListDrawableCompat = {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] AnimatedStateListDrawableItem = {
                16842960, 16843161
        };
        public static final int[] AnimatedStateListDrawableTransition = {
                16843161, 16843849, 16843850, 16843851
        };
        public static final int[] AppCompatImageView = {
                16843033, 1896088964, 1896089118, 1896089119
        };
        public static final int[] AppCompatSeekBar = {
                16843074, 1896089111, 1896089112, 1896089113
        };
        public static final int[] AppCompatTextHelper = {
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        public static final int[] AppCompatTextView = {
                16842804, 1896087623, 1896087624, 1896087625, 1896087626, 1896087627, 1896087913, 1896087914, 1896087915, 1896087916, 1896087918, 1896087919, 1896087920, 1896087921, 1896087934, 1896088002, 1896088026, 1896088036, 1896088504, 1896088587, 1896089040, 1896089076
        };
        public static final int[] AppCompatTheme = {
                16842839, 16842926, 1896087556, 1896087557, 1896087558, 1896087559, 1896087560, 1896087561, 1896087562, 1896087563, 1896087564, 1896087565, 1896087566, 1896087567, 1896087568, 1896087570, 1896087571, 1896087572, 1896087573, 1896087574, 1896087575, 1896087576, 1896087577, 1896087578, 1896087579, 1896087580, 1896087581, 1896087582, 1896087583, 1896087584, 1896087585, 1896087586, 1896087587, 1896087588, 1896087592, 1896087599, 1896087600, 1896087601, 1896087602, 1896087622, 1896087679, 1896087699, 1896087700, 1896087701, 1896087702, 1896087703, 1896087708, 1896087709, 1896087739, 1896087748, 1896087800, 1896087801, 1896087802, 1896087803, 1896087804, 1896087805, 1896087806, 1896087814, 1896087815, 1896087821, 1896087850, 1896087900, 1896087901, 1896087902, 1896087905, 1896087907, 1896087924, 1896087925, 1896087928, 1896087929, 1896087930, 1896088090, 1896088426, 1896088590, 1896088591, 1896088592, 1896088593, 1896088596, 1896088597, 1896088598, 1896088599, 1896088600, 1896088601, 1896088602, 1896088603, 1896088604, 1896088747, 1896088748, 1896088749, 1896088781, 1896088784, 1896088817, 1896088819, 1896088820, 1896088821, 1896088902, 1896088903, 1896088904, 1896088905, 1896088955, 1896088956, 1896089007, 1896089051, 1896089053, 1896089054, 1896089055, 1896089057, 1896089058, 1896089059, 1896089060, 1896089069, 1896089070, 1896089139, 1896089140, 1896089141, 1896089142, 1896089197, 1896089216, 1896089217, 1896089218, 1896089219, 1896089220, 1896089221, 1896089222, 1896089223, 1896089224, 1896089225
        };
        public static final int[] ButtonBarLayout = {
                1896087603
        };
        public static final int[] ColorStateListItem = {
                16843173, 16843551, 16844359, 1896087604, 1896088500
        };
        public static final int[] CompoundButton = {
                16843015, 1896087704, 1896087714, 1896087715
        };
        public static final int[] DrawerArrowToggle = {
                1896087617, 1896087618, 1896087649, 1896087799, 1896087917, 1896088055, 1896088954, 1896089094
        };
        public static final int[] FontFamily = {
                1896088027, 1896088028, 1896088029, 1896088030, 1896088031, 1896088032, 1896088033
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143, 16844144, 1896088025, 1896088034, 1896088036, 1896088037, 1896089173
        };
        public static final int[] GradientColor = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        public static final int[] GradientColorItem = {
                16843173, 16844052
        };
        public static final int[] LinearLayoutCompat = {
                16842927, 16842948, 16843046, 16843047, 16843048, 1896087904, 1896087906, 1896088664, 1896088927
        };
        public static final int[] LinearLayoutCompat_Layout = {
                16842931, 16842996, 16842997, 16843137
        };
        public static final int[] ListPopupWindow = {
                16843436, 16843437
        };
        public static final int[] MenuGroup = {
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        public static final int[] MenuItem = {
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 1896087569, 1896087589, 1896087591, 1896087605, 1896087834, 1896088421, 1896088422, 1896088727, 1896088925, 1896089144
        };
        public static final int[] MenuView = {
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 1896088788, 1896088985
        };
        public static final int[] PopupWindow = {
                16843126, 16843465, 1896088735, 1896088777, 1896088778
        };
        public static final int[] PopupWindowBackgroundState = {
                1896088972
        };
        public static final int[] RecycleListView = {
                1896088738, 1896088744
        };
        public static final int[] SearchView = {
                16842970, 16843039, 16843296, 16843364, 1896087785, 1896087822, 1896087893, 1896088057, 1896088423, 1896088506, 1896088813, 1896088814, 1896088900, 1896088901, 1896088986, 1896088995, 1896089203
        };
        public static final int[] Spinner = {
                16842930, 16843126, 16843131, 16843362, 1896088782
        };
        public static final int[] StateListDrawable = {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] StateListDrawableItem = {
                16843161
        };
        public static final int[] SwitchCompat = {
                16843044, 16843045, 16843074, 1896088930, 1896088957, 1896089005, 1896089006, 1896089008, 1896089104, 1896089105, 1896089106, 1896089154, 1896089162, 1896089163
        };
        public static final int[] TextAppearance = {
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 1896088026, 1896088036, 1896089040, 1896089076
        };
        public static final int[] Toolbar = {
                16842927, 16843072, 1896087705, 1896087793, 1896087794, 1896087835, 1896087836, 1896087837, 1896087838, 1896087839, 1896087840, 1896088605, 1896088606, 1896088656, 1896088665, 1896088712, 1896088713, 1896088782, 1896088987, 1896088989, 1896088990, 1896089120, 1896089124, 1896089125, 1896089126, 1896089127, 1896089128, 1896089129, 1896089131, 1896089132
        };
        public static final int[] View = {
                16842752, 16842970, 1896088740, 1896088743, 1896089091
        };
        public static final int[] ViewBackgroundHelper = {
                16842964, 1896087642, 1896087643
        };
        public static final int[] ViewStubCompat = {
                16842960, 16842994, 16842995
        };

        private styleable() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }
}
