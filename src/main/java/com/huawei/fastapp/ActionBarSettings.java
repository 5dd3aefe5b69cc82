package com.huawei.fastapp;

import java.io.Serializable;

public class ActionBarSettings implements Serializable {
    /**
     * The fixed serialVersionUID keeps previously serialized instances readable after fields
     * change.
     */
    private static final long serialVersionUID = 7408849401004329761L;

    /**
     * Defaults when nothing has been set: "default", unlocked, policy 0.
     */
    public String lockCustomize = "default";

    public boolean lockStatus = false;

    public int loadingPolicy = 0;

    /**
     * The menu shows on the action bar unless a style hides it; with the menu hidden the loader
     * lets the toolbar scroll away.
     */
    public boolean menuVisible = true;

    public ActionBarSettings() {
    }

    public String getLockCustomize() {
        return lockCustomize;
    }

    public int getLoadingPolicy() {
        return loadingPolicy;
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    public boolean getLockStatus() {
        return lockStatus;
    }

    public void setLockCustomize(String actionbarLockCustomize) {
        lockCustomize = actionbarLockCustomize;
    }

    public void setLockStatus(boolean actionbarLockStatus) {
        lockStatus = actionbarLockStatus;
    }

    public void setLoadingPolicy(int loadingPolicy) {
        this.loadingPolicy = loadingPolicy;
    }
}
