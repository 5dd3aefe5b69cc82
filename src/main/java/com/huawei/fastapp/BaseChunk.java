/*
 * Describes one chunk for a media3 Loader: the track, format and selection it serves, its span
 * from startTimeUs to endTimeUs in microseconds, and the DataSpec to read. The given DataSource is
 * wrapped in a DataSourceHandle, and the byte count, response headers and URI are all read back
 * from that wrapper. Loading itself is left to subclasses, because the class is abstract and
 * implements no Loadable method.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.upstream.Loader;

import java.util.List;
import java.util.Map;

@UnstableApi
public abstract class BaseChunk implements Loader.Loadable {
    public final long creationTimeMs;

    public final DataSpec dataSpec;

    public final DataSourceHandle dataSource;

    public final long startTimeUs;

    public final int trackSelectionReason;

    public final Format trackFormat;

    public final int trackType;

    @Nullable
    public final Object trackSelectionData;

    public final long endTimeUs;

    public BaseChunk(DataSource dataSource, DataSpec dataSpec, int trackType, Format trackFormat, int trackSelectionReason, @Nullable Object trackSelectionData, long startTimeUs, long endTimeUs) {
        this.dataSource = new DataSourceHandle(dataSource);
        this.dataSpec = Assertions2.checkNotNull(dataSpec);
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        // Taken once in the constructor, so it records when the chunk object was built rather than
        // when loading ran.
        this.creationTimeMs = LoadTimestamps.current();
    }

    public final long getBytesLoaded() {
        return this.dataSource.getBytesRead();
    }

    public final long getDurationUs() {
        // Example: startTimeUs 2,000,000 and endTimeUs 6,000,000 give 4,000,000 µs, which is four
        // seconds.
        return this.endTimeUs - this.startTimeUs;
    }

    public final Map<String, List<String>> getResponseHeaders() {
        return this.dataSource.getResponseHeaders();
    }

    public final Uri getUri() {
        return this.dataSource.getUri();
    }
}
