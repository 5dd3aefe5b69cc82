/*
 * Serves an in-memory byte array as a media3 data source. open picks a window from the requested
 * position, capped by the requested length; read copies from that window and advances through it;
 * close ends the transfer. The inherited transfer hooks run in order: initializing, started, one
 * bytesTransferred per read, then ended.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;

/**
 * A {@link DataSource} for reading from a byte array.
 */
@UnstableApi
public final class ByteArrayDataSource extends BaseDataSource {

    public final byte[] data;
    @Nullable
    public Uri uri;
    public int bytesRemaining;
    public int readPosition;
    public boolean opened;
    /**
     * Constructs a new data source that reads from a {@code data} array. The array must not be empty.
     *
     * @param data The data to be read.
     */
    public ByteArrayDataSource(byte[] data) {
        super(/* isNetwork= */ false);
        Assertions.checkNotNull(data);
        Assertions.checkArgument(data.length > 0);
        this.data = data;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        transferInitializing(dataSpec);

        // A position equal to data.length is accepted and leaves zero bytes, so the first read
        // reports end of input.
        if (dataSpec.position > data.length) {
            throw new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE);
        }

        readPosition = (int) dataSpec.position;
        bytesRemaining = data.length - (int) dataSpec.position;
        // Example: with 10 bytes, position 4 and length 3, readPosition is 4 and bytesRemaining is
        // min(6, 3) = 3; with the length unset it stays 6.
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesRemaining = (int) Math.min(bytesRemaining, dataSpec.length);
        }

        opened = true;
        transferStarted(dataSpec);

        return dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        // A zero-length request returns 0 before the end-of-input test, even when nothing remains.
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }

        readLength = Math.min(readLength, bytesRemaining);
        System.arraycopy(data, readPosition, buffer, offset, readLength);
        readPosition += readLength;
        bytesRemaining -= readLength;
        bytesTransferred(readLength);
        return readLength;
    }

    @Override
    @Nullable
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        // The opened flag makes transferEnded run at most once per open, even if close is called
        // repeatedly.
        if (opened) {
            opened = false;
            transferEnded();
        }
        uri = null;
    }
}
