package com.huawei.appgallery.pagereplace.pagereplace;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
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
        public static final int[] ActionBar;
        public static final int[] ActionBarLayout;
        public static final int[] ActionMenuItemView;
        public static final int[] ActionMenuView;
        public static final int[] ActionMode;
        public static final int[] ActivityChooserView;
        public static final int[] AlertDialog;
        public static final int[] AnimatedStateListDrawableCompat;
        public static final int[] AnimatedStateListDrawableItem;
        public static final int[] AnimatedStateListDrawableTransition;
        public static final int[] AppCompatImageView;
        public static final int[] AppCompatSeekBar;
        public static final int[] AppCompatTextHelper;
        public static final int[] AppCompatTextView;
        public static final int[] AppCompatTheme;
        public static final int[] ButtonBarLayout;
        public static final int[] ColorStateListItem;
        public static final int[] CompoundButton;
        public static final int[] DrawerArrowToggle;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int[] LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout;
        public static final int[] ListPopupWindow;
        public static final int[] MenuGroup;
        public static final int[] MenuItem;
        public static final int[] MenuView;
        public static final int[] PopupWindow;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] RecycleListView;
        public static final int[] SearchView;
        public static final int[] Spinner;
        public static final int[] StateListDrawable;
        public static final int[] StateListDrawableItem;
        public static final int[] SwitchCompat;
        public static final int[] TextAppearance;
        public static final int[] Toolbar;
        public static final int[] View;
        public static final int[] ViewBackgroundHelper;
        public static final int[] ViewStubCompat;

        private styleable() {
        }

        static {
            ActionBar = new int[]{1896087629, 1896087637, 1896087638, 1896087858, 1896087859, 1896087860, 1896087861, 1896087862, 1896087863, 1896087906, 1896087924, 1896087925, 1896087958, 1896088105, 1896088124, 1896088130, 1896088131, 1896088456, 1896088474, 1896088502, 1896088653, 1896088781, 1896088845, 1896088859, 1896088860, 1896089040, 1896089044, 1896089209, 1896089223};
            ActionBarLayout = new int[]{16842931};
            ActionMenuItemView = new int[]{16843071};
            ActionMenuView = new int[0];
            ActionMode = new int[]{1896087629, 1896087637, 1896087792, 1896088105, 1896089044, 1896089223};
            ActivityChooserView = new int[]{1896087981, 1896088480};
            AlertDialog = new int[]{16842994, 1896087704, 1896087705, 1896088642, 1896088643, 1896088777, 1896088987, 1896088992};
            AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
            AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
            AppCompatImageView = new int[]{16843033, 1896089013, 1896089207, 1896089208};
            AppCompatSeekBar = new int[]{16843074, 1896089201, 1896089202, 1896089203};
            AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[]{16842804, 1896087620, 1896087621, 1896087622, 1896087623, 1896087624, 1896087938, 1896087939, 1896087940, 1896087941, 1896087943, 1896087944, 1896087945, 1896087946, 1896087962, 1896088035, 1896088068, 1896088078, 1896088550, 1896088635, 1896089109, 1896089166};
            AppCompatTheme = new int[]{16842839, 16842926, 1896087556, 1896087557, 1896087558, 1896087559, 1896087560, 1896087561, 1896087562, 1896087563, 1896087564, 1896087565, 1896087566, 1896087567, 1896087568, 1896087570, 1896087571, 1896087572, 1896087573, 1896087574, 1896087575, 1896087576, 1896087577, 1896087578, 1896087579, 1896087580, 1896087581, 1896087582, 1896087583, 1896087584, 1896087585, 1896087586, 1896087587, 1896087588, 1896087592, 1896087597, 1896087598, 1896087599, 1896087600, 1896087619, 1896087677, 1896087697, 1896087698, 1896087699, 1896087700, 1896087701, 1896087706, 1896087707, 1896087738, 1896087748, 1896087805, 1896087806, 1896087807, 1896087809, 1896087810, 1896087811, 1896087812, 1896087830, 1896087832, 1896087842, 1896087873, 1896087921, 1896087922, 1896087923, 1896087927, 1896087932, 1896087950, 1896087951, 1896087955, 1896087956, 1896087957, 1896088130, 1896088467, 1896088638, 1896088639, 1896088640, 1896088641, 1896088644, 1896088645, 1896088646, 1896088647, 1896088648, 1896088649, 1896088650, 1896088651, 1896088652, 1896088813, 1896088814, 1896088815, 1896088844, 1896088847, 1896088880, 1896088882, 1896088883, 1896088884, 1896088958, 1896088959, 1896088960, 1896088961, 1896089004, 1896089005, 1896089059, 1896089132, 1896089134, 1896089135, 1896089136, 1896089138, 1896089139, 1896089140, 1896089141, 1896089153, 1896089154, 1896089229, 1896089230, 1896089232, 1896089233, 1896089286, 1896089305, 1896089306, 1896089307, 1896089308, 1896089309, 1896089310, 1896089311, 1896089312, 1896089313, 1896089314};
            ButtonBarLayout = new int[]{1896087601};
            ColorStateListItem = new int[]{16843173, 16843551, 16844359, 1896087602, 1896088546};
            CompoundButton = new int[]{16843015, 1896087702, 1896087712, 1896087713};
            DrawerArrowToggle = new int[]{1896087614, 1896087615, 1896087649, 1896087804, 1896087942, 1896088097, 1896089003, 1896089184};
            FontFamily = new int[]{1896088069, 1896088070, 1896088071, 1896088072, 1896088073, 1896088074, 1896088075};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 1896088067, 1896088076, 1896088078, 1896088079, 1896089264};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 1896087925, 1896087930, 1896088730, 1896088983};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 1896087569, 1896087589, 1896087591, 1896087603, 1896087857, 1896088462, 1896088463, 1896088793, 1896088981, 1896089235};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 1896088851, 1896089034};
            PopupWindow = new int[]{16843126, 16843465, 1896088801, 1896088840, 1896088841};
            PopupWindowBackgroundState = new int[]{1896089021};
            RecycleListView = new int[]{1896088804, 1896088810};
            SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 1896087785, 1896087845, 1896087915, 1896088099, 1896088464, 1896088553, 1896088876, 1896088877, 1896088956, 1896088957, 1896089039, 1896089048, 1896089292};
            Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 1896088845};
            StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            StateListDrawableItem = new int[]{16843161};
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 1896088986, 1896089006, 1896089057, 1896089058, 1896089060, 1896089194, 1896089195, 1896089196, 1896089245, 1896089253, 1896089254};
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 1896088068, 1896088078, 1896089109, 1896089166};
            Toolbar = new int[]{16842927, 16843072, 1896087703, 1896087793, 1896087794, 1896087858, 1896087859, 1896087860, 1896087861, 1896087862, 1896087863, 1896088653, 1896088655, 1896088722, 1896088731, 1896088778, 1896088779, 1896088845, 1896089040, 1896089042, 1896089043, 1896089209, 1896089213, 1896089214, 1896089215, 1896089216, 1896089217, 1896089218, 1896089221, 1896089222};
            View = new int[]{16842752, 16842970, 1896088806, 1896088809, 1896089181};
            ViewBackgroundHelper = new int[]{16842964, 1896087639, 1896087640};
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        }
    }
}
