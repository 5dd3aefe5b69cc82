package com.huawei.ascf.common.utils.media.transcoder;

/**
 * Per-task listener. Calls can come off the UI thread: the async video task reports session errors
 * from its own handler thread.
 */
public interface MediaTranscodeTaskCallback {
    /**
     * The compress task has been complete at the index of options.
     *
     * @param taskDescriptor the compress task descriptor which has been complete.
     */
    void onSuccess(MediaTranscodeTask.TaskDescriptor<?, ?> taskDescriptor);

    /**
     * The progress of the compress task at the index of options.
     *
     * @param taskDescriptor the compress task descriptor which has been complete.
     * @param percent        progress
     */
    void onProgress(MediaTranscodeTask.TaskDescriptor<?, ?> taskDescriptor, int percent);

    /**
     * Compressing has failed.
     *
     * @param taskDescriptor the compress task descriptor which has failed.
     * @param msg            the failure message
     */
    void onFailure(MediaTranscodeTask.TaskDescriptor<?, ?> taskDescriptor, String msg);
}
