package com.huawei.fastapp.app.storage.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.fastapp.AppContext;

public final class DatabaseContract {

    public static final String AUTHORITY = AppContext.getPackageName() + ".provider";

    /**
     * Used as the column string for both ShortCutInfoColumns.CHANNEL_ID and
     * MyAppInfoColumns.HW_FAPP_CHANNEL_ID, so editing this literal renames the column in both
     * tables at once.
     */
    public static final String CHANNEL_ID_KEY = "hw_fapp_channel_id";

    public static final String CALLBACK_KEY = "callback";

    /**
     * This string equals ShortCutInfoColumns.IS_SHELL_APK, but that column is a separate literal,
     * so changing one value does not change the other; SHELL_APK_SOURCE_KEY and SHELL_APK_SOURCE
     * are linked in the same way.
     */
    public static final String IS_SHELL_APK_KEY = "is_shell_apk";

    public static final String SHELL_APK_SOURCE_KEY = "shell_apk_source";

    /**
     * Column names come from the superclass in the outer package; this class only adds the content
     * URI.
     */
    public static final class InstalledAppInfoColumns extends com.huawei.fastapp.InstalledAppInfoColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/installed_app_info");

    }

    /**
     * Unlike most tables here, it declares no CONTENT_URI, so it has a table name but no provider
     * path. BaseColumns supplies the standard _ID and _COUNT names.
     */
    public static final class ShortCutInfoColumns implements BaseColumns {
        public static final String TABLE_NAME = "short_cut_info";

        public static final String PACKAGE_NAME = "package_name";

        public static final String APP_ID = "app_id";

        public static final String APP_NAME = "app_name";

        /**
         * The schema uses the string value, not the constant's name, so renaming the constant
         * changes nothing in storage, while editing the literal renames the column.
         */
        public static final String IS_EXSISTED = "is_exsisted";

        /**
         * These columns take their names from the shared outer keys instead of their own literals.
         */
        public static final String CHANNEL_ID = CHANNEL_ID_KEY;
        public static final String CALLBACK = CALLBACK_KEY;

        public static final String IS_SHELL_APK = "is_shell_apk";

        public static final String SHELL_APK_SOURCE = "shell_apk_source";
    }

    public static final class RpkProcessHistoryColumns implements BaseColumns {
        public static final String TABLE_NAME = "rpk_process_history";

        public static final String RPK_PACKAGE_NAME = "rpk_package_name";

        public static final String RPK_NAME = "rpk_name";

        public static final String RPK_LAST_USE_TIME = "rpk_last_use_time";

        public static final String RPK_ISDELETED = "rpk_isdeleted";

        /**
         * The path segment equals TABLE_NAME, which is the same pattern as in the other classes
         * that have a URI.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/rpk_process_history");
    }

    public static final class AppProcessInfoColumns implements BaseColumns {
        public static final String TABLE_NAME = "app_process_info";

        public static final String APP_PROCESS_NAME = "app_process_name";

        public static final String APP_PROCESS_ID = "app_process_id";

        public static final String APP_PROCESS_CREATE_TIME = "app_process_create_time";

        public static final String APP_LOAD_PATH = "app_load_path";

        public static final String APP_PACKAGE_NAME = "app_package_name";

        public static final String APP_TYPE = "app_type";

        public static final String HALF_SCREEN = "half_screen";

        public static final String APP_PROCESS_DIRTY = "app_process_dirty";

        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/app_process_info");
    }

    /**
     * Unlike its sibling classes, this one is not declared final, so it can be subclassed.
     */
    public static class MyAppInfoColumns implements BaseColumns {
        public static final String TABLE_NAME = "my_app_info";

        public static final String APP_PACKAGE_NAME = "app_package_name";

        public static final String FROM_TYPE = "from_type";

        public static final String APP_ID = "app_id";

        public static final String APP_NAME = "app_name";

        public static final String APP_CERTIFICATE_HASH = "app_certificate_hash";

        public static final String APP_ICON = "app_icon";

        public static final String APP_ICON_PROCESS = "app_icon_process";

        public static final String RPK_TYPE = "rpk_type";

        public static final String NOTIFY_COUNT = "notify_count";

        public static final String POSITION = "position";

        public static final String PATH = "path";

        public static final String PATH_HASH = "path_hash";

        public static final String ICON_URL = "icon_url";

        public static final String URL = "url";

        public static final String APP_TYPE = "app_type";

        public static final String TAG_ID_L2 = "tag_id_l2";

        public static final String TAG_ID_L3 = "tag_id_l3";

        public static final String APP_SERVICE_TYPE = "app_service_type";

        public static final String APP_DETAIL_TYPE = "app_detail_type";

        public static final String APP_SHOW_DETAIL_URL = "app_show_detail_url";

        public static final String APP_EXEMPTION_TYPE = "app_exemption_type";

        /**
         * The constant name differs from ShortCutInfoColumns.CHANNEL_ID, but both resolve to the
         * same column string, CHANNEL_ID_KEY.
         */
        public static final String HW_FAPP_CHANNEL_ID = CHANNEL_ID_KEY;
        public static final String CALLBACK = CALLBACK_KEY;
        public static final String LEAGUE_APP_ID = "league_app_id";

        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/my_app_info");

    }

    /**
     * Declares no CONTENT_URI, only a table name and its columns.
     */
    public static final class PwaAppColumns implements BaseColumns {
        public static final String TABLE_NAME = "pwa_app";

        public static final String MANIFEST_URL = "manifest_url";

        public static final String WEB_PAGE_URL = "web_page_url";

        public static final String MANIFEST_JSON = "manifest_json";

        public static final String PACKAGE_NAME = "package_name";

        public static final String APP_NAME = "app_name";

        public static final String ICON = "icon";

        public static final String APP_VERSION = "app_version";

        public static final String HOST_APK_NAME = "host_apk_name";

        public static final String HOST_APK_VERSION = "host_apk_version";

        public static final String UPDATE_TIME = "update_time";
    }

    public static final class FloatMenuPositionColumns implements BaseColumns {
        public static final String TABLE_NAME = "float_menu_position";

        public static final String APP_PACKAGE_NAME = "app_package_name";

        public static final String POSITION_X = "position_x";

        public static final String POSITION_Y = "position_y";

        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/float_menu_position");
    }

    /**
     * Its URI path matches TABLE_NAME, and UPDATE_TIME uses the same column string as
     * PwaAppColumns.UPDATE_TIME.
     */
    public static final class RecommendAppColumns implements BaseColumns {
        public static final String TABLE_NAME = "recommend_app";

        public static final String PACKAGE_NAME = "package_name";

        public static final String APP_ID = "app_id";

        public static final String APP_NAME = "app_name";

        public static final String MEMO = "memo";

        public static final String ICON_URL = "icon_url";

        public static final String ICON_PROCESS_ICON = "icon_process_icon";

        public static final String COMMENT = "comment";

        public static final String DOWN_URL = "down_url";

        public static final String UPDATE_TIME = "update_time";

        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/recommend_app");
    }

}
