package com.huawei.fastapp;

/**
 * Interface for update callback.
 */
public interface UpdateCallback2 {
    /**
     * Notify update detected result.
     *
     * @param updateInfo info of update
     */
    void onUpdateDetected(UpdateInfo updateInfo);

    /**
     * Update version successfully.
     *
     * @param updateInfo info of update
     */
    void onUpdateSuccess(UpdateInfo updateInfo);

    /**
     * Update version failed.
     *
     * @param updateInfo info of update
     */
    void onUpdateFailed(UpdateInfo updateInfo);
}
