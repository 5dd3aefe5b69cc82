/*
 * Wraps support menu items and sub-menus in their wrapper classes and remembers each wrapper per
 * source object, so repeated lookups return the same wrapper instance. Both caches are created
 * lazily on the first wrap. clearCache empties both, while the two remove methods act only on the
 * item cache.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public abstract class MenuWrapperCache {
    public final Context context;
    public MenuItemMap<SupportMenuItem, MenuItem> menuItemCache;
    public MenuItemMap<AppSubMenu, SubMenu> subMenuCache;

    public MenuWrapperCache(Context context) {
        this.context = context;
    }

    /**
     * Objects that are not SupportMenuItem pass through unchanged; a cache miss creates a
     * MenuItemWrapperICS and stores it for later calls.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new MenuItemMap<>();
            }
            MenuItem wrapped = menuItemCache.get(supportMenuItem);
            if (wrapped == null) {
                wrapped = new MenuItemWrapperICS(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrapped);
            }
            return wrapped;
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof AppSubMenu) {
            AppSubMenu appSubMenu = (AppSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new MenuItemMap<>();
            }
            SubMenu wrappedSub = subMenuCache.get(appSubMenu);
            if (wrappedSub == null) {
                wrappedSub = new SubMenuWrapper(context, appSubMenu);
                subMenuCache.put(appSubMenu, wrappedSub);
            }
            return wrappedSub;
        }
        return subMenu;
    }

    public final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }

        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    public final void removeByGroupId(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        // After a removal the loop steps i back so the same index is examined again. Example:
        // entries 0 and 1 both in the group; entry 0 is removed, i returns to 0, and the entry now
        // at 0 is removed too.
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.keyAt(i).getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                i--;
            }
        }
    }

    public final void removeByItemId(int itemId) {
        if (menuItemCache == null) {
            return;
        }

        // Stops at the first matching item id, so only one entry is removed even if several share
        // the id.
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.keyAt(i).getItemId() == itemId) {
                menuItemCache.removeAt(i);
                return;
            }
        }
    }
}
