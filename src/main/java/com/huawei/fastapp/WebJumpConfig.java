package com.huawei.fastapp;

import android.content.Context;

/**
 * The web-jump choice hook (FastAppConfig.setWebJumpListHook): the user's remembered choice of whether a web page
 * may open a hosted app. WebJumpListHookImpl serves it; the other names its callers use read and write the same
 * choice.
 */
public interface WebJumpConfig extends ArouseManagement {
    void setWebJumpSelectResult(Context context, String packageName, String source);

    void setAllWebJumpSelectResult(Context context, boolean isJumpDirectly);

    String getWebJumpSelectResult(Context context, String packageName, String source);

    default String getJumpStatus(Context context, String packageName, String source) {
        return getWebJumpSelectResult(context, packageName, source);
    }

    default String getUserChoice(Context context, String packageName, String source) {
        return getWebJumpSelectResult(context, packageName, source);
    }

    default void saveJumpStatus(Context context, String packageName, String status) {
        setWebJumpSelectResult(context, packageName, status);
    }

    default void updateSingleJumpSetting(Context context, boolean isJumpDirectly) {
        setAllWebJumpSelectResult(context, isJumpDirectly);
    }

    @Override
    default void refresh(Context context, boolean isJumpDirectly) {
        updateSingleJumpSetting(context, isJumpDirectly);
    }
}
