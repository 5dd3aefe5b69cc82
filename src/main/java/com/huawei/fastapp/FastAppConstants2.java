/*
 * Holds string and int constants, grouped by blank lines, plus nested interfaces of action names,
 * dialog types, result codes and tab ids; the file has no behavior. Every field of an interface is
 * implicitly public, static and final, and nested interfaces are implicitly public and static, so
 * each value is a compile-time constant. Such constants are copied into the classes that use them
 * when those classes compile. Changing a value here reaches a caller only after that caller is
 * recompiled. String.equals is case-sensitive, so values must be matched exactly as written.
 */
package com.huawei.fastapp;

public interface FastAppConstants2 {
    /**
     * APP_MANAGE_KEY and APP_MANAGE_ACTION both hold "appManage", so any value equal to one equals
     * the other, and a String switch cannot list both as case labels.
     */
    public static final String APP_MANAGE_KEY = "appManage";
    /**
     * Several values here start with a capital letter (GRS, StoreAPI, Interface,
     * InterceptStrategyReceiver), so a value cannot be rebuilt from its constant name by a
     * lowercase camel-case rule.
     */
    public static final String GRS = "GRS";
    public static final String PWA_QUICKAPP_CREATE = "pwaQuickappCreate";
    public static final String PWA_QUICKAPP_RUN = "pwaQuickappRun";
    public static final String STORE_API = "StoreAPI";
    public static final String STORE_PROTOCOL = "protocol";
    /**
     * The two system manager package names differ only in their second segment. Code that must
     * handle both has to check each one.
     */
    public static final String SYSTEM_MANAGER_PACKAGE = "com.huawei.systemmanager";
    public static final String HONOR_SYSTEM_MANAGER_PACKAGE = "com.hihonor.systemmanager";

    /**
     * NUM_ONE is an int, while FLAG_ONE and TEXT_ONE below hold the string "1". The types need
     * converting to compare: String.valueOf(NUM_ONE) equals TEXT_ONE.
     */
    public static final int NUM_ONE = 1;
    public static final String APP_RUN_TIME = "appRunTime";
    public static final String CREATE_SHORT_CUT = "createShortCut";
    public static final String DELETE_SHORT_CUT = "deleteShortCut";
    public static final String MODE_SWITCH = "modeSwitch";
    public static final String FEEDBACK = "feedback";
    public static final String EXCEPTION = "exception";
    public static final String HTTP_STATS = "httpStats";
    public static final String HI_APP_MARKET = "HiAppMarket";
    public static final String SHORT_CUT = "shortCut";
    public static final String INTERFACE = "Interface";
    public static final String JS_INTERFACE = "jsInterface";
    public static final String DIALOG = "dialog";
    public static final String SHORTCUT_BUTTON = "shortcutButton";
    public static final String INTERCEPT_STRATEGY_RECEIVER = "InterceptStrategyReceiver";

    /**
     * Every dialog name ends in "-dialog" and keeps its inner capitals, as in
     * "quickSearch-dialog", so a lowercased comparison would not match.
     */
    public static final String MANAGER_DIALOG = "manager-dialog";
    public static final String MENU_DIALOG = "menu-dialog";
    public static final String SEARCH_DIALOG = "search-dialog";
    public static final String QUICK_SEARCH_DIALOG = "quickSearch-dialog";
    public static final String APP_TAB_DIALOG = "appTab-dialog";
    public static final String GAME_TAB_DIALOG = "gameTab-dialog";
    public static final String MYAPPS_DIALOG = "myapps-dialog";
    public static final String HISTORY_DIALOG = "history-dialog";
    public static final String HISTORY_LIST_DIALOG = "historyList-dialog";
    public static final String SEARCH_RECOMMEND_DIALOG = "searchRecommend-dialog";
    public static final String SEARCH_RECOMMEND_LIST_DIALOG = "searchRecommendList-dialog";
    public static final String HOME_TAB_DIALOG = "homeTab-dialog";

    /**
     * Boolean.parseBoolean gives true only for FLAG_TRUE. FLAG_TRUE_BUT_FAILED, FLAG_FALSE and
     * both digit flags all parse as false, so "true_but_failed" can only be told apart from
     * "false" by comparing the strings.
     */
    public static final String FLAG_TRUE = "true";
    public static final String FLAG_FALSE = "false";
    public static final String FLAG_TRUE_BUT_FAILED = "true_but_failed";
    /**
     * FLAG_ZERO and FLAG_ONE hold the same strings as TEXT_ZERO and TEXT_ONE.
     */
    public static final String FLAG_ZERO = "0";
    public static final String FLAG_ONE = "1";

    /**
     * PAGE_START_TIME's value keeps a leading "m" that the constant name lacks.
     */
    public static final String PAGE_START_TIME = "mPageStartTime";
    public static final String CARD_OPERATE = "cardOperate";
    public static final String PUSH_RECEIVE = "pushReceive";
    public static final String APP_SHARE = "appShare";
    public static final String SEARCH_EVENT = "searchEvent";
    public static final String MY_APP_ACTION = "myAppAction";
    /**
     * APP_MANAGE_ACTION repeats the value of APP_MANAGE_KEY.
     */
    public static final String APP_MANAGE_ACTION = "appManage";
    public static final String CARD_CLICK = "cardClick";
    public static final String MENU_ACTION = "menuAction";
    public static final String SWITCH_TO_BACK = "switchToBack";
    public static final String STARTUP_SUCCESS_RATE = "startupSuccessRate";
    public static final String GRL_FOLD_DEVICE_LOAD_RPK = "grlFoldDeviceLoadRpk";
    public static final String APK_SIGNATURE = "apkSignature";
    public static final String HISTORY_PROVIDER = "historyProvider";
    public static final String RPK_OPEN_COST = "rpkOpenCost";
    public static final String QUICK_APP_CLIENT_CONFIG = "quickAppClientConfig";
    public static final String QUICK_APP_CENTER_CONFIG = "quickAppCenterConfig";
    public static final String DELETE_RECORD = "deleteRecord";
    public static final String DEL_DATA = "delData";
    public static final String CLOSE_NOTIFICATION = "closeNotification";
    public static final String OPEN_NOTIFICATION = "openNotification";
    public static final String SET_TOP = "setTop";
    public static final String UNSET_TOP = "unsetTop";
    /**
     * Like GRS above, some values in this group start with a capital letter, e.g.
     * ApplicationStartUp, StartFastAppSelectFromWeb, H5ComponentCheck, FeatureError,
     * FeatureStorageHit and UseJsb.
     */
    public static final String APPLICATION_START_UP = "ApplicationStartUp";
    public static final String SETTINGS = "settings";
    public static final String SWITCH_TO_TRIAL_MODE = "switchToTrialMode";
    public static final String SWITCH_TO_FULL_MODE = "switchToFullMode";
    public static final String DATABASE_UPGRADE = "databaseUpgrade";
    public static final String DATABASE_ERROR = "databaseError";
    public static final String FRESCO_INIT_NOT_FINISH = "frescoInitNotFinish";
    public static final String NATIVE_AD_DOWNLOAD_BLOCK_LIST_EMPTY = "nativeAdDownloadBlockListEmpty";
    public static final String START_FAST_APP_SELECT_FROM_WEB = "StartFastAppSelectFromWeb";
    public static final String JOB_SERVICE_COST_TIME = "jobServiceCostTime";
    public static final String H5_COMPONENT_CHECK = "H5ComponentCheck";
    public static final String JUMP_TO_APP = "jumpToApp";
    public static final String DIALOG_FOR_JUMP_TO_OTHER_APP = "dialogForJumpToOtherApp";
    public static final String COMPONENT_TEXT_ACTION = "componentTextAction";
    public static final String FEATURE_ERROR = "FeatureError";
    public static final String RULE_MATCHED = "ruleMatched";
    public static final String USER_CANCEL = "userCancel";
    public static final String FEATURE_STORAGE_HIT = "FeatureStorageHit";
    public static final String AD_API_DISABLE = "adApiDisable";
    public static final String SHORTCUT_BUTTON_COLOR_INVALID = "shortcutButtonColorInvalid";
    public static final String COMPONENT_STYLE_INVALID = "componentStyleInvalid";
    public static final String OTHER_DEVICES = "otherDevices";
    public static final String USE_JSB = "UseJsb";
    public static final String ANTI_ADDICTION = "antiAddiction";
    public static final String JUMP_TO_APP_MARKET = "jumpToAppMarket";
    public static final String MSG_BOX = "msgBox";
    public static final String BUTTON_ACTION = "buttonAction";
    public static final String AD_DIALOG_ACTION = "adDialogAction";
    public static final String AD_STATIC = "adStatic";
    public static final String AD_EVENT = "adEvent";
    public static final String USAGE_STATIC = "usageStatic";
    public static final String RELAUNCH_LINK = "relaunchLink";
    public static final String NETWORK_ERROR = "networkError";
    public static final String GAME_VIRTUAL_NAME_REPLACE_ERROR = "gameVirtualNameReplaceError";
    /**
     * RESTART_DOWNLOAD_RPK is written in snake case, and RPK_LAUNCH and RPK_JUMP_OUT are all
     * lowercase. Each must be matched exactly as written.
     */
    public static final String RESTART_DOWNLOAD_RPK = "restart_download_rpk";
    public static final String JUMP_TO_RECENTS_DETAIL = "jumpToRecentsDetail";
    public static final String CRON_JOB_EXCEPTION = "cronJobException";
    public static final String AD_CHEAT = "adCheat";
    public static final String SHOW_RECENT_SEE = "showRecentSee";
    public static final String APK_PUSH_RECEIVE = "apkPushReceive";
    public static final String INVOKED_IN_BG = "invokedInBg";
    public static final String INVOKED_IN_BG_NO_JUDGE = "invokedInBgNoJudge";
    public static final String JUDGE_BACKGROUND_MODE = "judgeBackgroundMode";
    public static final String FAST_VIEW_CALLER = "fastViewCaller";
    public static final String BACK_TO_FRONT_TIME = "backToFrontTime";
    public static final String RPK_LAUNCH = "rpklaunch";
    public static final String RPK_JUMP_OUT = "rpkjumpout";
    public static final String CHECK_USER_INSIGHT_CALLER = "checkUserInsightCaller";
    public static final String REPORT_STORE_FAIL = "reportStoreFail";
    public static final String ACTIVITY_JUMP_OUT = "activityJumpOut";

    /**
     * CODE_ELEVEN and ALT_CODE_ELEVEN both equal 11. INDEX_ZERO equals CODE_ZERO and INDEX_TWO
     * equals CODE_TWO. An int switch cannot use both members of any of these pairs as case labels.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_TWO = 2;
    public static final int ALT_CODE_ELEVEN = 11;
    public static final int CODE_FIVE = 5;
    /**
     * These two are strings, even though they sit among the int codes.
     */
    public static final String CLICK_INSTALL = "clickInstall";
    public static final String CLICK_JUMP = "clickJump";
    /**
     * The INDEX constants are the ints 0 to 2 and the TEXT constants are the decimal strings "0"
     * to "4". TEXT_n equals String.valueOf(n), e.g. String.valueOf(INDEX_TWO) equals TEXT_TWO.
     */
    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;
    public static final String TEXT_ZERO = "0";
    public static final String TEXT_ONE = "1";
    public static final String TEXT_TWO = "2";
    public static final String TEXT_THREE = "3";
    public static final String TEXT_FOUR = "4";

    /**
     * Nested constants are reached through their interface, e.g.
     * FastAppConstants2.DialogActions.cancel. The value of exitToAg is "exit2AG", which is not its
     * field name, so use the value as written.
     */
    interface DialogActions {
        public static final String cancel = "cancel";
        public static final String exitToAg = "exit2AG";
        public static final String jump = "jump";
        public static final String show = "show";
    }

    /**
     * MenuDialogTypes nests one level deeper and is reached as MenuActions.MenuDialogTypes.
     */
    interface MenuActions {
        public static final String about = "about";
        public static final String addToDesktop = "addToDesktop";
        public static final String addToMyapps = "addToMyapps";
        public static final String addWidget = "addWidget";
        public static final String agGuard = "agGuard";
        public static final String jumpToHotService = "jumpToHotService";
        public static final String jumpToHotServiceMore = "jumpToHotServiceMore";
        public static final String jumpToLiteGameCenter = "jumpToLiteGameCenter";
        public static final String jumpToMainPage = "jumpToMainPage";
        public static final String jumpToManager = "jumpToManager";
        public static final String jumpToMsgBox = "jumpToMsgBox";
        public static final String jumpToQuickappCenter = "jumpToQuickappCenter";
        public static final String lottery = "lottery";
        public static final String removeFromMyapps = "removeFromMyapps";
        public static final String share = "share";

        public interface MenuDialogTypes {
            /**
             * aboutPage holds "about", like MenuActions.about, and jumpPage holds "jump", like
             * DialogActions.jump. A bare string therefore cannot show which group it came from.
             */
            public static final String aboutPage = "about";
            public static final String installDialog = "installDialog";
            public static final String jumpPage = "jump";
            public static final String upgradeDialog = "upgradeDialog";
        }
    }

    /**
     * Five card action names, each in lowercase camel case.
     */
    interface MsgCardActions {
        public static final String cancelSubscribe = "cancelSubscribe";
        public static final String faqEnter = "faqEnter";
        public static final String msgBoxEnter = "msgBoxEnter";
        public static final String msgCardClick = "msgCardClick";
        public static final String msgCardDelete = "msgCardDelete";
    }

    interface NotifyActions {
        /**
         * feedbackAction holds "feedback", the same value as FEEDBACK.
         */
        public static final String feedbackAction = "feedback";
        public static final String goJumpManageAction = "goJumpManage";
        public static final String inquiryAction = "inquiry";
        public static final String jumpManageAction = "jumpManage";
        /**
         * noAction is null, not a string. Calling noAction.equals(x) throws NullPointerException,
         * and so does a String switch on it, so compare with Objects.equals or test for null.
         */
        public static final String noAction = null;
        public static final String openAction = "open";
        public static final String sendNotiAction = "sendNoti";
    }

    /**
     * These result codes are strings, while CODE_ELEVEN and CODE_TWELVE are ints with the same
     * digits. For example, Integer.parseInt(code11) equals CODE_ELEVEN.
     */
    interface ResultCodes {
        public static final String code11 = "11";
        public static final String code12 = "12";
        public static final String code21 = "21";
        public static final String code22 = "22";
        public static final String code23 = "23";
        public static final String code24 = "24";
    }

    /**
     * Two tab and menu ids, reached as TabMenuIds.mineTab and TabMenuIds.unionMenu.
     */
    interface TabMenuIds {
        public static final String mineTab = "mineTab";
        public static final String unionMenu = "unionMenu";
    }
}
