/*
 * Reads text from the file system or the app's assets, and writes byte arrays to files. Each entry
 * point rejects empty paths and any path containing "../" before opening anything. All reads go
 * through readStreamToString, which decodes UTF-8, closes the stream it is given and returns an
 * empty string on failure.
 */
package com.huawei.quickapp.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class QAFileUtils {
    private static final String TAG = "[QAFileUtils]";

    /**
     * Unlike the other loaders, returns null rather than an empty string for a null context, an
     * empty path or a "../" path. Read failures return an empty string.
     */
    public static String loadAsset(String path, Context context) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        if (path.contains("../")) {
            return null;
        }
        try {
            InputStream is = context.getAssets().open(path);
            return readStreamToString(is);
        } catch (FileNotFoundException e) {
            QALogUtils.w(TAG + " Load file in asset directory error", "Invalid file path");
        } catch (IOException e) {
            QALogUtils.e(TAG + " Load file in asset directory IOException");
        }
        return "";
    }

    /**
     * Returns an empty string when the path is rejected, the file does not exist, or it cannot be
     * opened.
     */
    public static String loadFile(String path) {
        String rst = "";
        if (TextUtils.isEmpty(path)) {
            return rst;
        }
        if (path.contains("../")) {
            return rst;
        }
        File file = new File(path);
        if (file.exists()) {
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(file);
                return readStreamToString(inputStream);
            } catch (FileNotFoundException e) {
                QALogUtils.e(TAG + " loadFileOrAsset");
            }
        }
        return rst;
    }

    /**
     * Tries the file system first and falls back to assets only when no file exists at the path.
     * The fallback can yield null through loadAsset, for example when context is null.
     */
    public static String loadFileOrAsset(String path, Context context) {
        String rst = "";
        if (TextUtils.isEmpty(path)) {
            return rst;
        }
        if (path.contains("../")) {
            return rst;
        }
        File file = new File(path);
        if (file.exists()) {
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(file);
                rst = readStreamToString(inputStream);
            } catch (FileNotFoundException e) {
                QALogUtils.e(TAG + " loadFileOrAsset");
            }
        } else {
            rst = loadAsset(path, context);
        }
        return rst;
    }

    /**
     * Takes ownership of the stream and closes it, along with the reader, in every case.
     */
    private static String readStreamToString(InputStream is) {
        String result = "";
        BufferedReader bufferedReader = null;
        try {
            // available() is only a capacity hint; the loop reads to the end of the stream
            // whatever it reports.
            StringBuilder sb = new StringBuilder(is.available() + 10);
            bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            char[] buf = new char[1024 * 4];
            int len = -1;
            // read returns -1 at the end of the stream and never returns 0 for a non-empty buffer,
            // so the > 0 test ends the loop only at the end.
            while ((len = bufferedReader.read(buf)) > 0) {
                sb.append(buf, 0, len);
            }
            result = sb.toString();
        } catch (OutOfMemoryError e) {
            QALogUtils.e(TAG + " readStreamToString OutOfMemoryError");
        } catch (IOException e) {
            QALogUtils.e(TAG + " readStreamToString IOException");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    QALogUtils.e(TAG + " loadAsset bufferedReader close IOException");
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    QALogUtils.e(TAG + " loadAsset inputStream close IOException");
                }
            }
        }
        return result;
    }

    /**
     * Returns false for rejected input or for any exception while opening or writing. A failure
     * while closing is only logged, and the method still returns true. FileOutputStream truncates
     * an existing file before writing.
     */
    public static boolean saveFile(String path, byte[] data, Context context) {
        if (TextUtils.isEmpty(path) || data == null || context == null) {
            return false;
        }

        if (path.contains("../")) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);

        } catch (FileNotFoundException e) {
            QALogUtils.e(TAG + " saveFile: Invalid file path");
            return false;
        } catch (Exception e) {
            QALogUtils.e(TAG + " saveFile Exception");
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    QALogUtils.e(TAG + " saveFile close os IOException");
                }
            }
        }
        return true;
    }
}
