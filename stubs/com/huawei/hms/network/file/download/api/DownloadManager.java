// Network file kit stand-in: downloads files over the configured HTTP client on its own threads, checking the SHA-256 when one is given.
package com.huawei.hms.network.file.download.api;

import android.content.Context;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Result;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private final String name;

    private final HttpClient httpClient;

    private final ExecutorService executor;

    DownloadManager(Builder builder) {
        this.name = builder.name;
        GlobalRequestConfig config = builder.config != null ? builder.config
            : new GlobalRequestConfig.Builder().build();
        this.httpClient = config.getHttpClient();
        this.executor = Executors.newFixedThreadPool(config.getThreadPoolSize());
    }

    public static GetRequest.Builder newGetRequestBuilder() {
        return new GetRequest.Builder();
    }

    public String getName() {
        return name;
    }

    /** Queues the download; a request without a URL or a file path is refused at once. */
    public Result start(GetRequest request, FileRequestCallback callback) {
        if (request == null || callback == null || isEmpty(request.getUrl()) || isEmpty(request.getFilePath())) {
            return new Result(Result.STATUS_FAILED, "invalid request");
        }
        executor.execute(() -> run(request, callback));
        return Result.RESULT_SUCCESS;
    }

    private void run(GetRequest original, FileRequestCallback callback) {
        GetRequest request = callback.onStart(original);
        if (request == null) {
            request = original;
        }
        IOException last = null;
        for (int attempt = 0; attempt <= request.getConfig().getRetryTimes(); attempt++) {
            try {
                File file = download(request, callback);
                callback.onSuccess(new com.huawei.hms.network.file.api.Response<GetRequest, File, Closeable>(
                    request, file, null));
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        callback.onException(request, new NetworkException(String.valueOf(last.getMessage()), last),
            new com.huawei.hms.network.file.api.Response<GetRequest, File, Closeable>(request, null, null));
    }

    private File download(GetRequest request, FileRequestCallback callback) throws IOException {
        Request http = httpClient.newRequest().url(request.getUrl()).method("GET").build();
        com.huawei.hms.network.httpclient.Response<ResponseBody> response = httpClient.newSubmit(http).execute();
        if (!response.isOK() || response.getBody() == null) {
            throw new IOException("http status " + response.getCode());
        }
        // The whole body is read into memory and then written to the file in one pass, so a failed
        // or retried attempt starts again from the first byte, unlike the network kit, which can
        // resume a broken download.
        byte[] bytes = response.getBody().bytes();
        if (!isEmpty(request.getSha256()) && !request.getSha256().equalsIgnoreCase(sha256(bytes))) {
            throw new IOException("sha256 mismatch");
        }
        File file = new File(request.getFilePath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // Progress is reported once, after the file is written, with the body length given for
        // both arguments, unlike the network kit, which reports progress while data arrives.
        callback.onProgress(request, new Progress(bytes.length, bytes.length));
        return file;
    }

    private static String sha256(byte[] bytes) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static class Builder {
        private final String name;

        private GlobalRequestConfig config;

        public Builder(String name) {
            this.name = name;
        }

        public Builder commonConfig(GlobalRequestConfig config) {
            this.config = config;
            return this;
        }

        public DownloadManager build(Context context) {
            return new DownloadManager(this);
        }
    }
}
