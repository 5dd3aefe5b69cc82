package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

/**
 * The video player's disk cache: one cache per process (a folder may hold one SimpleCache only).
 */
public final class VideoCacheUtils {
    private static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;

    private static Cache cache;

    private VideoCacheUtils() {
    }

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            Context appContext = context.getApplicationContext();
            cache = new SimpleCache(new File(appContext.getCacheDir(), "video"),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES), new StandaloneDatabaseProvider(appContext));
        }
        return cache;
    }

    /**
     * The key of a network video is its address without query or fragment, so one video fetched with
     * changing tokens is cached once. Other sources get no key ("").
     */
    public static String getCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return "";
        }
        return scheme + "://" + uri.getAuthority() + uri.getPath();
    }
}
