/*
 * Holds a video transcode request's options and optional task callback, and acts as the factory
 * that turns them into a concrete task through createTask. createSync returns an anonymous
 * subclass whose tasks are SyncVideoTranscodeTask, each given this descriptor and the completion
 * callback passed to createTask.
 */
package com.huawei.ascf.common.utils.media.transcoder.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.utils.media.transcoder.CompleteCallback;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTaskCallback;

public abstract class VideoTaskDescriptor<T extends MediaTranscodeTask>
    extends MediaTranscodeTask.TaskDescriptor<T, VideoTranscodeOptions> {
    /**
     * Package-private, so tasks in this package can read the options and callback directly as well
     * as through the getters.
     */
    @NonNull final VideoTranscodeOptions options;

    @Nullable
    final MediaTranscodeTaskCallback callback;

    public VideoTaskDescriptor(@NonNull VideoTranscodeOptions options, @Nullable MediaTranscodeTaskCallback callback) {
        this.options = options;
        this.callback = callback;
    }

    /**
     * Creates the descriptor of a synchronous transcoding task.
     *
     * @param options transcode options.
     * @param callback task callback.
     *
     * @return The task descriptor for sync video transcode task.
     */
    public static VideoTaskDescriptor<SyncVideoTranscodeTask> createSync(@NonNull VideoTranscodeOptions options,
        @NonNull MediaTranscodeTaskCallback callback) {
        // Anonymous subclass in which only createTask varies; the options and callback are stored
        // by the base constructor.
        return new VideoTaskDescriptor<SyncVideoTranscodeTask>(options, callback) {
            @Override
            public SyncVideoTranscodeTask createTask(CompleteCallback completeCallback) {
                return new SyncVideoTranscodeTask(this, completeCallback);
            }
        };
    }

    @Override
    public VideoTranscodeOptions getOptions() {
        return options;
    }

    /**
     * Gets task callback.
     *
     * @return The task callback.
     */
    @Override
    public MediaTranscodeTaskCallback getCallback() {
        return callback;
    }
}
