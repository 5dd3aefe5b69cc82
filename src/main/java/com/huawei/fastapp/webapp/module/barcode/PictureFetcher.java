/*
 * Decodes a barcode from a picture off the UI thread and hands the Result back through a callback.
 * recognize runs decodeBarcode in an AsyncTask on one static single-thread executor, so requests
 * from all instances run one at a time in submission order. onPostExecute delivers the result,
 * which may be null, on the UI thread. decodeBarcode picks a BitmapQrDecoder method by type and
 * pads each call to at least one second.
 */
package com.huawei.fastapp.webapp.module.barcode;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.zxing.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.qrcode.util.AppLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PictureFetcher {
    /**
     * These select the input in decodeBarcode: a file path string or a content Uri.
     */
    public static final int TYPE_STRING = 2001;
    public static final int TYPE_URI = 2002;

    private static final String TAG = "PictureFetcherPlus";

    // 自定义带有加载错误捕获的AsyncTask Executor
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Numbers the worker threads from 1, so their names tell the threads apart in logs.
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "PictureFecher AsyncTask #" + counter.getAndIncrement());
            // An uncaught exception on a worker is logged with only the thread name.
            thread.setUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread t, Throwable e) {
                            FastAppLog.error(TAG, t.getName() + " has occur exception");
                        }
                    });
            return thread;
        }
    };
    // AsyncTask 使用的单线程执行器
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(1, THREAD_FACTORY);
    // PictureFetcher使用的Context
    protected Context context = null;

    public PictureFetcher(Context c) {
        this.context = c;
    }

    /**
     * 通过Uri解码图片
     * 异步线程执行
     */
    public void recognize(final Uri uri, final RecognitionCallback callback) {
        AppLog.info("PictureFetcher recognitionQrcodePicture uri.", false);
        (new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                // Always decodes by Uri, so the string argument is passed empty and not read.
                return decodeBarcode(TYPE_URI, "", uri);
            }

            @Override
            protected void onPostExecute(Result result) {
                // With a null callback the result is computed and then dropped.
                if (null != callback) {
                    callback.onRecognized(result);
                }
            }
        }).executeOnExecutor(EXECUTOR);
    }

    /**
     * 图片解码中转方法。
     * 按照类型参数解码图片，并进行最短等待时间(1000ms)的卡控
     *
     * @param type 解码类型：String或Uri
     * @param decode 待解码的String字符串
     * @param uri 待解码的Uri
     * @return 解码结果
     */
    private Result decodeBarcode(int type, String decode, Uri uri) {
        // Elapsed time uses abs so that a clock set backwards cannot give a negative wait.
        // Example: a 300 ms decode sleeps 700 ms, while a 1500 ms decode does not sleep at all.
        long start = System.currentTimeMillis();
        Result result = null;
        if (TYPE_STRING == type) {
            result = BitmapQrDecoder.decodeFilePath(decode);
        } else if (TYPE_URI == type) {
            result = BitmapQrDecoder.decodeFromUri(context, uri);
        } else {
            // An unknown type leaves the result null, and the minimum wait still applies.
            FastAppLog.debug("PictureFeature", "Unknown recognitionType type");
        }
        long end = Math.abs(System.currentTimeMillis() - start);
        if (end < 1000L) {
            try {
                Thread.sleep(1000L - end);
            } catch (InterruptedException e) {
                AppLog.error("PictureFetcher getQrcodeContent: ", e, false);
            }
        }
        if (null != result) {
            AppLog.info("PictureFetcher getQrcodeContent qrcode is: " + result, true);
        }
        return result;
    }

    public interface RecognitionCallback {
        void onRecognized(Result result);
    }

}
