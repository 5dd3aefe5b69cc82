/*
 * Holds string source names and integer scene codes as compile-time constants, with no logic of
 * its own. The strings are matched by exact, case-sensitive value, so a constant's text matters
 * more than its name. Many int constants share a value, so code that sees only the number cannot
 * tell which constant produced it.
 */
package com.huawei.fastapp;

/**
 * Source names and scene codes
 */
public class AppConstants2 {
    public static final String SEARCH_RECOMMEND_LIST = "searchRecommendList";

    public static final String DETAIL_PAGE = "detailPage";

    public static final String MSG_BOX_SUBSCRIBE_MSG = "msgBoxSubscribeMsg";

    public static final String MSG_BOX_NORMAL_MSG = "msgBoxNormalMsg";

    /**
     * Ends in an underscore, like the other PREFIX strings here, so any text joined after it stays
     * separated from the prefix.
     */
    public static final String UNIFIED_MENU_HOT_SERVICE_DETAIL_PAGE_PREFIX = "unifiedmenu_hotservice_detailpage_";

    public static final String CODE_201000_PREFIX = "201000_";

    public static final String CODE_202000_PREFIX = "202000_";

    /**
     * Held as a String, unlike the int codes below; String.equals against a boxed Integer is false
     * even when the digits match.
     */
    public static final String CODE_203000 = "203000";

    public static final int CODE_101001_I = 101001;

    public static final int CODE_101001_J = 101001;

    /**
     * K through T, ten constants, all equal 102000, as do F0 to J0 further down; a switch cannot
     * list two of them as separate cases, because duplicate case labels do not compile.
     */
    public static final int CODE_102000_K = 102000;

    public static final int CODE_102000_L = 102000;

    public static final int CODE_102000_M = 102000;

    public static final int CODE_102000_N = 102000;

    public static final int CODE_102000_O = 102000;

    public static final int CODE_102000_P = 102000;

    public static final int CODE_102000_Q = 102000;

    public static final int CODE_102000_R = 102000;

    public static final int CODE_102000_S = 102000;

    public static final int CODE_102000_T = 102000;

    /**
     * U, V and W all equal 101002.
     */
    public static final int CODE_101002_U = 101002;

    public static final int CODE_101002_V = 101002;

    public static final int CODE_101002_W = 101002;

    /**
     * X, Y and Z, and later A0 and M0, all equal 103000.
     */
    public static final int CODE_103000_X = 103000;

    public static final int CODE_103000_Y = 103000;

    public static final int CODE_103000_Z = 103000;

    public static final String SHORTCUT = "shortcut";

    public static final int CODE_103000_A0 = 103000;

    public static final String SHORT_CUT_APK = "shortCutApk";

    public static final int CODE_100002_B0 = 100002;

    public static final String HISTORY = "history";

    public static final int CODE_100001_C0 = 100001;

    public static final String FASTAPP_LIST = "fastappList";

    public static final int CODE_100001_D0 = 100001;

    public static final String SEARCH = "search";

    public static final int CODE_100002_E0 = 100002;

    public static final String MY_APPS = "myapps";

    public static final int CODE_102000_F0 = 102000;

    public static final String CARD_APPS = "cardapps";

    public static final int CODE_102000_G0 = 102000;

    public static final String SEARCH_CARD_APPS = "searchCardapps";

    public static final int CODE_102000_H0 = 102000;

    public static final String DISCOVERY_CARD_APPS = "discoveryCardapps";

    public static final int CODE_102000_I0 = 102000;

    public static final String HOME_HISTORY = "homeHistory";

    public static final int CODE_102000_J0 = 102000;

    public static final String HOME_MY_APPS = "homeMyapps";

    /**
     * K0 and L0 both equal 102001, one above the 102000 group.
     */
    public static final int CODE_102001_K0 = 102001;

    public static final String HISTORY_RECOMMEND = "historyRecommend";

    public static final int CODE_102001_L0 = 102001;

    public static final String HISTORY_LIST_WIDGET = "historyListWidget";

    public static final int CODE_103000_M0 = 103000;

    public static final String CUSTOM_WIDGET = "customWidget";

    public static final String PAGE_301001 = "301001";

    public static final String CUSTOM_WIDGET_MANAGER_PAGE = "customWidgetManagerPage";

    public static final String UNIFIED_MENU_COMMONLY_USED_PREFIX = "unifiedmenu_commonlyused_";

    public static final String UNIFIED_MENU_OPERATION_ENTRY = "unifiedmenu_operation_entry";

    /**
     * Matching uses this value exactly as written, and its spelling differs from the constant
     * name.
     */
    public static final String UNIFIED_MENU_RECENTS_PANEL = "unifiedmenu_recents_pannel";

    public static final String UNIFIED_MENU_RECENTS_DETAIL = "unifiedmenu_recents_detail";

    public static final String NOTIFICATION = "notification";

    public static final String PUSH_NOTIFICATION = "pushNotification";

    /**
     * Differs in case from NOTIFICATION_APK's ending: lowercase apk here, Apk there, and
     * String.equals treats them as different.
     */
    public static final String PUSH_NOTIFICATION_APK = "pushNotificationapk";

    public static final String NOTIFICATION_APK = "notificationApk";

    public static final String HISTORY_LIST = "historyList";

    public static final String QUICK_SEARCH = "quickSearch";

    public static final String SEARCH_RECOMMEND = "searchRecommend";
}
