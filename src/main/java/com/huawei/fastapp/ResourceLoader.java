package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

/**
 *
 * IO request is not allowed in main thread.
 */
public interface ResourceLoader {



    /**
     * IO process in other thread
     */
    @NonNull
    @WorkerThread
    HttpResponse load(@NonNull String url) throws IOException;
}
