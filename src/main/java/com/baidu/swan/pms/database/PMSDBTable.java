/*
 * Holds the table and column names of the package database as string constants, grouped by table.
 * Package tables inherit the shared PkgCommon columns through interface extension, and SoLib also
 * picks up the file-state columns of FileInfo and BaseColumns. AppInfo, FileInfo and MiniPkg
 * extend nothing and declare their columns directly. The string values, not the constant names,
 * are the column names, so changing a value renames a column that stored rows and queries depend
 * on.
 */
package com.baidu.swan.pms.database;

import android.provider.BaseColumns;

/**
 * 数据库表结构
 */
public class PMSDBTable {

    /**
     * 包信息公共字段
     */
    public interface PkgCommon {
        /**
         * Shared by PkgMain, PkgSub, Framework, Extension, PluginInfo and SoLib through interface
         * inheritance, so a change here affects all six tables.
         */
        String BUNDLE_ID = "bundle_id";
        String VERSION_CODE = "version_code";
        String VERSION_NAME = "version_name";
        /**
         * MiniPkg declares these same strings on its own without extending PkgCommon, so a change
         * here does not reach it.
         */
        String MD5 = "md5";
        String SIZE = "size";
        String CATEGORY = "category";
        /**
         * Unlike the other column names, this one is camelCase.
         */
        String DOWNLOAD_URL = "downloadUrl";
        String SIGN = "sign";
    }

    /**
     * 主包基类
     */
    public interface PkgMain extends PkgCommon {

        /**
         * 表名
         */
        String TABLE_NAME = "pkg_main";

        /**
         * 包类型
         */
        String PKG_TYPE = "pkg_type";
    }

    /**
     * 子包基类
     */
    public interface PkgSub extends PkgCommon {

        /**
         * 表名
         */
        String TABLE_NAME = "pkg_sub";

        /**
         * 子包所属于的小程序Id
         */
        String APP_ID = "app_id";

        /**
         * 子包包名
         */
        String SUB_PKG_NAME = "sub_pkg_name";

        /**
         * 是否是独立包
         */
        String INDEPENDENT = "independent";
    }

    /**
     * 框架基础库
     */
    public interface Framework extends PkgCommon {
        /**
         * 表名
         */
        String TABLE_NAME = "framework";
    }

    /**
     * 扩展
     */
    public interface Extension extends PkgCommon {
        /**
         * 表名
         */
        String TABLE_NAME = "extension";
    }

    /**
     * 应用信息表
     */
    public interface AppInfo {

        /**
         * 表名
         */
        String TABLE_NAME = "swan_app";

        /**
         * Reuses the platform's BaseColumns._ID, the conventional _id row key, instead of
         * declaring its own string.
         */
        String _ID = BaseColumns._ID;

        /**
         * 应用 appId
         */
        String APP_ID = "app_id";

        /**
         * 类型 标注当前是动态库，插件，还是小程序
         */
        String TYPE = "type";

        /**
         * 应用 Key
         */
        String APP_KEY = "app_key";

        /**
         * 应用名称
         */
        String APP_NAME = "app_name";

        /**
         * app 状态
         */
        String APP_STATUS = "app_status";

        /**
         * app 分享描述
         */
        String DESCRIPTION = "description";

        /**
         * app 图标 url
         */
        String ICON_URL = "icon_url";

        /**
         * 类别
         */
        String APP_CATEGORY = "app_category";

        /**
         * 上次启动时间
         */
        String LAST_LAUNCH_TIME = "last_launch_time";

        /**
         * 创建时间
         */
        String CREATE_TIME = "create_time";

        String SERVER_EXT = "server_ext";

        String GLOBAL_PRIVATE = "global_private";

        String GLOBAL_NOTICE = "global_notice";


        String BEAR_INFO = "bear_info";

        /**
         * 安装渠道号
         */
        String INSTALL_SRC = "install_src";

        /**
         * 支付相关
         */
        String PAY_PROTECTED = "pay_protected";

        /**
         * AppInfo does not extend PkgCommon, so it declares its own version columns; SIZE here
         * holds pkg_size, not the size column the package tables use.
         */
        String VERSION_CODE = "version_code";
        String VERSION_NAME = "version_name";
        String PA_NUMBER = "pa_number";
        String SIZE = "pkg_size";
        String RANK = "rank";
        String ORIENTATION = "orientation";
        String APP_SIGN = "app_sign";
        String SERVICE_CATEGORY = "service_category";
        /**
         * Constant names and stored column names differ in places, such as BRANDS holding brand
         * and ADVERT_DOMAIN holding advert.
         */
        String BRANDS = "brand";
        String CUSTOMER_SERVICE = "customer_service";
        String WEB_URL = "web_url";
        String SUBJECT_INFO = "subject_info";
        /**
         * max_age is declared separately in AppInfo, PluginInfo and SoLib, and the three constants
         * hold the same string.
         */
        String MAX_AGE = "max_age";
        String DOMAINS = "domains";
        String WEB_ACTION = "web_action";
        String WEB_PERMIT = "web_permit";
        String STATUS_DESC = "status_desc";
        String LAUNCH_COUNT = "launch_count";
        String RESUME_DATE = "resume_date";
        String STATUS_DETAIL = "status_detail";
        String PENDING_ERR_CODE = "pending_err_code";
        String QUALIFICATION_BAIDU = "qualification_baidu";
        String USER_ACTION_APIS = "user_action_apis";
        String QUICK_APP_KEY = "quick_app_key";
        String ADVERT_DOMAIN = "advert";
        String CS_PROTOCOL_VERSION = "cs_protocol_version";
        String WEB_VIEW_DOMAINS = "webview_domains";
    }

    /**
     * 插件信息表
     */
    public interface PluginInfo extends PkgCommon {

        /**
         * 表名
         */
        String TABLE_NAME = "swan_plugin";

        /**
         * 插件id
         */
        String APP_KEY = "app_key";
        /**
         * 插件名
         */
        String APP_NAME = "app_name";

        /**
         * 支持的域名
         */
        String DOMAINS = "domains";

        /**
         * PluginInfo declares its own APP_KEY, APP_NAME and DOMAINS with the same strings as the
         * AppInfo columns, but they belong to the swan_plugin table.
         */
        String TOKEN = "token";

        /**
         * 过期时间
         */
        String MAX_AGE = "max_age";
    }

    /**
     * Not a table itself: these file-state columns reach a table only by being extended, as SoLib
     * does. FileInfo.ID and BaseColumns._ID both hold _id, so SoLib has one _id column under two
     * constant names.
     */
    public interface FileInfo {

        /**
         * 文件路径
         */
        String FILE_PATH = "file_path";

        /**
         * 文件创建时间
         */
        String CREATE_TIME = "create_time";

        /**
         * 文件更新时间
         */
        String UPDATE_TIME = "update_time";

        /**
         * 当前文件的大小
         */
        String CURRENT_SIZE = "current_size";

        /**
         * 状态
         */
        String STATE = "state";

        /**
         * 系统预置的id字段
         */
        String ID = "_id";
    }

    /**
     * so库的封装
     */
    public interface SoLib extends PkgCommon, FileInfo, BaseColumns {

        /**
         * 表名
         */
        String TABLE_NAME = "so_lib";

        /**
         * so库的名字
         */
        String LIB_NAME = "lib_name";

        /**
         * ABI 说明
         */
        String ABI = "abi";

        /**
         * 过期时间
         */
        String MAX_AGE = "max_age";
    }

    /**
     * 小程序迷你包库的封装
     */
    public interface MiniPkg {

        /**
         * 表名
         */
        String TABLE_NAME = "swan_mini_pkg";

        /**
         * 包的bundle_id
         */
        String BUNDLE_ID = "bundle_id";

        /**
         * 包的版本号
         */
        String VERSION_CODE = "version_code";

        /**
         * 包的版本名
         */
        String VERSION_NAME = "version_name";

        /**
         * 包名md5
         */
        String MD5 = "md5";

        /**
         * 包大小
         */
        String SIZE = "size";

        /**
         * 包下载地址
         */
        String DOWNLOAD_URL = "downloadUrl";

        /**
         * 包签名
         */
        String SIGN = "sign";

        /**
         * 所属的appId
         */
        String APP_ID = "app_id";
    }
}
