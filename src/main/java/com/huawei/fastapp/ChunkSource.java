package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;
import java.util.List;

/**
 * A source of media chunks.
 */
@UnstableApi
public interface ChunkSource {

    /**
     * Returns the preferred size of the given queue of media chunks.
     *
     */
    int getPreferredQueueSize(long playbackPositionUs, List<? extends BaseMediaChunk> queue);

    /**
     * Adjusts a seek position given the specified {@link SeekTolerance}.
     *
     */
    long getAdjustedSeekPositionUs(long positionUs, SeekTolerance seekTolerance);
    /**
     * Throws an error encountered by the source, if any.
     */
    void maybeThrowError() throws IOException;
    /**
     * Updates the provided pending state with the next chunk to load.
     */
    void updateChunks(
            long playbackPositionUs,
            long bufferedDurationsUs,
            List<? extends BaseMediaChunk> queue,
            PendingState pendingState);

    /**
     * Called when the load of a chunk has completed.
     */
    void onChunkLoadCompleted(BaseChunk chunk);


    /**
     * Called when an error is encountered while loading a chunk.
     */
    boolean onLoadError(BaseChunk chunk, boolean cancelable, LoadErrorHandlingPolicy.c loadErrorInfo, LoadErrorHandlingPolicy loadErrorHandlingPolicy);

    /**
     * Releases all resources used by the source.
     */
    void release();


    /**
     * Receives the current load position, the chunk being loaded and the queue of loaded media
     * chunks. The boolean result answers whether that load may continue. It is declared without
     * documentation, unlike the other members here.
     */
    boolean canContinueLoad(long loadPositionUs, BaseChunk loadingChunk, List<? extends BaseMediaChunk> queue);
}
