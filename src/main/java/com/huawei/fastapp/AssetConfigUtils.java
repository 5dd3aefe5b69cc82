/*
 * Reads an asset file as UTF-8 text and can pull one string value out of it when the text is a
 * JSON object. readAssetJsonValue calls readAssetFile, which opens the asset and hands the stream
 * to readStreamToString. That method decodes the stream through readStreamWithCharset, which
 * copies chars in 4096-char chunks with copyStream. Each failure along this path is logged and
 * becomes an empty string instead of an exception.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.json.JSONObject;

public class AssetConfigUtils {

    public static final String TAG = "ConfigReadUtils";
    public static final int BUFFER_SIZE = 1024 * 4;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static long copyStream(Reader input, Writer output, char[] buffer) throws IOException {
        long count = 0;
        // Loops until read returns -1, and count totals only the chars written, so an empty reader
        // returns 0.
        for (int n = input.read(buffer); -1 != n; n = input.read(buffer)) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static String readAssetFile(@NonNull Context context, @NonNull String fileName) {
        // try-with-resources closes the stream, and readStreamToString closes it as well; by the
        // Closeable contract a second close has no effect.
        try (InputStream iStream = context.getAssets().open(fileName)) {
            return readStreamToString(iStream);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "read accountScope fail, open file fail");
        }
        return "";
    }

    public static String readAssetJsonValue(Context context, @NonNull String assetName,
        @NonNull String key) {
        long time = System.currentTimeMillis();
        String result = "";
        // A null context returns the empty string without touching assets.
        if (context == null) {
            return result;
        }
        String content = AssetConfigUtils.readAssetFile(context, assetName);
        try {
            // Empty or non-JSON content makes the JSONObject constructor throw, which is logged
            // and leaves result empty. A missing key also gives an empty string through optString.
            JSONObject json = new JSONObject(content);
            result = json.optString(key);
            StringBuilder stringBu = new StringBuilder();
            stringBu.append("read assetName:").append(assetName);
            stringBu.append(" key:").append(key);
            stringBu.append(" result:").append(result);
            stringBu.append(" json:").append(json);
            stringBu.append(" time:").append(System.currentTimeMillis() - time);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "read accountScope fail, parseJson error");
        }
        return result;
    }

    public static String readStreamToString(InputStream iStream) {
        String result = "";
        if (iStream == null) {
            return result;
        }
        try {
            result = readStreamWithCharset(iStream, "utf-8");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "read accountScope fail, InputStream to string fail");
        } finally {
            // The stream is closed here whether decoding succeeded or failed.
            closeQuietly(iStream);
        }
        return result;
    }

    public static String readStreamWithCharset(InputStream iStream, String charSetName)
        throws UnsupportedEncodingException, IOException {
        StringWriter output = new StringWriter();
        char[] buffer = new char[BUFFER_SIZE];
        copyStream(new InputStreamReader(iStream, charSetName), output, buffer);
        return output.toString();
    }

}
