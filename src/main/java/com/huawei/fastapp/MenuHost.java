package com.huawei.fastapp;

import android.view.Menu;

/**
 * 菜单宿主。
 */
public interface MenuHost {

    /**
     * 获取菜单。
     *
     * @return 菜单
     */
    Menu getMenu();

    /**
     * 注册菜单监听。
     *
     * @param listener 菜单监听
     */
    void registerMenuListener(MenuPopulator listener);
}
