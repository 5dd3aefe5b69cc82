/*
 * Holds a video player component's attributes and resolves them into values the player view uses.
 * Nullable flags get effective defaults through the visibility properties and getters, some
 * treating null as on and others as off. getSource turns src into a web URL or a local audio or
 * video path, and reports failures to the page as onVideoError events. The initial seek time is
 * armed by setInitialTimeWillWork and stays armed until a callback accepts it.
 */
package com.syvonix.lib.applet.model

import android.view.View
import java.net.URLEncoder
import android.util.Patterns
import com.syvonix.lib.applet.api.checker.ApiChecker
import com.syvonix.lib.applet.core.PageInfo
import com.syvonix.lib.applet.modules.ext.isNotNullOrEmpty
import com.syvonix.lib.applet.modules.ext.isNotTrue
import com.syvonix.lib.applet.modules.ext.mimeType
import com.syvonix.lib.applet.modules.ext.notExists
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.coverview.model.Position
import com.syvonix.lib.applet.page.components.coverview.model.Style
import com.syvonix.lib.applet.utils.StreamLoadUtils
import org.json.JSONObject
import java.io.File

/**
 * Description:
 * <video> 支持的参数
 */
data class PlayerOptions(
        var controls: Boolean?, //是否显示默认播放控件，默认值 true
        val danmuBtn: Boolean?,
        val enableDanmu: Boolean?,
        var autoplay: Boolean?, //是否自动播放
        var danmuList: List<DanmuItem>?,
        var loop: Boolean?, //是否循环播放
        var muted: Boolean?, //是否静音播放
        var initialTime: Float?, //指定视频初始播放位置，单位：秒
        var direction: Int?, //设置全屏时视频的方向
        var showProgress: Boolean?, //是否显示播放进度
        var showFullscreenBtn: Boolean?, //是否显示全屏按钮，默认值 true
        var showPlayBtn: Boolean?, //是否显示视频底部控制栏的播放按钮，默认值 true
        var showCenterPlayBtn: Boolean?, //是否显示视频中央的播放按钮，默认值 true
        var enableProgressGesture: Boolean?, //是否开启控制进度的手势，默认值 true
        var objectFit: String?, //视频显示模式，默认值 contain。有效值：为 contain（包含）, fill（填充）, cover（覆盖)
        var poster: String?, //视频封面的图片地址
        var showMuteBtn: Boolean?, //是否显示静音按钮，默认值 false
        var title: String?, //视频的标题
        var playBtnPosition: String?, //播放按钮的位置，默认值 bottom
        var enablePlayGesture: Boolean?, //是否开启播放手势
        var autoPauseIfNavigate: Boolean?, //当跳转到其它小程序页面时，是否自动暂停本页面的视频
        var autoPauseIfOpenNative: Boolean?, //当跳转到原生页面时，是否自动暂停本页面的视频
        var vslideGesture: Boolean?, //在非全屏模式下，是否开启竖向滑动手势
        var vslideGestureInFullscreen: Boolean?, //在全屏模式下，是否开启竖向滑动手势
        var showCastingButton: Boolean?, //是否显示投屏按钮
        var pictureInPictureMode: List<String>?, //开启小窗模式，可选值为 push $ pop
        var pictureInPictureShowProgress: Boolean?, //小窗模式下，是否展示进度条
        var enableAutoRotation: Boolean?, //是否开启自动旋转
        var showScreenLockButton: Boolean?, //是否显示锁屏按钮
        var showSnapshotButton: Boolean?, //是否显示截屏按钮
        var showBackgroundPlaybackButton: Boolean?, //是否显示后台音频播放按钮
        var backgroundPoster: String?, //切后台时的视频封面图片地址
        var position: Position?,
        var videoPlayerId: String,
        var src: String?,
        var hide: Boolean?,
        var duration: Float?, //视频总时长，单位：秒
        var style: Style?,
        var isSameLayer: Boolean = false
) {
    // Null until setInitialTimeWillWork runs; false once a callback accepts the initial time.
    private var willInitialTimeWork: Boolean? = null

    companion object {
        private const val TAG = "PlayerOptions"

        /**
         * Uses GONE, not INVISIBLE, so hidden controls take no layout space.
         */
        private fun visibility(show: Boolean) = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 仅在 setInitialTimeWillWork 之后生效，回调返回 true 时不再生效
     */
    fun getInitialTimeInMillSeconds(callback: (Int) -> Boolean) {
        if (willInitialTimeWork == true) {
            // Converts seconds to milliseconds, e.g. 2.5 gives 2500 and null gives 0; a false
            // return keeps the flag set so a later call retries.
            if (callback((1000 * (initialTime ?: 0f)).toInt())) {
                willInitialTimeWork = false
            }
        }
    }

    fun setInitialTimeWillWork() {
        willInitialTimeWork = true
    }

    fun isDanmuEnable() = enableDanmu == true

    fun isPushMode(): Boolean {
        return pictureInPictureMode?.contains("push") == true
    }

    fun isPopMode(): Boolean {
        return pictureInPictureMode?.contains("pop") == true
    }

    fun hasSetPIPMode(): Boolean {
        return isPushMode() || isPopMode()
    }

    // Null counts as shown, but controls set to false hides this button whatever showPlayBtn says.
    val bottomPlayBtnVisibility
        get() = visibility(showPlayBtn != false && controls != false)

    val centerPlayBtnVisibility
        get() = visibility(showCenterPlayBtn != false && controls != false)

    val fullscreenBtnVisibility
        get() = visibility(showFullscreenBtn != false)

    // Unlike the play buttons, the danmu and mute controls need an explicit true.
    val danmuViewVisibility
        get() = visibility(enableDanmu == true)

    val danmuBtnVisibility
        get() = visibility(danmuBtn == true)

    val mutedBtnVisibility
        get() = visibility(showMuteBtn == true)

    // An empty src returns silently; each failure sends an error event instead of calling back.
    fun getSource(pageInfo: PageInfo, callback: (String) -> Unit) {
        fun sendError(msg: String) {
            FLog.d(TAG, "getSource sendError $msg")
            val data = JSONObject()
                    .put("eventName", "onVideoError")
                    .put("videoPlayerId", videoPlayerId)
                    .put("errMsg", msg)
                    .toString()
            pageInfo.sendEvent("custom_event_onVideoEvent", data)
        }

        if (src.isNullOrEmpty()) {
            return
        }
        val config = pageInfo.host.appConfig
        // A src that already matches as a web URL passes through unchanged.
        if (Patterns.WEB_URL.matcher(src!!).matches()) {
            return callback(src!!)
        }
        // Retries with path segments and query values encoded; on a match src is overwritten, so
        // later calls take the first branch.
        val encodeSrc = encodeUrl(src!!)
        if (Patterns.WEB_URL.matcher(encodeSrc).matches()) {
            src = encodeSrc
            return callback(encodeSrc!!)
        }
        var localFile: File?
        if (ApiChecker.check(config.appId)) {
            // When ApiChecker accepts the app id, StreamLoadUtils is tried first, with the app
            // config lookup as the fallback.
            localFile = StreamLoadUtils.getSourceFile(pageInfo.host, src)
            if (!localFile.exists()) {
                localFile = config.getLocalFile(pageInfo.context, src!!)
            }
        } else {
            localFile = config.getLocalFile(pageInfo.context, src!!)
        }
        if (localFile.notExists()) {
            return sendError("src(${src}) not exists")
        }
        val type = localFile?.mimeType()
        // The file's mime type must start with video or audio, as tested through isNotTrue; an
        // image file is reported as unsupported.
        if (type?.startsWith("video").isNotTrue() && type?.startsWith("audio").isNotTrue()) {
            return sendError("src(${src}) file type not supported")
        }
        callback(localFile!!.absolutePath)
    }

    // Progress gesture defaults to on when unset, while auto rotation below defaults to off.
    fun isProgressGestureEnable(): Boolean {
        return enableProgressGesture != false
    }

    fun isAutoRotationEnable(): Boolean {
        return enableAutoRotation == true
    }

    /**
     * 播放按钮的位置，未设置时为 bottom
     */
    fun getPlayButtonPosition(): String {
        return playBtnPosition ?: "bottom"
    }

    val fitMode: String
        get() {
            // Null or any other value, e.g. scale-down, falls back to contain.
            return when (objectFit) {
                "contain", "fill", "cover" -> {
                    objectFit!!
                }
                else -> "contain"
            }
        }

    fun getPoster(pageInfo: PageInfo): String? {
        // A non-empty poster becomes an absolute local path through the app config; null or empty
        // is returned unchanged.
        return if (poster.isNotNullOrEmpty()) {
            pageInfo.host.appConfig.getLocalFileAbsolutePath(pageInfo.context, poster!!)
        } else {
            poster
        }
    }

    fun getBackgroundPoster(pageInfo: PageInfo): String? {
        return if (backgroundPoster.isNotNullOrEmpty()) {
            pageInfo.host.appConfig.getLocalFileAbsolutePath(pageInfo.context, backgroundPoster!!)
        } else {
            backgroundPoster
        }
    }

    fun getDurationInMillSeconds(): Int {
        // Truncates the result, e.g. 12.3456 seconds gives 12345; null gives 0.
        return (1000 * (duration ?: 0f)).toInt()
    }
}

/**
 * 判断配置项是否为 true, null 时返回 false
 */
fun PlayerOptions?.isAttributeEnable(judge: (PlayerOptions) -> Boolean): Boolean {
    // Null options yield false without running judge.
    this ?: return false
    return judge.invoke(this)
}

/**
 * An unset autoPauseIfOpenNative counts as true, yet null options still give false.
 */
fun PlayerOptions?.autoPauseIfOpenNative(): Boolean = this.isAttributeEnable { it.autoPauseIfOpenNative ?: true }
fun PlayerOptions?.isPlayGestureEnable(): Boolean = this.isAttributeEnable { it.enablePlayGesture ?: false }
/**
 * Uses the same VISIBLE or GONE mapping, but the choice comes from judge and is false for null
 * options.
 */
fun PlayerOptions?.visibility(judge: (PlayerOptions) -> Boolean): Int {
    return if (isAttributeEnable(judge)) View.VISIBLE else View.GONE
}

/**
 * 对url中，除scheme（如http)以外，每个字段以“/”、“:”为分隔符进行UTF-8编码
 */
fun encodeUrl(url: String): String {
    val scheme = url.substringBefore("://")
        .let { "$it://" }
    // Limit 2 splits at the first question mark only, so any later ones stay in the query.
    val pair = url.substringAfter("://")
        .split("?", limit = 2)
    // Segments between slashes and colons are encoded separately so the separators survive; the
    // example gives a.com:8080/my+video.mp4, because URLEncoder writes spaces as plus signs.
    val path = pair[0]
        .split("/")
        .joinToString("/") { // each segment between '/' need UTF-8 encode
            it.split(":")
                .joinToString(":") { segment ->
                    URLEncoder.encode(segment, "UTF-8")
                }
        }
    // Only values are encoded, giving name=a+b; a parameter without an equals sign becomes key=.
    val query = pair.getOrNull(1)
        ?.split("&")
        ?.joinToString("&") {
            val key = it.substringBefore("=")
            val value = URLEncoder.encode(it.substringAfter("=", ""), "UTF-8")
            "$key=$value"
        } ?: ""
    return if (query.isNotEmpty()) "$scheme$path?$query" else "$scheme$path"
}
