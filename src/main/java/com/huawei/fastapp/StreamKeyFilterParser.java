/*
 * Decorates another manifest parser. The wrapped parser reads the stream first. The result is
 * passed through manifest.filter when stream keys were given.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.StreamKey;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.upstream.ParsingLoadable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A stream key filter wrapped {@link ParsingLoadable.Parser}.
 */
@UnstableApi
public final class StreamKeyFilterParser<T extends StreamKeyFilterable<T>> implements ParsingLoadable.Parser<T> {

    public final ParsingLoadable.Parser<? extends T> parser;
    @Nullable
    public final List<StreamKey> streamKeys;

    /**
     * @param parser The wrapped {@link ParsingLoadable.Parser}.
     * @param streamKeys The stream keys. See {@link #streamKeys}.
     */
    public StreamKeyFilterParser(
            ParsingLoadable.Parser<? extends T> parser, @Nullable List<StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }

    @Override
    public T parse(Uri uri, InputStream inputStream) throws IOException {
        T manifest = parser.parse(uri, inputStream);
        // A null or empty key list both mean no filtering, and the parsed manifest is returned as
        // is.
        return streamKeys == null || streamKeys.isEmpty() ? manifest : manifest.filter(streamKeys);
    }
}
