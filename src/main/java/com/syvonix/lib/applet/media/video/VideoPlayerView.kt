/*
 * Hosts one video player's display: a surface view, a danmu overlay and a controller stacked in a
 * frame, tied by page id and player id to a player context looked up in PlayerServiceManager.
 * bindPlayer must run first, because every lookup of that context and its options uses the ids it
 * stores; it registers four listener objects whose callbacks drive danmu timing, keep-screen-on
 * and surface sizing, and unbind removes those same instances. Danmu text comes from the options
 * list or from sendDanmu into DanmuManager, which progress callbacks query by time window before
 * the overlay draws it. Frame captures can be saved to the gallery or a temp file, and size
 * changes are sent to the page as events.
 */
package com.syvonix.lib.applet.media.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.danmu.DanmuDirection
import com.syvonix.lib.applet.media.video.danmu.callback.Callback2
import com.syvonix.lib.applet.media.video.danmu.view.DanmuLayerView
import com.syvonix.lib.applet.media.video.PlayerCallbacks
import com.syvonix.lib.applet.media.video.server.PlayerServiceManager
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.DanmuItem
import com.syvonix.lib.applet.model.PlayerOptions
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.ext.ensureDirectory
import com.syvonix.lib.applet.modules.ext.findActivity
import com.syvonix.lib.applet.modules.ext.getDensity
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.ext.requestStoragePermissions
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.provider.FinAppletFileProvider
import com.syvonix.lib.applet.utils.insertToGallery
import com.syvonix.lib.applet.utils.runTask
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList

/**
 * In same-layer mode the surface and controller stay hidden and nothing paints a background;
 * content reaches the screen through drawVideo on a canvas the caller supplies. Otherwise the view
 * paints itself on a black background.
 */
@SuppressLint("ViewConstructor")
class VideoPlayerView constructor(
    private val host: Host,
    isSameLayer: Boolean
) : AbsVideoPlayer(host.activity), VideoView2.SurfaceListener {

    /**
     * init registers this view as the surface listener, so surface ready and destroyed events are
     * passed on to the bound player context.
     */
    private val surfaceView = VideoView2(context)

    private val layerView = DanmuLayerView(context)

    private val controllerView: VideoController = VideoController(host)

    /**
     * Both this property and getDisplayController return the same controller instance.
     */
    val controller: VideoController
        get() = controllerView

    fun getDisplayController(): VideoController {
        return controllerView
    }

    fun getSurface(): VideoView2 {
        return surfaceView
    }

    /**
     * Starts GONE; while it stays GONE, printLog sends lines to FLog instead of this view.
     */
    private val logView = TextView(context).apply {
        maxLines = 10
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        setBackgroundColor(0x33000000)
        setTextColor(0xFFFFFFFF.toInt())
        visibility = View.GONE
    }

    /**
     * Rolling buffer of the last lines shown in logView, capped at 10 by printLog.
     */
    private val logLines = LinkedList<String>()

    /**
     * Stays -1 until bindPlayer; before that, each PlayerServiceManager lookup uses this value and
     * finds no bound context.
     */
    var pageId: Int = -1
        private set

    var playerId: String = ""
        private set

    /**
     * Decides which visibility counts as shown for the danmu layer; see isLayerVisible.
     */
    var sameLayer: Boolean = isSameLayer

    private val danmuManager = DanmuManager()

    /**
     * Keeps danmu items ordered by timeInMills and holds two flags; collectInRange returns nothing
     * unless enabled is set and paused is clear, so the list can be filled while danmu is switched
     * off.
     */
    class DanmuManager {
        private var enabled = false
        private var paused = false
        private val danmuList = ArrayList<DanmuItem>()

        fun isEnabled(): Boolean = enabled

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun pause() {
            paused = true
        }

        fun resume() {
            paused = false
        }

        // Copies the list as given and does not sort it; the binary search in insertSorted relies
        // on ascending timeInMills.
        fun setDanmuList(danmuList: List<DanmuItem>) {
            this.danmuList.clear()
            this.danmuList.addAll(danmuList)
        }

        // Binary insertion that keeps ascending order, with an item placed after existing items of
        // equal time. Example with times [10,20,30]: inserting 25 hits the window check at mid 1
        // (20 <= 25 < 30) and goes to index 2; inserting 5 recurses to the window 0..1 and goes to
        // index 0; inserting 40 recurses to 1..2 and goes to index 3, the end.
        fun insertSorted(item: DanmuItem) {
            // Returns the insert index within from..to, or -1 only when the list is empty; a
            // single-item list is settled directly as index 0 or 1.
            fun search(target: DanmuItem, from: Int, to: Int): Int {
                if (danmuList.isEmpty()) {
                    return -1
                }
                if (danmuList.size == 1) {
                    return if (target.timeInMills >= danmuList[0].timeInMills) {
                        1
                    } else {
                        0
                    }
                }
                // Two-element window: before from, after to (equal time counts as after), or
                // between them.
                if (to - from == 1) {
                    return when {
                        target.timeInMills < danmuList[from].timeInMills -> from
                        target.timeInMills >= danmuList[to].timeInMills -> to + 1
                        else -> to
                    }
                }
                // Checks the gap between mid and mid+1 first; mid+1 never passes to, because the
                // window is at least three wide here.
                val mid = (from + to) / 2
                val ml = danmuList[mid]
                val mh = danmuList[mid + 1]
                val intera = ml.timeInMills
                val interb = mh.timeInMills
                val shouldBe = target.timeInMills
                if (intera <= shouldBe && interb > shouldBe) {
                    return mid + 1
                }
                return if (item.timeInMills >= ml.timeInMills) {
                    search(target, mid, to)
                } else {
                    search(target, from, mid)
                }
            }
            // The add(idx) branch also covers idx equal to size, which appends.
            val idx = search(item, 0, danmuList.size - 1)
            if (idx < 0) {
                danmuList.add(item)
            } else {
                danmuList.add(idx, item)
            }
        }

        // Linear scan over the half-open window from <= t < to, so an item sitting exactly on a
        // boundary is emitted once across consecutive windows. Example: windows 1000..1500 and
        // 1500..2000 put an item at 1500 only in the second.
        fun collectInRange(from: Int, to: Int, block: (List<DanmuItem>) -> Unit) {
            if (!enabled) {
                return
            }
            if (paused) {
                return
            }
            val list = ArrayList<DanmuItem>()
            for (item in danmuList) {
                val t = item.timeInMills
                if (from <= t && to > t) {
                    list.add(item)
                }
            }
            block(list)
        }

        fun clear() {
            danmuList.clear()
        }
    }

    /**
     * The same visibility choice that setBackgroundMode makes later is applied here, based on the
     * constructor flag.
     */
    init {
        surfaceView.setOnSurfaceChange(this)
        layerView.setIsSameLayer(sameLayer)
        if (sameLayer) {
            surfaceView.visibility = View.INVISIBLE
            controllerView.visibility = View.INVISIBLE
            logView.visibility = View.GONE
        } else {
            setBackgroundColor(0xFF000000.toInt())
            surfaceView.visibility = View.VISIBLE
            controllerView.visibility = View.VISIBLE
            logView.visibility = View.GONE
        }
        layerView.visibility = View.VISIBLE
        // Children are added in stacking order: surface at the bottom, danmu layer above it,
        // controller on top.
        addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(layerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(controllerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Playback position at the previous progress callback; 0 means no baseline yet.
     */
    private var lastDanmuPosition = 0

    /**
     * Looks the context up again on each call, so it returns null before bindPlayer or after the
     * context is removed.
     */
    private fun readOptions(): PlayerOptions? {
        val core = PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        return core?.getPlayerOptions()
    }

    /**
     * Does nothing if the layer has no controller; each call sets right-to-left movement and adds
     * a bold 20dp text view in the given color.
     */
    private fun showDanmuText(text: String, color: Int) {
        if (layerView.controller != null) {
            layerView.controller.setDirection(DanmuDirection.RIGHT_LEFT)
            layerView.controller.addDanmu(object : Callback2 {
                override fun createView(): TextView {
                    val textView = TextView(context)
                    textView.setTextColor(color)
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f
                    )
                    textView.typeface = Typeface.DEFAULT_BOLD
                    textView.text = text
                    return textView
                }
            })
        }
    }

    /**
     * Same two visibility setups as init, with isDark taking the same-layer branch.
     */
    fun setBackgroundMode(isDark: Boolean) {
        if (isDark) {
            background = null
            surfaceView.visibility = View.INVISIBLE
            controllerView.visibility = View.INVISIBLE
            logView.visibility = View.GONE
        } else {
            setBackgroundColor(0xFF000000.toInt())
            surfaceView.visibility = View.VISIBLE
            controllerView.visibility = View.VISIBLE
            logView.visibility = View.GONE
        }
    }

    /**
     * Does not draw right away: the item is queued and shown on a later progress callback that
     * passes the DanmuManager checks.
     */
    fun sendDanmu(text: String, color: String) {
        FLog.d(
                TAG,
                "sendDanmu text=$text color=$color"
                + " emiter.isActive=${danmuManager.isEnabled()}")

        // With no bound context the position falls back to zero; otherwise it is divided by 1000
        // before being stored in the item.
        val player = PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        val item = DanmuItem(
                player?.currentPosition.orZero() / 1000,
                text,
                color)
        pendingDanmuList.add(item)

    }

    /**
     * Danmu is drawn before the controller, so controller output covers it on the shared canvas.
     */
    fun drawVideo(canvas: Canvas, surface: Surface?) {
        // 绘制弹幕
        if (isLayerVisible()) {

            // 开始绘制前先让弹幕layer设置surface
            layerView.setSurface(surface)

            layerView.controller?.draw(canvas)
        }

        // 绘制控制器
        controllerView.draw(canvas)
    }

    /**
     * When visible, keeps the newest 10 lines; for example, an 11th line pushes out the oldest.
     */
    fun printLog(log: String) {
        if (logView.visibility == View.GONE) {
            FLog.d(TAG, "printLog: $log")
            return
        }
        logLines.add(log)
        while (logLines.size > 10) {
            logLines.removeAt(0)
        }
        logView.text = logLines.joinToString("\n")
    }

    /**
     * Drives danmu timing: each callback shows the stored items whose time falls between the
     * previous and current positions.
     */
    private val positionListener = object : PlayerCallbacks.PlayerProgressListener {
        override fun onPositionChanged(player: PlayerCallbacks, position: Int, duration: Int) {
            // The first callback only records a baseline, so no danmu appears for the span before
            // it.
            if (lastDanmuPosition == 0) {
                FLog.d(TAG, "onPositionChanged lastDanmuPosition=0 position=$position")
                lastDanmuPosition = position
                return
            }
            // The block runs only when DanmuManager is enabled and not paused, so queued items
            // from sendDanmu wait until both hold.
            danmuManager.collectInRange(lastDanmuPosition, position) { list ->
                list.forEach {
                    showDanmuText(it.text, it.colorValue)
                }
                FLog.d(TAG, "onPositionChanged myDanmuList.size=${pendingDanmuList.size}")
                // Drains the queue, showing each item now and inserting it into the sorted list so
                // it plays again when playback next crosses its time.
                if (pendingDanmuList.isNotEmpty()) {
                    while (pendingDanmuList.isNotEmpty()) {
                        val item = pendingDanmuList.removeAt(0)
                        showDanmuText(item.text, item.colorValue)
                        danmuManager.insertSorted(item)
                    }
                }
            }
            // Updated even when collectInRange returned early, so paused or disabled spans are
            // skipped rather than replayed later.
            lastDanmuPosition = position
        }
    }

    /**
     * Declared after positionListener, but it is read only inside callbacks that run after
     * construction, when it is already set.
     */
    private val pendingDanmuList = LinkedList<DanmuItem>()

    /**
     * Pauses both the layer animation and the time lookup when result is true and resumes them
     * when it is false, but only while the layer counts as visible.
     */
    private val surfaceListener = object : PlayerCallbacks.PlayerScreenshotListener {
        override fun onScreenshot(player: PlayerCallbacks, result: Boolean, bitmap: Bitmap?) {
            // Same test as isLayerVisible.
            if ((isSameLayer() && layerView.visibility == View.INVISIBLE) || !isSameLayer() && layerView.visibility == View.VISIBLE) {
                if (result) {
                    layerView.controller?.pause()
                    danmuManager.pause()
                }else{
                    layerView.controller?.resume()
                    danmuManager.resume()
                }
            }
         }
    }

    private val playerStateListener = object : PlayerCallbacks.PlayerStateListener {
        override fun onStateChanged(player: PlayerCallbacks, state: Int) {
            // The screen stays on only while the state is 4.
            setKeepScreenOn(state == 4)
            when (state) {
                4 -> {
                    danmuManager.resume()

                    layerView.controller?.resume()
                }
                5 -> {
                    danmuManager.pause()

                    layerView.controller?.pause()
                }
                // On state 3 the danmu list is reloaded from the options and the surface gets the
                // player's video size.
                3 -> {
                    readOptions()?.danmuList?.let { danmuManager.setDanmuList(it) }

                    surfaceView.setVideoSize(
                        player.videoWidth,
                        player.videoHeight
                    )
                }
                // States 7 and 8 both clear the danmu on screen without touching the stored list.
                7 -> {
                    layerView.controller?.clear()
                }
                8 -> {
                    layerView.controller?.clear()
                }
            }
        }
    }

    /**
     * Public entry point for the same reload that state 3 performs, used when the options list
     * changes.
     */
    fun syncDanmuList() {
        readOptions()?.danmuList?.let { danmuManager.setDanmuList(it) }
    }

    private val playerCompleteListener = object : PlayerCallbacks.PlayerCompleteListener {
        override fun onCompletion(player : PlayerCallbacks) {
            layerView.controller?.clear()
        }
    }

    /**
     * Returns the last frame so the caller can keep it on display; the frame is taken before
     * anything is released.
     */
    fun unbind(): Bitmap? {
        val playerContext =
            PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        // 取消绑定前截取一张最后一帧的bitmap
        val bitmap = getSurface().captureFrame()
        // These must be the same listener objects that bindPlayer added.
        playerContext?.removeStateListener(playerStateListener)
        playerContext?.removeProgressListener(positionListener)
        playerContext?.removeScreenshotListener(surfaceListener)
        playerContext?.removeCompleteListener(playerCompleteListener)
        controllerView.release()
        layerView.controller?.clear()
        danmuManager.clear()
        printLog("unbind pageId($pageId)-playerId($playerId)")
        return bitmap
    }

    /**
     * Clears the danmu on screen in both branches. The controller's start is called only outside
     * same-layer mode; in same-layer mode drawing happens through drawVideo.
     */
    fun setDanmuEnable(enable: Boolean) {
        danmuManager.setEnabled(enable)
        if (enable) {
            layerView.controller?.clear()
            layerView.visibility = if (sameLayer) View.INVISIBLE else View.VISIBLE
            if (!sameLayer) {
                layerView.controller?.start()
            }
        } else {
            layerView.controller?.clear()
            layerView.visibility = View.GONE
        }
    }

    /**
     * In same-layer mode INVISIBLE is the shown state, because drawing goes through drawVideo
     * instead of the view tree; GONE means off in both modes.
     */
    fun isLayerVisible(): Boolean {
        return if (sameLayer) {
            layerView.visibility == View.INVISIBLE
        } else {
            layerView.visibility == View.VISIBLE
        }
    }

    fun isVslideGestureEnabled(): Boolean {
        // False when no options are available.
        return readOptions()?.vslideGesture == true
    }

    fun hasPlayerId(): Boolean {
        return playerId.isNotEmpty()
    }

    fun isSameLayer(): Boolean {
        return sameLayer
    }

    /**
     * Only acts when autoPauseIfNavigate is on. A player in state 4 is always paused. Otherwise
     * autoplay must be true and the state below 4, with a missing player counting as 0. Example:
     * state 2 with autoplay is paused and flagged; state 5 returns.
     */
    fun onPagePause() {
        if (readOptions()?.autoPauseIfNavigate.orDefault()) {
            val player = PlayerServiceManager.getPlayerContext(
                    host.appId,
                    pageId,
                    playerId
            )
            if (player == null || player.getState() != 4) {
                if (readOptions()?.autoplay != true) {
                    return
                }
                if ((player?.getState() ?: 0) >= 4) {
                    return
                }
            }
            FLog.d(TAG, "onPagePause")
            player?.pause()
            // resumeIfAutoPlay reads this flag to restart playback when the page comes back.
            player?.setFlag("autoPlayIfResume", true)
        }
    }

    /**
     * Restarts only if onPagePause set the flag and a start was requested or autoplay is on; the
     * flag is cleared only when playback restarts.
     */
    fun resumeIfAutoPlay() {
        if (!hasPlayerId()) {
            return
        }
        val core =
            PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        if (core?.getFlag("autoPlayIfResume") == true) {
            if (core.isStartRequested() || readOptions()?.autoplay == true) {
                core.start(false)
                core.setFlag("autoPlayIfResume", false)
            }
        }
    }

    /**
     * The ids must be stored before anything else, because readOptions and getPlayerContext look
     * the context up by them.
     */
    fun bindPlayer(pageId: Int, playerId: String, screenshot: Bitmap?) {
        this.pageId = pageId
        this.playerId = playerId
        this.controllerView.bindVideo(this, screenshot)
        readOptions()?.let { option ->
            option.danmuList?.let { danmu ->
                danmuManager.setDanmuList(danmu)
            }
            val fitMode = option.fitMode
            // The surface and the controller get the same fit mode.
            surfaceView.setObjectFitMode(fitMode)
            controllerView.setObjectFitMode(fitMode)
        }
        val core = PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        core?.addStateListener(playerStateListener)
        core?.addProgressListener(positionListener)
        core?.addScreenshotListener(surfaceListener)
        core?.addCompleteListener(playerCompleteListener)
        printLog("bind ${core?.getName()}($pageId - $playerId) tag=$tag")
    }

    /**
     * Calls block only after the photo-album scope is granted: when storage permission is granted
     * it saves to the gallery with capture false; when denied it saves to a temp file with capture
     * true. The third storage outcome and a refused scope only report the denial. A null frame
     * does nothing.
     */
    fun captureScreenshot(block: (bitmap: Bitmap, file: File, file2: Uri, width: Int, height: Int, capture: Boolean) -> Unit) {
        val bitmap = surfaceView.captureFrame()
        if (null != bitmap) {
            // Writes a JPEG at quality 75, named by the current millis, into the applet temp dir
            // on a background task, then passes a FinAppletFileProvider uri.
            fun saveToTempFile() {
                val tmpDirProvider =
                    AppletTempDirProvider.createByAppConfig(context, host.appConfig)
                val tempFile = File(tmpDirProvider.dirForWrite, "${System.currentTimeMillis()}.jpg")
                runTask<File> {
                    tempFile.parentFile.ensureDirectory()
                    FileOutputStream(tempFile).use {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, it)
                    }
                    tempFile
                }.onSuccess { file ->
                    val uri = FinAppletFileProvider.getUri(context, file)
                    block(
                        bitmap,
                        tempFile,
                        uri,
                        bitmap.width,
                        bitmap.height,
                        true
                    )
                }.start()
            }

            fun saveToMediaStore(dirName: String, fileName: String): Uri {
                val now = System.currentTimeMillis() / 1000
                val values = ContentValues()
                values.put("_display_name", fileName)
                values.put("mime_type", "image/jpeg")
                values.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + dirName)
                values.put("is_pending", 0)
                values.put("date_added", now)
                values.put("date_modified", now)
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                val stream = resolver.openOutputStream(uri)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
                return uri
            }

            fun saveToFile(file: File): Uri {
                file.parentFile?.ensureDirectory()
                val stream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
                stream.close()
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FinAppletFileProvider.getUri(context, file)
                } else {
                    Uri.fromFile(file)
                }
            }

            // Saves through insertToGallery on a background task; block is called only when that
            // returns a uri, and failures are only logged.
            fun saveToGallery() {
                runTask<Pair<File, Uri?>> {
                    val label = context.applicationInfo.labelRes
                    // The folder is named after the app label: first the label resource, then the
                    // package manager's label if reading the resource throws.
                    val folder = try {
                        context.getString(label)
                    } catch (ignored: Throwable) {
                        val packageManager = context.packageManager
                        val appInfo = packageManager.getApplicationInfo(context.packageName, 0)
                        val appLabel = packageManager.getApplicationLabel(appInfo)
                        appLabel.toString() ?: "ScreenShots"
                    }
                    val dir =
                        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder)
                    val fileName = "${System.currentTimeMillis()}.jpg"
                    val file = File(dir, fileName)
                    val outputUri = bitmap.insertToGallery(context, fileName, Environment.DIRECTORY_PICTURES, folder)
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri))
                    // Below Q the computed path is also scanned; on newer versions only the
                    // broadcast above is sent.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf(file.absolutePath),
                            arrayOf("image/jpeg")
                        ) { _, _ ->
                            // ignore
                        }
                    }
                    Pair<File, Uri?>(file, outputUri)
                }.onSuccess {
                    val outputUri = it.second
                    if (null != outputUri) {
                        block(bitmap, it.first, outputUri, bitmap.width, bitmap.height, false)
                    } else {
                        FLog.d(TAG, "capture onError uri is null")
                    }
                }.onError {
                    FLog.d(TAG, "capture onError save to gallery failed")
                }.start()
            }

            val request = ScopeRequest().apply {
                addScope("scope.writePhotosAlbum")
            }
            val appId = host.appId
            val manager = AppletScopeManager(context, appId)
            // Each branch reports the result through authResultCallback so the scope manager
            // records whether access was granted.
            manager.requestScope(host, request) { granted ->
                if (granted) {
                    val activity = context.findActivity() as Activity
                    activity.requestStoragePermissions({
                        manager.authResultCallback("scope.writePhotosAlbum", true)
                        saveToGallery()
                    }, {
                        manager.authResultCallback("scope.writePhotosAlbum", false)
                        saveToTempFile()
                    }, {
                        manager.authResultCallback("scope.writePhotosAlbum", false)
                    })
                } else {
                    manager.authResultCallback("scope.writePhotosAlbum", false)
                }
            }
        }
    }

    /**
     * A context being transferred elsewhere keeps playing and only drops this view; otherwise it
     * is stopped and released, and picture-in-picture is closed if this context owns it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val core =
            PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        if (null != core) {
            if (!core.isTransferring()) {
                core.stop()
                core.release()
                if (core == PlayerWindowManager.videoPlayerInPipMode) {
                    core.setPipClosed(true)
                    core.exitPip()
                }
            } else {
                core.setVideoView(null)
            }
        }
    }

    /**
     * Surface loss is ignored while transferring, so the player's new host keeps the surface it
     * was given.
     */
    override fun onSurfaceDestroyed() {
        val core =
            PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        if (core != null && !core.isTransferring()) {
            core.setSurface(null)
        }
    }

    override fun onSurfaceReady(surface: Surface) {
        val core =
                PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId)
        core?.setSurface(surface)
    }

    /**
     * Passes the callback to the surface view's withSurface.
     */
    fun addSurfaceListener(s: (Surface) -> Unit) {
        surfaceView.withSurface(s)
    }

    private var fullScreen = false
    /**
     * The tag decides the fullscreen flag: only the tag FullscreenPlayer counts as fullscreen.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        val str = tag
        fullScreen = str == "FullscreenPlayer"
        context?.run {
            val density = getDensity()
            // Pixels are converted to dp and truncated; for example, 1080 px at density 3.0 gives
            // 360.
            val simpleWidth = (width / density).toInt()
            val simpleHeight = (height / density).toInt()
            FLog.d(TAG, "onVideoObjectfit $str, $fullScreen, $simpleWidth, $simpleHeight")
            val json = JSONObject()
                    .put("eventName", "onVideoObjectfit")
                    .put("videoPlayerId", playerId)
                    .put("fullScreen", fullScreen)
                    .put("width", simpleWidth)
                    .put("height", simpleHeight)
                    .toString()
            val currentPage = host.getCurrentPage()
            currentPage?.let {
                val page = it.pageCore
                // The event is posted to the page core, which sends it on its own queue; nothing
                // is sent if there is no current page.
                page?.post(Runnable {
                    page.sendEvent("custom_event_onVideoEvent", json)
                })
            }
        }
    }

    companion object {
        private const val TAG = "VideoPlayer"
    }
}
