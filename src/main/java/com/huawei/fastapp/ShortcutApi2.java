/*
 * Module API with three shortcut operations, add (with an autoAuth flag and app name), update and
 * remove, each taking a Context and a minAppLevel string.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

public interface ShortcutApi2 extends IApi {
    void addShortcutWithFlag(Context context, String minAppLevel, boolean autoAuth, String appName);
    void updateShortcut(Context context, String minAppLevel, String appName);
    void removeShortcut(Context context, String minAppLevel);
}
