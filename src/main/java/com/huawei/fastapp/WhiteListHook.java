package com.huawei.fastapp;

import android.content.Context;

/**
 * The share whitelist check (WhiteListHookImpl): whether a quick app's package may be shared.
 */
public interface WhiteListHook {
    boolean isInShareWhitelist(Context context, String packageName);
}
