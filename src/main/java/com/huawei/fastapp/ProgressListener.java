package com.huawei.fastapp;

public interface ProgressListener<T extends Task> {

    void onProgress(T task, long done, long total);
}
