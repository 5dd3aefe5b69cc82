/*
 * Runs on the worker thread's looper, starting the transcoder with a callback bound to this
 * runnable's one-element result array and latch.
 */
package com.huawei.fastapp;

import android.util.Pair;

import java.util.concurrent.CountDownLatch;

public class CompressRunnable implements Runnable {

    public final VideoCompressTask task;
    public final Pair[] result;
    public final CountDownLatch latch;

    public CompressRunnable(VideoCompressTask task,
        Pair[] result,
        CountDownLatch latch) {
        this.task = task;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            VideoCompressTask.getCompressor(task).start(new CompressCallback(this));
        } catch (Exception e) {
            new StringBuilder().append("doInBackground get exception : ").append(e.toString());
            // When start throws, no callback will release the latch, so this branch cancels the
            // transcoder, writes failure code 300 and counts down itself; without it
            // doInBackground would wait forever.
            VideoCompressTask.getCompressor(task).cancel();
            result[0] = new Pair<Boolean, IntStringPair>(false, new IntStringPair(300, "create task failed"));
            latch.countDown();
        }
    }
}
