/*
 * Contract for reporting quick-game events: entering the game, login with a package name and login
 * type, exiting a package, and adding a shortcut.
 */
package com.huawei.quickgame.quickmodule.api.module.oper;

public interface IGesOperReport {
    /**
     * 用户进入快游戏时上报
     */
    public void reportGameOpen();
    /**
     * 游戏登录时上报
     */
    public void reportGameLogin(String packageName, int loginType);
    /**
     * 玩快游戏时退出上报
     */
    public void reportGameStop(String packageName);
    /**
     * 添加桌面快捷方式时上报
     */
    public void reportAddShortCut();
}
