/*
 * Holds string constants for a web-view screen: the fully qualified name of an activity class, and
 * a set of keys whose values all begin with "intent_bundle". The keys cover the URL to load, app
 * name, package name and version, instance id, loading dialog, title bar presence and colours, app
 * source, third-party cookies and enhanced mode.
 */
package com.huawei.quickgame.quickmodule.api.module.webview;

public interface WebViewConstant {
    /**
     * Because the class is named as plain text, renaming or moving that class is not caught by the
     * compiler, so the two must be changed together.
     */
    String WEBVIEWACTIVITY_CLASSNAME = "com.huawei.fastapp.api.module.webview.WebViewActivity";

    String INTENT_BUNDLE_KEY_URL_TO_LOAD = "intent_bundle_url";
    String INTENT_BUNDLE_KEY_APP_NAME = "intent_bundle_app_name";
    String INTENT_BUNDLE_KEY_PACKAGE_NAME = "intent_bundle_app_package_name";
    String INTENT_BUNDLE_KEY_INSTANCE_ID = "intent_bundle_instance_id";
    String INTENT_BUNDLE_KEY_SHOW_LOADING_DIALOG = "intent_bundle_show_loading_dialog";
    String INTENT_BUNDLE_KEY_IS_HAD_TITLE_BAR = "intent_bundle_is_had_title_bar";
    String INTENT_BUNDLE_KEY_APP_VERSION_NAME = "intent_bundle_app_version_name";
    String INTENT_BUNDLE_KEY_TITLE_BAR_BACKGROUND_COLOR = "intent_bundle_title_bar_background_color";
    String INTENT_BUNDLE_KEY_TITLE_BAR_TXT_COLOR = "intent_bundle_title_bar_txt_color";
    String INTENT_BUNDLE_KEY_APP_SOURCE = "intent_bundle_app_source";
    String INTENT_BUNDLE_KEY_ALLOW_THIRD_PARTY_COOKIES = "intent_bundle_all_third_party_cookies";
    String INTENT_BUNDLE_KEY_ENHANCED_MODE = "intent_bundle_enhanced_mode";
}
