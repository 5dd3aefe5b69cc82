package com.huawei.fastapp;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads Ogg packets.
 */
public final class OggPacketReader {

    public final wh5 header = new wh5();
    /**
     * 65025 bytes is 255 segments of 255 bytes, the largest payload one Ogg page can carry.
     */
    public final tu5 payload = new tu5(new byte[65025], 0);

    /**
     * -1 means the next read starts at a new page header.
     */
    public int segmentIndex = -1;
    public int bytesRead;
    /**
     * True while the payload holds a complete packet. It is cleared on the next call, so callers
     * can read the payload after a successful return.
     */
    public boolean populated;

    /** Returns the page header. */
    public wh5 getHeader() {
        return header;
    }

    /** Returns the buffer which contains the payload of the packet. */
    public tu5 getPayload() {
        return payload;
    }

    /**
     * Attempts to read an Ogg packet to the payload. If successful, the page header is populated with
     * the corresponding header data and payload is populated with the packet data.
     *
     * <p>Note that the header data may be populated while returning {@code false}.
     *
     * @param input The input to read from.
     * @return Whether a packet was read.
     * @throws IOException If an error occurred reading from the input.
     */
    public boolean readPacket(d72 input) throws IOException {
        Assertions2.checkNotNull(input != null);

        if (populated) {
            populated = false;
            payload.U(0);
        }
        while (!populated) {
            if (segmentIndex < 0) {
                // We're at the start of a page.
                if (!header.c(input) || !header.a(input, true)) {
                    return false;
                }

                int segmentIndex = 0;
                int packetSize = header.h;
                if ((header.b & 0x01) == 0x01 && payload.g() == 0) {
                    // After seeking, the current position may be within a packet. Ogg packets can span
                    // multiple pages, so we need to ensure that we start from the end of a packet. This is
                    // indicated by the first header's 'continued' flag being unset.
                    int packetSegmentCount = readLacingValue(segmentIndex);
                    segmentIndex += bytesRead;
                    packetSize += packetSegmentCount;
                }

                if (!f72.e(input, packetSize)) {
                    return false;
                }

                // Either the page has no segments, or we're part way through reading from the start of a
                // packet. If the first case, or if we're part way through a partial packet, then the
                // segment index will be at the start of the next packet.
                this.segmentIndex = segmentIndex;
            }

            // Returns this packet's byte count on the page; bytesRead holds the number of lacing
            // values used. For example, 255, 255, 10 gives 520 bytes over 3 values.
            int totalSegmentPacketSize = readLacingValue(segmentIndex);
            int currentSegment = segmentIndex + bytesRead;
            // A zero-length packet adds nothing and leaves populated false, so the loop moves on.
            if (totalSegmentPacketSize > 0) {
                payload.c(payload.g() + totalSegmentPacketSize);

                if (!f72.d(
                    input, payload.e(), payload.g(), totalSegmentPacketSize)) {
                    return false;
                }

                payload.X(payload.g() + totalSegmentPacketSize);
                // A last lacing value of 255 means the packet continues on the next page, so the
                // loop keeps reading.
                populated = header.j[currentSegment - 1] != 255;
            }

            // Advance the segment index if there are more segments to read otherwise reset it.
            segmentIndex = currentSegment != header.g ? currentSegment : -1;
        }
        return true;
    }

    /** Resets the state. */
    public void reset() {
        header.b();
        payload.U(0);
        segmentIndex = -1;
        populated = false;
    }

    /**
     * Keeps the buffer at 65025 bytes, or at payload.g() bytes if that is larger, and keeps the
     * bytes up to payload.g().
     */
    public void ensureCapacity(){
        if(payload.e().length == 65025){
            return;
        } else {
            payload.W(Arrays.copyOf(payload.e(), Math.max(65025, payload.g())),
                payload.g());
        }
    }

    /**
     * Sums the lacing values from the given segment up to the first value below 255 or the end of
     * the page, and stores the number of lacing values read in {@code bytesRead}.
     */
    public final int readLacingValue(int segmentIndex) {
        // Reset so callers can add bytesRead to the segment index afterwards.
        bytesRead = 0;

        // Check if we've finished reading the page.
        int size = 0;
        // Stops at the page's segment count, so a trailing run of 255 values ends without a
        // terminating value.
        while (segmentIndex + bytesRead < header.g) {
            int segmentLength = header.j[segmentIndex + bytesRead++];
            size += segmentLength;
            if (segmentLength != 255) {
                // This is the end of the packet.
                break;
            }
        }
        return size;
    }
}
