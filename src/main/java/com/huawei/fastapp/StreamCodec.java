/*
 * Version 2 codec that wraps input streams and responses in codec transforms built from the base
 * class's config. Input uses the flag false and responses use true, and the channel is created
 * with 8L.
 */
package com.huawei.fastapp;

import java.io.InputStream;

public final class StreamCodec extends StreamCodecBase {

    public static final int CODEC_VERSION = 2;

    /**
     * Initialize a {@link StreamCodec}.
     */
    public StreamCodec() {
        super(CODEC_VERSION);
    }

    @Override
    public InputStream wrapInputStream(final InputStream stream, final RequestContext requestContext) {
        return new CodecInputStream(stream, new CodecTransform(false, config));
    }

    @Override
    public ResponseBuilder wrapResponse(final ResponseBuilder builder,
                                                final RequestContext requestContext) {
        return new CodecResponseBuilder(builder, new CodecTransform(true, config));
    }

    @Override
    public DataChannel createChannel() {
        return new CodecChannel(this, 8L);
    }
}
