package com.huawei.fastapp.log.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 通用日志接口
 */
public interface ILogAdapter {
    /**
     * 日志打印
     *
     * @param level   级别
     * @param tag     标签
     * @param appId   应用Id
     * @param message 消息
     * @param tr      异常堆栈
     */
    void print(int level, @NonNull String tag, @NonNull String appId, @NonNull String message,
            @Nullable Throwable tr);

    /**
     * 日志打印
     *
     * @param level   级别
     * @param tag     标签
     * @param message 消息
     * @param tr      异常堆栈
     */
    void print(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable tr);

    /**
     * 日志打印
     *
     * @param level   级别
     * @param tag     标签
     * @param appId   应用Id
     * @param message 消息
     * @param tr      异常堆栈
     */
    void printF(int level, @NonNull String tag, @NonNull String appId, @NonNull String message,
            @Nullable Throwable tr);

    /**
     * 日志打印
     *
     * @param level   级别
     * @param tag     标签
     * @param message 消息
     * @param tr      异常堆栈
     */
    void printF(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable tr);
}
