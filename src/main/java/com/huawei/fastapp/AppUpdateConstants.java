package com.huawei.fastapp;

/**
 *FastApp update Info define
 */
public interface AppUpdateConstants {
    /**
     * Indicates a successful result.
     */
    int RESULT_SUCCESS = 0;

    /**
     * Indicates a failed result.
     */
    int RESULT_FAILED = 1;

    /**
     * Indicates an error result.
     */
    int RESULT_ERROR = 2;

    /**
     * Indicates the flag value false.
     */
    int FLAG_FALSE = 0;

    /**
     * Indicates the flag value true.
     */
    int FLAG_TRUE = 1;

    /**
     * Indicates the low level.
     */
    int LEVEL_LOW = 0;

    /**
     * Indicates the medium level.
     */
    int LEVEL_MEDIUM = 1;

    /**
     * Indicates the high level.
     */
    int LEVEL_HIGH = 2;

    /**
     * Indicates the DB name.
     */
    String DB_NAME = "room_app_update_db";

    /**
     * Indicates the package name key.
     */
    String KEY_PACKAGE_NAME = "package_name";

    /**
     * Indicates the version code key.
     */
    String KEY_VERSION_CODE = "version_code";

    /**
     * Indicates the version name key.
     */
    String KEY_VERSION_NAME = "version_name";

    /**
     * Indicates the app sha256 key.
     */
    String KEY_APP_SHA256 = "app_sha256";

    /**
     * Indicates the app downloading url key.
     */
    String KEY_APP_URL = "app_url";

    /**
     * Indicates the key to judge whether the certificate is need to be updated.
     */
    String KEY_NEED_UPDATE_CERTIFICATE = "need_update_certificate";

    /**
     * Indicates the app certificate hash key.
     */
    String KEY_APP_CERTIFICATE_HASH = "app_certificate_hash";
}
