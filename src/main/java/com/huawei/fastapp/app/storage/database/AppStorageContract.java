package com.huawei.fastapp.app.storage.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.InstalledAppInfoColumns;

public final class AppStorageContract {

    public static final String AUTHORITY = AppContextHolder2.getPackageName() + ".provider";
    /**
     * These four keys double as column names in MyAppColumns and ShortCutColumns, so renaming one
     * renames the column in every table that reuses it.
     */
    public static final String CHANNEL_ID_KEY = "hw_fapp_channel_id";
    public static final String CALLBACK_KEY = "callback";
    public static final String IS_SHELL_APK_KEY = "is_shell_apk";
    public static final String SHELL_APK_SOURCE_KEY = "shell_apk_source";


    /**
     * RecordListProvider reads these four columns, plus _ID through its projection map, for its
     * access-history query.
     */
    public static final class RpkHistoryColumns implements BaseColumns {
        public static final String TABLE_NAME = "rpk_process_history";
        public static final String COL_PACKAGE_NAME = "rpk_package_name";
        public static final String COL_NAME = "rpk_name";
        public static final String COL_LAST_USE_TIME = "rpk_last_use_time";
        public static final String COL_IS_DELETED = "rpk_isdeleted";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    }

    /**
     * Column names for a per-process table; RecordListProvider does not read it.
     */
    public static final class AppProcessColumns implements BaseColumns {
        public static final String TABLE_NAME = "app_process_info";
        public static final String COL_PROCESS_NAME = "app_process_name";
        public static final String COL_PROCESS_ID = "app_process_id";
        public static final String COL_PROCESS_CREATE_TIME = "app_process_create_time";
        public static final String COL_LOAD_PATH = "app_load_path";
        public static final String COL_PACKAGE_NAME = "app_package_name";
        public static final String COL_APP_TYPE = "app_type";
        public static final String COL_HALF_SCREEN = "half_screen";
        public static final String COL_PROCESS_DIRTY = "app_process_dirty";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class InstalledAppColumns extends InstalledAppInfoColumns {
        /**
         * Column names come from InstalledAppInfoColumns. The path literal matches the
         * installed_app_info table that RecordListProvider reads.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/installed_app_info");
    }

    /**
     * Stores one x/y pair per package name.
     */
    public static final class FloatMenuColumns implements BaseColumns {
        public static final String TABLE_NAME = "float_menu_position";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String COL_PACKAGE_NAME = "app_package_name";
        public static final String COL_POSITION_X = "position_x";
        public static final String COL_POSITION_Y = "position_y";
    }

    /**
     * Unlike the other column classes this one is not final, so it can be subclassed.
     * RecordListProvider reads package name, app name and icon_url from this table and orders rows
     * by COL_POSITION ascending.
     */
    public static class MyAppColumns implements BaseColumns {
        public static final String TABLE_NAME = "my_app_info";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String COL_PACKAGE_NAME = "app_package_name";
        public static final String COL_FROM_TYPE = "from_type";
        public static final String COL_APP_ID = "app_id";
        public static final String COL_APP_NAME = "app_name";
        public static final String COL_CERTIFICATE_HASH = "app_certificate_hash";
        public static final String COL_APP_ICON = "app_icon";
        public static final String COL_APP_ICON_PROCESS = "app_icon_process";
        public static final String COL_RPK_TYPE = "rpk_type";
        public static final String COL_NOTIFY_COUNT = "notify_count";
        public static final String COL_POSITION = "position";
        public static final String COL_PATH = "path";
        public static final String COL_PATH_HASH = "path_hash";
        public static final String COL_ICON_URL = "icon_url";
        public static final String COL_URL = "url";
        public static final String COL_APP_TYPE = "app_type";
        public static final String COL_TAG_ID_L2 = "tag_id_l2";
        public static final String COL_TAG_ID_L3 = "tag_id_l3";
        public static final String COL_APP_SERVICE_TYPE = "app_service_type";
        public static final String COL_APP_DETAIL_TYPE = "app_detail_type";
        public static final String COL_SHOW_DETAIL_URL = "app_show_detail_url";
        public static final String COL_EXEMPTION_TYPE = "app_exemption_type";
        /**
         * Same literal as ShortCutColumns.COL_CHANNEL_ID, so both tables store the channel under
         * the column name hw_fapp_channel_id.
         */
        public static final String COL_CHANNEL_ID = CHANNEL_ID_KEY;
        public static final String COL_CALLBACK = CALLBACK_KEY;
        public static final String COL_LEAGUE_APP_ID = "league_app_id";
    }

    /**
     * Declares no CONTENT_URI, so this class gives no URI under AUTHORITY for the table.
     */
    public static final class ShortCutColumns implements BaseColumns {
        public static final String TABLE_NAME = "short_cut_info";

        public static final String COL_PACKAGE_NAME = "package_name";
        public static final String COL_APP_ID = "app_id";
        public static final String COL_APP_NAME = "app_name";
        public static final String COL_IS_EXSISTED = "is_exsisted";
        public static final String COL_CHANNEL_ID = CHANNEL_ID_KEY;
        public static final String COL_CALLBACK = CALLBACK_KEY;
        public static final String COL_IS_SHELL_APK = IS_SHELL_APK_KEY;
        public static final String COL_SHELL_APK_SOURCE = SHELL_APK_SOURCE_KEY;
    }

    /**
     * Cached recommended apps with their download URL and update time.
     */
    public static final class RecommendAppColumns implements BaseColumns {
        public static final String TABLE_NAME = "recommend_app";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String COL_PACKAGE_NAME = "package_name";
        public static final String COL_APP_ID = "app_id";
        public static final String COL_APP_NAME = "app_name";
        public static final String COL_MEMO = "memo";
        public static final String COL_ICON_URL = "icon_url";
        public static final String COL_ICON_PROCESS_ICON = "icon_process_icon";
        public static final String COL_COMMENT = "comment";
        public static final String COL_DOWN_URL = "down_url";
        public static final String COL_UPDATE_TIME = "update_time";
    }

    /**
     * No CONTENT_URI is declared here either; RecordListProvider separately drops PWA packages
     * from its my-app list through ProcessUtils.isPwaPackage.
     */
    public static final class PwaAppColumns implements BaseColumns {
        public static final String TABLE_NAME = "pwa_app";

        public static final String COL_MANIFEST_URL = "manifest_url";
        public static final String COL_WEB_PAGE_URL = "web_page_url";
        public static final String COL_MANIFEST_JSON = "manifest_json";
        public static final String COL_PACKAGE_NAME = "package_name";
        public static final String COL_APP_NAME = "app_name";
        public static final String COL_ICON = "icon";
        public static final String COL_APP_VERSION = "app_version";
        public static final String COL_HOST_APK_NAME = "host_apk_name";
        public static final String COL_HOST_APK_VERSION = "host_apk_version";
        public static final String COL_UPDATE_TIME = "update_time";
    }

}
