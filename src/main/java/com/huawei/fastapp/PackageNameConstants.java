/*
 * Collects package-name constants for the service and its SDK in release, test, mirror and sec
 * forms, where each non-release form adds ".test", ".mirror" or ".sec" to the release name, along
 * with two route-config file names and a card service name.
 */
package com.huawei.fastapp;

/**
 * 包名常量
 */
public interface PackageNameConstants {

    /**
     * 服务包名（正式版本）
     */
    String PACKAGE_NAME = "com.huawei.fastapp";

    /**
     * 快应用中心
     */
    String APP_CENTER = "fastappcenter";

    /**
     * 快应用中心（测试版本）
     */
    String APP_CENTER_TEST = "fastappcentertest";

    /**
     * 服务包名（测试版本）
     */
    String PACKAGE_NAME_TEST = "com.huawei.fastapp.test";

    /**
     * 服务包名（镜像版本）
     */
    String PACKAGE_NAME_MIRROR = "com.huawei.fastapp.mirror";

    /**
     * 服务包名（sec版本）
     */
    String PACKAGE_NAME_SEC = "com.huawei.fastapp.sec";

    /**
     * GRS配置文件
     */
    String GRS_CONFIG_FILE = "grs_app_global_route_config_huawei_fastapp.json";

    /**
     * SDK包名（正式版本）
     */
    String SDK_PACKAGE_NAME = "com.huawei.cloud.quickapp.sdk";

    /**
     * SDK包名（sec版本）
     */
    String SDK_PACKAGE_NAME_SEC = "com.huawei.cloud.quickapp.sdk.sec";

    /**
     * SDK包名（测试版本）
     */
    String SDK_PACKAGE_NAME_TEST = "com.huawei.cloud.quickapp.sdk.test";

    /**
     * SDK包名（镜像版本）
     */
    String SDK_PACKAGE_NAME_MIRROR = "com.huawei.cloud.quickapp.sdk.mirror";

    /**
     * 快应用卡片服务名
     */
    String QUICK_CARD_SERVICE = "commonService.quickcard";

    /**
     * SDK的GRS配置文件
     */
    String SDK_GRS_CONFIG_FILE = "grs_sdk_global_route_config_quickappsdk.json";

    /**
     * These two differ only by the leading "BI", so a contains or endsWith test for ROOT_V2 also
     * matches BIROOT_V2.
     */
    String BIROOT_V2 = "BIROOTV2";
    String ROOT_V2 = "ROOTV2";
}
