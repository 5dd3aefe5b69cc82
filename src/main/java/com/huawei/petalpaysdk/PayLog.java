package com.huawei.petalpaysdk;

import android.text.TextUtils;
import android.util.Log;

public class PayLog {
    public static long lastTime = 0;
    /**
     * 日志级别：error
     *
     * @param msg 日志内容
     * @param isSensitive 打印的消息是否为敏感信息
     */
    public static void logError(String msg, boolean isSensitive) {
        logError("petalpay_quicksdk", msg, isSensitive);
    }

    /**
     * 日志级别：error
     *
     * @param tag 标记分组tag
     * @param msg 日志内容
     * @param isSensitive 打印的消息是否为敏感信息
     */
    public static void logError(String tag, String msg, boolean isSensitive) {
        // Null or empty messages are dropped without logging.
        if (!TextUtils.isEmpty(msg)) {
            // The Android tag is always petalpay_quicksdk; the given tag only prefixes the
            // message.
            Log.e("petalpay_quicksdk", LogMasker.maskAndFormat(tag, msg, null, isSensitive), null);
        }
    }
    /**
     * 日志级别：info
     *
     * @param tag 标记分组tag
     * @param msg 日志内容
     * @param isSensitive 打印的消息是否为敏感信息
     */
    public static void logInfo(String tag, String msg, boolean isSensitive) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i("petalpay_quicksdk", LogMasker.maskAndFormat(tag, msg, null, isSensitive));
        }
    }
}
