package com.huawei.appgallery.foundation.action;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Constants which is about broadcast
 */
public final class DownloadBroadcastAction {

    /**
     * action suffix for download progress broadcast
     */
    private static final String DOWNLOAD_PROGRESS_ACTION = ".service.downloadservice.progress.Receiver";

    /**
     * action suffix for download status broadcast
     */
    private static final String DOWNLOAD_ACTION = ".service.downloadservice.Receiver";

    /**
     * key for getting information of downloading task
     */
    public static final String DOWNLOAD_TASK_PARAM = "downloadtask.all";

    public static final String DOWNLOAD_STATUS_PARAM = "downloadtask.status";

    private DownloadBroadcastAction() {
    }

    /**
     * get the download progress broadcast action
     *
     * @return package name followed by {@link #DOWNLOAD_PROGRESS_ACTION}
     */
    public static String getDownloadProgressAction() {
        // The action is built on every call from the current package name. The literal suffix must
        // stay identical to DOWNLOAD_PROGRESS_ACTION.
        return ApplicationWrapper.getInstance().getContext().getPackageName() + ".service.downloadservice.progress.Receiver";
    }

    /**
     * get the download status broadcast action
     *
     * @return package name followed by {@link #DOWNLOAD_ACTION}
     */
    public static String getDownloadStatusAction() {
        // The same rule applies here, with DOWNLOAD_ACTION as the suffix that must stay in step
        // with the literal.
        return ApplicationWrapper.getInstance().getContext().getPackageName() + ".service.downloadservice.Receiver";
    }

    /**
     * The permission that guards the download broadcasts: only this package (which declares and
     * holds it) sends and receives them.
     *
     * @return package name followed by ".permission.downloadmanager"
     */
    public static String getDownloadManagerPermission() {
        return ApplicationWrapper.getInstance().getContext().getPackageName() + ".permission.downloadmanager";
    }
}
