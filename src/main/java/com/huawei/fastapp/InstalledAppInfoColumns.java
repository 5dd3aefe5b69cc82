/*
 * Defines the table name and column-name constants for a table of installed apps. Through
 * BaseColumns it also inherits the standard _ID and _COUNT column names.
 */
package com.huawei.fastapp;

import android.provider.BaseColumns;

public class InstalledAppInfoColumns implements BaseColumns {
    public static final String APP_DETAIL_TYPE = "app_detail_type";
    public static final String APP_SHOW_DETAIL_URL = "app_show_detail_url";
    public static final String APP_TYPE = "app_type";
    public static final String CALLBACK = "callback";
    /**
     * The constant name drops the app_ prefix that the stored column name carries. ICON,
     * LAST_USE_TIME, PACKAGE_NAME and several others below do the same, so queries must use the
     * constant and not a name built from it.
     */
    public static final String CERTIFICATE_HASH = "app_certificate_hash";
    public static final String HW_FAPP_CHANNEL_ID = "hw_fapp_channel_id";
    public static final String ICON = "app_icon";
    public static final String ICON_PROCESS = "app_icon_process";
    public static final String ICON_URL = "icon_url";
    public static final String LAST_USE_TIME = "app_last_use_time";
    public static final String APP_ID = "app_id";
    public static final String LEAGUE_APP_ID = "league_app_id";
    public static final String LOAD_CACHE_PATH = "app_load_cache_path";
    public static final String LOAD_PATH = "app_load_path";
    public static final String LOAD_PATH_HASH = "app_load_path_hash";
    public static final String MIN_PLATFORM_VERSION = "min_platform_version";
    public static final String NEED_UPDATE = "app_need_update";
    public static final String PACKAGE_NAME = "app_package_name";
    public static final String APP_NAME = "app_name";
    public static final String RPK_TYPE = "rpk_type";
    public static final String SERVICE_TYPE = "app_service_type";
    /**
     * Names the table itself, not a column, although it sits among the column constants.
     */
    public static final String TABLE_NAME = "installed_app_info";
    public static final String TOP_EXIST = "app_top_exist";
    public static final String LAST_TOP_TIME = "app_last_top_time";
    public static final String APP_VERSION = "app_version";
    public static final String PERMISSION_REASONS = "permission_reasons";
    public static final String SHORTCUT_EXIST = "app_shortcut_exist";
    public static final String SHORTCUT_IS_REMIND_CREATE = "app_shortcut_is_remind_create";
    public static final String RECENTLY_VISIBLE = "app_recently_visible";
    public static final String APP_VERSION_NAME = "app_version_name";
    /**
     * The stored name mixes snake case with a camel-cased slotId, and REPORT_AG below is camel
     * case, unlike the other names, so the exact spelling matters in raw SQL.
     */
    public static final String SPLASH_AD_SLOT_ID = "splash_ad_slotId";
    public static final String REPORT_AG = "reportAG";

    /**
     * Six of the ten constants from here down carry the app_ prefix in the stored name. IS_PLUGIN,
     * the two tag ids and UPDATE_WRITE_TIME do not.
     */
    public static final String CERTIFICATE_DOWNLOAD_TYPE = "app_certificate_download_type";
    public static final String CERTIFICATE_VALIDITY_IS_FIRST = "app_certificate_validity_is_first";
    public static final String CERTIFICATE_VALIDITY_TIME = "app_certificate_validity_time";
    public static final String EXEMPTION_TYPE = "app_exemption_type";
    public static final String SIGNATURE_HASH = "app_signature_hash";
    public static final String IS_PLUGIN = "is_plugin";
    public static final String TAG_ID_L2 = "tag_id_l2";
    public static final String TAG_ID_L3 = "tag_id_l3";
    /**
     * The stored name runs shortcut and used together without an underscore, unlike the constant's
     * spelling.
     */
    public static final String SHORTCUT_USED_TIMES = "app_shortcutused_times";
    public static final String UPDATE_WRITE_TIME = "update_write_time";
}
