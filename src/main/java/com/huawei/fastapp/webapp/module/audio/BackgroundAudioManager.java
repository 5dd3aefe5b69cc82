/*
 * Exposes a background audio player to script code. Script-callable setters cache track settings
 * (source, title, start time, metadata) in fields and forward them to the service binder once one
 * is connected. bindBackgroundService picks a service class from the current process name, then
 * starts and binds that service. When the connection arrives, bindDataAfterConnected replays the
 * cached fields and the shared AudioListener into the binder, so values set before connecting
 * still take effect. Event methods store script callbacks on that listener, and activity lifecycle
 * hooks pause, resume, or fully unbind and reset the module.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.PlaybackController;
import com.huawei.fastapp.AudioModuleConfig;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudio;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService0;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService1;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService2;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService3;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService4;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService5;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * BackgroundAudioManager module
 *
 */
public class BackgroundAudioManager extends QASDKEngine.DestroyableModule implements PlaybackController.Listener {

    private static final String TAG = "BackgroundAudioManager";

    /**
     * Last requested source. It is replayed to the binder on connect and reported as dataUrl by
     * getBackgroundAudioPlayerState.
     */
    private String src = null;

    /**
     * Value passed to setTimerSeconds. It stays 0 when it was never set or when the key was
     * missing.
     */
    private int startTime = 0;

    private String title = null;

    private String epName = null;

    private String singer = null;

    private String coverUrl = null;

    /**
     * When non-null, a connection callback exists and has not been torn down; unBindAudioService
     * keys off this. It is reused across repeated bindBackgroundService calls.
     */
    private ServiceConnection conn = null;

    /**
     * Assigned only in onServiceConnected. Binding is asynchronous, so calls made before then only
     * update fields or return defaults.
     */
    private BackgroundAudio.AudioBinder audioBinder = null;

    /**
     * Shared holder of script callbacks. It is dropped on service disconnect and on clearData, so
     * callbacks must be registered again afterwards.
     */
    private AudioListener listener = null;

    /**
     * The intent used for the current start and bind. It is kept so that unBindAudioService stops
     * the same service class, and it is nulled after stopping.
     */
    private Intent mServiceIntent;

    /**
     * Created lazily and only with an Activity context; every user checks it for null.
     */
    private PlaybackController mFloatBallManager;

    /**
     * Gives each listed launcher process its own service class. For example, the process named
     * LAUNCHER_PACKAGE_2 binds BackgroundAudioService2.
     */
    private static final Map<String, Class<?>> PROCESS_MAP = new HashMap<String, Class<?>>();

    static {
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_0, BackgroundAudioService0.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1, BackgroundAudioService1.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2, BackgroundAudioService2.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3, BackgroundAudioService3.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4, BackgroundAudioService4.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5, BackgroundAudioService5.class);
    }

    // Constant

    private static final String TAG_COVER_IMG_URL = "coverImgUrl";

    private static final String TAG_EPNAME = "epName";

    private static final String TAG_SINGER = "singer";

    private static final String TAG_START_TIME = "startTime";

    private static final String TAG_TITLE = "title";

    private static final String TAG_SRC = "src";

    /**
     * JSON key read by both seek and seekBackgroundAudio.
     */
    private static final String TAG_SEEK = "seek";

    /**
     * Builds the connection callback only once, then starts and binds the service. This happens
     * only when the instance is a FastSDKInstance; otherwise nothing is bound and audioBinder
     * stays null.
     */
    private void bindBackgroundService() {
        if (conn == null) {
            conn = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // called after service establish
                    Log.d(TAG, "bindAudioService: onServiceConnected iBinder|" + iBinder.toString());

                    // Only an AudioBinder is accepted; any other binder leaves audioBinder null
                    // and the cached data unsent.
                    if (iBinder instanceof BackgroundAudio.AudioBinder) {
                        audioBinder = ((BackgroundAudio.AudioBinder) iBinder);
                        // audioBinder can not be null
                        bindDataAfterConnected();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // The listener is cleared together with the binder, so event callbacks
                    // registered earlier are lost after a disconnect.
                    audioBinder = null;
                    listener = null;
                }
            };
        }

        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;

            // Get current process name
            String processName = PackageNameUtil
                    .getCurrentProcessName(mQASDKInstance.getContext().getApplicationContext());

            // An unknown process name, or a null one, yields null here and falls through to the
            // default service.
            Class targetService = PROCESS_MAP.get(processName);

            // Fall back to the default service.
            if (targetService == null) {
                targetService = BackgroundAudio.class;
            }

            Intent serviceIntent = new Intent(mQASDKInstance.getContext().getApplicationContext(),
                    targetService);

            // audio need some data, we init it here
            AudioModuleConfig.getInstance().init(instance);

            // ensure service is running always
            mQASDKInstance.getContext().startService(serviceIntent);

            // The result is only logged; the actual binder arrives later through
            // onServiceConnected.
            boolean isBind = mQASDKInstance.getContext().bindService(serviceIntent, conn,
                    Context.BIND_AUTO_CREATE);

            // Recorded only after bindService has been called, so unBindAudioService never unbinds
            // a connection that was never bound.
            mServiceIntent = serviceIntent;

            Log.d(TAG, "onServiceConnection: " + isBind);
        }
    }

    /**
     * Replays state that was cached while unbound. The listener and SDK instance are attached
     * before any playSource call, so they are in place when playback begins.
     */
    private void bindDataAfterConnected() {
        // init param from api call
        if (audioBinder != null) {
            audioBinder.setAudioListener(listener);

            // attach the SDK instance
            audioBinder.attachInstance(mQASDKInstance);
            // When the service reports that it stopped, the module unbinds and stops it, which
            // nulls conn and audioBinder.
            audioBinder.setStopServiceListener2(new BackgroundAudio.StopServiceListener() {
                @Override
                public void onServiceStop() {
                    unBindAudioService();
                }
            });
            audioBinder.setTimerSeconds(startTime);
            audioBinder.setTitle(singer);
            audioBinder.setMode(title);
            audioBinder.setArtist(coverUrl);
            audioBinder.setAlbum(epName);
            // Playback starts here only if a non-empty source was cached; otherwise only the
            // metadata is pushed.
            if (!TextUtils.isEmpty(src)) {
                audioBinder.playSource(src);
            }

        }
    }

    /**
     * Returns the cached state to its initial values. It runs after unBindAudioService in
     * onActivityDestroy, and mServiceIntent is left for that method to clear.
     */
    private void clearData() {
        audioBinder = null;
        listener = null;
        conn = null;
        src = null;
        startTime = 0;
        mFloatBallManager = null;
        title = null;
        coverUrl = null;
        epName = null;
        singer = null;
    }

    /**
     * Init single page float ball.
     */
    private void initSinglePageFloatBall() {
        // An existing controller is kept, so repeated calls create at most one.
        if (mFloatBallManager != null) {
            return;
        }

        // The controller requires an Activity context; with any other context the float ball stays
        // null.
        if (mQASDKInstance.getContext() instanceof Activity) {
            try {
                mFloatBallManager = new PlaybackController(mQASDKInstance.getContext(), this);
            } catch (Exception e) {
                // A construction failure is logged and leaves the controller null, and callers
                // carry on without a float ball.
                Log.e(TAG, "Get an exception = " + e.toString());
            }
        }
    }

    /**
     * Does nothing when conn is null, so repeated destroy calls have no further effect.
     */
    private void unBindAudioService() {
        if (conn != null) {
            if (mFloatBallManager != null) {
                mFloatBallManager.hide();
            }

            if (mServiceIntent != null) {
                mQASDKInstance.getContext().unbindService(conn);

                mQASDKInstance.getContext().stopService(mServiceIntent);
                // Nulling the intent prevents a second stopService on a later call.
                mServiceIntent = null;
            }
            audioBinder = null;
            conn = null;
        }
    }

    /**
     * If the key is missing, the stored cover URL becomes null rather than keeping its old value.
     * setEpName, setSinger, setSrc, setStartTime and setTitle follow the same pattern.
     */
    @JSMethod(uiThread = false)
    public void coverImgUrl(JSONObject param) {
        String coverUrl = null;

        if (param.containsKey(TAG_COVER_IMG_URL)) {
            coverUrl = param.getString(TAG_COVER_IMG_URL);
        }

        this.coverUrl = coverUrl;
        if (audioBinder != null) {
            audioBinder.setArtist(this.coverUrl);
        }
    }

    @Override
    public void destroy() {
        unBindAudioService();
    }

    /**
     * Binds the service, creates the shared listener if it does not exist yet, and links the
     * listener to the float ball controller. That controller may be null when the context is not
     * an Activity.
     */
    @JSMethod(uiThread = false)
    public void getBackgroundAudioManager() {
        // If service not started, start it.
        bindBackgroundService();
        if (listener == null) {
            listener = new AudioListener();
        }

        // Init singlePage float ball.
        initSinglePageFloatBall();

        listener.setPlayerControl(mFloatBallManager);
    }

    /**
     * Before connection it reports failure through the callback. Otherwise status is 0 when
     * paused, 1 when not paused with a position above 0, and 2 otherwise.
     */
    @JSMethod(uiThread = false)
    public void getBackgroundAudioPlayerState(JSCallback callback) {
        if (audioBinder == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Media player is not init, cannot get state"));
            }
            return;
        }

        JSONObject json = new JSONObject();

        json.put("duration", audioBinder.getBufferedPosition());
        // Integer division by 1000, so a position of 12500 is reported as 12.
        json.put("currentPosition", audioBinder.getCurrentPosition() / 1000);

        if (audioBinder.isPaused()) {
            json.put("status", 0);
        } else if (audioBinder.getCurrentPosition() > 0) {
            json.put("status", 1);
        } else {
            json.put("status", 2);
        }

        json.put("downloadPercent", audioBinder.getDuration());
        json.put("dataUrl", src);

        if (callback != null) {
            callback.invoke(Result.builder().success(json));
        }
    }

    /**
     * This getter and the three below return 0, or false for getPaused, before the binder
     * connects; a caller cannot tell that apart from a real zero.
     */
    @JSMethod(uiThread = false)
    public int getBuffered(JSONObject param) {
        if (audioBinder != null) {
            return audioBinder.getDuration();
        }

        return 0;
    }

    @JSMethod(uiThread = false)
    public int getCurrentTime(JSONObject param) {
        if (audioBinder != null) {
            return audioBinder.getCurrentPosition();
        }

        return 0;
    }

    @JSMethod(uiThread = false)
    public int getDuration() {
        if (audioBinder != null) {
            return audioBinder.getBufferedPosition();
        }

        return 0;
    }

    @JSMethod(uiThread = false)
    public boolean getPaused(JSONObject param) {
        if (audioBinder != null) {
            return audioBinder.isPaused();
        }

        return false;
    }

    /**
     * Overridden hook that returns the cached title, or an empty string when none is set.
     */
    @Override
    public String getTitle() {
        if (title != null) {
            return title;
        }

        return "";
    }

    /**
     * Each off* method clears one listener slot, and only if a listener exists. The callback
     * passed in is invoked once as an acknowledgement and is not stored; with no listener it is
     * never invoked.
     */
    @JSMethod(uiThread = false)
    public void offCanplay(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnPlay(null);
    }

    @JSMethod(uiThread = false)
    public void offEnded(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnEnded(null);
    }

    @JSMethod(uiThread = false)
    public void offError(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnError(null);
    }

    @JSMethod(uiThread = false)
    public void offPause(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnPause(null);
    }

    @JSMethod(uiThread = false)
    public void offPlay(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnResume(null);
    }

    /**
     * Clears the time-update slot, which is the same slot that onSeeked fills.
     */
    @JSMethod(uiThread = false)
    public void offSeeked(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnTimeUpdate(null);
    }

    @JSMethod(uiThread = false)
    public void offSeeking(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnSeek(null);
    }

    @JSMethod(uiThread = false)
    public void offStop(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnStop(null);
    }

    @JSMethod(uiThread = false)
    public void offTimeUpdate(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnProgress(null);
    }

    @JSMethod(uiThread = false)
    public void offWaiting(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        if (callback != null) {
            callback.invoke(Result.builder().callback());
        }

        listener.setOnSeekEnd(null);
    }

    /**
     * Unbinding must come first: clearData nulls conn, after which unBindAudioService would do
     * nothing and the service would keep running.
     */
    @Override
    public void onActivityDestroy() {
        unBindAudioService();
        clearData();
    }

    /**
     * Leaving the page pauses playback through pauseByUser. This is a no-op until the binder
     * connects.
     */
    @Override
    public void onActivityPause() {
        if (audioBinder != null) {
            audioBinder.pauseByUser();
        }
    }

    /**
     * Counterpart of onActivityPause; it resumes playback only when a binder is connected.
     */
    @Override
    public void onActivityResume() {
        if (audioBinder != null) {
            audioBinder.resume();
        }
    }

    /**
     * Unlike the on* methods further down, the three onBackgroundAudio* methods create the
     * listener when it is missing, so they work before getBackgroundAudioManager.
     */
    @JSMethod(uiThread = false)
    public void onBackgroundAudioPause(JSCallback callback) {
        if (listener == null) {
            listener = new AudioListener();
        }

        listener.setOnPause(callback);
    }

    @JSMethod(uiThread = false)
    public void onBackgroundAudioPlay(JSCallback callback) {
        if (listener == null) {
            listener = new AudioListener();
        }

        listener.setOnResume(callback);
    }

    @JSMethod(uiThread = false)
    public void onBackgroundAudioStop(JSCallback callback) {
        if (listener == null) {
            listener = new AudioListener();
        }

        listener.setOnStop(callback);
    }

    /**
     * This and the other on* registrations are silently ignored until a listener exists.
     */
    @JSMethod(uiThread = false)
    public void onCanplay(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnPlay(callback);
    }

    @JSMethod(uiThread = false)
    public void onEnded(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnEnded(callback);
    }

    @JSMethod(uiThread = false)
    public void onError(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnError(callback);
    }

    /**
     * Registers the next-track callback; there is no matching off method.
     */
    @JSMethod(uiThread = false)
    public void onNext(JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnNext(callback);
    }

    @JSMethod(uiThread = false)
    public void onPause(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnPause(callback);
    }

    @JSMethod(uiThread = false)
    public void onPlay(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnResume(callback);
    }

    /**
     * Registers the previous-track callback; there is no matching off method.
     */
    @JSMethod(uiThread = false)
    public void onPrev(JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnPrev(callback);
    }

    @JSMethod(uiThread = false)
    public void onSeeked(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnTimeUpdate(callback);
    }

    @JSMethod(uiThread = false)
    public void onSeeking(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnSeek(callback);
    }

    @JSMethod(uiThread = false)
    public void onStop(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnStop(callback);
    }

    @JSMethod(uiThread = false)
    public void onTimeUpdate(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnProgress(callback);
    }

    @JSMethod(uiThread = false)
    public void onWaiting(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }

        listener.setOnSeekEnd(callback);
    }

    /**
     * Gives no feedback; pauseBackgroundAudio is the variant that reports success or failure.
     */
    @JSMethod(uiThread = false)
    public void pause() {
        if (audioBinder != null) {
            audioBinder.pause();
        }
    }

    @JSMethod(uiThread = false)
    public void pauseBackgroundAudio(JSONObject param, JSCallback callback) {
        if (audioBinder != null) {
            audioBinder.pause();
            if (callback != null) {
                callback.invoke(Result.builder().success());
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Player is not init."));
            }
        }
    }

    /**
     * Ensures the service is bound on every call. A call made before connection reaches the binder
     * only through bindDataAfterConnected playing a cached non-empty src.
     */
    @JSMethod(uiThread = false)
    public void play() {
        // If service not started, start it.
        bindBackgroundService();

        if (audioBinder != null) {
            audioBinder.play();
        }

        // The float ball is created and shown only in this branch, when no listener has been set
        // up yet.
        if (listener == null) {
            // No listener yet: show the float ball
            initSinglePageFloatBall();
            if (mFloatBallManager != null) {
                mFloatBallManager.show();
            }
        }

    }

    /**
     * Keys missing from param keep their previous values, unlike the single-field setters. The
     * success callback is sent right away, even when playback will only start after an
     * asynchronous bind.
     */
    @JSMethod(uiThread = false)
    public void playBackgroundAudio(JSONObject param, JSCallback callback) {
        if (param == null) {
            return;
        }

        if (param.containsKey(TAG_SRC)) {
            src = param.getString(TAG_SRC);
        }

        if (param.containsKey(TAG_TITLE)) {
            title = param.getString(TAG_TITLE);
        }

        if (param.containsKey(TAG_COVER_IMG_URL)) {
            coverUrl = param.getString(TAG_COVER_IMG_URL);
        }

        // Creates the listener and float ball link on the first call, the same way
        // getBackgroundAudioManager does.
        if (listener == null) {
            listener = new AudioListener();

            // Init singlePage float ball.
            initSinglePageFloatBall();
            listener.setPlayerControl(mFloatBallManager);
        }

        if (audioBinder != null) {
            audioBinder.playSource(src);
        } else {
            // Not yet connected, so playback of the cached src is deferred to
            // bindDataAfterConnected.
            bindBackgroundService();
        }

        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * A missing key seeks to 0. The value is passed through unchanged and silently dropped when no
     * binder is connected.
     */
    @JSMethod(uiThread = false)
    public void seek(JSONObject param) {
        int time = 0;
        if (param.containsKey(TAG_SEEK)) {
            time = param.getInteger(TAG_SEEK);
        }

        if (audioBinder != null) {
            audioBinder.seekTo(time);
        }
    }

    /**
     * A null param returns without invoking the callback; otherwise the callback reports whether a
     * binder was present.
     */
    @JSMethod(uiThread = false)
    public void seekBackgroundAudio(JSONObject param, JSCallback callback) {
        if (param == null) {
            return;
        }

        // Get time from param
        int time = 0;

        if (param.containsKey(TAG_SEEK)) {
            time = param.getInteger(TAG_SEEK);
        }

        if (audioBinder != null) {
            audioBinder.seekTo(time);
            if (callback != null) {
                callback.invoke(Result.builder().success());
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Player is not init"));
            }
        }
    }

    @JSMethod(uiThread = false)
    public void setEpName(JSONObject param) {
        String epName = null;

        if (param.containsKey(TAG_EPNAME)) {
            epName = param.getString(TAG_EPNAME);
        }

        this.epName = epName;
        if (audioBinder != null) {
            audioBinder.setAlbum(this.epName);
        }
    }

    @JSMethod(uiThread = false)
    public void setSinger(JSONObject param) {
        String singer = null;

        if (param.containsKey(TAG_SINGER)) {
            singer = param.getString(TAG_SINGER);
        }

        this.singer = singer;
        if (audioBinder != null) {
            audioBinder.setTitle(this.singer);
        }
    }

    /**
     * A missing key sets src to null. When connected, playback starts at once; otherwise
     * bindDataAfterConnected plays the source later if it is non-empty.
     */
    @JSMethod(uiThread = false)
    public void setSrc(JSONObject param) {
        String src = null;

        if (param.containsKey(TAG_SRC)) {
            src = param.getString(TAG_SRC);
        }

        this.src = src;

        // If service not started, start it.
        bindBackgroundService();

        if (audioBinder != null) {
            audioBinder.playSource(this.src);
        }
    }

    /**
     * A missing key resets the start time to 0 for the current and any later connection.
     */
    @JSMethod(uiThread = false)
    public void setStartTime(JSONObject param) {
        int startTime = 0;

        if (param.containsKey(TAG_START_TIME)) {
            startTime = param.getInteger(TAG_START_TIME);
        }

        this.startTime = startTime;
        if (audioBinder != null) {
            audioBinder.setTimerSeconds(this.startTime);
        }
    }

    /**
     * The cached title is also what getTitle reports to the float ball.
     */
    @JSMethod(uiThread = false)
    public void setTitle(JSONObject param) {
        String title = null;

        if (param.containsKey(TAG_TITLE)) {
            title = param.getString(TAG_TITLE);
        }

        this.title = title;
        Log.d(TAG, "SetTitle:" + this.title);
        if (audioBinder != null) {
            audioBinder.setMode(this.title);
        }
    }

    /**
     * Fire-and-forget stop that returns no feedback.
     */
    @JSMethod(uiThread = false)
    public void stop() {
        if (audioBinder != null) {
            audioBinder.stopAndClear();
        }
    }

    /**
     * Overridden hook with the same effect as stop. The service stays bound afterwards.
     */
    @Override
    public void stopBackGround() {
        if (audioBinder != null) {
            audioBinder.stopAndClear();
        }
    }

    /**
     * Stopping playback here does not unbind the service; that happens on activity destroy or when
     * the service reports that it stopped.
     */
    @JSMethod(uiThread = false)
    public void stopBackgroundAudio(JSONObject param, JSCallback callback) {
        if (audioBinder != null) {
            audioBinder.stopAndClear();
            if (callback != null) {
                callback.invoke(Result.builder().success());
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Player is not init"));
            }
        }
    }

}
