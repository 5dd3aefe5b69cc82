/*
 * Decodes event-message metadata from a sample buffer into a Metadata holding one EventMessage.
 * decode wraps the buffer's backing array up to its limit, and parseEventMessage reads the fields
 * in a fixed order: two null-terminated strings, two 8-byte longs, then whatever bytes remain as
 * the message payload.
 */
package com.huawei.fastapp;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes event message metadata.
 */
@UnstableApi
public final class EmsgMetadataDecoder extends SimpleMetadataDecoder {

    @Override
    public Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // Reads from index 0 of the backing array up to limit, so the buffer must be array-backed.
        ParsableByteArray reader = new ParsableByteArray(buffer.array(), buffer.limit());
        return new Metadata(parseEventMessage(reader));
    }

    public EventMessage parseEventMessage(ParsableByteArray reader) {
        // Both strings must be present; checkNotNull throws if either cannot be read.
        String schemeIdUri = Assertions.checkNotNull(reader.readNullTerminatedString());
        String value = Assertions.checkNotNull(reader.readNullTerminatedString());
        long timescale = reader.readLong();
        long presentationTimeDelta = reader.readLong();
        // Everything after the two strings and the two longs becomes the payload; it is empty when
        // nothing follows them.
        byte[] messageData =
                Arrays.copyOfRange(reader.getData(), reader.getPosition(), reader.limit());
        return new EventMessage(schemeIdUri, value, timescale, presentationTimeDelta, messageData);
    }
}
