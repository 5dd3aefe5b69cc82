/*
 * Exposes audio playback to quick-app script as the system.audio module: the script writes fields
 * such as src, volume and loop and calls play, pause, stop and getPlayState, while a bound service
 * holds the real player and the module drives it through its binder. Assigning src resolves
 * realPlayUrl, starts and binds a per-process service, and once onServiceConnected stores the
 * binder, doPlayOnBind pushes every cached setting to it and then either starts playback or parks
 * it. Setters called before binding only update fields; after binding they also forward to the
 * binder. Player events return through the PlayerListener2 callbacks, which update currentTime and
 * duration and fire the script's on* callbacks.
 */
package com.huawei.fastapp.api.module.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AudioModuleConfig;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PlayerListener2;
import com.huawei.fastapp.ResidentFeatureManager2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.module.audio.service.BasePlayService;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * PlayerListener2 lets the bound service report events back; doPlayOnBind hands this instance to
 * the binder through setListener.
 */
@Module(name = "system.audio", enableAutoGen = false, globalRegistration = true, registerType = BatchMode.BATCH)
public class AudioModule extends QAModule implements PlayerListener2 {
    /**
     * Maps the current process name to the service class to start, so each listed process binds
     * its own service class; any other process falls back to BasePlayService in bindAudioService.
     */
    private static final Map<String, Class<?>> PROCESS_MAP = new HashMap<>();

    private static final String TAG = "AudioModule";

    private static final String STATE_STRING_PLAY = "play";
    private static final String STATE_STRING_PAUSE = "pause";
    private static final String STATE_STRING_STOP = "stop";
    private static final String STREAM_TYPE_MUSIC = "music";
    private static final String STREAM_TYPE_VOICECALL = "voicecall";

    /**
     * Address handed to the binder: a file URI for a local path resolved through FileUtils2,
     * otherwise src unchanged. It keeps its previous value when src is empty or a local path fails
     * to resolve.
     */
    private String realPlayUrl;
    /**
     * Set when play() arrives before the binder exists; doPlayOnBind consumes it and clears it.
     */
    private boolean shouldPlay = false;

    /**
     * Script-assigned listeners; null means nobody listens. They are fired with invokeAndKeepAlive
     * so each one can fire repeatedly.
     */
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onerror;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onplay;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onpause;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onended;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onnext;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onprevious;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback ontimeupdate;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onloadeddata;
    @JSField(target = "system.audio", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback ondurationchange;

    @JSField(alias = "src", readonly = false, target = "system.audio", targetType = TargetType.MODULE, uiThread = false)
    private String src;
    /**
     * Multiplied by 1000 whenever it goes to the binder, so 5 becomes 5000; onTimeUpdate
     * overwrites it with the value the player reports.
     */
    @JSField(alias = "currentTime", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private int currentTime;
    @JSField(alias = "duration", readonly = true, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private int duration;
    /**
     * NaN marks "never set": doPlayOnBind forwards it only when it is not NaN, so the player keeps
     * its own level until the script assigns one.
     */
    @JSField(alias = "volume", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private float volume = Float.NaN;
    @JSField(alias = "autoplay", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private boolean autoplay = false;
    @JSField(alias = "loop", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private boolean loop = false;
    @JSField(alias = "muted", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private boolean muted = false;
    @JSField(alias = "title", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private String title;
    @JSField(alias = "artist", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private String artist;
    @JSField(alias = "cover", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private String cover;
    @JSField(alias = "notificationVisible", readonly = false, target = "system.audio",
            targetType = TargetType.MODULE, uiThread = false)
    private boolean notificationVisible = true;
    /**
     * Holds only "music" or "voicecall"; setStreamType maps every other input to "music".
     */
    @JSField(alias = "streamType", readonly = false, target = "system.audio", targetType = TargetType.MODULE,
            uiThread = false)
    private String streamType = STREAM_TYPE_MUSIC;

    /**
     * Null until onServiceConnected; every forwarding setter checks it, so writes made before
     * binding live only in fields until doPlayOnBind applies them.
     */
    private BasePlayService.PlayerBinder audioBinder;
    private ServiceConnection conn;

    /**
     * Set by onComplete and cleared by onPlay and reset; while set, getCurrentTime zeroes
     * currentTime after a read.
     */
    private boolean isPlayEnd = false;

    /**
     * True only after the script assigned a positive currentTime; doPlayOnBind then restores that
     * position on the binder.
     */
    private boolean isSetPlayPos = false;

    static {
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_0, com.huawei.fastapp.api.module.audio.service
                .PlayService0.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1, com.huawei.fastapp.api.module.audio.service
                .PlayService1.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2, com.huawei.fastapp.api.module.audio.service
                .PlayService2.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3, com.huawei.fastapp.api.module.audio.service
                .PlayService3.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4, com.huawei.fastapp.api.module.audio.service
                .PlayService4.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5, com.huawei.fastapp.api.module.audio.service
                .PlayService5.class);
        PROCESS_MAP.put(PackageNameUtil.H5_PACKAGE, com.huawei.fastapp.api.module.audio.service
                .PlayServiceH5.class);
    }

    /**
     * Reports -1 for stopped states; for example, state -2 maps to "stop", so the result is -1
     * whatever time was.
     */
    private int getCurrentTime(int state, String playState, int time) {
        return playState.equals(STATE_STRING_STOP) || state == 0 ? -1 : time;
    }

    /**
     * Blanks the source to "" for stopped states, in the same way as getCurrentTime.
     */
    private String getSrcForPlayState(int state, String playState, String srcIn) {
        return playState.equals(STATE_STRING_STOP) || state == 0 ? "" : srcIn;
    }

    /**
     * When a manager exists, the volume argument is ignored and the result is the system level of
     * the chosen stream over its maximum, for example 6 of 15 gives 0.4. The 1.0f factor forces
     * float division; integer division would give 0 for anything below the maximum.
     */
    private float getVolumes(float volume, AudioManager manager) {
        float tmpVolume = volume;
        if (manager != null) {
            if (streamType.equals(STREAM_TYPE_VOICECALL)) {
                tmpVolume = manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 1.0f / manager
                        .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            } else {
                tmpVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / manager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        }

        return tmpVolume;
    }

    /**
     * Reactivates the "audio" resident feature if it was registered, then defers to the default
     * handling.
     */
    @Override
    public boolean onActivityBack() {
        ResidentFeatureManager2.getInstance().activateIfRegistered("audio");
        return super.onActivityBack();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // A playing binder is toggled off before unbinding, while the reference is still valid.
        if (null != audioBinder) {
            int playstate = audioBinder.getCurrentPosition2();
            if (playstate == 3 || playstate == 1) {
                audioBinder.release();
            }
        }
        // conn is nulled inside unBindAudioService, so a later src assignment builds a fresh
        // connection.
        unBindAudioService();
        unregisterBackgroundRun();
    }

    /**
     * A no-op before binding; unlike play(), a pause issued this early is not remembered.
     */
    @JSMethod(promise = false, target = "system.audio", targetType = TargetType.MODULE, uiThread = false)
    public void pause() {
        if (audioBinder != null) {
            audioBinder.pause();
        }
    }

    /**
     * Synchronized on the module, the same lock onServiceConnected holds while storing the binder,
     * so either the binder is visible here or shouldPlay is seen by doPlayOnBind. A null src fails
     * with code 203 through onerror; an empty string passes this check.
     */
    @JSMethod(promise = false, target = "system.audio", targetType = TargetType.MODULE, uiThread = false)
    public synchronized void play() {
        if (null == src) {
            FastLogUtils.print2Ide(Log.ERROR, "play with src is null");
            notifyFail(203, "play src not set", onerror);
            return;
        }

        if (null != audioBinder) {
            startPlay();
        } else {
            // bindAudioService时还没ready,等到ready后再决定是否play
            shouldPlay = true;
        }
    }

    /**
     * Callers guarantee audioBinder is non-null. Example: state 4 (pause) issues release(); state
     * 3 issues nothing, so a second play() does not turn playback back off.
     */
    private void startPlay() {
        int playstate = audioBinder.getCurrentPosition2();
        Log.i(TAG, " audio module startPlay playstate=" + playstate);
        // Play (the binder's release(), its play/pause toggle) is only issued when the state is neither 1 nor 3, the two values getPlayState
        // reports as "play".
        if (playstate != 3 && playstate != 1) {
            audioBinder.release();
        }
    }

    /**
     * A no-op before binding.
     */
    @JSMethod(promise = false, target = "system.audio", targetType = TargetType.MODULE, uiThread = false)
    public void stop() {
        if (audioBinder != null) {
            audioBinder.stop();
        }
    }

    /**
     * State mapping: -2, -1 and 0 become "stop", 4 becomes "pause", and every other value, such as
     * 1 or 3, becomes "play".
     */
    @JSMethod(promise = false, target = "system.audio", targetType = TargetType.MODULE, uiThread = false)
    public void getPlayState(JSCallback callback) {
        // -2: binder not connected yet
        int state = audioBinder != null ? audioBinder.getCurrentPosition2() : -2;
        String playState;
        switch (state) {
            case -2:
            case -1:
            case 0:
                playState = STATE_STRING_STOP;
                break;
            case 4:
                playState = STATE_STRING_PAUSE;
                break;
            default:
                playState = STATE_STRING_PLAY;
                break;
        }

        String uri = getSrcForPlayState(state, playState, src);
        // This overwrites the field itself, so after a stopped query a later read of currentTime
        // also returns -1 until the next time update.
        currentTime = getCurrentTime(state, playState, currentTime);

        float curVolume = volume;
        if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
            // Whenever an AudioManager is available, the reported volume is the system level of
            // the current streamType, not the module's volume field.
            Object service = mQASDKInstance.getContext().getSystemService(Context.AUDIO_SERVICE);
            AudioManager am = null;
            if (service instanceof AudioManager) {
                am = (AudioManager) service;
            }
            curVolume = getVolumes(volume, am);

            JSONObject json = new JSONObject();
            json.put("state", playState);
            json.put("src", uri);
            json.put("currentTime", currentTime);

            json.put("autoplay", autoplay);
            json.put("loop", loop);
            json.put("volume", curVolume);
            json.put("muted", muted);
            json.put("notificationVisible", notificationVisible);

            if (callback != null) {
                callback.invoke(Result.builder().success(json));
            }
        } else {
            // Fails when the instance or its context is missing.
            if (callback != null) {
                callback.invoke(Result.builder().fail("mQASDKInstance is null"));
            }
        }
    }

    /**
     * Clears position and duration state only; no script callback fires for a stop.
     */
    @Override
    public void onStop() {
        reset();
    }

    @Override
    public void onDurationChange(int millisecond) {
        // The raw value is stored for the script to read through duration; the callback carries
        // only a fixed label.
        duration = millisecond;
        if (ondurationchange != null) {
            ondurationchange.invokeAndKeepAlive(Result.builder().callback("onDurationChange"));
        }
    }

    @Override
    public void onComplete() {
        currentTime = 0;
        duration = 0;
        // isPlayEnd stays set until onPlay or reset clears it.
        isPlayEnd = true;

        // 音频已播放完成时，回调onended
        if (onended != null) {
            onended.invokeAndKeepAlive(Result.builder().callback("play ended"));
        }
    }

    @Override
    public void onRegOrUnregBackgroundRun(boolean isReg) {
        if (isReg) {
            registerBackgroundRun();
        } else {
            unregisterBackgroundRun();
        }
    }

    @Override
    public void onError(String errMsg) {
        // Both error paths reset position state before notifying; this one passes the message
        // string.
        reset();
        if (onerror != null) {
            onerror.invokeAndKeepAlive(Result.builder().callback(errMsg));
        }
    }

    @Override
    public void onError(int what, int extra) {
        Log.e(TAG, "onError: what=" + what + ",onerror= " + onerror);

        reset();
        if (onerror != null) {
            // Passes the player's what and extra codes through to the script unchanged.
            onerror.invokeAndKeepAlive(Result.builder().callback(what, extra));
        }
    }

    /**
     * Only FastSDKInstance hosts register; other instance types skip this silently.
     */
    private void registerBackgroundRun() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager2.getInstance().registerFeature(((FastSDKInstance) mQASDKInstance),
                    "system.audio", "audio");
        }
    }

    private void unregisterBackgroundRun() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager2.getInstance().unregisterFeature(((FastSDKInstance) mQASDKInstance),
                    "system.audio", "audio");
        }
    }

    @Override
    public void onPlay() {
        // Clearing isSetPlayPos here stops a later rebind from reapplying an old seek position.
        isPlayEnd = false;
        isSetPlayPos = false;
        if (onplay != null) {
            onplay.invokeAndKeepAlive(Result.builder().callback("play preparing"));
        }
    }

    @Override
    public void onNext() {
        if (onnext != null) {
            onnext.invokeAndKeepAlive(Result.builder().callback("onNext"));
        }
    }

    @Override
    public void onPrevious() {
        if (onprevious != null) {
            onprevious.invokeAndKeepAlive(Result.builder().callback("onPrevious"));
        }
    }

    @Override
    public void onPause() {
        if (onpause != null) {
            onpause.invokeAndKeepAlive(Result.builder().callback(STATE_STRING_PAUSE));
        }
    }

    @Override
    public void onTimeUpdate(int currentTimes) {
        // Stored for reads through currentTime; the callback only signals that the value changed.
        this.currentTime = currentTimes;
        if (ontimeupdate != null) {
            ontimeupdate.invokeAndKeepAlive(Result.builder().callback("onTimeUpdate"));
        }
    }

    @Override
    public void onLoadedData() {
        if (onloadeddata != null) {
            onloadeddata.invokeAndKeepAlive(Result.builder().callback("playing"));
        }
    }

    public String getSrc() {
        return src;
    }

    /**
     * Every assignment, even of the same value, re-resolves the address and reruns binding and
     * doPlayOnBind, which resets the data source on an existing binder.
     */
    public void setSrc(String src) {
        this.src = src;
        parseUri(src);
    }

    public int getCurrentTime() {
        // 播放结束后再返回currentTime,回到按时间顺序返回
        int tmpTime = currentTime;
        if (isPlayEnd) {
            currentTime = 0;
        }
        return tmpTime;
    }

    /**
     * Example: 5 sets isSetPlayPos and, if bound, calls seekTo2(5000); before binding,
     * doPlayOnBind applies it later. Zero or a negative value clears the flag, so binding restores
     * no position.
     */
    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        if (currentTime > 0) {
            isSetPlayPos = true;
        } else {
            isSetPlayPos = false;
        }
        if (audioBinder != null) {
            audioBinder.seekTo2(currentTime * 1000);
        }
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Reading any callback property yields null; only the setters store a callback.
     */
    public JSCallback getOndurationchange() {
        return null;
    }

    public void setOndurationchange(JSCallback ondurationchange) {
        this.ondurationchange = ondurationchange;
    }

    /**
     * Overwritten again by the next onDurationChange, onComplete or reset.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnerror(JSCallback cb) {
        onerror = cb;
    }

    public JSCallback getOnerror() {
        return null;
    }

    public void setOnplay(JSCallback cb) {
        onplay = cb;
    }

    public JSCallback getOnplay() {
        return null;
    }

    public void setOnpause(JSCallback cb) {
        onpause = cb;
    }

    public JSCallback getOnpause() {
        return null;
    }

    public void setOnended(JSCallback cb) {
        onended = cb;
    }

    public JSCallback getOnended() {
        return null;
    }

    public void setOnnext(JSCallback cb) {
        onnext = cb;
    }

    public JSCallback getOnnext() {
        return null;
    }

    public void setOnprevious(JSCallback cb) {
        onprevious = cb;
    }

    public JSCallback getOnprevious() {
        return null;
    }

    public void setOntimeupdate(JSCallback cb) {
        ontimeupdate = cb;
    }

    public JSCallback getOntimeupdate() {
        return null;
    }

    public void setOnloadeddata(JSCallback cb) {
        onloadeddata = cb;
    }

    public JSCallback getOnloadeddata() {
        return null;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Forwarded through setSpeed when bound, otherwise kept for doPlayOnBind; a NaN assigned while
     * bound is still forwarded.
     */
    public void setVolume(float volume) {
        FastLogUtils.d(TAG, "setVolume volume=" + volume);
        this.volume = volume;
        if (this.audioBinder != null) {
            this.audioBinder.setSpeed(this.volume);
        }
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    /**
     * Setting false does not pause playback that is already running.
     */
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        // 等待audioBinder ready时autoplay已被设置,因此补充判断
        if (this.audioBinder != null && this.autoplay) {
            startPlay();
        }
    }

    public boolean getLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        // Forwarded at once when bound; otherwise doPlayOnBind applies it.
        if (this.audioBinder != null) {
            this.audioBinder.setLooping(this.loop);
        }
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(final boolean muted) {
        // mute changes are only applied when the call is not restricted in background
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "setMuted", true,
                aBoolean -> {
                    // Null means the checker passed no verdict and false means the call is
                    // restricted; only true reaches procSetMuted.
                    if (aBoolean == null) {
                        FastLogUtils.eF("AudioModule", "setMuted para error.");
                        return;
                    }
                    if (!aBoolean) {
                        FastLogUtils.iF("AudioModule", "setMuted background restrict.");
                        return;
                    }
                    procSetMuted(muted);
                });
    }

    public boolean getNotificationVisible() {
        return notificationVisible;
    }

    /**
     * Forwarded through setAutoPlay, the same call doPlayOnBind uses for this flag.
     */
    public void setNotificationVisible(boolean visible) {
        this.notificationVisible = visible;
        if (null != audioBinder) {
            audioBinder.setAutoPlay(this.notificationVisible);
        }
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (null != audioBinder) {
            audioBinder.setTitle(this.title);
        }
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
        if (null != audioBinder) {
            audioBinder.setCaption(this.artist);
        }
    }

    /**
     * Local paths are resolved through FileUtils2 before forwarding; when unbound, the raw value
     * is stored and doPlayOnBind resolves it later.
     */
    public void setCover(String cover) {
        this.cover = cover;
        if (null != audioBinder) {
            String tmpCover = cover;
            if (FileUtils2.isLocalPath(cover)) {
                tmpCover = FileUtils2.resolveUri(mQASDKInstance, cover);
            }
            audioBinder.setCoverUrl(tmpCover);
        }
    }

    public String getCover() {
        return cover;
    }

    public String getStreamType() {
        return streamType;
    }

    /**
     * Example: "alarm" or an empty value becomes "music". The binder is told through setDataSource
     * only when the normalized type differs from the current one.
     */
    public void setStreamType(String type) {
        if (TextUtils.isEmpty(type)) {
            type = STREAM_TYPE_MUSIC;
        } else {
            if (!type.equals(STREAM_TYPE_VOICECALL)) {
                type = STREAM_TYPE_MUSIC;
            }
        }
        if (type.equals(streamType)) {
            return;
        } else {
            streamType = type;
            if (null != audioBinder) {
                audioBinder.setDataSource(streamType);
            }
        }
    }

    /**
     * Empty src returns without binding. A local path that fails to resolve logs to the IDE and
     * returns without binding, and realPlayUrl keeps its previous value.
     */
    private void parseUri(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        if (FileUtils2.isLocalPath(src)) {
            String urlPath = FileUtils2.resolveUri(mQASDKInstance, src);
            if (urlPath == null) {
                FastLogUtils.print2Ide(Log.ERROR, "Set src error, cannot get resource! Src : " + src);
                return;
            } else {
                realPlayUrl = Uri.fromFile(new File(urlPath)).toString();
            }
        } else {
            realPlayUrl = src;
        }

        // On the first bind, doPlayOnBind finds no binder and does nothing, and onServiceConnected
        // runs it later; on later src changes the binder exists, so the new source applies at
        // once.
        bindAudioService();
        doPlayOnBind();
    }

    /**
     * The connection object is created once and reused, but each call starts and binds the service
     * again. startService comes first, so under Android rules the service stays started apart from
     * this binding.
     */
    private void bindAudioService() {
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // A binder of any other type is ignored and the module stays unbound.
                    if (service instanceof BasePlayService.PlayerBinder) {
                        // under play()'s lock: a play() on the script's thread meanwhile is not lost
                        synchronized (AudioModule.this) {
                            audioBinder = (BasePlayService.PlayerBinder) service;
                            doPlayOnBind();
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
        }

        // For any other instance type nothing is bound and audioBinder stays null.
        if (mQASDKInstance instanceof FastSDKInstance) {
            String currentProc = PackageNameUtil.getCurrentProcessName(mQASDKInstance.getContext()
                    .getApplicationContext());

            Class clz = PROCESS_MAP.get(currentProc);
            if (null == clz) {
                clz = BasePlayService.class;
            }
            Intent intent = new Intent(mQASDKInstance.getContext().getApplicationContext(), clz);

            // The config is initialized with this instance before the service is started.
            AudioModuleConfig.getInstance().init((FastSDKInstance) mQASDKInstance);

            mQASDKInstance.getUIContext().getApplicationContext().startService(intent);
            boolean result = mQASDKInstance.getUIContext().getApplicationContext()
                    .bindService(intent, conn, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "onServiceconnection: " + result);
        }
    }

    /**
     * The listener is set before the data source so events raised by setDataSourceWithHeaders
     * reach this module. A stored position goes through setScalingMode in the same scale as
     * seekTo2, for example 30 becomes 30000.
     */
    private void doPlayOnBind() {
        if (null != audioBinder) {
            audioBinder.setListener(this);
            audioBinder.setDataSourceWithHeaders(realPlayUrl, null);
            if (isSetPlayPos && currentTime > 0) {
                audioBinder.setScalingMode(currentTime * 1000);
            }

            // A plain == test against NaN is always false in Java, so the unset marker is checked
            // with FloatUtil instead.
            if (!FloatUtil.floatsEqual(volume, Float.NaN)) {
                audioBinder.setSpeed(volume);
            }

            audioBinder.setMuted(muted);
            audioBinder.setLooping(loop);
            audioBinder.setAutoPlay(notificationVisible);
            audioBinder.setTitle(title);
            audioBinder.setCaption(artist);
            if (FileUtils2.isLocalPath(cover)) {
                audioBinder.setCoverUrl(FileUtils2.resolveUri(mQASDKInstance, cover));
            } else {
                audioBinder.setCoverUrl(cover);
            }

            // Either autoplay or a play() that arrived before binding starts playback; shouldPlay
            // is cleared afterwards so it triggers once.
            if (autoplay || shouldPlay) {
                startPlay();
                shouldPlay = false;
            } else {
                // This branch also runs on each src change while bound, so a new src without
                // autoplay or a pending play goes through this pause path instead of starting.
                audioBinder.setRepeatMode(3);
                // 暂停播放
                pause();
                // 切换状态为：停止状态
                audioBinder.setRepeatMode(0);
            }
        }
    }

    /**
     * Unbinds only when a UI context is available; otherwise conn is kept.
     */
    private void unBindAudioService() {
        if (conn != null) {
            Context context = mQASDKInstance.getUIContext();
            if (context != null) {
                context.getApplicationContext().unbindService(conn);
                conn = null;
            }
        }
    }

    /**
     * The callback receives the message first and then the code, for example ("play src not set",
     * 203).
     */
    private void notifyFail(final int code, final String msg, JSCallback cb) {
        if (cb != null) {
            cb.invokeAndKeepAlive(Result.builder().callback(msg, code));
        }
    }


    /**
     * Reached from the setMuted checker callback once the call is allowed; stores the flag and
     * forwards it when bound.
     */
    void procSetMuted(boolean muted) {
        this.muted = muted;
        if (null != this.audioBinder) {
            this.audioBinder.setMuted(this.muted);
        }
    }

    /**
     * Touches only position and end state; src, realPlayUrl, the binder and the settings stay
     * unchanged.
     */
    private void reset() {
        // 播放状态进入重置状态
        currentTime = 0;
        duration = 0;
        isPlayEnd = false;
        isSetPlayPos = false;
    }
}
