package com.huawei.fastapp;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes event message metadata.
 */
@UnstableApi
public final class EmsgMetadataDecoder extends MetadataDecoder {

    @Override
    public Metadata decode(MetadataInput1 inputBuffer, ByteBuffer buffer) {
        // buffer.array() needs an array-backed buffer. Only bytes up to limit reach the reader.
        ByteReader reader = new ByteReader(buffer.array(), buffer.limit());
        return new Metadata(parseEventMessage(reader));
    }

    public EventMessage parseEventMessage(ByteReader reader) {
        // Layout: two strings, then timescale and time delta as longs. A missing string fails
        // here.
        String schemeIdUri = NullChecks.checkNotNull(reader.readString());
        String value = NullChecks.checkNotNull(reader.readString());
        long timescale = reader.readLong();
        long presentationTimeDelta = reader.readLong();
        // Whatever remains up to the limit becomes the message data. It is empty when nothing is
        // left.
        byte[] messageData =
                Arrays.copyOfRange(reader.getData(), reader.getPosition(), reader.getLimit());
        return new EventMessage(schemeIdUri, value, timescale, presentationTimeDelta, messageData);
    }
}
