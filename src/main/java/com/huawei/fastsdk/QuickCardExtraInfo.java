package com.huawei.fastsdk;

import android.view.ContextMenu;
import android.view.View;

/**
 * What a quick card's element hands the host beside an event: for "popmenu", the context menu being built,
 * so that the host can fill it.
 */
public class QuickCardExtraInfo {
    private MenuInfo menuInfo;

    public static QuickCardExtraInfo getNewInstance() {
        return new QuickCardExtraInfo();
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(MenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

    /**
     * The menu of onCreateContextMenu, the view it was opened on and the menu's info.
     */
    public static class MenuInfo {
        public ContextMenu menu;
        public View hostView;
        public ContextMenu.ContextMenuInfo menuInfo;
    }
}
