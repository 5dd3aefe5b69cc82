/*
 * Relays audio playback events to optional JS callbacks, each registered through a setter, and to
 * two optional native receivers: a PlaybackCallback for completion and errors, and a
 * PlaybackController for paused/resumed state. Each notify method checks its own target for null
 * and invokes it, so any subset of callbacks may be registered. JS callbacks are invoked with
 * invokeAndKeepAlive, so one registration keeps receiving repeated events. Ended, pause and stop
 * report the controller as paused, and resume reports it as resumed. Duration-change and
 * loaded-data events are only logged.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.PlaybackController;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

/**
 * Dispatches audio playback events to the registered JS callbacks.
 */
public class AudioListener {

    public static final String TAG = "AudioListener";
    /**
     * Native receiver set by the constructor or directly: it gets onSuccess when playback ends and
     * onFail with the error message on error.
     */
    public AudioManager.PlaybackCallback listener = null;
    public JSCallback onError = null;
    public JSCallback onPlay = null;
    public JSCallback onEnded = null;
    public JSCallback onPause = null;
    public JSCallback onResume = null;
    public JSCallback onTimeUpdate = null;
    public JSCallback onSeek = null;
    public JSCallback onStop = null;
    public JSCallback onProgress = null;
    public JSCallback onSeekEnd = null;
    public JSCallback onNext = null;
    public JSCallback onPrev = null;

    /**
     * Kept in step with playback state by notifyEnded, notifyPause, notifyStop and notifyResume;
     * while null, no state is reported.
     */
    public PlaybackController playerControl = null;

    public AudioListener() { }

    public AudioListener(AudioManager.PlaybackCallback listener) {
        this.listener = listener;
    }

    /**
     * Each setter replaces any earlier callback for its event, and passing null silences that
     * event.
     */
    public void setOnPlay(JSCallback mOnPlay) {
        this.onPlay = mOnPlay;
    }

    public void setOnEnded(JSCallback mOnEnded) {
        this.onEnded = mOnEnded;
    }

    public void setOnError(JSCallback mOnError) {
        this.onError = mOnError;
    }

    public void setOnNext(JSCallback mOnNext) {
        this.onNext = mOnNext;
    }

    public void setOnPause(JSCallback mOnPause) {
        this.onPause = mOnPause;
    }

    public void setOnResume(JSCallback mOnResume) {
        this.onResume = mOnResume;
    }

    public void setOnPrev(JSCallback mOnPrev) {
        this.onPrev = mOnPrev;
    }

    public void setOnTimeUpdate(JSCallback mOnTimeUpdate) {
        this.onTimeUpdate = mOnTimeUpdate;
    }

    public void setOnSeek(JSCallback onSeek) {
        this.onSeek = onSeek;
    }

    public void setOnStop(JSCallback mOnStop) {
        this.onStop = mOnStop;
    }

    public void setOnProgress(JSCallback mOnProgress) {
        this.onProgress = mOnProgress;
    }
    public void setOnSeekEnd(JSCallback onSeekEnd) {
        this.onSeekEnd = onSeekEnd;
    }

    public JSCallback getOnPlay() {
        return onPlay;
    }

    public JSCallback getOnEnded() {
        return onEnded;
    }

    public JSCallback getOnError() {
        return onError;
    }

    public JSCallback getOnPause() {
        return onPause;
    }

    public JSCallback getOnResume() {
        return onResume;
    }

    public JSCallback getOnTimeUpdate() {
        return onTimeUpdate;
    }

    public JSCallback getOnSeek() {
        return onSeek;
    }

    public JSCallback getOnStop() {
        return onStop;
    }

    public JSCallback getOnProgress() {
        return onProgress;
    }

    public JSCallback getOnSeekEnd() {
        return onSeekEnd;
    }

    /**
     * The controller is not told anything on play; only the JS callback runs.
     */
    public void notifyPlay() {
        if (onPlay != null) {
            onPlay.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * Logs the duration only; it is not forwarded to any callback.
     */
    public void onDurationChange(int duration) {
        Log.d(TAG, "onDurationChange: " + duration);
    }

    /**
     * Order is controller paused, then JS onEnded, then native onSuccess; each step is skipped on
     * its own when its target is null.
     */
    public void notifyEnded() {
        if (playerControl != null) {
            playerControl.onPlaybackPaused();
        }
        if (onEnded != null) {
            onEnded.invokeAndKeepAlive(Result.builder().callback());
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * For example, code 3 and msg "bad" reach JS as {"errMsg":"bad","errCode":3}, while the native
     * listener receives only the message.
     */
    public void notifyError(int code, String msg) {
        if (onError != null) {
            JSONObject error = new JSONObject();
            error.put("errMsg", msg);
            error.put("errCode", code);
            onError.invokeAndKeepAlive(Result.builder().callback(error));
        }
        if (listener != null) {
            listener.onFail(msg);
        }
    }

    public void onLoadedData() {
        Log.d(TAG, "onLoadedData callback");
    }

    public void notifyNext() {
        if (onNext != null) {
            onNext.invokeAndKeepAlive(Result.builder().callback());
            Log.d(TAG, "onNext callback");
        }
    }

    /**
     * Like notifyEnded but without the native listener, so the controller shows paused.
     */
    public void notifyPause() {
        if (playerControl != null) {
            playerControl.onPlaybackPaused();
        }

        if (onPause != null) {
            onPause.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    public void notifyResume() {
        if (playerControl != null) {
            playerControl.onPlaybackResumed();
        }

        if (onResume != null) {
            onResume.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    public void notifyPrev() {
        if (onPrev != null) {
            Log.d(TAG, "onPrev callback");
            onPrev.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    public void notifyTimeUpdate() {
        if (onTimeUpdate != null) {
            onTimeUpdate.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    public void notifySeek() {
        if (onSeek != null) {
            onSeek.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    public void notifyStop() {
        if (playerControl != null) {
            playerControl.onPlaybackPaused();
        }

        if (onStop != null) {
            onStop.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * The seconds value is passed as the callback data itself, not wrapped in a JSON object.
     */
    public void notifyProgress(int second) {
        if (onProgress != null) {
            onProgress.invokeAndKeepAlive(Result.builder().callback(second));
        }
    }

    public void notifySeekEnd() {
        if (onSeekEnd != null) {
            onSeekEnd.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * Passing null stops all controller updates.
     */
    public void setPlayerControl(PlaybackController controller) {
        playerControl = controller;
    }
}
