/*
 * Static counterparts of the DownloadManager.Listener callbacks. Each one takes the listener as
 * its first argument, followed by that callback's own parameters, and has an empty body, so
 * calling any of them does nothing. Code that routes a callback here gets a harmless default
 * instead of having to handle that event itself.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.scheduler.Requirements;

/** Empty default implementations of the {@link DownloadManager.Listener} callbacks. */
public final class DownloadManagerListener {

    public static void onInitialized(DownloadManager.Listener listener,DownloadManager downloadManager) {
    }

    /**
     * The nullable finalException is accepted but not inspected, so a failed download and a normal
     * state change are treated the same way.
     */
    public static void onDownloadChanged(
            DownloadManager.Listener listener,DownloadManager downloadManager, Download download,
            @Nullable Exception finalException) {}

    public static void onDownloadAdded(DownloadManager.Listener listener,
            DownloadManager downloadManager, Download download) {}

    public static void onDownloadsPausedChanged(DownloadManager.Listener listener,
            DownloadManager downloadManager, boolean downloadsPaused) {}

    public static void onIdle(DownloadManager.Listener listener,DownloadManager downloadManager) {}

    /**
     * The requirements object and the notMetRequirements value are ignored along with everything
     * else.
     */
    public static void onRequirementsStateChanged(DownloadManager.Listener listener,
            DownloadManager downloadManager,
            Requirements requirements,
            int notMetRequirements) {}

    public static void onWaitingForRequirementsChanged(DownloadManager.Listener listener,
            DownloadManager downloadManager, boolean waitingForRequirements) {}
}
