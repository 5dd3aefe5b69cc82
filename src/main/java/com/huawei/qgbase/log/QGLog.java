/*
 * Sends all logging through Logger: each static helper opens an entry at debug, info, warn or
 * error level with a tag, adds the message and ends it. The class also implements LogWrapper's
 * interface. Its static initializer registers the single instance with LogWrapper when QGLog is
 * first loaded, so LogWrapper output reaches this class only after QGLog has been used.
 */
package com.huawei.qgbase.log;

import com.huawei.qgbase.log.log.Logger;
import com.huawei.qgbase.log.wrapper.LogWrapper;

public class QGLog implements LogWrapper.ILogWrapperImp {

    private static final QGLog INSTANCE = new QGLog();

    static {
        LogWrapper.init(INSTANCE);
    }

    public static void d(String tag, String log) {
        Logger.beginDebug(tag).p(log).end();
    }

    /**
     * Unlike d, this checks Logger.isDebug first, so the message is dropped outside debug mode.
     */
    public static void dLimit(String tag, String log) {
        if (isDebug()) {
            d(tag, log);
        }
    }

    public static void e(String tag, String log) {
        Logger.beginError(tag).p(log).end();
    }

    public static void i(String tag, String log) {
        Logger.beginInfo(tag).p(log).end();
    }

    public static boolean isDebug() {
        return Logger.isDebug();
    }

    public static void w(String tag, String log) {
        Logger.beginWarn(tag).p(log).end();
    }

    @Override
    public String getTagPrefix() {
        return "QgPlayable";
    }

    @Override
    public void logd(String tagPostfix, String msg) {
        d(tagPostfix, msg);
    }

    @Override
    public void loge(String tagPostfix, String msg) {
        e(tagPostfix, msg);
    }

    @Override
    public <T> void logi(String tagPostfix, T retMsg) {
        // Opens an untagged info entry and prints tagPostfix as text before the message, whereas
        // the other wrapper methods pass it as the tag.
        Logger.beginInfo().p(tagPostfix).p(retMsg).end();
    }

    @Override
    public void logw(String tagPostfix, String msg) {
        w(tagPostfix, msg);
    }

    public static void e(String tag, String log, Throwable e) {
        Logger.beginError(tag).p(log).p(e).end();
    }

    @Override
    public void loge(String tagPostfix, String msg, Throwable e) {
        e(tagPostfix, msg, e);
    }

    @Override
    public void logi(String log) {
        Logger.beginInfo().p(log).end();
    }

    @Override
    public void loge(Throwable e) {
        Logger.beginError().p(e).end();
    }

}
