package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Downloads an icon through ManifestConnector and returns it Base64 encoded. "" and null mean
 * different failures; see the method doc.
 */
public class IconDownloadUtil {
    public static final String TAG = "DownloadIconUtil";

    /**
     * bufferSize 1KB
     */
    public static final int BUFFER_SIZE = 1024;

    /**
     * download icon as Base64 string
     *
     * @param iconUrl     icon url
     * @param context     context
     * @param maxFileSize max file size (KB)
     * @return icon Base64 data; "" if the url is empty, the file is too large or reading fails;
     *         null if no connection could be opened or the response is not OK.
     */
    public static String downloadIconAsBase64(String iconUrl, Context context, int maxFileSize) {
        if (TextUtils.isEmpty(iconUrl)) {
            return "";
        }

        HttpURLConnection connection = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        // Stays "" until encoding succeeds, so an IOException anywhere in the try ends at the
        // final return with "".
        String iconBase64 = "";
        try {
            // prepare connection
            connection = ManifestConnector.openConnection(iconUrl, context);
            if (connection == null) {
                return null;
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // check file size
                int contentLength = connection.getContentLength();
                // maxFileSize is in KB, so 100 allows up to 102400 bytes. A response without a
                // length reports -1, which passes this check.
                if (contentLength > maxFileSize * BUFFER_SIZE) {
                    // file too large
                    return "";
                }

                bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                byteArrayOutputStream = new ByteArrayOutputStream();
                bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);

                int writeSize = 0;
                long totalSize = 0;
                int length;
                while ((length = bufferedInputStream.read()) != -1) {
                    if (++totalSize > maxFileSize * BUFFER_SIZE) {
                        // file too large
                        return "";
                    }
                    bufferedOutputStream.write(length);
                    // flush periodically and restart counting
                    if (BUFFER_SIZE == writeSize) {
                        bufferedOutputStream.flush();
                        writeSize = 0;
                    } else {
                        writeSize++;
                    }
                }
                // Pushes the last partial block into the byte array; without it toByteArray would
                // miss the tail.
                bufferedOutputStream.flush();
                // Base64.DEFAULT wraps output lines, so the result can contain newline characters.
                iconBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                return iconBase64;
            }
            // A non-OK status returns null; the finally block still disconnects.
            return null;
        } catch (IOException e) {
            // an empty result is returned below
        } finally {
            // Runs on every exit, including the early returns for oversized and non-OK responses.
            if (connection != null) {
                connection.disconnect();
            }
            // Each close has its own try so one failing close does not skip the others.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                // ignore close failure
            }
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                // ignore close failure
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                // ignore close failure
            }
        }
        // Reached only after an IOException, with iconBase64 still "".
        return iconBase64;
    }
}
