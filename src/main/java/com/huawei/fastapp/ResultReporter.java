package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonSyntaxException;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import org.json.JSONObject;

/**
 * Reads the AI engine's JSON answers and hands the outcome to the script callback: the engine puts its
 * status under "resultCode" (0 is success; -1 stands for a missing code).
 */
public final class ResultReporter {
    private static final String RESULT_CODE_KEY = "resultCode";

    private static final int CODE_SUCCESS = 0;

    private static final int CODE_UNKNOWN = -1;

    /** The caller's state that the NLU engine takes: 0 is an app in the foreground (CallAppInfo's value). */
    private static final int CALL_STATE_FOREGROUND = 0;

    private static final int CALL_STATE_BACKGROUND = 1;

    private ResultReporter() {
    }

    public static int getResultCode(JSONObject result) {
        if (result == null) {
            return CODE_UNKNOWN;
        }
        return result.optInt(RESULT_CODE_KEY, CODE_UNKNOWN);
    }

    public static boolean isSuccess(int code) {
        return code == CODE_SUCCESS;
    }

    public static String getString(JSONObject result, String key) {
        if (result == null || !result.has(key) || result.isNull(key)) {
            return null;
        }
        return result.optString(key);
    }

    public static void renameKey(com.alibaba.fastjson.JSONObject json, String oldKey, String newKey) {
        if (json != null && json.containsKey(oldKey)) {
            json.put(newKey, json.remove(oldKey));
        }
    }

    public static void callbackSuccess(JSCallback callback, Object data) {
        if (callback != null) {
            callback.invoke(Result.builder().success(data));
        }
    }

    public static void callbackFail(JSCallback callback, String message, int code) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
    }

    /**
     * The string under key of a script's parameters, or null when it is absent.
     */
    public static String getString(com.alibaba.fastjson.JSONObject params, String key) {
        return params == null ? null : params.getString(key);
    }

    public static boolean hasKey(com.alibaba.fastjson.JSONObject params, String key) {
        return params != null && params.containsKey(key);
    }

    public static boolean hasString(com.alibaba.fastjson.JSONObject params, String key) {
        return params != null && params.get(key) instanceof String;
    }

    public static boolean hasNumber(com.alibaba.fastjson.JSONObject params, String key) {
        return params != null && params.get(key) instanceof Number;
    }

    public static boolean hasObject(com.alibaba.fastjson.JSONObject params, String key) {
        return params != null && params.get(key) instanceof com.alibaba.fastjson.JSONObject;
    }

    /**
     * The frame's picture scaled down (aspect kept) to at most maxPixels pixels; the picture itself when it is
     * small enough; null without a frame or picture.
     */
    public static Bitmap limitPixels(Frame frame, int maxPixels) {
        Bitmap bitmap = frame == null ? null : frame.getBitmap();
        if (bitmap == null) {
            return null;
        }
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels <= maxPixels) {
            return bitmap;
        }
        return scale(bitmap, Math.sqrt((double) maxPixels / pixels));
    }

    /**
     * The frame's picture scaled down (aspect kept) so that its long side is at most maxLongSide and its short
     * side at most maxShortSide; null without a frame or picture.
     */
    public static Bitmap fitBitmap(Frame frame, int maxLongSide, int maxShortSide) {
        Bitmap bitmap = frame == null ? null : frame.getBitmap();
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        double ratio = Math.min((double) maxLongSide / longSide, (double) maxShortSide / shortSide);
        return ratio >= 1 ? bitmap : scale(bitmap, ratio);
    }

    /**
     * The frame's picture scaled to width x height; null without a frame or picture.
     */
    public static Bitmap scaleToSize(Frame frame, int width, int height) {
        Bitmap bitmap = frame == null ? null : frame.getBitmap();
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Bitmap scale(Bitmap bitmap, double ratio) {
        int width = Math.max(1, (int) (bitmap.getWidth() * ratio));
        int height = Math.max(1, (int) (bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The document corners of a JSON text in the engine's snake_case keys; null when the text is no such JSON.
     */
    public static DocCoordinates parseCoordinates(String json) {
        try {
            return GsonUtil.getGson().fromJson(json, DocCoordinates.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The package of the quick app that runs in the instance ("" when the instance has none).
     */
    public static String getPackageName(QASDKInstance instance) {
        if (instance instanceof FastSDKInstance && ((FastSDKInstance) instance).getPackageInfo() != null) {
            String packageName = ((FastSDKInstance) instance).getPackageInfo().getPackageName();
            return packageName == null ? "" : packageName;
        }
        return "";
    }

    /**
     * The version code of the quick app that runs in the instance, as text ("" when the instance has none).
     */
    public static String getVersionCode(QASDKInstance instance) {
        if (instance instanceof FastSDKInstance && ((FastSDKInstance) instance).getPackageInfo() != null) {
            return String.valueOf(((FastSDKInstance) instance).getPackageInfo().getVersionCode());
        }
        return "";
    }

    /**
     * 0 while this app runs in the foreground, 1 otherwise.
     */
    public static int getCallState(Context context) {
        return SystemUtils.isAppInForeground(context) ? CALL_STATE_FOREGROUND : CALL_STATE_BACKGROUND;
    }
}
