/*
 * Adapts transcoder events to the owning task: progress is republished through the task, and
 * completion stores the result in the shared slot and releases the latch that doInBackground waits
 * on.
 */
package com.huawei.fastapp;

import android.util.Pair;

public class CompressCallback implements VideoTranscoder.TranscodeListener {

    public final CompressRunnable runnable;

    public CompressCallback(CompressRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onComplete(Pair<Boolean, IntStringPair> completeResult) {
        // Only a successful completion forces a final 100 progress update before the result is
        // handed back.
        if (completeResult.first) {
            VideoCompressTask.publishCompletionProgress(runnable.task,
                new Integer[]{VideoCompressTask.PROGRESS_UPDATE, 100});
        }
        runnable.result[0] = completeResult;
        // The slot is written before the count-down, so the thread returning from await reads the
        // filled result.
        runnable.latch.countDown();
    }

    @Override
    public void onProgress(float progress) {
        VideoCompressTask.publishProgressFromCallback(runnable.task,
            new Integer[]{VideoCompressTask.PROGRESS_UPDATE, (int) progress});
    }

    @Override
    public void onError2(IntStringPair error) {
        // Errors go straight to the listener here, separate from the completion result.
        if (VideoCompressTask.getCallback(runnable.task) != null) {
            VideoCompressTask.getCallback(runnable.task).onFail(error);
        }
    }
}
