package com.huawei.gamecenter.gepsdk.gamecomponentlite.api;

import com.huawei.fastapp.GepLog;
import com.huawei.fastapp.GepLogger;
import com.huawei.fastapp.LoggerRegistry;

public class GEPLog implements LoggerRegistry.Logger {

    private static final GEPLog INSTANCE = new GEPLog();

    static {
        LoggerRegistry.setLogger(INSTANCE);
    }

    public static void d(String tag, String message) {
        GepLog.debug(tag).append(message).print();
    }

    public static void dLimit(String tag, String message) {
        if (isDebug()) {
            d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        GepLog.error(tag).append(message).print();
    }

    public static void e(String tag, String message, Throwable throwable) {
        GepLog.error(tag).append(message).appendThrowable(throwable).print();
    }

    public static void i(String tag, String message) {
        GepLog.info(tag).append(message).print();
    }

    public static boolean isDebug() {
        return GepLog.isDebugEnabled();
    }

    public static void w(String tag, String message) {
        GepLog.warn(tag).append(message).print();
    }

    @Override
    public String getTagPrefix() {
        return GepLogger.logTag;
    }

    public void logd(String tag, String message) {
        d(tag, message);
    }

    @Override
    public void loge(String tag, String message) {
        e(tag, message);
    }

    public void loge(String tag, String message, Throwable throwable) {
        e(tag, message, throwable);
    }

    @Override
    public void loge(Throwable throwable) {
        GepLog.errorWithoutTag().appendThrowable(throwable).print();
    }

    @Override
    public void logi(String tag) {
        GepLog.infoWithoutTag().append(tag).print();
    }

    public <T> void logi(String tag, T arg) {
        GepLog.infoWithoutTag().append(tag).append(arg).print();
    }

    @Override
    public void logw(String tag, String message) {
        w(tag, message);
    }

}
