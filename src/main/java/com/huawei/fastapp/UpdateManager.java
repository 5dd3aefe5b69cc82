package com.huawei.fastapp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The update state of each hosted app in this process, between the update check (RpkUpdateTask) and the app's
 * update manager module: whether a check found an update, and the result of the silent upgrade (success with the
 * old and new version, or failure with its code and reason). Listeners hear each change; a module that asks later
 * gets the cached state.
 */
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    private final Map<String, RpkUpdateCacheData> cache = new ConcurrentHashMap<>();

    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void addUpdateListener(UpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The cached state of a package, or null; remove drops it from the cache.
     */
    public RpkUpdateCacheData getUpdateCacheData(String packageName, boolean remove) {
        if (packageName == null) {
            return null;
        }
        return remove ? cache.remove(packageName) : cache.get(packageName);
    }

    /**
     * An update check of the package ended: hasUpdate says whether a newer version was found.
     */
    public void setUpdateFlag(String packageName, boolean hasUpdate) {
        RpkUpdateCacheData data = obtain(packageName);
        if (data == null) {
            return;
        }
        data.setHasCheckUpdate(hasUpdate);
        for (UpdateListener listener : listeners) {
            listener.onUpdateDetected(data);
        }
    }

    /**
     * The new version of the package was installed.
     */
    public void recordUpgrade(String packageName, String currentVersion, String newVersion) {
        RpkUpdateCacheData data = obtain(packageName);
        if (data == null) {
            return;
        }
        data.setCurrentVersion(currentVersion);
        data.setNewVersion(newVersion);
        data.setCode(0);
        data.setMessage(null);
        data.setUpdateRet(UpdateResult.SUCCESS);
        for (UpdateListener listener : listeners) {
            listener.onUpdateSuccess(data);
        }
    }

    /**
     * The upgrade of the package failed with the given code and reason.
     */
    public void recordUpdateResult(String packageName, String currentVersion, String newVersion, int code,
        String reason) {
        RpkUpdateCacheData data = obtain(packageName);
        if (data == null) {
            return;
        }
        data.setCurrentVersion(currentVersion);
        data.setNewVersion(newVersion);
        data.setCode(code);
        data.setMessage(reason);
        data.setUpdateRet(UpdateResult.FAIL);
        for (UpdateListener listener : listeners) {
            listener.onUpdateFailed(data);
        }
    }

    /**
     * Marks an installed update of the package to be applied: 0 when one is ready, else -1.
     */
    public int applyUpdate(String packageName) {
        RpkUpdateCacheData data = getUpdateCacheData(packageName, false);
        if (data == null || data.getUpdateRet() != UpdateResult.SUCCESS) {
            return -1;
        }
        data.setApplyUpdate(true);
        return 0;
    }

    private RpkUpdateCacheData obtain(String packageName) {
        if (packageName == null) {
            return null;
        }
        RpkUpdateCacheData data = cache.get(packageName);
        if (data == null) {
            data = new RpkUpdateCacheData(packageName, false, UpdateResult.DEFAULT, null, null, 0, false, null);
            cache.put(packageName, data);
        }
        return data;
    }
}
