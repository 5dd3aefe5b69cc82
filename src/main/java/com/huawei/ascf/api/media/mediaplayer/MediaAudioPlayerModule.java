/*
 * Exposes the audio manager to scripts as system.mediaAudioPlayer. addAudioSource looks up the
 * decoder registered under the given id and hands it to the manager. start and stop then act on
 * the id most recently passed to addAudioSource. removeAudioSource and destroy tear sources down,
 * and destroying the activity releases everything.
 */
package com.huawei.ascf.api.media.mediaplayer;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.media.videodecoder.VideoDecoder;
import com.huawei.ascf.api.media.videodecoder.VideoDecoderModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 媒体音频播放器模块
 *
 */
@com.huawei.ascf.annotations.Module(name = "system.mediaAudioPlayer")
public class MediaAudioPlayerModule extends BaseModule {
    private static final String TAG = "MediaAudioPlayerModule";

    private AudioManager mAudioManager;

    /**
     * Overwritten by every addAudioSource call, even a failing one, so start and stop target the
     * last id requested.
     */
    private String mAudioId;

    public MediaAudioPlayerModule(String instanceId) {
        super(instanceId);
        mAudioManager = new AudioManager();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mAudioManager.releaseAll();
    }

    @JSMethod(uiThread = false)
    public void initMediaAudioPlayer() {}

    /**
     * 注册音频源
     *
     * @param params 包含音频源信息，格式为 JSONObject，e.g. {"source": {"_id":"1"},}
     *
     */
    @JSMethod(uiThread = false)
    public void addAudioSource(JSONObject params, ICallback callback) {
        JSONObject source = JsonUtil.getJsonObjToJson(params, "source", null);
        mAudioId = JsonUtil.getObjectString(source, "_id", null);
        // A missing source object or id, a decoder that cannot be found, or an id already added
        // all make addSource return false and the callback fail.
        VideoDecoder videoDecoder = VideoDecoderModule.getVideoDecoder(mAudioId);
        boolean audioRes = mAudioManager.addSource(mAudioId, videoDecoder);
        if (audioRes) {
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.MEDIA_AUDIO_ADDSOURCE_ERROR.createApiError("addAudioSource Fail"));
        }
    }

    /**
     * 移除音频源
     *
     * @param params 包含音频源信息，格式为 JSONObject，包含字段如 {"source": {"_id":"1"},}
     * @param callback 回调接口，用于处理移除成功或失败的结果
     */
    @JSMethod(uiThread = false)
    public void removeAudioSource(JSONObject params, ICallback callback) {
        JSONObject source = JsonUtil.getJsonObjToJson(params, "source", null);
        String audioId = JsonUtil.getObjectString(source, "_id", null);

        // Removing an unknown or empty id does nothing, and success is reported regardless.
        mAudioManager.removeSource(audioId);
        callback.onSuccess();
    }

    /**
     * 开始播放音频
     *
     * @param callback 回调接口，用于处理播放成功或失败的结果
     */
    @JSMethod(uiThread = false)
    public void start(ICallback callback) {
        // Fails when no source was added or when the track for the last id is not initialised.
        boolean audioRes = mAudioManager.play(mAudioId);
        if (audioRes) {
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.MEDIA_AUDIO_START_ERROR.createApiError("start Error"));
        }
    }

    /**
     * 停止当前播放的音频
     *
     * @param callback 回调接口，用于处理停止播放的结果
     */
    @JSMethod(uiThread = false)
    public void stop(ICallback callback) {
        // Success is reported only if the track was playing; otherwise the callback gets onFail.
        boolean audioRes = mAudioManager.stopTrack(mAudioId);
        if (audioRes) {
            callback.onSuccess();
        } else {
            AscfTrace.w(TAG, "stop Fail");
            callback.onFail(ErrorCode.MEDIA_AUDIO_STOP_ERROR.createApiError("stop Fail"));
        }
    }

    /**
     * 销毁所有音频源
     *
     * @param callback 回调接口，用于处理销毁操作的结果
     */
    @JSMethod(uiThread = false)
    public void destroy(ICallback callback) {
        // Releases every source, not only mAudioId, but leaves mAudioId set, so a later start
        // fails until a new source is added.
        mAudioManager.releaseAll();
        callback.onSuccess();
    }
}
