package com.huawei.ascf.framework.control.entry;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * 该接口请勿混淆
 */
@KeepNotProguard
public interface AscfLogger {
    /**
     * 打印Debug级别日志
     *
     * @param msg         日志内容
     * @param infoCode    日志信息
     * @param isPrintInfo 是否在logcat打印
     */
    void d(String msg, String infoCode, boolean isPrintInfo);

    /**
     * 打印error级别日志
     *
     * @param msg         日志内容
     * @param infoCode    日志信息
     * @param isPrintInfo 是否在logcat打印
     */
    void e(String msg, String infoCode, boolean isPrintInfo);

    /**
     * 打印I级别日志
     *
     * @param msg         日志内容
     * @param infoCode    日志信息
     * @param isPrintInfo 是否在logcat打印
     */
    void i(String msg, String infoCode, boolean isPrintInfo);

    /**
     * 打印verbose级别日志
     *
     * @param msg         日志内容
     * @param infoCode    日志信息
     * @param isPrintInfo 是否在logcat打印
     */
    void v(String msg, String infoCode, boolean isPrintInfo);

    /**
     * 打印warn级别日志
     *
     * @param msg         日志内容
     * @param infoCode    日志信息
     * @param isPrintInfo 是否在logcat打印
     */
    void w(String msg, String infoCode, boolean isPrintInfo);

    /**
     * 打印Debug级别日志
     *
     * @param msg      日志内容
     * @param infoCode 日志信息
     */
    default void d(String msg, String infoCode) {
        // Calls that leave out the flag always pass true, so they are always printed to logcat.
        // Implementers only need to write the three-argument methods.
        d(msg, infoCode, true);
    }

    /**
     * 打印error级别日志
     *
     * @param msg      日志内容
     * @param infoCode 日志信息
     */
    default void e(String msg, String infoCode) {
        // As with d, error logs without the flag always reach logcat.
        e(msg, infoCode, true);
    }

    /**
     * 打印I级别日志
     *
     * @param msg      日志内容
     * @param infoCode 日志信息
     */
    default void i(String msg, String infoCode) {
        i(msg, infoCode, true);
    }

    /**
     * 打印verbose级别日志
     *
     * @param msg      日志内容
     * @param infoCode 日志信息
     */
    default void v(String msg, String infoCode) {
        v(msg, infoCode, true);
    }

    /**
     * 打印warn级别日志
     *
     * @param msg      日志内容
     * @param infoCode 日志信息
     */
    default void w(String msg, String infoCode) {
        w(msg, infoCode, true);
    }
}
