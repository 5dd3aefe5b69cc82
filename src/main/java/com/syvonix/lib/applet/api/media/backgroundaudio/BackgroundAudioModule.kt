/*
 * Connects an applet's "backgroundAudioManager" calls to BackgroundAudioService. Each command
 * (play, pause, stop, seek) becomes an Intent carrying the applet id and an action name, and is
 * sent as a service start; success or failure goes back through the callback. When both device and
 * target are Android 13 or newer, every start first goes through a POST_NOTIFICATIONS request, and
 * starts that arrive while a request is open are queued until it resolves. A broadcast receiver,
 * registered on the first call and matched by applet id, forwards service events to the JS bridge
 * and updates the host's background-task flag. A lifecycle observer asks the service to stop when
 * the host stops, unless the applet config requires background audio.
 */
package com.syvonix.lib.applet.api.media.backgroundaudio

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.webkit.URLUtil
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.ext.isNullOrEmpty
import com.syvonix.lib.applet.modules.ext.isPermissionDeclared
import com.syvonix.lib.applet.modules.ext.registerReceiverCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.utils.RunnableQueue
import org.json.JSONObject

/**
 * 后台音乐播放模块
 */
@SuppressLint("InlinedApi")
internal class BackgroundAudioModule(private val host: Host) : BaseApi(host.activity) {

    /**
     * Set by the first "play" command and not cleared anywhere in this class; the lifecycle
     * observer does nothing until it is true.
     */
    private var playing = false
    /**
     * Ensures the receiver is registered only once, and lets onDestroy skip unregistering a
     * receiver that was never registered, which Android would reject with an exception.
     */
    private var receiverRegistered = false

    // 等待通知权限结果期间排队的启动任务，按需创建
    private var taskQueue: RunnableQueue? = null

    /**
     * True while a POST_NOTIFICATIONS request is open; starts arriving during that time are queued
     * instead of opening a second request.
     */
    private var notificationPending = false

    override fun apis(): Array<String> {
        return arrayOf("backgroundAudioManager")
    }

    /**
     * Unknown events and unknown cname values are ignored, so their callback is never invoked.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "invoke event:$event, param:$param")
        when (event) {
            "backgroundAudioManager" -> {
                // Registration waits for the first call, so a module that is never used registers
                // no receiver.
                if (!receiverRegistered) {
                    receiverRegistered = true
                    registerEventReceiver()
                }
                val cname = param.optString("cname")
                when (cname) {
                    "play" -> {
                        // Set before play validates its input, so a play that fails with "src is
                        // empty!" still counts as playing for onStop.
                        playing = true
                        play(param, callback)
                    }
                    "pause" -> pause(callback)
                    "stop" -> stop(callback)
                    "seek" -> seek(param, callback)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Paired with the removal in onDestroy, which also unregisters the receiver.
        host.lifecycleRegistry.addObserver(lifecycleObserver)
    }

    override fun onDestroy() {
        unregisterEventReceiver()
        host.lifecycleRegistry.removeObserver(lifecycleObserver)
    }

    private val lifecycleObserver by lazy {
        object : LifecycleObserverAdapter() {

            override fun onStop() {
                if (!playing) {
                    return
                }
                // Applets that declare required background audio keep playing; for the rest, the
                // service is asked to stop only if playback is not paused.
                if (!host.appConfig.hasRequiredBackgroundAudio()) {
                    stopIfNotPausedService()
                }
            }
        }
    }

    /**
     * Example: an Android 14 device running an app that targets 31 skips the permission step and
     * goes straight to doStartService; the prompt needs both device and target at 33 or higher.
     */
    private fun startServiceSafely(intent: Intent, callback: ICallback?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (notificationPending) {
                if (taskQueue == null) {
                    taskQueue = RunnableQueue()
                }
                // When the queue is drained, each queued start calls checkPermission again, so it
                // makes its own permission request instead of reusing the earlier result.
                taskQueue!!.post(Runnable { checkPermission(intent, callback) })
                return
            }
            checkPermission(intent, callback)
            return
        } else {
            doStartService(intent, callback)
        }
    }

    private fun checkPermission(intent: Intent, callback: ICallback?) {
        // Set before the request so starts that arrive while the dialog is open are queued rather
        // than prompting again.
        notificationPending = true
        // Granted, denied and disallowed-by-applet all end the same way: clear the pending flag,
        // start this service, then run the queued starts. Permission results never block playback
        // commands.
        askForPermissions(host.activity, Manifest.permission.POST_NOTIFICATIONS).onGranted {
            notificationPending = false
            doStartService(intent, callback)
            taskQueue?.drain {
                it.runnable.run()
            }
        }.onDenied {
            FLog.d(TAG, "user not granted permission POST_NOTIFICATIONS")
            notificationPending = false
            doStartService(intent, callback)
            taskQueue?.drain {
                it.runnable.run()
            }
        }.onDisallowByApplet {
            FLog.d(TAG, "applet not granted permission POST_NOTIFICATIONS")
            notificationPending = false
            doStartService(intent, callback)
            taskQueue?.drain {
                it.runnable.run()
            }
        }.go()
    }

    /**
     * On API 28+ with target 28+, FOREGROUND_SERVICE must be declared in the manifest. On API 34+
     * with target 34+, FOREGROUND_SERVICE_MEDIA_PLAYBACK must also be declared. A missing
     * declaration fails the callback without starting anything. From API 26 the service is started
     * as a foreground service, and below that with startService.
     */
    private fun doStartService(intent: Intent, callback: ICallback?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.P) {
                    if (!context.isPermissionDeclared(Manifest.permission.FOREGROUND_SERVICE)) {
                        FLog.e(TAG, "BackgroundAudioManager need uses-permission:${Manifest.permission.FOREGROUND_SERVICE}")
                        callback?.fail("BackgroundAudioManager need uses-permission:${Manifest.permission.FOREGROUND_SERVICE}")
                        return
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (!context.isPermissionDeclared(Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK)) {
                        FLog.e(TAG, "BackgroundAudioManager need uses-permission:${Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK}")
                        callback?.fail("BackgroundAudioManager need uses-permission:${Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK}")
                        return
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Start failures are printed and reported to the caller.
                    kotlin.runCatching {
                        context.startForegroundService(intent)
                    }.onSuccess {
                        callback?.onSuccess(null)
                    }.onFailure {
                        it.printStackTrace()
                        callback?.fail("start service failed: ${it.message}")
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    kotlin.runCatching {
                        context.startForegroundService(intent)
                    }.onSuccess {
                        callback?.onSuccess(null)
                    }.onFailure {
                        it.printStackTrace()
                        callback?.fail("start service failed: ${it.message}")
                    }
                }
            }
        } else {
            // Below API 26 a plain service start is used, and any exception it throws is reported
            // to the callback.
            kotlin.runCatching {
                context.startService(intent)
            }.onSuccess {
                callback?.onSuccess(null)
            }.onFailure {
                it.printStackTrace()
                callback?.fail("start service failed: ${it.message}")
            }
        }
    }

    /**
     * 播放后台音频，并设置进度和背景图片
     */
    private fun play(param: JSONObject, callback: ICallback) {
        val data = param.optJSONObject("data")
        // Both a missing "data" object and an empty one are rejected before any field is read.
        if (data == null || data.isNullOrEmpty()) {
            callback.fail("data is null!")
            return
        }

        var src = data.optString("src")
        if (src.isNullOrBlank()) {
            callback.fail("src is empty!")
            return
        } else {
            // Non-network paths are resolved to an absolute local path through the app config; a
            // blank result is rejected as "src is invalid!".
            if (!URLUtil.isNetworkUrl(src)) {
                src = host.appConfig.getLocalFileAbsolutePath(context, src)
            }
            if (src.isNullOrBlank()) {
                callback.fail("src is invalid!")
                return
            }
        }

        val title = data.optString("title")
        // Only src and title are required; the remaining fields are optional.
        if (title.isNullOrBlank()) {
            callback.fail("title is empty!")
            return
        }

        val epname = data.optString("epname")

        val singer = data.optString("singer")

        var coverImgUrl = data.optString("coverImgUrl")
        // Unlike src, a missing or blank cover is still passed to the resolver; if the result is
        // blank, the extra is simply left out.
        if (!URLUtil.isNetworkUrl(coverImgUrl)) {
            coverImgUrl = host.appConfig.getLocalFileAbsolutePath(context, coverImgUrl)
        }

        // Defaults to 0.0 when the field is absent or not a number.
        val startTime = data.optDouble("startTime", 0.0)

        val playbackRateAttr = data.optDouble("playbackRate", 1.0)
        // Clamped to the range 0.5 to 2.0, so 3.0 becomes 2.0, 0.25 becomes 0.5, and 1.25 passes
        // unchanged; it is sent to the service as a Float.
        val playbackRate = playbackRateAttr.coerceAtLeast(0.5).coerceAtMost(2.0)

        val intent = Intent(context, BackgroundAudioService::class.java)
        // Every intent sent to the service carries appId, action and isLogEnable; the service
        // tells commands apart by the action extra.
        intent.putExtra("appId", host.appId)
        intent.putExtra("action", "play")
        intent.putExtra("isLogEnable", FLog.isEnableLog())
        intent.putExtra("src", src)
        intent.putExtra("title", title)
        // Optional text fields are left out of the intent rather than sent blank.
        if (!epname.isNullOrBlank()) {
            intent.putExtra("epname", epname)
        }
        if (!singer.isNullOrBlank()) {
            intent.putExtra("singer", singer)
        }
        if (!coverImgUrl.isNullOrBlank()) {
            intent.putExtra("coverImgUrl", coverImgUrl)
        }
        intent.putExtra("startTime", startTime)
        intent.putExtra("playbackRate", playbackRate.toFloat())
        startServiceSafely(intent, callback)
    }

    /**
     * 停止后台音频播放
     */
    private fun stop(callback: ICallback?) {
        val intent = Intent(context, BackgroundAudioService::class.java)
        intent.putExtra("appId", host.appId)
        intent.putExtra("action", "stop")
        intent.putExtra("isLogEnable", FLog.isEnableLog())
        startServiceSafely(intent, callback)
    }

    /**
     * 暂停后台音频播放
     */
    private fun pause(callback: ICallback) {
        val intent = Intent(context, BackgroundAudioService::class.java)
        intent.putExtra("appId", host.appId)
        intent.putExtra("action", "pause")
        intent.putExtra("isLogEnable", FLog.isEnableLog())
        startServiceSafely(intent, callback)
    }

    /**
     * 通知后台音频服务：未暂停时停止播放
     */
    private fun stopIfNotPausedService() {
        // Sent from the lifecycle observer with no callback, so a failed start is only printed.
        val intent = Intent(context, BackgroundAudioService::class.java)
        intent.putExtra("appId", host.appId)
        intent.putExtra("action", "stopIfNotPause")
        intent.putExtra("isLogEnable", FLog.isEnableLog())
        startServiceSafely(intent, null)
    }

    /**
     * 跳转到指定位置
     */
    private fun seek(param: JSONObject, callback: ICallback) {
        val data = param.optJSONObject("data")
        // Applies the same non-empty "data" rule as play.
        if (data == null || data.isNullOrEmpty()) {
            callback.fail("data is null!")
            return
        }

        // If currentTime is missing, the seek goes to 0.0.
        val currentTime = data.optDouble("currentTime", 0.0)
        val intent = Intent(context, BackgroundAudioService::class.java)
        intent.putExtra("appId", host.appId)
        intent.putExtra("action", "seek")
        intent.putExtra("isLogEnable", FLog.isEnableLog())
        intent.putExtra("currentTime", currentTime)
        startServiceSafely(intent, callback)
    }

    // 消息通知监听
    private val broadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only these three actions are handled; any other intent is ignored.
                when (intent?.action) {
                    "finclip.backgroundaudio.EVENT" -> {
                        // The service event broadcast must carry an "event" extra; if it is
                        // missing, the !! makes onReceive throw.
                        val event = intent.getStringExtra("event")!!
                        val dataJson = intent.getStringExtra("data")
                        // The data extra is parsed as a JSON object, so malformed text throws here
                        // before anything is dispatched.
                        val data = if (dataJson == null) null else JSONObject(dataJson)
                        dispatchEvent(event, data)
                        // Every event is forwarded to the bridge, and onPlay and onStop also
                        // switch the host's running-background-task flag.
                        when (event) {
                            "onPlay" ->
                                host.backgroundTaskState().setRunningBackgroundTasks(true)
                            "onStop" ->
                                host.backgroundTaskState().setRunningBackgroundTasks(false)
                        }
                    }
                    "finclip.backgroundaudio.PREVIOUS" -> {
                        // Previous and next come as separate broadcast actions, which become
                        // onPrev and onNext with no data.
                        dispatchEvent("onPrev")
                    }
                    "finclip.backgroundaudio.NEXT" -> {
                        dispatchEvent("onNext")
                    }
                }
            }
        }
    }

    /**
     * 控制后台音频服务的消息通信
     */
    private fun registerEventReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("finclip.backgroundaudio.EVENT")
        intentFilter.addAction("finclip.backgroundaudio.PREVIOUS")
        intentFilter.addAction("finclip.backgroundaudio.NEXT")
        intentFilter.addCategory(host.appId) // 同一进程应用做匹配的key
        // Senders must hold the permission from broadcastPermission, and their broadcast must
        // carry this applet's id as a category to be delivered.
        context.registerReceiverCompat(broadcastReceiver, intentFilter, context.broadcastPermission(), null)
    }

    private fun unregisterEventReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * Builds {"method": event} and adds "data" only when it is non-null. For example, a NEXT
     * broadcast produces {"method":"onNext"}, which is sent to the service bridge as
     * "backgroundAudioEvent".
     */
    private fun dispatchEvent(event: String, data: JSONObject? = null) {
        val params = JSONObject().apply {
            put("method", event)
            if (data != null) {
                put("data", data)
            }
        }
        host.sendToServiceJSBridge(
            "backgroundAudioEvent",
            params.toString(),
            0
        )
    }

    companion object {
        private const val TAG = "BackgroundAudioModule"
    }
}
