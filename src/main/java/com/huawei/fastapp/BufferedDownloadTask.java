package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;
import java.util.Arrays;

@UnstableApi
public abstract class BufferedDownloadTask extends BaseChunk {
    public static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Volatile so a cancelLoad from another thread is seen by the read loop.
     */
    public volatile boolean canceled;

    public byte[] buffer;

    public BufferedDownloadTask(
            DataSource dataSource,
            DataSpec dataSpec,
            int trackType,
            Format trackFormat,
            int trackSelectionReason,
            @Nullable Object trackSelectionData,
            @Nullable byte[] buffer) {
        super(
                dataSource,
                dataSpec,
                trackType,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                /* startTrackTimeUs= */ C.TIME_UNSET,
                /* endTrackTimeUs= */ C.TIME_UNSET);
        // A null buffer becomes the shared empty array, and the first ensureCapacity grows it.
        this.buffer = buffer == null ? ArrayUtils3.EMPTY_BYTE_ARRAY : buffer;
    }

    @Override
    public final void load() throws IOException {
        try {
            // Create and open the input.
            dataSource.open(dataSpec);
            // Load the data into the buffer.
            int bytesRead = 0;
            int totalRead = 0;
            while (bytesRead != C.RESULT_END_OF_INPUT && !canceled) {
                // Guarantees BUFFER_SIZE free bytes at totalRead. Example: length 16384 and
                // totalRead 10000 grows it to 32768.
                ensureCapacity(totalRead);
                bytesRead = dataSource.read(buffer, totalRead, BUFFER_SIZE);
                if (bytesRead != C.RESULT_END_OF_INPUT) {
                    totalRead += bytesRead;
                }
            }
            // A canceled load discards the partial data and never calls consumeData.
            if (!canceled) {
                consumeData(buffer, totalRead);
            }
        } finally {
            androidx.media3.datasource.DataSourceUtil.closeQuietly(dataSource); // Always close input, in case we terminated early due to cancellation.
        }
    }

    @Override
    public final void cancelLoad() {
        canceled = true;
    }

    /**
     * Consumes the first {@code limit} bytes of the {@link #getBuffer() buffer}.
     *
     * @param buffer Holds the data to consume.
     * @param limit The index of the first byte in the buffer not to consume.
     * @throws IOException If an error occurs consuming the data.
     */
    public abstract void consumeData(byte[] buffer, int limit) throws IOException;

    /** Returns the buffer into which the data will be loaded. */
    public byte[] getBuffer() {
        return buffer;
    }

    public final void ensureCapacity(int offset) {
        if (buffer.length < offset + BUFFER_SIZE) {
            // Grows by one block each time, so every growth copies the whole array.
            buffer = Arrays.copyOf(buffer, buffer.length + BUFFER_SIZE);
        }
    }
}
