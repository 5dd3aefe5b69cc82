/*
 * Turns a DASH manifest into a flat list of segment download requests, each pairing a start time
 * in microseconds with a DataSpec. The override h walks every period and adaptation set and hands
 * each set to addSegments. addSegments resolves a segment index per representation through
 * getSegmentIndex, then emits the initialization request, the index request and one request per
 * media segment through createSegmentDataSpec. The removing flag runs through all three methods:
 * while removing, representations whose index can't be loaded are skipped instead of failing the
 * whole list.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.offline.DownloadException;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@UnstableApi
public final class DashDownloader extends androidx.media3.exoplayer.offline.e<DashManifest> {

    /**
     * Picks which of a representation's base URLs is used to build every request for that
     * representation.
     */
    public final BaseUrlSelector escaper;

    public DashDownloader(androidx.media3.common.e downloaderHelper,
                          CacheDataSource.c cacheDataSourceFactory) {
        // Runnable::run executes each task immediately, so any loading work runs on the calling
        // thread.
        this(downloaderHelper, cacheDataSourceFactory, Runnable::run);
    }
    public DashDownloader(androidx.media3.common.e downloaderHelper,
                          CacheDataSource.c cacheDataSourceFactory, Executor executor) {
        // Uses a fresh DashManifestParser and a 20000 ms limit on the merged segment start time
        // difference.
        this(downloaderHelper, new DashManifestParser(),
            cacheDataSourceFactory, executor, 20000L);
    }

    @Deprecated
    public DashDownloader(androidx.media3.common.e downloaderHelper,
                          androidx.media3.exoplayer.upstream.c.a_2<DashManifest> manifestParser,
                          CacheDataSource.c cacheDataSourceFactory,
                          Executor executor) {
        this(downloaderHelper, manifestParser, cacheDataSourceFactory, executor,
            20000L);
    }

    public DashDownloader(androidx.media3.common.e downloaderHelper,
                          androidx.media3.exoplayer.upstream.c.a_2<DashManifest> manifestParser,
                          CacheDataSource.c cacheDataSourceFactory,
                          Executor executor, long maxMergedSegmentStartTimeDiffMs) {

        // Every other constructor ends here; the parser, cache factory, executor and merge limit
        // go to the superclass, and only the URL selector is created locally.
        super(downloaderHelper, manifestParser, cacheDataSourceFactory, executor,
            maxMergedSegmentStartTimeDiffMs);

        this.escaper = new BaseUrlSelector();
    }

    /**
     * Periods are processed in manifest order, and adaptation sets in list order inside each
     * period, so the returned list keeps that order; a manifest with no periods yields an empty
     * list.
     */
    @Override
    public List<androidx.media3.exoplayer.offline.e.c> h(androidx.media3.datasource.a_2 dataSource,
                                                         DashManifest manifest,
                                                         boolean removing) throws IOException, InterruptedException {
        ArrayList<androidx.media3.exoplayer.offline.e.c> segments = new ArrayList<>();
        for (int periodIndex = 0; periodIndex < manifest.getPeriodCount(); periodIndex++) {
            Period period = manifest.getPeriod(periodIndex);
            // The period start is converted from milliseconds to microseconds because segment
            // times and the returned start times are in microseconds.
            long periodStartUs = MediaUtil.msToUs(period.startMs);
            // The period duration bounds how many segments the index reports for this period.
            long periodDurationUs = manifest.getPeriodDurationUs(periodIndex);
            List<AdaptationSet> adaptationSets = period.adaptationSets;

            for (int i = 0; i < adaptationSets.size(); i++) {
                AdaptationSet adaptationSet = adaptationSets.get(i);
                addSegments(dataSource, adaptationSet, periodStartUs, periodDurationUs, removing,
                    segments);
            }
        }
        return segments;
    }

    /**
     * Appends to out instead of returning a list, so the segments of all adaptation sets of all
     * periods build up in one list; a failure in a later representation still throws after earlier
     * entries were appended.
     */
    public final void addSegments(androidx.media3.datasource.a_2 dataSource,
                                  AdaptationSet adaptationSet,
                                  long periodStartUs,
                                  long periodDurationUs,
                                  boolean removing, ArrayList<androidx.media3.exoplayer.offline.e.c> out)
        throws IOException, InterruptedException {
        for (int repIndex = 0; repIndex < adaptationSet.representations.size(); repIndex++) {
            Representation representation = adaptationSet.representations.get(repIndex);
            SegmentIndex segmentIndex;
            try {
                // A null index becomes a DownloadException, which media3 defines as an
                // IOException, so it reaches the catch below just like a load failure.
                segmentIndex =
                    getSegmentIndex(dataSource, adaptationSet.type, representation, removing);
                if (segmentIndex == null) {
                    // Loading succeeded but there was no index for this representation.
                    throw new DownloadException("Missing segment index");
                }
            } catch (IOException e) {
                // When removing, this representation and all its segments are skipped; otherwise
                // the exception propagates and stops the whole listing.
                if (removing) {
                    // While removing, an incomplete segment list is accepted.
                    continue;
                } else {
                    throw e;
                }
            }

            long segmentCount = segmentIndex.getSegmentCount(periodDurationUs);
            // A count of -1 means the index has no end within the period, so its segments can't be
            // enumerated.
            if (segmentCount == -1L) {
                throw new DownloadException("Unbounded segment index");
            }

            String baseUrl =
                MediaUtil.requireValue(escaper.select(representation.baseUrls)).url;

            // Initialization and index requests, when present, take the period start time and come
            // before the media segments in the list.
            RangedUri initializationUri = representation.getInitializationUri();
            if (initializationUri != null) {
                out.add(createSegmentDataSpec(representation, baseUrl, periodStartUs, initializationUri));
            }
            RangedUri indexUri = representation.getIndexUri();
            if (indexUri != null) {
                out.add(createSegmentDataSpec(representation, baseUrl, periodStartUs, indexUri));
            }
            long firstSegmentNum = segmentIndex.getFirstSegmentNum();
            // The range is inclusive: with a first segment number of 5 and a count of 3, segments
            // 5, 6 and 7 are added.
            long lastSegmentNum = firstSegmentNum + segmentCount - 1L;
            for (long segmentNum = firstSegmentNum;
                 segmentNum <= lastSegmentNum;
                 segmentNum++) {
                RangedUri rangeUri = segmentIndex.getSegmentUrl(segmentNum);
                // Each segment's start time is the period start plus the segment's time inside the
                // period; for example, 10,000,000 us plus 2,000,000 us gives 12,000,000 us.
                androidx.media3.exoplayer.offline.e.c dataSpec =
                    createSegmentDataSpec(representation, baseUrl,
                        periodStartUs + segmentIndex.getTimeUs(segmentNum), rangeUri);
                out.add(dataSpec);
            }
        }
    }

    public final androidx.media3.exoplayer.offline.e.c createSegmentDataSpec(
        Representation representation,
        String baseUrl,
        long startTimeUs,
        RangedUri uri) {
        // No extra flags and no extra HTTP headers are set on the request.
        DataSpec dataSpec =
            DashUtil.buildDataSpec(
                representation,
                baseUrl,
                uri,
                /* flags= */ 0,
                /* httpRequestHeaders= */ ImmutableMap.of());
        return new androidx.media3.exoplayer.offline.e.c(startTimeUs, dataSpec);
    }

    /**
     * Returns the index embedded in the representation when it has one and otherwise loads a chunk
     * index from the media; it returns null only when that load yields no chunk index.
     */
    @Nullable
    public final SegmentIndex getSegmentIndex(
        androidx.media3.datasource.a_2 dataSource,
        final int trackType,
        final Representation representation,
        boolean removing)
        throws IOException, InterruptedException {
        SegmentIndex segmentIndex = representation.getIndex();
        if (segmentIndex != null) {
            return segmentIndex;
        }
        // The load is wrapped in a CancellableTask whose doWork calls DashUtil.loadChunkIndex with
        // the track type; the removing flag is passed along with the task.
        ChunkIndex chunkIndex =
            e(
                new CancellableTask<ChunkIndex, IOException>() {
                    @Override
                    public ChunkIndex doWork() throws IOException {
                        return DashUtil.loadChunkIndex(dataSource, trackType, representation);
                    }
                },
                removing);
        // The loaded chunk index is adapted to a SegmentIndex and carries the representation's
        // timeOffsetUs.
        return chunkIndex == null ? null : new WrappingSegmentIndex(chunkIndex, representation.timeOffsetUs);
    }
}
