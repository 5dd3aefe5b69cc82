/*
 * Intent extra keys that getShortcutIntent writes, with the package-name key read back when
 * matching existing shortcuts, plus two SHA-256 hex strings that getIconBitmap compares with the
 * icon file's digest to detect a default H5 icon.
 */
package com.huawei.quickgame.module.shortcut;

public interface ShortcutEntryConstant {
    String ROBOTS_DEFAULT_H5_ICON_SHA256 = "6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2";
    String FAIL_DEFAULT_H5_ICON_SHA256 = "3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7";
    String INTENT_BUNDLE_KEY_RPK_LOADER_PATH = "rpk_load_path";
    String INTENT_BUNDLE_KEY_RPK_LOADER_HASH = "rpk_load_hash";
    String INTENT_BUNDLE_KEY_RPK_LOADER_APP_ID = "rpk_load_app_id";
    String INTENT_BUNDLE_KEY_RPK_LOADER_SOURCE = "rpk_load_source";
    String INTENT_BUNDLE_KEY_RPK_LOADER_TYPE = "rpk_load_type";
    String INTENT_BUNDLE_KEY_RPK_DETAIL_TYPE = "rpk_detail_type";
    String INTENT_BUNDLE_KEY_RPK_SHOW_DETAIL_URL = "rpk_show_detail_url"; // 显示详情页面对应的URL
    String INTENT_BUNDLE_KEY_RPK_EXEMPTION_TYPE = "rpk_exemption_type";
    String INTENT_BUNDLE_KEY_RPK_LOADER_ICON_URL = "rpk_load_icon_url";
    String INTENT_BUNDLE_KEY_RPK_LOADER_NAME = "rpk_load_name";
    String INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME = "rpk_load_package";
}
