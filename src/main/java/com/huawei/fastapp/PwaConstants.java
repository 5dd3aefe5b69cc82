/*
 * Shared keys and intent settings for passing a web app between components. They cover keys for
 * stored manifest data, icon bytes, page URL, package and app names, and host package details.
 * They also include a launch action with its extras, plus extras that carry Web App Manifest
 * fields such as name, scope, display mode, orientation and colors. ACTIVITY_FLAG and LAUNCH_MODE
 * are separate constants that both hold 2.
 */
package com.huawei.fastapp;

public interface PwaConstants {
    /**
     * ===================PWA 清单文件、相关文件、相关数据 --start===================
     */
    String BROWSER_SIGN_KEY = "HWBROWSER_SIGN";
    String FASTAPP_PACKAGE = "com.huawei.intelligent_hwfastapp";
    /**
     * The pwa_ keys name stored or passed data items. The EXTRA_ keys below carry a package-style
     * prefix, as Android intent extras conventionally do, so they cannot clash with other apps'
     * extras.
     */
    String PWA_MANIFEST_BEAN_KEY = "pwa_manifest_bean";
    String PWA_MANIFEST_URL_KEY = "pwa_manifest_url";
    String PWA_ICON_BYTE_KEY = "pwa_icon_byte";
    String PWA_WEB_PAGE_URL_KEY = "pwa_web_page_url";
    String PWA_MANIFEST_JSON_KEY = "pwa_manifest_json";
    String PWA_PKG_NAME_KEY = "pwa_pkg_name";
    String PWA_APP_NAME_KEY = "pwa_app_name";
    String PWA_APP_VERSION_KEY = "pwa_app_version";
    String PWA_HOST_APK_NAME_KEY = "pwa_host_apk_name";
    String PWA_HOST_APK_VERSION_KEY = "pwa_host_apk_version";

    /**
     * ===================PWA 清单文件、相关文件、相关数据 --end===================
     */

    /**
     * ===================启动和携带参数 --start===================
     */
    String ACTION_START_WEBAPP = "com.huawei.browser.intent.ACTION_START_WEBAPP";
    String BROWSER_PACKAGE = "com.huawei.browser";
    /**
     * Separate from LAUNCH_MODE even though both hold 2, so changing one does not change the
     * other.
     */
    int ACTIVITY_FLAG = 2;
    String EXTRA_START_URL = "com.huawei.browser.start_url";
    String EXTRA_SOURCE = "com.huawei.browser.source";

    /*
     * 快应用包名
     */
    String EXTRA_RPK_PACKAGE_NAME = "com.huawei.browser.rpk_package_name";
    String EXTRA_RPK_PACKAGE_VERSION = "com.huawei.browser.rpk_package_version";
    String EXTRA_FORCE_NAVIGATION = "com.huawei.browser.force_navigation";

    String EXTRA_LAUNCH_TIME = "com.huawei.browser.launch_time";

    /**
     * ===================启动和携带参数 --end===================
     */

    /**
     * ===================Web Manifest 的属性 --start===================
     */

    String EXTRA_NAME = "com.huawei.browser.name";
    /**
     * The manifest extras mirror manifest members one to one; a receiver reads each value under
     * the same key the sender used.
     */
    String EXTRA_SHORT_NAME = "com.huawei.browser.short_name";
    String EXTRA_DESCRIPTION = "com.huawei.browser.description";
    String EXTRA_SCOPE = "com.huawei.browser.scope";

    String EXTRA_SCREENSHOT = "com.huawei.browser.screenshot";

    /**
     * The url of the icon.
     */
    String EXTRA_ICON_URL = "com.huawei.browser.icon_url";

    /**
     * The icon image.
     */
    String EXTRA_ICON = "com.huawei.browser.icon";
    String EXTRA_DISPLAY_MODE = "com.huawei.browser.display_mode";
    String EXTRA_ORIENTATION = "com.huawei.browser.orientation";
    String EXTRA_THEME_COLOR = "com.huawei.browser.theme_color";
    String EXTRA_BACKGROUND_COLOR = "com.huawei.browser.background_color";
    String EXTRA_MANIFEST_URL = "com.huawei.browser.manifest_url";

    /**
     * ===================Web Manifest 的属性 -- end===================
     */

    String PWA_APP_PREFIX = "com.huawei.fastapp.app.pwa.";

    int LAUNCH_MODE = 2;
}
