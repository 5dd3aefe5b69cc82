/*
 * Serves subpackage load requests from files under the running game's wrap path and notifies the
 * listener registered under that subpackage name. loadSubpackage checks, in order, whether the
 * name was already loaded, whether game info exists and whether the wrap path is valid. It
 * installs an existing file and remembers the name, so later requests for it report loaded at
 * once. Listeners live in a concurrent map keyed by name, so registering a name again replaces the
 * earlier listener.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.module.update.SubpackageUpdaterListener;
import com.huawei.quickgame.module.update.bean.SubPackageUpdateBean;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads game subpackages from the local package.
 */
public class LocalSubPackageUpdater implements SubpackageUpdater {
    public static final String TAG = "LocalSubPackageUpdater";

    /**
     * Names installed by this instance; a name is added only after the install call returns.
     */
    public final Set<String> loadedSubpackages = new HashSet<>();

    public final ConcurrentHashMap<String, SubpackageUpdaterListener> listeners
            = new ConcurrentHashMap<>();

    @Override
    public void registerListener(String subpackageName, SubpackageUpdaterListener listener) {
        listeners.put(subpackageName, listener);
    }

    @Override
    public void loadSubpackage(@NonNull SubPackageUpdateBean subPackageUpdateBean) {
        String subpackageName = subPackageUpdateBean.getSubpackageName();
        // The listener may be absent; every outcome below still runs but then notifies nobody.
        SubpackageUpdaterListener loadListener = listeners.get(subpackageName);
        if (loadedSubpackages.contains(subpackageName)) {
            FastLogUtils.iF(TAG, "already load subpackage " + subpackageName);
            if (loadListener != null) {
                loadListener.onLoaded(subpackageName);
            }
            return;
        }
        GameInfo gameInfo = GameRuntime.getInstance().getGameInfo();
        if (gameInfo == null) {
            FastLogUtils.eF(TAG, "gameInfo is null");
            if (loadListener != null) {
                loadListener.onError(subpackageName);
            }
            return;
        }

        String wrapPath = gameInfo.getWrapPath();
        if (!SubpackageFiles.isValid(wrapPath)) {
            if (loadListener != null) {
                loadListener.onError(subpackageName);
            }
            return;
        }

        File subPackageFile = SubpackageFiles.getSubpackageFile(wrapPath, subpackageName);
        if (subPackageFile.exists()) {
            FastLogUtils.iF(TAG, "find subpackage " + subpackageName);
            SubpackageFiles.install(subPackageFile, wrapPath);
            loadedSubpackages.add(subpackageName);
            if (loadListener != null) {
                loadListener.onLoaded(subpackageName);
            }
        } else {
            // A missing file is reported as loaded, not as an error, and the name is not
            // remembered, so a later request looks for the file again.
            FastLogUtils.iF(TAG,
                    "cannot find subpackage resource,maybe already loaded or subpackage name not correct");
            if (loadListener != null) {
                loadListener.onLoaded(subpackageName);
            }
        }
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void removeListener(String subpackageName) {
        listeners.remove(subpackageName);
    }

    @Override
    public boolean checkSubpackage(String subpackageName, boolean flag) {
        return SubpackageUpdaterDefaults.checkSubpackage(this, subpackageName, flag);
    }
}
