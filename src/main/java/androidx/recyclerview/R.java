package androidx.recyclerview;

public final class R {
  public static final class attr {
    public static final int fastScrollEnabled = 1896088009;
    public static final int fastScrollHorizontalThumbDrawable = 1896088010;
    public static final int fastScrollHorizontalTrackDrawable = 1896088011;
    public static final int fastScrollVerticalThumbDrawable = 1896088012;
    public static final int fastScrollVerticalTrackDrawable = 1896088013;
    public static final int layoutManager = 1896088556;
    public static final int reverseLayout = 1896088901;
    public static final int spanCount = 1896089002;
    public static final int stackFromEnd = 1896089014;
    public static final int recyclerViewStyle;

    static {
      recyclerViewStyle = 1896088889;
    }

    private attr() {}
  }

  public static final class dimen {
    public static final int fastscroll_default_thickness = 1896284960;
    public static final int fastscroll_margin = 1896284961;
    public static final int fastscroll_minimum_range = 1896284962;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 1896285740;
    public static final int item_touch_helper_swipe_escape_max_velocity = 1896285741;
    public static final int item_touch_helper_swipe_escape_velocity = 1896285742;

    private dimen() {}
  }

  public static final class id {
    public static final int item_touch_helper_previous_elevation = 1896482227;

    private id() {}
  }

  public static final class styleable {
    public static final int[] RecyclerView = { 16842948, 16842987, 16842993, 1896088009, 1896088010, 1896088011, 1896088012, 1896088013, 1896088556, 1896088901, 1896089002, 1896089014 };

    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;

    private styleable() {}
  }
}
