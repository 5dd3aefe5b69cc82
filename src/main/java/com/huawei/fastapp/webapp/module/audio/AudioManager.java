/*
 * Lets script code drive audio playback through methods annotated for JS calls. Each audio context
 * is an id that maps to one MediaPlayerHelper and one AudioListener, held in two maps that the
 * create methods fill and destroy and release empty. Every other per-context method looks up those
 * entries by the audioId option and returns early, or returns a default, when the id is unknown.
 * The on and off methods set or clear script callbacks in the context's listener, which its helper
 * was built with. A separate shared voice player, driven by playVoice, pauseVoice and stopVoice,
 * lives outside the maps, and release tears down both kinds when the activity or module is
 * destroyed.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.IntentFilter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AudioManager extends QASDKEngine.DestroyableModule {
    private static final String TAG = "AudioManager";

    private static final String TAG_AUDIO_ID = "audioId";

    private static final String TAG_LOOP = "loop";

    private static final String TAG_AUTO_PLAY = "autoPlay";

    private static final String TAG_SRC = "src";

    private static final String TAG_START_TIME = "startTime";

    private static final String TAG_SEEK = "seek";

    private static final String TAG_AUDIO_CONTEXT = "audioContext";

    private static final String TAG_FILEPATH = "filePath";

    private static final String TAG_VOLUME = "volume";

    private static final String TAG_MIX = "mixWithOther";

    /**
     * Player per context id; listenerMap uses the same keys, and both maps are filled and emptied
     * together, so a context has both entries or neither. Its size drives the receiver: registered
     * when a create fills the empty map, unregistered when destroy empties it.
     */
    private Map<String, MediaPlayerHelper> mediaPlayMap = new HashMap<>();

    private Map<String, AudioListener> listenerMap = new HashMap<>();

    /**
     * Non-null from registerBroadCastRec until an unregister succeeds; it is handed mediaPlayMap
     * when built.
     */
    private NoisyBroadCastReceiver receiver;

    /**
     * Source last given to the voice player; set when instance is built or switched and cleared
     * with it, so it is non-null whenever instance is.
     */
    private String currentPlayingPath = null;

    private MediaPlayerHelper instance;

    /**
     * Callback from the latest playVoice call; the PlaybackCallback built in playVoice reads this
     * field each time it fires, so results reach whichever callback is stored at that moment.
     */
    private JSCallback mPlayVoiceCallBack = null;

    /**
     * Null options or an unknown id yield null, which every caller treats as a silent no-op; a
     * missing audioId key becomes a lookup of the null key.
     */
    private AudioListener getListener(JSONObject options) {
        if (options == null) {
            return null;
        }
        String audioId = options.containsKey(TAG_AUDIO_ID) ? options.getString(TAG_AUDIO_ID) : null;
        return listenerMap.get(audioId);
    }

    /**
     * Same lookup as getListener but against the player map; used by every per-context playback
     * and getter method.
     */
    private MediaPlayerHelper getMedia(JSONObject options) {
        if (options == null) {
            return null;
        }
        String audioId = options.containsKey(TAG_AUDIO_ID) ? options.getString(TAG_AUDIO_ID) : null;
        return mediaPlayMap.get(audioId);
    }

    /**
     * Called by the create methods only when their put left the map at size one, that is, when the
     * map was empty before.
     */
    private void registerBroadCastRec() {
        IntentFilter filter = new IntentFilter();
        receiver = new NoisyBroadCastReceiver(mediaPlayMap);
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        mQASDKInstance.getContext().registerReceiver(receiver, filter);
    }

    /**
     * receiver is cleared only if unregistering succeeds; a failure is caught so that destroy and
     * release carry on with their teardown.
     */
    private void unRegisterBroadcastRec() {
        if (receiver != null) {
            try {
                mQASDKInstance.getContext().unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception ex) {
                new StringBuilder().append("Unregister receiver failed, ").append(ex.toString());
            }

        }
    }

    /**
     * Uses the caller-chosen audioContext value as the id. If a player already exists for it,
     * nothing new is built and the same id is returned, so repeat calls are idempotent. Returns
     * null when options or the key is missing.
     */
    @JSMethod(uiThread = false)
    public String createAudioContext(JSONObject options) {
        if (options == null) {
            return null;
        }
        if (!options.containsKey(TAG_AUDIO_CONTEXT)) {
            return null;
        }
        String id = options.getString(TAG_AUDIO_CONTEXT);
        MediaPlayerHelper helper = mediaPlayMap.get(id);
        if (helper != null) {
            return id;
        }
        AudioListener listener = new AudioListener();
        listenerMap.put(id, listener);
        helper = new MediaPlayerHelper(mQASDKInstance, listener);
        mediaPlayMap.put(id, helper);
        // Size one here means this put filled an empty map, so the receiver is registered for the
        // first live context only.
        if (mediaPlayMap.size() == 1) {
            registerBroadCastRec();
        }
        return id;
    }

    /**
     * Builds its own id from a random UUID with the dashes removed, leaving 32 hexadecimal
     * characters; setup is otherwise the same as createAudioContext.
     */
    @JSMethod(uiThread = false)
    public String createInnerAudioContext() {
        String id = UUID.randomUUID().toString().replace("-", "");
        AudioListener listener = new AudioListener();
        listenerMap.put(id, listener);
        MediaPlayerHelper helper = new MediaPlayerHelper(mQASDKInstance, listener);
        mediaPlayMap.put(id, helper);
        if (mediaPlayMap.size() == 1) {
            registerBroadCastRec();
        }
        return id;
    }

    /**
     * Releases the helper before dropping both map entries; an unknown id returns without touching
     * any state. Removing the last context unregisters the receiver, mirroring registration in the
     * create methods.
     */
    @JSMethod(uiThread = false)
    public void destroy(JSONObject options) {
        String id = options.containsKey(TAG_AUDIO_ID) ? options.getString(TAG_AUDIO_ID) : null;
        MediaPlayerHelper helper = mediaPlayMap.get(id);
        if (helper == null) {
            return;
        }
        helper.release();
        mediaPlayMap.remove(id);
        listenerMap.remove(id);
        if (mediaPlayMap.isEmpty()) {
            unRegisterBroadcastRec();
        }
    }

    /**
     * Always reports the same two sources, auto and mic, in an audioSources array; nothing is
     * queried.
     */
    @JSMethod(uiThread = false)
    public void getAvailableAudioSources(JSCallback callback) {
        List<Object> objects = new ArrayList<>();
        objects.add("auto");
        objects.add("mic");
        JSONArray arry = new JSONArray(objects);
        JSONObject ret = new JSONObject();
        ret.put("audioSources", arry);
        callback.invoke(Result.builder().success(ret));
    }

    /**
     * Passes the helper's buffered position through unchanged, or returns 0 for an unknown
     * context.
     */
    @JSMethod(uiThread = false)
    public int getBuffered(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return 0;
        }
        int buffer = helper.getBufferedPosition();
        return buffer;
    }

    /**
     * Converts the helper's milliseconds to seconds with BigDecimal; dividing by 1000 always gives
     * a terminating decimal, so the exact divide cannot throw. Example: 12345 ms becomes 12.345.
     * An unknown context yields 0.
     */
    @JSMethod(uiThread = false)
    public float getCurrentTime(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return 0;
        }
        BigDecimal value = new BigDecimal(helper.getCurrentPosition());
        return value.divide(new BigDecimal(1000)).floatValue();
    }

    @JSMethod(uiThread = false)
    public float getDuration(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return 0;
        }
        int duration = helper.getDuration();
        // A duration of -1 from the helper is returned as -1 instead of being scaled to -0.001.
        if (duration == -1) {
            return -1;
        }
        BigDecimal value = new BigDecimal(duration);
        return value.divide(new BigDecimal(1000)).floatValue();
    }

    /**
     * An unknown context reports false, that is, not paused.
     */
    @JSMethod(uiThread = false)
    public boolean getPaused(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return false;
        }
        return helper.isPausing();
    }

    /**
     * Every off method follows one pattern: for a known context it first answers the given
     * callback with an empty callback result, then clears one listener slot; for an unknown
     * context neither happens. offCanplay clears setOnPlay, the slot onCanplay fills.
     */
    @JSMethod(uiThread = false)
    public void offCanplay(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnPlay(null);
    }

    @JSMethod(uiThread = false)
    public void offEnded(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnEnded(null);
    }

    @JSMethod(uiThread = false)
    public void offError(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnError(null);
    }

    @JSMethod(uiThread = false)
    public void offPause(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnPause(null);
    }

    /**
     * offPlay clears setOnResume, the slot onPlay fills.
     */
    @JSMethod(uiThread = false)
    public void offPlay(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnResume(null);
    }

    /**
     * offSeeked clears setOnTimeUpdate, matching onSeeked.
     */
    @JSMethod(uiThread = false)
    public void offSeeked(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnTimeUpdate(null);
    }

    @JSMethod(uiThread = false)
    public void offSeeking(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnSeek(null);
    }

    @JSMethod(uiThread = false)
    public void offStop(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnStop(null);
    }

    /**
     * offTimeUpdate clears setOnProgress and offWaiting clears setOnSeekEnd, each the slot its on
     * counterpart fills.
     */
    @JSMethod(uiThread = false)
    public void offTimeUpdate(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnProgress(null);
    }

    @JSMethod(uiThread = false)
    public void offWaiting(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }
        listener.setOnSeekEnd(null);
    }

    /**
     * Activity teardown runs the full release of context players, receiver and voice player.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        release();
    }

    /**
     * Each on method stores the callback in one listener slot, replacing any earlier one, so a
     * context keeps one callback per event; onCanplay uses the setOnPlay slot.
     */
    @JSMethod(uiThread = false)
    public void onCanplay(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnPlay(callback);
    }

    @JSMethod(uiThread = false)
    public void onEnded(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnEnded(callback);
    }

    @JSMethod(uiThread = false)
    public void onError(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnError(callback);
    }

    @JSMethod(uiThread = false)
    public void onPause(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnPause(callback);
    }

    /**
     * onPlay fills setOnResume, not setOnPlay, which onCanplay uses.
     */
    @JSMethod(uiThread = false)
    public void onPlay(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnResume(callback);
    }

    /**
     * onSeeked, onTimeUpdate and onWaiting fill setOnTimeUpdate, setOnProgress and setOnSeekEnd
     * respectively.
     */
    @JSMethod(uiThread = false)
    public void onSeeked(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnTimeUpdate(callback);
    }

    @JSMethod(uiThread = false)
    public void onSeeking(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnSeek(callback);
    }

    @JSMethod(uiThread = false)
    public void onStop(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnStop(callback);
    }

    @JSMethod(uiThread = false)
    public void onTimeUpdate(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnProgress(callback);
    }

    @JSMethod(uiThread = false)
    public void onWaiting(JSONObject options, JSCallback callback) {
        AudioListener listener = getListener(options);
        if (listener == null) {
            return;
        }
        listener.setOnSeekEnd(callback);
    }

    /**
     * Acts only on context players; the voice player is paused through pauseVoice.
     */
    @JSMethod(uiThread = false)
    public void pause(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        helper.pause(true);
     }

    /**
     * Fails when no voice player exists, that is, before the first playVoice or after stopVoice or
     * release.
     */
    @JSMethod(uiThread = false)
    public void pauseVoice(JSCallback callback) {
        if (instance == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Media player is not playing"));
            }
            return;
        }
        instance.pause(true);
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * Resumes the existing player without setting a source; the source comes from setSrc.
     */
    @JSMethod(uiThread = false)
    public void play(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        helper.resume();
    }

    /**
     * Without filePath the call fails at once and the callback is not stored.
     */
    @JSMethod(uiThread = false)
    public void playVoice(JSONObject options, JSCallback callback) {
        if (!options.containsKey(TAG_FILEPATH)) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Play voice must contain filePath param"));
            }
            return;
        }
        String playUrl = options.getString(TAG_FILEPATH);
        new StringBuilder().append("play voice url is:").append(playUrl);
        // The voice player is a single shared instance kept outside mediaPlayMap, so the noisy
        // receiver and the per-context methods never reach it; in the shown code, stopVoice and
        // release() are the paths that release it and clear it to null.
        if (instance == null) {
            // Forwards player results to mPlayVoiceCallBack, read when each event fires rather
            // than captured here, so later playVoice calls redirect results without rebuilding the
            // player.
            PlaybackCallback listener = new PlaybackCallback() {
                @Override
                public void onSuccess() {
                    if (mPlayVoiceCallBack != null) {
                        mPlayVoiceCallBack.invoke(Result.builder().success());
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (mPlayVoiceCallBack != null) {
                        mPlayVoiceCallBack.invoke(Result.builder().fail(msg));
                    }
                }
            };
            AudioListener internalListener = new AudioListener(listener);
            // create the media player instance used for voice playback
            instance = new MediaPlayerHelper(mQASDKInstance, internalListener);

            // set player source
            instance.setSource(playUrl);
            currentPlayingPath = playUrl;
        } else {
            // change source if needed
            if (!currentPlayingPath.equals(playUrl)) {
                // stop last source play task
                instance.stop();
                instance.setSource(playUrl);
                currentPlayingPath = playUrl;
            }
        }
        // toggle play or pause action
        instance.togglePlayPause();
        // Stored after togglePlayPause, so any result raised during that toggle still goes to the
        // previous call's callback.
        mPlayVoiceCallBack = callback;
    }

    /**
     * Teardown order: context players are released, both maps and the receiver cleared, then the
     * voice player is stopped, released and forgotten. The pending voice callback is dropped
     * without being invoked, unlike in stopVoice. Reached from onActivityDestroy and destroy().
     */
    public void release() {
        for (Map.Entry<String, MediaPlayerHelper> entry : mediaPlayMap.entrySet()) {
            MediaPlayerHelper helper = entry.getValue();
            helper.release();
        }
        mediaPlayMap.clear();
        listenerMap.clear();
        unRegisterBroadcastRec();
        if (instance != null) {
            instance.stop();
            instance.release();
            instance = null;
            currentPlayingPath = null;
        }
        mPlayVoiceCallBack = null;
    }

    @JSMethod(uiThread = false)
    public void seek(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        // The seek value goes to seekTo unscaled, unlike setStartTime, which multiplies by 1000; a
        // missing value seeks to 0.
        int position = options.containsKey(TAG_SEEK) ? options.getInteger(TAG_SEEK) : 0;
        helper.seekTo(position);

    }

    @JSMethod(uiThread = false)
    public void setAutoPlay(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        // A missing autoPlay turns auto play off.
        boolean autoPlay = options.containsKey(TAG_AUTO_PLAY) ? options.getBoolean(TAG_AUTO_PLAY) : false;
        helper.setAutoPlay(autoPlay);
    }

    @JSMethod(uiThread = false)
    public void setInnerAudioOption(JSONObject options) {
        // No context is looked up: the flag goes to a static MediaPlayerHelper setter and defaults
        // to true when absent.
        boolean mixWithOther = options.containsKey(TAG_MIX) ? options.getBoolean(TAG_MIX) : true;
        MediaPlayerHelper.setGlobalMute(mixWithOther);
    }

    @JSMethod(uiThread = false)
    public void setLoop(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        // A missing loop turns looping off.
        boolean loop = options.containsKey(TAG_LOOP) ? options.getBoolean(TAG_LOOP) : false;
        helper.setLooping(loop);
    }

    @JSMethod(uiThread = false)
    public void setSrc(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        // A missing src becomes null and is still passed to isSameSource and setSource.
        String src = options.containsKey(TAG_SRC) ? options.getString(TAG_SRC) : null;

        // The source is replaced only when it differs, so re-sending the current src leaves the
        // player's source as it is.
        if (!helper.isSameSource(src)) {
            helper.setSource(src);
        }

        // Toggles only when auto play is on and either src differs or the player is not playing;
        // this second isSameSource check runs after any setSource above.
        if ((!helper.isSameSource(src) || !helper.isPlaying()) && helper.isAutoPlay()) {
            helper.togglePlayPause();
        }
    }

    @JSMethod(uiThread = false)
    public void setStartTime(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        // Example: startTime 5 gives a seek position of 5000; a missing key gives 0.
        int seekPosition = options.containsKey(TAG_START_TIME) ? options.getInteger(TAG_START_TIME) : 0;
        // seconds to milliseconds
        helper.setSeekPosition(seekPosition * 1000);
    }

    @JSMethod(uiThread = false)
    public void setVolume(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        // A missing or non-numeric volume falls back to the current volume, so setVolume
        // re-applies the same value; numeric values pass through Attributes.getFloat with 1 as its
        // last argument.
        float currentVolume = helper.getVolume();
        float userVolume = options.containsKey(TAG_VOLUME) && options.get(TAG_VOLUME) instanceof Number
            ? Attributes.getFloat(mQASDKInstance, options.getFloat(TAG_VOLUME), 1) : currentVolume;
        helper.setVolume(userVolume);
    }

    @JSMethod(uiThread = false)
    public void stop(JSONObject options) {
        MediaPlayerHelper helper = getMedia(options);
        if (helper == null) {
            return;
        }
        // Stops the player but keeps the context and both map entries, unlike destroy.
        helper.stop();
    }

    /**
     * Ends the voice player fully, so the next playVoice builds a new one. The stored playVoice
     * callback is answered with success before the caller's callback, then cleared.
     */
    @JSMethod(uiThread = false)
    public void stopVoice(JSCallback callback) {
        if (instance == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Media player is not in pause or playing state"));
            }
            return;
        }
        instance.stop();
        instance.release();
        instance = null;
        currentPlayingPath = null;
        if (mPlayVoiceCallBack != null) {
            mPlayVoiceCallBack.invoke(Result.builder().success());
        }
        mPlayVoiceCallBack = null;
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * Module teardown; the same full release as on activity destroy.
     */
    @Override
    public void destroy() {
        release();
    }

    /**
     * Result hook that playVoice wraps in an AudioListener; its two methods forward success or a
     * failure message to the stored playVoice callback.
     */
    public interface PlaybackCallback {
        void onSuccess();

        void onFail(String msg);
    }
}
