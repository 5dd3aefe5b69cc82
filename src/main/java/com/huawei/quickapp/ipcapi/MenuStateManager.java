/*
 * Holds the injected IMenu hook and caches, for the life of the process, its answer on whether the
 * union menu is shown.
 */
package com.huawei.quickapp.ipcapi;

import android.app.Application;

import com.huawei.quickapp.ipcapi.hooks.IMenu;

public class MenuStateManager {
    private static final MenuStateManager INSTANCE = new MenuStateManager();

    private IMenu mIMenu;

    /**
     * Tri-state cache: -1 not asked yet, 1 shown, 0 hidden.
     */
    private int mIsDisplayUnionMenu = -1;

    private MenuStateManager() {
    }

    public static MenuStateManager getInstance() {
        return INSTANCE;
    }

    public IMenu getMenu() {
        return mIMenu;
    }

    public boolean isDisplayUnionMenu(Application application) {
        // Without a hook nothing is cached, so a hook set later is still asked; once a hook has
        // answered, that answer stays even if setMenu replaces the hook.
        if (mIMenu == null) {
            return false;
        }

        if (mIsDisplayUnionMenu < 0) {
            mIsDisplayUnionMenu =
                    mIMenu.isDisplayUnionMenu(application) ? 1 : 0;
        }

        return mIsDisplayUnionMenu == 1;
    }

    public void setMenu(IMenu iMenu) {
        this.mIMenu = iMenu;
    }
}
