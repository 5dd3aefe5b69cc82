package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;

/** Listener of {@link DataSource} events. */
@UnstableApi
public interface DataTransferListener {

    /**
     * Called when transfer is initialized for given {@link DataSpec}.
     *
     * @param source The source performing the transfer.
     * @param dataSpec The dataSpec of the data being transferred.
     * @param isNetwork Whether the data is being transferred through a network.
     */
    void onTransferInitializing(
            DataSource source, DataSpec dataSpec, boolean isNetwork);

    /**
     * Called when data is started being transferred to {@link DataSource#open(DataSpec)
     * DataSource}.
     *
     * @param source The source performing the transfer.
     * @param dataSpec The dataSpec of the data being transferred.
     * @param isNetwork Whether the data is being transferred through a network.
     */
    void onTransferStart(
            DataSource source, DataSpec dataSpec, boolean isNetwork);

    /**
     * Called when a chunk of data is transferred to {@link DataSource#open(DataSpec)
     * DataSource}.
     *
     * @param source The source performing the transfer.
     * @param dataSpec The dataSpec of the data being transferred.
     * @param isNetwork Whether the data is being transferred through a network.
     * @param bytesTransferred The number of bytes transferred.
     */
    void onBytesTransferred(
            DataSource source,
            DataSpec dataSpec,
            boolean isNetwork,
            int bytesTransferred);

    /**
     * Called when the transfer ends for given {@link DataSpec}.
     *
     * @param source The source performing the transfer.
     * @param dataSpec The dataSpec of the data being transferred.
     * @param isNetwork Whether the data is being transferred through a network.
     */
    void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork);
}
