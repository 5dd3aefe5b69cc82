/*
 * Callback contract for changes to string-keyed values: onKeyRemoved reports a key that was
 * removed, and onValueChanged reports a key together with its new value. PersonalKeys groups
 * related key name constants.
 */
package com.huawei.fastapp;

public interface KeyValueListener<T> {
    void onKeyRemoved(String key);

    void onValueChanged(String key, T newValue);

    /**
     * Interface fields are implicitly public static final, so these strings are compile-time
     * constants inlined wherever they are used.
     */
    interface PersonalKeys {
        String HISPACE_PERSONAL = "hispace_personal";
        String GAME_PERSONAL = "game_personal";
        String HISPACE_CHECK = "hispace_check";
        String GAME_CHECK = "game_check";
        String HISPACE_MANAGE = "hispace_manage";
        String GAME_MANAGE = "game_manage";
        String APP_DETAIL_LOGIN_KEY = "APP_DETAIL_LOGIN_KEY";
        String SETTINGS_KEY = "SETTINGS_KEY";
        String PERSONAL_INFO_KEY = "personalInfoKey";
        String HISPACE_GET_SCORE = "hipsace_get_score";
        String GAMEBOX_GET_SCORE = "gamebox_get_score";
    }
}
