/*
 * Prepares strings and parcelable objects for transfer. Long strings are gzip-compressed and
 * Base64-encoded behind a text marker, and decompress reverses that. Parcel sizes are measured
 * against a 100 KiB limit. String placeholders that name an index into an extra-data array are
 * swapped for the matching byte arrays. A callable can be retried a fixed number of times with a
 * pause between tries. All methods are static and share only the constants and the two mutable
 * placeholder strings.
 */
package com.huawei.fastapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * V8 通信数据的压缩、大小检查与重试工具
 *
 */
public class SandboxExecutor {
    public static final String TAG = "HbsV8Util";

    /**
     * Pause before each retry; the calling thread sleeps, so retries block it.
     */
    public static final long RETRY_DELAY_MS = 100L;

    /**
     * Total number of attempts made by callWithRetry, counting the first one.
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Compared with the string length in chars, not bytes; anything shorter is returned as is.
     */
    public static final int COMPRESS_THRESHOLD = 100000;

    /**
     * Marks compressed text; decompress returns any string without it unchanged, so plain input
     * passes through both ways.
     */
    public static final String GZIP_PREFIX = "[GZIP]";

    public static final String UTF8_CHARSET = "UTF-8";


    /**
     * Mutable, unlike the constants above; mergeExtraData looks for values built as prefix,
     * decimal index, suffix, for example ArrayBuffer[2].
     */
    public static String ARRAY_BUFFER_PREFIX = "ArrayBuffer[";
    public static String ARRAY_BUFFER_SUFFIX = "]";

    /**
     * Null, empty and short input come back unchanged. Longer input becomes the marker followed by
     * unwrapped Base64 of the gzip of its UTF-8 bytes, and errors are logged rather than thrown.
     */
    public static String compress(String rawStr) {
        if (TextUtils.isEmpty(rawStr)) {
            return rawStr;
        }

        if (rawStr.length() < COMPRESS_THRESHOLD) {
            return rawStr;
        }

        byte[] source = rawStr.getBytes(Charset.forName(UTF8_CHARSET));
        ByteArrayOutputStream byteArrayOutputStream = null;
        String compressedStr = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(source.length);
            byteArrayOutputStream.write(GZIP_PREFIX.getBytes(Charset.forName(UTF8_CHARSET)));

            OutputStream base64 = null;
            GZIPOutputStream gzipOutputStream = null;
            try {
                // The streams are layered gzip into Base64 into the byte buffer, so gzip output is
                // encoded as it is written and lands after the marker bytes already in the buffer.
                base64 = new Base64OutputStream(byteArrayOutputStream, Base64.NO_WRAP);
                gzipOutputStream = new GZIPOutputStream(base64, source.length);
                gzipOutputStream.write(source);
                gzipOutputStream.finish();
                base64.flush();
            } catch (IOException e) {
                QALogUtils.e(TAG, "compressString error in GZIP:" + e.getMessage());
            } finally {
                closeQuietly(gzipOutputStream, base64);
            }
            // Read only after the inner finally has closed the Base64 stream, which is when its
            // last encoded characters, including padding, reach the buffer.
            compressedStr = byteArrayOutputStream.toString(UTF8_CHARSET);
        } catch (IOException e) {
            QALogUtils.e(TAG, "compressString error:" + e.getMessage());
        } finally {
            closeQuietly(byteArrayOutputStream);
        }

        return compressedStr;
    }

    /**
     * Strips the marker, Base64-decodes, gunzips and reads the text as UTF-8. Null, empty or
     * unmarked strings come back unchanged, and any I/O error is logged and gives null.
     */
    public static String decompress(String compressedStr) {
        if (TextUtils.isEmpty(compressedStr) || !compressedStr.startsWith(GZIP_PREFIX)) {
            return compressedStr;
        }
        byte[] compressed = compressedStr.substring(GZIP_PREFIX.length(), compressedStr.length())
            .getBytes(Charset.forName(UTF8_CHARSET));
        String decompressedStr = null;
        ByteArrayInputStream byteArrayInputStream = null;
        Base64InputStream base64 = null;
        GZIPInputStream ungzip = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(compressed);
            base64 = new Base64InputStream(byteArrayInputStream, Base64.NO_WRAP);
            // The compressed length serves only as a buffer size here, as it does for the char
            // buffer below.
            ungzip = new GZIPInputStream(base64, compressed.length);
            StringWriter stringWriter = null;
            Reader reader= null;
            try {
                reader = new InputStreamReader(ungzip, Charset.forName(UTF8_CHARSET));
                stringWriter = new StringWriter();
                char[] buffer = new char[compressed.length];
                int readCount = 0;
                // Copies decoded characters until the reader reports the end of the stream.
                while((readCount = reader.read(buffer)) > 0) {
                    stringWriter.write(buffer, 0, readCount);
                }
                stringWriter.flush();
                decompressedStr = stringWriter.toString();
            } catch (IOException e) {
                QALogUtils.e(TAG, "decompressString error in GZIP:" + e.getMessage());
            } finally {
                closeQuietly(stringWriter, reader);
            }
        } catch (IOException e) {
            QALogUtils.e(TAG, "decompressString error:" + e.getMessage());
        } finally {
            // Closed from the outermost stream inward; closeQuietly skips nulls, so streams that
            // were never opened are ignored.
            closeQuietly(ungzip, base64, byteArrayInputStream);
        }
        return decompressedStr;
    }

    /**
     * Measures an object by writing it into a pooled Parcel and counting the marshalled bytes; the
     * parcel is recycled before the count is returned.
     */
    public static int parcelSize(Parcelable p) {
        Parcel tempParcel = Parcel.obtain();
        p.writeToParcel(tempParcel, 0);
        byte[] bytes = tempParcel.marshall();
        tempParcel.recycle();
        return bytes.length;
    }

    public static boolean exceedsSizeLimit(int total) {
        // Strictly greater than 102400 bytes, so exactly 100 KiB still passes.
        return total > (100 * 1024);
    }

    public static boolean isArgOversized(QAJSObject arg) {
        return exceedsSizeLimit(parcelSize(arg));
    }

    /**
     * Sums the sizes of all elements, so several small arguments can together exceed the limit; an
     * empty array totals 0 and passes.
     */
    public static boolean isArrayOversized(QAJSObject[] args) {
        int total = 0;
        for (QAJSObject arg : args) {
            total += parcelSize(arg);
        }
        return exceedsSizeLimit(total);
    }

    /**
     * Examines only the first element of params, which must be a JSON object. Each string value of
     * the form ArrayBuffer[n] is replaced in place by extraData[n]. Nothing happens when extraData
     * is null or params is empty.
     */
    public static void mergeExtraData(JSONArray params, Object[] extraData) {
        if (extraData == null || params.size() <= 0) {
            return;
        }
        JSONObject jsonObject = params.getJSONObject(0);
        Set<String> keySet = jsonObject.keySet();
        for (String key : keySet) {
            Object value = jsonObject.get(key);
            // Values that are not strings become an empty string, so the prefix test below skips
            // them.
            String strVal = "";
            if (value instanceof String) {
                strVal = (String) value;
            }

            if (!strVal.startsWith(ARRAY_BUFFER_PREFIX)) {
                continue;
            }
            // The index is taken from just after the prefix up to the first suffix character; for
            // ArrayBuffer[3] that is 3.
            String indexStr = strVal.substring(ARRAY_BUFFER_PREFIX.length(), strVal.indexOf(ARRAY_BUFFER_SUFFIX));
            QALogUtils.w(TAG, "mergeExtraData find index:" + indexStr);
            int index = 0;
            try {
                index = Integer.parseInt(indexStr);
            } catch (NumberFormatException e) {
                QALogUtils.e(TAG, "callNativeModule failed to parse index value");
                // A bad index is logged and skipped, and the remaining keys are still processed.
                continue;
            }

            // Indexes outside extraData are skipped without a log.
            if (index >= 0 && index < extraData.length) {
                // An element referenced this way must be a byte array, or this cast throws
                // ClassCastException.
                jsonObject.put(key, (byte[]) extraData[index]);
            }
        }
    }

    /**
     * Closes each non-null argument in order and logs any failure instead of rethrowing it, so one
     * failing stream does not stop the rest.
     */
    public static void closeQuietly(Closeable... closeable) {
        if (closeable == null) {
            return;
        }

        for (Closeable stream : closeable) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable error) {
                    QALogUtils.e("fail to close given stream");
                }
            }
        }
    }

    /**
     * Makes up to MAX_RETRY_COUNT attempts using the default fallback rules of callWithRetryCount.
     */
    public static <T> T callWithRetry(Callable<T> callable, T failure) {
        return callWithRetryCount(callable, failure, MAX_RETRY_COUNT);
    }

    /**
     * Each failed attempt logs, sleeps RETRY_DELAY_MS and recurses with one attempt fewer. With
     * retryCount 3 and a callable that always throws, it calls three times, sleeps three times and
     * then returns failure. A count of 0 returns failure without calling at all.
     */
    public static <T> T callWithRetryCount(Callable<T> callable, T failure, final int retryCount) {
        if (retryCount == 0) {
            return failure;
        }

        T result = null;
        try {
            // A successful call returns its value even when that value is null; only a thrown
            // Throwable causes a retry.
            result = callable.call();
        } catch (Throwable error) {
            QALogUtils.e(TAG, "submitIpcRequestSafely, Throwable error:" + error.getMessage());
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException interruptError) {
                QALogUtils.e(TAG, "submitIpcRequestSafely, InterruptedException:" + interruptError.getMessage());
                // Restores the interrupt flag, then still goes on to the next attempt.
                Thread.currentThread().interrupt();
            }
            return callWithRetryCount(callable, failure, retryCount - 1);
        }
        return result;
    }
}
