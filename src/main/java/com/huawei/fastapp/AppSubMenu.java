/*
 * Marker interface that joins the platform SubMenu contract with DividableMenu, for use only
 * inside the library group.
 */
package com.huawei.fastapp;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface AppSubMenu extends DividableMenu, SubMenu {
}
