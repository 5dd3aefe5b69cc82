package com.huawei.appgallery.foundation.ui.framework.fragment.utils;

/**
 * Scene codes are ints. NONE is -1 so that zero remains a real scene, FIRST_SHOW_HOMEPAGE.
 */
public interface MetricScene {
    int NONE = -1;

    /**
     * First open the homepage and display
     */
    int FIRST_SHOW_HOMEPAGE = 0;

    /**
     * Select the next Tab for the first time
     */
    int FIRST_SELECT_NEXT_TAB = 1;

    /**
     * Details page layoutComplete end point
     */
    int DETAIL_LAYOUT_FINISH = 2;

    /**
     * Search hot search menu display
     */
    int SEARCH_HOT = 3;

    /**
     * Search auto-complete display
     */
    int SEARCH_AUTO = 4;

    /**
     * Search result display
     */
    int SEARCH_RESULT = 5;

}
