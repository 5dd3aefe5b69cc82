/*
 * Builds a playable media source for a URI. A .m3u8 name is treated as HLS, and one source is
 * added to an empty d through J0. The data source factory wraps an HTTP factory carrying the video
 * key and user agent. Both factories are created lazily and then reused.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context
import android.net.Uri

import androidx.media3.common.e
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.a_2
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.d
import androidx.media3.exoplayer.source.p
import androidx.media3.exoplayer.source.v

import com.huawei.appgallery.videokit.impl.util.VideoKitUtil
import com.huawei.fastapp.j99

import java.util.Locale

@UnstableApi
class ExoMediaSourceHelper(context: Context?) {
    companion object {
        /**
         * Probed by name at run time, so the HLS source is used only when this class is present.
         */
        const val HLS_PATH = "androidx.media3.exoplayer.hls.HlsMediaSource"
    }

    private var mDataSourceFactory: a_2.a_3? = null
    private var mHttpDataSourceFactory: HttpDataSource.b? = null
    private var mAppContext: Context?
    private var mUserAgent: String? = null
    private var videoKey: String? = null
    private val httpDataSourceFactory: a_2.a_3
        get() {
            // Created once, so call setVideoKey before the first source is built; later keys are
            // not seen.
            if (mHttpDataSourceFactory == null) {
                mHttpDataSourceFactory = VideoDataSourceFactory(videoKey, mUserAgent, null, 8000, 8000, true)
            }
            return mHttpDataSourceFactory as a_2.a_3
        }

    // 2: HLS content, 4: other content
    private fun inferContentType(fileName: String?): Int {
        // Locale.US lower-casing makes "CLIP.M3U8" match ".m3u8" and return 2. A null name throws
        // at the !!.
        val fileNameLower = fileName?.lowercase(Locale.US)
        return if (fileNameLower!!.contains(".m3u8")) {
            2
        } else {
            4
        }
    }

    fun getMediaSource(uri: String?): d {
        val contentUri = Uri.parse(uri)
        val mediaItem = e.c(contentUri)
        val type = inferContentType(uri)
        // Built once and reused unless setDataSourceFactory replaces it.
        if (mDataSourceFactory == null) {
            mDataSourceFactory = getDataSourceFactory()
        }
        val mediaSource: d = d(*arrayOf<p>())
        if (type == 2) {
            // Without the HLS class, HLS URIs fall back to the same v.b path as other content.
            if(VideoKitUtil.checkClassIsExit(HLS_PATH)) {
                mediaSource.J0(
                    HlsMediaSource.Factory(mDataSourceFactory!!)
                        .f(mediaItem)
                )
            } else {
                mediaSource.J0(v.b(mDataSourceFactory!!).f(mediaItem))
            }
        } else {
            mediaSource.J0(v.b(mDataSourceFactory!!).f(mediaItem))
        }
        return mediaSource
    }

    fun getDataSourceFactory(): a_2.a_3 {
        // Requires a helper constructed with a non-null context.
        return DefaultDataSourceFactory(mAppContext!!, httpDataSourceFactory)
    }

    fun setDataSourceFactory(factory: a_2.a_3) {
        mDataSourceFactory = factory
    }

    fun setVideoKey(videoKey: String?) {
        this.videoKey = videoKey
    }

    init {
        // This block runs after the mUserAgent initializer above it, so the value set here is not
        // reset to null.
        mAppContext = context?.applicationContext
        mAppContext?.let {
            mUserAgent = j99.N0(it, it.applicationInfo.name ?: "")
        }
    }
}
