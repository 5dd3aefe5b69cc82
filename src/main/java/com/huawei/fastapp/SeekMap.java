package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.SeekPoint;

/**
 * A mapping from timestamps to seek points in media.
 */
@UnstableApi
public interface SeekMap {
    /** Indicates whether this map allows seeking. */
    boolean isSeekable();

    /**
     * Obtains seek points for the specified seek time in microseconds.
     *
     * @return Associated seek points.
     */
    SeekPoints getSeekPoints(long timeUs);

    /**
     * Returns the duration of the stream in microseconds.
     *
     */
    long getDurationUs();

    /**
     * Two {@link SeekPoint}s.
     */
    final class SeekPoints {
        /**
         * Holder for the 'first' SeekPoint
         */
        public final SeekPoint first;

        /**
         * Holder for the 'second' SeekPoint
         */
        public final SeekPoint second;

        /**
         * create SeekPoints instance
         * @param pos SeekPoint
         */
        public SeekPoints(SeekPoint pos) {
            // A single point is used as both first and second.
            this(pos, pos);
        }

        /**
         * create new instance
         * @param first SeekPoint
         * @param second SeekPoint
         */
        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.first = Assertions2.checkNotNull(first);
            this.second = Assertions2.checkNotNull(second);
        }

        /**
         * Returns true if both seek points of the objects are equal
         *
         * @param obj Object
         * @return boolean
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || SeekPoints.class != obj.getClass()) {
                return false;
            }
            SeekPoints other = (SeekPoints)obj;
            // Order matters, so (a, b) is not equal to (b, a) unless a equals b.
            return first.equals(other.first) && second.equals(other.second);
        }

        @Override
        public int hashCode() {
            int result = first.hashCode();
            result = 31 * result + second.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // Prints one point when both are equal, as "[p]", and "[p, q]" otherwise.
            return "[" + first + (first.equals(second) ? "" : ", " + second) + "]";
        }
    }

    /**
     * A {@link SeekMap} that does not allow seeking and always returns the same seek points.
     */
    class ConstantSeekMap implements SeekMap {
        public final long durationUs;

        public final SeekMap.SeekPoints seekPoints;

        /**
         * Creates map based on time duration in microseconds.
         *
         * @param durationUs time duration in microseconds
         */
        public ConstantSeekMap(long durationUs) {
            // Same as a zero position, which uses SeekPoint.START.
            this(durationUs, 0);
        }

        /**
         * Creates map based on time duration in microseconds and start position.
         *
         * @param durationUs time duration in microseconds
         * @param zeroPosition position of the returned seek point
         */
        public ConstantSeekMap(long durationUs, long zeroPosition) {
            this.durationUs = durationUs;
            // Zero reuses the shared START point, while any other value builds a new point from 0
            // and zeroPosition. First and second both hold that one point.
            seekPoints = new SeekPoints(zeroPosition == 0 ? SeekPoint.START : new SeekPoint(0, zeroPosition));
        }

        @Override
        public boolean isSeekable() {
            // Never seekable. getSeekPoints ignores timeUs and returns the same object on every
            // call.
            return false;
        }

        @Override
        public SeekMap.SeekPoints getSeekPoints(long timeUs) {
            return seekPoints;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }
    }
}
