/*
 * Holds the key names and the MMKV store for the menu_hot_service cache. Separate quick app and
 * quick game entries share one store through the two key prefixes.
 */
package com.huawei.fastapp;

import com.tencent.mmkv.MMKV;

public class MenuHotServiceCache {
    public static final String menuHotService = "menu_hot_service";

    public static final String quickAppPrefix = "quick_app_";

    public static final String quickGamePrefix = "quick_game_";

    public static final String dataList = "data_list";

    public static final String requestTime = "request_time";

    public static final String requestLang = "request_lang";

    public static final String requestClientFrontLang = "request_client_front_lang";

    public static final String clickList = "click_list";

    public static final String redDotList = "red_dot_list";

    public static final String recentUseUpdateRuleTime = "recent_use_update_rule_time";

    public static String prefixedKey(boolean isGame, String key) {
        // For example, prefixedKey(true, dataList) gives "quick_game_data_list" and
        // prefixedKey(false, dataList) gives "quick_app_data_list".
        return isGame ? quickGamePrefix + key : quickAppPrefix + key;
    }

    public static MMKV getStore() {
        // Opens the store on each call in MULTI_PROCESS_MODE, so several processes of the app can
        // read and write the same entries.
        return MMKV.mmkvWithID(menuHotService, MMKV.MULTI_PROCESS_MODE);
    }
}
