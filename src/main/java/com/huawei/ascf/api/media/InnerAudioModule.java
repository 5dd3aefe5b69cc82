/*
 * Connects script-side audio contexts to native playback. initInnerAudio creates a listener and a
 * player helper under a fresh audioId, and each per-context call carries that audioId in its JSON
 * so that getMedia or getListener can find the pair in the two maps. Property getters and setters
 * and the playback commands forward to InnerAudioMediaPlayerHelper, while the on/off methods store
 * or clear script callbacks on the InnerAudioListener or on the helper. A separate voice path
 * (playVoice, pauseVoice, stopVoice) drives the shared MediaAudioPlayerUtils instance and ignores
 * audioId. destroy removes one pair, onActivityDestroy resets the shared player and releases all
 * pairs, and recordable audio sources are found by probing AudioRecord.
 */
package com.huawei.ascf.api.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.media.inneraudio.InnerAudioConstant;
import com.huawei.ascf.api.media.mediaplayer.MediaAudioPlayerUtils;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as system.inneraudio; the methods marked JSMethod are the script-facing entry points,
 * and all context state lives in this instance's fields.
 */
@Module(name = "system.inneraudio")
public class InnerAudioModule extends BaseModule {
    private static final String TAG = "InnerAudioModule";

    /**
     * Holds the id from the most recent initInnerAudio and is overwritten on each call; lookups
     * use the audioId from the request JSON, not this field.
     */
    private String id;

    /**
     * Set by pauseVoice to the result of the shared player's pause and cleared after each
     * playVoice; while it is true, playVoice skips setting a new source and keeps the one already
     * loaded.
     */
    private boolean isFilePlaySet = false;

    /**
     * Keyed by audioId and filled by initListener together with listenerMap, so an id present in
     * one map is present in the other until destroy or release removes both.
     */
    private Map<String, InnerAudioMediaPlayerHelper> mediaPlayMap = new HashMap<>();

    private boolean mMixWithOther = true;

    private boolean mSpeakerOn = true;

    /**
     * Holds the callback holder for each audioId; the same listener instance was passed to that
     * id's helper when both were created.
     */
    private Map<String, InnerAudioListener> listenerMap = new HashMap<>();

    /**
     * One src for the whole module, not one per audioId: the last setSrc from any context replaces
     * it, and canSeek and canStop read it for every context.
     */
    private String src = "";

    public InnerAudioModule(String instanceId) {
        super(instanceId);
    }

    /**
     * Builds "<epoch millis>-<7 chars>". Parsing the decimal string back yields the same long,
     * which is then written in base 36, and characters 2 through 8 are kept; this also skips the
     * leading "-" of a negative value, so "-3w5e11264sgsf" gives "w5e1126".
     */
    public String generateId() {
        return System.currentTimeMillis() + "-"
                + Long.toString(Long.parseLong(String.valueOf(new Random().nextLong())), 36).substring(2, 9);
    }

    /**
     * True only when src is non-empty and the helper is playing, paused, completed or preparing;
     * seek drops the request with a log in any other case.
     */
    private Boolean canSeek(InnerAudioMediaPlayerHelper mediaPlayHelper) {
        return !isSrcAvailable() && (mediaPlayHelper.isPlaying() || mediaPlayHelper.isPaused()
                || mediaPlayHelper.isCompleted() || mediaPlayHelper.isPreparing());
    }

    /**
     * Same test as canSeek; stop only logs when this is false and still stops the helper.
     */
    private Boolean canStop(InnerAudioMediaPlayerHelper mediaPlayHelper) {
        return !isSrcAvailable() && (mediaPlayHelper.isPlaying() || mediaPlayHelper.isCompleted()
                || mediaPlayHelper.isPaused() || mediaPlayHelper.isPreparing());
    }

    @NonNull
    private InnerAudioMediaPlayerHelper getInnerAudioMediaPlayerHelper(JSONObject object) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getMedia(object);
        if (mediaPlayHelper == null) {
            AscfTrace.e(TAG, "AVPlayer is not initialized");
            throw new AscfException(ErrorCode.COMMON_ERROR, "AVPlayer is not initialized");
        }
        return mediaPlayHelper;
    }

    /**
     * A null JSON gives null. A JSON without audioId looks up the empty-string key, which
     * initListener never registers because generated ids start with a timestamp.
     */
    private InnerAudioListener getListener(JSONObject object) {
        if (object == null) {
            return null;
        }
        String audioId = object.optString("audioId");
        return listenerMap.get(audioId);
    }

    /**
     * Same lookup as getListener, against mediaPlayMap.
     */
    private InnerAudioMediaPlayerHelper getMedia(JSONObject object) {
        if (object == null) {
            return null;
        }
        String audioId = object.optString("audioId");
        return mediaPlayMap.get(audioId);
    }

    private ArrayList<String> getSupportedAudioSources(Context context) {
        // Each listed constant is tried in turn; a source is reported only when its AudioRecord
        // initializes and InnerAudioConstant.sourceNames has a name for it.
        int[] allSources = {AudioSource.DEFAULT, AudioSource.MIC,
                AudioSource.VOICE_UPLINK, AudioSource.VOICE_DOWNLINK,
                AudioSource.VOICE_CALL, AudioSource.CAMCORDER,
                AudioSource.VOICE_RECOGNITION, AudioSource.VOICE_COMMUNICATION,
                AudioSource.REMOTE_SUBMIX, AudioSource.UNPROCESSED, AudioSource.VOICE_PERFORMANCE};

        ArrayList<String> supportedSources = new ArrayList<>();
        // 44100 Hz, the default input channel and 16-bit PCM are fixed probe parameters, and the
        // one minimum buffer size computed for them is reused for every source.
        int sampleRateInHz = 44100;

        int channelConfig = AudioFormat.CHANNEL_IN_DEFAULT;

        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        AudioRecord recorder = null;
        int buffsize;
        int source;

        // Without RECORD_AUDIO already granted, the probe is skipped and an empty list is
        // returned; no permission is requested here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            AscfTrace.e(TAG, "No RECORD_AUDIO permission granted.");
            return supportedSources;
        }

        buffsize = AudioRecord
                .getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // A parameter combination the device rejects ends the probe with an empty list.
        if (buffsize == AudioRecord.ERROR_BAD_VALUE) {
            AscfTrace.e(TAG, "Invalid buffer size.");
            return supportedSources;
        }

        // A source counts as supported when a recorder can be initialized with it
        try {
            // Any exception ends the loop, but the sources added before it are still returned.
            for (int audioSource : allSources) {
                source = audioSource;
                recorder = new AudioRecord(source, sampleRateInHz, channelConfig,
                        audioFormat, buffsize);
                // A source whose recorder fails to initialize is left out rather than failing the
                // call, and so is one that initializes but has no name entry.
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    String audioSourceName = InnerAudioConstant.sourceNames.get(source);
                    if (audioSourceName != null) {
                        supportedSources.add(audioSourceName);
                    }
                }
                // Each probe recorder is released before the next one is created, so at most one
                // is held at a time.
                recorder.release();
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, e.getMessage());
        } finally {
            // Covers the recorder that was live when an exception broke the loop; release is
            // skipped for one that never initialized.
            if (recorder != null && recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                recorder.release();
            }
        }
        return supportedSources;
    }

    /**
     * The listener is created first because the helper is constructed with it. Both are then
     * registered under the same audioId, and an existing id would be replaced in both maps.
     */
    private void initListener(String audioId) {
        InnerAudioListener innerAudioListener = new InnerAudioListener(mAppInstance, audioId);
        listenerMap.put(audioId, innerAudioListener);
        InnerAudioMediaPlayerHelper mediaPlayer = new InnerAudioMediaPlayerHelper(mAppInstance, innerAudioListener);
        mediaPlayMap.put(audioId, mediaPlayer);
    }

    /**
     * NaN matches NaN here, although == never treats NaN as equal; other values are compared with
     * NumberUtil.isEqual. A null array logs and rejects the rate.
     */
    private boolean isContains(float[] array, float playbackRate) {
        if (array == null) {
            AscfTrace.e(TAG, "isContains -> allow speeds is not initialized");
            return false;
        }
        for (float speed : array) {
            if (Float.isNaN(playbackRate) && Float.isNaN(speed)) {
                return true;
            }
            if (NumberUtil.isEqual(speed, playbackRate)) {
                return true;
            }
        }
        return false;
    }

    private boolean isNumber(Object val) {
        return val instanceof Number;
    }

    private Boolean isSrcAvailable() {
        return TextUtils.isEmpty(src);
    }

    /**
     * Turns the playVoice duration in whole seconds into milliseconds: Integer 3 or String "3"
     * gives 3000. Null, a negative value, an unparsable string or any other type, such as a Double
     * 2.5 or a Long, gives 0.
     */
    public int convertDurationToMilliseconds(Object duration) {
        // The user does not input duration
        if (duration == null) {
            return 0;
        }

        if (duration instanceof Integer) {
            int value = (Integer) duration;
            // valid: valid >= 0, invalid: valid < 0, only integer
            if (value < 0) {
                return 0;
            }
            return (value * 1000);
        } else if (duration instanceof String) {
            int value;
            try {
                value = Integer.parseInt((String) duration);
            } catch (NumberFormatException ex) {
                return 0;
            }
            if (value < 0) {
                return 0;
            }
            return (value * 1000);
        }
        return 0;
    }

    @JSMethod(uiThread = false)
    public void destroy(JSONObject innerAudioJson, ICallback listener) {
        AscfTrace.i(TAG, "InnerAudioContext destroy");
        String audioId = innerAudioJson == null ? "" : innerAudioJson.optString("audioId");
        InnerAudioMediaPlayerHelper mediaPlayHelper = mediaPlayMap.remove(audioId);
        listenerMap.remove(audioId);
        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }
    }

    @JSMethod(uiThread = false)
    public boolean getAutoPlay(JSONObject innerAudioJson) {
        AscfTrace.i(TAG, "getAutoplay");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        return mediaPlayHelper.isAutoPlay();
    }

    @JSMethod(uiThread = false)
    public void getAvailableAudioSources(ICallback listener) {
        if (mAppInstance == null) {
            AscfTrace.e(TAG, "instance is null!");
            throw new AscfException(ErrorCode.COMMON_ERROR, "instance is null!");
        }
        JSONObject jsonObjectResult = new JSONObject();
        JsonUtil.set(jsonObjectResult, "audioSources",
                new JSONArray(getSupportedAudioSources(mAppInstance.getContext())));
        listener.onSuccess(jsonObjectResult);
    }

    @JSMethod(uiThread = false)
    public float getBuffered(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        return mediaPlayHelper.getBufferedSeconds();
    }

    @JSMethod(uiThread = false)
    public float getCurrentTime(JSONObject innerAudioJson) {
        AscfTrace.i(TAG, "getCurrentTime");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // The helper position is treated as milliseconds. Dividing by 1000 without a rounding mode
        // cannot throw ArithmeticException, because an integer divided by 1000 always has a finite
        // decimal result; for example, 1500 becomes 1.5 seconds before the float conversion.
        BigDecimal currentTime = new BigDecimal(mediaPlayHelper.getCurrentPosition());
        BigDecimal oneThousand = new BigDecimal(1000.0);
        return currentTime.divide(oneThousand).floatValue();
    }

    @JSMethod(uiThread = false)
    public float getDuration(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        int duration = mediaPlayHelper.getDuration();
        // A -1 from the helper passes through as -1.0 rather than becoming -0.001.
        if (duration == -1) {
            return -1.0F;
        }
        BigDecimal durationVal = new BigDecimal(duration);
        BigDecimal oneThousand = new BigDecimal(1000.0);
        return durationVal.divide(oneThousand).floatValue();
    }

    @JSMethod(uiThread = false)
    public boolean getLoop(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        return mediaPlayHelper.isLooping();
    }

    @JSMethod(uiThread = false)
    public boolean getPaused(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // Stopped and idle players also report paused as true here.
        if (mediaPlayHelper.isPaused() || mediaPlayHelper.isStopped() || mediaPlayHelper.isIdle()) {
            return true;
        }
        return false;
    }

    @JSMethod(uiThread = false)
    public float getPlaybackRate(JSONObject innerAudioJson) {
        AscfTrace.i(TAG, "getPlaybackRate:");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        return mediaPlayHelper.getPlaybackRate();
    }

    @JSMethod(uiThread = false)
    public int getStartTime(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // The helper reports the seek position in seconds, while setStartTime hands it seconds
        // multiplied by 1000.
        return mediaPlayHelper.getSeekPositionSeconds();
    }

    @JSMethod(uiThread = false)
    public float getVolume(JSONObject innerAudioJson) {
        final InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        return mediaPlayHelper.getVolume();
    }

    @JSMethod(uiThread = false)
    public String initInnerAudio() {
        // Replaces id and creates a fresh listener and helper pair; the returned id is what script
        // sends back as audioId.
        id = generateId();
        initListener(id);
        return id;
    }

    @JSMethod(uiThread = false)
    public void offCanplay(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offCanplay");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR
                            + "AVPlayer is not initialized"));
        } else {
            // The cast gives null the ICallback type, so the call resolves to the setter taking
            // that parameter type.
            listener.setCanplayCallback((ICallback) null);
        }
    }

    @JSMethod(uiThread = false)
    public void offEnded(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offEnded");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR
                            + "AVPlayer is not initialized"));
        } else {
            listener.setEndedCallback(null);
        }
    }

    @JSMethod(uiThread = false)
    public void offError(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offError");
        // Unlike offCanplay, an unknown id surfaces as the AscfException from the helper lookup
        // and not through iCallback.onFail. onError stores its callback on the listener, while
        // this clears through the helper and passes the callback to it.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(jsonObject);
        mediaPlayHelper.clearErrorListener(iCallback);
    }

    @JSMethod(uiThread = false)
    public void offPause(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offPause");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR
                            + "AVPlayer is not initialized"));
        } else {
            listener.setPauseCallback(null);
        }
    }

    @JSMethod(uiThread = false)
    public void offPlay(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offPlay");
        // The listener check turns an unknown id into onFail; the helper lookup that follows then
        // succeeds, because both maps share keys.
        if (getListener(jsonObject) == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(jsonObject);
            // onPlay stored its callback on the listener, but removal goes through the helper's
            // info-listener clear.
            mediaPlayHelper.clearInfoListener(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void offSeeked(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offSeeked");
        // An unknown id throws instead of calling onFail; onSeeked stored its callback on the
        // listener, not the helper.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(jsonObject);
        mediaPlayHelper.clearSeekCallback(iCallback);
    }

    @JSMethod(uiThread = false)
    public void offSeeking(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offSeeking");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR
                            + "AVPlayer is not initialized"));
        } else {
            listener.setSeekingCallback(null);
        }
    }

    @JSMethod(uiThread = false)
    public void offStop(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offStop");
        // Pairs with onStop, which registered on the helper; an unknown id throws.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(jsonObject);
        mediaPlayHelper.clearStopListener(iCallback);
    }

    @JSMethod(uiThread = false)
    public void offTimeUpdate(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offTimeUpdate");
        // onTimeUpdate stored its callback on the listener, while this clears through the helper;
        // an unknown id throws.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(jsonObject);
        mediaPlayHelper.clearTimeUpdateListener(iCallback);
    }

    @JSMethod(uiThread = false)
    public void offWaiting(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext offWaiting");
        // onWaiting stored its callback on the listener, while this clears the helper's buffering
        // listener; an unknown id throws.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(jsonObject);
        mediaPlayHelper.clearBufferingListener(iCallback);
    }

    @Override
    public void onActivityDestroy() {
        // Resets the shared voice player and then releases every context's helper, so both the
        // voice path and all audio contexts are torn down with the activity.
        super.onActivityDestroy();
        AscfTrace.i(TAG, "InnerAudioContext onActivityDestroy");
        MediaAudioPlayerUtils.getInstance().reset();
        release();
    }

    @JSMethod(uiThread = false)
    public void onCanplay(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onCanplay");
        // Stores the callback on this audioId's listener, where offCanplay clears it by setting
        // null; an unknown id is reported through onFail. The other on methods below follow the
        // same pattern.
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setCanplayCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onEnded(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onEnded");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setEndedCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onError(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onError");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            // offError clears through the helper, not through this listener slot.
            listener.setErrorCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onPause(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onPause");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setPauseCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onPlay(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onPlay");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setPlayCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onSeeked(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onSeeked");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setSeekedCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onSeeking(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onSeeking");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setSeekingCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onStop(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onStop");
        // Unlike the other on methods, this registers on the helper, and an unknown id throws
        // instead of calling onFail.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(jsonObject);
        mediaPlayHelper.setOnStop(iCallback);
    }

    @JSMethod(uiThread = false)
    public void onTimeUpdate(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onTimeUpdate");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setTimeUpdateCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void onWaiting(JSONObject jsonObject, ICallback iCallback) {
        AscfTrace.i(TAG, "InnerAudioContext onWaiting");
        InnerAudioListener listener = getListener(jsonObject);
        if (listener == null) {
            iCallback.onFail(new ApiError(
                    ErrorCode.COMMON_ERROR + "AVPlayer is not initialized"));
        } else {
            listener.setWaitingCallback(iCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void pause(JSONObject innerAudioJson, ICallback listener) {
        AscfTrace.i(TAG, "InnerAudioContext pause");
        // No callback is called on success; an unknown id throws.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        mediaPlayHelper.pause();
    }

    @JSMethod(uiThread = false)
    public void pauseVoice(ICallback listener) {
        try {
            // While a pause is already recorded, the shared player is not paused again, and the
            // flag stays true until playVoice clears it.
            if (!isFilePlaySet) {
                isFilePlaySet = MediaAudioPlayerUtils.getInstance().pause();
            }
            // onSuccess is sent even when the shared pause returned false.
            listener.onSuccess();
        } catch (AscfException e) {
            listener.onFail(ErrorCode.INNER_AUDIO_PAUSE_VOICE_ERROR.createApiError(":pauseVoice:fail"));
            AscfTrace.e(TAG, e);
        }
    }

    @JSMethod(uiThread = false)
    public void play(JSONObject innerAudioJson, ICallback listener) {
        AscfTrace.i(TAG, "InnerAudioContext play");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        mediaPlayHelper.resume(listener);
    }

    @JSMethod(uiThread = false)
    public void playVoice(JSONObject jsonObject, ICallback listener) {
        try {
            String filePath = jsonObject.optString("filePath");
            // The unit of duration is seconds for user to input int type.
            int duration = convertDurationToMilliseconds(jsonObject.opt("duration"));
            // The play work runs in the permission result callback; a denied permission fails with
            // its own message and touches no player state.
            PermissionApplyService.getInstance().requestSinglePermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    permissionSuccess -> {
                if (!permissionSuccess) {
                    AscfTrace.e(TAG, "get READ_EXTERNAL_STORAGE permission error");
                    listener.onFail(ErrorCode.INNER_AUDIO_PLAY_VOICE_ERROR
                            .createApiError("play Voice record failed, get READ_EXTERNAL_STORAGE permission error."));
                    return;
                }
                // Network URLs go straight to the shared player. Any other path must match the
                // sandbox pattern, be mapped to a local path and exist on disk, or the call fails
                // with INNER_AUDIO_PLAY_VOICE_ERROR.
                if (URLUtil.isNetworkUrl(filePath)) {
                    // While a pauseVoice is recorded, the source already loaded is kept instead of
                    // being replaced by filePath.
                    if (!isFilePlaySet) {
                        MediaAudioPlayerUtils.getInstance().setUrlSource(filePath);
                    }
                    // duration is in milliseconds, and 0 when absent or invalid.
                    if (MediaAudioPlayerUtils.getInstance().playForDuration(duration)) {
                        listener.onSuccess();
                    } else {
                        listener.onFail(ErrorCode.INNER_AUDIO_PLAY_VOICE_ERROR.createApiError(":playVoice:fail"));
                    }
                } else if (!SandboxFileHelper.matchesAllowedPattern(filePath)) {
                    AscfTrace.e(TAG, "file is not exist");
                    listener.onFail(ErrorCode.INNER_AUDIO_PLAY_VOICE_ERROR.createApiError(":playVoice:fail"));
                } else {
                    String localFile = SandboxFileHelper.toLocalPath(filePath);
                    File file = new File(localFile);
                    if (!file.exists()) {
                        AscfTrace.e(TAG, "file is not exist");
                        listener.onFail(ErrorCode.INNER_AUDIO_PLAY_VOICE_ERROR.createApiError(":playVoice:fail"));
                    } else {
                        // Same rule as the network branch: a recorded pause keeps the loaded
                        // source.
                        if (!isFilePlaySet) {
                            MediaAudioPlayerUtils.getInstance().setFileSource(file);
                        }
                        if (MediaAudioPlayerUtils.getInstance().playForDuration(duration)) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(ErrorCode.INNER_AUDIO_PLAY_VOICE_ERROR.createApiError(":playVoice:fail"));
                        }
                    }
                }
            });
            // Clears the pause marker once requestSinglePermission returns, so the next playVoice
            // without a pauseVoice in between sets its source again.
            isFilePlaySet = false;
        } catch (AscfException e) {
            listener.onFail(ErrorCode.INNER_AUDIO_PLAY_VOICE_ERROR.createApiError(":playVoice:fail"));
            AscfTrace.e(TAG, e);
        }
    }

    public void release() {
        // Releases every helper and then empties both maps, so each audioId lookup misses until
        // initInnerAudio runs again; listeners are dropped without a separate release.
        for (Map.Entry<String, InnerAudioMediaPlayerHelper> mediaPlayerHelperEntry : mediaPlayMap.entrySet()) {
            InnerAudioMediaPlayerHelper value = mediaPlayerHelperEntry.getValue();
            value.release();
        }
        mediaPlayMap.clear();
        listenerMap.clear();
    }

    @JSMethod(uiThread = false)
    public void seek(JSONObject innerAudioJson, ICallback listener) {
        AscfTrace.i(TAG, "InnerAudioContext seek");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // Requires a numeric "seek", and optInt truncates, so 12.9 seeks to 12. A valid value in a
        // state canSeek rejects is only logged, and success calls no callback; only a missing or
        // non-numeric value reaches listener.onFail.
        if (innerAudioJson.has("seek") && isNumber(innerAudioJson.opt("seek"))) {
            final int seek = innerAudioJson.optInt("seek");
            if (canSeek(mediaPlayHelper)) {
                mediaPlayHelper.seekTo(seek);
            } else {
                AscfTrace.e(TAG, "pause -> AVPlayer pause error, not in a CanPause state.");
            }
        } else {
            listener.onFail(ErrorCode.PARAMETER_ERROR.createApiError("seek is invalid or inaccessible"));
            AscfTrace.e(TAG, "pause -> AVPlayer pause error, not in a CanPause state.");
        }
    }

    @JSMethod(uiThread = false)
    public void setAutoPlay(JSONObject innerAudioJson, ICallback listener) {
        AscfTrace.i(TAG, "InnerAudioContext setAutoPlay");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // Only a JSON boolean is accepted; a string such as "true" is rejected with a log, and the
        // callback is never called.
        if (innerAudioJson.has("autoPlay") && innerAudioJson.opt("autoPlay") instanceof Boolean) {
            boolean autoPlay = innerAudioJson.optBoolean("autoPlay");
            AscfTrace.i(TAG, "setAutoPlay:" + autoPlay);
            mediaPlayHelper.setAutoPlay(autoPlay);
        } else {
            AscfTrace.e(TAG, "setAutoPlay -> autoPlay is invalid");
        }
    }

    @JSMethod(uiThread = false)
    public void setCurrentTime(JSONObject innerAudioJson) {
        AscfTrace.i(TAG, "setCurrentTime");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // A numeric currentTime is truncated by optInt (3.7 becomes 3) and passed to seekTo
        // unchanged; negatives are rejected. Unlike seek, no state or src check is made.
        if (innerAudioJson.has("currentTime") && isNumber(innerAudioJson.opt("currentTime"))) {
            int currentTime = innerAudioJson.optInt("currentTime");
            if (currentTime < 0) {
                AscfTrace.e(TAG, "setCurrentTime -> The current time should not be negative");
            } else {
                mediaPlayHelper.seekTo(currentTime);
            }
        } else {
            AscfTrace.e(TAG, "setCurrentTime -> currentTime is invalid");
        }
    }

    @JSMethod(uiThread = false)
    public void setLoop(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // Only a JSON boolean changes looping; anything else is logged and ignored.
        if (innerAudioJson.has("loop") && innerAudioJson.opt("loop") instanceof Boolean) {
            mediaPlayHelper.setLooping(innerAudioJson.optBoolean("loop"));
        } else {
            AscfTrace.e(TAG, "setLoop -> loop is invalid");
        }
    }

    @JSMethod(uiThread = false)
    public void setPlaybackRate(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        try {
            if (innerAudioJson.has("playbackRate") && isNumber(innerAudioJson.opt("playbackRate"))) {
                // optDouble is narrowed to float and must match an entry of
                // InnerAudioConstant.playbackRates through isContains; a rate such as 1.3 is
                // logged and the helper keeps its current rate.
                double playbackRate = innerAudioJson.optDouble("playbackRate");
                if (!isContains(InnerAudioConstant.playbackRates, (float) playbackRate)) {
                    AscfTrace.e(TAG, "playbackRate is only support: 0.125 0.25 0.5 0.75 1 1.25 1.5 1.75 2");
                } else {
                    mediaPlayHelper.setPlaybackRate((float) playbackRate);
                }
            } else {
                AscfTrace.e(TAG, "setPlaybackRate -> playbackRate is invalid");
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, "setPlaybackRate -> mediaPlayer setPlaybackRate error:", e);
        }
    }

    @JSMethod(uiThread = false)
    public void setSrc(JSONObject innerAudioJson, ICallback listener) {
        AscfTrace.i(TAG, "InnerAudioContext setSrc");
        // The lookup runs first, so an unknown id throws before src is examined.
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        if (!innerAudioJson.has("src") || !(innerAudioJson.opt("src") instanceof String)) {
            listener.onFail(ErrorCode.PARAMETER_ERROR.createApiError("src is invalid or inaccessible"));
            return;
        }
        // Stored before validation, so a rejected value still replaces the module-wide src that
        // canSeek and canStop read.
        src = innerAudioJson.optString("src");

        boolean isSrcValid = false;
        if (URLUtil.isHttpsUrl(src) || URLUtil.isHttpUrl(src) || URLUtil.isFileUrl(src)
                || src.startsWith("internal://")) {
            isSrcValid = true;
        }

        if (src == null || !isSrcValid) {
            listener.onFail(ErrorCode.PARAMETER_ERROR.createApiError("src is invalid or inaccessible"));
            return;
        }

        // The helper's source is replaced only when it differs from src.
        if (!mediaPlayHelper.isSameSource(src)) {
            mediaPlayHelper.setSource(src);
        }

        // Setting the src that is already playing leaves playback untouched. Otherwise autoPlay
        // starts playback with playOrPause, and without it the helper is only prepared; no success
        // callback is sent.
        if (!mediaPlayHelper.isSameSource(src) || !mediaPlayHelper.isPlaying()) {
            if (mediaPlayHelper.isAutoPlay()) {
                mediaPlayHelper.playOrPause();
            } else {
                mediaPlayHelper.prepare();
            }
        }
    }

    @JSMethod(uiThread = false)
    public void setStartTime(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // The cast binds before the multiplication: optLong truncates 2.5 to 2, the int cast
        // follows, and 2 * 1000 gives 2000 for setSeekPosition.
        if (innerAudioJson.has("startTime") && isNumber(innerAudioJson.opt("startTime"))) {
            mediaPlayHelper.setSeekPosition((int) innerAudioJson.optLong("startTime")
                    * 1000);
        } else {
            AscfTrace.e(TAG, "setStartTime -> startTime is invalid");
        }
    }

    @JSMethod(uiThread = false)
    public void setVolume(JSONObject innerAudioJson) {
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // The value read here is replaced whenever a numeric volume is given; no range check is
        // made in this method, so the helper receives the number as sent.
        float volume = mediaPlayHelper.getVolume();
        if (innerAudioJson.has("volume") && isNumber(innerAudioJson.opt("volume"))) {
            volume = (float) innerAudioJson.optDouble("volume", 1.0);
            mediaPlayHelper.setVolume(volume);
        } else {
            AscfTrace.e(TAG, "setVolume -> volume is invalid");
        }
    }

    @JSMethod(uiThread = false)
    public void stop(JSONObject innerAudioJson, ICallback listener) {
        AscfTrace.i(TAG, "InnerAudioContext stop");
        InnerAudioMediaPlayerHelper mediaPlayHelper = getInnerAudioMediaPlayerHelper(innerAudioJson);
        // The state check only logs; stop is called and onSuccess sent either way, and a null
        // listener just skips the callback.
        if (!canStop(mediaPlayHelper)) {
            AscfTrace.e(TAG, "stop -> AVPlayer stop error, not in a CanStop state.");
        }
        mediaPlayHelper.stop();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @JSMethod(uiThread = false)
    public void stopVoice(ICallback listener) {
        try {
            // Does not touch isFilePlaySet, so a pause recorded before this still makes the next
            // playVoice keep the loaded source.
            MediaAudioPlayerUtils.getInstance().stop();
            listener.onSuccess();
        } catch (AscfException e) {
            listener.onFail(ErrorCode.INNER_AUDIO_STOP_VOICE_ERROR.createApiError(":stopVoice:fail"));
            AscfTrace.e(TAG, e);
        }
    }
}
