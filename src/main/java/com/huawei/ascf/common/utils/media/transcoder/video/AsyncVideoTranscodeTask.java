/*
 * Runs one video transcode in an AsyncTask: doInBackground starts a VideoTranscodeSession on a
 * private HandlerThread and blocks on a latch until onFinish, or a startup failure, fills a
 * one-slot result. Progress is published tagged with -1 and reaches the per-task callback on the
 * main thread. onPostExecute turns the result into success or failure reports followed by the
 * CompleteCallback.
 */
package com.huawei.ascf.common.utils.media.transcoder.video;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.media.transcoder.CompleteCallback;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTaskCallback;
import com.huawei.fastapp.ObjectUtils;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * Performs {@link AsyncVideoTranscodeTask#doInBackground(Void...)} transcode on video file on a background thread.
 * Initializes a new TranscodeSession and sets up all parameters.
 * Note: detail comment refer to the document of AsyncTask.
 */
public class AsyncVideoTranscodeTask extends AsyncTask<Void, Integer, AsyncVideoTranscodeTask.TaskResult>
        implements MediaTranscodeTask {

    private static final String LOG_TAG = "AsyncVideoTranscodeTask";
    private static final String THREAD_NAME = "AsyncVideoTranscodeTask";

    @Nullable
    private final CompleteCallback callback;
    private final VideoTranscodeSession session;
    private HandlerThread handlerThread = null;
    private final VideoTaskDescriptor<?> descriptor;

    public AsyncVideoTranscodeTask(VideoTaskDescriptor<?> descriptor, @Nullable CompleteCallback callback) {
        this.descriptor = descriptor;
        this.callback = callback;
        this.session = new VideoTranscodeSession(descriptor.options);
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onComplete(true);
        }
    }

    @Override
    protected TaskResult doInBackground(Void... voids) {
        if (isCancelled()) {
            // the task was cancelled before it started
            return new TaskResult(false, false, "The task is cancelled");
        }
        // A one-element array lets the lambda and listener, which can capture only effectively
        // final locals, hand the result back to this thread.
        final TaskResult[] results = new TaskResult[1];
        try {
            // The session runs on its own looper thread so this worker thread is free to block on
            // the latch below.
            handlerThread = new HandlerThread(THREAD_NAME);
            handlerThread.start();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Handler handler = new Handler(handlerThread.getLooper());
            // run the session on the handler thread
            handler.post(() -> startSession(results, countDownLatch));
            // countDownLatch: block mode, wait until the session reports a result
            countDownLatch.await();
            // Set before countDown in both onFinish and the startup failure path, so it is filled
            // when await returns.
            return results[0];
        } catch (Exception e) {
            // Also taken when await is interrupted.
            return new TaskResult(false, false, "create task failed");
        } finally {
            if (handlerThread != null) {
                // Quit after queued messages run, on every exit path, so the looper thread does
                // not outlive the task.
                handlerThread.quitSafely();
            }
        }
    }

    private void startSession(TaskResult[] results, CountDownLatch countDownLatch) {
        try {
            this.session.setListener(new VideoTranscodeSession.VideoTranscodeListener() {
                @Override
                public void onProgress(float progress) {
                    // The -1 in the first slot tags the value as a percentage for
                    // onProgressUpdate; a float 42.7 is truncated to 42.
                    publishProgress(-1, (int) progress);
                }

                @Override
                public void onError(String msg) {
                    // Reports the message at once but does not release the latch, so the worker
                    // keeps waiting for onFinish.
                    if (descriptor.callback != null) {
                        descriptor.callback.onFailure(descriptor, msg);
                    }
                }

                @Override
                public void onFinish(boolean isSuccess, boolean isCompleted, String msg) {
                    // Only a completed session gets a final 100 percent before its result is
                    // stored.
                    if (isCompleted) {
                        publishProgress(-1, 100);
                    }
                    results[0] = new TaskResult(isSuccess, isCompleted, msg);
                    countDownLatch.countDown();
                }
            });
            this.session.start();
        } catch (Exception e) {
            AscfTrace.w(LOG_TAG, "doInBackground get exception : "
                    + e.getMessage());
            session.cancel();
            // `CountDownLatch#await()` is blocked, must call its `countDown()` method, otherwise it always blocked.
            results[0] = new TaskResult(false, false, "create task failed");
            countDownLatch.countDown();
        }
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (isCancelled()) {
            // onCancelled has already called the callback, don't run twice the callback.
            return;
        }
        MediaTranscodeTaskCallback taskCallback = descriptor.callback;
        if (taskCallback != null) {
            // The completed flag, not success, picks between onSuccess and onFailure.
            if (result.completed) {
                taskCallback.onSuccess(descriptor);
            } else {
                taskCallback.onFailure(descriptor, StringUtils.defaultIfNull(result.message, "failed"));
            }
        }
        if (callback != null) {
            callback.onComplete(result.success);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        super.onProgressUpdate(progresses);
        if (isCancelled()) {
            return;
        }
        if (progresses == null || progresses.length < 2) {
            return;
        }
        if (descriptor.callback != null) {
            if (Objects.equals(progresses[0], Integer.valueOf(-1))) {
                // A null percent is forwarded as -1 rather than unboxed, which would throw.
                int progress = progresses[1] != null ? progresses[1] : -1;
                descriptor.callback.onProgress(descriptor, progress);
            }
        }
    }

    @Override
    public void cancelTask() {
        // Cancels only the session; the AsyncTask itself is not cancelled, so its outcome still
        // arrives through onPostExecute.
        if (session != null) {
            session.cancel();
        }
    }

    /**
     * success and completed are kept apart: completed picks the per-task report in onPostExecute,
     * success is passed to the CompleteCallback; a cancel before start gives both false.
     */
    public static class TaskResult {
        boolean success;
        boolean completed;
        String message;

        public TaskResult(boolean success, boolean completed, String msg) {
            this.success = success;
            this.completed = completed;
            this.message = msg;
        }
    }

}
