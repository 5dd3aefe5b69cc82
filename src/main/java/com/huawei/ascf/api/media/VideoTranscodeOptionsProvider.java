/*
 * Builds video transcoding options for a custom compression request described by a
 * CompressVideoBean. It rejects input that MediaUtils does not classify as video and validates
 * frame rate and bitrate. It then copies the source URI into a fresh cache file, which it adds to
 * deleteFiles for the caller to delete. The options come either from a named quality preset or
 * from explicit bitrate, frame rate and resolution.
 */
package com.huawei.ascf.api.media;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.media.MediaUtils;
import com.huawei.ascf.common.utils.media.transcoder.TranscodeOptions;
import com.huawei.ascf.common.utils.media.transcoder.video.VideoTranscodeOptions;
import com.huawei.ascf.framework.app.AppInstance;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 视频自定义压缩任务
 *
 */
public class VideoTranscodeOptionsProvider implements MediaBaseModule.TranscodeOptionsProvider {
    private static final String TAG = "CustomTranscodeOptionsProvider";

    private final CompressVideoBean videoBean;

    private final AppInstance appInstance;

    public VideoTranscodeOptionsProvider(CompressVideoBean videoBean, AppInstance appInstance) {
        this.videoBean = videoBean;
        this.appInstance = appInstance;
    }

    /**
     * The unchecked cast assumes callers request VideoTranscodeOptions as T; any other type fails
     * at the call site.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends TranscodeOptions> T provide(String filePath, Uri uri, File outputFile, List<File> deleteFiles) {
        // 1. 判断媒体类型：只有真实 video 才能进入自定义压缩分支
        boolean isVideo = "video".equals(MediaUtils.getMediaType(filePath));
        if (isVideo) {
            // A resolution outside 0 to 1, or one that is not a Float, silently falls back to 1.0:
            // 0.5 is kept, 1.5 becomes 1.0.
            float videoResolution = 1.0f;
            // 视频分辨率默认是1，仅接受0到1之间的浮点值
            if (videoBean.resolution instanceof Float) {
                float resolution = videoBean.resolution.floatValue();
                if (resolution >= 0 && resolution <= 1.0f) {
                    videoResolution = resolution;
                }
            }

            // Both fields are unboxed here even when a quality preset is used, so they must be
            // non-null; zero passes the check.
            if (videoBean.fps.intValue() < 0 || videoBean.bitrate.intValue() < 0) {
                throw ErrorCode.PARAMETER_ERROR.createException("fail compress video fail");
            }

            // The extension comes from the content resolver's MIME type for the URI, not from
            // filePath.
            String extension = MediaUtils.getExtension(appInstance.getContext().getContentResolver().getType(uri));

            // 1. 创建新的文件
            File file = new File(appInstance.getContext().getCacheDir(), FileUtil.randomFileName("." + extension));
            // 将该文件标记为待清理
            deleteFiles.add(file);
            // Because the copy is registered in deleteFiles before copying starts, it is cleaned
            // up even if copying or building fails.
            try {
                String newPath = file.getCanonicalPath();
                FileUtil.copyUriToFile(appInstance.getContext(), uri, newPath);

                // 4. 构建输入path, outputPath
                VideoTranscodeOptions.Builder transcodeOptionsBuilder =
                        new VideoTranscodeOptions.Builder(newPath, outputFile.getCanonicalPath());

                // 5. 设置压缩参数
                if (TextUtils.isEmpty(videoBean.quality)) {
                    // The bitrate arrives in kbps and is converted to bits per second, e.g. 800
                    // becomes 800000.
                    transcodeOptionsBuilder.setBitrate(videoBean.bitrate.intValue() * 1000) // kbps单位是k,bps的单位是bit
                            .setFrameRate(videoBean.fps.intValue())
                            .setResolution(videoResolution);
                } else {
                    VideoTranscodeOptions.CompressQuality quality =
                            VideoTranscodeOptions.CompressQuality.fromValue(videoBean.quality);
                    // An unrecognised quality string falls back to the LOW preset instead of
                    // failing.
                    if (quality == null) {
                        quality = VideoTranscodeOptions.CompressQuality.LOW;
                    }
                    transcodeOptionsBuilder.setQuality(quality);
                }

                return (T) transcodeOptionsBuilder.build();
            } catch (IOException e) {
                // 文件处理失败
                AscfTrace.e(TAG, e.getMessage());
                // IOExceptions from resolving paths or copying are rethrown as COMMON_ERROR with
                // their message.
                throw ErrorCode.COMMON_ERROR.createException("fail to process video file: " + e.getMessage());
            }
        }
        // Reached for every input that is not video, images included.
        throw ErrorCode.COMMON_ERROR.createException("Unsupported media type: " + filePath);
    }
}
