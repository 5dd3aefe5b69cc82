/*
 * Bridges a script-side audio object to a play service that is bound per process. Setting src
 * resolves it to a URI and binds the service whose class and action match the current process
 * name. When the binder arrives, doPlayOnBind loads the URL and applies the saved position,
 * volume, mute, loop and pending play request. Property setters write their field and forward it
 * to the binder once bound, and play and pause toggle the service depending on its play state. The
 * service reports back through the AudioCallback methods, which update currentTime, duration and
 * the end flags. They then invoke the script's event callbacks and keep them alive for repeated
 * events.
 */
package com.huawei.fastapp.app.api.module.audio;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.utils.PathResolver;
import com.huawei.fastapp.app.api.module.audio.service.PlayService;
import com.huawei.fastapp.app.api.module.audio.service.PlayService0;
import com.huawei.fastapp.app.api.module.audio.service.PlayService1;
import com.huawei.fastapp.app.api.module.audio.service.PlayService2;
import com.huawei.fastapp.app.api.module.audio.service.PlayService3;
import com.huawei.fastapp.app.api.module.audio.service.PlayService4;
import com.huawei.fastapp.app.utils.AppUtils;
import com.huawei.fastapp.core.FastAppInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Audio module to play music
 */
public class AudioModule extends WXModule implements AudioCallback {
    private static final String TAG = "AudioModule";

    // Current play url
    private String realPlayUrl;

    // Value set by the developer to play audio file, can be URL of network file or local file.
    @JSField(alias = "src", readonly = false, uiThread = false)
    private String src;

    // True: audio will be started when ready
    @JSField(alias = "autoplay", readonly = false, uiThread = false)
    private boolean autoplay = false;
    /**
     * Set when play is called before the binder exists; doPlayOnBind starts playback and clears
     * it, unlike autoplay, which persists.
     */
    private boolean shouldPlay = false;

    // Sets whether the music is in looped
    @JSField(alias = "loop", readonly = false, uiThread = false)
    private boolean loop = false;

    // Sets the audio volume
    @JSField(alias = "volume", readonly = false, uiThread = false)
    private float volume = Float.NaN;
    /**
     * Forwarded to the binder on each set and again on every doPlayOnBind.
     */
    @JSField(alias = "muted", readonly = false, uiThread = false)
    private boolean muted = false;

    // Length of the audio file
    @JSField(alias = "duration", readonly = true, uiThread = false)
    private int duration;

    // Number of seconds that the audio has been played
    @JSField(alias = "currentTime", readonly = false, uiThread = false)
    private int currentTime;
    /**
     * Set by setCurrentTime, so doPlayOnBind seeks only to a position the script chose; onPlay and
     * reset clear it.
     */
    private boolean isSetPlayPos = false;

    // Records whether the current playback is complete
    private boolean isPlayEnd = false;

    /**
     * Event callbacks are written through setters and used by the AudioCallback methods; their
     * getters return null.
     */
    @JSField(uiThread = true)
    private JSCallback onerror;

    @JSField(uiThread = true)
    private JSCallback onplay;

    @JSField(uiThread = true)
    private JSCallback ontimeupdate;

    @JSField(uiThread = true)
    private JSCallback onended;

    @JSField(uiThread = true)
    private JSCallback ondurationchange;

    @JSField(uiThread = true)
    private JSCallback onloadeddata;

    @JSField(uiThread = true)
    private JSCallback onpause;

    // Service binder
    private PlayService.ServiceBinder audioBinder;
    /**
     * Created once per module and reused for each bind; unBindAudioService passes this same
     * object.
     */
    private ServiceConnection conn;
    /**
     * Maps a process name to the action for its service; an unknown process gets a null action,
     * while the switch below falls back to PlayService.
     */
    private static Map<String, String> serviceActionMap = new HashMap<>(6);

    static {
        serviceActionMap.put("com.huawei.fastapp", "com.huawei.fastapp.api.service.audio");
        serviceActionMap.put("com.huawei.fastapp.app.launcher0", "com.huawei.fastapp.api.service.audio0");
        serviceActionMap.put("com.huawei.fastapp.app.launcher1", "com.huawei.fastapp.api.service.audio1");
        serviceActionMap.put("com.huawei.fastapp.app.launcher2", "com.huawei.fastapp.api.service.audio2");
        serviceActionMap.put("com.huawei.fastapp.app.launcher3", "com.huawei.fastapp.api.service.audio3");
        serviceActionMap.put("com.huawei.fastapp.app.launcher4", "com.huawei.fastapp.api.service.audio4");
    }

    /**
     * Picks the service class and action by process name, attaches the session, then starts and
     * binds the service through the application context. onServiceConnected stores the binder and
     * calls doPlayOnBind, so settings made before the connection take effect then.
     */
    private void bindAudioService() {
        WXLogUtils.d(TAG, "bindAudioService: ");
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    WXLogUtils.d(TAG, "bindAudioService: onServiceConnected iBinder");
                    audioBinder = (PlayService.ServiceBinder) iBinder;
                    // call when onServiceConnected method so that can get callback and playing the prepared audioBinder
                    doPlayOnBind();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    WXLogUtils.i(TAG, "onServiceDisconnected: ");
                }
            };
        }

        // Only a FastAppInstance binds, since the session attach below needs one.
        if (!(mWXSDKInstance instanceof FastAppInstance)) {
            return;
        }
        FastAppInstance fastAppInstance = (FastAppInstance) mWXSDKInstance;
        String pkgName = AppUtils.getProcessName(mWXSDKInstance.getContext().getApplicationContext());
        String action = serviceActionMap.get(pkgName);

        Intent intent;
        switch (pkgName) {
            case "com.huawei.fastapp":
                intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), PlayService.class);
                break;
            case "com.huawei.fastapp.app.launcher0":
                intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), PlayService0.class);
                break;
            case "com.huawei.fastapp.app.launcher1":
                intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), PlayService1.class);
                break;
            case "com.huawei.fastapp.app.launcher2":
                intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), PlayService2.class);
                break;
            case "com.huawei.fastapp.app.launcher3":
                intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), PlayService3.class);
                break;
            case "com.huawei.fastapp.app.launcher4":
                intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), PlayService4.class);
                break;
            default:
                intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), PlayService.class);
                break;
        }
        intent.setAction(action);

        AudioSession.getInstance().attach(fastAppInstance);
        mWXSDKInstance.getUIContext().getApplicationContext().startService(intent);
        // startService runs first, so under Android's service rules the service keeps running
        // after this module unbinds; BIND_AUTO_CREATE alone would tie its life to the binding.
        mWXSDKInstance.getUIContext().getApplicationContext().bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    /**
     * Called both from parseUri right after a bind request and from onServiceConnected. On a fresh
     * binding the first call finds no binder, and the settings are applied when the connection
     * arrives. With an existing binder it reloads the current URL and reapplies every setting.
     */
    private void doPlayOnBind() {
        if (audioBinder != null) {
            audioBinder.setCallback(this);
            // to play the audioBinder of the url
            audioBinder.load(realPlayUrl, null);

            // to seek to play progress position
            if (isSetPlayPos && currentTime > 0) {
                // Converts seconds to milliseconds: currentTime 5 seeks to 5000.
                audioBinder.seekTo(currentTime * 1000);
            }

            // Volume starts as NaN, so the binder's volume is left alone until the script sets
            // one.
            if (!FloatUtil.floatsEqual(volume, Float.NaN)) {
                audioBinder.setVolume(volume);
            }

            audioBinder.setMuted(muted);
            audioBinder.setLoop(loop);

            WXLogUtils.d(TAG, "doPlayOnBind autoplay=" + autoplay + ",shouldPlay= " + shouldPlay);
            // autoplay persists across sources, while shouldPlay is one-shot and cleared after
            // use.
            if (autoplay || shouldPlay) {
                audioBinder.togglePlayback();
                shouldPlay = false;
            }
        }
    }

    /**
     * The developer sets the audio address to be played.
     *
     * @param value Address to be set, a local file path or a URL.
     */
    public void setSrc(String value) {
        this.src = value;
        // Each non-empty src rebinds and reloads; an empty value is stored, but nothing is loaded.
        parseUri(src);
    }

    public String getSrc() {
        return this.src;
    }

    public boolean getAutoplay() {
        return this.autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        // When bound, setting true starts playback at once unless already in play states 3 or 1.
        // Setting false leaves current playback alone.
        if (audioBinder != null && autoplay) {
            int state = audioBinder.getPlayState();
            if (state != 3 && state != 1) {
                audioBinder.togglePlayback();
            }
        }
    }

    public boolean getLoop() {
        return loop;
    }

    /**
     * The field is kept for later doPlayOnBind calls and also forwarded at once when bound.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (audioBinder != null) {
            audioBinder.setLoop(loop);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (audioBinder != null) {
            audioBinder.setVolume(volume);
        }
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (audioBinder != null) {
            audioBinder.setMuted(muted);
        }
    }

    @JSMethod(uiThread = false)
    public void play() {
        // Without src the onerror callback gets code 203 and nothing is played.
        if (src == null) {
            notifyFail(203, "play src not set", onerror);
            return;
        }
        WXLogUtils.i(TAG, " audio module play audioBinder=" + audioBinder);

        if (audioBinder != null) {
            int state = audioBinder.getPlayState();
            // toggle only outside play states 3 and 1
            if (state != 3 && state != 1) {
                audioBinder.togglePlayback();
            }
        } else {
            // Not yet bound: the request is remembered for doPlayOnBind.
            shouldPlay = true;
        }
    }

    @JSMethod(uiThread = false)
    public void pause() {
        // Does nothing while unbound, and it does not clear shouldPlay, so a play requested before
        // binding still starts.
        if (audioBinder != null) {
            int state = audioBinder.getPlayState();
            // toggle only outside play state 4
            if (state != 4) {
                audioBinder.togglePlayback();
            }
        }
    }

    /**
     * invokeAndKeepAlive keeps the callback usable for later errors, unlike a one-shot invoke.
     */
    private void notifyFail(int code, String msg, JSCallback callback) {
        if (callback != null) {
            Result result = Result.builder().callback(msg, code);
            callback.invokeAndKeepAlive(result);
        }
    }

    private void parseUri(String uri) {
        if (!TextUtils.isEmpty(uri) && mWXSDKInstance instanceof FastAppInstance) {
            FastAppInstance instance = (FastAppInstance) mWXSDKInstance;
            String filePath = PathResolver.resolvePath(instance.getRootDir(), uri);
            Uri realUri;
            if (filePath == null) {
                realUri = Uri.parse(uri);
            } else if (filePath.startsWith("content:")) {
                realUri = Uri.parse(filePath);
            } else {
                realUri = Uri.fromFile(new File(filePath));
            }
            realPlayUrl = realUri.toString();
            bindAudioService();
            doPlayOnBind();
        }
    }

    /**
     * Run on errors so the next reads see zero position and duration and a later bind does not
     * seek.
     */
    private void reset() {
        currentTime = 0;
        duration = 0;
        isPlayEnd = false;
        isSetPlayPos = false;
    }

    /**
     * While isPlayEnd is set, each read returns the stored value and then zeroes it; onComplete
     * already zeroed it, so a value written after the end is seen once.
     */
    public int getCurrentTime() {
        int current = currentTime;
        if (isPlayEnd) {
            currentTime = 0;
        }
        return current;
    }

    /**
     * The value is in seconds. While bound, it seeks at once through setSeekPosition, for example
     * 12 to 12000 ms. isSetPlayPos makes a later doPlayOnBind seek as well.
     */
    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        this.isSetPlayPos = true;
        WXLogUtils.d(TAG, "currentTime=" + currentTime);
        // to seek to play progress position
        if (audioBinder != null) {
            audioBinder.setSeekPosition(currentTime * 1000);
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private void unBindAudioService() {
        if (conn != null) {
            // unbind from the same context the service was bound with
            mWXSDKInstance.getUIContext().getApplicationContext().unbindService(conn);
        }
    }

    /**
     * Clears the binder's callback first so no events reach this module after destroy, then
     * unbinds; the started service is not stopped here.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        WXLogUtils.d(TAG, "onActivityDestroy: ");
        if (audioBinder != null) {
            audioBinder.clearCallback();
        }
        unBindAudioService();
    }

    public JSCallback getOnerror() {
        return null;
    }

    public void setOnerror(JSCallback onerror) {
        this.onerror = onerror;
    }

    public JSCallback getOnplay() {
        return null;
    }

    public void setOnplay(JSCallback onplay) {
        this.onplay = onplay;
    }

    public JSCallback getOntimeupdate() {
        return null;
    }

    public void setOntimeupdate(JSCallback ontimeupdate) {
        this.ontimeupdate = ontimeupdate;
    }

    public JSCallback getOnended() {
        return null;
    }

    public void setOnended(JSCallback onended) {
        this.onended = onended;
    }

    public JSCallback getOndurationchange() {
        return null;
    }

    public void setOndurationchange(JSCallback ondurationchange) {
        this.ondurationchange = ondurationchange;
    }

    public JSCallback getOnloadeddata() {
        return null;
    }

    public void setOnloadeddata(JSCallback onloadeddata) {
        this.onloadeddata = onloadeddata;
    }

    public JSCallback getOnpause() {
        return null;
    }

    public void setOnpause(JSCallback onpause) {
        this.onpause = onpause;
    }

    /**
     * Zeroes position and duration and marks the end, which getCurrentTime and the next onPlay act
     * on.
     */
    @Override
    public void onComplete() {
        WXLogUtils.d(TAG, "onComplete: +onended=" + onended);
        this.currentTime = 0;
        this.duration = 0;
        isPlayEnd = true;
        if (onended != null) {
            Result result = Result.builder().callback("play ended");
            onended.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onLoadedData() {
        WXLogUtils.d(TAG, "onLoadedData: +onloadeddata=" + onloadeddata);
        if (onloadeddata != null) {
            Result result = Result.builder().callback("playing");
            onloadeddata.invokeAndKeepAlive(result);
        }
    }

    /**
     * Both error overloads reset playback state before notifying; this one sends the message, the
     * int form sends code and msg.
     */
    @Override
    public void onError(String errorMsg) {
        WXLogUtils.d(TAG, "onError: msg=" + errorMsg + ",onerror= " + onerror);
        reset();
        if (onerror != null) {
            Result result = Result.builder().callback(errorMsg);
            onerror.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onError(int code, int msg) {
        WXLogUtils.d(TAG, "onError: what=" + code + ",onerror= " + onerror);
        reset();
        if (onerror != null) {
            Result result = Result.builder().callback(code, msg);
            onerror.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onPause() {
        WXLogUtils.d(TAG, "onPlay: onPause=" + onpause);
        if (onpause != null) {
            Result result = Result.builder().callback("pause");
            onpause.invokeAndKeepAlive(result);
        }
    }

    /**
     * A new play clears the end flag and consumes any position the script set.
     */
    @Override
    public void onPlay() {
        WXLogUtils.d(TAG, "onPlay: onplay=" + onplay);
        this.isPlayEnd = false;
        this.isSetPlayPos = false;

        if (onplay != null) {
            Result result = Result.builder().callback("play preparing");
            onplay.invokeAndKeepAlive(result);
        }
    }

    /**
     * Stores the service's time for getCurrentTime; the script callback receives only an event
     * name, so it must read currentTime.
     */
    @Override
    public void onTimeUpdate(int time) {
        WXLogUtils.d(TAG, "onTimeUpdate: time=" + time + ", ontimeupdate=" + ontimeupdate);
        this.currentTime = time;
        if (ontimeupdate != null) {
            Result result = Result.builder().callback("onTimeUpdate");
            ontimeupdate.invokeAndKeepAlive(result);
        }
    }

    /**
     * The callback carries only an event name; the new value is read through duration.
     */
    @Override
    public void onDurationChange(int duration) {
        this.duration = duration;
        if (ondurationchange != null) {
            Result result = Result.builder().callback("onDurationChange");
            ondurationchange.invokeAndKeepAlive(result);
        }
    }
}
