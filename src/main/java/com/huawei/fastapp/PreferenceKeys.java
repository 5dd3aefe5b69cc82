/*
 * Holds string key names and millisecond timing constants, grouped by feature in nested interfaces
 * whose fields are implicitly public static final. The outer class is abstract and declares
 * nothing of its own, so it serves only as a namespace; callers write names such as
 * PreferenceKeys.SettingKeys.SETTINGS_DB.
 */
package com.huawei.fastapp;

/**
 * Preference Key
 */
public abstract class PreferenceKeys {
    // checkIn preference key
    public interface CheckInKeys {
        String KEY_CHECK_IN_INFO = "check_in_info";
    }

    public interface SettingKeys {
        String SETTINGS_DB = "settingDB";
        String HCRID_SESSION = "hcridSession";
        String WEBVIEW_CONFIG = "WebViewConfig";

        String SAVE_TIME = "save_time";

        String THIRD_APP_INIT_PARAMS = "thirdAppInitParams";
        String THIRD_APP_DETAIL_ID = "thirdAppDetailId";
        String APP_ACTIVE_INFO = "appActiveInfo";
        String IS_FLAG = "is_flag";
        String SUB_TAB_SP = "sub_tab_sp";

        String START_IMAGE = "startImage";
        String START_IMAGE_COUNT = "startImagecount";
        String START_IMAGE_VER = "startImageVer";
        String START_IMAGE_HOR = "startImageHor";
        String TAB_ICON_NORMAL = "tabIconNormal";
        String TAB_ICON_CLICKED = "tabIconClicked";

        String AUTO_CHECK_IN = "auto_check_in";
        String PRE_DOWNLOAD_INSTALL_FAILED = "preDownloadInstallFailed";

        String CARD_SP = "card_sp";
    }

    public interface ThirdAppKeys {
        String KEY_THIRD_APP_PARAMS = "thirdAppParams";
    }

    // AppSync preference key
    public interface AppSyncKeys {
        String KEY_LAST_APP_SYNC_TIME = "last_app_syn_time";
    }

    // KeyUpdate preference key
    public interface KeyUpdateKeys {
        /**
         * The long constants that follow are in milliseconds and are computed in int before
         * widening, which fits: the pool cycle is 3 × 24 × 60 × 60 × 1000 = 259,200,000, the
         * default interval 21,600,000 and the short one 7,200,000.
         */
        String KEY_UPDATE_INTERVAL = "interval_keyUpdate";
        String KEY_LAST_UPDATE_TIME = "lastTime_keyUpdate";

        /**
         * a pool cycle flag
         */
        String KEY_POOL_CYCLE_FLAG = "keyupdate_pool_cycle_time_flag";

        /**
         * default interval in millisecond, 6 hour
         */
        long DEFAULT_UPDATE_INTERVAL = 6 * 60 * 60 * 1000;

        /**
         * pool cycle time
         */
        long POOL_CYCLE_TIME = 3 * 24 * 60 * 60 * 1000;

        /**
         * interval in millisecond, 2 hour
         */
        long SHORT_UPDATE_INTERVAL = 2 * 60 * 60 * 1000;

        String KEY_RED_POINT_VERSION = "client_update_red_point_version";
    }

    // Recommend preference key
    public interface RecommendKeys {
        String KEY_LAST_RECOMMEND_TIME = "lastTime_recommendContent";
    }

    // BatchReport preference key
    public interface BatchReportKeys {
        String KEY_BATCH_REPORT_TIME = "batch_report_time";
    }
}
