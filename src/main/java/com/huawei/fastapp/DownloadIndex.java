package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.offline.Download;

import androidx.media3.exoplayer.offline.DownloadCursor;
import java.io.IOException;

/**
 * A download index.
 *
 */
@WorkerThread
@UnstableApi
public interface DownloadIndex {

  /** Returns the {@link Download} with the given id, or null if a download with this id does not exist. */
  @Nullable
  Download getDownload(String id) throws IOException;

  /** Returns a cursor to iterate all the downloads with the given states. */
  DownloadCursor getDownloads(int... states) throws IOException;
}
