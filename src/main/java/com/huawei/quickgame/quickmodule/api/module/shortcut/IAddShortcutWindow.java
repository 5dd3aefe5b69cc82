/*
 * Declares two calls: show a shortcut window, and check automatic shortcut adding.
 */
package com.huawei.quickgame.quickmodule.api.module.shortcut;

public interface IAddShortcutWindow {
    void displayShortcutWindow();

    void checkAutoAddShortCut();
}
