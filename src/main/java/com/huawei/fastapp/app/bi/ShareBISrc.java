/*
 * Maps share-source indexes to the names used in BI reports through a parallel array.
 */
package com.huawei.fastapp.app.bi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareBISrc {
    /**
     * Each index is the position of its name in SRC_NAMES, e.g. 12 gives homeTab and 9 gives
     * searchRecommend; reordering either list breaks the mapping.
     */
    public static final int APP_TAB_INDEX = 0;
    public static final int GAME_TAB_INDEX = 1;
    public static final int MENU_INDEX = 2;
    public static final int SEARCH_INDEX = 3;
    public static final int MY_APPS_INDEX = 4;
    public static final int HISTORY_INDEX = 5;
    public static final int HISTORY_LIST_INDEX = 6;
    public static final int QUICKAPP_SYSTEM_INDEX = 7;
    public static final int QUICKAPP_SERVICE_INDEX = 8;
    public static final int SEARCH_RECOMMEND_INDEX = 9;
    public static final int SEARCH_RECOMMEND_LIST_INDEX = 10;
    public static final int NONE_INDEX = 11;
    public static final int HOME_TAB_INDEX = 12;
    /**
     * PLUGIN has no index and is not in SRC_NAMES.
     */
    public static final String PLUGIN = "plugin";
    public static final String MENU = "menu";
    public static final String APP_TAB = "appTab";
    public static final String GAME_TAB = "gameTab";
    public static final String HOME_TAB = "homeTab";
    public static final String SEARCH = "search";
    public static final String MY_APPS = "myapps";
    public static final String HISTORY = "history";
    public static final String HISTORY_LIST = "historyList";
    public static final String QUICKAPP_SYSTEM = "quickappSystem";
    public static final String QUICKAPP_SERVICE = "quickappService";
    public static final String SEARCH_RECOMMEND = "searchRecommend";
    public static final String SEARCH_RECOMMEND_LIST = "searchRecommendList";
    public static final String NONE = "none";
    /**
     * Public and non-final, so the array and its entries can be replaced at runtime.
     */
    public static String[] SRC_NAMES = new String[] {APP_TAB, GAME_TAB, MENU, SEARCH, MY_APPS, HISTORY,
        HISTORY_LIST, QUICKAPP_SYSTEM, QUICKAPP_SERVICE, SEARCH_RECOMMEND, SEARCH_RECOMMEND_LIST, NONE, HOME_TAB};

    /**
     * NONE_INDEX (11) returns null rather than "none"; positions outside 0 to 12 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String getSrcName(int position) {
        if (position == NONE_INDEX) {
            return null;
        }
        return SRC_NAMES[position];
    }

    /**
     * SOURCE retention means the compiler drops this annotation, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareSrc {
    }

}
