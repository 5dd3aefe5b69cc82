/*
 * Adapts IAddShortcutWindow onto two singletons: checkAutoAddShortCut forwards to
 * AutoAddShortcutManager, and displayShortcutWindow asks ShortcutWindow to schedule its
 * add-shortcut prompt; the class holds no state.
 */
package com.huawei.quickgame.module.shortcut;

import com.huawei.fastapp.AutoAddShortcutManager;
import com.huawei.fastapp.ShortcutWindow;
import com.huawei.quickgame.quickmodule.api.module.shortcut.IAddShortcutWindow;

public class AddShortcutWindowImpl implements IAddShortcutWindow {
    public AddShortcutWindowImpl() {
    }

    @Override
    public void checkAutoAddShortCut() {
        AutoAddShortcutManager.getInstance().checkAutoAddShortCut();
    }

    @Override
    public void displayShortcutWindow() {
        ShortcutWindow.getInstance().scheduleAddShortcut();
    }
}
