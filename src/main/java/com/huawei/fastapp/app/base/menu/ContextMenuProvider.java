/*
 * Base for classes that fill a context menu: subclasses implement buildContextMenu, use
 * resolveMenuInfo to turn the menu info into an item, and forward clicks through
 * onMenuItemSelected. Both the converter and the click listener may be absent, and each helper
 * then falls back to a neutral result.
 */
package com.huawei.fastapp.app.base.menu;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;

/**
 * 上下文菜单提供者基类
 *
 */
public abstract class ContextMenuProvider<T> {

    protected Context context;
    /**
     * Stays null when the one-argument constructor is used.
     */
    protected ContextMenuConverter<T> menuInfoProvider;
    protected MenuItem.OnMenuItemClickListener clickListener;

    public ContextMenuProvider(Context context) {
        this.context = context;
    }

    public ContextMenuProvider(Context context, @NonNull ContextMenuConverter<T> menuInfoProvider) {
        this.context = context;
        this.menuInfoProvider = menuInfoProvider;
    }

    protected T resolveMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
        // Without a converter this yields null, so callers must handle a missing item.
        return menuInfoProvider != null ? menuInfoProvider.getItemFromMenuInfo(menuInfo) : null;
    }

    protected boolean onMenuItemSelected(MenuItem menuItem) {
        // Returns false when no listener is set, which leaves the click unconsumed.
        return clickListener != null ? clickListener.onMenuItemClick(menuItem) : false;
    }

    /**
     * Sets a listener called when a menu item is clicked.
     *
     * @param clickListener listener
     */
    public void setOnMenuItemClickListener2(MenuItem.OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Subclasses add their entries to the menu here.
     */
    public abstract void buildContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);

}
