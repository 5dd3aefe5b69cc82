package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Caches data for a {@link DataSpec} using a {@link CacheDataSource}.
 */
@UnstableApi
public final class CacheWriter {

    /**
     * Listener notified when progress is made
     */
    public interface ProgressListener {

        /**
         * Called when progress is made during a caching operation.
         *
         * @param requestLength        The length of the content being cached in bytes, or {@link
         *                             androidx.media3.common.C#LENGTH_UNSET} if unknown.
         * @param bytesCached          The number of bytes that are cached.
         * @param newBytesCached       The number of bytes that have been newly cached since the last
         *                             progress update.
         */
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    /**
     * Default buffer size to be used while caching
     */
    public static final int DEFAULT_BUFFER_SIZE = 128 * 1024;

    public final CacheDataSource cacheDataSource;
    public final Cache cache;
    public final String key;
    public final DataSpec dataSpec;
    @Nullable public final ProgressListener progressListener;
    public final byte[] buffer;

    public long position;
    public long requestEnd;
    public long cachedBytes;
    /**
     * Volatile because cancel() may run on another thread. The flag is checked before each open
     * and each buffer read, so a cancel surfaces as InterruptedIOException at the next check.
     */
    public volatile boolean canceled;

    /**
     * 将数据缓存到DataSpec
     * @param dataSource 被包裹的数据源(DataSource)
     * @param dataSpec DataSpec
     * @param temporaryBuffer 临时缓存 如果空 方法内部创建
     * @param progressListener 监听器
     */
    public CacheWriter(
            CacheDataSource dataSource,
            DataSpec dataSpec,
            @Nullable byte[] temporaryBuffer,
            @Nullable ProgressListener progressListener) {
        this.cacheDataSource = dataSource;
        this.cache = dataSource.t();
        this.dataSpec = dataSpec;
        // A caller-supplied buffer is reused as is; otherwise 128 KiB is allocated per writer.
        this.buffer = temporaryBuffer != null ? temporaryBuffer : new byte[DEFAULT_BUFFER_SIZE];
        this.progressListener = progressListener;
        key = dataSource.u().a(dataSpec);
        position = dataSpec.g;
    }

    /** Caches the data. This method blocks until it completes. */
    @WorkerThread
    public void cacheData() throws IOException {
        checkCanceled();
        cachedBytes = cache.k(key, dataSpec.g, dataSpec.h);
        // When dataSpec.h is unset, the end comes from ContentLengthParser and may stay
        // LENGTH_UNSET.
        if (dataSpec.h != C.LENGTH_UNSET) {
            requestEnd = dataSpec.g + dataSpec.h;
        } else {
            long contentLength = ContentLengthParser.getContentLength(cache.a(key));
            requestEnd = contentLength == C.LENGTH_UNSET ? C.LENGTH_UNSET : contentLength;
        }
        if (progressListener != null) {
            progressListener.onProgress(getRemainingLength(), cachedBytes, /* newBytesCached= */ 0);
        }
        // With an unknown end, the loop only stops once readAndCacheRange calls setRequestEnd on a
        // last block.
        while (requestEnd == C.LENGTH_UNSET || position < requestEnd) {
            checkCanceled();
            // Long.MAX_VALUE stands for an open-ended range when the end is unknown.
            long nextLength = requestEnd == C.LENGTH_UNSET ? Long.MAX_VALUE : requestEnd - position;
            long blockLength = cache.n(key, position, nextLength);
            if (blockLength > 0) {
                position += blockLength;
            } else {
                // A non-positive result is negated into the length to fetch, for example -4096
                // reads 4096 bytes at position. Long.MAX_VALUE becomes LENGTH_UNSET so the read is
                // open-ended.
                blockLength = -blockLength;
                if (blockLength == Long.MAX_VALUE) {
                    blockLength = C.LENGTH_UNSET;
                }
                position += readAndCacheRange(position, blockLength);
            }
        }
    }

    /** Cancels caching. */
    public void cancel() {
        canceled = true;
    }

    public final long getRemainingLength() {
        // Measured from dataSpec.g, not from position. For example, g=100 and requestEnd=1100
        // gives 1000.
        return requestEnd != C.LENGTH_UNSET ? (requestEnd - dataSpec.g) : C.LENGTH_UNSET;
    }

    public final void onBytesCached(long bytesCached) {
        cachedBytes += bytesCached;
        if (progressListener != null) {
            progressListener.onProgress(getRemainingLength(), cachedBytes, bytesCached);
        }
    }

    public final void setRequestEnd(long requestEnd) {
        // Skips the progress callback when the end does not change.
        if (this.requestEnd == requestEnd) {
            return;
        }
        this.requestEnd = requestEnd;
        if (progressListener != null) {
            progressListener.onProgress(getRemainingLength(), cachedBytes, /* newBytesCached= */ 0);
        }
    }

    public final long readAndCacheRange(long start, long length) throws IOException {
        int bytesCachedBase = 0;
        // Only a block that reaches requestEnd, or that has no length, may correct requestEnd from
        // what was actually read.
        boolean isLastBlock = start + length == requestEnd || length == C.LENGTH_UNSET;
        long read = C.RESULT_END_OF_INPUT;
        boolean isDataSourceOpened = false;
        // A bounded request is tried first. If it fails, the source is closed and an open-ended
        // request is tried. A second failure is rethrown.
        if (length != C.LENGTH_UNSET) {
            DataSpec nextDataSpec = dataSpec.a().i(start).h(length).a();
            try {
                read = cacheDataSource.a(nextDataSpec);
                isDataSourceOpened = true;
            } catch (IOException e) {
                DataSourceUtil2.closeQuietly(cacheDataSource);
            }
        }
        if (!isDataSourceOpened) {
            checkCanceled();
            // Re-try with an open-ended request.
            DataSpec nextDataSpec = dataSpec.a().i(start).h(C.LENGTH_UNSET).a();
            try {
                read = cacheDataSource.a(nextDataSpec);
                isDataSourceOpened = true;
            } catch (IOException e) {
                DataSourceUtil2.closeQuietly(cacheDataSource);
                throw e;
            }
        }
        // Adjusts the end from the value returned on open, before any bytes are read.
        if (isLastBlock && read != C.LENGTH_UNSET) {
            setRequestEnd(start + read);
        }
        // Consume the data until EOF. If isLastBlock is false then EOF is a valid signal that the
        // block has been cached in its entirety.
        try {
            while (true) {
                checkCanceled();
                int bytesRead = cacheDataSource.read(buffer, 0, buffer.length);
                if (bytesRead == C.RESULT_END_OF_INPUT) {
                    break;
                }
                onBytesCached(bytesRead);
                bytesCachedBase += bytesRead;
            }
            // After EOF, the end becomes the bytes actually read. For example, start 2000 with 500
            // bytes read gives requestEnd 2500.
            if (isLastBlock) {
                setRequestEnd(start + bytesCachedBase);
            }
        } catch (IOException e) {
            DataSourceUtil2.closeQuietly(cacheDataSource);
            throw e;
        }
        // Closed normally only on success; error paths close quietly and rethrow.
        cacheDataSource.close();
        // Bytes read in this call. The caller adds them to position.
        return bytesCachedBase;
    }

    public final void checkCanceled() throws InterruptedIOException {
        if (canceled) {
            throw new InterruptedIOException();
        }
    }
}
