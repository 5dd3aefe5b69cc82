package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;

/**
 * A component to which streams of data can be written.
 */
@UnstableApi
public interface DataSink {

    /**
     * Factory for {@link DataSink} instances.
     */
    interface DataSinkFactory {

        /**
         * Creates a {@link DataSink} instance.
         */
        DataSink createDataSink();
    }

    /**
     * Opens the sink to write the specified data.
     *
     * @param dataSpec Defines the data to be written.
     * @throws IOException If an error occurs preparing for the write.
     */
    void open(DataSpec dataSpec) throws IOException;

    /**
     * Closes the sink.
     *
     * @throws IOException If an error occurs closing the sink.
     */
    void close() throws IOException;

    /**
     * Writes {@code length} bytes from {@code buffer} to the sink starting at {@code offset}.
     *
     * @param buffer A buffer from which data should be written.
     * @param offset The offset of the data to be written.
     * @param length The length of the data to be written.
     * @throws IOException If an error occurs writing to the sink.
     */
    void write(byte[] buffer, int offset, int length) throws IOException;
}
