/*
 * Exposes the "system.videoContext" JS module, which drives video components already on the page,
 * addressed by the "videoId" in each call's JSON. Every command resolves its component through
 * findVideoComponent. That method validates the id, looks it up on the app instance, and returns
 * null after logging when the id is invalid or names something other than a VideoComponent.
 * Commands then return silently on null, so a bad id never reaches a component and no error goes
 * back to the caller. All commands except queryCompStatus are marked uiThread; queryCompStatus
 * only reports whether the lookup succeeds.
 */
package com.huawei.ascf.api.media;

import androidx.annotation.Nullable;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.validator.SimpleJsonValidator;
import com.huawei.ascf.common.utils.validator.ValidateException;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.components.video.VideoComponent;
import com.huawei.fastapp.ListUtils;

import org.json.JSONObject;

@Module(name = "system.videoContext")
public class VideoContextModule extends BaseModule {
    public static final String TAG = "VideoContextModule";
    /**
     * Reused across calls for the videoId check; a failing check raises ValidateException, which
     * findVideoComponent catches and logs.
     */
    private final SimpleJsonValidator componentIdValidator = new SimpleJsonValidator().ofType(String.class, true).nonNull();

    public VideoContextModule(String appId) {
        super(appId);
    }

    @JSMethod(uiThread = true)
    public void exitBackgroundPlayback(JSONObject jsonParam) {
        AscfTrace.d(TAG, "exitBackgroundPlayback");
        VideoComponent videoComponent = findVideoComponent(jsonParam);
        if (videoComponent == null) {
            return;
        }
        videoComponent.leaveBackground();
    }

    @JSMethod(uiThread = true)
    public void exitFullScreen(JSONObject jsonParam) {
        AscfTrace.d(TAG, "exitFullScreen");
        VideoComponent videoComponent = findVideoComponent(jsonParam);
        if (videoComponent == null) {
            return;
        }
        videoComponent.exitFullscreen();
    }

    @Nullable
    private VideoComponent findVideoComponent(JSONObject jsonParam) {
        try {
            String videoId = componentIdValidator.validate(jsonParam, "videoId").notEmpty();
            Component component = mAppInstance.getComponent(videoId);
            if (component instanceof VideoComponent) {
                return (VideoComponent) component;
            }
            AscfTrace.e(TAG, "VideoComponent not found");
        } catch (ValidateException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
        return null;
    }

    @JSMethod(uiThread = true)
    public void pause(JSONObject jsonParam) {
        AscfTrace.d(TAG, "pause");
        VideoComponent videoComponent = findVideoComponent(jsonParam);
        if (videoComponent == null) {
            return;
        }
        videoComponent.pause();
    }

    @JSMethod(uiThread = true)
    public void play(JSONObject jsonParam) {
        AscfTrace.d(TAG, "play");
        VideoComponent videoComponent = findVideoComponent(jsonParam);
        if (videoComponent == null) {
            return;
        }
        videoComponent.resume();
    }

    @JSMethod(uiThread = true)
    public void playbackRate(JSONObject jsonParam) {
        AscfTrace.d(TAG, "playbackRate");
        try {
            // The rate must be one of the six listed values. Anything else, for example 0.75,
            // throws ValidateException before the component is looked up, so only the error log
            // results.
            float rate = new SimpleJsonValidator()
                    .nonNull()
                    .ofType(Float.class, true)
                    .contains(ListUtils.listOf(
                            0.5f,
                            0.8f,
                            1.0f,
                            1.25f,
                            1.5f,
                            2.0f))
                    .validate(jsonParam, "rate").notEmpty();
            VideoComponent videoComponent = findVideoComponent(jsonParam);
            if (videoComponent == null) {
                return;
            }
            videoComponent.setVolume(rate);
        } catch (ValidateException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    @JSMethod(uiThread = false)
    public boolean queryCompStatus(JSONObject jsonParam) {
        return findVideoComponent(jsonParam) != null;
    }

    @JSMethod(uiThread = true)
    public void requestBackgroundPlayback(JSONObject jsonParam) {
        AscfTrace.d(TAG, "requestBackgroundPlayback");
        VideoComponent videoComponent = findVideoComponent(jsonParam);
        if (videoComponent == null) {
            return;
        }
        videoComponent.enterBackground();
    }

    @JSMethod(uiThread = true)
    public void requestFullScreen(JSONObject jsonParam) {
        AscfTrace.d(TAG, "requestFullScreen");
        VideoComponent videoComponent = findVideoComponent(jsonParam);
        if (videoComponent == null) {
            return;
        }
        // A missing or unparsable direction becomes -1, which is passed on to the component
        // unchanged.
        int direction = jsonParam.optInt("direction", -1);
        videoComponent.enterFullscreen(direction);
    }

    @JSMethod(uiThread = true)
    public void seek(JSONObject jsonParam) {
        AscfTrace.d(TAG, "seek");
        try {
            // position is checked before the lookup and may be any Number; longValue() truncates
            // fractions, so 12.9 seeks to 12.
            Number time = new SimpleJsonValidator()
                    .nonNull()
                    .ofType(Number.class)
                    .validate(jsonParam, "position").notEmpty();
            VideoComponent videoComponent = findVideoComponent(jsonParam);
            if (videoComponent == null) {
                return;
            }
            videoComponent.seekTo(time.longValue());
        } catch (ValidateException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void stop(JSONObject jsonParam) {
        AscfTrace.d(TAG, "stop");
        VideoComponent videoComponent = findVideoComponent(jsonParam);
        if (videoComponent == null) {
            return;
        }
        // Stopping pauses the video and moves it back to the start.
        videoComponent.pause();
        videoComponent.seekTo(0);
    }
}
