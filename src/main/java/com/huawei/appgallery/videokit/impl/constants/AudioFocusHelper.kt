/*
 * Turns Android audio focus changes into player actions through a callback. requestFocus registers
 * the listener with the system audio service, and the listener maps each focus event to pause,
 * start, mute or unmute. Two flags record why playback stopped, so a later gain undoes only that.
 * abandonFocus releases the same listener object.
 */
package com.huawei.appgallery.videokit.impl.constants

import android.content.Context
import android.media.AudioManager

class AudioFocusHelper(context: Context?, videoKey: String?) {

    /**
     * Stays null when the constructor gets a null context, so requestFocus and abandonFocus then
     * do nothing.
     */
    private var mAudioManager: AudioManager? = null

    private var mPausedForLoss = false

    /**
     * Both flags can be set at once: a duck followed by a loss means one gain calls both doStart
     * and doUnMutePlay.
     */
    private var mMutedForDuck = false

    private var isOnlive = false

    /**
     * The two loss events pause playback, a may-duck loss mutes it, and a gain resumes
     * playback that was paused for a loss and unmutes playback that was muted for a duck.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (mPausedForLoss) {
                    mPausedForLoss = false
                    callBack?.doStart()
                }
                if (mMutedForDuck) {
                    mMutedForDuck = false
                    callBack?.doUnMutePlay()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                mMutedForDuck = true
                callBack?.doMutePlay()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                mPausedForLoss = true
                callBack?.doPause()
            }
        }
    }

    /**
     * Passes the same listener instance that requestFocus registered, so the audio service can
     * match the registration.
     */
    fun abandonFocus() {
        mAudioManager?.abandonAudioFocus(audioFocusChangeListener)
    }

    fun requestFocus() {
        mAudioManager?.requestAudioFocus(
            audioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )
    }

    /**
     * Until this is set, focus events still flip the flags but reach no player.
     */
    private var callBack: AudioFocusChangeCallBack? = null

    fun setAudioFocusChangeCallBack(callBack: AudioFocusChangeCallBack) {
        this.callBack = callBack
    }

    fun setIsOnlive(isOnlive: Boolean) {
        this.isOnlive = isOnlive
    }

    internal var isNetChange = false

    interface AudioFocusChangeCallBack {
        fun doPause()

        fun doStart()

        fun doMutePlay()

        fun doUnMutePlay()
    }

    init {
        if (context != null) {
            mAudioManager = context.applicationContext
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
    }
}
