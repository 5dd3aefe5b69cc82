package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a value from a JSON config file of the app's assets (the server config files).
 */
public final class AssetReader {
    private static final String TAG = "AssetReader";

    private AssetReader() {
    }

    /**
     * Returns the key's string value of the asset's top-level JSON object, or "" when the context, the asset
     * or the key is missing or the file is no JSON object.
     */
    public static String getConfigValue(Context context, String fileName, String key) {
        if (context == null) {
            return "";
        }
        try (InputStream input = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name())).optString(key, "");
        } catch (IOException | JSONException e) {
            FastLogUtils.eF(TAG, "read config failed: " + fileName);
            return "";
        }
    }
}
