/*
 * Loads one HLS media segment, plus an optional initialization segment, through an extractor that
 * writes samples to an ExtractorOutput2. createInstance builds the request specs and decrypting
 * sources, and decides whether the previous chunk's extractor, ID3 decoder and scratch buffer
 * carry over. init must supply the output before load. load then fetches the init data once and
 * the media after it, and a partial read resumes from nextLoadPosition. prepareExtractorInput
 * creates the extractor lazily, using an ID3 PRIV timestamp to offset packed audio, and cancelLoad
 * stops the read loop through a volatile flag.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.upstream.CmcdHeadersFactory;
import androidx.media3.extractor.metadata.id3.PrivFrame;

import com.google.common.base.Ascii;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public final class HlsMediaChunk extends BaseMediaChunk {
    public static final String PRIV_TIMESTAMP_FRAME_OWNER = "com.apple.streaming.transportStreamTimestamp";
    /**
     * Shared by all instances; getAndIncrement gives each chunk a distinct uid even when chunks
     * are built on different threads.
     */
    public static final AtomicInteger UID_SOURCE = new AtomicInteger();
    public final boolean mediaSegmentEncrypted;
    public final boolean isMasterTimestampSource;
    /**
     * Handed on from chunk to chunk by createInstance, so consecutive chunks share one buffer.
     * readTimestampFromId3 may swap its backing array for a larger one.
     */
    public final ParsableByteArray scratchId3Data;
    @Nullable
    public final MediaChunkSource previousExtractor;
    public final boolean hasGapTag;
    public final PlayerId audioSinkParams;
    public final boolean shouldSpliceIn;
    public MediaChunkSource extractor;
    public ExtractorOutput2 output;
    public ImmutableList<Integer> firstSampleIndices;
    /**
     * Set by markDiscontinuity; a following chunk's createInstance then refuses to take over this
     * chunk's extractor.
     */
    public boolean extractorInvalidated;
    /**
     * Volatile because cancelLoad may be called from a thread other than the one running the read
     * loop.
     */
    public volatile boolean loadCanceled;
    public boolean loadCompleted;
    @Nullable
    public final DataSource initDataSource;
    @Nullable
    public final DataSpec initDataSpec;
    public final boolean initSegmentEncrypted;
    /**
     * True only when an init spec exists. It is cleared after the init segment loads fully, or
     * when a reusable previous extractor is adopted.
     */
    public boolean initDataLoadRequired;
    public final Uri playlistUri;
    @Nullable
    public final List<Format> muxedCaptionFormats;
    /**
     * Bytes of the current segment already consumed, measured from dataSpec.g. It is reset to 0
     * once the init data is done.
     */
    public int nextLoadPosition;
    @Nullable
    public final DrmInitData drmInitData;
    public final int discontinuityCount;
    public final int partIndex;
    public final MediaSourceFactory extractorFactory;
    public final TimestampAdjuster timestampAdjuster;
    public final long initializationTimeoutMs;
    public final int uid;
    /**
     * Starts as isPublished, which createInstance passes as the inverse of isPreload; markFinished
     * sets it later.
     */
    public boolean finished;
    public final Id3Decoder id3Decoder;

    public HlsMediaChunk(MediaSourceFactory extractorFactory, DataSource mediaDataSource, DataSpec mediaDataSpec,
            Format trackFormat, boolean mediaSegmentEncrypted, @Nullable DataSource initDataSource,
            @Nullable DataSpec initDataSpec, boolean initSegmentEncrypted, Uri playlistUri,
            @Nullable List<Format> muxedCaptionFormats, int trackSelectionReason, @Nullable Object trackSelectionData,
            long startTimeUs, long endTimeUs, long chunkIndex, int partIndex, boolean isPublished,
            int discontinuityCount, boolean hasGapTag, boolean isMasterTimestampSource,
            TimestampAdjuster timestampAdjuster, long initializationTimeoutMs, @Nullable DrmInitData drmInitData,
            @Nullable MediaChunkSource previousExtractor, Id3Decoder id3Decoder, ParsableByteArray scratchId3Data,
            boolean shouldSpliceIn, PlayerId audioSinkParams) {
        super(mediaDataSource, mediaDataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs,
                endTimeUs, chunkIndex);
        this.mediaSegmentEncrypted = mediaSegmentEncrypted;
        this.partIndex = partIndex;
        this.finished = isPublished;
        this.discontinuityCount = discontinuityCount;
        this.initDataSpec = initDataSpec;
        this.initDataSource = initDataSource;
        this.initDataLoadRequired = initDataSpec != null;
        this.initSegmentEncrypted = initSegmentEncrypted;
        this.playlistUri = playlistUri;
        this.isMasterTimestampSource = isMasterTimestampSource;
        this.timestampAdjuster = timestampAdjuster;
        this.initializationTimeoutMs = initializationTimeoutMs;
        this.hasGapTag = hasGapTag;
        this.extractorFactory = extractorFactory;
        this.muxedCaptionFormats = muxedCaptionFormats;
        this.drmInitData = drmInitData;
        this.previousExtractor = previousExtractor;
        this.id3Decoder = id3Decoder;
        this.scratchId3Data = scratchId3Data;
        this.shouldSpliceIn = shouldSpliceIn;
        this.audioSinkParams = audioSinkParams;
        this.firstSampleIndices = ImmutableList.of();
        // The init load is required exactly when there is an init spec.
        this.uid = UID_SOURCE.getAndIncrement();
    }

    /**
     * A non-null key needs a non-null IV, which checkNotNull enforces, and the source is then
     * wrapped for AES decryption. Without a key the source is returned unwrapped.
     */
    public static DataSource buildDataSource(DataSource dataSource, @Nullable byte[] encryptionKey,
            @Nullable byte[] encryptionIv) {
        if (encryptionKey != null) {
            Assertions2.checkNotNull(encryptionIv);
            return new AesCipherDataSource(dataSource, encryptionKey, encryptionIv);
        }
        return dataSource;
    }

    /**
     * The media spec and its decrypting source are built first, then the optional init spec and
     * source. The previous chunk supplies the shared ID3 decoder and scratch buffer. Its extractor
     * carries over only when the init specs match, the same playlist finished loading, the
     * extractor was not invalidated, and the discontinuity count is equal. The timestamp adjuster
     * is the sparse cache entry for this discontinuity sequence.
     */
    public static HlsMediaChunk createInstance(MediaSourceFactory extractorFactory, DataSource dataSource,
            Format format, long startOfPlaylistInPeriodUs, HlsMediaPlaylist hlsMediaPlaylist,
            HlsChunkSource.SegmentHolder segmentHolder, Uri uri, @Nullable List<Format> list,
            int trackSelectionReason, @Nullable Object trackSelectionData, boolean isMasterTimestampSource,
            SparseEntryCache sparseEntryCache, long initializationTimeoutMs, @Nullable HlsMediaChunk hlsMediaChunk,
            @Nullable byte[] mediaSegmentKey, @Nullable byte[] initSegmentKey, boolean shouldSpliceIn,
            PlayerId audioSinkParams, @Nullable CmcdHeadersFactory cmcdHeadersFactory) {
        boolean mediaSegmentEncrypted;
        boolean initSegmentEncrypted;
        HlsMediaPlaylist.SegmentBase segment = segmentHolder.segmentBase;
        ImmutableMap immutableMap = cmcdHeadersFactory == null ? ImmutableMap.of() : cmcdHeadersFactory.d(segment.d).a();
        DataSpec dataSpec = new DataSpec.Builder().setUri(UriResolver2.resolveToUri(hlsMediaPlaylist.a, segment.a))
                .i(segment.j).h(segment.l).c(segmentHolder.isPreload ? 8 : 0).setHttpRequestHeaders(immutableMap).a();
        if (mediaSegmentKey != null) {
            mediaSegmentEncrypted = true;
        } else {
            mediaSegmentEncrypted = false;
        }
        DataSource mediaDataSource = buildDataSource(dataSource, mediaSegmentKey,
                mediaSegmentEncrypted ? parseHexKey(Assertions2.checkNotNull(segment.i)) : null);
        HlsMediaPlaylist.SegmentBase initSegment = segment.b;
        DataSpec initDataSpec;
        DataSource initDataSource;
        if (initSegment != null) {
            if (initSegmentKey != null) {
                initSegmentEncrypted = true;
            } else {
                initSegmentEncrypted = false;
            }
            byte[] initSegmentIv = initSegmentEncrypted ? parseHexKey(Assertions2.checkNotNull(initSegment.i)) : null;
            Uri initSegmentUri = UriResolver2.resolveToUri(hlsMediaPlaylist.a, initSegment.a);
            ImmutableMap initHeaders = cmcdHeadersFactory == null ? ImmutableMap.of() : cmcdHeadersFactory.e("i").a();
            initDataSpec = new DataSpec.Builder().setUri(initSegmentUri).i(initSegment.j).h(initSegment.l)
                    .setHttpRequestHeaders(initHeaders).a();
            initDataSource = buildDataSource(dataSource, initSegmentKey, initSegmentIv);
        } else {
            initDataSpec = null;
            initDataSource = null;
            initSegmentEncrypted = false;
        }
        long segmentStartTimeUs = startOfPlaylistInPeriodUs + segment.f;
        long segmentEndTimeUs = segmentStartTimeUs + segment.d;
        int discontinuitySequence = hlsMediaPlaylist.j + segment.e;
        Id3Decoder id3Decoder;
        ParsableByteArray parsableByteArray;
        MediaChunkSource previousExtractor;
        if (hlsMediaChunk != null) {
            DataSpec previousInitDataSpec = hlsMediaChunk.initDataSpec;
            // The init specs match when they are the same reference, including both null, or both
            // non-null with equal a and equal g.
            boolean sameInitSegment = initDataSpec == previousInitDataSpec
                    || (initDataSpec != null && previousInitDataSpec != null
                    && initDataSpec.a.equals(previousInitDataSpec.a)
                    && initDataSpec.g == hlsMediaChunk.initDataSpec.g);
            boolean samePlaylistLoaded = uri.equals(hlsMediaChunk.playlistUri) && hlsMediaChunk.loadCompleted;
            id3Decoder = hlsMediaChunk.id3Decoder;
            parsableByteArray = hlsMediaChunk.scratchId3Data;
            previousExtractor = sameInitSegment && samePlaylistLoaded && !hlsMediaChunk.extractorInvalidated
                    && hlsMediaChunk.discontinuityCount == discontinuitySequence ? hlsMediaChunk.extractor : null;
        } else {
            // With no previous chunk, fresh state is made: a new decoder and a 10-byte buffer,
            // enough for an ID3 header.
            id3Decoder = new Id3Decoder();
            parsableByteArray = new ParsableByteArray(10);
            previousExtractor = null;
        }
        return new HlsMediaChunk(extractorFactory, mediaDataSource, dataSpec, format, mediaSegmentEncrypted,
                initDataSource, initDataSpec, initSegmentEncrypted, uri, list, trackSelectionReason,
                trackSelectionData, segmentStartTimeUs, segmentEndTimeUs, segmentHolder.mediaSequence,
                segmentHolder.partIndex, !segmentHolder.isPreload, discontinuitySequence, segment.m,
                isMasterTimestampSource, sparseEntryCache.getOrCreateEntry(discontinuitySequence),
                initializationTimeoutMs, segment.g, previousExtractor, id3Decoder, parsableByteArray, shouldSpliceIn,
                audioSinkParams);
    }

    /**
     * The optional 0x prefix is dropped and the hex is parsed as an unsigned big integer, then
     * right-aligned into 16 bytes. For "0x1A", toByteArray gives one byte, so key[15] = 0x1A and
     * the rest are zero. For 32 hex digits with the top bit set, toByteArray gives 17 bytes with a
     * leading sign byte; offset 1 skips it and the remaining 16 fill the whole key.
     */
    public static byte[] parseHexKey(String str) {
        int offset;
        if (Ascii.toLowerCase(str).startsWith("0x")) {
            str = str.substring(2);
        }
        byte[] byteArray = new BigInteger(str, 16).toByteArray();
        byte[] key = new byte[16];
        if (byteArray.length > 16) {
            offset = byteArray.length - 16;
        } else {
            offset = 0;
        }
        System.arraycopy(byteArray, offset, key, 16 - byteArray.length + offset, byteArray.length - offset);
        return key;
    }

    public static boolean isLastPart(HlsChunkSource.SegmentHolder segmentHolder, HlsMediaPlaylist hlsMediaPlaylist) {
        HlsMediaPlaylist.SegmentBase segment = segmentHolder.segmentBase;
        if (segment instanceof HlsMediaPlaylist.Part) {
            return ((HlsMediaPlaylist.Part) segment).n || (segmentHolder.partIndex == 0 && hlsMediaPlaylist.c);
        }
        return hlsMediaPlaylist.c;
    }

    /**
     * Returns false with no previous chunk, or when that chunk already finished loading the same
     * playlist. Otherwise it returns true, unless this segment is the last part and starts at or
     * after the previous chunk's end time.
     */
    public static boolean canReuseChunk(@Nullable HlsMediaChunk hlsMediaChunk, Uri uri,
            HlsMediaPlaylist hlsMediaPlaylist, HlsChunkSource.SegmentHolder segmentHolder,
            long startOfPlaylistInPeriodUs) {
        if (hlsMediaChunk == null) {
            return false;
        }
        if (uri.equals(hlsMediaChunk.playlistUri) && hlsMediaChunk.loadCompleted) {
            return false;
        }
        long segmentStartTimeUs = startOfPlaylistInPeriodUs + segmentHolder.segmentBase.f;
        return !isLastPart(segmentHolder, hlsMediaPlaylist) || segmentStartTimeUs < hlsMediaChunk.endTimeUs;
    }

    /**
     * The steps run in this order: adopt a reusable previous extractor, which skips the init load,
     * then load the init data, then the media unless a gap tag is set. loadCompleted stays false
     * if a cancel arrived at any point.
     */
    @Override
    public void load() throws IOException {
        Assertions2.checkNotNull(this.output);
        if (this.extractor == null) {
            MediaChunkSource previous = this.previousExtractor;
            if (previous != null && previous.isReusable()) {
                this.extractor = this.previousExtractor;
                this.initDataLoadRequired = false;
            }
        }
        loadInitData();
        if (!this.loadCanceled) {
            if (!this.hasGapTag) {
                loadMedia();
            }
            this.loadCompleted = !this.loadCanceled;
        }
    }

    @Override
    public void cancelLoad() {
        this.loadCanceled = true;
    }

    @Override
    public boolean isLoadCompleted() {
        return this.loadCompleted;
    }

    @RequiresNonNull({"output"})
    public final void loadSegment(DataSource dataSource, DataSpec dataSpec, boolean skipLoadedBytes,
            boolean initializeTimestampAdjuster) throws IOException {
        boolean skipInitialBytes;
        DataSpec loadDataSpec;
        // A decrypting source is reopened at the start of the spec, because the cipher stream must
        // be read from its first byte. The bytes parsed before are then skipped. A
        // plain source instead requests a subrange that begins at nextLoadPosition.
        if (skipLoadedBytes) {
            if (this.nextLoadPosition != 0) {
                skipInitialBytes = true;
            } else {
                skipInitialBytes = false;
            }
            loadDataSpec = dataSpec;
        } else {
            loadDataSpec = dataSpec.subrange(this.nextLoadPosition);
            skipInitialBytes = false;
        }
        try {
            ExtractorInput input = prepareExtractorInput(dataSource, loadDataSpec, initializeTimestampAdjuster);
            if (skipInitialBytes) {
                input.skipFully(this.nextLoadPosition);
            }
            try {
                // Reads until the extractor reports the end of input or a cancel is seen;
                // cancelling leaves the loop after the current read.
                while (!this.loadCanceled && this.extractor.read(input)) {
                }
            } catch (EOFException e) {
                // Only tracks with role flag 0x4000 tolerate a truncated segment.
                if ((this.trackFormat.f & 16384) == 0) {
                    throw e;
                }
                this.extractor.onTruncatedSegmentParsed();
            } finally {
                // Runs even on failure, so a retried load continues from the last byte parsed.
                this.nextLoadPosition = (int) (input.getPosition() - dataSpec.g);
            }
        } finally {
            // The source is closed on every path, including when opening the input or skipping
            // fails.
            DataSourceUtil2.closeQuietly(dataSource);
        }
    }

    /**
     * Not allowed while splicing in. An index beyond the list gives 0.
     */
    public int getTrackId(int index) {
        Assertions2.checkState(!this.shouldSpliceIn);
        if (index >= this.firstSampleIndices.size()) {
            return 0;
        }
        return this.firstSampleIndices.get(index).intValue();
    }

    /**
     * Must precede load, which checks that output is not null.
     */
    public void init(ExtractorOutput2 extractorOutput2, ImmutableList<Integer> immutableList) {
        this.output = extractorOutput2;
        this.firstSampleIndices = immutableList;
    }

    public void markDiscontinuity() {
        this.extractorInvalidated = true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    @RequiresNonNull({"output"})
    public final void loadMedia() throws IOException {
        loadSegment(this.dataSource, this.dataSpec, this.mediaSegmentEncrypted, true);
    }

    /**
     * nextLoadPosition is reset afterwards so the media segment starts from its own beginning. If
     * the load throws, the flag stays set and the partial position is kept for a retry.
     */
    @RequiresNonNull({"output"})
    public final void loadInitData() throws IOException {
        if (this.initDataLoadRequired) {
            Assertions2.checkNotNull(this.initDataSource);
            Assertions2.checkNotNull(this.initDataSpec);
            loadSegment(this.initDataSource, this.initDataSpec, this.initSegmentEncrypted, false);
            this.nextLoadPosition = 0;
            this.initDataLoadRequired = false;
        }
    }

    /**
     * Works only with peeks, so the input's read position is unchanged. It returns the sentinel
     * -9223372036854775807 when the input is too short, has no ID3 tag, cannot be decoded, or
     * lacks a PRIV frame with the timestamp owner. The 10-byte header is followed by 3 skipped
     * bytes and a synch-safe size. The buffer grows to hold the header and body, with the header
     * bytes copied into the new array.
     */
    public final long readTimestampFromId3(ExtractorInput extractorInput) throws IOException {
        extractorInput.resetPeekPosition();
        try {
            this.scratchId3Data.reset(10);
            extractorInput.peekFully(this.scratchId3Data.getData(), 0, 10);
        } catch (EOFException e) {
            return -9223372036854775807L;
        }
        // 4801587 is the "ID3" tag.
        if (this.scratchId3Data.readUnsignedInt24() != 4801587) {
            return -9223372036854775807L;
        }
        this.scratchId3Data.skipBytes(3);
        int id3Size = this.scratchId3Data.readSynchSafeInt();
        int requiredCapacity = id3Size + 10;
        if (requiredCapacity > this.scratchId3Data.capacity()) {
            byte[] data = this.scratchId3Data.getData();
            this.scratchId3Data.reset(requiredCapacity);
            System.arraycopy(data, 0, this.scratchId3Data.getData(), 0, 10);
        }
        extractorInput.peekFully(this.scratchId3Data.getData(), 10, id3Size);
        Metadata metadata = this.id3Decoder.decode(this.scratchId3Data.getData(), id3Size);
        if (metadata == null) {
            return -9223372036854775807L;
        }
        int metadataLength = metadata.e();
        for (int index = 0; index < metadataLength; index++) {
            Metadata.Entry entry = metadata.get(index);
            if (entry instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) entry;
                if (PRIV_TIMESTAMP_FRAME_OWNER.equals(privFrame.b)) {
                    System.arraycopy(privFrame.d, 0, this.scratchId3Data.getData(), 0, 8);
                    this.scratchId3Data.setPosition(0);
                    this.scratchId3Data.setLimit(8);
                    // Keep the lower 33 bits of the timestamp.
                    return this.scratchId3Data.readLong() & 8589934591L;
                }
            }
        }
        return -9223372036854775807L;
    }

    /**
     * The source is opened first. The caller then waits for the shared timestamp adjuster, turning
     * an interrupt into InterruptedIOException and a timeout into IOException. An extractor is
     * created only when none exists, either by recreating the previous one or through the factory.
     * Packed audio gets its sample offset from the ID3 timestamp, or from startTimeUs when there
     * is none, and other formats get 0. The output is told of the new extractor before init
     * attaches it. DRM data is set on every call.
     */
    @EnsuresNonNull({"extractor"})
    @RequiresNonNull({"output"})
    public final DefaultExtractorInput prepareExtractorInput(DataSource dataSource, DataSpec dataSpec,
            boolean initializeTimestampAdjuster) throws IOException {
        long length = dataSource.open(dataSpec);
        if (initializeTimestampAdjuster) {
            try {
                this.timestampAdjuster.waitUntilInitialized(this.isMasterTimestampSource, this.startTimeUs,
                        this.initializationTimeoutMs);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            } catch (TimeoutException e) {
                throw new IOException(e);
            }
        }
        DefaultExtractorInput defaultExtractorInput = new DefaultExtractorInput(dataSource, dataSpec.g, length);
        if (this.extractor == null) {
            long id3Timestamp = readTimestampFromId3(defaultExtractorInput);
            // The ID3 peek moved the peek position, so it is rewound before the extractor sees the
            // input.
            defaultExtractorInput.resetPeekPosition();
            MediaChunkSource previous = this.previousExtractor;
            MediaChunkSource newExtractor;
            if (previous != null) {
                newExtractor = previous.recreate();
            } else {
                newExtractor = this.extractorFactory.createMediaSource(dataSpec.a, this.trackFormat,
                        this.muxedCaptionFormats, this.timestampAdjuster, dataSource.b(), defaultExtractorInput,
                        this.audioSinkParams);
            }
            this.extractor = newExtractor;
            if (newExtractor.isPackedAudio()) {
                this.output.setSampleOffsetUs(id3Timestamp != -9223372036854775807L
                        ? this.timestampAdjuster.adjustSampleTimestamp(id3Timestamp) : this.startTimeUs);
            } else {
                this.output.setSampleOffsetUs(0L);
            }
            this.output.onNewExtractor();
            this.extractor.init(this.output);
        }
        this.output.setDrmInitData(this.drmInitData);
        return defaultExtractorInput;
    }

    public void markFinished() {
        this.finished = true;
    }
}
