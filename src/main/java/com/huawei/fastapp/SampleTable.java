/*
 * Tracks one media stream's chunks during extraction. addSample records each index entry's file
 * position together with the frame count at that moment, and trimArrays fixes the table, which
 * then answers seek queries and sync checks. While reading, setSampleSize arms a chunk, and
 * readAndOutput streams its bytes to the TrackOutput. Once the chunk is complete, readAndOutput
 * emits metadata timed from the sample counter and then advances it. All times are sample counts
 * scaled by durationUs / timescale.
 */
package com.huawei.fastapp;

import androidx.media3.extractor.TrackOutput;

import java.io.IOException;
import java.util.Arrays;
import androidx.media3.extractor.SeekPoint;

public final class SampleTable {
    public static final int BUFFER_SIZE = 512;

    /**
     * Each prefix holds two ASCII letters in its high two bytes, and buildId fills the low two
     * bytes with track digits.
     */
    public static final int TYPE_CHANNEL_ID = ('b' << 24) | ('w' << 16);

    public static final int TYPE_PRIMARY_ID = ('c' << 24) | ('d' << 16);

    public static final int TYPE_SECONDARY_ID = ('b' << 24) | ('d' << 16);

    public final int primaryId;

    public final int secondaryId;

    public final long durationUs;

    public final int timescale;

    public final TrackOutput output;

    public int size;

    public long[] timestamps;

    public int[] sampleIndices;

    public int sampleIndex;

    public int frameCount;

    public int remainingBytes;

    public int pendingSampleSize;

    public SampleTable(int trackId, int type, long durationUs, int timescale,
            TrackOutput output) {
        Assertions2.checkArgument((type == 1) || (type == 2));
        this.durationUs = durationUs;
        this.timescale = timescale;
        this.output = output;
        // Type 2 gets the TYPE_PRIMARY_ID-prefixed id plus a secondary id. Type 1 gets the
        // channel-prefixed id only, and its secondaryId of -1 matches no real id.
        primaryId = buildId(trackId, type == 2 ? TYPE_PRIMARY_ID : TYPE_CHANNEL_ID);
        secondaryId = type == 2 ? buildId(trackId, TYPE_SECONDARY_ID) : -1;

        timestamps = new long[BUFFER_SIZE];
        sampleIndices = new int[BUFFER_SIZE];
    }

    // Two ASCII digits of the track id in the low bytes, combined with the type prefix.
    public static int buildId(int code, int prefix) {
        // For track 12, 12 % 10 = 2 puts '2' in the second byte and 12 / 10 = 1 puts '1' in the
        // lowest byte. Only ids 0 to 99 give two digit characters.
        return prefix | ((code % 10 + '0') << 8) | (code / 10 + '0');
    }

    public void advanceSample() {
        sampleIndex++;
    }

    public void addSample(long position) {
        // When the arrays are full they grow by half, for example from 512 to 768, and both arrays
        // grow together so their indices stay paired.
        if (size == sampleIndices.length) {
            timestamps = Arrays.copyOf(timestamps, timestamps.length * 3 / 2);
            sampleIndices = Arrays.copyOf(sampleIndices, sampleIndices.length * 3 / 2);
        }
        timestamps[size] = position;
        sampleIndices[size] = frameCount;
        size++;
    }

    /**
     * Call this after the last addSample. Later searches cover the whole arrays, and unused zero
     * slots at the tail would break the sorted order they need.
     */
    public void trimArrays() {
        timestamps = Arrays.copyOf(timestamps, size);
        sampleIndices = Arrays.copyOf(sampleIndices, size);
    }

    public final long samplesToUs(int i) {
        // Multiplies before dividing, in long, to keep precision. With durationUs 1000000 and
        // timescale 25, sample 3 maps to 120000 us.
        return ((long) i) * durationUs / timescale;
    }

    public long getDurationUs() {
        // Despite its name, this returns the time of the current sampleIndex, which readAndOutput
        // uses as the sample timestamp.
        return samplesToUs(sampleIndex);
    }

    public long getUsPerSample() {
        return samplesToUs(1);
    }

    public final SeekPoint getSample(int i) {
        // The time comes from the entry's frame number; the position is the stored file offset.
        return new SeekPoint(sampleIndices[i] * getUsPerSample(), timestamps[i]);
    }

    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        long usPerSample = getUsPerSample();
        int index = (int) (timeUs / usPerSample);
        int sampleIndex = ArrayUtils3.binarySearchFloorInt(sampleIndices, index, true, true);
        // On an exact frame match a single seek point is enough. Otherwise the found entry and the
        // one after it bracket the requested time.
        if (sampleIndices[sampleIndex] == index) {
            return new SeekMap.SeekPoints(getSample(sampleIndex));
        }

        SeekPoint point = getSample(sampleIndex);
        // Bounded by timestamps.length, which equals the entry count only after trimArrays.
        if ((sampleIndex + 1) < timestamps.length) {
            return new SeekMap.SeekPoints(point, getSample(sampleIndex + 1));
        }

        return new SeekMap.SeekPoints(point);
    }

    public boolean matchesId(int id) {
        return (primaryId == id) || (secondaryId == id);
    }

    public void incrementFrame() {
        frameCount++;
    }

    public boolean isPrimaryType() {
        // Tests for the channel prefix bits, which only type-1 tables carry.
        return (primaryId & TYPE_CHANNEL_ID) == TYPE_CHANNEL_ID;
    }

    public boolean isSyncSample() {
        // The current sample counts as sync only when its number appears in the index entries,
        // which requires sorted, trimmed arrays.
        return Arrays.binarySearch(sampleIndices, sampleIndex) >= 0;
    }

    public boolean isSecondaryType() {
        // Tests for the TYPE_PRIMARY_ID prefix bits, which only type-2 tables carry.
        return (primaryId & TYPE_PRIMARY_ID) == TYPE_PRIMARY_ID;
    }

    public boolean readAndOutput(ExtractorInput input) throws IOException {
        boolean complete = false;
        // sampleData may accept fewer bytes than asked, so this method is called repeatedly until
        // remainingBytes reaches 0.
        remainingBytes -= output.sampleData(input, remainingBytes, false);
        if (remainingBytes == 0) {
            complete = true;
        }
        if (complete) {
            // A zero-size chunk emits no metadata but still advances the sample counter. Flag 1
            // marks a key frame.
            if (pendingSampleSize > 0) {
                output.sampleMetadata(getDurationUs(), isSyncSample() ? 1 : 0, pendingSampleSize, 0, null);
            }
            advanceSample();
        }
        return complete;
    }

    public void setSampleSize(int size) {
        // Must be called before each chunk's readAndOutput calls, because it sets both the
        // metadata size and the byte countdown.
        pendingSampleSize = size;
        remainingBytes = size;
    }

    public void seekTo(long timeUs) {
        if (size == 0) {
            sampleIndex = 0;
            return;
        }
        // Searches the stored file positions with the given value and jumps the counter to that
        // entry's frame number. An empty table resets the counter to 0.
        int index = ArrayUtils3.binarySearchFloorLong(timestamps, timeUs, true, true);
        sampleIndex = sampleIndices[index];
    }
}
