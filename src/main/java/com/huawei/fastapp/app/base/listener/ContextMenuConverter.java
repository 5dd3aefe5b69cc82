/*
 * Maps a context menu's info object to the list item it refers to.
 */
package com.huawei.fastapp.app.base.listener;

import android.view.ContextMenu;

/**
 * 从菜单信息中获取条目的接口
 *
 */
public interface ContextMenuConverter<T> {

    T getItemFromMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo);

}
