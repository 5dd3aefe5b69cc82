package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import java.io.IOException;

/**
 * Finds the byte position for a seek time by searching the input.
 *
 * <p>Computes an initial estimate of the position being sought, and then iteratively reads the
 * timestamp found there and narrows the search range, until the seek position for the requested
 * timestamp is found.
 */
@UnstableApi
public abstract class TimestampSearchSeeker {

    /** Maps a seek time to the target timestamp that is searched for. */
    public interface TimeMapper {

        /**
         * Returns the target timestamp for a given time.
         *
         * @param timeUs The time to map.
         * @return The target timestamp for {@code timeUs}.
         */
        long map(long timeUs);
    }

    /** A {@link TimeMapper} that returns the given time unchanged. */
    public static final class IdentityTimeMapper implements TimeMapper {
        @Override
        public long map(long timeUs) {
            return timeUs;
        }
    }

    /** Seeks within an input, reading data and testing for timestamps against a given target. */
    public interface TimestampSeeker {

        /**
         * Reads data from {@code input} to find a timestamp that matches {@code targetTimestamp}.
         *
         * @param input The {@link ExtractorInput} to read data from.
         * @param targetTimestamp The target timestamp.
         * @return The result of the seek. {@link SeekResult#RESULT_NO_TIMESTAMP} if no timestamp was
         *     found. {@link SeekResult#RESULT_TOO_LOW} if timestamps were found, but all before the
         *     one being sought. {@link SeekResult#RESULT_TOO_HIGH} if all timestamps found are
         *     after, {@link SeekResult#RESULT_FOUND} if the seek target was found.
         * @throws IOException If an error occurs reading from the input.
         */
        SeekResult readSeekPoint(ExtractorInput input, long targetTimestamp) throws IOException;

        /**
         * Called when a search has finished.
         */
        void release();
    }

    /** Holds the result of a single timestamp seek operation within a given input. */
    public static final class SeekResult {

        /** Result for when no timestamp was found. */
        public static final SeekResult NO_TIMESTAMP = new SeekResult(-3, -9223372036854775807L, -1);
        /** Indicates no timestamp was found. */
        public static final int RESULT_NO_TIMESTAMP = -3;
        /** Indicates a timestamp was found that was too high. */
        public static final int RESULT_TOO_HIGH = -1;
        /** Indicates a timestamp was found that was too low. */
        public static final int RESULT_TOO_LOW = -2;
        /** Indicates the target timestamp was found. */
        public static final int RESULT_FOUND = 0;

        /** The {@link #RESULT_NO_TIMESTAMP} etc. to return. */
        public final int type;
        /** The value timestamp found. */
        public final long timeUs;
        /** The value the position found. */
        public final long position;

        /**
         * @param type The {@link #RESULT_NO_TIMESTAMP} etc. to return.
         * @param timeUs The timestamp found during a seek operation.
         * @param position position byte position with {@code timeUs} during a seek operation.
         */
        public SeekResult(int type, long timeUs, long position) {
            this.type = type;
            this.timeUs = timeUs;
            this.position = position;
        }

        public static SeekResult found(long position) {
            return new SeekResult(RESULT_FOUND, -9223372036854775807L, position);
        }

        public static SeekResult tooHigh(long timeUs, long position) {
            return new SeekResult(RESULT_TOO_HIGH, timeUs, position);
        }

        public static SeekResult tooLow(long timeUs, long position) {
            return new SeekResult(RESULT_TOO_LOW, timeUs, position);
        }
    }

    /**
     * Maximum number of bytes to skip in the input instead of seeking.
     */
    public static final long MAX_SEARCH_DISTANCE = 0x40000; // 256 KB

    public final BitrateSeekMap seekMap;
    public final TimestampSeeker seeker;
    public final int minSearchBytes;

    @Nullable public SearchInterval pendingSearch;

    /**
     * Constructs an instance.
     *
     * @param timeMapper A mapper from a seek time to the target timestamp to search for.
     * @param seeker The {@link TimestampSeeker} to use to seek during the search.
     * @param durationUs The duration of the data to be searched.
     * @param timeStartPosition The timestamp at {@code dataStartPosition}.
     * @param timeEndPosition The timestamp at {@code dataEndPosition}.
     * @param dataStartPosition The start position of the data to be searched, in bytes.
     * @param dataEndPosition The end position of the data to be searched, in bytes.
     * @param approxBytesPerFrame The number of bytes subtracted from each position estimate.
     * @param minSearchBytes The size of the search range, in bytes, at or below which the search
     *     ends.
     */
    public TimestampSearchSeeker(
            TimeMapper timeMapper,
            TimestampSeeker seeker,
            long durationUs,
            long timeStartPosition,
            long timeEndPosition,
            long dataStartPosition,
            long dataEndPosition,
            long approxBytesPerFrame,
            int minSearchBytes) {
        this.seeker = seeker;
        this.minSearchBytes = minSearchBytes;
        seekMap = new BitrateSeekMap(timeMapper, durationUs, timeStartPosition, timeEndPosition,
                dataStartPosition, dataEndPosition, approxBytesPerFrame);
    }

    /** Creates a {@link SearchInterval} for a given timestamp. */
    public SearchInterval createSearchState(long timeUs) {
        return new SearchInterval(
                timeUs,
                seekMap.mapTime(timeUs),
                seekMap.timeStartPosition,
                seekMap.timeEndPosition,
                seekMap.dataStartPosition,
                seekMap.dataEndPosition,
                seekMap.approxBytesPerFrame);
    }

    /** Called when the search ended. */
    public void onSearchFinished(boolean isTargetPositionFound, long resultPosition) {
    }

    public final SeekMap getSeekMap() {
        return seekMap;
    }

    public int findSeekPosition(ExtractorInput input, PositionHolder positionHolder)
            throws IOException {
        while (true) {
            SearchInterval pendingSearch = Assertions.checkNotNull(this.pendingSearch);
            long low = pendingSearch.getLowerPosition();
            long high = pendingSearch.getUpperPosition();
            long estimatedPosition = pendingSearch.getEstimatedPosition();

            // The range is small enough: finish the search and seek to its lower bound.
            if ((high - low) <= minSearchBytes) {
                finishSearch(/* isTargetPositionFound= */ false, low);
                return seekTo(input, low, positionHolder);
            }

            if (!trySkipTo(input, estimatedPosition)) {
                // We don't have the data required for the current position. Seek to it.
                return seekTo(input, estimatedPosition, positionHolder);
            }

            // We have the data for the position we want to peek. Peek, and adjust the range accordingly.
            input.resetPeekPosition();
            SeekResult seekResult = seeker.readSeekPoint(input, pendingSearch.getTargetPosition());
            switch (seekResult.type) {
                case SeekResult.RESULT_TOO_LOW:
                    pendingSearch.updateLowerBound(seekResult.timeUs, seekResult.position);
                    break;
                case SeekResult.RESULT_TOO_HIGH:
                    pendingSearch.updateUpperBound(seekResult.timeUs, seekResult.position);
                    break;
                case SeekResult.RESULT_FOUND:
                    // Position input at the found point.
                    trySkipTo(input, seekResult.position);
                    finishSearch(/* isTargetPositionFound= */ true, seekResult.position);
                    return seekTo(input, seekResult.position, positionHolder);
                case SeekResult.RESULT_NO_TIMESTAMP:
                    // No timestamp was found, so seek to the estimated position.
                    finishSearch(/* isTargetPositionFound= */ false, estimatedPosition);
                    return seekTo(input, estimatedPosition, positionHolder);
                default:
                    throw new IllegalStateException("Invalid case");
            }
        }
    }

    public final boolean hasPendingSearch() {
        return pendingSearch != null;
    }

    public final void finishSearch(boolean isTargetPositionFound, long resultPosition) {
        pendingSearch = null;
        seeker.release();
        onSearchFinished(isTargetPositionFound, resultPosition);
    }

    public final int seekTo(ExtractorInput input, long offset, PositionHolder seekPositionHolder) {
        if (offset == input.getPosition()) {
            return 0;
        }
        seekPositionHolder.position = offset;
        return 1;
    }

    public final void prepareSearch(long timeUs) {
        if (pendingSearch == null || pendingSearch.getTargetTimeUs() != timeUs) {
            pendingSearch = createSearchState(timeUs);
        }
    }

    /**
     * Skips the input to {@code position} if it lies ahead of the current position by at most
     * {@link #MAX_SEARCH_DISTANCE} bytes.
     *
     * @return Whether we were able to skip the input to the target, and hence did so.
     */
    public final boolean trySkipTo(ExtractorInput input, long position) throws IOException {
        long bytesToSkip = position - input.getPosition();
        if (bytesToSkip < 0 || bytesToSkip > MAX_SEARCH_DISTANCE) {
            return false;
        }
        input.skipFully((int) bytesToSkip);
        return true;
    }

    /**
     * A representation of a progressive search interval. Has a moving estimate of the position at
     * the given target time (by interpolating between the lower/upper bounds).
     */
    public static class SearchInterval {
        public final long targetTimeUs;
        public final long targetPosition;
        public final long approxBytesPerFrame;
        public long lowerTimeUs;
        public long lowerPosition;
        public long upperTimeUs;
        public long upperPosition;
        public long estimatedPosition;

        /**
         * Constructs a search interval for a given time.
         *
         * @param targetTimeUs The time being searched for.
         * @param targetPosition The target timestamp mapped from {@code targetTimeUs}.
         * @param lowerTimeUs The timestamp at {@code lowerPosition}.
         * @param upperTimeUs The timestamp at {@code upperPosition}.
         * @param lowerPosition The lower byte position of the range to search.
         * @param upperPosition The upper byte position of the range to search.
         * @param approxBytesPerFrame The number of bytes subtracted from each position estimate.
         */
        public SearchInterval(
                long targetTimeUs,
                long targetPosition,
                long lowerTimeUs,
                long upperTimeUs,
                long lowerPosition,
                long upperPosition,
                long approxBytesPerFrame) {
            this.targetTimeUs = targetTimeUs;
            this.targetPosition = targetPosition;
            this.lowerTimeUs = lowerTimeUs;
            this.upperTimeUs = upperTimeUs;
            this.lowerPosition = lowerPosition;
            this.upperPosition = upperPosition;
            this.approxBytesPerFrame = approxBytesPerFrame;

            this.estimatedPosition =
                    interpolatePosition(
                            targetPosition, lowerTimeUs, upperTimeUs, lowerPosition, upperPosition,
                            approxBytesPerFrame);
        }

        public static long interpolatePosition(
                long targetTimeUs,
                long lowerTimeUs,
                long upperTimeUs,
                long floorBytePosition,
                long ceilingBytePosition,
                long approxBytesPerFrame) {
            if (floorBytePosition + 1 >= ceilingBytePosition || lowerTimeUs + 1 >= upperTimeUs) {
                // Interval is too small to be interpolated.
                return floorBytePosition;
            }
            long timeUs = targetTimeUs - lowerTimeUs;
            long bytes = ceilingBytePosition - floorBytePosition;
            long offset = (long) (timeUs * ((float) bytes / (upperTimeUs - lowerTimeUs)));
            // Linear estimate, moved back by the per-frame bytes and a twentieth of the offset.
            long guess = offset + floorBytePosition - approxBytesPerFrame - offset / 20;
            return ArrayUtils3.clamp(guess, floorBytePosition, ceilingBytePosition - 1);
        }

        public final long getUpperPosition() {
            return upperPosition;
        }

        public final long getLowerPosition() {
            return lowerPosition;
        }

        public final long getEstimatedPosition() {
            return estimatedPosition;
        }

        public final long getTargetTimeUs() {
            return targetTimeUs;
        }

        public final long getTargetPosition() {
            return targetPosition;
        }

        public final void updateUpperBound(long upperTimeUs, long upperPosition) {
            this.upperTimeUs = upperTimeUs;
            this.upperPosition = upperPosition;
            recalculateEstimate();
        }

        public final void updateLowerBound(long lowerTimeUs, long lowerPosition) {
            this.lowerTimeUs = lowerTimeUs;
            this.lowerPosition = lowerPosition;
            recalculateEstimate();
        }

        public final void recalculateEstimate() {
            estimatedPosition =
                    interpolatePosition(
                            targetPosition,
                            lowerTimeUs,
                            upperTimeUs,
                            lowerPosition,
                            upperPosition,
                            approxBytesPerFrame);
        }
    }

    /** Maps a seek time into byte positions in the data to search within. */
    public static class BitrateSeekMap implements SeekMap {

        public final TimeMapper timeMapper;
        public final long durationUs;
        public final long timeStartPosition;
        public final long timeEndPosition;
        public final long dataStartPosition;
        public final long dataEndPosition;
        public final long approxBytesPerFrame;

        public BitrateSeekMap(
                TimeMapper timeMapper,
                long durationUs,
                long timeStartPosition,
                long timeEndPosition,
                long dataStartPosition,
                long dataEndPosition,
                long approxBytesPerFrame) {
            this.timeMapper = timeMapper;
            this.durationUs = durationUs;
            this.timeStartPosition = timeStartPosition;
            this.timeEndPosition = timeEndPosition;
            this.dataStartPosition = dataStartPosition;
            this.dataEndPosition = dataEndPosition;
            this.approxBytesPerFrame = approxBytesPerFrame;
        }

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public SeekPoints getSeekPoints(long timeUs) {
            long bytePosition =
                    SearchInterval.interpolatePosition(
                            timeMapper.map(timeUs), timeStartPosition, timeEndPosition, dataStartPosition,
                            dataEndPosition, approxBytesPerFrame);
            return new SeekPoints(new SeekPoint(timeUs, bytePosition));
        }

        public long mapTime(long timeUs) {
            return timeMapper.map(timeUs);
        }
    }
}
