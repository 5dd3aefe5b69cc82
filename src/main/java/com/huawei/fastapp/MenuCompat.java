/*
 * Sets whether a menu shows dividers between its groups. A DividableMenu handles this itself;
 * otherwise the platform call is used on API 28 and later, and on older versions nothing happens.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class MenuCompat {

    @RequiresApi(28)
    public static class Api28MenuImpl {
        @DoNotInline
        public static void setGroupDividerEnabled3(Menu menu, boolean enabled) {
            menu.setGroupDividerEnabled(enabled);
        }
    }

    public static void setGroupDividerEnabled2(@NonNull Menu menu, boolean groupDividerEnabled) {
        if (menu instanceof DividableMenu) {
            ((DividableMenu) menu).setGroupDividerEnabled(groupDividerEnabled);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Api28MenuImpl.setGroupDividerEnabled3(menu, groupDividerEnabled);
        }
    }

    @Deprecated
    public static void setShowAsAction(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }

}
