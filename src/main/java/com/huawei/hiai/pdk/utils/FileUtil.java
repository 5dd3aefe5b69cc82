/*
 * Reads a text file bundled in the app's assets and, for one fixed JSON file, looks up a URL by
 * key. getServerUrl loads url_test.json as UTF-8 through getContentsFromAssets, parses it into a
 * string map, and returns the entry for the requested type. A null context, an unreadable file or
 * an absent key is logged and becomes an empty string or an empty Optional.
 */
package com.huawei.hiai.pdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;

/**
 * Description: 读取assets目录下文件工具类
 */
public class FileUtil {
    public static final String TAG = "FileUtil";

    public static final String URL_TEST_FILE_NAME = "url_test.json";

    /**
     * Returns "" on a null context or asset manager, a short read, or an IOException, so callers
     * cannot tell an empty file from a failure. A missing file and an unknown charset name are
     * both IOExceptions.
     */
    public static String getContentsFromAssets(String fileName, String charsetName, Context context) {
        HiAILog.d(TAG, "getContentsFromAssets, fileName: " + fileName + ", charsetName: " + charsetName);
        InputStream inputStream = null;
        try {
            if (context == null) {
                HiAILog.e(TAG, "context is null");
                return "";
            }
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                HiAILog.e(TAG, "assetManager is null");
                return "";
            }
            inputStream = assetManager.open(fileName);
            if (inputStream == null) {
                HiAILog.e(TAG, "inputStream is null");
                return "";
            }
            // available() is taken as the whole file size and read in one call: 40 bytes read of
            // 100 available gives "" rather than a partial string, while a 0-byte file reads 0 and
            // decodes to "".
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            if (length != inputStream.read(buffer)) {
                HiAILog.e(TAG, "read failed: " + length);
                return "";
            }
            return new String(buffer, charsetName);
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException");
            return "";
        } finally {
            // Runs on every path after open succeeded, so the stream is released even on the early
            // returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HiAILog.e(TAG, "close inputStream IOException");
                }
            }
        }
    }

    public static Optional<String> getServerUrl(String type, Context context) {
        String urlContents = getContentsFromAssets(URL_TEST_FILE_NAME, "UTF-8", context);
        if (TextUtils.isEmpty(urlContents)) {
            HiAILog.e(TAG, "urlContents from assets are empty");
            return Optional.empty();
        }
        Gson gson = GsonUtil.getGson();
        Map<String, String> infoMap = gson.fromJson(urlContents, new TypeToken<Map<String, String>>() {}.getType());
        if (infoMap == null) {
            HiAILog.e(TAG, "infoMap is null");
            return Optional.empty();
        }
        // containsKey separates a missing key from a key mapped to JSON null; the latter still
        // yields an empty Optional through ofNullable.
        if (!infoMap.containsKey(type)) {
            HiAILog.e(TAG, "Url does not exist");
            return Optional.empty();
        } else {
            return Optional.ofNullable(infoMap.get(type));
        }
    }
}
