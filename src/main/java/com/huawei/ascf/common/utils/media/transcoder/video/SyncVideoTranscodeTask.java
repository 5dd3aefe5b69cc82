/*
 * Drives one video transcode session straight from execute, on whatever thread calls it and
 * without a latch, forwarding listener events to the per-task callback and ending with the
 * CompleteCallback. Unlike the AsyncTask variant, progress goes straight to the callback and both
 * the success and completed flags must hold for onSuccess.
 */
package com.huawei.ascf.common.utils.media.transcoder.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.media.transcoder.CompleteCallback;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTaskCallback;

/**
 * Performs {@link SyncVideoTranscodeTask#execute()} transcode on video file.
 * An new TranscodeSession and setup all params.
 */
public class SyncVideoTranscodeTask implements MediaTranscodeTask {

    private static final String LOG_TAG = "SyncVideoTranscodeTask";

    private final VideoTaskDescriptor<?> descriptor;
    @Nullable
    private final CompleteCallback callback;
    private final VideoTranscodeSession session;

    public SyncVideoTranscodeTask(@NonNull VideoTaskDescriptor<?> descriptor, @Nullable CompleteCallback callback) {
        this.descriptor = descriptor;
        this.callback = callback;
        // Built once per task from the descriptor's options, so cancelTask can reach it before or
        // during execute.
        this.session = new VideoTranscodeSession(descriptor.options);
    }

    @Override
    public void execute() {
        final MediaTranscodeTaskCallback taskCallback = descriptor.callback;

        try {
            this.session.setListener(new VideoTranscodeSession.VideoTranscodeListener() {
                @Override
                public void onProgress(float progress) {
                    if (taskCallback != null) {
                        taskCallback.onProgress(descriptor, (int) progress);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (taskCallback != null) {
                        // Failure is reported here without ending the task; the CompleteCallback
                        // fires only from onFinish or the catch block.
                        taskCallback.onFailure(descriptor, msg);
                    }
                }

                @Override
                public void onFinish(boolean isSuccess, boolean isCompleted, String msg) {
                    if (taskCallback != null) {
                        if (isSuccess && isCompleted) {
                            // A final 100 percent precedes onSuccess; any other flag combination
                            // reports failure with msg, defaulted to "failed".
                            taskCallback.onProgress(descriptor, 100);
                            taskCallback.onSuccess(descriptor);
                        } else {
                            taskCallback.onFailure(descriptor, StringUtils.defaultIfNull(msg, "failed"));
                        }
                    }
                    if (SyncVideoTranscodeTask.this.callback != null) {
                        SyncVideoTranscodeTask.this.callback.onComplete(isSuccess);
                    }
                }
            });
            this.session.start();
        } catch (Exception e) {
            AscfTrace.w(LOG_TAG, "exception : " + e.getMessage());
            session.cancel();
            if (taskCallback != null) {
                taskCallback.onFailure(descriptor, "create task failed");
            }
            if (callback != null) {
                callback.onComplete(false);
            }
        }
    }

    @Override
    public void cancelTask() {
        session.cancel();
    }
}
