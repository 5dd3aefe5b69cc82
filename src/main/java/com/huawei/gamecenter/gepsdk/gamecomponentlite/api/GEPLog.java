/*
 * Static helpers write log entries through Logger's begin, p and end chain at the debug, info,
 * warn and error levels. The class also implements LoggerRegistry.Logger. Its static initializer
 * registers the single instance when the class is first initialised, so registry logging is only
 * routed here after some GEPLog member has been used. The instance methods pass their work to the
 * static helpers or write to Logger directly.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite.api;

import com.huawei.fastapp.GepLogger;
import com.huawei.fastapp.LoggerRegistry;
import com.huawei.qgbase.log.log.Logger;

public class GEPLog implements LoggerRegistry.Logger {

    private static final GEPLog INSTANCE = new GEPLog();

    static {
        LoggerRegistry.setLogger(INSTANCE);
    }

    public static void d(String tag, String message) {
        Logger.beginDebug(tag).p(message).end();
    }

    /**
     * Unlike d, this checks Logger.isDebug first and drops the message when debug logging is off.
     */
    public static void dLimit(String tag, String message) {
        if (isDebug()) {
            d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Logger.beginError(tag).p(message).end();
    }

    public static void e(String tag, String message, Throwable throwable) {
        Logger.beginError(tag).p(message).p(throwable).end();
    }

    public static void i(String tag, String message) {
        Logger.beginInfo(tag).p(message).end();
    }

    public static boolean isDebug() {
        return Logger.isDebug();
    }

    public static void w(String tag, String message) {
        Logger.beginWarn(tag).p(message).end();
    }

    @Override
    public String getTagPrefix() {
        // The registry gets its tag prefix from GepLogger.TAG.
        return GepLogger.TAG;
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
        // Logged at error level with no tag, and the throwable is the only content.
        Logger.beginError().p(throwable).end();
    }

    @Override
    public void logi(String tag) {
        // Despite its name, the argument is written as message content under an untagged info
        // entry, not used as a log tag.
        Logger.beginInfo().p(tag).end();
    }

    public <T> void logi(String tag, T arg) {
        // Both the so-called tag and arg become content of one untagged info entry.
        Logger.beginInfo().p(tag).p(arg).end();
    }

    @Override
    public void logw(String tag, String message) {
        w(tag, message);
    }

}
