/*
 * Keeps the page's callbacks for one inner audio context and turns player events into calls on
 * them. Each setter stores one callback per event and replaces any earlier one. The
 * package-private on* methods, called by InnerAudioMediaPlayerHelper, pass each event to fire,
 * which sends a JSON object to onSuccess. Errors take a separate path: they are always logged,
 * then reach the error callback's onFail as an ApiError.
 */
package com.huawei.ascf.api.media;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;

import org.json.JSONObject;

/**
 * The event callbacks that the page registered for one inner audio context (onCanplay, onPlay ...).
 * The player helper reports its events here; each goes to the callback set for it, if any.
 */
public class InnerAudioListener {
    private static final String TAG = "InnerAudioListener";

    private final AppInstance appInstance;

    private final String audioId;

    /**
     * Each callback stays null until its setter runs. While it is null, the matching event does
     * nothing, and passing null to a setter removes the callback.
     */
    private ICallback canplayCallback;

    private ICallback endedCallback;

    private ICallback errorCallback;

    private ICallback pauseCallback;

    private ICallback playCallback;

    private ICallback seekedCallback;

    private ICallback seekingCallback;

    private ICallback timeUpdateCallback;

    private ICallback waitingCallback;

    public InnerAudioListener(AppInstance appInstance, String audioId) {
        this.appInstance = appInstance;
        this.audioId = audioId;
    }

    public void setCanplayCallback(ICallback callback) {
        this.canplayCallback = callback;
    }

    public void setEndedCallback(ICallback callback) {
        this.endedCallback = callback;
    }

    public void setErrorCallback(ICallback callback) {
        this.errorCallback = callback;
    }

    public void setPauseCallback(ICallback callback) {
        this.pauseCallback = callback;
    }

    public void setPlayCallback(ICallback callback) {
        this.playCallback = callback;
    }

    public void setSeekedCallback(ICallback callback) {
        this.seekedCallback = callback;
    }

    public void setSeekingCallback(ICallback callback) {
        this.seekingCallback = callback;
    }

    public void setTimeUpdateCallback(ICallback callback) {
        this.timeUpdateCallback = callback;
    }

    public void setWaitingCallback(ICallback callback) {
        this.waitingCallback = callback;
    }

    void onCanplay() {
        fire(canplayCallback, "canplay");
    }

    void onPlay() {
        fire(playCallback, "play");
    }

    void onPause() {
        fire(pauseCallback, "pause");
    }

    void onEnded() {
        fire(endedCallback, "ended");
    }

    void onSeeking() {
        fire(seekingCallback, "seeking");
    }

    void onSeeked() {
        fire(seekedCallback, "seeked");
    }

    void onTimeUpdate() {
        fire(timeUpdateCallback, "timeUpdate");
    }

    void onWaiting() {
        fire(waitingCallback, "waiting");
    }

    void onError(int code, String message) {
        // Logged even when no error callback is set, so a failure with no page listener still
        // leaves a trace.
        AscfTrace.e(TAG, audioId + " error " + code + ": " + message);
        if (errorCallback != null) {
            errorCallback.onFail(new ApiError(code, message));
        }
    }

    private void fire(ICallback callback, String event) {
        if (callback == null) {
            return;
        }
        // Example: a play event for audio id a1 sends {"audioId":"a1","event":"play"}. No position
        // or other data is included.
        JSONObject data = new JSONObject();
        JsonUtil.set(data, "audioId", audioId);
        JsonUtil.set(data, "event", event);
        callback.onSuccess(data);
    }
}
