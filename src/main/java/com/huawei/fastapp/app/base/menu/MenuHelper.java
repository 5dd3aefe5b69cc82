/*
 * Static helper that reads a list position from context menu info.
 */
package com.huawei.fastapp.app.base.menu;

import android.view.ContextMenu;

import com.huawei.fastapp.app.ui.ViewContextMenuInfo;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * 菜单辅助工具
 *
 */
public class MenuHelper {

    private static final String TAG = "MenuHelper";

    /**
     * Get the position of the menu
     *
     * @param menuInfo 菜单信息
     * @return position 位置
     */
    public static int getPosition(ContextMenu.ContextMenuInfo menuInfo) {
        ViewContextMenuInfo recyclerViewContextMenuInfo;
        if (menuInfo instanceof ViewContextMenuInfo) {
            recyclerViewContextMenuInfo = (ViewContextMenuInfo) menuInfo;
            FastAppLog.debug(TAG, "recyclerViewContextMenuInfo.position: " + recyclerViewContextMenuInfo.position);
            return recyclerViewContextMenuInfo.position;
        } else {
            // Any other info type, including null, gives position 0, which looks the same as the
            // first item.
            return 0;
        }
    }

}
