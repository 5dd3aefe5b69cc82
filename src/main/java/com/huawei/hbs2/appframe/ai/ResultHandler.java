package com.huawei.hbs2.appframe.ai;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.FileUtils2;
import com.huawei.quickapp.framework.QASDKInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads the AI engine's result JSON and answers JS through Result payloads.
 */
public final class ResultHandler {
    private static final String RESULT_CODE_KEY = "resultCode";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_UNKNOWN = -1;
    private static final int JPEG_QUALITY = 100;

    private ResultHandler() {
    }

    /**
     * The engine's "resultCode"; a missing result or code counts as unknown (-1).
     */
    public static int getResultCode(JSONObject result) {
        if (result == null) {
            return CODE_UNKNOWN;
        }
        return result.optInt(RESULT_CODE_KEY, CODE_UNKNOWN);
    }

    public static boolean isSuccessCode(int code) {
        return code == CODE_SUCCESS;
    }

    /**
     * The string under key, or null when the result lacks it.
     */
    public static String getStringParam(JSONObject result, String key) {
        if (result == null || !result.has(key) || result.isNull(key)) {
            return null;
        }
        return result.optString(key);
    }

    /**
     * Moves the value under oldKey to newKey; nothing changes when oldKey is absent.
     */
    public static void renameKey(com.alibaba.fastjson.JSONObject json, String oldKey, String newKey) {
        if (json != null && json.containsKey(oldKey)) {
            json.put(newKey, json.remove(oldKey));
        }
    }

    public static void sendResult(JSCallback callback, Object data) {
        if (callback != null) {
            callback.invoke(Result.create().success(data));
        }
    }

    public static void sendErrorResult(JSCallback callback, String message, int code) {
        if (callback != null) {
            callback.invoke(Result.create().fail(message, code));
        }
    }

    /**
     * Where an engine's output image goes: [0] the app's internal://cache/ uri handed back to JS, [1] the file
     * uri it resolves to in this instance; empty when the instance has no cache to resolve it in.
     */
    public static Uri[] buildImageUris(WXSDKInstance instance, String prefix) {
        if (!(instance instanceof QASDKInstance)) {
            return new Uri[0];
        }
        String internalUri = FileUtils2.INTERNAL_CACHE_PREFIX + prefix + "_" + System.currentTimeMillis() + ".jpg";
        String path = FileUtils2.resolveUri((QASDKInstance) instance, internalUri);
        if (TextUtils.isEmpty(path)) {
            return new Uri[0];
        }
        return new Uri[] {Uri.parse(internalUri), Uri.fromFile(new File(path))};
    }

    /**
     * The (new, empty) file that a file uri names, its folders made; null when it can't be made.
     */
    public static File createOutputFile(String fileUri) {
        String path = fileUri == null ? null : Uri.parse(fileUri).getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        try {
            if ((parent != null && !parent.exists() && !parent.mkdirs()) || (!file.exists() && !file.createNewFile())) {
                return null;
            }
        } catch (IOException e) {
            WXLogUtils.e("ResultHandler: create output file fail");
            return null;
        }
        return file;
    }

    public static boolean compressBitmap(Bitmap bitmap, File output) {
        if (bitmap == null || output == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(output)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            WXLogUtils.e("ResultHandler: compress bitmap fail");
            return false;
        }
    }

    public static void putResultValue(JSONObject result, String key, Object value) {
        if (result == null) {
            return;
        }
        try {
            result.put(key, value);
        } catch (JSONException e) {
            WXLogUtils.e("ResultHandler: put result value fail");
        }
    }
}
