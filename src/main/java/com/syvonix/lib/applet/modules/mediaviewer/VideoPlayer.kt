/*
 * Shows a video from a local path or a remote URL, and fills its thumbnail either from a video
 * frame or from a poster image. Remote videos are cached under videoFileCacheDir in a file named
 * from the URL. getVideoFile and loadVideo first look for that cached file and call downloadVideo
 * only when it is missing. downloadVideo runs one OkHttp call at a time, kept in the call field,
 * and streams the response body into the cache file. The isDownloadingVideoFile flag lets release
 * delete a file that was only partly written.
 */
package com.syvonix.lib.applet.modules.mediaviewer

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import com.syvonix.lib.applet.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.ext.HttpClientConfigs
import com.syvonix.lib.applet.modules.ext.runOnContext
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.media.AbsVideoPlayer
import com.syvonix.lib.applet.utils.IoUtils
import com.syvonix.lib.applet.utils.LocalFileUtils
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.RefererUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * Typed to MediaViewerData, so source!!.data.url is the one input that decides both the cache path
 * and the download URL.
 */
internal class VideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsVideoPlayer<MediaViewerData>(context, attrs, defStyleAttr) {

    companion object {
        private const val LOG_TAG = "VideoPlayer"
    }

    /**
     * Built lazily, on the first download, with 100-second connect, read and write timeouts before
     * the shared configuration is applied; the debug-mode flag is passed to the builder factory.
     */
    private val client by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)

        HttpClientConfigs.applyCommonConfig(
            HttpClientConfigs.createNormalClientBuilder(builder, FinAppEnv.finAppConfig.isDebugMode)
        ).build()
    }

    /**
     * Holds only the latest request, so a new download or release cancels just that one.
     */
    private var call: Call? = null

    /**
     * Must be set before any download, since a null or blank value makes downloadVideo fail at
     * once. getVideoFilePath concatenates it directly with the hash, so it needs a trailing
     * separator: "/cache/v/" gives "/cache/v/<hash>", while "/cache/v" would give
     * "/cache/v<hash>".
     */
    var videoFileCacheDir: String? = null

    /**
     * True from the start of a download until its response is handled, or until the current call
     * fails; release reads it to decide whether the file on disk is incomplete.
     */
    private var isDownloadingVideoFile = false

    // The cached file is named after the MD5 of the remote URL
    private fun getRemoteFileName(remoteUrl: String): String {
        return MD5Utils.getMD5String(remoteUrl)
    }

    /**
     * Returns null for missing or empty URLs and returns non-HTTP(S) values unchanged as local
     * paths, so for "video.mp4" the result is "video.mp4". Only http and https URLs are mapped
     * into the cache directory.
     */
    private fun getVideoFilePath(viewerData: MediaViewerData?): String? {
        val url = viewerData?.url ?: return null
        if (TextUtils.isEmpty(url)) return null
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            return url
        }
        return videoFileCacheDir + getRemoteFileName(url)
    }

    /**
     * The URL must parse with toHttpUrlOrNull, so local paths always report failure here.
     */
    override fun downloadVideo(callback: DownloadCallback) {
        val data = source!!.data
        val remoteUrl = data.url
        if (videoFileCacheDir.isNullOrBlank()) {
            FLog.d(LOG_TAG, "videoFileCacheDir : $videoFileCacheDir")
            callback.onFailure()
            return
        }
        if (remoteUrl.isBlank() || remoteUrl.toHttpUrlOrNull() == null) {
            FLog.d(LOG_TAG, "remoteUrl is blank")
            callback.onFailure()
            return
        }
        isDownloadingVideoFile = true
        // Cancels any earlier request before the new one replaces it in call.
        call?.cancel()
        val request = Request.Builder().url(remoteUrl).apply {
            // A Referer header is added only when app info exists and the built view URL is not
            // empty.
            FinAppEnv.finContext?.finAppInfo?.let {
                val referer = RefererUtils.buildViewUrl(it)
                if (referer.isNotEmpty()) {
                    header("Referer", referer)
                }
            }
        }.build()
        call = client.newCall(request)
        call!!.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                FLog.d(LOG_TAG, "onFailure : ${e.localizedMessage}")
                // A cancelled earlier call also reaches onFailure. The identity check keeps it
                // from clearing the flag while a newer download is still running.
                if (call === this@VideoPlayer.call) isDownloadingVideoFile = false
                callback.onFailure()
            }

            override fun onResponse(call: Call, response: Response) {
                val statusCode = response.code
                FLog.d(LOG_TAG, "statusCode : $statusCode")
                // Any status other than 200, including other 2xx codes, counts as failure and
                // writes nothing.
                if (statusCode == 200) {
                    val dirFile = File(videoFileCacheDir!!)
                    if (!dirFile.exists()) {
                        try {
                            dirFile.mkdirs()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    val body = response.body!!
                    var inputStream: InputStream? = null
                    var fos: FileOutputStream? = null
                    try {
                        inputStream = body.byteStream()
                        // The URL was already checked as HTTP(S), so this resolves to the cache
                        // path; the stream is written straight into the final file.
                        videoFile = File(getVideoFilePath(data) ?: "")
                        val file = videoFile!!
                        fos = FileOutputStream(file)
                        val bytes = ByteArray(4096)
                        var read: Int
                        while (true) {
                            read = inputStream.read(bytes)
                            if (read < 0) break
                            fos.write(bytes, 0, read)
                        }
                        fos.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        videoFile?.delete()
                        videoFile = null
                    } finally {
                        IoUtils.closeQuietly(inputStream, fos)
                    }
                    // post runs the callback on the view's UI thread instead of the OkHttp thread.
                    post {
                        videoFile.let {
                            if (it == null) {
                                callback.onFailure()
                            } else {
                                callback.onSuccess(it)
                            }
                        }
                    }
                } else {
                    response.close()
                    post {
                        callback.onFailure()
                    }
                }
                isDownloadingVideoFile = false
            }
        })
    }

    override fun getVideoFile(callback: DownloadCallback) {
        val data = source?.data
        if (data == null) {
            callback.onFailure()
            return
        }
        // For a local path this is the file itself, and it is used when it exists. For a remote
        // URL it is the cached copy, and downloadVideo runs only when that copy is missing.
        videoFile = File(getVideoFilePath(data) ?: "")
        if (videoFile != null && videoFile!!.exists()) {
            callback.onSuccess(videoFile!!)
        } else {
            downloadVideo(callback)
        }
    }

    override fun loadThumbnail() {
        super.loadThumbnail()
        val data = source?.data ?: return

        // Frame extraction comes first. Any exception, or a null frame, falls through to the
        // poster below.
        if (data.isThumbnailFromVideo) {
            val url = data.url
            val retriever = MediaMetadataRetriever()
            try {
                if (URLUtil.isNetworkUrl(url)) {
                    retriever.setDataSource(url, emptyMap())
                } else {
                    val filePath = FinAppEnv.finContext?.
                        appConfig?.
                        getLocalFileAbsolutePath(context, url)
                    if (filePath != null) {
                        val uri = Uri.parse(filePath)
                        retriever.setDataSource(context, uri)
                    }
                }
                // Duration is in milliseconds, so a 90-second clip sets the seek bar maximum to
                // 90000.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull()?.let {
                    videoSeekBar.max = it
                }
                // Takes the sync frame closest to time 0, and the early return skips the poster
                // path.
                val bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (bitmap != null) {
                    ivThumbnail.setImageBitmap(bitmap)
                    return
                }
            } catch (t: Throwable) {
                t.apply {
                    FLog.w(LOG_TAG, "loadThumbnail fail ${t.message}")
                }
            } finally {
                try {
                    // release errors are swallowed so they cannot hide the result of the thumbnail
                    // attempt.
                    retriever.release()
                } catch (ignore: Throwable) {
                }
            }
        }
        val poster = data.poster
        if (poster.isNullOrBlank()) {
            ivThumbnail.visibility = View.GONE
        } else {
            // Network URLs and recognized local files are used as given; other values are resolved
            // through the app config, or become "" when no context or config exists.
            val posterUrl = if (URLUtil.isNetworkUrl(poster) || LocalFileUtils.isLocalFile(poster)) {
                poster
            } else {
                FinAppEnv.finContext?.let {
                    it.appConfig?.getLocalFileAbsolutePath(context, poster) ?: ""
                } ?: ""
            }
            ImageLoader.get(context).loadWithReferer(
                AppletStringUtils.convert(posterUrl, { data.poster }),
                FinAppEnv.finContext?.finAppInfo,
                object : BitmapCallback {
                    override fun onLoadSuccess(r: Bitmap) {
                        context.runOnContext {
                            ivThumbnail.setImageBitmap(r)
                        }
                    }

                    override fun onLoadFailure() {
                        context.runOnContext {
                            ivThumbnail.visibility = View.GONE
                        }
                    }
                }
            )
        }
    }

    override fun loadVideo() {
        val data = source?.data
        if (data == null) {
            Toast.makeText(context, R.string.fin_applet_media_viewer_invalid_video_url, Toast.LENGTH_SHORT).show()
            return
        }
        // A remote video is cached after the first full download, so later calls play from disk.
        videoFile = File(getVideoFilePath(data) ?: "")
        FLog.d(LOG_TAG, "loadVideo ${videoFile?.exists()}")
        if (videoFile != null && videoFile!!.exists()) {
            startOnVideoFileExist()
        } else {
            // The download here only fills the cache, and its callbacks only log.
            downloadVideo(object : DownloadCallback {
                override fun onSuccess(file: File) {
                    FLog.d(LOG_TAG, "loadVideo downloadVideo onSuccess")
                }

                override fun onFailure() {
                    FLog.d(LOG_TAG, "loadVideo downloadVideo onFailure")
                }
            })
            // Playback starts from the URL at once, without waiting for the download above.
            start(data.url ?: "")
        }
    }

    override fun onClose() {
        super.onClose()
        // If the view is hosted in an Activity, closing it also triggers that activity's back
        // handling.
        val activity = context as? Activity
        activity?.onBackPressed()
    }

    override fun release() {
        super.release()
        FLog.d(LOG_TAG, "release $isDownloadingVideoFile")
        call?.cancel()
        // While a download is still running, the file on disk is incomplete, so it is removed to
        // keep a later exists() check from treating it as a cached video.
        if (isDownloadingVideoFile) {
            videoFile?.delete()
        }
    }

}
