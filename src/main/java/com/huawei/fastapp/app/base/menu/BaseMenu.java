/*
 * Base for context menus over items of type T. Subclasses build the menu in createMenu.
 * loadMenuData turns the ContextMenuInfo into an item through the optional converter, and
 * onMenuItemSelected forwards the chosen menu item to an optional listener. Without a converter or
 * listener these return null and false.
 */
package com.huawei.fastapp.app.base.menu;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;

/**
 * 处理Menu加载和回调处理的基类
 *
 */
public abstract class BaseMenu<T> {

    public Context context;

    public ContextMenuConverter<T> menuDataLoader;

    public MenuItem.OnMenuItemClickListener menuItemClickListener;

    public BaseMenu(Context context) {
        this.context = context;
    }

    public BaseMenu(Context context, @NonNull ContextMenuConverter<T> menuDataLoader) {
        this.context = context;
        this.menuDataLoader = menuDataLoader;
    }

    /**
     * Default type is 1; subclasses override it to report another kind.
     */
    public int getMenuType() {
        return 1;
    }

    public abstract void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    /**
     * Null when no converter was supplied, which the single-argument constructor allows.
     */
    public T loadMenuData(ContextMenu.ContextMenuInfo menuInfo) {
        if(menuDataLoader != null) {
            return menuDataLoader.getItemFromMenuInfo(menuInfo);
        }
        return null;
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItemClickListener != null) {
            return menuItemClickListener.onMenuItemClick(menuItem);
        }

        // False tells Android's menu handling that the selection was not consumed.
        return false;
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }
}
