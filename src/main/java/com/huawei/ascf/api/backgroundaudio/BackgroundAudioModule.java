/*
 * Bridges the script-side background audio API to an Android bound service, choosing the service
 * class from the name of the current process. Script calls validate JSON arguments, cache the
 * track metadata and source in fields, and forward them to the service's AudioBind binder when it
 * is connected. Binding is asynchronous, so values set before the connection are kept here and
 * pushed to the binder in one batch by bindDataAfterConnected once onServiceConnected fires. Most
 * playback checks require both a connected binder and a non-empty src. Activity pause, resume and
 * destroy suspend, resume or tear down the service.
 */
package com.huawei.ascf.api.backgroundaudio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService1;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService2;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService3;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService4;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService5;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * system.backgroundaudio
 *
 */
@Module(name = "system.backgroundaudio")
public class BackgroundAudioModule extends BaseModule {

    /**
     * Maps a process name to the service class bound from that process; it is static, so every
     * module instance writes the same five keys again, and later puts overwrite earlier ones.
     */
    private static final Map<String, Class<?>> PROCESS_MAP = new HashMap<>();

    private static final String TAG = "BackgroundAudioManager";

    /**
     * Intent of the most recent bind, kept so unBindAudioService can stop that same service.
     */
    private Intent mServiceIntent;

    /**
     * Stored by setWebUrl; nothing else in this class reads it.
     */
    private String webUrl = null;

    /**
     * Current audio source URL; the empty string means no source, and the canX checks refuse to
     * act while it is empty.
     */
    private String src = "";

    /**
     * Start offset handed to audioBinder.seekTo, both from setStartTime and again on each connect.
     */
    private int startTime = 0;

    private String title = "";

    private String epName = "";

    private String singer = "";

    private String coverUrl = "";

    /**
     * Created once by bindBackgroundService and reused on every later bind; it is set to null on
     * destroy so the next bind builds a fresh one.
     */
    private ServiceConnection conn = null;

    /**
     * Set only from onServiceConnected; null before the first connection and after a disconnect or
     * unbind, which is why nearly every call guards on it.
     */
    private BackgroundAudioService.AudioBind audioBinder = null;

    /**
     * Passed to the binder on connect; it can become null after a disconnect or destroy and is
     * then recreated lazily by the init, play and onBackgroundAudioX entry points.
     */
    private AudioListener listener = new AudioListener(mAppInstance);

    /**
     * Values reported as "status" by getBackgroundAudioPlayerState.
     */
    private static final int PLAY_STATE = 1;

    private static final int PAUSE_STATE = 0;

    private static final int STOP_STATE = 2;

    private static final int MAX_PERCENT = 1;

    private static final String TAG_EPNAME = "epname";

    private static final String TAG_TITLE = "title";

    private static final String TAG_WEBURL = "webUrl";

    private static final String TAG_SEEK = "currentTime";

    private static final String TAG_SRC = "src";

    private static final String TAG_PROTOCOL = "protocol";

    private static final String TAG_RATE = "playbackRate";

    private static final String TAG_SINGER = "singer";

    private static final String TAG_COVER_IMG_URL = "coverImgUrl";

    private static final String TAG_START_TIME = "startTime";

    private static final String TAG_POSITION = "position";

    private static final String TAG_DATAURL = "dataUrl";

    private static final int MIN_VALUE = 0;

    /**
     * Registers one service class per ":ascfN" sub-process of the host package, so each process
     * binds its own service; for a package "p", the process "p:ascf3" maps to
     * BackgroundAudioService3.
     */
    public BackgroundAudioModule(String instanceId) {
        super(instanceId);
        String processName = mAppInstance.getContext().getPackageName();
        PROCESS_MAP.put(processName + ":ascf1", BackgroundAudioService1.class);
        PROCESS_MAP.put(processName + ":ascf2", BackgroundAudioService2.class);
        PROCESS_MAP.put(processName + ":ascf3", BackgroundAudioService3.class);
        PROCESS_MAP.put(processName + ":ascf4", BackgroundAudioService4.class);
        PROCESS_MAP.put(processName + ":ascf5", BackgroundAudioService5.class);
    }

    /**
     * Starts the bind, which completes asynchronously, so the binder is not usable when this
     * returns.
     */
    @JSMethod(uiThread = false)
    public void initBackgroundAudio() {
        bindBackgroundService();
        if (listener == null) {
            listener = new AudioListener(mAppInstance);
        }
    }

    /**
     * Resumes playback on the connected service; does nothing while unbound.
     */
    @Override
    public void onActivityResume() {
        AscfTrace.d(TAG, "activity resume, start update timer");
        if (audioBinder != null) {
            audioBinder.resumePlayback();
        }
    }


    /**
     * Unbinds before clearing, because clearData drops conn and unBindAudioService skips
     * everything when conn is null.
     */
    @Override
    public void onActivityDestroy() {
        AscfTrace.d(TAG, "onActivity destroyed.");
        unBindAudioService();
        clearData();
    }

    /**
     * Suspends playback on the connected service; does nothing while unbound.
     */
    @Override
    public void onActivityPause() {
        AscfTrace.d(TAG, "activity pause, stop update timer");
        if (audioBinder != null) {
            audioBinder.suspendPlayback();
        }
    }

    @JSMethod(uiThread = false)
    public void onCanplay() {

    }

    @JSMethod(uiThread = false)
    public void offCanplay() {

    }

    @JSMethod(uiThread = false)
    public void onError() {

    }

    @JSMethod(uiThread = false)
    public void offError() {

    }

    @JSMethod(uiThread = false)
    public void onEnded() {

    }

    @JSMethod(uiThread = false)
    public void offEnded() {

    }

    @JSMethod(uiThread = false)
    public void onPause() {

    }

    @JSMethod(uiThread = false)
    public void offPause() {

    }

    @JSMethod(uiThread = false)
    public void onPlay() {

    }

    @JSMethod(uiThread = false)
    public void offPlay() {

    }

    @JSMethod(uiThread = false)
    public void onNext() {

    }

    @JSMethod(uiThread = false)
    public void onPrev() {

    }

    @JSMethod(uiThread = false)
    public void onSeeked() {

    }

    @JSMethod(uiThread = false)
    public void offSeeked() {

    }

    @JSMethod(uiThread = false)
    public void onSeeking() {

    }

    @JSMethod(uiThread = false)
    public void offSeeking() {

    }

    @JSMethod(uiThread = false)
    public void onStop() {

    }

    @JSMethod(uiThread = false)
    public void offStop() {

    }

    @JSMethod(uiThread = false)
    public void onTimeUpdate() {

    }

    @JSMethod(uiThread = false)
    public void offTimeUpdate() {

    }

    @JSMethod(uiThread = false)
    public void onWaiting() {

    }

    @JSMethod(uiThread = false)
    public void offWaiting() {

    }

    /**
     * Binds first and then plays only if canPlay passes; on a fresh bind the binder is still null
     * at this point, so the call is a no-op until the connection exists.
     */
    @JSMethod(uiThread = false)
    public void play() {
        bindBackgroundService();
        try {
            if (canPlay()) {
                audioBinder.play();
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "play -> mediaPlayer play error, message:", e);
        }
    }

    /**
     * Validates dataUrl, title and coverImgUrl, caches them and starts playback with playFile(src,
     * true); each validation failure reports through mCallback and returns without changing later
     * fields.
     */
    @JSMethod(uiThread = false)
    public void playBackgroundAudio(JSONObject params, ICallback mCallback) {
        if (params == null) {
            mCallback.onFail(ErrorCode.AUDIO_PLAY_ERROR.createApiError("The input params is null"));
            return;
        }

        if (!JsonUtil.isNull(params.opt(TAG_DATAURL))) {
            Object objDataUrl = params.opt(TAG_DATAURL);
            if (!(objDataUrl instanceof String)) {
                mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(String.format("dataUrl is not type string.value =  %s", params.optString(TAG_DATAURL))));
                return;
            }
            if (!checkSrc(objDataUrl)) {
                mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(
                        "dataUrl is invalid or inaccessible"));
                return;
            }
        } else {
            mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("dataUrl is required"));
            return;
        }

        // Replaying the same URL is allowed only while canPlay holds; a different URL simply
        // replaces the cached src.
        if (params.optString(TAG_DATAURL).equals(src)) {
            if (!canPlay()) {
                mCallback.onFail(ErrorCode.PLAY_BACKGROUND_AUDIO_STATE_IS_NOT_PLAY_ERROR.
                        createApiError("state is not play"));
                return;
            }
        } else {
            src = params.optString(TAG_DATAURL);
        }

        // An absent title resets it to the empty string, but a present non-String title fails the
        // whole call.
        if (params.has(TAG_TITLE)) {
            if (params.opt(TAG_TITLE) instanceof String) {
                title = params.optString(TAG_TITLE);
            } else {
                mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(
                        String.format("type of %s is not string. value = %s", TAG_TITLE, params.opt(TAG_TITLE))));
                return;
            }
        } else {
            title = "";
        }

        if (params.has(TAG_COVER_IMG_URL)) {
            if (params.opt(TAG_COVER_IMG_URL) instanceof String) {
                coverUrl = params.optString(TAG_COVER_IMG_URL);
            } else {
                mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(
                        String.format("type of %s is not string. value = %s", TAG_COVER_IMG_URL,
                                params.optString(TAG_COVER_IMG_URL))));
                return;
            }
        } else {
            coverUrl = "";
        }
        // Recreates the listener if a disconnect or destroy cleared it, so the next connect has
        // one to hand to the binder.
        if (listener == null) {
            listener = new AudioListener(mAppInstance);
        }
        // setLyrics receives the title and setNotificationTitle the cover URL, matching what
        // bindDataAfterConnected pushes on connect.
        if (audioBinder != null) {
            audioBinder.setLyrics(title);
            audioBinder.setNotificationTitle(coverUrl);
            audioBinder.playFile(src, true);
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        } else {
            // No callback is made on this path; once the service connects, bindDataAfterConnected
            // replays the cached fields and calls playFile(src, false).
            bindBackgroundService();
        }
    }

    /**
     * Checks run in a fixed order: a missing position, then a non-number position, then canSeek,
     * each reported through mCallback with its own error code.
     */
    @JSMethod(uiThread = false)
    public void seekBackgroundAudio(JSONObject params, ICallback mCallback) {
        try {
            if (JsonUtil.isNull(params.opt(TAG_POSITION))) {
                AscfTrace.e(TAG, "position is not type required");
                mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("position is required"));
                return;
            }

            if (!isNumber(params.opt(TAG_POSITION))) {
                AscfTrace.e(TAG, "position is not type int");
                mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("position is not type int"));
                return;
            }

            // canSeek already requires a non-null binder, so the following null check always
            // passes once this point is reached.
            if (!canSeek()) {
                mCallback.onFail(ErrorCode.SEEK_BACKGROUND_AUDIO_CAN_NOT_SEEK_ERROR
                        .createApiError("state is not see"));
                return;
            }
            // optInt truncates fractional numbers, so a position of 12.7 is forwarded as 12.
            int time = params.optInt(TAG_POSITION);
            if (audioBinder != null) {
                audioBinder.setPlayMode(time);
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }

        } catch (AscfException e) {
            mCallback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }

    /**
     * Same as seekBackgroundAudio but using currentTime and with no callback; invalid input or a
     * refused seek only logs.
     */
    @JSMethod(uiThread = false)
    public void seek(JSONObject params) {
        try {
            if (!params.has(TAG_SEEK) || !isNumber(params.opt(TAG_SEEK))) {
                AscfTrace.e(TAG, "seek -> currentTime is invalid");
                return;
            }
            int time = params.optInt(TAG_SEEK);
            if (canSeek()) {
                audioBinder.setPlayMode(time);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "play -> mediaPlayer seek error, message:", e);
        }
    }

    /**
     * Sets and loads a new source without starting playback (playFile with false); an invalid
     * source stops current playback and reports the error through the listener instead of
     * throwing.
     */
    @JSMethod(uiThread = false)
    public void setSrc(JSONObject params) {
        try {
            if (!params.has(TAG_SRC) || !checkSrc(params.opt(TAG_SRC))) {
                AscfTrace.e(TAG, "setSrc -> src is invalid");
                stop();
                listener.onError(ErrorCode.PARAMETER_ERROR.getCode(), "src is invalid or inaccessible");
                return;
            }

            String url = params.optString(TAG_SRC);
            // For URLs matching the sandbox's allowed pattern, the mapped local file must exist
            // and be readable; other URLs skip this check.
            String localPath = SandboxFileHelper.toLocalPath(url);
            if (SandboxFileHelper.matchesAllowedPattern(url) && !isLocalFileAvailable(localPath)) {
                stop();
                listener.onError(ErrorCode.PARAMETER_ERROR.getCode(), String.format("%s is invalid or inaccessible", TAG_SRC));
                return;
            }
            src = url;

            // src is stored before binding, so if the binder is not yet connected the source is
            // still loaded later by bindDataAfterConnected.
            bindBackgroundService();
            if (audioBinder != null) {
                audioBinder.playFile(url, false);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setSrc -> mediaPlayer setSrc error:", e);
        }
    }

    /**
     * Returns the empty string until a binder is connected, even when a source is cached.
     */
    @JSMethod(uiThread = false)
    public String getSrc() {
        if (audioBinder != null) {
            return src;
        }
        return "";
    }

    /**
     * A missing or non-String protocol still reaches the binder, as the empty string.
     */
    @JSMethod(uiThread = false)
    public void setProtocol(JSONObject params) {
        try {
            String protocol = "";
            if (params.has(TAG_PROTOCOL) && checkString(params.opt(TAG_PROTOCOL))) {
                protocol = params.optString(TAG_PROTOCOL);
            } else {
                AscfTrace.e(TAG, "setProtocol -> protocol is invalid");
            }

            if (audioBinder != null) {
                audioBinder.setCoverImage(protocol);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setProtocol -> mediaPlayer setProtocol error:", e);
        }
    }

    @JSMethod(uiThread = false)
    public String getProtocol() {
        return audioBinder != null ? audioBinder.getProtocol() : "";
    }

    @JSMethod(uiThread = false)
    public void setPlaybackRate(JSONObject params) {
        try {
            if (!params.has(TAG_RATE) || !isNumber(params.opt(TAG_RATE))) {
                AscfTrace.e(TAG, "setPlaybackRate -> playbackRate is invalid");
                return;
            }
            // optDouble accepts any Number; the value is narrowed to float for the binder, so 1.25
            // stays 1.25 while very precise doubles lose digits.
            double rate = params.optDouble(TAG_RATE);
            if (audioBinder != null) {
                audioBinder.setPlaybackRate((float) rate);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setPlaybackRate -> mediaPlayer setPlaybackRate error:", e);
        }
    }

    @JSMethod(uiThread = false)
    public float getPlaybackRate() {
        if (audioBinder != null) {
            AscfTrace.e(TAG, "audioBinder.getPlaybackRate():" + audioBinder.getPlaybackRate());
            return audioBinder.getPlaybackRate();
        }
        return 0.0F;
    }

    /**
     * An invalid singer is replaced by the empty string, which is both cached and forwarded
     * through setDataSource.
     */
    @JSMethod(uiThread = false)
    public void setSinger(JSONObject params) {
        try {
            String singer = "";
            if (params.has(TAG_SINGER) && (params.opt(TAG_SINGER) instanceof String)) {
                singer = params.optString(TAG_SINGER);
            } else {
                AscfTrace.e(TAG, "setSinger -> singer is invalid");
            }
            this.singer = singer;
            if (audioBinder != null) {
                audioBinder.setDataSource(singer);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setSinger -> mediaPlayer setSinger error:", e);
        }
    }

    /**
     * An invalid epname is replaced by the empty string, which is cached and forwarded as the
     * notification subtitle.
     */
    @JSMethod(uiThread = false)
    public void setEpname(JSONObject params) {
        try {
            String epName = "";
            if (params.has(TAG_EPNAME) && checkString(params.opt(TAG_EPNAME))) {
                epName = params.optString(TAG_EPNAME);
            } else {
                AscfTrace.e(TAG, "setEpname -> epname is invalid");
            }
            this.epName = epName;
            if (audioBinder != null) {
                audioBinder.setNotificationSubtitle(epName);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setEpname -> mediaPlayer setEpname error:", e);
        }
    }

    /**
     * Unlike the other setters, an invalid cover URL becomes null rather than the empty string,
     * and that null is cached and forwarded to setNotificationTitle.
     */
    @JSMethod(uiThread = false)
    public void setCoverImgUrl(JSONObject params) {
        try {
            String coverImgUrl = null;
            if (params.has(TAG_COVER_IMG_URL) && checkSrc(params.opt(TAG_COVER_IMG_URL))) {
                coverImgUrl = params.optString(TAG_COVER_IMG_URL);
            } else {
                AscfTrace.e(TAG, "coverImgUrl -> src coverImgUrl invalid or inaccessible");
            }
            this.coverUrl = coverImgUrl;
            if (audioBinder != null) {
                audioBinder.setNotificationTitle(coverImgUrl);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setCoverImgUrl -> mediaPlayer setCoverImgUrl error:", e);
        }
    }

    /**
     * An invalid title is replaced by the empty string, which is cached and forwarded through
     * setLyrics.
     */
    @JSMethod(uiThread = false)
    public void setTitle(JSONObject params) {
        try {
            String title = "";
            if (params.has(TAG_TITLE) && checkString(params.opt(TAG_TITLE))) {
                title = params.optString(TAG_TITLE);
            } else {
                AscfTrace.e(TAG, "setTitle -> title is invalid");
            }
            this.title = title;
            if (audioBinder != null) {
                audioBinder.setLyrics(title);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setTitle -> mediaPlayer setTitle error:", e);
        }
    }

    /**
     * Only caches the value; an invalid one is stored as the empty string.
     */
    @JSMethod(uiThread = false)
    public void setWebUrl(JSONObject params) {
        try {
            String url = "";
            if (params.has(TAG_WEBURL) && checkString(params.opt(TAG_WEBURL))) {
                url = params.optString(TAG_WEBURL);
            } else {
                AscfTrace.e(TAG, "setWebUrl -> weburl is invalid");
            }
            this.webUrl = url;
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setWebUrl -> mediaPlayer setWebUrl error:", e);
        }
    }

    /**
     * Invalid input returns without changing the cached start time; a valid value is truncated by
     * optInt and also sent to seekTo right away when connected.
     */
    @JSMethod(uiThread = false)
    public void setStartTime(JSONObject params) {
        try {
            if (!params.has(TAG_START_TIME) || !isNumber(params.opt(TAG_START_TIME))) {
                AscfTrace.e(TAG, "setStartTime -> startTime is invalid");
                return;
            }
            int startTime = params.optInt(TAG_START_TIME);
            this.startTime = startTime;
            if (audioBinder != null) {
                audioBinder.seekTo(startTime);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setStartTime -> mediaPlayer setStartTime error:", e);
        }
    }

    /**
     * Reports false while unbound, otherwise the negation of audioBinder.isPrepared().
     */
    @JSMethod(uiThread = false)
    public boolean getPaused() {
        return audioBinder != null && !audioBinder.isPrepared();
    }

    @JSMethod(uiThread = false)
    public float getBuffered() {
        return audioBinder != null ? audioBinder.getBuffered() : 0.0F;
    }

    /**
     * Converts the binder position from milliseconds to seconds, for example 2500 to 2.5.
     */
    @JSMethod(uiThread = false)
    public float getCurrentTime() {
        return audioBinder != null ? audioBinder.getCurrentPosition() / 1000.0F : 0.0F;
    }

    /**
     * Negative binder durations are reported as 0; otherwise milliseconds become seconds, for
     * example 90000 to 90.0.
     */
    @JSMethod(uiThread = false)
    public float getDuration() {
        float duration = 0.0F;
        if (audioBinder != null) {
            AscfTrace.d(TAG, "audioBinder.getDuration():" + audioBinder.getDuration());
            if (audioBinder.getDuration() >= 0) {
                duration = audioBinder.getDuration() / 1000.0F;
            }
        }
        return duration;
    }

    /**
     * Builds a JSON snapshot with duration and position in seconds, a status code, the download
     * percent and the cached dataUrl; it fails through mCallback while unbound.
     */
    @JSMethod(uiThread = false)
    public void getBackgroundAudioPlayerState(ICallback mCallback) {
        if (audioBinder == null) {
            if (mCallback != null) {
                mCallback.onFail(ErrorCode.AUDIO_PLAY_ERROR.createApiError("Media player is not init, cannot get state"));
            }
            return;
        }
        JSONObject result = new JSONObject();
        JsonUtil.set(result, "duration", audioBinder.getDuration() < 0 ? 0.0f : (float) audioBinder.getDuration() / 1000);
        JsonUtil.set(result, "currentPosition", (float) audioBinder.getCurrentPosition() / 1000);
        // Status is chosen in order: isLooping gives PAUSE_STATE (0), else a position above zero
        // gives PLAY_STATE (1), else STOP_STATE (2).
        if (audioBinder.isLooping()) {
            JsonUtil.set(result, "status", PAUSE_STATE);
        } else if (audioBinder.getCurrentPosition() > 0) {
            JsonUtil.set(result, "status", PLAY_STATE);
        } else {
            JsonUtil.set(result, "status", STOP_STATE);
        }
        JsonUtil.set(result, "downloadPercent", getDownloadPercent());
        JsonUtil.set(result, TAG_DATAURL, src);
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    /**
     * Pauses only when canPause holds; otherwise nothing happens and nothing is reported.
     */
    @JSMethod(uiThread = false)
    public void pause() {
        try {
            if (canPause()) {
                audioBinder.pause();
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "play -> mediaPlayer pause error, message:", e);
        }
    }

    @JSMethod(uiThread = false)
    public void pauseBackgroundAudio(ICallback mCallback) {
        try {
            if (canPause()) {
                audioBinder.pause();
            } else {
                // Throwing here sends the refused pause down the same catch path as binder errors,
                // so the caller receives a single onFail.
                throw ErrorCode.PARAMETER_ERROR.createException("mediaPlayer can not be paused");
            }
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        } catch (AscfException e) {
            if (mCallback != null) {
                mCallback.onFail(e.getErrorCode().createApiError(e.getMessage()));
            }
        }
    }

    /**
     * After a successful stop, the cached source and metadata are cleared, so a later play or seek
     * is refused until a new src is set.
     */
    @JSMethod(uiThread = false)
    public void stop() {
        try {
            if (canStop()) {
                audioBinder.stop();
                clearParamData();
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "stop -> mediaPlayer stop error:", e);
        }
    }

    /**
     * When canStop() rejects the stop, the failure is reported through the callback. No cached
     * fields are cleared here.
     */
    @JSMethod(uiThread = false)
    public void stopBackgroundAudio(ICallback mCallback) {
        if (audioBinder != null) {
            if (canStop()) {
                audioBinder.stop();
            } else {
                if (mCallback != null) {
                    mCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("mediaPlayer can not be stop"));
                }
                return;
            }
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        } else {
            if (mCallback != null) {
                mCallback.onFail(ErrorCode.STOP_BACKGROUND_AUDIO_ERROR
                        .createApiError("stopBackgroundAudio error, state is initialized"));
            }
        }
    }

    /**
     * Only makes sure a listener object exists; the same holds for the pause and stop variants
     * below.
     */
    @JSMethod(uiThread = false)
    public void onBackgroundAudioPlay() {
        if (listener == null) {
            listener = new AudioListener(mAppInstance);
        }
    }

    @JSMethod(uiThread = false)
    public void onBackgroundAudioPause() {
        if (listener == null) {
            listener = new AudioListener(mAppInstance);
        }
    }

    @JSMethod(uiThread = false)
    public void onBackgroundAudioStop() {
        if (listener == null) {
            listener = new AudioListener(mAppInstance);
        }
    }

    /**
     * Needs a non-empty src, a binder, and a binder that reports isLooping or isPlaying.
     */
    private Boolean canPlay() {
        return !isSrcAvailable() && audioBinder != null && (audioBinder.isLooping() || audioBinder.isPlaying());
    }

    /**
     * Needs a non-empty src, a binder, and a prepared player.
     */
    private Boolean canPause() {
        return !isSrcAvailable() && audioBinder != null && audioBinder.isPrepared();
    }

    /**
     * Accepts any of prepared, paused, looping or playing, with a non-empty src and a binder.
     */
    private Boolean canStop() {
        return !isSrcAvailable() && audioBinder != null && (audioBinder.isPrepared() || audioBinder.isPaused() || audioBinder.isLooping()
                || audioBinder.isPlaying());
    }

    /**
     * Uses the same conditions as canStop.
     */
    private Boolean canSeek() {
        return !isSrcAvailable() && audioBinder != null && (
                audioBinder.isPrepared() || audioBinder.isPaused() || audioBinder.isLooping()
                        || audioBinder.isPlaying());
    }

    /**
     * Returns false for non-Strings, so callers can pass raw JSON values straight in.
     */
    private Boolean checkSrc(Object src) {
        if (!(src instanceof String)) {
            return false;
        }
        String srcStr = (String) src;
        if (!URLUtil.isHttpsUrl(srcStr) && !URLUtil.isHttpUrl(srcStr)
                && !URLUtil.isFileUrl(srcStr) && !srcStr.startsWith("internal://")) {
            return false;
        }
        return true;
    }

    /**
     * Full reset on destroy: also drops the binder, listener and connection; the metadata becomes
     * null rather than empty, while src returns to the empty string so isSrcAvailable still works.
     */
    private void clearData() {
        audioBinder = null;
        listener = null;
        conn = null;
        src = "";
        startTime = 0;
        title = null;
        coverUrl = null;
        epName = null;
        singer = null;
    }

    /**
     * Resets playback parameters after stop while keeping the binder, listener and connection;
     * webUrl is left unchanged here and in clearData.
     */
    private void clearParamData() {
        coverUrl = null;
        epName = null;
        singer = null;
        src = "";
        startTime = 0;
        title = null;
    }

    /**
     * Callers must ensure audioBinder is non-null, because it is dereferenced at once; a
     * non-looping, unprepared player reports 0.
     */
    private float getDownloadPercent() {
        float retPercent = 0.0f;
        if (audioBinder.isLooping() || audioBinder.isPrepared()) {
            if (src.startsWith("internal://")) {
                retPercent = MAX_PERCENT;
            } else {
                // The ratio is position over duration, for example 30000 / 120000 = 0.25, reported
                // as 25.0; a zero or negative duration leaves it at 0.
                if (this.audioBinder.getDuration() > 0) {
                    retPercent = (float) this.audioBinder.getCurrentPosition() / this.audioBinder.getDuration();
                }
                AscfTrace.d(TAG, String.valueOf(retPercent));
            }
        }
        // Scales by 100 × 1000 before rounding, so 1/3 becomes 33333.33, rounds to 33333 and is
        // reported as 33.333.
        float ret = Math.round(retPercent * 100 * 1000) / 1000f;// 百分比，保留三位小数
        return ret;
    }

    private Boolean checkString(Object string) {
        return (string instanceof String);
    }

    /**
     * True when src is empty, so every canX check below requires a non-empty src. Each check also
     * requires a connected binder before reading it.
     */
    private Boolean isSrcAvailable() {
        return TextUtils.isEmpty(src);
    }

    /**
     * Any Number subclass passes, including Double, so integer-only callers truncate later through
     * optInt.
     */
    public boolean isNumber(Object value) {
        if (value == null) {
            return false;
        }
        return value instanceof Number;
    }

    /**
     * Each call starts the service and binds again with the shared conn; the connection callback
     * later delivers the binder on the main thread.
     */
    private void bindBackgroundService() {
        // Creating the connection only once lets repeated binds and the later unbindService call
        // use the same object.
        if (null == conn) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    AscfTrace.i(TAG, "bindAudioService: onServiceConnected iBinder");
                    // A binder of another type is ignored, leaving audioBinder null and skipping
                    // the data push.
                    if (iBinder instanceof BackgroundAudioService.AudioBind) {
                        audioBinder = (BackgroundAudioService.AudioBind) iBinder;
                    } else {
                        return;
                    }
                    AscfTrace.i(TAG, "onServiceConnected: bind data after connect");
                    bindDataAfterConnected();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    AscfTrace.i(TAG, "onServiceDisconnected");
                    // The listener is dropped together with the binder, so the next play or init
                    // entry point has to recreate it.
                    audioBinder = null;
                    listener = null;
                }
            };
        }
        AscfTrace.d(TAG, "bindBackgroundService: begin bind service");
        if (mAppInstance instanceof AppInstance) {
            String processName = ProcessUtil.getProcessName(((AppInstance) mAppInstance).getContext().getApplicationContext());
            // Process names that are not in PROCESS_MAP, such as the main process, fall back to
            // the base BackgroundAudioService.
            Class cls = PROCESS_MAP.get(processName);
            AscfTrace.i(TAG, "PROCESS_MAP get: "+ processName);
            if (cls == null) {
                cls = BackgroundAudioService.class;
                AscfTrace.i(TAG, "cls get null");
            }
            Intent intent = new Intent(mAppInstance.getContext().getApplicationContext(), cls);
            LoaderCache.getInstance().parseLoaderInfo((AppInstance) mAppInstance);
            // Starting the service as well as binding it is needed to keep it running
            // independently of this binding.
            mAppInstance.getContext().startService(intent);
            boolean isConnected =  mAppInstance.getContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            // Recorded regardless of the bind result, so unBindAudioService stops whichever
            // service was requested last.
            mServiceIntent = intent;
            AscfTrace.i(TAG, "onServiceConnection: " + isConnected);
        }
    }

    /**
     * Pushes the listener, app instance and every cached field to a newly connected binder, so
     * setters called before the connection still take effect.
     */
    private void bindDataAfterConnected() {
        if (audioBinder != null) {
            audioBinder.setAudioListener(listener);
            audioBinder.setAppInstance(mAppInstance);
            audioBinder.setStopService(new BackgroundAudioService.StopServiceInterface() {
                @Override
                public void setStopService() {

                }
            });
            // Restores the start offset before any source is loaded; fields cleared by clearData
            // or clearParamData are passed as null here.
            audioBinder.seekTo(startTime);
            audioBinder.setDataSource(singer);
            audioBinder.setLyrics(title);
            audioBinder.setNotificationTitle(coverUrl);
            audioBinder.setNotificationSubtitle(epName);
            // Loads the cached source without autoplay; an empty src skips loading.
            if (!TextUtils.isEmpty(src)) {
                audioBinder.playFile(src, false);
            }
        } else {
            AscfTrace.e(TAG, "bindDataAfterConnected: audioBinder is not init");
        }
    }

    /**
     * Only acts when a connection exists; it unbinds first and then stops the service, then drops
     * the binder and connection so later calls rebind from scratch.
     */
    private void unBindAudioService() {
        if (null != conn) {
            AscfTrace.d(TAG, "unBindAudioService.");
            mAppInstance.getContext().unbindService(conn);
            // Stopping is needed because the service was also started with startService, and
            // unbinding alone does not end a started service.
            mAppInstance.getContext().stopService(mServiceIntent);
            audioBinder = null;
            conn = null;
        }
    }

    /**
     * Requires both that the file exists and that it is readable; a directory that exists and is
     * readable also passes.
     */
    private boolean isLocalFileAvailable(String path) {
        File uriFile = new File(path);
        return uriFile.exists() && uriFile.canRead();
    }

}
