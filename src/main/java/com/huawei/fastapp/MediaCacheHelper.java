package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheWriter;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;

/**
 * Fetches the start of videos a page will play into the player's cache (VideoCacheUtils), under the keys the player
 * reads them with, so that they start without waiting for the network.
 */
public final class MediaCacheHelper {
    private static final String TAG = "MediaCacheHelper";

    /**
     * How much of each video is fetched ahead: its first megabyte.
     */
    private static final long PRECACHE_BYTES = 1024 * 1024;

    private MediaCacheHelper() {
    }

    /**
     * @param urls one address or several, separated by commas or white space; only http(s) ones are fetched
     */
    public static void preCache(Context context, String urls) {
        if (context == null || TextUtils.isEmpty(urls)) {
            return;
        }
        CacheDataSource dataSource = new CacheDataSource.Factory()
            .setCache(VideoCacheUtils.getCache(context))
            .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))
            .createDataSource();
        for (String url : urls.trim().split("[,\\s]+")) {
            String key = VideoCacheUtils.getCacheKey(url);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            DataSpec dataSpec = new DataSpec.Builder().setUri(Uri.parse(url)).setKey(key).setLength(PRECACHE_BYTES)
                .build();
            try {
                new CacheWriter(dataSource, dataSpec, null, null).cache();
            } catch (IOException e) {
                FastLogUtils.wF(TAG, "precache failed: " + e.getClass().getSimpleName());
            }
        }
    }
}
