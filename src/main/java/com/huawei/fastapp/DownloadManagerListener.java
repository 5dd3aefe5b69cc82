package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.b;
import androidx.media3.exoplayer.scheduler.Requirements;

/** Empty default implementations of the {@link b.d} callbacks. */
public final class DownloadManagerListener {

    /**
     * Every method ignores its arguments and returns immediately, so calling any of them has no
     * effect.
     */
    public static void onInitialized(b.d listener,b downloadManager) {
    }

    public static void onDownloadChanged(
            b.d listener,b downloadManager, Download download,
            @Nullable Exception finalException) {}

    public static void onDownloadAdded(b.d listener,
            b downloadManager, Download download) {}

    public static void onDownloadsPausedChanged(b.d listener,
            b downloadManager, boolean downloadsPaused) {}

    public static void onIdle(b.d listener,b downloadManager) {}

    public static void onRequirementsStateChanged(b.d listener,
            b downloadManager,
            Requirements requirements,
            int notMetRequirements) {}

    public static void onWaitingForRequirementsChanged(b.d listener,
            b downloadManager, boolean waitingForRequirements) {}
}
