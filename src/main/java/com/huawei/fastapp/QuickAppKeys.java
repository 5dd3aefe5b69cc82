/*
 * Groups string constants with no behavior: a package key; tab, card and list identifiers under
 * the quickapp and quickcard prefixes; and dash and pipe separators. They are compile-time
 * constants, so callers must be recompiled when a value changes.
 */
package com.huawei.fastapp;

public class QuickAppKeys {

    public static final String PACKAGE_KEY = "package";

    public static final String FIRST_PAGE_TAB = "quickapp.firstpagetab";

    public static final String RECENT_AND_MINE_TAB = "quickapp.recentandminetab";

    public static final String RECENT_ALL_TAB = "quickapp.recentalltab";

    public static final String SEPARATOR_DASH = "-";

    public static final String SEPARATOR_PIPE = "|";

    public static final String MINE_CARD = "quickapp.minecard";

    public static final String RECENTLY_USED_CARD = "quickapp.recentlyusedcard";

    public static final String RECOMMEND_CARD = "quickapp.recommendcard";

    public static final String RECENTLY_USED_LIST = "quickapp.recentlyusedlist";

    public static final String RECENTLY_USED_QUICKCARD = "quickcard.recentlyusedcard";

}
