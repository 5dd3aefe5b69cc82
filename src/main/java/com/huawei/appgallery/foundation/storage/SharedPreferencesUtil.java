/*
 * Opens SharedPreferences under a prefixed name, so "settings" opens "Appgallery_settings" with
 * the given mode.
 */
package com.huawei.appgallery.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil
{
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode)
    {
        name = "Appgallery_" + name;
        return context.getSharedPreferences(name, mode);
    }
}
