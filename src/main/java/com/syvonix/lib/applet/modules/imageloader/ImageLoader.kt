/*
 * Resolves an image URL to a file on a pooled worker thread: a local path, a cached download, or a
 * fresh download. It then decodes the file, unless the callback is a FileCallback, and posts the
 * result or the failure to the main thread. The worker pool and the bitmap memory cache live in
 * the companion. The companion's get makes one loader on its first call and returns that same
 * loader afterwards.
 */
package com.syvonix.lib.applet.modules.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.RefererUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Loads applet images (http(s) URLs or local file paths) off the main thread and answers on it. Downloads are kept
 * in the app's cache directory under the digest of their URL; decoded bitmaps stay in a memory cache.
 */
class ImageLoader private constructor(context: Context) {
    /**
     * The application context is held, not the caller's, so the long-lived loader keeps no
     * activity alive.
     */
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(url: String?, callback: ImageLoaderCallback<*>) = load(url, null, callback)

    fun load(url: String?, finAppInfo: FinAppInfo?, callback: ImageLoaderCallback<*>) =
        start(url, null, callback)

    /** As load, sending the applet's page address as Referer for remote images. */
    fun loadWithReferer(url: String?, finAppInfo: FinAppInfo?, callback: ImageLoaderCallback<*>) =
        start(url, finAppInfo?.let { RefererUtils.buildViewUrl(it) }?.takeIf { it.isNotEmpty() }, callback)

    /**
     * Keys are the URLs given to load, since decode caches each bitmap under its URL.
     */
    fun removeMemoryCache(key: String?) {
        if (key != null) {
            memoryCache.remove(key)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(url: String?, referer: String?, callback: ImageLoaderCallback<*>) {
        // A null or empty URL fails at once on the calling thread, without going through the
        // main-thread post.
        if (url.isNullOrEmpty()) {
            callback.onLoadFailure()
            return
        }
        executor.execute {
            // Any exception while fetching, such as a network error, is logged and treated as a
            // failed load.
            val file = try {
                fetch(url, referer)
            } catch (e: Exception) {
                FLog.w(TAG, "load $url failed", e)
                null
            }
            // A FileCallback gets the file itself. Any other callback gets the decoded bitmap, or
            // a failure when the file can't be decoded.
            val result: Any? = when {
                file == null -> null
                callback is FileCallback -> file
                else -> decode(url, file)
            }
            // Once a load reaches the worker, both its outcomes reach the callback on the main
            // thread.
            mainHandler.post {
                if (result == null) {
                    callback.onLoadFailure()
                } else {
                    (callback as ImageLoaderCallback<Any>).onLoadSuccess(result)
                }
            }
        }
    }

    private fun decode(key: String, file: File): Bitmap? {
        // A bitmap already cached under this URL is reused without reading the file again.
        memoryCache.get(key)?.let { return it }
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        memoryCache.put(key, bitmap)
        return bitmap
    }

    private fun fetch(url: String, referer: String?): File? {
        if (!AppletStringUtils.isHttpUrl(url)) {
            val local = File(url.removePrefix("file://"))
            return local.takeIf { it.isFile }
        }
        val dir = File(appContext.cacheDir, CACHE_DIR).apply { mkdirs() }
        val target = File(dir, MD5Utils.md5(url))
        // A non-empty cached file is returned with no network request. An empty one is downloaded
        // again.
        if (target.isFile && target.length() > 0) {
            return target
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (referer != null) {
                connection.setRequestProperty("Referer", referer)
            }
            // Any status outside 2xx, for example 404, returns null and writes no file.
            if (connection.responseCode !in 200..299) {
                return null
            }
            // Writing to a temp file and renaming it keeps a partial download from appearing under
            // the target name.
            val tmp = File.createTempFile(target.name, ".tmp", dir)
            connection.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
            return if (tmp.renameTo(target)) target else null
        } finally {
            // The finally block disconnects on every path, including the early return for a bad
            // status.
            connection.disconnect()
        }
    }

    companion object {
        private const val TAG = "ImageLoader"
        private const val CACHE_DIR = "fin_applet_images"

        /**
         * At most three loads run at once; later ones wait in the pool's queue.
         */
        private val executor: ExecutorService = Executors.newFixedThreadPool(3)

        /**
         * The cache limit is a sixteenth of the maximum heap, counted in bitmap bytes through
         * sizeOf. For example, a 256 MB heap gives a 16 MB cache.
         */
        private val memoryCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 16).toInt()) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }

        @Volatile
        private var instance: ImageLoader? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the loader exists, and the
         * second check inside the lock stops two threads from both creating it.
         */
        @JvmStatic
        fun get(context: Context): ImageLoader =
            instance ?: synchronized(this) { instance ?: ImageLoader(context).also { instance = it } }
    }
}

/** Shows the image at [url] in [imageView]; it stays as it is when the load fails. */
fun Context.loadImage(imageView: ImageView, url: String?) {
    ImageLoader.get(this).load(url, object : BitmapCallback {
        override fun onLoadSuccess(r: Bitmap) {
            imageView.setImageBitmap(r)
        }
    })
}

/**
 * Without the JvmName, this function and the extension above would both compile to a static
 * loadImage(Context, ImageView, String) and clash.
 */
@JvmName("loadImageInto")
fun loadImage(context: Context, imageView: ImageView, url: String?) = context.loadImage(imageView, url)
