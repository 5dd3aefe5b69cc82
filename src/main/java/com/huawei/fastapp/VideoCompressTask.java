/*
 * Runs one video transcode as an AsyncTask: doInBackground hands the work to a fresh HandlerThread
 * and blocks on a latch until CompressCallback or CompressRunnable fills a one-element result.
 * Progress flows from the callback through the static publish helpers into onProgressUpdate, and
 * the final pair reaches onPostExecute, which reports to the listener. Both the post-execute path
 * and the cancellation path end with taskManager.perform().
 */
package com.huawei.fastapp;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.concurrent.CountDownLatch;

public class VideoCompressTask extends AsyncTask<Void, Integer, Pair<Boolean, IntStringPair>> {
    public static final String TAG = "VideoCompressTask";

    /**
     * Marker placed in values[0]; onProgressUpdate then reads the percentage from values[1].
     */
    public static final int PROGRESS_UPDATE = -1;
    public static final int ERROR_CODE = -2;
    public static final String THREAD_NAME = "compressThread";

    public VideoTranscoder compressor;
    public CompressListener callback;
    public Action2 taskManager;
    public ItemState config;
    /**
     * Created on each doInBackground run and quit in its finally block.
     */
    public HandlerThread workerThread = null;

    /**
     * Compression task execution class
     *
     * @param config the compression configuration
     * @param callback the compression callback
     * @param taskManager the compression task manager
     */
    public VideoCompressTask(
            ItemState config, CompressListener callback, Action2 taskManager) {
        this.config = config;
        this.callback = callback;
        this.taskManager = taskManager;
        this.compressor = new VideoTranscoder(config);
    }

    /**
     * Forwards to publishProgress so the values reach onProgressUpdate on the main thread.
     */
    public static void publishProgressFromCallback(VideoCompressTask task, Integer[] values) {
        task.publishProgress(values);
    }

    public static CompressListener getCallback(VideoCompressTask task) {
        return task.callback;
    }

    public static void publishCompletionProgress(VideoCompressTask task, Integer[] values) {
        task.publishProgress(values);
    }

    public static VideoTranscoder getCompressor(VideoCompressTask task) {
        return task.compressor;
    }

    /**
     * Cancels only the transcoder, not this AsyncTask.
     */
    public void stopCompression() {
        if (compressor != null) {
            compressor.cancel();
        }
    }

    @Override
    public Pair<Boolean, IntStringPair> doInBackground(Void... voids) {
        // A task cancelled before it starts returns code 200 without creating the worker thread.
        if (isCancelled()) {
            return new Pair<Boolean, IntStringPair>(false,
                new IntStringPair(200, "The task is cancelled"));
        }
        final Pair[] result = new Pair[1];
        try {
            workerThread =
                    new HandlerThread(THREAD_NAME);
            workerThread.start();
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(workerThread.getLooper());
            handler.post(new CompressRunnable(this, result, latch));
            // Blocks this background thread until a success, failure or start exception counts the
            // latch down; result[0] is set before that.
            latch.await();
            return result[0];
        } catch (Exception e) {
            // Any exception here, such as an interrupted await, is mapped to code 300.
            return new Pair<Boolean, IntStringPair>(false,
                new IntStringPair(300, "create task failed"));
        } finally {
            if (workerThread != null) {
                // quitSafely lets messages already queued finish before the looper stops.
                workerThread.quitSafely();
            }
        }
    }

    @Override
    public void onPostExecute(Pair<Boolean, IntStringPair> result) {
        // Cancelled tasks report nothing here; onCancelled notifies the manager instead.
        if (isCancelled()) {
            return;
        }
        if (callback != null) {
            if (result.first) {
                callback.onSuccess();
            } else {
                IntStringPair error = result.second;
                // A failure with code 100, or with no error object, reaches no listener, but the
                // manager is still notified below.
                if (error != null && error.code == 100) {
                    // error code 100 is not reported to the callback
                } else if (error != null) {
                    callback.onFail(error);
                }
            }
        }
        taskManager.perform();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (isCancelled()) {
            return;
        }
        // Only updates tagged PROGRESS_UPDATE are forwarded to the listener.
        if (values[0] == PROGRESS_UPDATE) {
            if (callback != null) {
                callback.onProgress(values[1]);
            }
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Lets the manager go on after cancellation, just as onPostExecute does after completion.
        taskManager.perform();
    }
}
