package com.huawei.fastapp;

import android.media.MediaMetadataRetriever;
import android.util.Pair;

import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTaskCallback;
import com.huawei.ascf.common.utils.media.transcoder.video.SyncVideoTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.video.VideoTaskDescriptor;
import com.huawei.ascf.common.utils.media.transcoder.video.VideoTranscodeOptions;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Compresses one video (VideoCompressTask): the entry's source into its destination, at its width (the source
 * scaled down to it), bit rate and frame rate when given. The transcoding itself is the platform-codec session the
 * mini-program runtime uses (SyncVideoTranscodeTask); start runs it on the calling thread.
 */
public class VideoTranscoder {
    public static final String TAG = "VideoTranscoder";

    /**
     * Stopped by cancel() (stopCompression): VideoCompressTask reports no error for it, the caller asked for it.
     */
    public static final int CODE_CANCELLED = 100;

    /**
     * The transcoding failed (an I/O error for the page).
     */
    public static final int CODE_FAILED = 300;

    /**
     * What a compression reports: progress in percent, the end (success flag and code/message), and errors.
     */
    public interface TranscodeListener {
        void onComplete(Pair<Boolean, IntStringPair> completeResult);

        void onProgress(float progress);

        void onError2(IntStringPair error);
    }

    public final ItemState config;

    public volatile SyncVideoTranscodeTask task;

    public volatile boolean cancelled;

    public VideoTranscoder(ItemState config) {
        this.config = config;
    }

    public void start(final TranscodeListener listener) {
        if (cancelled) {
            listener.onComplete(new Pair<>(false, new IntStringPair(CODE_CANCELLED, "The task is cancelled")));
            return;
        }
        VideoTranscodeOptions.Builder builder = new VideoTranscodeOptions.Builder(config.getSrcPath(),
                config.getDestPath());
        if (config.bitrate > 0) {
            builder.setBitrate(config.bitrate);
        }
        if (config.framerate > 0) {
            builder.setFrameRate(config.framerate);
        }
        float ratio = widthRatio();
        if (ratio > 0) {
            builder.setResolution(ratio);
        }
        VideoTaskDescriptor<SyncVideoTranscodeTask> descriptor = VideoTaskDescriptor.createSync(builder.build(),
                new MediaTranscodeTaskCallback() {
                    @Override
                    public void onSuccess(MediaTranscodeTask.TaskDescriptor<?, ?> taskDescriptor) {
                        listener.onComplete(new Pair<>(true, new IntStringPair(0, config.getDestPath())));
                    }

                    @Override
                    public void onProgress(MediaTranscodeTask.TaskDescriptor<?, ?> taskDescriptor, int percent) {
                        if (percent < 100) {
                            listener.onProgress(percent);
                        }
                    }

                    @Override
                    public void onFailure(MediaTranscodeTask.TaskDescriptor<?, ?> taskDescriptor, String msg) {
                        FastLogUtils.eF(TAG, "compress failed: " + msg);
                        listener.onComplete(new Pair<>(false,
                                new IntStringPair(cancelled ? CODE_CANCELLED : CODE_FAILED, msg)));
                    }
                });
        task = descriptor.createTask(null);
        if (cancelled) {
            listener.onComplete(new Pair<>(false, new IntStringPair(CODE_CANCELLED, "The task is cancelled")));
            return;
        }
        task.execute();
    }

    /**
     * The scale that brings the source down to the wanted width; 0 when no width is wanted or the source is
     * already that narrow.
     */
    public final float widthRatio() {
        if (config.width <= 0) {
            return 0f;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(config.getSrcPath());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int sourceWidth = width == null ? 0 : Integer.parseInt(width);
            return sourceWidth > config.width ? (float) config.width / sourceWidth : 0f;
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "read source width failed");
            return 0f;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException e) {
                FastLogUtils.eF(TAG, "release retriever failed");
            }
        }
    }

    public void cancel() {
        cancelled = true;
        SyncVideoTranscodeTask running = task;
        if (running != null) {
            running.cancelTask();
        }
    }
}
