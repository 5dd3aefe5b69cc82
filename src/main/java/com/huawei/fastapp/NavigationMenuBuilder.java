package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

import com.google.android.material.internal.NavigationMenu;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class NavigationMenuBuilder extends SubMenuBuilder {
    public NavigationMenuBuilder(Context context, NavigationMenu menu, MenuItemImpl menuItem) {
        super(context, menu, menuItem);
    }

    // Applies the flag here, then passes it to the parent menu. That object must be a
    // MenuBuilder or the cast throws.
    @Override
    public void onItemsChanged(boolean exclusive) {
        super.onItemsChanged(exclusive);
        ((MenuBuilder) getParentMenu()).onItemsChanged(exclusive);
    }
}
