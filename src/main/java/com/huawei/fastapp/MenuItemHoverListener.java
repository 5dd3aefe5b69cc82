/*
 * Callback pair that receives a menu and one of its items; both parameters are marked non-null,
 * and use is restricted to the library group.
 */
package com.huawei.fastapp;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface MenuItemHoverListener {

    void a(@NonNull MenuBuilder menu, @NonNull MenuItem item);

    void c(@NonNull MenuBuilder menu, @NonNull MenuItem item);
}
