package com.huawei.fastapp;

import com.huawei.quickgame.module.update.SubpackageUpdaterListener;
import com.huawei.quickgame.module.update.bean.SubPackageUpdateBean;

/**
 * Loads a game's subpackages for the updater module: from the local package
 * (LocalSubPackageUpdater) or through the engine's update service (SubpackageUpdaterImpl). Each
 * subpackage's listener hears its progress, the end of the load or an error.
 */
public interface SubpackageUpdater {
    void registerListener(String subpackageName, SubpackageUpdaterListener listener);

    void loadSubpackage(SubPackageUpdateBean bean);

    boolean checkSubpackage(String subpackageName, boolean hasSubpackage);

    /**
     * Starts the load of a subpackage; an updater that must connect first queues it.
     */
    default void handleUpdate(SubPackageUpdateBean bean) {
        loadSubpackage(bean);
    }

    default void removeListener(String subpackageName) {
    }

    default void clearListeners() {
    }

    default void clearAll() {
        clearListeners();
    }

    /**
     * Stops reporting the loads of a package: its listeners are dropped.
     */
    default void unregisterCallback(String packageName) {
        clearListeners();
    }
}
