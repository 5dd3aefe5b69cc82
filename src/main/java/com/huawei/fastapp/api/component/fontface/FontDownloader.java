/*
 * Downloads a font file from a URL to a local path in the background and reports progress through
 * a DownloadCallback. A single shared instance holds one OkHttpClient, configured by
 * SSLSettings.initOkHttpSslNoPinning, plus a lazily created pool of three threads. download
 * returns at once if the target file already exists. Otherwise a pool thread fires onStart and
 * enqueues an asynchronous OkHttp call. The response body is then streamed to the file, ending in
 * exactly one onSuccess or onFailure.
 */
package com.huawei.fastapp.api.component.fontface;

import com.huawei.fastapp.commons.ssl.SSLSettings;
import com.huawei.fastapp.utils.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FontDownloader {

    /**
     * Built once in the constructor and shared by every download, so all requests use the same SSL
     * setup and connection pool.
     */
    private OkHttpClient client;
    /**
     * Created on the first execute call; while all three threads are busy, further downloads wait
     * in the pool's queue.
     */
    private ExecutorService executor;
    private static volatile FontDownloader instance;

    private FontDownloader() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLSettings.initOkHttpSslNoPinning(builder);
        client = builder.build();
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static FontDownloader getInstance() {
        if (instance == null) {
            instance = new FontDownloader();
        }
        return instance;
    }

    private void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(runnable);
    }

    /**
     * downloadAsync
     *
     * @param url      String
     * @param filePath String
     * @param callback DownloadCallback
     */
    public void download(final String url, final String filePath, final DownloadCallback callback) {
        // An existing file ends the call with no callback at all, so callers must not wait on
        // onStart or a result in that case.
        File file = new File(filePath);
        if (file.exists()) {
            return;
        }

        // The pool thread only fires onStart and enqueues the request. Because enqueue is
        // asynchronous, the network read and file write run later on OkHttp's own dispatcher
        // threads.
        execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
                requestFile(url, filePath, callback);
            }
        });
    }

    /**
     * requestFile
     *
     * @param url      String
     * @param filePath String
     * @param callback DownloadCallback
     */
    private void requestFile(final String url, String filePath, final DownloadCallback callback) {
        final File file = new File(filePath);
        final Request request = new Request.Builder().url(url).build();
        // Exactly one of the two methods below runs for each call: onFailure for transport errors
        // such as no connection, onResponse for any HTTP reply.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers status codes 200 to 299. Any other reply is closed here to
                // release its connection and reported as a failure, so no file is written.
                if (response != null && response.isSuccessful()) {
                    writeResponse(response, file, callback);
                } else {
                    if (response != null) {
                        response.close();
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Copies the response body to the file in 2048-byte chunks, truncating any file already at
     * that path. onSuccess fires only after the whole body is written and flushed. An IOException
     * fires onFailure and may leave a partial file, which the caller's failure handler is expected
     * to remove.
     */
    private void writeResponse(Response response, File file, DownloadCallback callback) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            // read returns -1 at the end of the body; each chunk writes only the len bytes
            // actually read.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            // Both streams are closed whatever the outcome; closing the body stream also ends the
            // response.
            IoUtils.closeQuietly((Closeable) is);
            IoUtils.closeQuietly(fos);
        }
    }

}
