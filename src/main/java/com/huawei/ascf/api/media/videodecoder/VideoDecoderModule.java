/*
 * Exposes per-id media decoders to script code. initVideoDecoder creates a VideoDecoder and
 * returns the id it is stored under, and the other calls find the decoder by that id, which their
 * arguments carry in the audioId field. start checks permission and arguments, then claims the id
 * in runningMap. It turns a sandbox file or a reachable http(s) URL into a data source, prepares
 * the decoder and stores the resulting MediaType. getFrameData uses that MediaType to return a
 * video frame, an audio frame or both. Results go back through ICallback or return values, and
 * events go to script listeners through on(), keyed by the same id.
 */
package com.huawei.ascf.api.media.videodecoder;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.videoDecoder")
public class VideoDecoderModule extends BaseModule {
    private static final String TAG = "VideoDecoderModule";

    // 音频ID-解码器映射表
    private static final Map<String, VideoDecoder> decoderMap = new ConcurrentHashMap<>();

    // 创建共享的OkHttpClient实例
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    /**
     * Holds the last position parsed by seek. Only seek reads or writes it, and the value is never
     * negative.
     */
    private long pos = 0;

    // 存储 audioId 与 MediaType 的映射
    private final Map<String, VideoDecoder.MediaType> mediaTypeMap = new ConcurrentHashMap<>();

    /**
     * An id has three states here: absent before any start or after remove, true while claimed or
     * started, and false after a failed start or a stop. start refuses only the true state.
     */
    private final Map<String, Boolean> runningMap = new ConcurrentHashMap<>();


    public VideoDecoderModule(String moduleName) {
        super(moduleName);
    }

    /**
     * Gives getFrameData its failure shape: an object with a single error field instead of a
     * thrown exception.
     */
    private JSONObject createErrorResult(String error) {
        JSONObject result = new JSONObject();
        try {
            result.put("error", error);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "createErrorResult -> " + e.getMessage());
        }
        return result;
    }

    // 辅助方法：根据 audioId 获取 MediaType
    private VideoDecoder.MediaType getMediaType(String audioId) {
        return mediaTypeMap.get(audioId);
    }

    /**
     * Static lookup into the shared map, so any caller holding an id can reach the decoder without
     * a module instance.
     */
    public static VideoDecoder getVideoDecoder(String audioId) {
        return decoderMap.get(audioId);
    }

    /**
     * 初始化视频解码器
     *
     * @return 视频解码器id
     */
    @JSMethod(uiThread = false)
    public String initVideoDecoder() {
        // 生成唯一audioId的方法
        String audioId = generateId();
        // The decoder is only registered here, not prepared. runningMap gets no entry, so the
        // first start finds the id unclaimed.
        VideoDecoder decoder = new VideoDecoder();
        decoderMap.put(audioId, decoder);
        AscfTrace.i(TAG, "initVideoDecoder, audioId: " + audioId);
        return audioId;
    }

    /**
     * Builds the id as the current millisecond count, a dash and the absolute value of a random
     * long. It is not checked against decoderMap, so a repeated id would replace the earlier
     * decoder through put.
     */
    public String generateId() {
        Random random = new Random();
        return System.currentTimeMillis() + "-" + Math.abs(random.nextLong());
    }

    public interface IUrlValidationCallback {
        /**
         * URL验证结果回调
         *
         * @param isValid true表示URL可访问，false表示不可访问
         */
        void onResult(boolean isValid);
    }

    /**
     * 异步检查给定URL是否有效
     *
     * @param url      要检查的URL链接
     * @param callback 结果回调接口
     */
    public static void isUrlReachableAsync(String url, IUrlValidationCallback callback) {
        // A HEAD request asks only for status and headers. An unparsable URL makes
        // Request.Builder.url throw IllegalArgumentException here, synchronously, before any
        // callback.
        Request request = new Request.Builder().url(url).head().build(); // 使用HEAD请求减少数据传输
        // enqueue returns at once, and OkHttp runs the callback on one of its own dispatcher
        // threads.
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Covers connection errors and the 5-second connect or read timeouts of the shared
                // client.
                callback.onResult(false); // 异常情况返回false
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // isSuccessful is true only for 2xx codes, so a 404 or 500 counts as
                    // unreachable.
                    callback.onResult(response.isSuccessful());
                } finally {
                    // Closing in finally frees the connection even if the callback throws.
                    response.close(); // 确保关闭response释放资源
                }
            }
        });
    }

    /**
     * 处理网络URL
     */
    private void handleNetworkUrl(String source, VideoDecoder decoder, boolean abortAudio, boolean abortVideo, String videoId, ICallback callback) {
        // Checked before the HEAD request so an offline device fails at once, not after a timeout.
        // The claim set by start is reset first.
        if (!isNetworkAvailable()) {
            runningMap.put(videoId, false);
            reportError("Network is not available", callback);
            return;
        }
        // This call returns before the check finishes. setDataSource2 and prepare then run on the
        // OkHttp callback thread, and the result reaches the script through the callback.
        isUrlReachableAsync(source, new IUrlValidationCallback() {
            @Override
            public void onResult(boolean isValid) {
                if (!isValid) {
                    runningMap.put(videoId, false);
                    reportError("Invalid network URL", callback);
                    return;
                }
                // The source string is passed unchanged, after a reachable HEAD reply.
                decoder.setDataSource2(source);
                handleDecoderInitialization(decoder, abortAudio, abortVideo, videoId, callback);
            }
        });
    }

    /**
     * 检查网络是否可用
     *
     * @return true: 网络可用, false: 网络不可用
     */
    private boolean isNetworkAvailable() {
        // Without a ConnectivityManager the network is treated as unavailable.
        ConnectivityManager cm = (ConnectivityManager) mAppInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Only a connected active network passes; a network that is still connecting returns
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * 处理本地文件
     *
     * @param source    源路径
     * @param decoder   解码器
     * @param abortAudio 是否中断音频
     * @param abortVideo 是否中断视频
     * @param videoId    视频ID
     * @param callback  回调
     */
    private void handleLocalFile(String source, VideoDecoder decoder, boolean abortAudio, boolean abortVideo, String videoId, ICallback callback) {
        // Maps the sandbox-style source onto a real filesystem path before the existence check.
        String filePath = SandboxFileHelper.toLocalPath(source);
        File file = new File(filePath);
        // A missing file releases the claim, so a later start with a corrected source is not
        // refused as already running.
        if (!file.exists()) {
            runningMap.put(videoId, false);
            reportError("file is not exist", callback);
            return;
        }
        // Any IOException in this block, from getCanonicalPath or from setting the source, is
        // reported as a canonical-path failure. handleDecoderInitialization catches its own
        // errors.
        try {
            // 设置数据源路径并执行初始化逻辑
            decoder.setDataSource2(file.getCanonicalPath());
            handleDecoderInitialization(decoder, abortAudio, abortVideo, videoId, callback);
        } catch (IOException e) {
            AscfTrace.e(TAG, "get canonical path failed", e);
            runningMap.put(videoId, false);
            reportError("Failed to get file canonical path", callback);
        }
    }

    /**
     * 处理解码器初始化
     *
     * @param decoder   视频解码器
     * @param abortAudio 是否中断音频
     * @param abortVideo 是否中断视频
     * @param audioId    音频ID
     * @param callback  回调
     */
    private void handleDecoderInitialization(VideoDecoder decoder, boolean abortAudio, boolean abortVideo, String audioId, ICallback callback) {
        // Every failure inside, including JSONException from put, lands in the single catch.
        // Because of that, a start event already sent for one track can be followed by onFail.
        try {
            // 存储媒体类型信息并触发事件
            VideoDecoder.MediaType mediaType = decoder.prepare(abortAudio, abortVideo);
            // Stored before any event fires, so a script reacting to start can call getFrameData
            // and find the media type.
            mediaTypeMap.put(audioId, mediaType);
            VideoTrackInfo videoTrackInfo = decoder.getVideoTrackInfo();

            // 构建视频信息事件数据
            if (videoTrackInfo != null) {
                // Sent only when the decoder reports a video track. A file with both tracks
                // produces two start events on the same id, video first.
                JSONObject videoInfoJson = new JSONObject();
                videoInfoJson.put("codecName", videoTrackInfo.getCodecName()); // 编码格式
                videoInfoJson.put("decoderEnable", videoTrackInfo.isDecoderEnable()); // 是否可解码
                videoInfoJson.put("fps", videoTrackInfo.getFps()); // 帧率
                videoInfoJson.put("duration", videoTrackInfo.getDuration()); // 视频时长
                videoInfoJson.put("bitrate", videoTrackInfo.getBitrate()); // 视频比特率
                videoInfoJson.put("trackType", "video");
                // Listeners tell the two start events apart by trackType.
                on("start", videoInfoJson, audioId);
            }
            AudioTrackInfo audioTrackInfo = decoder.getAudioTrackInfo();
            if (audioTrackInfo != null) {
                JSONObject audioInfoJson = new JSONObject();
                audioInfoJson.put("codecName", audioTrackInfo.getCodecName());
                audioInfoJson.put("decoderEnable", audioTrackInfo.isDecoderEnable());
                audioInfoJson.put("sampleRate", audioTrackInfo.getSampleRate());
                audioInfoJson.put("duration", audioTrackInfo.getDuration());
                audioInfoJson.put("channelCount", audioTrackInfo.getChannelCount());
                audioInfoJson.put("bitrate", audioTrackInfo.getBitrate());
                audioInfoJson.put("trackType", "audio");
                on("start", audioInfoJson, audioId);
            }
            // The id is already true from start's claim. It is set again so that success leaves it
            // true on every path.
            runningMap.put(audioId, true);
            // 触发成功回调
            callback.onSuccess();
        } catch (Exception e) {
            AscfTrace.e(TAG, e);
            runningMap.put(audioId, false);
            // The API error carries a fixed suffix, not the exception text, which goes only to the
            // log.
            callback.onFail(ErrorCode.VIDEO_DECODER_START_ERROR.createApiError(":start:fail"));
        }
    }

    /**
     * 开始解码视频流
     *
     * @param source  视频源
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void start(JSONObject source, ICallback callback) {
        // All work waits for the permission result. A denial reports an error without touching
        // runningMap, because no claim has been made yet.
        PermissionApplyService.getInstance().requestSinglePermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                granted -> {
                    if (!granted) {
                        reportError("READ_EXTERNAL_STORAGE permission denied", callback);
                        return;
                    }
                    // 参数校验
                    String sourceStr = source.optString("source");
                    if (TextUtils.isEmpty(sourceStr)) {
                        reportError("source is empty", callback);
                        return;
                    }

                    boolean abortAudio = source.optBoolean("abortAudio", false);
                    boolean abortVideo = source.optBoolean("abortVideo", false);
                    // At least one track must be kept. Both flags true is rejected, while one flag
                    // or neither passes.
                    if (abortAudio && abortVideo) {
                        reportError("both abortAudio and abortVideo not turned on", callback);
                        return;
                    }

                    // The id is read from the audioId key, the same key every other call uses.
                    String videoId = source.optString("audioId");
                    if (TextUtils.isEmpty(videoId)) {
                        reportError("audioId is empty", callback);
                        return;
                    }

                    // 状态检查
                    if (Boolean.TRUE.equals(runningMap.put(videoId, true))) {
                        // The put above claims the id and returns its previous state in one atomic
                        // step, so of two racing starts only one sees a non-true value. A refused
                        // start leaves the entry true, as it already was.
                        reportError("Decoder is already running", callback);
                        return;
                    }

                    // 解码器检查
                    VideoDecoder decoder = decoderMap.get(videoId);
                    if (decoder == null) {
                        // The claim is removed rather than set to false, which restores the absent
                        // state for an id that has no decoder.
                        runningMap.remove(videoId);
                        reportError("videoDecoder is null", callback);
                        return;
                    }

                    // 处理不同类型源
                    if (SandboxFileHelper.matchesAllowedPattern(sourceStr)) {
                        handleLocalFile(sourceStr, decoder, abortAudio, abortVideo, videoId, callback);
                    } else if (URLUtil.isNetworkUrl(sourceStr)) {
                        handleNetworkUrl(sourceStr, decoder, abortAudio, abortVideo, videoId, callback);
                    } else {
                        // Neither a sandbox path nor an http(s) URL: the claim is released and the
                        // start fails.
                        runningMap.put(videoId, false);
                        reportError("Invalid network URL", callback);
                    }
                }
        );
    }

    /**
     * 报告错误
     *
     * @param error   错误信息
     * @param callback 回调
     */
    private void reportError(String error, ICallback callback) {
        // Only the log line gets the "start ->" prefix; the API error carries the bare message.
        String msg = "start -> " + error;
        AscfTrace.e(TAG, msg);
        callback.onFail(ErrorCode.VIDEO_DECODER_START_ERROR.createApiError(error));
    }

    /**
     * 停止解码视频流
     *
     * @param source  视频源
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void stop(JSONObject source, ICallback callback) {
        // 提取audioId参数
        String audioId = source.optString("audioId");
        // Unlike start, stop asks for no permission and ignores runningMap when checking its
        // arguments.
        if (TextUtils.isEmpty(audioId)) {
            AscfTrace.e(TAG, "stop -> audioId is empty");
            callback.onFail(ErrorCode.VIDEO_DECODER_STOP_ERROR.createApiError("audioId is empty"));
            return;
        }

        // 获取对应audioId的解码器实例
        VideoDecoder videoDecoder = decoderMap.get(audioId);
        if (videoDecoder == null) {
            AscfTrace.e(TAG, "stop -> videoDecoder is null");
            callback.onFail(ErrorCode.VIDEO_DECODER_STOP_ERROR.createApiError("videoDecoder is null"));
            return;
        }
        // The stop event payload is built before release, so a JSON failure returns before the
        // decoder is touched.
        JSONObject endedJSON = new JSONObject();
        try {
            endedJSON.put("ok", "stopok");
        } catch (JSONException e) {
            AscfTrace.e(TAG, "JSON put error: " + e.getMessage(), e);
            callback.onFail(ErrorCode.VIDEO_DECODER_STOP_ERROR.createApiError("JSON error: " + e.getMessage()));
            return; // 结束执行，避免后续错误
        }

        // 释放解码器资源
        videoDecoder.release();
        // The decoder stays in decoderMap, only released, and the false state lets a later start
        // claim the id again.
        runningMap.put(audioId, false);
        // 触发停止事件通知
        on("stop", endedJSON, audioId);
        // The stop event is sent before the success callback.
        callback.onSuccess();
    }

    @JSMethod(uiThread = false)
    public void seek(JSONObject source, ICallback callback) {
        // 提取audioId和position参数
        String audioId = source.optString("audioId");
        // seek works whether or not start has run; it needs only the id and a decoder in the map.
        if (TextUtils.isEmpty(audioId)) {
            AscfTrace.e(TAG, "seek -> audioId is empty");
            callback.onFail(ErrorCode.VIDEO_DECODER_SEEK_ERROR.createApiError("audioId is empty"));
            return;
        }

        // optString also returns a numeric JSON value as text, so both 2500 and "2500" pass this
        // check.
        String posStr = source.optString("position");
        if (TextUtils.isEmpty(posStr)) {
            AscfTrace.e(TAG, "seek -> position is empty");
            callback.onFail(ErrorCode.VIDEO_DECODER_SEEK_ERROR.createApiError("position is empty"));
            return;
        }

        VideoDecoder videoDecoder = decoderMap.get(audioId);
        if (videoDecoder == null) {
            AscfTrace.e(TAG, "seek -> videoDecoder is null");
            callback.onFail(ErrorCode.VIDEO_DECODER_SEEK_ERROR.createApiError("videoDecoder is null"));
            return;
        }

        // 解析位置参数并进行边界处理
        try {
            // Whole numbers only: "1500" gives 1500, and "-3" is clamped to 0.
            this.pos = Long.parseLong(posStr);
            if (this.pos < 0) this.pos = 0; // 避免负数
        } catch (NumberFormatException e) {
            AscfTrace.e(TAG, "Invalid position value: " + posStr);
            // Text such as "1.5" or "abc" does not abort the seek. It seeks to the start instead.
            this.pos = 0; // 解析失败时重置为0
        }

        try {
            // pos is multiplied by 1000 before seekTo, so "2500" seeks to 2500000 and "-3" seeks
            // to 0. The listener set just below fires "ended" with seekDataok once the decoder
            // reports completion.
            JSONObject endedJSON = new JSONObject();
            endedJSON.put("ended", "seekDataok");
            // 添加解码完成监听器
            videoDecoder.setOnDecodeCompleteListener(new VideoDecoder.OnDecodeCompleteListener() {
                @Override
                public void onDecodeComplete() {
                    VideoDecoderModule.this.on("ended", endedJSON, audioId);
                    AscfTrace.d(TAG, "All frames decoded");
                }
            });
            // 执行定位操作并触发事件
            videoDecoder.seekTo(this.pos * 1000);
            // The seek event echoes the raw position string, not the clamped or parsed value.
            JSONObject seekJson = new JSONObject();
            seekJson.put("position", posStr);
            on("seek", seekJson, audioId);
            callback.onSuccess();
        } catch (Exception e) {
            AscfTrace.e(TAG, e);
            callback.onFail(ErrorCode.VIDEO_DECODER_SEEK_ERROR.createApiError(":seek:fail"));
        }
    }

    /**
     * 获取当前帧数据
     *
     * @param data 视频源
     * @return 当前帧数据
     */
    @JSMethod(uiThread = false)
    public JSONObject getFrameData(JSONObject data) {
        // 提取audioId参数
        String audioId = data.optString("audioId");
        // Unlike the callback methods, this one returns its result directly, as an error object or
        // as frame fields.
        if (TextUtils.isEmpty(audioId)) {
            AscfTrace.e(TAG, "getFrameData -> audioId is empty");
            return createErrorResult("Missing audioId");
        }

        // 获取对应audioId的解码器实例
        VideoDecoder videoDecoder = decoderMap.get(audioId);
        if (videoDecoder == null) {
            AscfTrace.e(TAG, "getFrameData -> videoDecoder is null");
            return createErrorResult("Decoder not found");
        }

        // mediaType is null until a start has prepared this id. Switching on null throws
        // NullPointerException, which the first catch turns into the "JSON processing error"
        // result.
        VideoDecoder.MediaType mediaType = getMediaType(audioId);
        // 根据媒体类型处理音视频数据
        JSONObject result = new JSONObject();
        try {
            // Each case pulls the next frame or frames from the decoder. Any failure returns an
            // error object instead of the partly filled result.
            switch (mediaType) {
                case VIDEO_ONLY:
                    if (!processVideoFrame(videoDecoder, result)) {
                        return createErrorResult("Video frame processing failed");
                    }
                    break;
                case AUDIO_ONLY:
                    if (!processAudioFrame(videoDecoder, result)) {
                        return createErrorResult("Audio frame processing failed");
                    }
                    break;
                // Video is read before audio, so the audio payload goes under audioDatas and the
                // video payload under datas.
                case VIDEO_AND_AUDIO:
                    if (!processVideoFrame(videoDecoder, result)) {
                        return createErrorResult("Video frame processing failed");
                    }
                    if (!processAudioFrame(videoDecoder, result)) {
                        return createErrorResult("Audio frame processing failed");
                    }
                    break;
                case NONE:
                    AscfTrace.e(TAG, "getFrameData -> media type NONE has no audio/video");
                    return createErrorResult("No audio/video available");
                default:
                    AscfTrace.e(TAG, "getFrameData -> unsupported media type: " + mediaType);
                    return createErrorResult("Unsupported media type");
            }
            // The listener is set again after each successful frame read, with getFrameDataok as
            // its payload.
            JSONObject endedJSON = new JSONObject();
            endedJSON.put("ended", "getFrameDataok");
            videoDecoder.setOnDecodeCompleteListener(new VideoDecoder.OnDecodeCompleteListener() {
                @Override
                public void onDecodeComplete() {
                    VideoDecoderModule.this.on("ended", endedJSON, audioId);
                    AscfTrace.d(TAG, "All frames decoded");
                }
            });

        } catch (NullPointerException e) {
            // Besides JSON faults, this catch receives the NullPointerException from a null media
            // type.
            AscfTrace.e(TAG, "getFrameData -> JSON error: " + e.getMessage());
            return createErrorResult("JSON processing error");
        } catch (Exception e) {
            AscfTrace.e(TAG, "getFrameData -> unexpected error: " + e.getMessage());
            return createErrorResult("Unexpected error");
        }

        return result;
    }

    /**
     * 事件通知方法
     *
     * @param eventID   事件ID
     * @param eventData 事件数据
     * @param audioId   音频ID
     */
    @JSMethod(uiThread = false)
    public void on(String eventID, JSONObject eventData, String audioId) {
        // Events go to script listeners registered for this id, with eventID naming the event,
        // such as start, stop, seek or ended.
        CallbackListenerOption options = new CallbackListenerOption();
        // The decoder id is the listener key, so scripts with several decoders get each decoder's
        // events only.
        options.setEventId(audioId); // 使用audioId作为事件ID
        options.setKeepAlive(true);
        mAppInstance.getAppService().callJsListenerWithObject(eventID, eventData, options);
    }

    /**
     * 处理视频帧数据
     *
     * @param decoder 视频解码器
     * @param result  JSON结果对象
     * @return true: 成功, false: 失败
     */
    private boolean processVideoFrame(VideoDecoder decoder, JSONObject result) {
        // A null frame, whether from end of stream or any other cause, makes the whole
        // getFrameData call return an error.
        FrameVideoDataEntity frameDataEntity = decoder.nextVideoFrame();
        if (frameDataEntity == null) {
            AscfTrace.e(TAG, "processVideoFrame -> frameDataEntity is null");
            return false;
        }
        try {
            result.put("width", frameDataEntity.getWidth());
            result.put("height", frameDataEntity.getHeight());
            // pkPts takes the presentation time and pkDts takes the key time.
            result.put("pkPts", frameDataEntity.getPresentationTimeUs());
            result.put("pkDts", frameDataEntity.getKeyTimeUs());
            result.put("datas", frameDataEntity.getData());
            logVideoFrameInfo(frameDataEntity);
            return true;
        } catch (JSONException e) {
            AscfTrace.e(TAG, "processVideoFrame -> JSON error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 处理音频帧数据
     *
     * @param decoder 视频解码器
     * @param result  JSON结果对象
     * @return true: 成功, false: 失败
     */
    private boolean processAudioFrame(VideoDecoder decoder, JSONObject result) {
        // Called after processVideoFrame for combined media, so result may already hold video
        // fields.
        FrameAudioDataEntity audioEntity = decoder.nextAudioFrame();
        if (audioEntity == null) {
            AscfTrace.e(TAG, "processAudioFrame -> frameAudioDataEntity is null");
            return false;
        }
        try {
            // For audio-only media these keys sit next to datas; for combined media they sit
            // beside the video's width and height.
            result.put("channelCount", audioEntity.getChannelCount());
            result.put("sampleRate", audioEntity.getSampleRate());
            // With a video frame already in "datas", the audio data goes under its own key.
            result.put(result.has("datas") ? "audioDatas" : "datas", audioEntity.getData());
            logAudioFrameInfo(audioEntity);
            return true;
        } catch (JSONException e) {
            AscfTrace.e(TAG, "processAudioFrame -> JSON error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除视频解码器
     *
     * @param source  视频源
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void remove(JSONObject source, ICallback callback) {
        // 提取audioId参数
        String audioId = source.optString("audioId");
        // remove does not check runningMap, so it also works on a decoder that is running.
        if (TextUtils.isEmpty(audioId)) {
            AscfTrace.e(TAG, "remove -> audioId is empty");
            callback.onFail(ErrorCode.VIDEO_DECODER_REMOVE_ERROR.createApiError("audioId is empty"));
            return;
        }

        // 从映射表中移除并释放资源
        VideoDecoder videoDecoder = decoderMap.remove(audioId);
        // decoderMap.remove is atomic, so of two concurrent removes only one gets the decoder and
        // destroys it.
        if (videoDecoder != null) {
            // destroy is used here, while stop only calls release, because the id is dropped for
            // good.
            videoDecoder.destroy();
            runningMap.remove(audioId);
            // Removing runningMap's entry brings the id back to the absent state. The decoder is
            // gone, though, so a later start fails with "videoDecoder is null".
            callback.onSuccess(null);
            AscfTrace.i(TAG, "remove -> Removed VideoDecoder with ID: " + audioId);
        } else {
            AscfTrace.i(TAG, "remove -> No decoder found for ID: " + audioId);
            callback.onFail(ErrorCode.VIDEO_DECODER_REMOVE_ERROR.createApiError("No decoder found for ID"));
        }
    }

    /**
     * 日志记录视频帧信息
     *
     * @param frameData 视频帧数据实体
     */
    public static void logVideoFrameInfo(FrameVideoDataEntity frameData) {
        // Static and side-effect free apart from logging, so it can be used without a module
        // instance.
        String logMessage = frameData.getData().toString() +
                "   width->" + frameData.getWidth() +
                "   height->" + frameData.getHeight() +
                "   pts->" + frameData.getPresentationTimeUs() +
                "   dts->" + frameData.getKeyTimeUs();
        AscfTrace.i(TAG, logMessage);
    }

    /**
     * 记录音频帧信息
     */
    public static void logAudioFrameInfo(FrameAudioDataEntity audioData) {
        // Logs the data object's toString with the channel count and sample rate, one line per
        // audio frame.
        String logMessage = audioData.getData().toString() +
                "   channelCount->" + audioData.getChannelCount() +
                "   sampleRate->" + audioData.getSampleRate();
        AscfTrace.i(TAG, logMessage);
    }

}
