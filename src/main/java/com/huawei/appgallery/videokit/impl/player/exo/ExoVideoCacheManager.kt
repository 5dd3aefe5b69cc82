package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.a_2
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.b

import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.videokit.impl.util.NameThreadFactory
import com.huawei.fastapp.if0
import com.huawei.fastapp.j99
import com.huawei.fastapp.sw4

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@UnstableApi
object ExoVideoCacheManager {
    const val TAG = "ExoVideoCacheManager"
    /**
     * 1024 * 500 = 512000 bytes, read from position 0 of each preloaded video.
     */
    private const val PRE_CACHE_SIZE = 1024 * 500 // cache size 500kb

    private var sCache: Cache? = null
    private var dataSourceFactory: a_2.a_3? = null
    /**
     * Two threads, so at most two preloads run at once while later ones wait in the queue.
     */
    private val CACHE_VIDEO_EXECUTOR: ExecutorService = Executors.newFixedThreadPool(2, NameThreadFactory(TAG))
    /**
     * Creates the folder when it is absent and returns false only if mkdirs fails. A null path
     * throws in File.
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
        // When no config exists, 0L is passed as the size.
        return b(File(cachePath), sw4(config?.cacheSize ?: 0L))
    }

    /**
     * 获取视频缓存
     * @param cachePath
     * @return cache
     */
    fun getCache(cachePath: String?): Cache? {
        // The cache is created once. The first path wins, and later cachePath values are ignored.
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
        // Preloading does nothing until getCache has created the cache.
        if (TextUtils.isEmpty(videoUrl) || sCache == null || context == null) {
            return
        }
        if (dataSourceFactory == null) {
            dataSourceFactory = DefaultDataSourceFactory(context, j99.N0(context, context.applicationInfo.name))
        }
        CACHE_VIDEO_EXECUTOR.execute {
            // Failures are only logged, so a failed preload never reaches the caller.
            try {
                // The cache is read again on the worker thread and checked for null there.
                val videoCache = sCache
                if (videoCache != null) {
                    val dataSpec = DataSpec(Uri.parse(videoUrl), 0, PRE_CACHE_SIZE.toLong(), null)
                    val factory = androidx.media3.datasource.b()
                    val cacheDataSource = CacheDataSource(videoCache, factory)
                    if0(cacheDataSource, dataSpec, null, null).a()
                }
            } catch (exception: Exception) {
                VideoKitLog.LOG.e(TAG, "cache error: Exception")
            }
        }
    }
}
