/*
 * Downloads a URL to a file path with the shared OkHttp client and reports progress through
 * HttpStateListener. downloadIfAbsent returns early if the file exists; otherwise it queues a task
 * on a three-thread pool that calls onHttpStart and enqueues the request. OkHttp then runs the
 * callback on its own threads. A failure or a non-2xx response calls onHttpError, while a success
 * streams the body into the file and calls onHttpFinish. The listener may be null throughout.
 */
package com.huawei.fastapp;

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

/**
 * 下载文件的工具类
 */
public class FileDownloader {
    public OkHttpClient client = HttpClientManager.getInstance().getClient();
    public ExecutorService executor;

    public static volatile FileDownloader instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * 下载到文件中
     *
     * @param url  url
     * @param path file path
     */
    public final void downloadToFile(String url, String path, final HttpStateListener listener) {
        final File file = new File(path);
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, so the executor task ends before the download does, and the
        // body is read on OkHttp's callback thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onHttpError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null or non-2xx response reports an error and returns.
                if (response == null || !response.isSuccessful()) {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    if (listener != null) {
                        listener.onHttpError();
                    }
                    return;
                }
                writeResponseToFile(response, file, listener);
            }
        });
    }

    public final void submit(Runnable runnable) {
        if (executor == null) {
            // The pool is created on the first submit and kept for the life of this object.
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(runnable);
    }

    // 启动
    public void downloadIfAbsent(final String url, final String path, final HttpStateListener listener) {
        File file = new File(path);
        // Any existing file counts as done, whatever its size or content.
        if (file.exists()) {
            return;
        }
        submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHttpStart();
                }
                downloadToFile(url, path, listener);
            }
        });
    }

    public final void writeResponseToFile(Response response, File file, HttpStateListener listener) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            byte[] tmpBuff = new byte[2048];
            int len;
            in = response.body().byteStream();
            // FileOutputStream creates the file or truncates an existing one.
            out = new FileOutputStream(file);
            while ((len = in.read(tmpBuff)) != -1) {
                out.write(tmpBuff, 0, len);
            }
            out.flush();
            // onHttpFinish fires after the flush but before the streams are closed in finally.
            if (listener != null) {
                listener.onHttpFinish();
            }
        } catch (IOException e) {
            // The output stream is closed before the partial file is deleted; the finally block
            // closes it again.
            IoUtils5.closeQuietly(out);
            file.delete();
            if (listener != null) {
                listener.onHttpError();
            }
        } finally {
            IoUtils5.closeQuietly(in);
            IoUtils5.closeQuietly(out);
        }
    }

}
