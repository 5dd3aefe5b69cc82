package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

/**
 * 流工具类<br>
 * Stream utils.<br>
 */
public class StreamUtils2 {
    public static final int BUFFER_SIZE = 4096;
    public static final String TAG = "HttpUtils";
    public static final String CHARSET = "UTF-8";

    /**
     * 流copy
     * stream copy.<br>
     *
     * @param input Inputstream 输入流
     * @param output OutputStream 输出流
     * @throws IOException 读写失败
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // A null stream on either side makes this a silent no-op. Neither stream is flushed or
        // closed here.
        if (input == null || output == null) {
            return;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int n = 0;
        // read returns -1 only at end of stream. Each chunk writes just the n bytes actually read,
        // at most 4096.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * 流转bytes
     * stream to byte array.<br>
     *
     * @param inputStream InputStream 输入流
     * @return byte数组
     */
    public static byte[] toByteArray(InputStream inputStream) {
        if (inputStream == null) {
            return new byte[0];
        }
        // An empty array comes back for a null stream, an empty stream and a read failure alike.
        // The finally block closes the input in every case.
        try (ByteArrayOutputStream tmpOut = new ByteArrayOutputStream()) {
            copyStream(inputStream, tmpOut);
            return tmpOut.toByteArray();
        } catch (IOException e) {
            FastLogUtils.d(TAG, "toByteArray error");
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                FastLogUtils.iF(TAG, "toByteArray close error");
            }
        }
        return new byte[0];
    }

    /**
     * 解析url
     * Parsing url codes.<br>
     *
     * @param src String 原url
     * @return String 解析后的url
     */
    public static String urlDecode(String src) {
        String result = src;
        try {
            // A null src or malformed percent escapes throw here and are ignored, so null or the
            // original text is returned. A plus sign decodes to a space.
            result = URLDecoder.decode(src, CHARSET);
        } catch (Exception e) {
            // 忽略其他错误
        }
        return result;
    }
}
