package com.huawei.fastapp;

/**
 * The caller's side of one video compression (VideoModule.compressVideo): the progress in percent, then
 * success or the failure with its code and message. VideoController queues it with the task and
 * VideoCompressTask reports to it.
 */
public interface CompressListener {
    void onProgress(int progress);

    void onSuccess();

    void onFail(IntStringPair error);
}
