/*
 * Relays playback and layout commands to video views by key. Views register through addObserver as
 * WiseVideoView.ConcreteObserver instances, held by weak reference, and each public command walks
 * the whole list, calling the matching method on every live observer whose videoKey equals the
 * given key. Most commands go through useObserverToControl, which turns a private integer code
 * into one observer call. The list is shared by all callers through the lazily created singleton,
 * and a key only receives commands after its observer has been added.
 */
package com.huawei.appgallery.videokit.api

import android.content.Context

import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.exo.ExoVideoCacheManager

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The private constructor means instances only come from the companion's instance property, so
 * every caller shares one observer list.
 */
class VideoEntireController private constructor() {

    /**
     * Weak references let a view be garbage collected without calling removeObserver; a collected
     * entry returns null from get() and is skipped by every loop. Copy-on-write iteration uses a
     * snapshot, so adding or removing while a command is being sent does not break the loop.
     */
    private val observerList = CopyOnWriteArrayList<WeakReference<WiseVideoView.ConcreteObserver>>()

    private fun autoPlay(videoKey: String, videoParams: VideoBaseInfo) {
        for (index in observerList.iterator()) {
            val ref = index
            // Each matching entry is read twice, and the safe call on the second read skips a
            // referent collected in between.
            if (ref.get()?.videoKey == videoKey) {
                ref.get()?.autoPlay(videoParams)
            }
        }
    }

    private fun setLoop(videoKey: String, loop: Boolean) {
        for (index in observerList.iterator()) {
            val ref = index
            if (ref.get()?.videoKey == videoKey) {
                ref.get()?.setLoop(loop)
            }
        }
    }

    private fun setNextSource(videoKey: String, playUrl: String) {
        for (index in observerList.iterator()) {
            val ref = index
            if (ref.get()?.videoKey == videoKey) {
                ref.get()?.setNextSource(playUrl)
            }
        }
    }

    // 暂停 开始 释放 全屏 退出 静音 取消静音 重新播放 显示图片
    private fun useObserverToControl(videoKey: String, type: Int) {
        // The log line is written even when no observer matches the key.
        VideoKitLog.LOG.i(TAG, "videoKey = $videoKey type=$type")
        for (index in observerList.iterator()) {
            val ref = index
            if (ref.get()?.videoKey == videoKey) {
                // Codes not listed here fall into the empty else branch and do nothing. For
                // example, pause("a") passes 2, which reaches PAUSE and calls pause() on every
                // live observer keyed "a".
                when (type) {
                    RESUME -> {
                        ref.get()?.start()
                    }
                    PAUSE -> {
                        ref.get()?.pause()
                    }
                    RELEASE -> {
                        ref.get()?.release()
                    }
                    UNMUTE -> {
                        ref.get()?.unMutePlay()
                    }
                    MUTE -> {
                        ref.get()?.mutePlay()
                    }
                    FULL_SCREEN_EXIT -> {
                        ref.get()?.exitFullScreen()
                    }
                    FULL_SCREEN_ENTERED -> {
                        ref.get()?.enterFullScreen()
                    }
                    PIP_SCREEN_ENTERED -> {
                        ref.get()?.enterPipScreen()
                    }
                    PIP_SCREEN_EXIT -> {
                        ref.get()?.exitPipScreen()
                    }
                    REPLAY_WITHOUT_NET -> {
                        ref.get()?.restartWithOutNet()
                    }
                    SHOW_IMAGE_WITHOUT_NET -> {
                        ref.get()?.showOnlyStart()
                    }
                    AUTO_PLAY_WITHOUT_NET -> {
                        ref.get()?.startWithOutNet()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * A null observer is ignored. Repeat registrations are not checked, so the same key can appear
     * more than once and each entry receives the command.
     */
    fun addObserver(concreteObserver: WiseVideoView.ConcreteObserver?) {
        concreteObserver ?: return
        observerList.add(WeakReference(concreteObserver))
    }

    fun enterFullScreen(videoKey: String) {
        useObserverToControl(videoKey, FULL_SCREEN_ENTERED)
    }

    fun enterPipScreen(videoKey: String) {
        useObserverToControl(videoKey, PIP_SCREEN_ENTERED)
    }

    fun exitFullScreen(videoKey: String) {
        useObserverToControl(videoKey, FULL_SCREEN_EXIT)
    }

    fun exitPipScreen(videoKey: String) {
        useObserverToControl(videoKey, PIP_SCREEN_EXIT)
    }

    fun mutePlay(videoKey: String) {
        useObserverToControl(videoKey, MUTE)
    }

    fun pause(videoKey: String) {
        useObserverToControl(videoKey, PAUSE)
    }

    fun playNext(videoKey: String, baseInfo: VideoBaseInfo) {
        autoPlay(videoKey, baseInfo)
    }

    /**
     * Goes straight to the cache manager and does not touch any registered observer.
     */
    fun preLoadVideo(videoUrl: String?, context: Context?) {
        ExoVideoCacheManager.preLoadVideo(videoUrl, context)
    }

    fun removeObserver(videoKey: String) {
        if (observerList.size == 0) {
            return
        }
        // The loop overwrites index on each match, so only the last entry with this key is
        // removed. For example, if positions 0 and 2 both match, index ends at 2, and position 0
        // stays in the list.
        var index = -1
        for (observer in observerList) {
            if (observer.get()?.videoKey == videoKey) {
                index = observerList.indexOf(observer)
            }
        }
        // The range check skips removal when nothing matched (index stays -1) or when the list
        // shrank below the found position.
        if (index in 0 until observerList.size) {
            observerList.removeAt(index)
        }
    }

    fun restartWithOutNet(videoKey: String) {
        useObserverToControl(videoKey, REPLAY_WITHOUT_NET)
    }

    fun setFullIconVisibility(videoKey: String, visibility: Int) {
        for (index in observerList.iterator()) {
            val ref = index
            if (ref.get()?.videoKey == videoKey) {
                ref.get()?.setFullIconVisibility(visibility)
            }
        }
    }

    fun setMediaPlayerLoop(videoKey: String, isLoop: Boolean) {
        setLoop(videoKey, isLoop)
    }

    fun setNextMediaSource(videoKey: String, url: String) {
        setNextSource(videoKey, url)
    }

    fun setTopBarMarginTop(videoKey: String, marginTop: Int) {
        for (index in observerList.iterator()) {
            val ref = index
            if (ref.get()?.videoKey == videoKey) {
                ref.get()?.setTopBarMargin(marginTop)
            }
        }
    }

    fun showOnlyStartImage(videoKey: String) {
        useObserverToControl(videoKey, SHOW_IMAGE_WITHOUT_NET)
    }

    fun start(videoKey: String) {
        useObserverToControl(videoKey, RESUME)
    }

    fun startWithOutNet(videoKey: String) {
        useObserverToControl(videoKey, AUTO_PLAY_WITHOUT_NET)
    }

    fun stop(videoKey: String) {
        useObserverToControl(videoKey, RELEASE)
    }

    fun unMutePlay(videoKey: String) {
        useObserverToControl(videoKey, UNMUTE)
    }

    companion object {
        private const val TAG = "VideoEntireController"
        private const val RESUME = 1
        private const val PAUSE = 2
        private const val RELEASE = 3
        private const val UNMUTE = 5
        private const val MUTE = 6
        private const val FULL_SCREEN_EXIT = 10
        private const val FULL_SCREEN_ENTERED = 12
        private const val PIP_SCREEN_ENTERED = 13
        private const val PIP_SCREEN_EXIT = 14
        private const val REPLAY_WITHOUT_NET = 15
        private const val SHOW_IMAGE_WITHOUT_NET = 16
        private const val AUTO_PLAY_WITHOUT_NET = 17
        /**
         * The synchronized lazy delegate creates the controller once, on first access, even if
         * several threads reach it together.
         */
        val instance: VideoEntireController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoEntireController()
        }
    }
}
