package com.huawei.fastapp;

/**
 * Interface for getting Rpk update details.
 */

public interface UpdateListener {
    /**
     * <p>
     * Called when an Rpk update is detected.
     * <p>
     * 检测到Rpk更新时调用。
     *
     * @param info Contains the Rpk update details.
     */
    void onUpdateDetected(RpkUpdateCacheData info);

    /**
     * <p>
     * Informs the hosting app on update completion.
     * </p>
     * <p>
     * 通知托管应用程序更新完成。
     * </p>
     *
     * @param info Contains the Rpk update details.
     */
    void onUpdateSuccess(RpkUpdateCacheData info);

    /**
     * <p>
     * Informs the hosting app on update failure.
     * </p>
     * <p>
     *     通知托管应用程序更新失败。
     * </p>
     *
     * @param info Contains the Rpk update details.
     */
    void onUpdateFailed(RpkUpdateCacheData info);
}
