/*
 * Holds one process-wide disk cache, evicted least-recently-used down to the configured size. A
 * two-thread pool pre-fetches the start of each video into it. getCache must run before
 * preLoadVideo, which silently returns while the cache is null.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.jsonkit.impl.util.JsonThreadPoolUtil.NameThreadFactory

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@UnstableApi
object ExoVideoCacheManager {
    const val TAG = "ExoVideoCacheManager"
    /**
     * 1024 * 500 = 512000 bytes, the most each preload writes, starting at position 0.
     */
    private const val PRE_CACHE_SIZE = 1024 * 500 // cache size 500kb

    private var sCache: Cache? = null
    private var dataSourceFactory: DataSource.Factory? = null
    private val CACHE_VIDEO_EXECUTOR: ExecutorService = Executors.newFixedThreadPool(2, NameThreadFactory(TAG))
    /**
     * Returns true if the folder exists or mkdirs created it; newCache ignores the result.
     */
    private fun isFolderExists(strFolder: String?): Boolean {
        val file = File(strFolder)
        return if (!file.exists()) {
            val tempPath = file.mkdirs()
            tempPath
        } else {
            true
        }
    }

    private fun newCache(cachePath: String?): Cache {
        isFolderExists(cachePath)
        val config = VideoEntireManager.getConfig()
        // A missing config gives the evictor a limit of 0 bytes.
        return SimpleCache(File(cachePath), LeastRecentlyUsedCacheEvictor(config?.cacheSize ?: 0L))
    }

    /**
     * 获取视频缓存
     * @param cachePath
     * @return cache
     */
    fun getCache(cachePath: String?): Cache? {
        // Only the first call's cachePath is used; later calls return the existing cache whatever
        // path they pass.
        if (sCache == null) {
            sCache = newCache(cachePath)
        }
        return sCache
    }

    /**
     * 预加载视频
     *
     * @param videoUrl
     * @param context
     */
    fun preLoadVideo(videoUrl: String?, context: Context?) {
        if (TextUtils.isEmpty(videoUrl) || sCache == null || context == null) {
            return
        }
        if (dataSourceFactory == null) {
            // Built from the first non-null context and reused for all later preloads.
            dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.applicationInfo.name))
        }
        CACHE_VIDEO_EXECUTOR.execute {
            try {
                // Copying to a local keeps the null check and the later use on the same reference.
                val videoCache = sCache
                if (videoCache != null) {
                    val dataSpec = DataSpec(Uri.parse(videoUrl), 0, PRE_CACHE_SIZE.toLong(), null)
                    // If no data source can be created, the task ends without caching anything.
                    val factory = dataSourceFactory?.createDataSource() ?: return@execute
                    val cacheDataSource = CacheDataSource(videoCache, factory)
                    // cache() blocks until the bytes are fetched and written, which is why it runs
                    // on the executor.
                    CacheWriter(cacheDataSource, dataSpec, null, null).cache()
                }
            } catch (exception: Exception) {
                // Failures are only logged, without the exception detail, and the caller is never
                // told.
                VideoKitLog.LOG.e(TAG, "cache error: Exception")
            }
        }
    }
}
