package com.huawei.appmarket.sdk;

public final class R {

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

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] ActionBar = {
                1896087630, 1896087638, 1896087639, 1896087867, 1896087868, 1896087869, 1896087870,
                1896087871, 1896087872, 1896087915, 1896087933, 1896087934, 1896088025, 1896088294, 1896088313,
                1896088319, 1896088320, 1896088658, 1896088676, 1896088706, 1896088857, 1896089020, 1896089084,
                1896089098, 1896089099, 1896089280, 1896089284, 1896089449, 1896089463
        };

        public static final int[] ActionBarLayout = {
                16842931
        };

        public static final int[] ActionMenuItemView = {
                16843071
        };

        public static final int[] ActionMenuView = {
        };

        public static final int[] ActionMode = {
                1896087630, 1896087638, 1896087801, 1896088294, 1896089284, 1896089463
        };

        public static final int[] ActivityChooserView = {
                1896088048, 1896088682
        };

        public static final int[] AlertDialog = {
                16842994, 1896087713, 1896087714, 1896088846, 1896088847, 1896089016, 1896089226,
                1896089231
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
                16843033, 1896089252, 1896089447, 1896089448
        };

        public static final int[] AppCompatSeekBar = {
                16843074, 1896089441, 1896089442, 1896089443
        };

        public static final int[] AppCompatTextHelper = {
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };

        public static final int[] AppCompatTextView = {
                16842804, 1896087621, 1896087622, 1896087623, 1896087624, 1896087625,
                1896087999, 1896088000, 1896088001, 1896088002, 1896088004, 1896088005, 1896088006, 1896088007,
                1896088029, 1896088213, 1896088246, 1896088256, 1896088754, 1896088839, 1896089349, 1896089406
        };

        public static final int[] AppCompatTheme = {
                16842839, 16842926, 1896087557, 1896087558, 1896087559, 1896087560, 1896087561,
                1896087562, 1896087563, 1896087564, 1896087565, 1896087566, 1896087567, 1896087568, 1896087569,
                1896087571, 1896087572, 1896087573, 1896087574, 1896087575, 1896087576, 1896087577, 1896087578,
                1896087579, 1896087580, 1896087581, 1896087582, 1896087583, 1896087584, 1896087585, 1896087586,
                1896087587, 1896087588, 1896087589, 1896087593, 1896087598, 1896087599, 1896087600, 1896087601,
                1896087620, 1896087686, 1896087706, 1896087707, 1896087708, 1896087709, 1896087710, 1896087715,
                1896087716, 1896087747, 1896087757, 1896087814, 1896087815, 1896087816, 1896087818, 1896087819,
                1896087820, 1896087821, 1896087839, 1896087841, 1896087851, 1896087882, 1896087930, 1896087931,
                1896087932, 1896087936, 1896087941, 1896088011, 1896088012, 1896088022, 1896088023, 1896088024,
                1896088319, 1896088669, 1896088842, 1896088843, 1896088844, 1896088845, 1896088848, 1896088849,
                1896088850, 1896088851, 1896088852, 1896088853, 1896088854, 1896088855, 1896088856, 1896089052,
                1896089053, 1896089054, 1896089083, 1896089086, 1896089119, 1896089121, 1896089122, 1896089123,
                1896089197, 1896089198, 1896089199, 1896089200, 1896089243, 1896089244, 1896089299, 1896089372,
                1896089374, 1896089375, 1896089376, 1896089378, 1896089379, 1896089380, 1896089381, 1896089393,
                1896089394, 1896089469, 1896089470, 1896089472, 1896089473, 1896089571, 1896089591, 1896089592,
                1896089593, 1896089594, 1896089595, 1896089596, 1896089597, 1896089598, 1896089599, 1896089600
        };

        public static final int[] ButtonBarLayout = {
                1896087602
        };

        public static final int[] Capability = {
                1896089117, 1896089218
        };

        public static final int[] ColorStateListItem = {
                16843173, 16843551, 16844359, 1896087603, 1896088750
        };

        public static final int[] CompoundButton = {
                16843015, 1896087711, 1896087721, 1896087722
        };

        public static final int[] CoordinatorLayout = {
                1896088523, 1896089027
        };

        public static final int[] CoordinatorLayout_Layout = {
                16842931, 1896088559, 1896088560, 1896088561, 1896088610, 1896088620, 1896088621
        };

        public static final int[] DrawerArrowToggle = {
                1896087615, 1896087616, 1896087650, 1896087813, 1896088003, 1896088275,
                1896089242, 1896089424
        };

        public static final int[] FontFamily = {
                1896088247, 1896088248, 1896088249, 1896088250, 1896088251, 1896088252, 1896088253
        };

        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143, 16844144, 1896088245, 1896088254,
                1896088256, 1896088257, 1896089549
        };

        public static final int[] Fragment = {
                16842755, 16842960, 16842961
        };

        public static final int[] FragmentContainerView = {
                16842755, 16842961
        };

        public static final int[] GradientColor = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };

        public static final int[] GradientColorItem = {
                16843173, 16844052
        };

        public static final int[] LinearLayoutCompat = {
                16842927, 16842948, 16843046, 16843047, 16843048, 1896087934, 1896087939,
                1896088968, 1896089222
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
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 1896087570, 1896087590, 1896087592, 1896087604,
                1896087866, 1896088664, 1896088665, 1896089032, 1896089220, 1896089475
        };

        public static final int[] MenuView = {
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 1896089090,
                1896089274
        };

        public static final int[] PopupWindow = {
                16843126, 16843465, 1896089040, 1896089079, 1896089080
        };

        public static final int[] PopupWindowBackgroundState = {
                1896089261
        };

        public static final int[] RecycleListView = {
                1896089043, 1896089049
        };

        public static final int[] SearchView = {
                16842970, 16843039, 16843296, 16843364, 1896087794, 1896087854, 1896087924,
                1896088277, 1896088666, 1896088757, 1896089115, 1896089116, 1896089195, 1896089196, 1896089279,
                1896089288, 1896089578
        };

        public static final int[] Spinner = {
                16842930, 16843126, 16843131, 16843362, 1896089084
        };

        public static final int[] StateListDrawable = {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };

        public static final int[] StateListDrawableItem = {
                16843161
        };

        public static final int[] SwitchCompat = {
                16843044, 16843045, 16843074, 1896089225, 1896089245, 1896089297, 1896089298,
                1896089300, 1896089434, 1896089435, 1896089436, 1896089530, 1896089538, 1896089539
        };

        public static final int[] TextAppearance = {
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 1896088246, 1896088256, 1896089349, 1896089406
        };

        public static final int[] Toolbar = {
                16842927, 16843072, 1896087712, 1896087802, 1896087803, 1896087867, 1896087868,
                1896087869, 1896087870, 1896087871, 1896087872, 1896088857, 1896088859, 1896088960, 1896088970,
                1896089017, 1896089018, 1896089084, 1896089280, 1896089282, 1896089283, 1896089449, 1896089453,
                1896089454, 1896089455, 1896089456, 1896089457, 1896089458, 1896089461, 1896089462
        };

        public static final int[] View = {
                16842752, 16842970, 1896089045, 1896089048, 1896089421
        };

        public static final int[] ViewBackgroundHelper = {
                16842964, 1896087640, 1896087641
        };

        public static final int[] ViewStubCompat = {
                16842960, 16842994, 16842995
        };
    }
}
