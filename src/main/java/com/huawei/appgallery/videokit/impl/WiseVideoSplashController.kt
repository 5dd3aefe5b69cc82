/*
 * Drives a splash video whose only on-screen control is a mute button. VideoKitUtil keeps the mute
 * status for each mediaId as 1 (muted) or 2 (unmuted), and a stored -1 is also read as muted.
 * Clicks toggle the status, and when the player reaches state 2 the stored value is applied again.
 * Each change goes through videoEventListener, and the icon and its accessibility text change only
 * when the listener returns true.
 */
package com.huawei.appgallery.videokit.impl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil

/**
 * 开屏视频播放控制器
 */
class WiseVideoSplashController @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseVideoController(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * 静音按钮控件
     */
    private var mVideoMute: ImageView? = null

    init {
        mContext = context
    }

    override fun getLayoutId(): Int {
        return R.layout.video_kit_splash_controller_layout
    }

    override fun initPlayer() {
        // This must run after mControllerView is inflated. If the button is not found, clicks are
        // never wired and both icon setters do nothing.
        mVideoMute = mControllerView?.findViewById(R.id.iv_video_mute)
        mVideoMute?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        muteClick()
    }

    /**
     * 静音按钮回调
     */
    private fun muteClick(){
        // 音量状态：1 静音，2 非静音
        if (isPlayMuted()) {
            // The toggle writes the new status even when the listener declines, and mutePlay
            // writes it again only on success. Example: a stored -1 counts as muted, so a click
            // unmutes and stores 2.
            mutePlay(false)
            VideoKitUtil.setPlayVolumeStatus(mediaId, 2)
        } else {
            VideoKitUtil.setPlayVolumeStatus(mediaId, 1)
            mutePlay(true)
        }
    }

    /**
     * 静音播放
     */
    private fun mutePlay(isMute: Boolean) {
        if (isMute) {
            if (videoEventListener != null && videoEventListener?.doMutePlay() == true) {
                VideoKitUtil.setPlayVolumeStatus(mediaId, 1)
                setMuteDrawable()
            }
        } else {
            if (videoEventListener != null && videoEventListener?.doUnMutePlay() == true) {
                VideoKitUtil.setPlayVolumeStatus(mediaId, 2)
                setUnMuteDrawable()
            }
        }
    }

    /**
     * 判断播放器静音状态
     */
    private fun isPlayMuted(): Boolean {
        // A null status, or any value other than -1 and 1, is read as not muted.
        val volumeStatus: Int? = VideoKitUtil.getPlayVolumeStatus(mediaId)
        VideoKitLog.LOG.i(TAG, "volumeStatus = $volumeStatus")
        // -1 为默认状态，按静音处理
        if (volumeStatus != null && volumeStatus == -1) {
            return true
        } else if (volumeStatus != null && volumeStatus == 1) {
            return true
        }
        return false
    }

    /**
     * 设置静音图标
     */
    private fun setMuteDrawable() {
        if (null != mVideoMute) {
            mVideoMute?.setImageResource(R.drawable.icsvg_public_voice_off)
        }
        if (null != mVideoMute) {
            mVideoMute?.contentDescription = context.resources.getString(R.string.accessibility_enable_video_sound)
        }
    }

    /**
     * 设置不静音图标
     */
    private fun setUnMuteDrawable() {
        if (null != mVideoMute) {
            mVideoMute?.setImageResource(R.drawable.icsvg_public_volume_on)
        }
        if (null != mVideoMute) {
            mVideoMute?.contentDescription = context.resources.getString(R.string.accessibility_disable_video_sound)
        }
    }

    /**
     * 不同的播放状态需要自己定义 UI 显示
     */
    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        // The base class handles the state first. Codes other than 0 to 7 and -1 fall through with
        // no action here.
        super.setPlayState(playState)
        when (playState) {
            0 -> {
                doIdleEvent()
            }
            1 -> {
                doPreParingEvent()
            }
            2 -> {
                doPreparedEvent()
            }
            3 -> {
                doPlayingEvent()
            }
            4 -> {
                doPauseEvent()
            }
            5 -> {
                doCompletedEvent()
            }
            6 -> {
                doBufferingEvent()
            }
            7 -> {
                doBufferedEvent()
            }
            -1 -> {
                doErrorEvent()
            }
        }
    }

    private fun doIdleEvent() {

    }

    private fun doPreParingEvent() {

    }

    private fun doPreparedEvent() {
        // Reapplies the stored mute status to the newly prepared player, so the last choice for
        // this mediaId carries over. A null or unknown status leads to unmuting.
        mutePlay(isPlayMuted())
    }


    private fun doPauseEvent() {

    }

    private fun doPlayingEvent() {

    }


    private fun doCompletedEvent() {

    }

    private fun doErrorEvent() {

    }

    private fun doBufferingEvent() {

    }

    private fun doBufferedEvent() {

    }

    companion object {
        private const val TAG = "WiseVideoSplashController"
    }
}
