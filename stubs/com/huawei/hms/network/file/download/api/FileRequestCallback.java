// Network file kit stand-in: told when a download starts, progresses, succeeds or fails.
package com.huawei.hms.network.file.download.api;

import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;

import java.io.Closeable;
import java.io.File;

public abstract class FileRequestCallback {
    /** May hand back a changed request; the download runs what it returns. */
    public GetRequest onStart(GetRequest request) {
        return request;
    }

    public void onProgress(GetRequest request, Progress progress) {
    }

    public abstract void onSuccess(Response<GetRequest, File, Closeable> response);

    public abstract void onException(GetRequest request, NetworkException exception,
        Response<GetRequest, File, Closeable> response);
}
