/*
 * A factory that keeps the video key, user agent, transfer listener, timeouts and redirect policy
 * fixed at construction. On each createDataSourceInternal call it passes them, together with the
 * request properties it is given, to a new VideoDefaultHttpDataSource, so every source it makes
 * reports state for the same video key.
 */
package com.huawei.appgallery.videokit.impl.player.exo;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.b;

import com.huawei.fastapp.gw8;

@UnstableApi
public final class VideoDataSourceFactory extends HttpDataSource.a_2 {
    private final String userAgent;
    private final gw8 listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private String videoKey;

    public VideoDataSourceFactory(String videoKey, String userAgent, gw8 listener, int connTimeout, int readTimeout,
                                  boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connTimeout;
        this.readTimeoutMillis = readTimeout;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.videoKey = videoKey;
    }

    @Override
    public b createDataSourceInternal(
        HttpDataSource.RequestProperties defaultRequestProperties) {
        // A new source is built on each call, so state reported by one connection never mixes with
        // another.
        return new VideoDefaultHttpDataSource(videoKey, userAgent, listener, connectTimeoutMillis,
            readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }
}
