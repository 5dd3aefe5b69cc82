/*
 * Implements the volume module's get and set calls for the media (music) stream; setMediaValue and
 * getMediaValue forward to setMediaVolume and getMediaVolume. A set first validates its argument
 * in checkInput and then waits for the foreground check. proSetMediaVolume then scales the 0.0 to
 * 1.0 value to the stream's integer step and stores both in the cache fields. A get reads the
 * stream step and returns the cached exact value when the step still matches, or else step divided
 * by maximum. Failures report 202 for bad input, 201 for a rejected foreground check and 200 for a
 * missing AudioManager.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.ValueCallback2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

@Module(name = ModuleNames.SystemModuleNames.VOLUME, registerType = BatchMode.BATCH)
public class VolumeModule extends QAModule {
    private static final String TAG = "VolumeModule";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_VALUE = "value";
    /**
     * Response key for the current volume; it is the same string as KEY_VALUE.
     */
    private static final String MEDIA_CURRENT_VOLUME = "value";
    /**
     * Top of the accepted input range; a set divides the input by this before multiplying by the
     * stream maximum.
     */
    private static final float MEDIA_STREAM_MAX_VOLUME = 1.0f;

    /**
     * Holds the last volume the caller set (0.0 to 1.0) and the stream step it was rounded to.
     * Together they let the exact value be reported back while the stream stays on that step (no step
     * before the first set, so a muted stream then reads 0).
     */
    private float mVolumeCache = Float.NaN;
    private int mVolumeSetCache = -1;


    /**
     * implementation of the setMediaValue api in volume module
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = ModuleNames.SystemModuleNames.VOLUME)
    public void setMediaValue(Object arg, final JSCallback callBack) {
        setMediaVolume(arg, callBack);
    }

    /**
     * implementation of the getMediaValue api in volume module
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = ModuleNames.SystemModuleNames.VOLUME)
    public void getMediaValue(JSCallback callBack) {
        getMediaVolume(callBack);
    }

    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = ModuleNames.SystemModuleNames.VOLUME)
    public void getMediaVolume(JSCallback callBack) {

        // A missing instance, context or AudioManager returns without invoking the callback.
        if (mQASDKInstance == null) {
            return;
        }
        Context hostContext = mQASDKInstance.getUIContext();
        if (hostContext == null) {
            return;
        }

        AudioManager audioManager = ActivityUtils.castTo(hostContext.getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class, true);
        if (audioManager == null) {
            return;
        }

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        float realVolume;
        // Example: setting 0.5 on a 15-step stream stores step 8, and while the stream stays at 8
        // this returns 0.5 rather than 8/15.
        if (volume == mVolumeSetCache) {
            realVolume = mVolumeCache;
        } else {
            // Example: step 10 of a 15-step maximum reports 10/15, about 0.667.
            realVolume = (1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * volume;
        }
        if (callBack != null) {
            Map<String, Object> response = new HashMap<String, Object>(1);
            response.put(MEDIA_CURRENT_VOLUME, realVolume);
            callBack.invoke(Result.builder().success(response));
        }
    }

    /**
     * @param arg {'volume':0}
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = ModuleNames.SystemModuleNames.VOLUME)
    public void setMediaVolume(final Object arg, final JSCallback callBack) {

        // Validation runs before the foreground check, so bad input fails with 202 whatever the
        // app's state.
        if (!checkInput(arg, callBack)) {
            return;
        }

        if (mQASDKInstance == null) {
            return;
        }
        final Context hostContext = mQASDKInstance.getUIContext();
        if (hostContext == null) {
            return;
        }
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2,
                "setMediaVolume", true, new ValueCallback2<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        // A null or false answer fails the call with USER_REJECT, code 201, and
                        // leaves the volume unchanged.
                        if (result == null || !result) {
                            FastLogUtils.iF(TAG, "setMediaVolume background restrict.");
                            if (callBack != null) {
                                callBack.invoke(Result.builder().fail("USER_REJECT", 201));
                            }
                            return;
                        }
                        proSetMediaVolume(arg, hostContext, callBack);
                    }
                });

    }

    private boolean checkInput(Object arg, JSCallback callBack) {
        // Only a JSONObject is accepted; any other type, such as a raw JSON string, is rejected
        // with 202.
        if (arg == null || !(arg instanceof JSONObject)) {
            if (callBack != null) {
                callBack.invoke(Result.builder().fail("invalid param", 202));
            }
            return false;
        }
        String volume = null;
        JSONObject jsonObject = (JSONObject) arg;
        // commutable with system.volume's volume key
        if (jsonObject.containsKey(KEY_VALUE)) {
            // When both keys are present, "value" wins and "volume" is not read; proSetMediaVolume
            // uses the same precedence.
            volume = jsonObject.getString(KEY_VALUE);
        } else {
            volume = jsonObject.getString(KEY_VOLUME);
        }

        // A missing key, for which getString gives null, and an empty string both fail here.
        if (TextUtils.isEmpty(volume)) {
            if (callBack != null) {
                callBack.invoke(Result.builder().fail("invalid param", 202));
            }
            return false;
        }

        float floatVolume;
        try {
            // A string such as "abc" throws and fails with 202; "NaN" parses and is caught by the
            // range test below.
            floatVolume = Float.valueOf(volume);
        } catch (NumberFormatException ef) {
            if (callBack != null) {
                callBack.invoke(Result.builder().fail("invalid param", 202));
            }
            return false;
        }

        // The range test is negated so that NaN, which fails every comparison, is rejected along
        // with values below 0 or above 1; "1.2" and "-0.1" fail, while "0" and "1" pass.
        if (!(floatVolume >= 0 && floatVolume <= MEDIA_STREAM_MAX_VOLUME)) {
            if (callBack != null) {
                callBack.invoke(Result.builder().fail("invalid param", 202));
            }
            return false;
        }
        return true;
    }

    private void proSetMediaVolume(final Object arg, Context hostContext, final JSCallback callBack) {
        JSONObject jsonObject = (JSONObject) arg;
        float floatVolume;
        // commutable with system.volume's volume key
        if (jsonObject.containsKey(KEY_VALUE)) {
            floatVolume = jsonObject.getFloatValue(KEY_VALUE);
        } else {
            floatVolume = jsonObject.getFloatValue(KEY_VOLUME);
        }

        mVolumeCache = floatVolume;

        AudioManager audioManager = ActivityUtils.castTo(hostContext.getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class, true);
        if (audioManager == null) {
            if (callBack != null) {
                callBack.invoke(Result.builder().fail("audio manager is null", 200));
            }
            return;
        }

        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Shows the system volume panel and plays the feedback sound when the volume changes.
        final int flag = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND;

        // Example: 0.5 with a maximum of 15 gives round(7.5) = 8, while 0 gives 0 and 1.0 gives
        // the maximum.
        int volumeSet = Math.round((floatVolume / MEDIA_STREAM_MAX_VOLUME) * volumeMax);

        // Remembered so getMediaVolume can tell whether the stream is still on the step set here.
        mVolumeSetCache = volumeSet;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSet, flag);

        if (callBack != null) {
            callBack.invoke(Result.builder().success("setMediaVolume success"));
        }
    }
}
