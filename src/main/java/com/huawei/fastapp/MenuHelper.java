package com.huawei.fastapp;

import com.huawei.fastapp.app.ui.ViewContextMenuInfo;
import android.view.ContextMenu;
import android.widget.AdapterView;

/**
 * 菜单帮助类
 *
 */
public class MenuHelper {
    public static final String TAG = "MenuHelper";

    /**
     * Any other menu info, including null, returns 0, which is the same value as the first item.
     */
    public static int getContextMenuPosition(ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof ViewContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo recyclerViewContextMenuInfo = (ViewContextMenuInfo) menuInfo;
            new StringBuilder().append("recyclerViewContextMenuInfo.position: ").append(String.valueOf(recyclerViewContextMenuInfo.position));
            return recyclerViewContextMenuInfo.position;
        } else {
            return 0;
        }
    }

}
