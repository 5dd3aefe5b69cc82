package com.huawei.fastapp.log.api;

/**
 * IDE模式下转换为输出端
 */
@FunctionalInterface
public interface IIdeLogAdapter {
    /**
     * 日志打印
     *
     * @param tag 标签
     * @param msg 消息
     */
    void print(String tag, String msg);
}
