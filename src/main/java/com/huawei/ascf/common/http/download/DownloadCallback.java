/*
 * Turns a file download's callbacks into a single Promise. Start, progress and errors are logged.
 * The terminal callback completes the promise with a success or failure Result, which a caller
 * reads after handing this callback to the download manager.
 */
package com.huawei.ascf.common.http.download;

import com.huawei.ascf.common.entity.Promise;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.Result;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.file.download.api.FileRequestCallback;
import com.huawei.hms.network.file.download.api.GetRequest;

import java.io.Closeable;
import java.io.File;

public class DownloadCallback extends FileRequestCallback {
    public Promise<Result> promise = new Promise<>();

    public Promise<Result> getPromise() {
        return promise;
    }

    @Override
    public void onSuccess(Response<GetRequest, File, Closeable> response) {
        AscfTrace.i("DownloadCallback", "download onSuccess");
        // Completes with RESULT_SUCCESS, the value FileDownloader.executeRequest compares against
        // to report success.
        promise.complete(Result.RESULT_SUCCESS);
    }

    @Override
    public GetRequest onStart(GetRequest getRequest) {
        AscfTrace.i("DownloadCallback", "download onStart");
        // Hands back the same request it received, unmodified.
        return getRequest;
    }

    @Override
    public void onProgress(GetRequest getRequest, Progress progress) {
        AscfTrace.i("DownloadCallback", "download onProgress: " + progress.getProgress());
    }

    @Override
    public void onException(GetRequest getRequest, NetworkException exception, Response<GetRequest, File, Closeable> response) {
        AscfTrace.e("DownloadCallback", "download onException: " + exception.getMessage());
        // Completes with RESULT_STATUS_FAILED. The message is logged, but the exception and
        // response are dropped, so whoever reads the promise sees only failure.
        promise.complete(Result.RESULT_STATUS_FAILED);
    }
}
