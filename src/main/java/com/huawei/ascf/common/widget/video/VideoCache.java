/*
 * Builds one shared media3 data-source factory that reads video through a disk cache and goes to
 * the source on a miss. The first getDataSourceFactory call, under double-checked locking on a
 * volatile field, creates an HTTP factory that sends a fixed Referer header. It wraps that factory
 * in a DefaultDataSource and attaches a SimpleCache in a per-process directory, capped at 100 MB
 * with least-recently-used eviction. Later calls return the same factory whatever Context they
 * pass.
 */
package com.huawei.ascf.common.widget.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ProcessUtil;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@OptIn(markerClass = UnstableApi.class)
class VideoCache {
    private static final String tag = VideoCache.class.getSimpleName();
    /**
     * Volatile so the double-checked lazy init publishes a fully built factory to other threads.
     */
    private static volatile CacheDataSource.Factory dataSourceFactory;

    private static SimpleCache createDownloadCache(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        // local video cache directory
        File downloadContentDirectory = new File(context.getCacheDir(),
            buildCacheDirName(appContext));
        // A failed mkdirs is only logged; the cache is still built on that directory.
        if (!downloadContentDirectory.exists() && !downloadContentDirectory.mkdirs()) {
            AscfTrace.w(tag, "create cache directory failed");
        }
        StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(appContext);

        // cache limited to 100 MB
        SimpleCache cache = new SimpleCache(downloadContentDirectory,
            new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024),
            databaseProvider);
        return cache;
    }

    public static CacheDataSource.Factory getDataSourceFactory(@NonNull Context context) {
        if (dataSourceFactory == null) {
            synchronized (VideoCache.class) {
                if (dataSourceFactory == null) {
                    DefaultHttpDataSource.Factory httpDataSourceFactory =
                            new DefaultHttpDataSource.Factory();
                    Map<String, String> defaultRequestProperties = new HashMap<>();
                    defaultRequestProperties.put("Referer", "https://referer.example");
                    httpDataSourceFactory.setDefaultRequestProperties(defaultRequestProperties);
                    // DefaultDataSource serves local and content URIs itself and hands network
                    // URIs to the HTTP factory.
                    DefaultDataSource.Factory upstreamFactory =
                        new DefaultDataSource.Factory(context, httpDataSourceFactory);

                    // local video cache
                    SimpleCache simpleCache = createDownloadCache(context);
                    // The same SimpleCache backs reads and writes; FLAG_IGNORE_CACHE_ON_ERROR
                    // makes a cache read error bypass the cache for the rest of that request
                    // instead of failing playback.
                    CacheDataSource.Factory cacheDataSourceFactory =
                        new CacheDataSource.Factory()
                            .setCache(simpleCache)
                            .setUpstreamDataSourceFactory(upstreamFactory)
                            .setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(simpleCache))
                            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
                    dataSourceFactory = cacheDataSourceFactory;
                }
            }
        }
        return dataSourceFactory;
    }

    /**
     * The per-process suffix gives each process its own cache folder, so processes never share one
     * SimpleCache directory.
     */
    private static String buildCacheDirName(Context context) {
        return "ascf_video" + ProcessUtil.getProcessSuffix(context);
    }
}
